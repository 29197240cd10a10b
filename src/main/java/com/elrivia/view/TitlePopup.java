/*
 * Shows a drop-down list of ActionItem rows in a popup anchored under a view. Callers add items
 * with addAction or cleanAction, which mark the list dirty, and then call show, which rebuilds the
 * adapter only when the list has changed. When a row is tapped, the popup closes first and then
 * sends the item and its position to the item's own listener or, if the item has none, to the
 * popup-wide listener.
 */
package com.elrivia.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrivia.ui.ActionItem;
import com.elrivia.ui.R;

import java.util.ArrayList;

public class TitlePopup extends PopupWindow {
	/**
	 * Gap in pixels kept between the popup and the right edge of the screen when show works out
	 * the x offset.
	 */
	protected final int LIST_PADDING = 10;

	private Rect mRect = new Rect();
	private final int[] mLocation = new int[2];
	private int mScreenWidth, mScreenHeight;
	/**
	 * Set when mActionItems changes and cleared by populateActions, so the adapter is rebuilt only
	 * once per batch of changes, at the next show.
	 */
	private boolean mIsDirty;
	
	private int popupGravity = 0;

	private OnItemOnClickListener mItemOnClickListener;

	private Context mContext;

	private ListView mListView;

	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();

	public TitlePopup(Context context) {
		this(context, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
	}

	@SuppressWarnings("deprecation")
	public TitlePopup(Context context, int width, int height) {
		this.mContext = context;

		// 设置可以获得焦点
		setFocusable(true);
		// 设置弹窗内可点击
		setTouchable(true);
		// 设置弹窗外可点击
		setOutsideTouchable(true);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		// The screen size is read once here and never refreshed; show uses only the width.
		mScreenWidth = wm.getDefaultDisplay().getWidth();
		mScreenHeight = wm.getDefaultDisplay().getHeight();

		setWidth(width);
		setHeight(height);

		setBackgroundDrawable(new BitmapDrawable());

		setContentView(LayoutInflater.from(mContext).inflate(
				R.layout.title_popup, null));
		
		setAnimationStyle(R.style.AnimHead);

		initUI();
	}

	private void initUI() {

		mListView = (ListView) getContentView().findViewById(R.id.title_list);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Dismiss runs before the callbacks, so a listener that opens another popup or
				// changes this one does so after this one has closed.
				dismiss();
				ActionItem actionItem = mActionItems.get(position);

				// 回调用于单个item的监听器
				if (null != actionItem.clickListener) {
					// A listener set on the item itself takes priority, so the popup-wide listener
					// runs only for items that have none.
					actionItem.clickListener.onItemClick(actionItem, position);
				} else {
					if (mItemOnClickListener != null) {
						mItemOnClickListener.onItemClick(actionItem, position);
					}
				}
			}
		});
	}

	public void show(View view) {
		view.getLocationOnScreen(mLocation);

		mRect.set(mLocation[0], mLocation[1], mLocation[0] + view.getWidth(),
				mLocation[1] + view.getHeight());
		// Adds made after the popup was created appear only here, because the adapter is built
		// lazily.
		if (mIsDirty) {
			populateActions();
		}

		// With popupGravity 0, the x offset counts from the left of the screen. For example, a
		// 1080-pixel screen and a 400-pixel popup give 1080 - 10 - 200 = 870, and the top of the
		// popup lines up with the bottom edge of the anchor.
		showAtLocation(view, popupGravity, mScreenWidth - LIST_PADDING
				- (getWidth() / 2), mRect.bottom);
	}

	private void populateActions() {
		mIsDirty = false;

		// A new adapter is set on each rebuild, so the list reads mActionItems again from scratch.
		mListView.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows are reused as they are; the child views inside them are looked up
				// through the tag cache in ViewHolder.
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.layout_item_pop, parent, false);
				}
				TextView mTxtTitle = (TextView) ViewHolder.get(convertView, com.calvono.publicframework.R.id.txt_title);
				mTxtTitle.setTextColor(mContext.getResources().getColor(
						android.R.color.white));
				mTxtTitle.setGravity(Gravity.CENTER_VERTICAL);
				mTxtTitle.setSingleLine(true);
				ActionItem item = mActionItems.get(position);

				TextView mTxtCount = (TextView) ViewHolder.get(convertView, R.id.txt_count);

                TextView mTxtCountup = (TextView) ViewHolder.get(convertView, R.id.knowledgeCountTip);


                // A count of 0 hides the badge. Any other value is shown as text, for example 3
                // becomes "3". updatacount follows the same rule with its own badge.
                if(item.count!=0){
                    mTxtCount.setVisibility(View.VISIBLE);
                    mTxtCount.setText(item.count + "");
                }else{
                    mTxtCount.setVisibility(View.GONE);
                }
                if(item.updatacount!=0){
                    mTxtCountup.setVisibility(View.VISIBLE);
                    mTxtCountup.setText(item.updatacount + "");
                }else{
                    mTxtCountup.setVisibility(View.GONE);

                }
				mTxtTitle.setText(item.mTitle);

				// The drawable is cleared explicitly when the item has none, so a recycled row
				// does not keep the icon from an earlier item.
				if (item.mDrawable != null) {
					mTxtTitle.setCompoundDrawablePadding(30);
					mTxtTitle.setCompoundDrawablesWithIntrinsicBounds(
							item.mDrawable, null, null, null);
				} else {
					mTxtTitle.setCompoundDrawablesWithIntrinsicBounds(
							null, null, null, null);
				}

				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return mActionItems.get(position);
			}

			@Override
			public int getCount() {
				return mActionItems.size();
			}
		});
	}

	/**
	 * A null action is ignored and does not mark the list dirty.
	 */
	public void addAction(ActionItem action) {
		if (action != null) {
			mActionItems.add(action);
			mIsDirty = true;
		}
	}

	/**
	 * The dirty flag is set only when the list actually had items, so clearing an empty list does
	 * not force a rebuild.
	 */
	public void cleanAction() {
		if (!mActionItems.isEmpty()) {
			mActionItems.clear();
			mIsDirty = true;
		}
	}

	/**
	 * Returns null instead of throwing when the position is outside 0 to size - 1.
	 */
	public ActionItem getAction(int position) {
		if (position < 0 || position >= mActionItems.size())
			return null;
		return mActionItems.get(position);
	}

	public void setItemOnClickListener(
			OnItemOnClickListener onItemOnClickListener) {
		this.mItemOnClickListener = onItemOnClickListener;
	}

	public static interface OnItemOnClickListener {
		public void onItemClick(ActionItem item, int position);
	}
}
