/*
 * Holds typed references to the views of the file_to_me layout and the message bound to it, and
 * offers static ways to create that binding. The inflate methods build the view tree from
 * R.layout.file_to_me and return its binding, while bind wraps a view tree that already exists.
 * The fields are final and set once in the constructor, which the subclass calls with views it has
 * pulled from the inflated tree. Callers hand a message to setMessage, whose subclass version
 * stores it in mMessage and schedules the views to refresh; getMessage reads it back.
 */
package com.elrivia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

public abstract class FileToMeBinding extends ViewDataBinding {
  @NonNull
  public final TextView TimeDate;

  @NonNull
  public final ImageView attImg;

  @NonNull
  public final AppCompatCheckBox checkBox;

  @NonNull
  public final View clickCatcher;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final ImageView deliver;

  @NonNull
  public final RelativeLayout item;

  @NonNull
  public final RelativeLayout messageView;

  @NonNull
  public final CircleImageView myImage;

  @NonNull
  public final ImageView myImage1;

  @NonNull
  public final RelativeLayout myImage2;

  @NonNull
  public final My_Action_Light nameOfChatter;

  @NonNull
  public final ProgressBar progressBar2;

  @NonNull
  public final RelativeLayout progressLay;

  @NonNull
  public final ImageButton resendAlertIV;

  @NonNull
  public final LinearLayout second;

  @Bindable
  protected MessageWithLastStatus mMessage;

  /**
   * _localFieldCount goes straight to the base class with the root view; each view argument is
   * stored in the field of the same name, so the argument order must match the subclass's super
   * call.
   */
  protected FileToMeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView TimeDate, ImageView attImg, AppCompatCheckBox checkBox, View clickCatcher,
      LinearLayout content, ImageView deliver, RelativeLayout item, RelativeLayout messageView,
      CircleImageView myImage, ImageView myImage1, RelativeLayout myImage2,
      My_Action_Light nameOfChatter, ProgressBar progressBar2, RelativeLayout progressLay,
      ImageButton resendAlertIV, LinearLayout second) {
    super(_bindingComponent, _root, _localFieldCount);
    this.TimeDate = TimeDate;
    this.attImg = attImg;
    this.checkBox = checkBox;
    this.clickCatcher = clickCatcher;
    this.content = content;
    this.deliver = deliver;
    this.item = item;
    this.messageView = messageView;
    this.myImage = myImage;
    this.myImage1 = myImage1;
    this.myImage2 = myImage2;
    this.nameOfChatter = nameOfChatter;
    this.progressBar2 = progressBar2;
    this.progressLay = progressLay;
    this.resendAlertIV = resendAlertIV;
    this.second = second;
  }

  /**
   * Left abstract so the subclass can mark the message dirty and request a rebind as well as
   * storing it.
   */
  public abstract void setMessage(@Nullable MessageWithLastStatus message);

  @Nullable
  public MessageWithLastStatus getMessage() {
    return mMessage;
  }

  @NonNull
  public static FileToMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, so the four-argument overload receives whatever
    // DataBindingUtil has registered as default.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FileToMeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FileToMeBinding>inflateInternal(inflater, R.layout.file_to_me, root, attachToRoot, component);
  }

  @NonNull
  public static FileToMeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FileToMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false for attaching, so the returned root view is not added to any
    // ViewGroup.
    return ViewDataBinding.<FileToMeBinding>inflateInternal(inflater, R.layout.file_to_me, null, false, component);
  }

  public static FileToMeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FileToMeBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base bind which layout the view tree came from, and the result is
    // cast to this type.
    return (FileToMeBinding)bind(component, view, R.layout.file_to_me);
  }
}
