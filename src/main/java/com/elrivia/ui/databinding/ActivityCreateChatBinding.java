/*
 * Typed binding for the activity_create_chat layout: public final references to fifteen views,
 * plus @Bindable fields for the conversation, the option layout visibility and a
 * CreateChatActivity.Presenter. The setters are abstract, so the subclass controls dirty marking
 * and rebinding, while the getters return the stored fields. All inflate and bind overloads
 * resolve to the activity_create_chat layout id, using DataBindingUtil.getDefaultComponent() when
 * no component is given.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.app.ui.createChat.CreateChatActivity;
import com.elrivia.fonts.MyTextView;
import com.elrivia.ui.R;
import com.velsavio.domain.model.Conversation;

public abstract class ActivityCreateChatBinding extends ViewDataBinding {
  @NonNull
  public final Button bAddRecipeint;

  @NonNull
  public final Button bBlockUser;

  @NonNull
  public final Button bProfile;

  @NonNull
  public final ImageButton back;

  /**
   * The subclass shows this view only while the presenter's videoCallSupported value is true.
   */
  @NonNull
  public final ImageView callBtn;

  @NonNull
  public final Button closeChat;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageButton ibAddUser;

  /**
   * The subclass shows or hides this container from mOptionLayoutVisibility, using GONE when it is
   * false or null.
   */
  @NonNull
  public final LinearLayout optionLayout;

  @NonNull
  public final RelativeLayout rlUsersPanel;

  @NonNull
  public final RecyclerView rvContacts;

  /**
   * Declared as a LinearLayout, not a Toolbar widget. The subclass tints its background from the
   * presenter's hasPatientInConversation value.
   */
  @NonNull
  public final LinearLayout toolbar;

  @NonNull
  public final LinearLayout tvChipsMultiAutoComplete;

  @NonNull
  public final MyTextView tvTitle;

  @NonNull
  public final TextView tvTo;

  /**
   * Written only by the subclass setters. A getter returns the last set value, which may not be on
   * screen until the next bind.
   */
  @Bindable
  protected Conversation mConversation;

  @Bindable
  protected Boolean mOptionLayoutVisibility;

  @Bindable
  protected CreateChatActivity.Presenter mPresenter;

  /**
   * The subclass passes 2 as _localFieldCount for the two LiveData values it observes, and takes
   * each view from its mapped bindings array.
   */
  protected ActivityCreateChatBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button bAddRecipeint, Button bBlockUser, Button bProfile,
      ImageButton back, ImageView callBtn, Button closeChat, FrameLayout frameLayout,
      ImageButton ibAddUser, LinearLayout optionLayout, RelativeLayout rlUsersPanel,
      RecyclerView rvContacts, LinearLayout toolbar, LinearLayout tvChipsMultiAutoComplete,
      MyTextView tvTitle, TextView tvTo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bAddRecipeint = bAddRecipeint;
    this.bBlockUser = bBlockUser;
    this.bProfile = bProfile;
    this.back = back;
    this.callBtn = callBtn;
    this.closeChat = closeChat;
    this.frameLayout = frameLayout;
    this.ibAddUser = ibAddUser;
    this.optionLayout = optionLayout;
    this.rlUsersPanel = rlUsersPanel;
    this.rvContacts = rvContacts;
    this.toolbar = toolbar;
    this.tvChipsMultiAutoComplete = tvChipsMultiAutoComplete;
    this.tvTitle = tvTitle;
    this.tvTo = tvTo;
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

  /**
   * In the subclass a new presenter also causes its two LiveData values to be reread and
   * re-registered on the next pass.
   */
  public abstract void setPresenter(@Nullable CreateChatActivity.Presenter presenter);

  @Nullable
  public CreateChatActivity.Presenter getPresenter() {
    return mPresenter;
  }

  @NonNull
  public static ActivityCreateChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot has its LayoutInflater meaning: true adds the layout to root, and false uses
    // root only for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCreateChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCreateChatBinding>inflateInternal(inflater, R.layout.activity_create_chat, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCreateChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCreateChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must place getRoot() itself.
    return ViewDataBinding.<ActivityCreateChatBinding>inflateInternal(inflater, R.layout.activity_create_chat, null, false, component);
  }

  public static ActivityCreateChatBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCreateChatBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view tree inflated from activity_create_chat.
    return (ActivityCreateChatBinding)bind(component, view, R.layout.activity_create_chat);
  }
}
