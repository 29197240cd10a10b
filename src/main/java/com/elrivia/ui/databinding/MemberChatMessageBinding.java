/*
 * Gives typed access to the views of the member_chat_message layout and holds one bindable
 * MessageWithLastStatus, whose setter the generated subclass implements. The static inflate and
 * bind factories resolve the layout id and delegate to ViewDataBinding, and the forms without a
 * component use the default component. The constructor stores the views handed to it, leaving the
 * mapping from layout slots to fields to the subclass. Reading the message goes through
 * getMessage, while writing it must go through setMessage so the views get rebound.
 */
package com.elrivia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elrivia.fonts.My_Action_Light;
import com.elrivia.ui.R;
import com.velsavio.domain.model.MessageWithLastStatus;
import com.velsavio.widgets.CircleImageView;

public abstract class MemberChatMessageBinding extends ViewDataBinding {
  @NonNull
  public final My_Action_Light Msg;

  @NonNull
  public final My_Action_Light TimeDate;

  @NonNull
  public final AppCompatTextView autoResponseLabel;

  @NonNull
  public final RelativeLayout chatRl;

  @NonNull
  public final AppCompatCheckBox checkBox;

  @NonNull
  public final View clickCatcher;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final ImageView deliver;

  @NonNull
  public final CircleImageView myImage;

  @NonNull
  public final RelativeLayout myImageLay;

  @NonNull
  public final RelativeLayout myImageRel;

  @NonNull
  public final My_Action_Light nameOfChatter;

  @NonNull
  public final LinearLayout second;

  /**
   * Backing value for getMessage; it stays null until setMessage runs, and with null the subclass
   * writes null texts and hides the auto response label.
   */
  @Bindable
  protected MessageWithLastStatus mMessage;

  /**
   * The views arrive in the field order declared here, which differs from the layout's slot order;
   * the subclass performs the casts that line them up.
   */
  protected MemberChatMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      My_Action_Light Msg, My_Action_Light TimeDate, AppCompatTextView autoResponseLabel,
      RelativeLayout chatRl, AppCompatCheckBox checkBox, View clickCatcher, LinearLayout content,
      ImageView deliver, CircleImageView myImage, RelativeLayout myImageLay,
      RelativeLayout myImageRel, My_Action_Light nameOfChatter, LinearLayout second) {
    super(_bindingComponent, _root, _localFieldCount);
    this.Msg = Msg;
    this.TimeDate = TimeDate;
    this.autoResponseLabel = autoResponseLabel;
    this.chatRl = chatRl;
    this.checkBox = checkBox;
    this.clickCatcher = clickCatcher;
    this.content = content;
    this.deliver = deliver;
    this.myImage = myImage;
    this.myImageLay = myImageLay;
    this.myImageRel = myImageRel;
    this.nameOfChatter = nameOfChatter;
    this.second = second;
  }

  /**
   * The subclass stores the value, marks the binding dirty, notifies property observers and
   * requests a rebind, so the views change only when pending bindings execute, not inside this
   * call.
   */
  public abstract void setMessage(@Nullable MessageWithLastStatus message);

  @Nullable
  public MessageWithLastStatus getMessage() {
    // Returns the last value passed to setMessage, or null if it was never called.
    return mMessage;
  }

  @NonNull
  public static MemberChatMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MemberChatMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The binding is tied to the returned root view whether or not attachToRoot adds it to root.
    return ViewDataBinding.<MemberChatMessageBinding>inflateInternal(
        inflater, R.layout.member_chat_message, root, attachToRoot, component);
  }

  @NonNull
  public static MemberChatMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MemberChatMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller must attach the returned root and any layout params
    // from the XML root are not resolved against a parent.
    return ViewDataBinding.<MemberChatMessageBinding>inflateInternal(
        inflater, R.layout.member_chat_message, null, false, component);
  }

  public static MemberChatMessageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MemberChatMessageBinding bind(@NonNull View view, @Nullable Object component) {
    // DataBindingUtil returns the binding already stored on the view if there is one; otherwise it
    // builds one for member_chat_message.
    return (MemberChatMessageBinding)bind(component, view, R.layout.member_chat_message);
  }
}
