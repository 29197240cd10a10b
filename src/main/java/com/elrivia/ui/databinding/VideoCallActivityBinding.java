/*
 * Holds typed references to the views of the video_call_activity layout, along with the
 * VideoCallActivityViewModel variable. The views include a WebRTC SurfaceViewRenderer with its
 * FrameLayout, the call control buttons, and six nested ItemVideoCallMemberPreviewBinding
 * instances. The protected constructor stores each reference and registers each of the six nested
 * bindings as contained in this one, so their rebind requests are scheduled through this binding.
 * A concrete subclass implements setViewModel, and the static factories either inflate the layout
 * or attach to an existing view.
 */
package com.elrivia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elrivia.app.ui.videoChat.VideoCallActivityViewModel;
import com.elrivia.fonts.MyTextView;
import com.elrivia.ui.R;

import org.webrtc.SurfaceViewRenderer;

public abstract class VideoCallActivityBinding extends ViewDataBinding {
  @NonNull
  public final Button FPS;

  @NonNull
  public final ImageButton btHungUp;

  @NonNull
  public final ImageButton btMicrophone;

  @NonNull
  public final ImageButton btVideo;

  /**
   * This is the WebRTC view type; how video reaches it is handled outside this class.
   */
  @NonNull
  public final SurfaceViewRenderer localRenderer;

  @NonNull
  public final FrameLayout localRendererLayout;

  /**
   * This and the next five fields are bindings of included layouts, not plain views, so their own
   * child views are reached through them.
   */
  @NonNull
  public final ItemVideoCallMemberPreviewBinding previewLayout11;

  @NonNull
  public final ItemVideoCallMemberPreviewBinding previewLayout12;

  @NonNull
  public final ItemVideoCallMemberPreviewBinding previewLayout21;

  @NonNull
  public final ItemVideoCallMemberPreviewBinding previewLayout22;

  @NonNull
  public final ItemVideoCallMemberPreviewBinding previewLayoutPopup1;

  @NonNull
  public final ItemVideoCallMemberPreviewBinding previewLayoutPopup2;

  @NonNull
  public final ImageView previewLayoutSwitch;

  @NonNull
  public final Button quality;

  @NonNull
  public final MyTextView toolBarTitle;

  /**
   * This field is written by the subclass's setViewModel and returned by getViewModel; it stays
   * null until a model is set.
   */
  @Bindable
  protected VideoCallActivityViewModel mViewModel;

  /**
   * The arguments are positional, and a subclass must pass them in exactly this order.
   * _localFieldCount is the number of observable fields that the subclass tracks.
   */
  protected VideoCallActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button FPS, ImageButton btHungUp, ImageButton btMicrophone, ImageButton btVideo,
      SurfaceViewRenderer localRenderer, FrameLayout localRendererLayout,
      ItemVideoCallMemberPreviewBinding previewLayout11,
      ItemVideoCallMemberPreviewBinding previewLayout12,
      ItemVideoCallMemberPreviewBinding previewLayout21,
      ItemVideoCallMemberPreviewBinding previewLayout22,
      ItemVideoCallMemberPreviewBinding previewLayoutPopup1,
      ItemVideoCallMemberPreviewBinding previewLayoutPopup2, ImageView previewLayoutSwitch,
      Button quality, MyTextView toolBarTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.FPS = FPS;
    this.btHungUp = btHungUp;
    this.btMicrophone = btMicrophone;
    this.btVideo = btVideo;
    this.localRenderer = localRenderer;
    this.localRendererLayout = localRendererLayout;
    this.previewLayout11 = previewLayout11;
    // Each nested binding is linked to this one right after it is stored. Without that link, the
    // nested binding would schedule its rebinds on its own instead of together with this screen.
    setContainedBinding(this.previewLayout11);
    this.previewLayout12 = previewLayout12;
    setContainedBinding(this.previewLayout12);
    this.previewLayout21 = previewLayout21;
    setContainedBinding(this.previewLayout21);
    this.previewLayout22 = previewLayout22;
    setContainedBinding(this.previewLayout22);
    this.previewLayoutPopup1 = previewLayoutPopup1;
    setContainedBinding(this.previewLayoutPopup1);
    this.previewLayoutPopup2 = previewLayoutPopup2;
    setContainedBinding(this.previewLayoutPopup2);
    this.previewLayoutSwitch = previewLayoutSwitch;
    this.quality = quality;
    this.toolBarTitle = toolBarTitle;
  }

  /**
   * Implementations are expected to store the value in mViewModel so that getViewModel can return
   * it.
   */
  public abstract void setViewModel(@Nullable VideoCallActivityViewModel viewModel);

  @Nullable
  public VideoCallActivityViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static VideoCallActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // This form uses the default component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VideoCallActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated screen is added to root; otherwise root only
    // supplies layout parameters.
    return ViewDataBinding.<VideoCallActivityBinding>inflateInternal(inflater, R.layout.video_call_activity, root, attachToRoot, component);
  }

  @NonNull
  public static VideoCallActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VideoCallActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false create the screen detached from any parent.
    return ViewDataBinding.<VideoCallActivityBinding>inflateInternal(inflater, R.layout.video_call_activity, null, false, component);
  }

  public static VideoCallActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VideoCallActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must have been inflated from video_call_activity, because the result is cast to
    // this type.
    return (VideoCallActivityBinding)bind(component, view, R.layout.video_call_activity);
  }
}
