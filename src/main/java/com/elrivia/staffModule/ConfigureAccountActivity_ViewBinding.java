/*
 * Binds the setup screen's views into the activity's fields and routes taps on Submit and Save to
 * onSubmitClicked and saveAccoutDetail; unbind undoes all of it. Lookups use ButterKnife's
 * required-view helpers, so binding fails at once if the layout lacks one of these ids or the view
 * has the wrong type.
 */
package com.elrivia.staffModule;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrivia.ui.R;

public class ConfigureAccountActivity_ViewBinding implements Unbinder {
  private ConfigureAccountActivity target;

  private View submitView;

  private View saveView;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set.
   */
  public ConfigureAccountActivity_ViewBinding(ConfigureAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ConfigureAccountActivity_ViewBinding(final ConfigureAccountActivity target,
      View source) {
    this.target = target;

    View view;
    target.newPassword = Utils.findRequiredViewAsType(source, R.id.newPassword, "field 'newPassword'", EditText.class);
    target.ConfirmPassword = Utils.findRequiredViewAsType(source, R.id.ConfirmPassword, "field 'ConfirmPassword'", EditText.class);
    target.etpin = Utils.findRequiredViewAsType(source, R.id.etpin, "field 'etpin'", EditText.class);
    target.etpin_confirm = Utils.findRequiredViewAsType(source, R.id.etpin_confirm, "field 'etpin_confirm'", EditText.class);
    target.agree = Utils.findRequiredViewAsType(source, R.id.agree, "field 'agree'", RadioButton.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup1, "field 'radioGroup'", RadioGroup.class);
    // Submit is both a field and a click target, so the view is found once, then cast, and kept in
    // submitView for unbinding.
    view = Utils.findRequiredView(source, R.id.Submit, "field 'Submit' and method 'onSubmitClicked'");
    target.Submit = Utils.castView(view, R.id.Submit, "field 'Submit'", Button.class);
    submitView = view;
    // The debouncing listener drops a second tap that arrives before the first one has been
    // handled, so a quick double tap submits once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSubmitClicked();
      }
    });
    target.txt = Utils.findRequiredViewAsType(source, R.id.txt, "field 'txt'", WebView.class);
    target.agreeLay = Utils.findRequiredViewAsType(source, R.id.agreeLay, "field 'agreeLay'", RelativeLayout.class);
    target.agreementTitle = Utils.findRequiredViewAsType(source, R.id.agreementTitle, "field 'agreementTitle'", TextView.class);
    target.radioTitle = Utils.findRequiredViewAsType(source, R.id.read, "field 'radioTitle'", TextView.class);
    // Save has no field; only its click handler is bound, and the clicked view is passed through.
    view = Utils.findRequiredView(source, R.id.Save, "method 'saveAccoutDetail'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.saveAccoutDetail(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ConfigureAccountActivity target = this.target;
    // Unbinding twice throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newPassword = null;
    target.ConfirmPassword = null;
    target.etpin = null;
    target.etpin_confirm = null;
    target.agree = null;
    target.radioGroup = null;
    target.Submit = null;
    target.txt = null;
    target.agreeLay = null;
    target.agreementTitle = null;
    target.radioTitle = null;

    // Removing the listeners means the views no longer hold references to the activity.
    submitView.setOnClickListener(null);
    submitView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
