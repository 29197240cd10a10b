/*
 * Thirteen public final view handles for the call_history_from_me layout, plus static factories.
 * All inflate paths end in ViewDataBinding.inflateInternal and both bind paths end in the base
 * bind. Each uses R.layout.call_history_from_me and supplies DataBindingUtil's default component
 * when none is given. CallHistoryFromMeBindingImpl finds the views, and CallHistoryBinding holds
 * an instance as layoutFromMe.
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

/**
 * Holds the views of R.layout.call_history_from_me: a call the user started, with its start, end and duration.
 */
public abstract class CallHistoryFromMeBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout avatarLayout;

  /**
   * The start, end and duration texts each come as a separate label view and value view; nothing
   * in this binding writes them, so callers set the text.
   */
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

  /**
   * Declared as CircleImageView; the subclass casts slot 2 to that class, so the layout must use
   * it at R.id.myImage.
   */
  @NonNull
  public final CircleImageView myImage;

  /**
   * Typed RelativeLayout, not an image view, matching the cast of slot 3.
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
   * Parameters follow alphabetical field order, not slot order: avatarLayout is bindings[1],
   * durationLabel bindings[11], durationValue bindings[10], and so on up to triangleView at
   * bindings[4].
   */
  protected CallHistoryFromMeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout avatarLayout,
      TextView durationLabel,
      TextView durationValue,
      TextView endLabel,
      TextView endValue,
      ImageView icon,
      LinearLayout leftLayout,
      CircleImageView myImage,
      RelativeLayout myImage2,
      LinearLayout rightLayout,
      TextView startLabel,
      TextView startValue,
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
  public static CallHistoryFromMeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallHistoryFromMeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CallHistoryFromMeBinding>inflateInternal(inflater, R.layout.call_history_from_me, root, attachToRoot, component);
  }

  /**
   * Detached inflate with a null parent and attachToRoot false; the caller adds getRoot() to a
   * container.
   */
  @NonNull
  public static CallHistoryFromMeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallHistoryFromMeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<CallHistoryFromMeBinding>inflateInternal(inflater, R.layout.call_history_from_me, null, false, component);
  }

  /**
   * Binds a view already inflated from this layout.
   */
  public static CallHistoryFromMeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CallHistoryFromMeBinding bind(@NonNull View view, @Nullable Object component) {
    return (CallHistoryFromMeBinding)bind(component, view, R.layout.call_history_from_me);
  }
}
