/*
 * Tests the free-training download list. Each test opens it from the free-training footer of the
 * training tab and waits for three videos. A row's download button starts, pauses and resumes a
 * download into a partial file, which is renamed when complete. The finished video then moves from
 * this list into the free-training tab and the cache. Downloads that finish in any order remove
 * their own items, and a pull to refresh refetches only while nothing downloads. noVideos, row and
 * failedPullEnds are shared with VistaVideoDownLoadTest.
 */
package com.talvavel.activity.tab.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.playbike.AppTestBase;
import com.example.playbike.R;
import com.talvavel.activity.MainActivity;
import com.talvavel.activity.tab.TrainTab;
import com.talvavel.activity.train.item.FreeTrainItem;
import com.talvavel.domian.GuideVideoInfo.GuideVideo;
import com.talvavel.domian.VideoDownloaded;
import com.talvavel.global.GlobalContants;
import com.talvavel.utils.CacheUtils;
import com.talvavel.view.RefreshListViewTest;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Before;
import org.junit.Test;

public class TrainVideoDownLoadTest extends AppTestBase {
	/**
	 * All free-training files are looked up under this directory, with _720p marking a partial
	 * file and a bare id.mp4 a finished one.
	 */
	private static final String PATH = GlobalContants.GUIDEVIDEO_PATH;

	@Before
	public void setUp() {
		noVideos();
	}

	/** No video files are left from other tests. */
	public static void noVideos() {
		for (String dir : new String[] { PATH, GlobalContants.VISTAVIDEO_PATH }) {
			// listFiles returns null for a missing directory, so the loop condition checks files
			// before using it.
			File[] files = new File(dir).listFiles();
			for (int i = 0; files != null && i < files.length; i++)
				files[i].delete();
		}
	}

	/** The i-th row of the list's data (after its header rows), once it is laid out. */
	public static View row(ListView lv, int i) {
		// Waits until enough children are laid out, since rows appear only after the list is
		// filled.
		await("row " + i, () -> lv.getChildCount() > lv.getHeaderViewsCount() + i);
		return lv.getChildAt(lv.getHeaderViewsCount() + i);
	}

