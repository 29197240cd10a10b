/*
 * Connects one inbox row layout to code by exposing each of its views as a final, non-null field
 * and holding the row's bindable variables: a view model plus a name and a text string. The static
 * inflate overloads create the view tree and the binding in one step, and the bind overloads
 * attach a binding to a view tree that was already inflated from the same layout. The subclass in
 * InboxAdapterItemBindingImpl supplies the setters and decides how a new value reaches the views.
 */
package com.elrivia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elrivia.app.ui.inbox.InboxAdapter;
import com.elrivia.fonts.My_Action_Light;
import com.elrivia.ui.R;
import com.velsavio.widgets.CircleImageView;

public abstract class InboxAdapterItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView broadcastThreadIcon;

  @NonNull
  public final CircleImageView broadcastThreadIconBackground;

  @NonNull
  public final TextView btHide;

  @NonNull
  public final TextView btRead;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final My_Action_Light date;

  @NonNull
  public final RelativeLayout defaultLogoSizeBackground;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageButton groupAdditionalIcon;

  @NonNull
  public final My_Action_Light loadingTextView;

  @NonNull
  public final CircleImageView logo;

  @NonNull
  public final My_Action_Light name;

  @NonNull
  public final My_Action_Light properties;

  @NonNull
  public final My_Action_Light text;

  @NonNull
  public final My_Action_Light unreadCount;

  /**
   * Row view model; the getter returns it, and the concrete setter also flags it as changed so the
   * next bind pass copies its values into the views.
   */
  @Bindable
  protected InboxAdapter.ViewModel mVm;

  @Bindable
  protected String mName;

  @Bindable
  protected String mText;

  /**
   * The base class is told how many observable fields it watches. Each view argument is stored in
   * the field of the same name, so callers must pass the views in exactly this order.
   */
  protected InboxAdapterItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView broadcastThreadIcon, CircleImageView broadcastThreadIconBackground,
      TextView btHide, TextView btRead, RelativeLayout contentLayout, My_Action_Light date,
      RelativeLayout defaultLogoSizeBackground, View divider, ImageButton groupAdditionalIcon,
      My_Action_Light loadingTextView, CircleImageView logo, My_Action_Light name,
      My_Action_Light properties, My_Action_Light text, My_Action_Light unreadCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.broadcastThreadIcon = broadcastThreadIcon;
    this.broadcastThreadIconBackground = broadcastThreadIconBackground;
    this.btHide = btHide;
    this.btRead = btRead;
    this.contentLayout = contentLayout;
    this.date = date;
    this.defaultLogoSizeBackground = defaultLogoSizeBackground;
    this.divider = divider;
    this.groupAdditionalIcon = groupAdditionalIcon;
    this.loadingTextView = loadingTextView;
    this.logo = logo;
    this.name = name;
    this.properties = properties;
    this.text = text;
    this.unreadCount = unreadCount;
  }

  /**
   * Implemented by the subclass, which stores the value and schedules a rebind; the getter below
   * only reads the stored field.
   */
  public abstract void setVm(@Nullable InboxAdapter.ViewModel vm);

  @Nullable
  public InboxAdapter.ViewModel getVm() {
    return mVm;
  }

  public abstract void setName(@Nullable String name);

  @Nullable
  public String getName() {
    return mName;
  }

  public abstract void setText(@Nullable String text);

  @Nullable
  public String getText() {
    return mText;
  }

  @NonNull
  public static InboxAdapterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component, so callers that never registered one can still
    // inflate.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static InboxAdapterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.inbox_adapter_item with the standard LayoutInflater rules for root and
    // attachToRoot, then returns the binding created for the new tree.
    return ViewDataBinding.<InboxAdapterItemBinding>inflateInternal(inflater, R.layout.inbox_adapter_item, root, attachToRoot, component);
  }

  @NonNull
  public static InboxAdapterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static InboxAdapterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the layout parameters that a parent would supply are not applied to the
    // row's root view.
    return ViewDataBinding.<InboxAdapterItemBinding>inflateInternal(inflater, R.layout.inbox_adapter_item, null, false, component);
  }

  public static InboxAdapterItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static InboxAdapterItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast because the base bind returns a plain ViewDataBinding. The view must come
    // from the inbox_adapter_item layout.
    return (InboxAdapterItemBinding)bind(component, view, R.layout.inbox_adapter_item);
  }
}
