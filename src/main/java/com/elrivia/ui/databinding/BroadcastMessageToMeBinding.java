/*
 * Base binding for the broadcast-message layout: six public final view handles and the static
 * factories that produce them. The inflate overloads lead into ViewDataBinding.inflateInternal
 * with R.layout.broadcast_message_to_me, and bind leads into the base bind with that id. Both
 * supply DataBindingUtil's default component when none is given, and
 * BroadcastMessageToMeBindingImpl looks the six views up and passes them to the protected
 * constructor.
 */
package com.elrivia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.elrivia.ui.R;

/**
 * Holds the views of R.layout.broadcast_message_to_me: subject, head image, text, the attachment rows and the time stamp.
 */
public abstract class BroadcastMessageToMeBinding extends ViewDataBinding {
  /**
   * A container; nothing in this binding adds children to it, so callers fill it themselves.
   */
  @NonNull
  public final LinearLayout attachments;

  /**
   * Typed as a plain View, so the cast in the subclass accepts any view class at that id.
   */
  @NonNull
  public final View attachmentsTopDivider;

  @NonNull
  public final ImageView headImage;

  @NonNull
  public final TextView subject;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView timestamp;

  /**
   * Parameters follow alphabetical order of the field names, not slot order, and the subclass
   * matches it: attachments gets bindings[5], attachmentsTopDivider bindings[4], headImage
   * bindings[2], subject bindings[1], text bindings[3] and timestamp bindings[6].
   */
  protected BroadcastMessageToMeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout attachments,
      View attachmentsTopDivider,
      ImageView headImage,
      TextView subject,
      TextView text,
      TextView timestamp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attachments = attachments;
    this.attachmentsTopDivider = attachmentsTopDivider;
    this.headImage = headImage;
    this.subject = subject;
    this.text = text;
    this.timestamp = timestamp;
  }

  @NonNull
  public static BroadcastMessageToMeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BroadcastMessageToMeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BroadcastMessageToMeBinding>inflateInternal(inflater, R.layout.broadcast_message_to_me, root, attachToRoot, component);
  }

  /**
   * Detached inflate with a null parent and attachToRoot false, so the caller places getRoot()
   * itself.
   */
  @NonNull
  public static BroadcastMessageToMeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BroadcastMessageToMeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<BroadcastMessageToMeBinding>inflateInternal(inflater, R.layout.broadcast_message_to_me, null, false, component);
  }

  /**
   * Binds a view tree already inflated from this layout rather than creating one.
   */
  public static BroadcastMessageToMeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BroadcastMessageToMeBinding bind(@NonNull View view, @Nullable Object component) {
    return (BroadcastMessageToMeBinding)bind(component, view, R.layout.broadcast_message_to_me);
  }
}
