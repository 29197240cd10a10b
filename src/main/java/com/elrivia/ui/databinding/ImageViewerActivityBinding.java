/*
 * Declares typed handles for the four views of the image_viewer_activity layout: a back ImageView,
 * a ScaleImageView, a RelativeLayout toolbar and a title TextView. It has no bindable variables.
 * The static inflate and bind overloads all resolve that layout id through ViewDataBinding. The
 * overloads without a component use DataBindingUtil's default component.
 */
package com.elrivia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elrivia.ui.R;
import com.elrivia.ui.ScaleImageView;

public abstract class ImageViewerActivityBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btBack;

  @NonNull
  public final ScaleImageView ivContent;

  @NonNull
  public final RelativeLayout toolbar;

  @NonNull
  public final TextView tvTitle;

  /**
   * Each handle is final and set once here from the slots the subclass casts out of its mapped
   * bindings array.
   */
  protected ImageViewerActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btBack, ScaleImageView ivContent, RelativeLayout toolbar, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btBack = btBack;
    this.ivContent = ivContent;
    this.toolbar = toolbar;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ImageViewerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the new view to root. False only uses root for layout parameters, and
    // root may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ImageViewerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ImageViewerActivityBinding>inflateInternal(inflater, R.layout.image_viewer_activity, root, attachToRoot, component);
  }

  @NonNull
  public static ImageViewerActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ImageViewerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false return a detached view.
    return ViewDataBinding.<ImageViewerActivityBinding>inflateInternal(inflater, R.layout.image_viewer_activity, null, false, component);
  }

  @NonNull
  public static ImageViewerActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ImageViewerActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from image_viewer_activity. The binding found for it is cast to this
    // type.
    return (ImageViewerActivityBinding)bind(component, view, R.layout.image_viewer_activity);
  }
}
