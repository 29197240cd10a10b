/*
 * Holds typed references to the views of the my_chat_message layout, plus the message that feeds
 * them. The static inflate and bind methods create an instance or attach one to an existing view
 * through ViewDataBinding, passing the layout id and a binding component; the default component is
 * used when none is given. The concrete subclass passes the views to the constructor and
 * implements setMessage. Callers inflate or bind first and then call setMessage. getMessage
 * returns whatever was last set, which is null before any call.
 */
package com.elrivia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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

public abstract class MyChatMessageBinding extends ViewDataBinding {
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
  public final My_Action_Light deliver;

  @NonNull
  public final LinearLayout innerLayLL;

  @NonNull
  public final CircleImageView myImage;

  @NonNull
  public final RelativeLayout myImageLay;

  @NonNull
  public final RelativeLayout myImageRel;

  @NonNull
  public final My_Action_Light nameOfChatter;

  @NonNull
  public final ImageButton resendAlertIV;

  @NonNull
  public final LinearLayout second;

  @Bindable
  protected MessageWithLastStatus mMessage;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks. Each view argument is
   * stored once in the public field of the same name, so the subclass must pass the views in
   * exactly this order.
   */
  protected MyChatMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      My_Action_Light Msg, My_Action_Light TimeDate, AppCompatTextView autoResponseLabel,
      RelativeLayout chatRl, AppCompatCheckBox checkBox, View clickCatcher, LinearLayout content,
      My_Action_Light deliver, LinearLayout innerLayLL, CircleImageView myImage,
      RelativeLayout myImageLay, RelativeLayout myImageRel, My_Action_Light nameOfChatter,
      ImageButton resendAlertIV, LinearLayout second) {
    super(_bindingComponent, _root, _localFieldCount);
    this.Msg = Msg;
    this.TimeDate = TimeDate;
    this.autoResponseLabel = autoResponseLabel;
    this.chatRl = chatRl;
    this.checkBox = checkBox;
    this.clickCatcher = clickCatcher;
    this.content = content;
    this.deliver = deliver;
    this.innerLayLL = innerLayLL;
    this.myImage = myImage;
    this.myImageLay = myImageLay;
    this.myImageRel = myImageRel;
    this.nameOfChatter = nameOfChatter;
    this.resendAlertIV = resendAlertIV;
    this.second = second;
  }

  /**
   * The subclass stores the value in mMessage and schedules a rebind. Null is accepted and leaves
   * the bound texts empty.
   */
  public abstract void setMessage(@Nullable MessageWithLastStatus message);

  @Nullable
  public MessageWithLastStatus getMessage() {
    return mMessage;
  }

  @NonNull
  public static MyChatMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil, so app-wide binding adapters apply to this
    // layout.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives a DataBindingComponent instance as type Object.
   * 
   * @deprecated use one of the inflate methods that does not include 'component'
   * parameter.
   */
  @Deprecated
  @NonNull
  public static MyChatMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.my_chat_message and returns the binding for it. The cast
    // holds because that layout's binding is this type or a subclass of it.
    return (MyChatMessageBinding) ViewDataBinding.inflateInternal(inflater, R.layout.my_chat_message, root, attachToRoot, component);
  }

  @NonNull
  public static MyChatMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives a DataBindingComponent instance as type Object.
   * 
   * @deprecated use one of the inflate methods that does not include 'component'
   * parameter.
   */
  @Deprecated
  @NonNull
  public static MyChatMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (MyChatMessageBinding) ViewDataBinding.inflateInternal(inflater, R.layout.my_chat_message, null, false, component);
  }

  @NonNull
  public static MyChatMessageBinding bind(@NonNull View view) {
    // For a view that is already inflated from my_chat_message; the default component is supplied
    // here.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives a DataBindingComponent instance as type Object.
   * 
   * @deprecated use one of the bind methods that does not include 'component'
   * parameter.
   */
  @Deprecated
  @NonNull
  public static MyChatMessageBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id is passed along so the binder knows which binding class to build for this
    // view.
    return (MyChatMessageBinding)bind(component, view, R.layout.my_chat_message);
  }
}
