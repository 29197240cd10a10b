/*
 * Exposes the views of the item_video_call_member_preview layout as typed final fields and
 * supplies static factories that either inflate that layout or wrap an already inflated view. The
 * inflate overloads without a component pass the default data binding component on to the
 * deprecated overloads. Those overloads hand the layout id to ViewDataBinding.inflateInternal, and
 * bind does the same through ViewDataBinding.bind. The constructor only stores the views it
 * receives, so the concrete subclass decides which layout view fills each field.
 */
package com.elrivia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elrivia.ui.R;
import com.velsavio.widgets.CircleImageView;

import org.webrtc.SurfaceViewRenderer;

/**
 * No binding variables are declared, so callers only read the view fields; the factories below
 * return the generated subclass typed as this class.
 */
public abstract class ItemVideoCallMemberPreviewBinding extends ViewDataBinding {
  @NonNull
  public final View avatarBackground;

  @NonNull
  public final View avatarFilledForeground;

  @NonNull
  public final TextView initials;

  @NonNull
  public final CircleImageView ivAvatar;

  @NonNull
  public final ImageView pinIcon;

  @NonNull
  public final ConstraintLayout previewLayout;

  @NonNull
  public final SurfaceViewRenderer renderer;

  @NonNull
  public final FrameLayout rendererLayout;

  protected ItemVideoCallMemberPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View avatarBackground, View avatarFilledForeground, TextView initials,
      CircleImageView ivAvatar, ImageView pinIcon, ConstraintLayout previewLayout,
      SurfaceViewRenderer renderer, FrameLayout rendererLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarBackground = avatarBackground;
    this.avatarFilledForeground = avatarFilledForeground;
    this.initials = initials;
    this.ivAvatar = ivAvatar;
    this.pinIcon = pinIcon;
    this.previewLayout = previewLayout;
    this.renderer = renderer;
    this.rendererLayout = rendererLayout;
  }

  @NonNull
  public static ItemVideoCallMemberPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot follows LayoutInflater rules: true adds the inflated view to root, while false
    // uses root only to resolve layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemVideoCallMemberPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemVideoCallMemberPreviewBinding>inflateInternal(
        inflater, R.layout.item_video_call_member_preview, root, attachToRoot, component);
  }

  @NonNull
  public static ItemVideoCallMemberPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemVideoCallMemberPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false mean the view is inflated detached and without parent layout params,
    // so the caller must add it to a parent itself.
    return ViewDataBinding.<ItemVideoCallMemberPreviewBinding>inflateInternal(
        inflater, R.layout.item_video_call_member_preview, null, false, component);
  }

  public static ItemVideoCallMemberPreviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemVideoCallMemberPreviewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when the view is the root of item_video_call_member_preview, since the
    // layout id passed here selects which binding is created.
    return (ItemVideoCallMemberPreviewBinding)bind(component, view, R.layout.item_video_call_member_preview);
  }
}
