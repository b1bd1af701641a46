/*
 * Checks the vista-video page, third in the train tab's pager, with one local S1.mp4. The server's
 * entry lists it with its distance text, a tap starts training with the file's path, and a long
 * press confirmed with the negative button deletes the file. The footer's download arrow is
 * expected hidden while a video is listed and visible again once the last one is deleted.
 */
package com.talvavel.activity.train.item;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.playbike.AppTestBase;
import com.example.playbike.R;
import com.talvavel.activity.MainActivity;
import com.talvavel.activity.tab.TrainTab;
import com.talvavel.activity.tab.train.TrainVideoDownLoadTest;
import com.talvavel.global.GlobalContants;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

public class VistaTrainItemTest extends AppTestBase {

	@Before
	public void setUp() {
		TrainVideoDownLoadTest.noVideos();
	}

	@Test
	public void listsFromServerStartsTrainingAndLongPressDeletes() throws Exception {
		File s1 = new File(GlobalContants.VISTAVIDEO_PATH + "S1.mp4");
		s1.getParentFile().mkdirs();
		s1.createNewFile();
		MainActivity main = loggedIn();
		VistaTrainItem vista = (VistaTrainItem) ((TrainTab) main.mPagerList.get(0)).mPagerList.get(2);
		View arrow = vista.FootView.findViewById(R.id.rl_arrow_download_view);
		// The list fills asynchronously, so the arrow is read only after S1 has arrived.
		await("S1 from the server", () -> vista.list.size() == 1);
		assertEquals(View.GONE, arrow.getVisibility());
		((ViewPager) main.findViewById(R.id.vp_menu_train)).setCurrentItem(2);
		ListView lv = (ListView) vista.VistaView.findViewById(R.id.lv_alreadyDownload_vista);
		View row = TrainVideoDownLoadTest.row(lv, 0);
		assertEquals("8.5公里", ((TextView) row.findViewById(R.id.tv_typeoftrain_trainitem)).getText().toString());

		row.findViewById(R.id.v_download_trainitem).performClick();
		Intent train = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The "train" extra is 3 on this page, against 2 on the free page.
		assertEquals(3, train.getIntExtra("train", 0));
		assertEquals(s1.getPath(), train.getStringExtra("url"));

		row.findViewById(R.id.v_download_trainitem).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		await("the deletion", () -> !s1.exists());
		assertEquals(View.VISIBLE, arrow.getVisibility());
	}
}
