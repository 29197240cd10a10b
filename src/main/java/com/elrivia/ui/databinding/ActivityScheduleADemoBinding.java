/*
 * Declares the view handles of the schedule-a-demo layout and the static ways to obtain them. Each
 * inflate overload ends in ViewDataBinding.inflateInternal with R.layout.activity_schedule_a_demo,
 * and each bind overload ends in the base bind with that same id. The shorter forms fill in
 * DataBindingUtil.getDefaultComponent(), and ActivityScheduleADemoBindingImpl finds both buttons
 * and passes them to the protected constructor.
 */
package com.elrivia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.elrivia.ui.R;

/**
 * Holds the views of R.layout.activity_schedule_a_demo: the button that mails a demo request and the one that declines.
 */
public abstract class ActivityScheduleADemoBinding extends ViewDataBinding {
  @NonNull
  public final Button noThanks;

  @NonNull
  public final Button scheduleDemo;

  /**
   * The fields are final, so both buttons must arrive here in the order noThanks then
   * scheduleDemo; the subclass matches this by passing bindings[2] then bindings[1].
   */
  protected ActivityScheduleADemoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button noThanks,
      Button scheduleDemo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.noThanks = noThanks;
    this.scheduleDemo = scheduleDemo;
  }

  /**
   * root and attachToRoot keep their LayoutInflater meaning: with attachToRoot true, the new view
   * is added to root at once.
   */
  @NonNull
  public static ActivityScheduleADemoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityScheduleADemoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityScheduleADemoBinding>inflateInternal(inflater, R.layout.activity_schedule_a_demo, root, attachToRoot, component);
  }

  /**
   * Inflates with a null parent and attachToRoot false, so the caller must add getRoot() to a
   * container itself.
   */
  @NonNull
  public static ActivityScheduleADemoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityScheduleADemoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityScheduleADemoBinding>inflateInternal(inflater, R.layout.activity_schedule_a_demo, null, false, component);
  }

  /**
   * Wraps a view tree that already exists, such as one set by setContentView, instead of inflating
   * a new one.
   */
  public static ActivityScheduleADemoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityScheduleADemoBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityScheduleADemoBinding)bind(component, view, R.layout.activity_schedule_a_demo);
  }
}
