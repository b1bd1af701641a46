/*
 * Drives the free-training page of the train tab through a logged-in MainActivity. A1 and A2 are
 * put in the guide-video folder, and A1 is also described in CacheUtils, so the list should hold
 * A1 under its cached name and A2 under the name the server gives. A tap on A1's row starts
 * TrainActivity, and a long press confirmed in the dialog deletes A1's file, cache entry and row
 * while A2 stays.
 */
package com.talvavel.activity.train.item;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.example.playbike.AppTestBase;
import com.example.playbike.R;
import com.talvavel.activity.MainActivity;
import com.talvavel.activity.TrainActivity;
import com.talvavel.activity.tab.TrainTab;
import com.talvavel.activity.tab.train.TrainVideoDownLoadTest;
import com.talvavel.global.GlobalContants;
import com.talvavel.utils.CacheUtils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

public class FreeTrainItemTest extends AppTestBase {

	@Before
	public void setUp() {
		TrainVideoDownLoadTest.noVideos();
	}

	@Test
	public void listsFromCacheOrServerStartsTrainingAndLongPressDeletes() throws Exception {
		File a1 = new File(GlobalContants.GUIDEVIDEO_PATH + "A1.mp4");
		// mkdirs makes the folder if it is missing; A2's file, made next, relies on it too.
		a1.getParentFile().mkdirs();
		a1.createNewFile();
		new File(GlobalContants.GUIDEVIDEO_PATH + "A2.mp4").createNewFile();
		String url = "http://videos.example/video/A1_720p.mp4";
		CacheUtils.setCache("A1", url, RuntimeEnvironment.getApplication());
		// The url maps back to the id and, in the next entry, to the display name; row 0 is
		// expected to show that cached name.
		CacheUtils.setCache(url + "id", "A1", RuntimeEnvironment.getApplication());
		CacheUtils.setCache(url + "name", "缓存的名字", RuntimeEnvironment.getApplication());
		MainActivity main = loggedIn();
		// Page 1 of the train tab's pager list is the free-training page; the cast fails if that
		// order changes.
		FreeTrainItem free = (FreeTrainItem) ((TrainTab) main.mPagerList.get(0)).mPagerList.get(1);
		await("A2 from the server", () -> free.list.size() == 2);
		assertEquals("缓存的名字", free.list.get(0).getName());
		assertEquals("间歇冲刺训练", free.list.get(1).getName());

		ListView lv = (ListView) free.mRootView.findViewById(R.id.lv_alreadyDownload_train);
		TrainVideoDownLoadTest.row(lv, 0).findViewById(R.id.v_download_trainitem).performClick();
		Intent train = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TrainActivity.class.getName(), train.getComponent().getClassName());
		// The "train" extra is 2 on this page, against 3 on the vista page, and the url is A1's
		// local path.
		assertEquals(2, train.getIntExtra("train", 0));
		assertEquals(a1.getPath(), train.getStringExtra("url"));

		TrainVideoDownLoadTest.row(lv, 0).findViewById(R.id.v_download_trainitem).performLongClick();
		// In this dialog the negative button is the one that confirms the deletion.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		await("the deletion", () -> !a1.exists());
		assertEquals("", CacheUtils.getCache("A1", main));
		assertEquals(1, free.list.size());
		assertEquals("A2", free.list.get(0).getVideoId());
		// An empty content array parsed with true must leave the remaining row in place instead of
		// clearing the list.
		free.parseVideo("{\"ret\":1,\"content\":[]}", true);
		assertEquals(1, free.list.size());
	}
}
