/*
 * Generic list adapter that binds items from a caller-supplied list: each row's holder comes from
 * ViewHolder.get with the item layout id, and the subclass's convert fills it with the item and
 * its position. update and both remove methods change that same list in place and refresh the view
 * only when something actually changed. mCurPosition is just a stored index that callers or
 * subclasses can set and read.
 */
package com.elrivia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elrivia.holder.ViewHolder;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter{
	protected Context mContext;
	protected List<T> mDatas;
	protected LayoutInflater mInflater;
	protected final int mItemLayoutId;
	private int mCurPosition = 0;

	public CommonAdapter(Context mContext, List<T> mDatas, int mItemLayoutId) {
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		this.mDatas = mDatas;
		this.mItemLayoutId = mItemLayoutId;
	}

	public int getCurPosition(){
		return mCurPosition;
	}
	public void setCurPosition(int position){
		mCurPosition = position;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		// A position past the end returns the first item; an empty list still makes get(0) throw
		// IndexOutOfBoundsException.
		return mDatas.size() > position ? mDatas.get(position) : mDatas.get(0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Copies into the existing list instead of replacing the reference, so anyone else holding
	 * mDatas sees the new contents; a null list is ignored.
	 */
	public void update(List<T> list) {
		if (list == null){
			return;
		}
		// Passing the same list would clear it and then copy nothing back, so that case only
		// refreshes.
		if (mDatas != list) {
			mDatas.clear();
			mDatas.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void remove(T t) {
		if (t != null) {
			if (mDatas.remove(t)) {
				notifyDataSetChanged();
			}
		}
	}

	public void remove(int position) {
		// An out-of-range position is ignored; a null element stored at a valid position is
		// removed but causes no refresh.
		if(position >= 0 && position < mDatas.size()) {
			if (mDatas.remove(position) != null) {
				notifyDataSetChanged();
			}
		}
	}

	public abstract void convert(ViewHolder holder, T t, int pos);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = getViewHolder(position, convertView, parent);
		convert(holder, getItem(position), position);
		return holder.getConvertView();
	}

	private ViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
		return ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
	}
}
