/*
 * Wraps one inflated list-row layout and caches its child views by id, so adapter code can fill a
 * row through chained setter calls. The static get either inflates a new layout and stores the
 * holder as the root view's tag, or takes the holder back from a recycled row's tag and updates
 * its position. Every setter looks its child up through getView, which walks the layout tree only
 * the first time an id is requested. Setters skip their work when the id is not found and return
 * the holder so calls can be chained.
 */
package com.elrivia.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrivia.ui.R;
import com.elrivia.utils.CommonListener;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.byme.StringUtils;

public class ViewHolder
{

    /**
     * Adapter position from the latest get call; it is overwritten each time a recycled row is
     * rebound.
     */
    private int mPosition;
    /**
     * Lazy cache from view resource id to child view, filled by getView.
     */
    private final SparseArray<View> mViews;
    private View mConvertView;
    private Context mContext;

    private ViewHolder(Context context, ViewGroup parent, int layoutId,
                       int position)
    {
        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        // Passing false for attachToRoot applies the parent's layout params without adding the
        // row, which the adapter view adds itself; tagging the root with this holder is what lets
        // get recover it from a recycled row.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
                false);
        // setTag
        mConvertView.setTag(this);
        // Kept so the Glide loads in setImageByUrl are bound to the context the holder was created
        // with.
        mContext=context;
    }

    /**
     * 拿到一个ViewHolder对象
     *
     * @param context
     * @param convertView
     * @param parent
     * @param layoutId
     * @param position
     * @return
     */
    public static ViewHolder get(Context context, View convertView,
                                 ViewGroup parent, int layoutId, int position)
    {
        // A null convertView means the adapter view has no recycled row to offer, so a new layout
        // is inflated.
        if (convertView == null)
        {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // The cast only works for convertViews that were produced by this class, because only
        // those carry a ViewHolder tag.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView()
    {
        return mConvertView;
    }

    /**
     * 通过viewId获取控件
     *
     * @param viewId
     * @return
     */
    public <T extends View> T getView(int viewId)
    {
        // For example, the first call for an id searches the row's tree and stores the child;
        // later calls for the same id on the same row return the cached view.
        View view = mViews.get(viewId);
        if (view == null)
        {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: if T does not match the actual view type, the ClassCastException appears
        // where the caller assigns the result.
        return (T) view;
    }

    /**
     * 设置TextView的值
     *
     * @param viewId
     * @param text
     * @return
     */
    public ViewHolder setText(int viewId, String text)
    {
        TextView view = getView(viewId);
        // Text goes through StringUtils.checkNullOrBlank before display, so callers may pass null
        // or blank values.
        if (view != null)
            view.setText(StringUtils.checkNullOrBlank(text));
        return this;
    }

    /**
     * 设置是否选中
     *
     * @param viewId
     * @param flag
     * @return
     */
    public ViewHolder setSelected(int viewId, boolean flag)
    {

        View view = getView(viewId);
        if (view != null)
            view.setSelected(flag);
        return this;
    }

    /**
     * 设置是否选中
     *
     * @param viewId
     * @param flag
     * @return
     */
    public ViewHolder setChecked(int viewId, boolean flag)
    {

        CheckBox view = getView(viewId);
        if (view != null)
            view.setChecked(flag);
        return this;
    }

    public ViewHolder setTextHtml(int viewId, String html)
    {
        // Escaped entity characters are converted by StringUtil.htmlEscapeCharsToString first, and
        // the result is then parsed as HTML.
        TextView view = getView(viewId);
        if (view != null)
            view.setText(Html.fromHtml(StringUtil.htmlEscapeCharsToString(html)));
        return this;
    }
    /**
     * 设置TextView指定颜色的文本
     *
     * @param viewId
     * @param text
     * @return
     */
    public ViewHolder setTextandColor(int viewId, String text, int biginIndex, int endIndex) {
        TextView view = getView(viewId);
        if (view != null) {

            // The indices are character offsets into text, and setSpan throws if they fall outside
            // it; for example, with "Total 12", begin 6 and end 8 colour "12" red.
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
            // biginIndex 到 endIndex 之间的文字显示为红色
            stringBuilder.setSpan(redSpan, biginIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            view.setText(stringBuilder);
        }
        return this;
    }

    /**
     * 设置TextView的颜色
     *
     * @param viewId
     * @param color
     * @return
     */
    public ViewHolder setTextColor(int viewId, int color)
    {
        TextView view = getView(viewId);
        if (view != null)
            view.setTextColor(color);
        return this;
    }
    public ViewHolder setBackgroundColor(int viewId, int color){
        View view = getView(viewId);
        if (view != null)
            view.setBackgroundColor(color);
        return this;
    }

    /**
     * 设置TextView的值和颜色
     *
     * @param viewId
     * @param text
     * @param color
     * @return
     */
    public ViewHolder setTextColor(int viewId, String text, int color)
    {
        TextView view = getView(viewId);
        if (view != null)
        {
            // Unlike setText(int, String), this overload passes the text through without the null
            // or blank check.
            view.setText(text);
            view.setTextColor(color);
        }
        return this;
    }

    /**
     * 控件隐藏或显示
     * visibility为 View.VISIBLE/GONE
     *
     * @return
     */
    public ViewHolder setVisibility(int viewId, int visibility)
    {
        // visibility must be one of the View.VISIBLE, View.INVISIBLE or View.GONE constants.
        View view = getView(viewId);
        if (view != null)
            view.setVisibility(visibility);
        return this;
    }

    /**
     * 设置ImageView的资源
     *
     * @param viewId
     * @param resId
     * @return
     */
    public ViewHolder setImageResource(int viewId, int resId)
    {
        ImageView view = getView(viewId);
        if (view != null)
            view.setImageResource(resId);
        return this;
    }

    /**
     * 设置点击事件
     *
     * @param viewId
     * @param position
     * @return
     */
    public ViewHolder setOnClickListener(int viewId, final int position, final CommonListener commonListener)
    {
        // The listener receives the position captured at bind time rather than mPosition, so
        // callers pass the current position on every bind.
        final View view = getView(viewId);
        if (view != null)
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    commonListener.commonListener(v, position);
                }
            });

        return this;
    }

    /**
     * 设置ImageView的Bitmap
     *
     * @param viewId
     * @param mBitmap
     * @return
     */
    public ViewHolder setImageBitmap(int viewId, Bitmap mBitmap)
    {
        ImageView view = getView(viewId);
        if (view != null)
            view.setImageBitmap(mBitmap);
        return this;
    }

    /**
     * 设置ImageView的Bitmap通过URL
     *
     * @param viewId
     * @param url
     * @param context
     * @return
     */
    public ViewHolder setImageByUrl(int viewId, String url, Context context)
    {
        // Glide loads the url asynchronously into the view and shows user_photo_placeholder if the
        // load fails.
        ImageView view = getView(viewId);
        if (view != null)
            Glide.with(mContext)
                    .load(url)
                    .error(R.drawable.user_photo_placeholder)
                    .into(view);
        return this;
    }

    /**
     * 设置ImageView的Bitmap通过URL
     *
     * @param viewId
     * @param url
     * @param context
     * @return
     */
    public ViewHolder setImageByUrl(int viewId, String url, @DrawableRes int resId,Context context)
    {
        // Same as the three-argument overload, but resId is shown while the load is in progress.
        ImageView view = getView(viewId);
        if (view != null)
            Glide.with(mContext)
                    .load(url)
                    .placeholder(resId)
                    .error(R.drawable.user_photo_placeholder)
                    .into(view);
        return this;
    }


    public int getPosition()
    {
        return mPosition;
    }
}
