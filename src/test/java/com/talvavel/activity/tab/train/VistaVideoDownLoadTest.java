/*
 * Tests the street-view download list opened from the vista-training footer. When nothing is
 * downloaded, the footer shows its arrow instead of the find-more text. A finished street-view
 * video lands in the vista directory at 220000 bytes, leaves this list, joins the vista-training
 * list and cache with its mileage, and the footer swaps back. It also checks that downloads
 * finishing out of order remove their own items and that a failed pull ends, reusing the helpers
 * in TrainVideoDownLoadTest.
 */
package com.talvavel.activity.tab.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.playbike.AppTestBase;
import com.example.playbike.R;
import com.talvavel.activity.MainActivity;
import com.talvavel.activity.tab.TrainTab;
import com.talvavel.activity.train.item.VistaTrainItem;
import com.talvavel.global.GlobalContants;
import com.talvavel.utils.CacheUtils;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Before;
import org.junit.Test;

public class VistaVideoDownLoadTest extends AppTestBase {

	@Before
	public void setUp() {
		TrainVideoDownLoadTest.noVideos();
	}

	@Test
	public void downloadedStreetViewMovesToVistaTraining() {
		MainActivity main = loggedIn();
		// Pager page 0 is the training tab, and its page 2 is the vista-training item, whose
		// footer is read directly.
		VistaTrainItem vista = (VistaTrainItem) ((TrainTab) main.mPagerList.get(0)).mPagerList.get(2);
		View arrow = vista.FootView.findViewById(R.id.rl_arrow_download_view), more = vista.FootView.findViewById(R.id.tv_findmore_train_footer);
		((ViewPager) main.findViewById(R.id.vp_menu_train)).setCurrentItem(2);
		// With no street-view video downloaded, the footer shows the arrow and hides find-more.
		assertEquals(View.VISIBLE, arrow.getVisibility());
		assertEquals(View.GONE, more.getVisibility());
		VistaVideoDownLoad dl = open(main);
		View row = TrainVideoDownLoadTest.row((ListView) dl.findViewById(R.id.lv_download_view), 0);
		// For street-view videos the type column shows the mileage.
		assertEquals("8.5公里", ((TextView) row.findViewById(R.id.tv_typeoftrain_trainitem)).getText().toString());
		row.findViewById(R.id.v_download_trainitem).performClick();
		await("the download", () -> new File(GlobalContants.VISTAVIDEO_PATH + "S1.mp4").exists());
		// A finished street-view file keeps its full 220000 bytes under its bare id.
		assertEquals(220000, new File(GlobalContants.VISTAVIDEO_PATH + "S1.mp4").length());
		assertEquals(2, dl.Trainlist.size());
		assertEquals("S1 8.5公里", vista.list.get(0).getVideoId() + " " + vista.list.get(0).getMile());
		// The id gives a cache key, and the key plus "mile" gives the mileage.
		assertEquals("8.5公里", CacheUtils.getCache(CacheUtils.getCache("S1", main) + "mile", main));
		// After one download the footer swaps back to find-more.
		assertEquals(View.GONE, arrow.getVisibility());
		assertEquals(View.VISIBLE, more.getVisibility());
	}

	private VistaVideoDownLoad open(MainActivity main) {
		VistaTrainItem vista = (VistaTrainItem) ((TrainTab) main.mPagerList.get(0)).mPagerList.get(2);
		// The find-new text in the footer opens the street-view list.
		vista.FootView.findViewById(R.id.tv_findnew_train_footer).performClick();
		VistaVideoDownLoad dl = next(VistaVideoDownLoad.class);
		await("the video list", () -> dl.Trainlist.size() == 3);
		return dl;
	}

	@Test
	public void downloadsFinishingOutOfOrderMoveTheirOwnItems() throws Exception {
		VistaVideoDownLoad dl = open(loggedIn());
		ListView lv = (ListView) dl.findViewById(R.id.lv_download_view);
		TextView s2 = (TextView) TrainVideoDownLoadTest.row(lv, 1).findViewById(R.id.tv_complete_trainitem);
		TrainVideoDownLoadTest.row(lv, 1).findViewById(R.id.v_download_trainitem).performClick();
		await("S2's progress", () -> !s2.getText().toString().equals("0%"));
		// S1 lacks only its last bytes, so it finishes first while S2, below it, still runs
		try (RandomAccessFile f = new RandomAccessFile(GlobalContants.VISTAVIDEO_PATH + "S1_720p.mp4", "rw")) {
			// Cutting S1's partial file to 219000 of 220000 bytes makes it finish first while S2
			// still runs.
			f.setLength(219000);
		}
		TrainVideoDownLoadTest.row(lv, 0).findViewById(R.id.v_download_trainitem).performClick();
		await("S3 to move up a row", () -> ((TextView) TrainVideoDownLoadTest.row(lv, 1).findViewById(R.id.tv_nameoftrain_trainitem)).getText().toString().equals("川藏线折多山"));
		assertEquals(View.GONE, TrainVideoDownLoadTest.row(lv, 1).findViewById(R.id.tv_complete_trainitem).getVisibility());
		// S2 finishes later and removes itself, which leaves only S3.
		await("S2", () -> dl.Trainlist.size() == 1);
		assertEquals("S3", dl.Trainlist.get(0).getVideo_id());
		assertTrue(dl.Trainlist.get(0).isUploading());
		// S2 still ends up in its own finished file, even though S1 finished first.
		assertTrue(new File(GlobalContants.VISTAVIDEO_PATH + "S2.mp4").exists());
	}

	@Test
	public void failedPullEnds() {
		TrainVideoDownLoadTest.failedPullEnds((ListView) open(loggedIn()).findViewById(R.id.lv_download_view));
	}
}
