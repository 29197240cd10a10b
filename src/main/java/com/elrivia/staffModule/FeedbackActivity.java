/*
 * Lets a signed-in user send a free-text comment, and offers call, support-page and terms links.
 * The Submit button trims the comment into commentStr, and postFeedback sends it in a JSON POST
 * through a Volley queue. The reply's message is shown in a dialog that closes the screen. A
 * failed request is resent once automatically, then the user is asked to retry or leave; the
 * shared count field tells these cases apart. The terms page is preloaded into a WebView and shown
 * by swapping two scroll panes, which the back arrow and the Back button swap back.
 */
package com.elrivia.staffModule;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elrivia.app.ImydApp;
import com.elrivia.app.utils.ConnectionSpinnerHelper;
import com.elrivia.app.utils.DeviceUtils;
import com.elrivia.app.utils.SharedPreferenceUtils;
import com.elrivia.app.utils.abs.AbstractThemeActivity;
import com.elrivia.fonts.CustomLayout;
import com.elrivia.security.ActivitySafeTakeSnapshotService;
import com.elrivia.ui.R;
import com.velsavio.logs.IMLog;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends AbstractThemeActivity implements CustomLayout.Listener, ConnectionSpinnerHelper.ShowConnectingActivity {
    SharedPreferences myPrefs;
    SharedPreferences.Editor prefsEditor;
    String userName;
    ImageView imageViewBack;
    Button buttoSubmit, buttonTerms;
    EditText editTextComment;
    /**
     * commentStr holds the last trimmed comment. getBody reads it when Volley builds the request,
     * so it must be set before postFeedback queues the request.
     */
    String commentStr = "", rememberMe;
    TextView textMail, textCall, Screen_Heading;
    WebView txt;
    ScrollView scrollViewMain, scrollViewWeb;
    String strNumber = "5550100123";
    final int CONN_WAIT_TIME = 90000; // 90 sec
    final int CONN_DATA_WAIT_TIME = 90000;
    private static final String VOLLEY_TAG = "feedback_tag";
    private RequestQueue requestQueue;
    private ImydApp commanInstance;
    CustomLayout customLayout;
    /**
     * Number of failed sends so far. It is only ever incremented, so 0 means no failure yet, and
     * any higher value picks the "Retrying..." text and the timeout dialog.
     */
    private int count = 0;

    @Override
    public void onBackPressed() {
        // While the terms pane is open, Back only returns to the form and hides the back arrow,
        // instead of leaving the activity; the on-screen back arrow runs the same steps.
        if (scrollViewWeb.getVisibility() == View.VISIBLE) {
            scrollViewWeb.setVisibility(View.GONE);
            scrollViewMain.setVisibility(View.VISIBLE);
            Screen_Heading.setText("Feedback");
            imageViewBack.setVisibility(View.GONE);
        } else finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_new);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ActivitySafeTakeSnapshotService.Companion.from(this);
        // The queue belongs to this activity, and its requests are cancelled by tag in onDestroy.
        requestQueue = Volley.newRequestQueue(this);
        commanInstance = (ImydApp) getApplicationContext();
        // Must run before the loadUrl below, because this call is what assigns txt and the other
        // views.
        initilisation();
        myPrefs = SharedPreferenceUtils.getDefault(this);
        prefsEditor = myPrefs.edit();
        userName = commanInstance.getUserName();
        rememberMe = myPrefs.getString("remember_me", "");
        // Loads the terms page as soon as the screen opens, while its pane is still hidden, so the
        // page is ready when Terms is pressed.
        txt.loadUrl(Constants_url.URL + "SERVICES_AGREEMENT.php");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by tag stops Volley from delivering pending feedback responses or errors, so
        // no dialog is raised on this destroyed activity.
        requestQueue.cancelAll(VOLLEY_TAG);
    }

    private void initilisation() {
        customLayout = (CustomLayout) findViewById(R.id.parentLayout);
        customLayout.setListener(this);
        imageViewBack = (ImageView) findViewById(R.id.im);
        buttoSubmit = (Button) findViewById(R.id.buttoSubmit);
        buttonTerms = (Button) findViewById(R.id.buttonTerms);
        editTextComment = (EditText) findViewById(R.id.etfeedback);
        textMail = (TextView) findViewById(R.id.textMail);
        textCall = (TextView) findViewById(R.id.textCall);
        scrollViewMain = (ScrollView) findViewById(R.id.scrollViewMain);
        scrollViewWeb = (ScrollView) findViewById(R.id.scrollViewWeb);
        txt = (WebView) findViewById(R.id.txt);
        Screen_Heading = (TextView) findViewById(R.id.Screen_Heading);

        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scrollViewWeb.getVisibility() == View.VISIBLE) {
                    scrollViewWeb.setVisibility(View.GONE);
                    scrollViewMain.setVisibility(View.VISIBLE);
                    Screen_Heading.setText("Feedback");
                    imageViewBack.setVisibility(View.GONE);
                } else finish();
            }
        });
        // Shows the terms pane in place of the form; the back arrow is visible only while that
        // pane is up.
        buttonTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollViewMain.setVisibility(View.GONE);
                scrollViewWeb.setVisibility(View.VISIBLE);
                imageViewBack.setVisibility(View.VISIBLE);
                Screen_Heading.setText("Terms And Conditions");
            }
        });
        buttoSubmit.setOnClickListener($ -> submit_feedback_Api());
        textCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the call permission granted, ACTION_CALL dials strNumber directly. Without
                // it, the user is sent to the permission screen and nothing is dialled.
                if (DeviceUtils.hasFeaturePermissions(FeedbackActivity.this, DeviceUtils.FeaturePermissions.PHONE_CALL)) {
                    try {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + strNumber));
                        IMLog.e(tag, "textCall::setOnClickListener: need to check permissions before calling");
                        startActivity(callIntent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    startActivity(AllPermissionCheckActivity.createIntent(FeedbackActivity.this, null, DeviceUtils.FeaturePermissions.PHONE_CALL));
                }
            }
        });
        textMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the support page in whichever app handles the https link; a failure to
                    // start it is only logged.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://support.example/index.php?option=com_forme&Itemid=88"));
                    startActivity(i);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    private void submit_feedback_Api() {
        // Trimming makes a comment of only spaces count as empty: "  " becomes "" and gets the
        // toast instead of a request.
        commentStr = editTextComment.getText().toString().trim();
        if (!commentStr.equals(""))
            postFeedback();
        else Toast.makeText(getApplicationContext(), "Please enter some text to send.", Toast.LENGTH_SHORT).show();
    }

    private void postFeedback() {
        ProgressDialog progressDoalog = new ProgressDialog(this);
        // The first attempt shows "Please wait...". After one failure count is 1, so the automatic
        // resend shows "Retrying...". The user cannot cancel the dialog.
        final ProgressDialog dialog = (count != 0) ? ProgressDialog.show(this, "", "Retrying...", true) : ProgressDialog.show(FeedbackActivity.this, "", "Please wait...", true);
        StringRequest postRequest = new StringRequest(Request.Method.POST, Constants_url.URL + "service.php",
                response -> {
                    try {
                        // Reads err-code and message as strings. A reply that is not JSON, or
                        // lacks either field, lands in the catch, and only the progress dialog
                        // closes.
                        JSONObject obj = new JSONObject(response);
                        String err_code = obj.getString("err-code");
                        String msg = obj.getString("message");
                        // Code "1", and any code other than "600", shows the server's message in a
                        // dialog whose only button closes this screen. Code "600" shows nothing
                        // and leaves the form open.
                        if (err_code.equals("1")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(msg).setCancelable(false).setPositiveButton("CONTINUE",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            finish();
                                        }
                                    });
                            builder.show();
                        } else if (err_code.equals("600")) {

                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(msg).setCancelable(false).setPositiveButton("CONTINUE",
                                    (dialog1, id) -> {
                                        dialog1.cancel();
                                        finish();
                                    });
                            builder.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after the try/catch, so the progress dialog closes whatever the reply
                    // held.
                    dialog.dismiss();
                },
                error -> {
                    // On the first failure, count goes from 0 to 1 and submit_feedback_Api resends
                    // the current text at once. From the second failure on, count is 2 or more and
                    // the no-connection dialog appears instead.
                    dialog.dismiss();
                    count++;
                    if (count == 1) {
                        submit_feedback_Api();
                    } else {
                        alertForTimeout();
                    }
                }
        ) {

            @Override
            public byte[] getBody() {
                // The body is a JSON object with method, comment and login_token. The token comes
                // from the default preferences and is "" when none is stored. If building the
                // object throws, an empty body is sent.
                try {
                    JSONObject params = new JSONObject();
                    params.put("method", "feedback");
                    params.put("comment", commentStr);
                    params.put("login_token", SharedPreferenceUtils.getDefault(getApplicationContext()).getString("login_token", ""));
                    return (params.toString().getBytes());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return new byte[0];
            }
        };
        postRequest.setTag(VOLLEY_TAG);
        requestQueue.add(postRequest);
    }

    private void alertForTimeout() {
        // Posts the dialog to the main thread, so it can be shown whichever thread calls this
        // method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackActivity.this);
                builder.setMessage("Cannot detect Internet connection")
                        .setCancelable(false)
                        .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Retry goes back through submit_feedback_Api, so the text is
                                // re-read and checked again before resending.
                                submit_feedback_Api();


                            }
                        }).setNegativeButton("Try Later", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Try Later closes the whole screen, dropping the unsent comment.
                        finish();


                    }
                });
                AlertDialog alertDialog = builder.create();
                // An exception from show() is caught and logged instead of crashing the activity.
                try {
                    alertDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onSoftKeyboardShown(boolean isShowing) {
        // Hides the connection status view while the soft keyboard is up, and shows it again when
        // the keyboard goes away.
        if (isShowing) findViewById(R.id.connectionStatusFragment).setVisibility(View.GONE);
        else findViewById(R.id.connectionStatusFragment).setVisibility(View.VISIBLE);
    }
}
