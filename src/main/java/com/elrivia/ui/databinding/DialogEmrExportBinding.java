/*
 * Holds typed references to the thirteen views of the dialog_emr_export layout. It has no bound
 * data variable, so callers read and write these views directly. Every static inflate and bind
 * overload leads to ViewDataBinding with R.layout.dialog_emr_export, and the overloads without a
 * component argument supply DataBindingUtil's default one.
 */
package com.elrivia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elrivia.ui.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class DialogEmrExportBinding extends ViewDataBinding {
  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final TextView dob;

  @NonNull
  public final TextView dobHeader;

  @NonNull
  public final Button exportBtn;

  @NonNull
  public final ProgressBar exportBtnProgressBar;

  @NonNull
  public final TextView id;

  @NonNull
  public final TextView idHeader;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView nameHeader;

  @NonNull
  public final TextView recordTitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextInputEditText titleInput;

  @NonNull
  public final TextInputLayout titleLayout;

  /**
   * _localFieldCount is the number of observable fields the binding tracks; the subclass passes 0
   * because there is no variable to observe.
   */
  protected DialogEmrExportBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button cancelBtn, TextView dob, TextView dobHeader, Button exportBtn,
      ProgressBar exportBtnProgressBar, TextView id, TextView idHeader, TextView name,
      TextView nameHeader, TextView recordTitle, TextView title, TextInputEditText titleInput,
      TextInputLayout titleLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelBtn = cancelBtn;
    this.dob = dob;
    this.dobHeader = dobHeader;
    this.exportBtn = exportBtn;
    this.exportBtnProgressBar = exportBtnProgressBar;
    this.id = id;
    this.idHeader = idHeader;
    this.name = name;
    this.nameHeader = nameHeader;
    this.recordTitle = recordTitle;
    this.title = title;
    this.titleInput = titleInput;
    this.titleLayout = titleLayout;
  }

  /**
   * With attachToRoot false, the root only supplies layout parameters; with true, the inflated
   * view is also added to it.
   */
  @NonNull
  public static DialogEmrExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogEmrExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogEmrExportBinding>inflateInternal(inflater, R.layout.dialog_emr_export, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so no layout parameters from a container apply.
   */
  @NonNull
  public static DialogEmrExportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogEmrExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogEmrExportBinding>inflateInternal(inflater, R.layout.dialog_emr_export, null, false, component);
  }

  public static DialogEmrExportBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of a dialog_emr_export layout, because the result is cast to
   * DialogEmrExportBinding.
   */
  @Deprecated
  public static DialogEmrExportBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogEmrExportBinding)bind(component, view, R.layout.dialog_emr_export);
  }
}
