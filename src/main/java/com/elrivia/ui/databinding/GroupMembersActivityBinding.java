/*
 * Holds one final field for each view of the group_members_activity layout, all filled once by the
 * constructor, so screens reach views without lookups. Static factories either inflate that layout
 * or bind a view already inflated from it, and return this type. The overloads without a component
 * pass DataBindingUtil's default component to the deprecated overloads that take one as Object,
 * which do the actual work.
 */
package com.elrivia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.fonts.CustomLayout;
import com.elrivia.fonts.MyTextView;
import com.elrivia.fonts.My_Action_Light;
import com.elrivia.ui.R;

public abstract class GroupMembersActivityBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton back;

  @NonNull
  public final EditText etAddMembers;

  @NonNull
  public final RelativeLayout heading;

  @NonNull
  public final MyTextView headingName;

  @NonNull
  public final CustomLayout parentLayout;

  @NonNull
  public final ProgressBar progressBar1;

  @NonNull
  public final RecyclerView rvContacts;

  @NonNull
  public final RecyclerView rvMembers;

  @NonNull
  public final RelativeLayout searchPanel;

  @NonNull
  public final RelativeLayout statusPanel;

  @NonNull
  public final ImageButton tick;

  @NonNull
  public final My_Action_Light tvSecure;

  /**
   * _localFieldCount tells the base class how many observed slots a subclass uses; the views are
   * stored exactly as passed, in this parameter order.
   */
  protected GroupMembersActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton back, EditText etAddMembers, RelativeLayout heading, MyTextView headingName,
      CustomLayout parentLayout, ProgressBar progressBar1, RecyclerView rvContacts,
      RecyclerView rvMembers, RelativeLayout searchPanel, RelativeLayout statusPanel,
      ImageButton tick, My_Action_Light tvSecure) {
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
    this.etAddMembers = etAddMembers;
    this.heading = heading;
    this.headingName = headingName;
    this.parentLayout = parentLayout;
    this.progressBar1 = progressBar1;
    this.rvContacts = rvContacts;
    this.rvMembers = rvMembers;
    this.searchPanel = searchPanel;
    this.statusPanel = statusPanel;
    this.tick = tick;
    this.tvSecure = tvSecure;
  }

  /**
   * attachToRoot decides whether the inflated layout is added to root; root also supplies layout
   * parameters for the new views.
   */
  @NonNull
  public static GroupMembersActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.group_members_activity, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static GroupMembersActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates group_members_activity and returns the binding made for it, typed
    // by the generic argument.
    return ViewDataBinding.<GroupMembersActivityBinding>inflateInternal(inflater, R.layout.group_members_activity, root, attachToRoot, component);
  }

  @NonNull
  public static GroupMembersActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.group_members_activity, null, false, component)
   */
  @NonNull
  @Deprecated
  public static GroupMembersActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, leaving the caller to add the root view to a
    // hierarchy.
    return ViewDataBinding.<GroupMembersActivityBinding>inflateInternal(inflater, R.layout.group_members_activity, null, false, component);
  }

  public static GroupMembersActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static GroupMembersActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from group_members_activity, since bind is given that layout id and the
    // result is cast to this type.
    return (GroupMembersActivityBinding)bind(component, view, R.layout.group_members_activity);
  }
}
