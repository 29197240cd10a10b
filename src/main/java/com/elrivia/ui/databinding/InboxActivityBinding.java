/*
 * Declares typed handles for the nine views of the inbox_activity layout and two bindable
 * variables, an InboxViewModel and a click listener for newConversation. Their setters are left to
 * the implementing subclass. The getters return whatever was last stored, which may be null. The
 * static inflate and bind overloads all end in ViewDataBinding with the inbox_activity layout id.
 * The overloads without a component take DataBindingUtil's default component.
 */
package com.elrivia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.app.ui.inbox.InboxViewModel;
import com.elrivia.fonts.My_EditText;
import com.elrivia.ui.R;

public abstract class InboxActivityBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar dbProgressBar;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final LinearLayout loadingView;

  @NonNull
  public final ImageView newConversation;

  @NonNull
  public final TextView noConversationsFoundView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final My_EditText search;

  @NonNull
  public final LinearLayout searchLinearLayout;

  @NonNull
  public final RelativeLayout toolbar;

  /**
   * Stored by the subclass's setNewConversationClicker, which also sets dirty bit 0x2 and requests
   * a rebind so the listener reaches newConversation.
   */
  @Bindable
  protected View.OnClickListener mNewConversationClicker;

  /**
   * Stored by the subclass's setViewModel. That setter sets no dirty bit and requests no rebind,
   * so storing a new model does not on its own change any view.
   */
  @Bindable
  protected InboxViewModel mViewModel;

  /**
   * The handles are final and filled once here from the subclass's mapped bindings array. The
   * subclass passes 0 for _localFieldCount, matching its onFieldChange, which never reports a
   * change.
   */
  protected InboxActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar dbProgressBar, FrameLayout frameLayout, LinearLayout loadingView,
      ImageView newConversation, TextView noConversationsFoundView, RecyclerView recyclerView,
      My_EditText search, LinearLayout searchLinearLayout, RelativeLayout toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dbProgressBar = dbProgressBar;
    this.frameLayout = frameLayout;
    this.loadingView = loadingView;
    this.newConversation = newConversation;
    this.noConversationsFoundView = noConversationsFoundView;
    this.recyclerView = recyclerView;
    this.search = search;
    this.searchLinearLayout = searchLinearLayout;
    this.toolbar = toolbar;
  }

  public abstract void setNewConversationClicker(@Nullable View.OnClickListener newConversationClicker);

  @Nullable
  public View.OnClickListener getNewConversationClicker() {
    return mNewConversationClicker;
  }

  public abstract void setViewModel(@Nullable InboxViewModel viewModel);

  @Nullable
  public InboxViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static InboxActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the view to root. False only uses root for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static InboxActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<InboxActivityBinding>inflateInternal(inflater, R.layout.inbox_activity, root, attachToRoot, component);
  }

  @NonNull
  public static InboxActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static InboxActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false return a detached view.
    return ViewDataBinding.<InboxActivityBinding>inflateInternal(inflater, R.layout.inbox_activity, null, false, component);
  }

  @NonNull
  public static InboxActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static InboxActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view inflated from inbox_activity and casts the binding found for it to this type.
    return (InboxActivityBinding)bind(component, view, R.layout.inbox_activity);
  }
}
