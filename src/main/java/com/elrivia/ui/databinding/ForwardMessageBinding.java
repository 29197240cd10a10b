/*
 * Holds typed references to the views of the forward_message layout, which carries a search field,
 * a segment with two buttons and two RecyclerViews, and keeps the click listener bound to it. The
 * static inflate methods build the tree from R.layout.forward_message and bind wraps an existing
 * tree; both return the subclass instance with these fields filled. setClicker is left to the
 * subclass, which stores the listener in mClicker and schedules the two buttons to receive it.
 */
package com.elrivia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.fonts.MyTextView;
import com.elrivia.fonts.My_Button_Text;
import com.elrivia.fonts.My_EditText;
import com.elrivia.ui.R;

public abstract class ForwardMessageBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout LinearSearch;

  @NonNull
  public final MyTextView ScreenHeading;

  @NonNull
  public final My_EditText etSearch;

  @NonNull
  public final My_Button_Text groupsBTN;

  @NonNull
  public final RelativeLayout heading;

  @NonNull
  public final ImageView im;

  @NonNull
  public final RecyclerView rvGroupsList;

  @NonNull
  public final RecyclerView rvUsersList;

  @NonNull
  public final LinearLayout segmentLay;

  @NonNull
  public final Button signOut;

  @NonNull
  public final My_Button_Text usersBTN;

  /**
   * Last listener passed to setClicker; null until set, and getClicker returns it as is.
   */
  @Bindable
  protected View.OnClickListener mClicker;

  /**
   * Each view argument lands in the field of the same name, so callers must pass them in this
   * exact order; _localFieldCount goes to the base class unchanged.
   */
  protected ForwardMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout LinearSearch, MyTextView ScreenHeading, My_EditText etSearch,
      My_Button_Text groupsBTN, RelativeLayout heading, ImageView im, RecyclerView rvGroupsList,
      RecyclerView rvUsersList, LinearLayout segmentLay, Button signOut,
      My_Button_Text usersBTN) {
    super(_bindingComponent, _root, _localFieldCount);
    this.LinearSearch = LinearSearch;
    this.ScreenHeading = ScreenHeading;
    this.etSearch = etSearch;
    this.groupsBTN = groupsBTN;
    this.heading = heading;
    this.im = im;
    this.rvGroupsList = rvGroupsList;
    this.rvUsersList = rvUsersList;
    this.segmentLay = segmentLay;
    this.signOut = signOut;
    this.usersBTN = usersBTN;
  }

  public abstract void setClicker(@Nullable View.OnClickListener clicker);

  @Nullable
  public View.OnClickListener getClicker() {
    return mClicker;
  }

  @NonNull
  public static ForwardMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component from DataBindingUtil and defers to the four-argument
    // overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ForwardMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ForwardMessageBinding>inflateInternal(inflater, R.layout.forward_message, root, attachToRoot, component);
  }

  @NonNull
  public static ForwardMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ForwardMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attachment, so the caller must add the returned root view to a container
    // itself.
    return ViewDataBinding.<ForwardMessageBinding>inflateInternal(inflater, R.layout.forward_message, null, false, component);
  }

  public static ForwardMessageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ForwardMessageBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes the forward_message layout id to the base bind and casts the result to this type.
    return (ForwardMessageBinding)bind(component, view, R.layout.forward_message);
  }
}
