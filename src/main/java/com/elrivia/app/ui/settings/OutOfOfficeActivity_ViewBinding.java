/*
 * Binds the twelve views of the out-of-office settings screen to fields of an OutOfOfficeActivity,
 * and later clears them. The one-argument constructor searches the activity's window decor view,
 * while the two-argument one searches any root view it is given. Either way the layout must
 * already be in place before construction. Unbind sets every bound field to null, and it may run
 * only once per binding.
 */
package com.elrivia.app.ui.settings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrivia.ui.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public final class OutOfOfficeActivity_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind can reach the activity; it becomes null after unbind, which marks the
   * binding as used up.
   */
  private OutOfOfficeActivity target;

  public OutOfOfficeActivity_ViewBinding(OutOfOfficeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OutOfOfficeActivity_ViewBinding(OutOfOfficeActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is not in the source tree or the
    // view is not of the stated class. A layout change therefore breaks binding at construction
    // rather than later.
    target.progresBar = Utils.findRequiredViewAsType(source, R.id.progresBar, "field 'progresBar'", ProgressBar.class);
    target.btClose = Utils.findRequiredViewAsType(source, R.id.btClose, "field 'btClose'", ImageButton.class);
    target.cbEnableOOO = Utils.findRequiredViewAsType(source, R.id.cbEnableOOO, "field 'cbEnableOOO'", CheckBox.class);
    target.infoPanel = Utils.findRequiredViewAsType(source, R.id.infoPanel, "field 'infoPanel'", ConstraintLayout.class);
    target.etEndOfOooDate = Utils.findRequiredViewAsType(source, R.id.etEndOfOooDate, "field 'etEndOfOooDate'", EditText.class);
    target.etEndOfOooTime = Utils.findRequiredViewAsType(source, R.id.etEndOfOooTime, "field 'etEndOfOooTime'", EditText.class);
    target.etOOOMessage = Utils.findRequiredViewAsType(source, R.id.etOOOMessage, "field 'etOOOMessage'", EditText.class);
    target.btSave = Utils.findRequiredViewAsType(source, R.id.btSave, "field 'btSave'", MaterialButton.class);
    target.ilOOOMessage = Utils.findRequiredViewAsType(source, R.id.ilOOOMessage, "field 'ilOOOMessage'", TextInputLayout.class);
    target.ilEndOfOooDate = Utils.findRequiredViewAsType(source, R.id.ilEndOfOooDate, "field 'ilEndOfOooDate'", TextInputLayout.class);
    target.ilEndOfOooTime = Utils.findRequiredViewAsType(source, R.id.ilEndOfOooTime, "field 'ilEndOfOooTime'", TextInputLayout.class);
    target.cbSoundEnabled = Utils.findRequiredViewAsType(source, R.id.cbSoundEnabled, "field 'cbSoundEnabled'", CheckBox.class);
  }

  @Override
  public void unbind() {
    OutOfOfficeActivity target = this.target;
    // A second unbind throws instead of setting the fields to null again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progresBar = null;
    target.btClose = null;
    target.cbEnableOOO = null;
    target.infoPanel = null;
    target.etEndOfOooDate = null;
    target.etEndOfOooTime = null;
    target.etOOOMessage = null;
    target.btSave = null;
    target.ilOOOMessage = null;
    target.ilEndOfOooDate = null;
    target.ilEndOfOooTime = null;
    target.cbSoundEnabled = null;
  }
}
