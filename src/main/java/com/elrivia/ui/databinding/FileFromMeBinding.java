/*
 * Holds typed references to the fifteen views of the file_from_me layout and to the one
 * MessageWithLastStatus variable it displays. Every static inflate and bind overload routes to
 * ViewDataBinding with R.layout.file_from_me and returns the concrete subclass. In that subclass,
 * setMessage stores the message and queues a rebind that fills the time and delivery-status texts.
 */
package com.elrivia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elrivia.fonts.My_Action_Light;
import com.elrivia.ui.R;
import com.velsavio.domain.model.MessageWithLastStatus;
import com.velsavio.widgets.CircleImageView;

public abstract class FileFromMeBinding extends ViewDataBinding {
  @NonNull
  public final TextView TimeDate;

  @NonNull
  public final ImageView attImg;

  @NonNull
  public final LinearLayout chatLayRL;

  @NonNull
  public final AppCompatCheckBox checkBox;

  /**
   * clickCatcher is typed as a plain View, so only View methods are available on it without a
   * cast.
   */
  @NonNull
  public final View clickCatcher;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final ImageView deliver;

  @NonNull
  public final My_Action_Light deliverText;

  @NonNull
  public final RelativeLayout item;

  @NonNull
  public final CircleImageView myImage;

  @NonNull
  public final ImageView myImage1;

  @NonNull
  public final RelativeLayout myImage2;

  @NonNull
  public final RelativeLayout relativeLayout1;

  @NonNull
  public final ImageButton resendAlertIV;

  @NonNull
  public final RelativeLayout second;

  /**
   * Holds the last message passed to setMessage and is null until one is set. The views update
   * from it only when the pending bindings run.
   */
  @Bindable
  protected MessageWithLastStatus mMessage;

  /**
   * _localFieldCount is the number of observable fields tracked; the subclass passes 0.
   */
  protected FileFromMeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView TimeDate, ImageView attImg, LinearLayout chatLayRL, AppCompatCheckBox checkBox,
      View clickCatcher, LinearLayout content, ImageView deliver, My_Action_Light deliverText,
      RelativeLayout item, CircleImageView myImage, ImageView myImage1, RelativeLayout myImage2,
      RelativeLayout relativeLayout1, ImageButton resendAlertIV, RelativeLayout second) {
    super(_bindingComponent, _root, _localFieldCount);
    this.TimeDate = TimeDate;
    this.attImg = attImg;
    this.chatLayRL = chatLayRL;
    this.checkBox = checkBox;
    this.clickCatcher = clickCatcher;
    this.content = content;
    this.deliver = deliver;
    this.deliverText = deliverText;
    this.item = item;
    this.myImage = myImage;
    this.myImage1 = myImage1;
    this.myImage2 = myImage2;
    this.relativeLayout1 = relativeLayout1;
    this.resendAlertIV = resendAlertIV;
    this.second = second;
  }

  /**
   * The subclass stores the value in mMessage, which getMessage reads back, and schedules a
   * rebind.
   */
  public abstract void setMessage(@Nullable MessageWithLastStatus message);

  @Nullable
  public MessageWithLastStatus getMessage() {
    return mMessage;
  }

  /**
   * With attachToRoot false, the root only supplies layout parameters; with true, the inflated
   * view is also added to it.
   */
  @NonNull
  public static FileFromMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FileFromMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FileFromMeBinding>inflateInternal(inflater, R.layout.file_from_me, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, using the default binding component.
   */
  @NonNull
  public static FileFromMeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FileFromMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FileFromMeBinding>inflateInternal(inflater, R.layout.file_from_me, null, false, component);
  }

  public static FileFromMeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of a file_from_me layout, because the result is cast to
   * FileFromMeBinding.
   */
  @Deprecated
  public static FileFromMeBinding bind(@NonNull View view, @Nullable Object component) {
    return (FileFromMeBinding)bind(component, view, R.layout.file_from_me);
  }
}
