/*
 * Base binding for a call-history row: a check box, a click catcher and two nested bindings for
 * the included layouts, plus static factories. inflate and bind resolve to
 * ViewDataBinding.inflateInternal or to the base bind with R.layout.call_history, filling in
 * DataBindingUtil's default component where none is passed. CallHistoryBindingImpl creates the
 * nested bindings and hands everything to the protected constructor.
 */
package com.elrivia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.elrivia.ui.R;

/**
 * Holds the views of R.layout.call_history: the selection check box, the click catcher and the two included call rows (from me, to me).
 */
public abstract class CallHistoryBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatCheckBox checkBox;

  @NonNull
  public final View clickCatcher;

  /**
   * This is the binding of the included call_history_from_me layout, not a view, so its views are
   * reached through it, for example layoutFromMe.startValue.
   */
  @NonNull
  public final CallHistoryFromMeBinding layoutFromMe;

  @NonNull
  public final CallHistoryToMeBinding layoutToMe;

  protected CallHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatCheckBox checkBox,
      View clickCatcher,
      CallHistoryFromMeBinding layoutFromMe,
      CallHistoryToMeBinding layoutToMe) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
    this.clickCatcher = clickCatcher;
    this.layoutFromMe = layoutFromMe;
    // Records this binding as the container of the included one; the subclass relies on this
    // pairing when it forwards invalidation, the lifecycle owner and execution to both includes.
    setContainedBinding(this.layoutFromMe);
    this.layoutToMe = layoutToMe;
    setContainedBinding(this.layoutToMe);
  }

  @NonNull
  public static CallHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CallHistoryBinding>inflateInternal(inflater, R.layout.call_history, root, attachToRoot, component);
  }

  /**
   * Detached inflate with a null parent and attachToRoot false.
   */
  @NonNull
  public static CallHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<CallHistoryBinding>inflateInternal(inflater, R.layout.call_history, null, false, component);
  }

  public static CallHistoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CallHistoryBinding bind(@NonNull View view, @Nullable Object component) {
    return (CallHistoryBinding)bind(component, view, R.layout.call_history);
  }
}
