/*
 * Abstract data-binding class for R.layout.group_chat_activity. The static inflate and bind
 * methods hand the layout id to ViewDataBinding, which builds the concrete subclass and passes the
 * views it finds to the constructor. The constructor stores those views and registers the four
 * included action-row bindings as contained bindings, so binding work on this object reaches them
 * too. The four bindable variables live in protected fields; the subclass's setters write them and
 * the getters here read them back.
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

import com.elrivia.app.ui.chat.GroupChatActivity;
import com.elrivia.fonts.MyTextView;
import com.elrivia.ui.R;
import com.velsavio.domain.model.Conversation;

/**
 * Holds the views of R.layout.group_chat_activity: the toolbar, the options panel with its four
 * included action rows (close, members, leave, delete) and the export button, and the chat
 * container; and its variables conversation, optionLayoutVisibility, emrExportSelected and
 * presenter.
 */
public abstract class GroupChatActivityBinding extends ViewDataBinding {
  /**
   * Included action-row binding, registered with setContainedBinding in the constructor like
   * LeaveGroupLayout, closeChatLayout and membersLayout.
   */
  @NonNull
  public final GroupActionItemBinding DeleteGroupLayout;

  @NonNull
  public final GroupActionItemBinding LeaveGroupLayout;

  @NonNull
  public final Button bBlockUser;

  @NonNull
  public final ImageButton back;

  @NonNull
  public final ImageView callBtn;

  @NonNull
  public final GroupActionItemBinding closeChatLayout;

  @NonNull
  public final View closeLine;

  @NonNull
  public final Button emrExport;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final GroupActionItemBinding membersLayout;

  @NonNull
  public final LinearLayout optionLayout;

  @NonNull
  public final MyTextView title;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Backing field read by getConversation; it stays null until a value is set.
   */
  @Bindable
  protected Conversation mConversation;

  /**
   * Boxed Boolean, so before the setter runs the getter returns null rather than false; the same
   * holds for mEmrExportSelected.
   */
  @Bindable
  protected Boolean mOptionLayoutVisibility;

  @Bindable
  protected Boolean mEmrExportSelected;

  @Bindable
  protected GroupChatActivity.Presenter mPresenter;

  protected GroupChatActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      GroupActionItemBinding DeleteGroupLayout, GroupActionItemBinding LeaveGroupLayout,
      Button bBlockUser, ImageButton back, ImageView callBtn, GroupActionItemBinding closeChatLayout,
      View closeLine, Button emrExport, FrameLayout frameLayout, ImageView ivMore,
      GroupActionItemBinding membersLayout, LinearLayout optionLayout, MyTextView title,
      Toolbar toolbar) {
    // _localFieldCount is the number of observable variables for which ViewDataBinding keeps
    // listener slots.
    super(_bindingComponent, _root, _localFieldCount);
    this.DeleteGroupLayout = DeleteGroupLayout;
    // Makes this binding the container of the included row binding, so pending bindings and the
    // lifecycle owner set on this binding are passed on to it.
    setContainedBinding(this.DeleteGroupLayout);
    this.LeaveGroupLayout = LeaveGroupLayout;
    setContainedBinding(this.LeaveGroupLayout);
    this.bBlockUser = bBlockUser;
    this.back = back;
    this.callBtn = callBtn;
    this.closeChatLayout = closeChatLayout;
    setContainedBinding(this.closeChatLayout);
    this.closeLine = closeLine;
    this.emrExport = emrExport;
    this.frameLayout = frameLayout;
    this.ivMore = ivMore;
    this.membersLayout = membersLayout;
    setContainedBinding(this.membersLayout);
    this.optionLayout = optionLayout;
    this.title = title;
    this.toolbar = toolbar;
  }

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

  public abstract void setPresenter(@Nullable GroupChatActivity.Presenter presenter);

  @Nullable
  public GroupChatActivity.Presenter getPresenter() {
    return mPresenter;
  }

  @NonNull
  public static GroupChatActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component; attachToRoot has the LayoutInflater meaning and adds the
    // inflated root to root when true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupChatActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout id and returns the binding created for it, typed as this
    // class.
    return ViewDataBinding.<GroupChatActivityBinding>inflateInternal(inflater, R.layout.group_chat_activity, root, attachToRoot, component);
  }

  @NonNull
  public static GroupChatActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, root is null and attachToRoot is false, so the returned root view is not
    // attached and gets no parent layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupChatActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GroupChatActivityBinding>inflateInternal(inflater, R.layout.group_chat_activity, null, false, component);
  }

  public static GroupChatActivityBinding bind(@NonNull View view) {
    // view must be the root of an inflated group_chat_activity layout; bind(Object, View, int)
    // builds the binding for that view and the cast returns it as this type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GroupChatActivityBinding bind(@NonNull View view, @Nullable Object component) {
    return (GroupChatActivityBinding)bind(component, view, R.layout.group_chat_activity);
  }
}
