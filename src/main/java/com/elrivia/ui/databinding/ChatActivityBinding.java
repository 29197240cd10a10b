/*
 * Gives typed access to the chat_activity views and to four bindable variables: a Conversation,
 * two Boolean flags and a ChatActivity.Presenter. Each setter is abstract, so a subclass stores
 * the value in the matching protected field and schedules any rebinding. The getters here only
 * return those fields, so each yields null until its setter has run. Inflating and binding follow
 * the same pattern as the other layout bindings: overloads without a component supply
 * DataBindingUtil.getDefaultComponent() and reach inflateInternal with R.layout.chat_activity.
 */
package com.elrivia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elrivia.app.ui.chat.ChatActivity;
import com.elrivia.fonts.MyTextView;
import com.elrivia.fonts.MyTextView_bold;
import com.elrivia.fonts.My_Action_Light;
import com.elrivia.ui.R;
import com.velsavio.domain.model.Conversation;

public abstract class ChatActivityBinding extends ViewDataBinding {
  @NonNull
  public final Button bAddRecipeint;

  @NonNull
  public final Button bBlockUser;

  @NonNull
  public final Button bProfile;

  @NonNull
  public final ImageButton back;

  @NonNull
  public final ImageView callBtn;

  @NonNull
  public final Button closeChat;

  @NonNull
  public final My_Action_Light dob;

  @NonNull
  public final MyTextView_bold dobTitle;

  @NonNull
  public final Button emrExport;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final My_Action_Light mrn;

  @NonNull
  public final MyTextView_bold mrnTitle;

  @NonNull
  public final LinearLayout optionLayout;

  @NonNull
  public final MyTextView title;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final MyTextView tvDisabledUser;

  @Bindable
  protected Conversation mConversation;

  /**
   * Boxed, so it can be null; a caller that unboxes the getter's result before a value is set gets
   * a NullPointerException.
   */
  @Bindable
  protected Boolean mOptionLayoutVisibility;

  @Bindable
  protected Boolean mEmrExportSelected;

  @Bindable
  protected ChatActivity.Presenter mPresenter;

  /**
   * Subclasses pass each resolved view in this exact parameter order, because the fields are
   * assigned by position. Swapping two views of the same type, such as the My_Action_Light views
   * dob and mrn, would compile but bind the wrong widget.
   */
  protected ChatActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button bAddRecipeint, Button bBlockUser, Button bProfile, ImageButton back, ImageView callBtn,
      Button closeChat, My_Action_Light dob, MyTextView_bold dobTitle, Button emrExport,
      FrameLayout frameLayout, ImageView ivMore, My_Action_Light mrn, MyTextView_bold mrnTitle,
      LinearLayout optionLayout, MyTextView title, Toolbar toolbar, MyTextView tvDisabledUser) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bAddRecipeint = bAddRecipeint;
    this.bBlockUser = bBlockUser;
    this.bProfile = bProfile;
    this.back = back;
    this.callBtn = callBtn;
    this.closeChat = closeChat;
    this.dob = dob;
    this.dobTitle = dobTitle;
    this.emrExport = emrExport;
    this.frameLayout = frameLayout;
    this.ivMore = ivMore;
    this.mrn = mrn;
    this.mrnTitle = mrnTitle;
    this.optionLayout = optionLayout;
    this.title = title;
    this.toolbar = toolbar;
    this.tvDisabledUser = tvDisabledUser;
  }

  /**
   * Abstract so the subclass can record the value and react to it; getConversation only reads the
   * field that the subclass writes.
   */
  public abstract void setConversation(@Nullable Conversation conversation);

  @Nullable
  public Conversation getConversation() {
    return mConversation;
  }

  /**
   * Takes a boxed Boolean, so null reaches the subclass as well as true and false.
   */
  public abstract void setOptionLayoutVisibility(@Nullable Boolean optionLayoutVisibility);

  @Nullable
  public Boolean getOptionLayoutVisibility() {
    return mOptionLayoutVisibility;
  }

  public abstract void setEmrExportSelected(@Nullable Boolean emrExportSelected);

  @Nullable
  public Boolean getEmrExportSelected() {
    return mEmrExportSelected;
  }

  public abstract void setPresenter(@Nullable ChatActivity.Presenter presenter);

  @Nullable
  public ChatActivity.Presenter getPresenter() {
    return mPresenter;
  }

  @NonNull
  public static ChatActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; attachToRoot true adds the inflated view to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChatActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ChatActivityBinding>inflateInternal(inflater, R.layout.chat_activity, root, attachToRoot, component);
  }

  @NonNull
  public static ChatActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChatActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given and attachToRoot is false, so the caller must add the returned root view
    // to a hierarchy itself.
    return ViewDataBinding.<ChatActivityBinding>inflateInternal(inflater, R.layout.chat_activity, null, false, component);
  }

  public static ChatActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChatActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for an inflated chat_activity view; the cast assumes the view came from
    // that layout.
    return (ChatActivityBinding)bind(component, view, R.layout.chat_activity);
  }
}
