/*
 * Tests RefreshListView's pull to refresh. A 2-pixel pull does nothing, while a 1000-pixel pull
 * puts the refreshing text in the header and calls onRefresh. A further pull during the refresh
 * adds no call, and after onRefreshComplete the header is reset and a pull refreshes again.
 */
package com.talvavel.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.playbike.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RefreshListViewTest extends AppTestBase {

	/** A finger pulls the list down by dy pixels and lets go. */
	public static void pull(ListView lv, int dy) {
		long t = SystemClock.uptimeMillis();
		// All three events share one time and x = 50; the finger goes down at y = 50, then moves
		// and lifts at 50 + dy.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, dy }, { MotionEvent.ACTION_UP, dy } })
			lv.onTouchEvent(MotionEvent.obtain(t, t, e[0], 50, 50 + e[1], 0));
	}

	@Test
	public void onlyAPullPastTheHeaderRefreshesOnceUntilComplete() {
		RefreshListView lv = new RefreshListView(RuntimeEnvironment.getApplication(), null);
		lv.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, new String[] { "a" }));
		// Once a header is added, getAdapter returns ListView's header-wrapping adapter, so
		// position 0 is the header rather than the "a" row.
		TextView header = (TextView) lv.getAdapter().getView(0, null, lv);
		int[] refreshes = new int[1];
		lv.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			public void onRefresh() {
				refreshes[0]++;
			}

			public void onLoadMore() {
			}
		});
		pull(lv, 2);
		assertEquals(0, refreshes[0]);
		pull(lv, 1000);
		assertEquals("正在刷新...", header.getText().toString());
		// The second long pull comes during the refresh, and the count after it is still 1.
		pull(lv, 1000);
		assertEquals(1, refreshes[0]);
		lv.onRefreshComplete(true);
		assertTrue(header.getText().toString().startsWith("下拉刷新\n最后刷新时间:"));
		pull(lv, 1000);
		assertEquals(2, refreshes[0]);
	}
}
