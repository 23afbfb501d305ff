/*
 * Gives list adapters their count, item lookup and ids from a list held by reference, and leaves
 * getView to subclasses. Changes to that list appear once notifyDataSetChanged is called.
 */
package com.zenvitia.caoqiaocommunity.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：数据来自构造时传入的列表（不复制），子类只需实现getView
 */
public abstract class SuperBaseAdapter<T> extends BaseAdapter {

	protected List<T> mDataSource;

	public SuperBaseAdapter(List<T> dataSource) {
		mDataSource = dataSource;
	}

	@Override
	public int getCount() {
		return mDataSource == null ? 0 : mDataSource.size();
	}

	@Override
	public T getItem(int position) {
		return mDataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when items are inserted or removed.
		return position;
	}
}
