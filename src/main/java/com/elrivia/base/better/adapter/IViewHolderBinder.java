/*
 * Declares the id-based view operations shared by BaseViewHolder and BaseViewHolderBinder, so the
 * holder exposes the same calls it forwards. Each per-child method takes a view id first. In the
 * binder, an id that resolves to no suitable view makes the call do nothing.
 */
package com.elrivia.base.better.adapter;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import java.util.ArrayList;

/**
 * Package-private, so code outside this package reaches these methods only through
 * BaseViewHolder's public overrides.
 */
interface IViewHolderBinder {
    <T extends View> T findView(@IdRes int idRes);

    void setText(@IdRes int idRes, CharSequence text);

    /**
     * Overload on int: here the int is a string resource id, while the CharSequence form takes
     * literal text.
     */
    void setText(@IdRes int idRes, @StringRes int resId);

    void setHint(@IdRes int idRes, CharSequence hint);

    void setHint(@IdRes int idRes, @StringRes int hintRes);

    void setTextColor(@IdRes int idRes, @ColorInt int textColor);

    void setTextColor(@IdRes int idRes, ColorStateList colorStateList);

    void addTextWatcher(@IdRes int idRes, TextWatcher textWatcher);

    void setImage(@IdRes int idRes, Drawable drawable);

    void setImage(@IdRes int idRes, @DrawableRes int resId);

    void setImage(@IdRes int idRes, String src);

    void setImage(@IdRes int idRes, String src, @DrawableRes int placeholder);

    void setImage(@IdRes int idRes, String src, Drawable placeholder);

    void setBackground(@IdRes int idRes, Drawable drawable);

    void setBackgroundColor(@IdRes int idRes, @ColorInt int color);

    void setBackgroundResource(@IdRes int idRes, @DrawableRes int drawableRes);

    void setChecked(@IdRes int idRes, boolean checked);

    void setSelected(@IdRes int idRes, boolean selected);

    void setEnabled(@IdRes int idRes, boolean enabled);

    void setClickable(@IdRes int idRes, boolean clickable);

    void setLongClickable(@IdRes int idRes, boolean longClickable);

    void setOnClickListener(@IdRes int idRes, View.OnClickListener listener);

    void setOnLongClickListener(@IdRes int idRes, View.OnLongClickListener listener);

    void setOnCheckedChangeListener(@IdRes int idRes, CompoundButton.OnCheckedChangeListener listener);

    void setOnCheckedChangeListener(@IdRes int idRes, RadioGroup.OnCheckedChangeListener listener);

    void setVisibility(@IdRes int idRes, int visibility);

    /**
     * Switches between VISIBLE and INVISIBLE, whereas setGone switches between GONE and VISIBLE,
     * so only setGone frees layout space.
     */
    void setVisible(@IdRes int idRes, boolean visible);

    void setGone(@IdRes int idRes, boolean goneOrGone);

    /**
     * This method and the three after it act on the root view as a whole, not on a child.
     */
    void setClickable(boolean clickable);

    void setLongClickable(boolean longClickable);

    boolean isClickable();

    boolean isLongClickable();

    /**
     * Registers and unregisters children by id; findOnClickViews and findOnLongClickViews turn the
     * registered ids back into views.
     */
    void addOnClickListener(@IdRes int... childViewsIdRes);

    void removeOnClickListener(@IdRes int... childViewsIdRes);

    void addOnLongClickListener(@IdRes int... childViewsId);

    void removeOnLongClickListener(@IdRes int... childViewsIdRes);

    void findOnClickViews(ArrayList<View> views);

    void findOnLongClickViews(ArrayList<View> views);
}
