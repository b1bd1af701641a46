/*
 * Implements the count, item and id parts of BaseAdapter over a List held by reference, and leaves
 * getView abstract for each subclass. An item's id is simply its position, so it changes when
 * items before it are inserted or removed.
 */
package com.talvavel.base;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters: counts and returns the items of the list it was given (the same
 * list object, so changes show after notifyDataSetChanged). Subclasses write getView and keep
 * the activity themselves.
 */
public abstract class ListItemAdapter<T> extends BaseAdapter {
	private List<T> mList;

	public ListItemAdapter(List<T> list, Activity activity) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
