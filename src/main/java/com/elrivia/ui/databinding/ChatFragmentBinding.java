/*
 * Declares the chat list screen's view fields and two bindable values, an items list and a click
 * listener, and leaves both setters to a subclass. The static inflate and bind overloads all end
 * in ViewDataBinding.inflateInternal or bind with the chat_fragment layout, using
 * DataBindingUtil's default component when none is passed.
 */
package com.elrivia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.fonts.My_Button_Text;
import com.elrivia.fonts.My_EditText;
import com.elrivia.ui.R;

import java.util.List;

/**
 * View references are final and set once by the constructor; the subclass supplies them from its
 * mapped bindings array.
 */
public abstract class ChatFragmentBinding extends ViewDataBinding {
  public final ImageButton attachment;

  public final LinearLayout attachmentView;

  public final Button cancelBtn;

  public final AppCompatCheckBox checkBox;

  public final View checkboxBackground;

  public final RelativeLayout composePanel;

  public final My_EditText composeText;

  public final Button exportBtn;

  public final ConstraintLayout exportPanel;

  public final ConstraintLayout footerLayout;

  public final ImageButton imageButton1;

  public final ImageButton imageButton2;

  public final RecyclerView recyclerView;

  public final My_Button_Text send;

  public final TextView tvComposing;

  /**
   * Backing fields for the getters; only the subclass setters write them.
   */
  @Bindable
  protected List mItems;

  @Bindable
  protected View.OnClickListener mClicker;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks;
   * ChatFragmentBindingImpl passes 0.
   */
  protected ChatFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton attachment, LinearLayout attachmentView, Button cancelBtn,
      AppCompatCheckBox checkBox, View checkboxBackground, RelativeLayout composePanel,
      My_EditText composeText, Button exportBtn, ConstraintLayout exportPanel,
      ConstraintLayout footerLayout, ImageButton imageButton1, ImageButton imageButton2,
      RecyclerView recyclerView, My_Button_Text send, TextView tvComposing) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attachment = attachment;
    this.attachmentView = attachmentView;
    this.cancelBtn = cancelBtn;
    this.checkBox = checkBox;
    this.checkboxBackground = checkboxBackground;
    this.composePanel = composePanel;
    this.composeText = composeText;
    this.exportBtn = exportBtn;
    this.exportPanel = exportPanel;
    this.footerLayout = footerLayout;
    this.imageButton1 = imageButton1;
    this.imageButton2 = imageButton2;
    this.recyclerView = recyclerView;
    this.send = send;
    this.tvComposing = tvComposing;
  }

  public abstract void setItems(List items);

  public List getItems() {
    return mItems;
  }

  public abstract void setClicker(View.OnClickListener clicker);

  public View.OnClickListener getClicker() {
    return mClicker;
  }

  /**
   * Overloads without a component pass DataBindingUtil.getDefaultComponent(), so any app-wide
   * component applies.
   */
  public static ChatFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChatFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<ChatFragmentBinding>inflateInternal(inflater, R.layout.chat_fragment, root, attachToRoot, component);
  }

  /**
   * Without a parent the layout is inflated with a null root and attachToRoot false.
   */
  public static ChatFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChatFragmentBinding inflate(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<ChatFragmentBinding>inflateInternal(inflater, R.layout.chat_fragment, null, false, component);
  }

  /**
   * Wraps an already inflated view; the cast assumes the view came from chat_fragment.
   */
  public static ChatFragmentBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChatFragmentBinding bind(View view, Object component) {
    return (ChatFragmentBinding)bind(component, view, R.layout.chat_fragment);
  }
}
