/*
 * Shows a non-cancelable, untitled dialog over a transparent layout that asks whether to open
 * suggested contacts for the suggestion_id passed in the launching intent. onCreate sets the
 * shared application object's isALertShown flag, and each of the two dialog buttons clears it
 * before the activity ends. Yes forwards suggestion_id to SuggestedContactsActivity. onDestroy
 * dismisses the dialog if it is still showing.
 */
package com.elrivia.staffModule;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elrivia.app.ImydApp;
import com.elrivia.app.utils.abs.AbstractButterKnifeActivity;
import com.elrivia.ui.R;

public class AlertForSuggestiveActivity extends AbstractButterKnifeActivity {

    /**
     * Created in showAlertDevicePIN and also read in onDestroy, where it may still be null.
     */
    Dialog builder;
    ImydApp commanInstance;
    /**
     * The empty default is overwritten in onCreate, and getStringExtra gives null when the extra
     * is absent, which is then forwarded as is.
     */
    String suggestion_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commanInstance = (ImydApp) getApplicationContext();
        // The flag is cleared only by the button handlers, so it stays true if the activity ends
        // any other way.
        commanInstance.isALertShown = true;

        Intent intent = getIntent();
        suggestion_id = intent.getStringExtra("suggestion_id");


        showAlertDevicePIN();
    }

    @Override
    protected void onBeforeSetContentView(final Bundle savedInstanceState) {
        super.onBeforeSetContentView(savedInstanceState);
        // Window features must be requested before content is set, which is why this call sits in
        // this hook.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.transparent;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Dismisses only a dialog that is still on screen, so the dialog window does not outlive
        // its activity.
        if (builder != null && builder.isShowing()) {
            builder.dismiss();
        }
        super.onDestroy();
    }

    // Shows a dialog offering to open the suggested contacts
    private void showAlertDevicePIN() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutView = inflater.inflate(R.layout.alert_for_suggestive, null);
        builder = new Dialog(this);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps do not close the dialog, so only Yes or No ends this
        // activity.
        builder.setCancelable(false);
        builder.setContentView(layoutView);
        // Clears the dialog window's default background so only the inflated layout is drawn.
        builder.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Button yesButton = (Button) layoutView.findViewById(R.id.buttonYes);
        Button NoButton = (Button) layoutView.findViewById(R.id.buttonNo);
        TextView messageTV = (TextView) layoutView.findViewById(R.id.message);
        messageTV.setText("We have found healthcare professionals that you might want to communicate with!");

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commanInstance.isALertShown = false;
                Intent i = new Intent(AlertForSuggestiveActivity.this, SuggestedContactsActivity.class);
                i.putExtra("suggestion_id", suggestion_id);
                startActivity(i);
                // The next activity is started before this one finishes, so the suggestion_id
                // hand-off happens while this activity is still alive.
                builder.dismiss();
                finish();

            }
        });

        NoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commanInstance.isALertShown = false;

                // Here finish() runs before dismiss(); onDestroy's isShowing check keeps the later
                // dismissal from repeating.
                finish();
                builder.dismiss();
            }
        });

        builder.show();

    }

}
