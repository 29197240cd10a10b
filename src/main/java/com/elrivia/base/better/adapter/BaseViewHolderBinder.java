/*
 * Finds child views of one fixed root by id, caches them, and applies common settings to them,
 * skipping ids that resolve to nothing or to a view of the wrong kind. findView fills a
 * SparseArray cache lazily, and every setter goes through it. Two id sets record which children
 * are registered for click and long-click handling. The add methods only fill the sets, the find
 * methods turn the sets back into views, and the remove methods clear a child's listener before
 * dropping its id. Two separate flags track whether the root itself is clickable and
 * long-clickable.
 */
package com.elrivia.base.better.adapter;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

final class BaseViewHolderBinder implements IViewHolderBinder {
    /**
     * Maps id to found child and is created on the first lookup. It stores only hits, so an id
     * absent from the layout is searched again on every call.
     */
    private SparseArray<View> mBindViews;
    /**
     * Ids registered for click handling. It stays null until the first addOnClickListener, and as
     * a HashSet it stores a repeated id only once.
     */
    private Set<Integer> mClickResources;
    private Set<Integer> mLongClickResources;
    private View mView;
    /**
     * Starts true and changes only through setClickable; it is the value isClickable reports.
     */
    private boolean isClickable = true;
    private boolean isLongClickable = true;

    private BaseViewHolderBinder(@NonNull View view) {
        mView = view;
    }

    /**
     * The only way to create a binder, since the constructor is private.
     */
    static BaseViewHolderBinder bind(@NonNull View view) {
        return new BaseViewHolderBinder(view);
    }

    @Override
    public <T extends View> T findView(@IdRes int idRes) {
        if (mBindViews == null) {
            mBindViews = new SparseArray<>();
        }
        // SparseArray.get returns null for an unknown key, which leads on to the real tree search.
        View target = mBindViews.get(idRes);
        if (target == null) {
            // Searches the root's view tree. A null result is returned but not cached.
            target = mView.findViewById(idRes);
            if (target != null) {
                mBindViews.put(idRes, target);
            }
        }
        // Unchecked cast: the type is whatever the caller assigns, for example ImageView in
        // setImage, so a child of another type fails there with a ClassCastException.
        return (T) target;
    }

    @Override
    public void setText(@IdRes int idRes, CharSequence text) {
        final View target = findView(idRes);
        // instanceof is also false for null, so a missing id or a view that is not a TextView,
        // such as an ImageView, is skipped with no error.
        if (target instanceof TextView) {
            ((TextView) target).setText(text);
        }
    }

    @Override
    public void setText(@IdRes int idRes, @StringRes int strRes) {
        final View target = findView(idRes);
        if (target instanceof TextView) {
            ((TextView) target).setText(strRes);
        }
    }

    @Override
    public void setHint(@IdRes int idRes, CharSequence hint) {
        final View target = findView(idRes);
        if (target instanceof TextView) {
            ((TextView) target).setHint(hint);
        }
    }

    @Override
    public void setHint(@IdRes int idRes, @StringRes int hintRes) {
        final View target = findView(idRes);
        if (target instanceof TextView) {
            ((TextView) target).setHint(hintRes);
        }
    }

    @Override
    public void setTextColor(int idRes, int textColor) {
        final View target = findView(idRes);
        if (target instanceof TextView) {
            ((TextView) target).setTextColor(textColor);
        }
    }

    @Override
    public void setTextColor(@IdRes int idRes, ColorStateList colorStateList) {
        final View target = findView(idRes);
        if (target instanceof TextView) {
            ((TextView) target).setTextColor(colorStateList);
        }
    }

    @Override
    public void addTextWatcher(int idRes, TextWatcher textWatcher) {
        final View target = findView(idRes);
        if (target instanceof TextView) {
            ((TextView) target).addTextChangedListener(textWatcher);
        }
    }

