/*
 * Typed binding for the activity_broadcast_messages_chat layout: public final references to seven
 * views, plus four @Bindable variables whose setters a concrete subclass implements. Every inflate
 * and bind overload ends in ViewDataBinding.inflateInternal or bind with that layout id. When no
 * component is passed, DataBindingUtil.getDefaultComponent() is used. The getters only read the
 * protected fields, so anything a setter does beyond storing the value, such as marking views for
 * refresh, is left to the subclass.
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

import com.elrivia.app.ui.chat.BroadcastMessagesChatActivity;
import com.elrivia.fonts.MyTextView;
import com.elrivia.ui.R;
import com.velsavio.domain.model.Conversation;

public abstract class ActivityBroadcastMessagesChatBinding extends ViewDataBinding {
  @NonNull
  public final Button askQuestion;

  @NonNull
  public final LinearLayout askQuestionBackground;

  @NonNull
  public final ImageButton back;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final MyTextView title;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only the subclass setters write these fields, and the getters return them unchanged. A getter
   * therefore reports the last set value even before any rebind has shown it on screen.
   */
  @Bindable
  protected Conversation mConversation;

  @Bindable
  protected Boolean mOptionLayoutVisibility;

  @Bindable
  protected Boolean mEmrExportSelected;

  @Bindable
  protected BroadcastMessagesChatActivity.Presenter mPresenter;

  /**
   * The subclass supplies each view from its mapped bindings array. _localFieldCount tells the
   * base class how many observable fields it may register for change tracking.
   */
  protected ActivityBroadcastMessagesChatBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button askQuestion, LinearLayout askQuestionBackground,
      ImageButton back, FrameLayout frameLayout, ImageView ivMore, MyTextView title,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.askQuestion = askQuestion;
    this.askQuestionBackground = askQuestionBackground;
    this.back = back;
    this.frameLayout = frameLayout;
    this.ivMore = ivMore;
    this.title = title;
    this.toolbar = toolbar;
  }

  /**
   * Abstract so the subclass decides whether setting the conversation also flags views for refresh
   * and schedules a rebind.
   */
  public abstract void setConversation(@Nullable Conversation conversation);

  @Nullable
  public Conversation getConversation() {
    return mConversation;
  }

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

  public abstract void setPresenter(@Nullable BroadcastMessagesChatActivity.Presenter presenter);

  @Nullable
  public BroadcastMessagesChatActivity.Presenter getPresenter() {
    return mPresenter;
  }

  /**
   * With attachToRoot true the inflated layout is added to root. With false, root only supplies
   * layout parameters, as with LayoutInflater.
   */
  @NonNull
  public static ActivityBroadcastMessagesChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBroadcastMessagesChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityBroadcastMessagesChatBinding>inflateInternal(inflater, R.layout.activity_broadcast_messages_chat, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the layout is inflated detached and the caller must add getRoot() to a
   * container.
   */
  @NonNull
  public static ActivityBroadcastMessagesChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBroadcastMessagesChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityBroadcastMessagesChatBinding>inflateInternal(inflater, R.layout.activity_broadcast_messages_chat, null, false, component);
  }

  /**
   * Binds a view tree already inflated from activity_broadcast_messages_chat instead of inflating
   * a new one.
   */
  public static ActivityBroadcastMessagesChatBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBroadcastMessagesChatBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind works from the layout id, so the cast holds only for a view inflated from
    // activity_broadcast_messages_chat.
    return (ActivityBroadcastMessagesChatBinding)bind(component, view, R.layout.activity_broadcast_messages_chat);
  }
}
