/*
 * Gives a RecyclerView item holder the id-based view helpers of IViewHolderBinder by forwarding
 * every call to a BaseViewHolderBinder built over the item view. The holder keeps no state of its
 * own. The view cache, the registered click and long-click child ids and the whole-item clickable
 * flags all live in the binder, so calls made on one holder affect only its own item view.
 */
package com.elrivia.base.better.adapter;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import java.util.ArrayList;

/**
 * Java allows one superclass, which is RecyclerView.ViewHolder here, so the helpers come in
 * through the interface and are carried out by the mBinder delegate.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder implements IViewHolderBinder {
    /**
     * Created once in the constructor and never replaced, so its cache of found children lasts for
     * as long as this holder is reused.
     */
    private final BaseViewHolderBinder mBinder;

    public BaseViewHolder(View itemView) {
        super(itemView);
        // The binder keeps this itemView as its root, and every later id lookup searches only
        // inside it.
        mBinder = BaseViewHolderBinder.bind(itemView);
    }

    public BaseViewHolder(@NonNull LayoutInflater inflater, @LayoutRes int layoutResId, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds item views itself. Passing the parent
        // still lets the layout's root parameters be resolved against it.
        this(inflater.inflate(layoutResId, parent, false));
    }

    @Override
    public <T extends View> T findView(int idRes) {
        // The result is cast to whatever type the caller assigns it to, so an id naming a view of
        // another type fails with a ClassCastException at the call site.
        return mBinder.findView(idRes);
    }

    @Override
    public void setText(int idRes, CharSequence text) {
        mBinder.setText(idRes, text);
    }

    @Override
    public void setText(int idRes, int strRes) {
        mBinder.setText(idRes, strRes);
    }

    @Override
    public void setHint(int idRes, CharSequence hint) {
        mBinder.setHint(idRes, hint);
    }

    @Override
    public void setHint(int idRes, int hintRes) {
        mBinder.setHint(idRes, hintRes);
    }

    @Override
    public void setTextColor(int idRes, int textColor) {
        mBinder.setTextColor(idRes, textColor);
    }

    @Override
    public void setTextColor(int idRes, ColorStateList colorStateList) {
        mBinder.setTextColor(idRes, colorStateList);
    }

    @Override
    public void addTextWatcher(int idRes, TextWatcher textWatcher) {
        mBinder.addTextWatcher(idRes, textWatcher);
    }

    @Override
    public void setImage(int idRes, Drawable drawable) {
        mBinder.setImage(idRes, drawable);
    }

    @Override
    public void setImage(int idRes, int drawableRes) {
        mBinder.setImage(idRes, drawableRes);
    }

    @Override
    public void setImage(int idRes, String imgUrl) {
        mBinder.setImage(idRes, imgUrl);
    }

    @Override
    public void setImage(int idRes, String imgUrl, @DrawableRes int placeholder) {
        mBinder.setImage(idRes, imgUrl, placeholder);
    }

    @Override
    public void setImage(int idRes, String imgUrl, Drawable placeholder) {
        mBinder.setImage(idRes, imgUrl, placeholder);
    }

    @Override
    public void setBackground(int idRes, Drawable drawable) {
        mBinder.setBackground(idRes, drawable);
    }

    @Override
    public void setBackgroundResource(int idRes, int drawableRes) {
        mBinder.setBackgroundResource(idRes, drawableRes);
    }

    @Override
    public void setBackgroundColor(int idRes, int color) {
        mBinder.setBackgroundColor(idRes, color);
    }

    @Override
    public void setChecked(int idRes, boolean checked) {
        mBinder.setChecked(idRes, checked);
    }

    @Override
    public void setSelected(int idRes, boolean selected) {
        mBinder.setSelected(idRes, selected);
    }

    @Override
    public void setEnabled(int idRes, boolean enabled) {
        mBinder.setEnabled(idRes, enabled);
    }

    @Override
    public void setClickable(int idRes, boolean clickable) {
        mBinder.setClickable(idRes, clickable);
    }

    @Override
    public void setLongClickable(int idRes, boolean longClickable) {
        mBinder.setLongClickable(idRes, longClickable);
    }

    @Override
    public void setOnClickListener(int idRes, View.OnClickListener listener) {
        mBinder.setOnClickListener(idRes, listener);
    }

    @Override
    public void setOnLongClickListener(int idRes, View.OnLongClickListener listener) {
        mBinder.setOnLongClickListener(idRes, listener);
    }

    @Override
    public void setOnCheckedChangeListener(@IdRes int idRes, CompoundButton.OnCheckedChangeListener listener) {
        mBinder.setOnCheckedChangeListener(idRes, listener);
    }

    @Override
    public void setOnCheckedChangeListener(@IdRes int idRes, RadioGroup.OnCheckedChangeListener listener) {
        mBinder.setOnCheckedChangeListener(idRes, listener);
    }

    @Override
    public void setVisibility(@IdRes int idRes, int visibility) {
        mBinder.setVisibility(idRes, visibility);
    }

    @Override
    public void setVisible(@IdRes int idRes, boolean visible) {
        mBinder.setVisible(idRes, visible);
    }

    @Override
    public void setGone(@IdRes int idRes, boolean goneOrGone) {
        // true hides the view with GONE, which frees its layout space, and false makes it VISIBLE.
        // setVisible differs: it uses INVISIBLE, so the space is kept.
        mBinder.setGone(idRes, goneOrGone);
    }

    @Override
    public void setClickable(boolean clickable) {
        // Acts on the whole item view, not on a child. The binder passes the value to the view
        // only when it differs from its stored flag.
        mBinder.setClickable(clickable);
    }

    @Override
    public void setLongClickable(boolean longClickable) {
        mBinder.setLongClickable(longClickable);
    }

    @Override
    public boolean isClickable() {
        // Reports the binder's stored flag, which starts true, rather than asking the item view.
        return mBinder.isClickable();
    }

    @Override
    public boolean isLongClickable() {
        return mBinder.isLongClickable();
    }

    @Override
    public void addOnClickListener(@IdRes int... childViewsIdRes) {
        // Only records child ids in the binder; no listener is attached to any view by this call.
        mBinder.addOnClickListener(childViewsIdRes);
    }

    @Override
    public void removeOnClickListener(@IdRes int... childViewsIdRes) {
        // For each named child that is registered and currently found, clears its click listener
        // and forgets its id.
        mBinder.removeOnClickListener(childViewsIdRes);
    }

    @Override
    public void addOnLongClickListener(@IdRes int... childViewsIdRes) {
        mBinder.addOnLongClickListener(childViewsIdRes);
    }

    @Override
    public void removeOnLongClickListener(@IdRes int... childViewsIdRes) {
        mBinder.removeOnLongClickListener(childViewsIdRes);
    }

    @Override
    public void findOnClickViews(ArrayList<View> views) {
        // Replaces the list's contents with the registered click children that resolve to a view
        // right now.
        mBinder.findOnClickViews(views);
    }

    @Override
    public void findOnLongClickViews(ArrayList<View> views) {
        mBinder.findOnLongClickViews(views);
    }
}
