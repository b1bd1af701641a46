/*
 * A ListView with a text header that the touch handler uncovers by the finger's downward travel
 * while the first row is showing. A small state machine (pull, release, refreshing) sets the
 * header text; lifting in release starts a refresh, which holds the header open until
 * onRefreshComplete. The scroll listener, set on the list itself, reports coming to rest at the
 * end.
 */
package com.talvavel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新的ListView: pulling the top of the list down shows a header; released past the header's
 * height it refreshes (OnRefreshListener.onRefresh) until onRefreshComplete. Coming to rest on the
 * last item calls onLoadMore.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	private static final int STATE_PULL = 0;
	private static final int STATE_RELEASE = 1;
	private static final int STATE_REFRESHING = 2;

	private TextView mHeader;
	private int mPadding;
	private int mHeaderHeight;
	private int mState = STATE_PULL;
	private int startY = -1;
	private boolean isPulling;
	private String mLastTime = "";
	private OnRefreshListener mListener;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 15 dp in pixels, used as the header's top and bottom padding.
		mPadding = (int) (15 * getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setText("下拉刷新");
		mHeader.setLines(2);
		mHeader.setPadding(0, mPadding, 0, mPadding);
		// Measuring with unspecified specs gives the header's natural height before any layout;
		// every showHeader offset is built on it.
		mHeader.measure(0, 0);
		mHeaderHeight = mHeader.getMeasuredHeight();
		showHeader(0);
		addHeaderView(mHeader, null, false);
		setOnScrollListener(this);
	}

	public interface OnRefreshListener {
		void onRefresh();

		void onLoadMore();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	// Shows the bottom dy pixels of the header (0 hides it).
	private void showHeader(int dy) {
		// A top padding of mPadding - mHeaderHeight pulls the whole header above the list's top:
		// with padding 30 and height 100 it is -70, and dy = 100 gives 30, the full header.
		mHeader.setPadding(0, mPadding - mHeaderHeight + dy, 0, mPadding);
	}

	private void setState(int state) {
		// Returning early keeps repeated moves in one state from resetting the text.
		if (mState == state) {
			return;
		}
		mState = state;
		switch (state) {
		case STATE_PULL:
			mHeader.setText("下拉刷新" + mLastTime);
			break;
		case STATE_RELEASE:
			mHeader.setText("松开刷新" + mLastTime);
			break;
		case STATE_REFRESHING:
			mHeader.setText("正在刷新...");
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The down event may have gone to a row, so start from the first move seen.
			if (startY == -1) {
				startY = (int) ev.getY();
			}
			if (mState == STATE_REFRESHING) {
				break;
			}
			int dy = (int) ev.getY() - startY;
			// Only a downward drag while position 0 is the first visible pulls; anything else
			// hides the header and lets the list scroll.
			if (dy > 0 && getFirstVisiblePosition() == 0) {
				isPulling = true;
				showHeader(dy);
				// Dragging at least the header's height arms the refresh.
				setState(dy >= mHeaderHeight ? STATE_RELEASE : STATE_PULL);
				// Consuming the move keeps the list from scrolling while the header is pulled.
				return true;
			}
			isPulling = false;
			showHeader(0);
			setState(STATE_PULL);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			if (isPulling) {
				// The list saw no moves, so it would take this for a tap on a row.
				isPulling = false;
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			// Refreshing keeps the full header showing; a lift in pull state hides it, and in
			// refreshing state the header stays as it is.
			if (mState == STATE_RELEASE) {
				setState(STATE_REFRESHING);
				showHeader(mHeaderHeight);
				if (mListener != null) {
					mListener.onRefresh();
				}
			} else if (mState == STATE_PULL) {
				showHeader(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 刷新结束: hides the header; success records the refresh time shown on the next pull.
	 */
	public void onRefreshComplete(boolean success) {
		if (success) {
			// The newline puts the time on the header's second line.
			mLastTime = "\n最后刷新时间:" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		}
		// Assigned directly and the text set afterwards, so a new time shows even when the state
		// already was pull, where setState would return early.
		mState = STATE_PULL;
		mHeader.setText("下拉刷新" + mLastTime);
		showHeader(0);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount() includes the header, so getCount() - 1 is the last data row; this fires on
		// every stop there, also when all rows fit on screen.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
				&& mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
