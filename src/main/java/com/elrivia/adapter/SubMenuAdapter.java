package com.elrivia.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrivia.ui.R;

/**
 * The entries of a screen's side menu, one text each; the selected entry is drawn in the theme
 * colour. The first entry starts selected, as the screen opens on it.
 */
public class SubMenuAdapter extends BaseAdapter {

	private final Context context;
	private final String[] items;
	private int selectedPosition = 0;

	public SubMenuAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		if (convertView == null) {
			int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
			text.setPadding(padding, padding, padding, padding);
			text.setGravity(Gravity.CENTER);
		}
		text.setText(items[position]);
		boolean selected = position == selectedPosition;
		text.setSelected(selected);
		text.setTextColor(ContextCompat.getColor(context, selected ? R.color.white : R.color.mainbody_font_color));
		text.setBackgroundColor(selected ? ContextCompat.getColor(context, R.color.them_color) : 0);
		return text;
	}
}
