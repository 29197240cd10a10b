/*
 * Feeds a string array to a list-style widget as one TextView row per entry, using the row's
 * position as its id. Each row is inflated from one layout on first use, and later reuses a holder
 * stored in the view's tag.
 */
package com.calvono.publicframework.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvono.publicframework.R;

public class SpinerAdapter extends BaseAdapter
{
	private String[] mList;
	private LayoutInflater mInflater;

	public SpinerAdapter(Activity context, String[] objects) {
		mList = objects;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public interface IOnItemSelectListener
	{
		public void onItemClick(int pos);
	}

	/**
	 * Replaces the array that getCount, getItem and getView read from. selIndex is clamped into
	 * 0..length-1; for example, -3 becomes 0, and 7 with 5 entries becomes 4.
	 */
	public void refreshData(String[] objects, int selIndex) {
		mList = objects;
		if (selIndex < 0) {
			selIndex = 0;
		}
		if (selIndex >= mList.length) {
			selIndex = mList.length - 1;
		}
	}

	public int getCount() {
		return mList.length;
	}

	public String getItem(int i) {
		return mList[i];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// When a recycled row is passed in, its holder comes from the tag, so findViewById runs
		// only when a row is first inflated.
		if (convertView == null)
		{
			// Inflated with no parent, so the layout root's layout parameters from XML are not
			// applied.
			convertView = mInflater.inflate(R.layout.spiner_item_layout,
					null);
			holder = new ViewHolder();
			holder.mTextView = ((TextView) convertView.findViewById(R.id.textView));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mTextView.setText(getItem(position));

		return convertView;
	}

	class ViewHolder {
		TextView mTextView;
	}

}