	/** Pulls the list to refresh with no network and waits for its header to close again. */
	static void failedPullEnds(ListView lv) {
		// The first child is the pull header, whose text returns to 下拉刷新 when a refresh ends.
		TextView header = (TextView) lv.getChildAt(0);
		// Port 1 for the proxy makes every request fail, and the finally block restores the test
		// server's port even if the wait fails.
		System.setProperty("http.proxyPort", "1"); // no network
		try {
			RefreshListViewTest.pull(lv, 1000);
			await("the refresh to end", () -> header.getText().toString().startsWith("下拉刷新"));
		} finally {
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
	}

	private TrainVideoDownLoad open(MainActivity main) {
		// Pager page 0 is the training tab, and its page 1 is the free-training item.
		FreeTrainItem free = (FreeTrainItem) ((TrainTab) main.mPagerList.get(0)).mPagerList.get(1);
		free.mRootView.findViewById(R.id.tv_findmore_train_footer).performClick();
		TrainVideoDownLoad dl = next(TrainVideoDownLoad.class);
		await("the video list", () -> dl.Trainlist.size() == 3);
		return dl;
	}

	@Test
	public void downloadPausesResumesAndMovesToFreeTraining() throws Exception {
		MainActivity main = loggedIn();
		TrainVideoDownLoad dl = open(main);
		View row = row((ListView) dl.findViewById(R.id.lv_download_view), 0);
		TextView percent = (TextView) row.findViewById(R.id.tv_complete_trainitem);
		File part = new File(PATH + "A1_720p.mp4"), done = new File(PATH + "A1.mp4");
		row.findViewById(R.id.v_download_trainitem).performClick();
		// Progress must leave 0% before the pause, so a partial file exists.
		await("progress", () -> !percent.getText().toString().equals("0%"));
		row.findViewById(R.id.v_download_trainitem).performClick();
		// Gives the pause time to stop writing before the partial length is read.
		Thread.sleep(300);
		long paused = part.length();
		assertEquals("停止下载", ((TextView) row.findViewById(R.id.tv_downloaded_trainitem)).getText().toString());
		// The full video is 200000 bytes, so the paused file must lie strictly between 0 and that.
		assertTrue(paused + " bytes", paused > 0 && paused < 200000);
		// marks the partial file: a resumed download keeps its start, a new one would write over it
		try (RandomAccessFile f = new RandomAccessFile(part, "rw")) {
			f.write('X');
		}
		row.findViewById(R.id.v_download_trainitem).performClick();
		await("the download", done::exists);
		assertFalse(part.exists());
		// The partial file is renamed to the finished name and has the full 200000 bytes.
		assertEquals(200000, done.length());
		try (RandomAccessFile f = new RandomAccessFile(done, "r")) {
			// The X written at the start survives, which proves the resume appended to the partial
			// file rather than starting over.
			assertEquals('X', f.read());
		}
		// The finished video leaves the list, so 3 becomes 2.
		assertEquals(2, dl.Trainlist.size());
		VideoDownloaded v = ((FreeTrainItem) ((TrainTab) main.mPagerList.get(0)).mPagerList.get(1)).list.get(0);
		assertEquals("A1 入门燃脂骑行 15分钟 约120千卡", v.getVideoId() + " " + v.getName() + " " + v.getTime() + " " + v.getKacl());
		// The cache is read in two steps: the id gives a key, and the key plus "name" gives the
		// video's name.
		assertEquals("入门燃脂骑行", CacheUtils.getCache(CacheUtils.getCache("A1", main) + "name", main));
	}

	@Test
	public void pullRefetchesOnlyWhenNoDownloadRuns() {
		TrainVideoDownLoad dl = open(loggedIn());
		ListView lv = (ListView) dl.findViewById(R.id.lv_download_view);
		TextView header = (TextView) lv.getChildAt(0);
		row(lv, 0).findViewById(R.id.v_download_trainitem).performClick();
		GuideVideo a1 = dl.Trainlist.get(0);
		// A pull while a download runs must not replace the list, so the same A1 object is still
		// first.
		RefreshListViewTest.pull(lv, 1000);
		assertSame(a1, dl.Trainlist.get(0));
		await("the refresh to end", () -> header.getText().toString().startsWith("下拉刷新"));
		await("the download", () -> dl.Trainlist.size() == 2);
		// With no download running, a pull empties the list at once and then refetches it.
		RefreshListViewTest.pull(lv, 1000);
		assertEquals(0, dl.Trainlist.size());
		await("the new list", () -> dl.Trainlist.size() == 2);
		// A1 is now downloaded, so the refetched list starts at A2.
		assertEquals("A2", dl.Trainlist.get(0).getVideo_id());
	}

	@Test
	public void downloadsFinishingOutOfOrderMoveTheirOwnItems() throws Exception {
		MainActivity main = loggedIn();
		TrainVideoDownLoad dl = open(main);
		ListView lv = (ListView) dl.findViewById(R.id.lv_download_view);
		TextView a2 = (TextView) row(lv, 1).findViewById(R.id.tv_complete_trainitem);
		row(lv, 1).findViewById(R.id.v_download_trainitem).performClick();
		await("A2's progress", () -> !a2.getText().toString().equals("0%"));
		// A1 lacks only its last bytes, so it finishes first while A2, below it, still runs
		try (RandomAccessFile f = new RandomAccessFile(PATH + "A1_720p.mp4", "rw")) {
			// Cutting A1's partial file to 199000 of its 200000 bytes leaves only its tail to
			// download.
			f.setLength(199000);
		}
		row(lv, 0).findViewById(R.id.v_download_trainitem).performClick();
		await("A3 to move up a row", () -> ((TextView) row(lv, 1).findViewById(R.id.tv_nameoftrain_trainitem)).getText().toString().equals("耐力爬坡挑战"));
		// The row that A3 moved into does not show the progress text.
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.tv_complete_trainitem).getVisibility());
		await("A2", () -> dl.Trainlist.size() == 1);
		FreeTrainItem free = (FreeTrainItem) ((TrainTab) main.mPagerList.get(0)).mPagerList.get(1);
		// The free-training list holds A1 and A2 in the order they finished.
		assertEquals("A1 A2", free.list.get(0).getVideoId() + " " + free.list.get(1).getVideoId());
		assertEquals("A3", dl.Trainlist.get(0).getVideo_id());
		assertTrue(dl.Trainlist.get(0).isUploading());
	}

	@Test
	public void failedPullEndsAndAnEmptyListShowsItsText() {
		TrainVideoDownLoad dl = open(loggedIn());
		failedPullEnds((ListView) dl.findViewById(R.id.lv_download_view));
		// An answer with an empty content array must show the empty-list text.
		dl.parseVideo("{\"ret\":1,\"content\":[]}", false);
		assertEquals(View.VISIBLE, dl.findViewById(R.id.tv_download_view).getVisibility());
	}
}
