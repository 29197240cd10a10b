/*
 * ButterKnife binding for ChangePasswordActivity. The constructor finds each bound view under the
 * given root, casts it, stores it in the activity's fields and attaches the two click handlers;
 * unbind undoes all of this. findRequiredView and its variants fail when an id is missing from the
 * layout, using the description strings to name the field or method involved. Clicks go through
 * DebouncingOnClickListener, which drops rapid repeat clicks.
 */
package com.elrivia.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  private ChangePasswordActivity target;

  private View saveBtnView;
  private View imView;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set when
   * this runs.
   */
  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.saveBtn, "field 'saveBtn' and method 'onSaveBtnClicked'");
    target.saveBtn = Utils.castView(view, R.id.saveBtn, "field 'saveBtn'", Button.class);
    // The raw view is kept so unbind can remove its click listener after the activity field is
    // cleared.
    saveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveBtnClicked(p0);
      }
    });
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.oldPasswordLayout = Utils.findRequiredViewAsType(source, R.id.oldPasswordLayout, "field 'oldPasswordLayout'", TextInputLayout.class);
    target.oldPassword = Utils.findRequiredViewAsType(source, R.id.oldPassword, "field 'oldPassword'", EditText.class);
    target.newPasswordLayout = Utils.findRequiredViewAsType(source, R.id.newPasswordLayout, "field 'newPasswordLayout'", TextInputLayout.class);
    target.newPassword = Utils.findRequiredViewAsType(source, R.id.newPassword, "field 'newPassword'", EditText.class);
    target.confirmPasswordLayout = Utils.findRequiredViewAsType(source, R.id.confirmPasswordLayout, "field 'confirmPasswordLayout'", TextInputLayout.class);
    target.confirmPassword = Utils.findRequiredViewAsType(source, R.id.confirmPassword, "field 'confirmPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.im, "field 'im' and method 'onImageViewClicked'");
    target.im = Utils.castView(view, R.id.im, "field 'im'", ImageView.class);
    // Kept for the same reason as saveBtnView, so unbind can remove the listener.
    imView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChangePasswordActivity target = this.target;
    // Binding can be cleared only once; a second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.saveBtn = null;
    target.root = null;
    target.oldPasswordLayout = null;
    target.oldPassword = null;
    target.newPasswordLayout = null;
    target.newPassword = null;
    target.confirmPasswordLayout = null;
    target.confirmPassword = null;
    target.im = null;

    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
    imView.setOnClickListener(null);
    imView = null;
  }
}
