/*
 * Generic base for lists with one highlighted row. It keeps the data list and the row layout, and
 * gets a holder for each row through ViewHolder.get. The subclass fills the holder in convert, and
 * the base class then sets the row background. The row whose position equals defItem gets the
 * listview_left__bg drawable, and every other row a transparent background.
 */
package com.elrivia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elrivia.holder.ViewHolder;
import com.elrivia.ui.R;

import java.util.List;

/**
 * Subclasses fill rows in convert.
 */
public abstract class SelectorAdapter<T> extends BaseAdapter
{
	protected Context mContext;
	protected List<T> mDatas;
	protected LayoutInflater mInflater;
	protected final int mItemLayoutId;
	/**
	 * Defaults to 0, so the first row is highlighted until setDefSelect is called.
	 */
	private int defItem;
	
	public int getCurPosition() {
		return mCurPosition;
	}
	public void setCurPosition(int mCurPosition) {
		this.mCurPosition = mCurPosition;
	}
	private int mCurPosition = 0;
	public SelectorAdapter(Context context, List<T> mDatas, int itemLayoutId)
	{
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;

	}

	@Override
	public int getCount()
	{
		return mDatas.size();
	}

	@Override
	public T getItem(int position)
	{
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	public void update(List<T> list)
	{
		if (list == null)
		{
			return;
		}
		// The adapter's own list is cleared and then refilled, so passing that same list would
		// empty it; that case is skipped. The contents are copied into mDatas, which stays the
		// same list object.
		if (mDatas!=list)
		{
			mDatas.clear();
			mDatas.addAll(list);
			notifyDataSetChanged();
		}
		
	}
	public void setDefSelect(int position){
		// No redraw here; the new highlight shows on the next getView.
		this.defItem=position;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = getViewHolder(position, convertView, parent);
		convert(viewHolder, getItem(position), position);
		// Applied after convert, so any background the subclass sets in convert is replaced.
		if(defItem==position){
			viewHolder.getConvertView().setBackgroundResource(R.drawable.listview_left__bg);
		}
		else{
			viewHolder.getConvertView().setBackgroundResource(android.R.color.transparent);
		}
		return viewHolder.getConvertView();

	}

    public abstract void convert(ViewHolder helper, T item, int i);

	private ViewHolder getViewHolder(int position, View convertView, ViewGroup parent)
	{
		return ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
	}

}
