/*
 * Gives typed references to the views of the call_history_to_me layout, so callers reach them
 * without looking views up by id. The static inflate methods create the layout through
 * ViewDataBinding.inflateInternal, and the bind methods wrap a view that is already inflated. Each
 * overload without a component argument passes DataBindingUtil.getDefaultComponent() to its
 * deprecated twin. The protected constructor receives every view already resolved, so a subclass
 * decides how they are found; no bindable variables are declared, so the class carries views only.
 */
package com.elrivia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elrivia.ui.R;
import com.velsavio.widgets.CircleImageView;

public abstract class CallHistoryToMeBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout avatarLayout;

  @NonNull
  public final TextView durationLabel;

  @NonNull
  public final TextView durationValue;

  @NonNull
  public final TextView endLabel;

  @NonNull
  public final TextView endValue;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout leftLayout;

  @NonNull
  public final CircleImageView myImage;

  /**
   * Typed as a RelativeLayout, not an image view, so image calls belong on myImage.
   */
  @NonNull
  public final RelativeLayout myImage2;

  @NonNull
  public final LinearLayout rightLayout;

  @NonNull
  public final TextView startLabel;

  @NonNull
  public final TextView startValue;

  @NonNull
  public final ImageView triangleView;

  /**
   * Each view must arrive in this parameter order, and _localFieldCount is handed to
   * ViewDataBinding as the number of observable fields the subclass watches.
   */
  protected CallHistoryToMeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout avatarLayout, TextView durationLabel, TextView durationValue, TextView endLabel,
      TextView endValue, ImageView icon, LinearLayout leftLayout, CircleImageView myImage,
      RelativeLayout myImage2, LinearLayout rightLayout, TextView startLabel, TextView startValue,
      ImageView triangleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarLayout = avatarLayout;
    this.durationLabel = durationLabel;
    this.durationValue = durationValue;
    this.endLabel = endLabel;
    this.endValue = endValue;
    this.icon = icon;
    this.leftLayout = leftLayout;
    this.myImage = myImage;
    this.myImage2 = myImage2;
    this.rightLayout = rightLayout;
    this.startLabel = startLabel;
    this.startValue = startValue;
    this.triangleView = triangleView;
  }

  @NonNull
  public static CallHistoryToMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters, and a null root supplies none.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallHistoryToMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CallHistoryToMeBinding>inflateInternal(inflater, R.layout.call_history_to_me, root, attachToRoot, component);
  }

  @NonNull
  public static CallHistoryToMeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallHistoryToMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned view is detached and the root element's
    // layout parameters are not applied until a caller adds it to a parent.
    return ViewDataBinding.<CallHistoryToMeBinding>inflateInternal(inflater, R.layout.call_history_to_me, null, false, component);
  }

  public static CallHistoryToMeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CallHistoryToMeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view was inflated from call_history_to_me, so the binding found
    // for it is this type.
    return (CallHistoryToMeBinding)bind(component, view, R.layout.call_history_to_me);
  }
}