    @Override
    public void setImage(@IdRes int idRes, Drawable drawable) {
        // There is no type check here, unlike the text setters. The id must name an ImageView or
        // the assignment's cast throws; a missing id is skipped.
        ImageView imageView = findView(idRes);
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    @Override
    public void setImage(@IdRes int idRes, @DrawableRes int drawableRes) {
        ImageView imageView = findView(idRes);
        if (imageView != null) {
            imageView.setImageResource(drawableRes);
        }
    }

    @Override
    public void setImage(int idRes, String imgUrl) {
        final ImageView imageView = findView(idRes);
        if (imageView != null) {
            // thumbnail(0.5f) makes Glide show a half-resolution version of the same image first
            // while the full one loads. This overload sets no placeholder.
            Glide.with(imageView.getContext()).load(imgUrl).thumbnail(0.5f).into(imageView);
        }
    }

    @Override
    public void setImage(int idRes, String imgUrl, @DrawableRes int placeholder) {
        final ImageView imageView = findView(idRes);
        if (imageView != null) {
            // The placeholder resource shows until the load completes. This overload has no
            // thumbnail step.
            Glide.with(imageView.getContext()).load(imgUrl).placeholder(placeholder).into(imageView);
        }
    }

    @Override
    public void setImage(int idRes, String imgUrl, Drawable placeholder) {
        final ImageView imageView = findView(idRes);
        if (imageView != null) {
            Glide.with(imageView.getContext()).load(imgUrl).placeholder(placeholder).into(imageView);
        }
    }

    @Override
    public void setBackground(int idRes, Drawable drawable) {
        final View target = findView(idRes);
        if (target != null) {
            target.setBackground(drawable);
        }
    }

    @Override
    public void setBackgroundColor(@IdRes int idRes, @ColorInt int color) {
        final View target = findView(idRes);
        if (target != null) {
            target.setBackgroundColor(color);
        }
    }

    @Override
    public void setBackgroundResource(@IdRes int idRes, @DrawableRes int drawableRes) {
        final View target = findView(idRes);
        if (target != null) {
            target.setBackgroundResource(drawableRes);
        }
    }

    @Override
    public void setChecked(@IdRes int idRes, boolean checked) {
        View target = findView(idRes);
        // Any Checkable qualifies, such as a CheckBox or a custom view that implements it; other
        // views are ignored.
        if (target instanceof Checkable) {
            ((Checkable) target).setChecked(checked);
        }
    }

    @Override
    public void setSelected(@IdRes int idRes, boolean selected) {
        final View target = findView(idRes);
        if (target != null) {
            target.setSelected(selected);
        }
    }

    @Override
    public void setEnabled(@IdRes int idRes, boolean enabled) {
        final View target = findView(idRes);
        if (target != null) {
            target.setEnabled(enabled);
        }
    }

    @Override
    public void setClickable(@IdRes int idRes, boolean clickable) {
        final View target = findView(idRes);
        if (target != null) {
            target.setClickable(clickable);
        }
    }

    @Override
    public void setLongClickable(@IdRes int idRes, boolean longClickable) {
        final View target = findView(idRes);
        if (target != null) {
            target.setLongClickable(longClickable);
        }
    }

    @Override
    public void setOnClickListener(@IdRes int idRes, View.OnClickListener listener) {
        final View target = findView(idRes);
        if (target != null) {
            target.setOnClickListener(listener);
        }
    }

    @Override
    public void setOnLongClickListener(@IdRes int idRes, View.OnLongClickListener listener) {
        final View target = findView(idRes);
        if (target != null) {
            target.setOnLongClickListener(listener);
        }
    }

    @Override
    public void setOnCheckedChangeListener(@IdRes int idRes, CompoundButton.OnCheckedChangeListener listener) {
        final View target = findView(idRes);
        if (target instanceof CompoundButton) {
            ((CompoundButton) target).setOnCheckedChangeListener(listener);
        }
    }

    @Override
    public void setOnCheckedChangeListener(@IdRes int idRes, RadioGroup.OnCheckedChangeListener listener) {
        final View target = findView(idRes);
        // This overload is chosen when the listener is a RadioGroup one, and it acts only on a
        // RadioGroup; an id naming a CompoundButton is ignored here.
        if (target instanceof RadioGroup) {
            ((RadioGroup) target).setOnCheckedChangeListener(listener);
        }
    }

    @Override
    public void setVisibility(@IdRes int idRes, int visibility) {
        View target = findView(idRes);
        if (target != null) {
            target.setVisibility(visibility);
        }
    }

    @Override
    public void setVisible(@IdRes int idRes, boolean visible) {
        View target = findView(idRes);
        if (target != null) {
            // false gives INVISIBLE, so the view keeps its layout space.
            target.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void setGone(@IdRes int idRes, boolean goneOrGone) {
        final View target = findView(idRes);
        if (target != null) {
            // true gives GONE, which takes the view out of layout; false gives VISIBLE.
            target.setVisibility(goneOrGone ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void addOnClickListener(@IdRes int... childViewsId) {
        // Created lazily; a call that passes no ids still creates the empty set.
        if (mClickResources == null) {
            mClickResources = new HashSet<>();
        }
        if (childViewsId != null) {
            for (@IdRes int id : childViewsId) {
                // Only the id is stored. Whether a view exists for it is checked later in
                // findOnClickViews, so an id not in this layout stays in the set but never
                // produces a view.
                mClickResources.add(id);
            }
        }
    }

    @Override
    public void removeOnClickListener(@IdRes int... childViewsIdRes) {
        if (mClickResources == null) {
            return;
        }
        // Collecting the views into a separate list first lets ids be removed from mClickResources
        // inside the loop without changing the set while it is being iterated.
        ArrayList<View> clickChildViews = new ArrayList<>();
        findOnClickViews(clickChildViews);
        for (View view : clickChildViews) {
            // A null or empty id list matches nothing, so the call then changes nothing.
            if (!containsId(childViewsIdRes, view.getId())) {
                continue;
            }
            view.setOnClickListener(null);
            // An id whose view cannot be found never reaches this loop, so it stays registered.
            mClickResources.remove(view.getId());
        }
    }

    @Override
    public void findOnClickViews(ArrayList<View> views) {
        if (views == null) {
            return;
        }
        // The caller's list is emptied first, so it holds only this call's result. Its order
        // follows HashSet iteration, not the order the ids were added in.
        views.clear();
        if (mClickResources != null) {
            for (@IdRes int id : mClickResources) {
                final View view = findView(id);
                if (view != null) {
                    views.add(view);
                }
            }
        }
    }

    @Override
    public void addOnLongClickListener(@IdRes int... childViewsId) {
        // Mirrors addOnClickListener for the long-click set. The two sets are independent, so one
        // id may be in both.
        if (mLongClickResources == null) {
            mLongClickResources = new HashSet<>();
        }
        if (childViewsId != null) {
            for (@IdRes int id : childViewsId) {
                mLongClickResources.add(id);
            }
        }
    }

    @Override
    public void removeOnLongClickListener(@IdRes int... childViewsIdRes) {
        if (mLongClickResources == null) {
            return;
        }
        ArrayList<View> longClickChildViews = new ArrayList<>();
        // Same two steps as removeOnClickListener: resolve the views first, then clear listeners
        // and remove ids.
        findOnLongClickViews(longClickChildViews);
        for (View view : longClickChildViews) {
            if (!containsId(childViewsIdRes, view.getId())) {
                continue;
            }
            view.setOnLongClickListener(null);
            mLongClickResources.remove(view.getId());
        }
    }

    @Override
    public void findOnLongClickViews(ArrayList<View> views) {
        if (views == null) {
            return;
        }
        // Emptied first, as in findOnClickViews; registered ids that no longer resolve are left
        // out.
        views.clear();
        if (mLongClickResources != null) {
            for (@IdRes int id : mLongClickResources) {
                final View view = findView(id);
                if (view != null) {
                    views.add(view);
                }
            }
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        // The root is touched only when the value differs from the stored flag. For example,
        // calling setClickable(true) on a new binder does nothing to the view, because the flag
        // starts true.
        if (this.isClickable != clickable) {
            this.isClickable = clickable;
            mView.setClickable(clickable);
        }
    }

    @Override
    public void setLongClickable(boolean longClickable) {
        if (this.isLongClickable != longClickable) {
            this.isLongClickable = longClickable;
            mView.setLongClickable(longClickable);
        }
    }

    @Override
    public boolean isClickable() {
        return isClickable;
    }

    @Override
    public boolean isLongClickable() {
        return isLongClickable;
    }

    /**
     * Linear scan that returns false for a null array. With ids {3, 7} and id 7, it returns true
     * on the second comparison.
     */
    private static boolean containsId(int[] ids, int id) {
        if (ids == null) {
            return false;
        }
        for (int i : ids) {
            if (i == id) {
                return true;
            }
        }
        return false;
    }
}
