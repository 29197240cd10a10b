/*
 * Connects the incoming video call screen to code by exposing its answer and decline buttons,
 * caller avatar, title label and caller name as final, non-null fields. It holds one bindable
 * IncomingCallViewModel. The inflate overloads build the layout and its binding together, and the
 * bind overloads attach to an already-inflated tree of the same layout. The subclass implements
 * the setter and the refresh logic.
 */
package com.elrivia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elrivia.app.ui.videoChat.IncomingCallViewModel;
import com.elrivia.ui.R;
import com.google.android.material.button.MaterialButton;
import com.velsavio.widgets.CircleImageView;

public abstract class IncomingVideoCallActivityBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btAnswer;

  @NonNull
  public final MaterialButton btDecline;

  @NonNull
  public final CircleImageView ivAvatar;

  @NonNull
  public final TextView lVideoCall;

  @NonNull
  public final TextView tvUserName;

  /**
   * Read by the decline click handler and by each bind pass. It is set only through setViewModel.
   */
  @Bindable
  protected IncomingCallViewModel mViewModel;

  /**
   * The view arguments are stored in declaration order, so the subclass must pass them in this
   * order.
   */
  protected IncomingVideoCallActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton btAnswer, MaterialButton btDecline,
      CircleImageView ivAvatar, TextView lVideoCall, TextView tvUserName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btAnswer = btAnswer;
    this.btDecline = btDecline;
    this.ivAvatar = ivAvatar;
    this.lVideoCall = lVideoCall;
    this.tvUserName = tvUserName;
  }

  /**
   * The implementation stores the model, flags it as dirty and requests a rebind.
   */
  public abstract void setViewModel(@Nullable IncomingCallViewModel viewModel);

  @Nullable
  public IncomingCallViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static IncomingVideoCallActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncomingVideoCallActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.incoming_video_call_activity under the standard LayoutInflater rules for
    // root and attachToRoot.
    return ViewDataBinding.<IncomingVideoCallActivityBinding>inflateInternal(inflater, R.layout.incoming_video_call_activity, root, attachToRoot, component);
  }

  @NonNull
  public static IncomingVideoCallActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncomingVideoCallActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<IncomingVideoCallActivityBinding>inflateInternal(inflater, R.layout.incoming_video_call_activity, null, false, component);
  }

  public static IncomingVideoCallActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IncomingVideoCallActivityBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast is needed because the base bind returns a plain ViewDataBinding; the view must come
    // from this layout.
    return (IncomingVideoCallActivityBinding)bind(component, view, R.layout.incoming_video_call_activity);
  }
}
