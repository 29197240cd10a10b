/*
 * Holds typed references to the views of the activity_emr_export layout, plus a bindable
 * EmrExportViewModel reference for an EMR export screen with patient search fields and a result
 * card. The static inflate overloads create a new view tree from that layout, and the bind
 * overloads wrap a tree that is already inflated. Every overload that takes no component passes
 * DataBindingUtil.getDefaultComponent() to the overload that does. setViewModel is abstract, so a
 * concrete subclass supplies it.
 */
package com.elrivia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.app.ui.emr.EmrExportViewModel;
import com.elrivia.ui.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class ActivityEmrExportBinding extends ViewDataBinding {
  @NonNull
  public final TextView cardSubTitle;

  @NonNull
  public final TextView cardTitle;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ImageButton closeOpenBtn;

  @NonNull
  public final TextInputEditText dobInput;

  @NonNull
  public final TextInputLayout dobLayout;

  @NonNull
  public final Button exportBtn;

  @NonNull
  public final TextInputEditText firstNameInput;

  @NonNull
  public final TextInputLayout firstNameLayout;

  @NonNull
  public final TextInputEditText idInput;

  @NonNull
  public final TextInputLayout idLayout;

  @NonNull
  public final TextInputEditText lastNameInput;

  @NonNull
  public final TextInputLayout lastNameLayout;

  @NonNull
  public final NestedScrollView nestedView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final CardView resultCardView;

  @NonNull
  public final TextView resultTitle;

  @NonNull
  public final Button searchBtn;

  @NonNull
  public final ProgressBar searchButtonProgressBar;

  @NonNull
  public final Group searchGroup;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final ConstraintLayout toolbar;

  @NonNull
  public final View toolbarBottomLine;

  @Bindable
  protected EmrExportViewModel mViewModel;

  /**
   * Java requires the super call to come first. The binding component, the root view and the local
   * field count go to ViewDataBinding, and each view argument is then stored unchanged in its
   * same-named final field.
   */
  protected ActivityEmrExportBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView cardSubTitle, TextView cardTitle, ImageButton closeButton,
      ImageButton closeOpenBtn, TextInputEditText dobInput, TextInputLayout dobLayout,
      Button exportBtn, TextInputEditText firstNameInput, TextInputLayout firstNameLayout,
      TextInputEditText idInput, TextInputLayout idLayout, TextInputEditText lastNameInput,
      TextInputLayout lastNameLayout, NestedScrollView nestedView, RecyclerView recyclerView,
      CardView resultCardView, TextView resultTitle, Button searchBtn,
      ProgressBar searchButtonProgressBar, Group searchGroup, ImageView searchIcon,
      ConstraintLayout toolbar, View toolbarBottomLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardSubTitle = cardSubTitle;
    this.cardTitle = cardTitle;
    this.closeButton = closeButton;
    this.closeOpenBtn = closeOpenBtn;
    this.dobInput = dobInput;
    this.dobLayout = dobLayout;
    this.exportBtn = exportBtn;
    this.firstNameInput = firstNameInput;
    this.firstNameLayout = firstNameLayout;
    this.idInput = idInput;
    this.idLayout = idLayout;
    this.lastNameInput = lastNameInput;
    this.lastNameLayout = lastNameLayout;
    this.nestedView = nestedView;
    this.recyclerView = recyclerView;
    this.resultCardView = resultCardView;
    this.resultTitle = resultTitle;
    this.searchBtn = searchBtn;
    this.searchButtonProgressBar = searchButtonProgressBar;
    this.searchGroup = searchGroup;
    this.searchIcon = searchIcon;
    this.toolbar = toolbar;
    this.toolbarBottomLine = toolbarBottomLine;
  }

  /**
   * Abstract here, so whether and how the value reaches mViewModel and the layout is decided by
   * the implementing subclass.
   */
  public abstract void setViewModel(@Nullable EmrExportViewModel viewModel);

  @Nullable
  public EmrExportViewModel getViewModel() {
    // Returns null until something assigns mViewModel.
    return mViewModel;
  }

  /**
   * Lets the caller choose the parent. For example, inflate(inflater, parent, false) uses parent
   * to build the root's layout params without adding the root to it.
   */
  @NonNull
  public static ActivityEmrExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEmrExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_emr_export through ViewDataBinding and returns the binding
    // already typed as this class.
    return ViewDataBinding.<ActivityEmrExportBinding>inflateInternal(inflater, R.layout.activity_emr_export, root, attachToRoot, component);
  }

  /**
   * Parentless form for whole-screen use. The root is not attached anywhere, so the caller must
   * add getRoot() itself, for example through setContentView.
   */
  @NonNull
  public static ActivityEmrExportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEmrExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent with attachToRoot false, so the root view comes back detached.
    return ViewDataBinding.<ActivityEmrExportBinding>inflateInternal(inflater, R.layout.activity_emr_export, null, false, component);
  }

  /**
   * Wraps an existing view tree instead of inflating a new one, using the default component.
   */
  public static ActivityEmrExportBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityEmrExportBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from activity_emr_export, since that layout
    // id picks the binding class.
    return (ActivityEmrExportBinding)bind(component, view, R.layout.activity_emr_export);
  }
}
