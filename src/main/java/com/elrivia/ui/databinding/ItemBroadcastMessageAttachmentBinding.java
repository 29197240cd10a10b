/*
 * Connects the broadcast message attachment row layout to code by exposing its file name label and
 * icon as final, non-null fields. It declares no bindable variables, so callers fill the views
 * directly. The inflate overloads create the layout together with its binding, and the bind
 * overloads wrap a view tree already inflated from the same layout.
 */
package com.elrivia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elrivia.ui.R;

public abstract class ItemBroadcastMessageAttachmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView fileName;

  @NonNull
  public final ImageView icon;

  /**
   * The file name comes before the icon; the subclass must pass the views in that order.
   */
  protected ItemBroadcastMessageAttachmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView fileName, ImageView icon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fileName = fileName;
    this.icon = icon;
  }

  @NonNull
  public static ItemBroadcastMessageAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBroadcastMessageAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.item_broadcast_message_attachment under the standard LayoutInflater rules
    // for root and attachToRoot.
    return ViewDataBinding.<ItemBroadcastMessageAttachmentBinding>inflateInternal(inflater, R.layout.item_broadcast_message_attachment, root, attachToRoot, component);
  }

  @NonNull
  public static ItemBroadcastMessageAttachmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBroadcastMessageAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemBroadcastMessageAttachmentBinding>inflateInternal(inflater, R.layout.item_broadcast_message_attachment, null, false, component);
  }

  public static ItemBroadcastMessageAttachmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemBroadcastMessageAttachmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Cast from the base return type; the view must come from the
    // item_broadcast_message_attachment layout.
    return (ItemBroadcastMessageAttachmentBinding)bind(component, view, R.layout.item_broadcast_message_attachment);
  }
}
