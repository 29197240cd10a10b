/*
 * Shows another user's profile and lets the signed-in user invite, remove, message, email, phone
 * or video-call them. onCreate takes a target username and user type from intent extras or a deep
 * link, inflates one of three layouts by that type, and hands the username to a
 * ProfileInfoViewModel. That view model's LiveData streams drive a loading dialog, alert dialogs,
 * closing the screen, the photo and the profile fields. The model observer also fills strName,
 * strEmail and strMobile and attaches the button listeners, so Remove, Add Me, email and phone do
 * nothing until the first model arrives. A small Presenter owns the one-to-one Conversation used
 * for video calls; onStart and onStop subscribe to and dispose the call-permission stream, and
 * onDestroy clears the remaining Rx work and dialogs.
 */
package com.elrivia.staffModule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.elrivia.app.DiComponentManager;
import com.elrivia.app.ImydApp;
import com.elrivia.app.conversations.VideoCallManager;
import com.elrivia.app.ui.createChat.CreateChatActivity;
import com.elrivia.app.ui.profileInfo.ProfileInfoViewModel;
import com.elrivia.app.utils.ConnectionSpinnerHelper;
import com.elrivia.app.utils.DeviceUtils;
import com.elrivia.app.utils.SharedPreferenceUtils;
import com.elrivia.app.utils.abs.AbstractThemeActivity;
import com.elrivia.networking.AuthProxyAdapter;
import com.elrivia.security.ActivitySafeTakeSnapshotService;
import com.elrivia.ui.R;
import com.velsavio.domain.funcional.ImydJid;
import com.velsavio.domain.model.Conversation;
import com.velsavio.domain.model.Type;
import com.velsavio.domain.model.contacts.UserType;
import com.velsavio.domain.repository.Repository;
import com.velsavio.logs.IMLog;
import com.velsavio.xmppclient.networking.model.ResponseResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import javax.inject.Inject;

public class ProfileInfoActivity extends AbstractThemeActivity implements ConnectionSpinnerHelper.ShowConnectingActivity {
    private static final String TAG = ProfileInfoActivity.class.getSimpleName();

    /**
     * Static, so every instance shares it: set to 1 just before PractiseType or NetworkClick opens
     * the search screen, and reset to 0 in each onStart.
     */
    public static int FromProfile = 0;

    /**
     * strUserName and userType come from the extras or the deep link; strName, strEmail and
     * strMobile stay empty until the model observer copies them from the first non-null model.
     */
    String strName = "", strUserName = "", strEmail = "", strMobile = "", userType = "", userName, rememberMe;
    Button bADDMe, bSendMeRequest, bRemove;
    TextView tvFirstLastName, tvUserName, tvEmail,
            tvCall, tvJobTitle, tvPractiseTYPE, tvHospital, tvPicNoo;
    ListView listHospital;
    LinearLayout emailNumber;
    private TextView mrnTv;
    private View mrnLayout;
    private TextView dobTv;
    private View dobLayout;
    SharedPreferences myPrefs;
    SharedPreferences.Editor prefsEditor;

    DisplayImageOptions options;
    ImageLoader imageLoader = ImageLoader.getInstance();
    ImydApp commanInstance;

    @Inject protected ImydApp app;

    // For Video Call
    ImageView callBtn , newConversation;
    @Inject VideoCallManager videoCallManager;
    @Inject Repository repository;
    private CompositeDisposable compositeDisposable;
    /**
     * Holds only the call-permission subscription, so onStop can dispose it on its own while
     * compositeDisposable lives until onDestroy.
     */
    private Disposable callAllowedDisposable = null;
    @Inject protected AuthProxyAdapter proxyAdapter;
    private Presenter presenter;
    /**
     * Loading dialog owned by the loading observer; null means none is showing.
     */
    private ProgressDialog dialog;
    // end

    private ProfileInfoViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        compositeDisposable = new CompositeDisposable();

        // Injection runs before anything reads app, videoCallManager, repository or proxyAdapter.
        DiComponentManager.getInstance().buildScreenComponent().inject(this);

        myPrefs = SharedPreferenceUtils.getDefault(this);

        Uri data = getIntent().getData();

        if (getIntent().hasExtra("TypeSearch")) {
            userType = getIntent().getStringExtra("TypeSearch");
            strUserName = getIntent().getStringExtra("to_User_name");
        }

        // Deep-link query values are read after the extras, so a link overrides them. A value
        // missing from the link leaves the earlier one in place.
        if (data != null) {
            String rawUserName = data.getQueryParameter("user_name");
            if (rawUserName != null) {
                strUserName = rawUserName.toLowerCase();
            }
            String rawUserType = data.getQueryParameter("user_type");
            if (rawUserType != null) {
                userType = rawUserType;
            }
        }

        // The layout is chosen case-insensitively from userType: "Patient" gets the layout with
        // MRN and date-of-birth rows, and "Staff" or any other value, including empty, gets a
        // layout with a ScrollView. viewScroll is not set for patients, and the patient branch of
        // the model observer never uses it.
        if (userType.equalsIgnoreCase("Patient")) {
            setContentView(R.layout.patient_profile_info_new);
            mrnLayout = findViewById(R.id.mrnLayout);
            mrnTv = findViewById(R.id.mrn);
            dobLayout = findViewById(R.id.dobLayout);
            dobTv = findViewById(R.id.dob);
        } else if (userType.equalsIgnoreCase("Staff")) {
            setContentView(R.layout.staff_profile_info_new);
            viewScroll = findViewById(R.id.ScrollView);
        } else {
            setContentView(R.layout.physician_profile_info_new);
            viewScroll = findViewById(R.id.ScrollView);
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ActivitySafeTakeSnapshotService.Companion.from(this);

        // The factory receives strUserName, so this must run after the extras and deep link are
        // parsed; a recreated activity gets the existing view model back from the provider.
        viewModel = ViewModelProviders.of(this, new ProfileInfoViewModel.Factory(strUserName)).get(ProfileInfoViewModel.class);

        commanInstance = (ImydApp) getApplicationContext();

        prefsEditor = myPrefs.edit();

        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // Images fall back to the default profile drawable when the URI is empty or loading fails,
        // are cached in memory only, and use a rounded displayer with a corner radius of 0.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.chat_profile_default)
                .showImageOnFail(R.drawable.chat_profile_default)
                .cacheInMemory(true).cacheOnDisk(false).imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(0)).build();

        // Must follow setContentView because it looks up views in whichever layout was just set;
        // it wires callBtn to presenter, which is assigned at the end of onCreate, before the
        // screen can take a click.
        initialise();

        userName = commanInstance.getUserName();
        // remember-me preference
        rememberMe = myPrefs.getString("remember_me", "");

        // The progress dialog is created at most once per loading period: true shows it only if
        // none is open, false dismisses and clears it, and null is ignored.
        viewModel.getLoadingViewModel().observe(this, loading -> {
            if (loading != null) {
                if (loading) {
                    if (dialog == null) {
                        dialog = ProgressDialog.show(this, "", "Please wait..." , true);
                    }
                } else {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            }
        });

        // Any non-null event closes the screen; the value itself is not used.
        viewModel.getFinishSelfLiveData().observe(this, anything -> {
            if (anything != null) {
                finish();
            }
        });

        // Each dialog event becomes a non-cancelable alert whose only button runs the event's
        // callback, so the user must acknowledge it.
        viewModel.getDialogLiveData().observe(this, dialog -> {
            if (dialog != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(dialog.getMessage()).setCancelable(false)
                        .setPositiveButton("CONTINUE", (dialog1, which) -> dialog.getCallback().invoke());
                builder.show();
            }
        });

        // LiveData delivers values only once the activity is at least started, so this first runs
        // after onCreate has returned and presenter is set. Button states: in roster shows only
        // Remove; invited shows a disabled black "Invitation Sent"; otherwise Add Me is enabled.
        // Send Me Request is hidden in all three cases.
        viewModel.getModelLiveData().observe(this, model -> {
            if (model != null) {
                if (model.isInRoster()) {
                    bRemove.setVisibility(View.VISIBLE);
                    bADDMe.setVisibility(View.GONE);
                    bSendMeRequest.setVisibility(View.GONE);
                } else {
                    bRemove.setVisibility(View.GONE);
                    if (model.isInvited()) {
                        bADDMe.setVisibility(View.VISIBLE);
                        bADDMe.setText("Invitation Sent");
                        bADDMe.setTextColor(Color.BLACK);
                        bADDMe.setEnabled(false);
                        bSendMeRequest.setVisibility(View.GONE);
                    } else {
                        bADDMe.setVisibility(View.VISIBLE);
                        bADDMe.setText("Add Me");
                        bADDMe.setEnabled(true);
                        bSendMeRequest.setVisibility(View.GONE);
                    }
                }

                if (model.getType() == UserType.PATIENT) {
                    tvFirstLastName.setText(model.getName());
                    tvCall.setText(model.getPhone());
                    tvEmail.setText(model.getEmail());
                    tvUserName.setText("( " + model.getUsername() + " )");
                    // MRN and date of birth are filled only when the signed-in user is not a
                    // patient; otherwise those views keep their layout text.
                    if (app.isPatient() == false) {
                        mrnTv.setText(model.getMrn());
                        dobTv.setText(model.getDob());
                    }
                } else if (model.getType() == UserType.STAFF) {
                    // For staff, an empty or null designation shows just the name; the name "Ann
                    // Lee" with designation "RN" shows "Ann Lee, RN".
                    if (TextUtils.isEmpty(model.getDesignation())) {
                        tvFirstLastName.setText(model.getName());
                    } else {
                        tvFirstLastName.setText(model.getName() + ", " + model.getDesignation());
                    }

                    if (TextUtils.isEmpty(model.getJobTitle())) {
                        tvJobTitle.setVisibility(View.GONE);
                    } else {
                        tvJobTitle.setText(model.getJobTitle());
                    }
                    tvCall.setText(model.getPhone());
                    tvEmail.setText(model.getEmail());
                    tvHospital.setText(model.getPrimaryHospital() != null ? model.getPrimaryHospital().getName() : "");
                    tvUserName.setText("( " + model.getUsername() + " )");
                    tvPractiseTYPE.setText(model.getPracticeType() != null ? model.getPracticeType().getName() : "");
                    // Other hospitals go into a list inside the ScrollView, so the list is resized
                    // to show every row, and the scroll to the top is posted so that it runs after
                    // the new height is laid out.
                    listHospital.setAdapter(new SearchListAdapter(model.getOtherHospitals()));
                    setListViewHeightBasedOnChildren(listHospital);
                    viewScroll.post(new Runnable() {
                        @Override
                        public void run() {
                            viewScroll.scrollTo(0, 0);
                        }
                    });
                } else {
                    // Unlike the staff branch, only null counts as no designation here, and the
                    // separator is " , " with a space on each side.
                    if (model.getDesignation() == null) {
                        tvFirstLastName.setText(model.getName());
                    } else {
                        tvFirstLastName.setText(model.getName() + " , " + model.getDesignation());
                    }

                    if (TextUtils.isEmpty(model.getJobTitle())) {
                        tvJobTitle.setVisibility(View.GONE);
                    } else {
                        tvJobTitle.setText(model.getJobTitle());
                    }
                    tvCall.setText(model.getPhone());
                    tvEmail.setText(model.getEmail());
                    tvHospital.setText(model.getPrimaryHospital() != null ? model.getPrimaryHospital().getName() : "");
                    tvPractiseTYPE.setText(model.getPracticeType() != null ? model.getPracticeType().getName() : "");
                    tvUserName.setText("( " + model.getUsername() + " )");
                    listHospital.setAdapter(new SearchListAdapter(model.getOtherHospitals()));
                    setListViewHeightBasedOnChildren(listHospital);
                    viewScroll.post(new Runnable() {
                        @Override
                        public void run() {
                            viewScroll.scrollTo(0, 0);
                        }
                    });
                }

                // Keeps the call conversation's display name in step with the loaded profile,
                // since the Presenter was built while strName was still empty.
                presenter.setFirstLastName(model.getName());
                // values used by the remove/invite dialogs and the email/call actions
                strName = model.getName();
                strEmail = model.getEmail();
                strMobile = model.getPhone();

                // When the signed-in user is a patient, the contact block, email and phone are
                // hidden whatever the profile type.
                if (commanInstance.getPatientORPhysician().equalsIgnoreCase("Patient")) {
                    emailNumber.setVisibility(View.GONE);
                    tvEmail.setVisibility(View.GONE);
                    tvCall.setVisibility(View.GONE);
                }

                // Listeners are attached again on every model update; setOnClickListener replaces
                // the earlier one, so each view keeps a single listener.
                addListener();
            }
        });

        viewModel.getPicturePathLiveData().observe(this, picturePath -> {
            if (picturePath != null) {
                userImage.setImageURI(Uri.parse(picturePath));
            }
        });

        presenter = new Presenter(this);
    }

    /**
     * Starts a view-model phase that viewModel.onStop ends, and subscribes to whether an outgoing
     * call to this user is allowed, showing callBtn only while the latest value is true. The
     * subscription is made again on each start and disposed in onStop, so a stopped screen gets no
     * updates. Resetting FromProfile here clears the flag when the user comes back from the search
     * screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        viewModel.onStart();
        callAllowedDisposable = videoCallManager.outgoingCallAllowed(strUserName)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(enabled -> {
                    callBtn.setVisibility(enabled ? View.VISIBLE : View.GONE);
                })
                .subscribe();
        FromProfile = 0;
    }

    @Override
    protected void onStop() {
        super.onStop();
        viewModel.onStop();
        // The null check covers onStop running when no subscription is held.
        if (callAllowedDisposable != null) {
            callAllowedDisposable.dispose();
            callAllowedDisposable = null;
        }
    }

    /**
     * Does nothing while the practice-type text is empty. Otherwise it opens the search screen
     * filtered by the profile's practice-type id, passing null for the other two filters, and sets
     * the patient flag only when the profile is a patient. It reads the current model value
     * directly instead of waiting for an update.
     */
    public void PractiseType(View v) {
        if (!(tvPractiseTYPE.getText().toString().equals(""))) {
            FromProfile = 1;
            ProfileInfoViewModel.Model model = viewModel.getModelLiveData().getValue();
            if (model.getPracticeType() != null) {
                startActivity(SearchAllActivity.createIntent(
                        this,
                        model.getType() == UserType.PATIENT,
                        null,
                        model.getPracticeType().getId(),
                        null));
            } else {
                IMLog.e(TAG, "PractiseType: practice type is null!");
            }
        }
    }

    /**
     * Works like PractiseType, but passes the primary hospital's id as the last argument and null
     * for the practice type.
     */
    public void NetworkClick(View v) {
        if (!(tvHospital.getText().toString().equals(""))) {
            FromProfile = 1;
            ProfileInfoViewModel.Model model = viewModel.getModelLiveData().getValue();
            if (model.getPrimaryHospital() != null) {
                startActivity(SearchAllActivity.createIntent(
                        this,
                        model.getType() == UserType.PATIENT,
                        null,
                        null,
                        model.getPrimaryHospital().getId()));
            } else {
                IMLog.e(TAG, "NetworkClick: hospital is null!");
            }
        }
    }

    /**
     * Opens the chat-creation screen with this profile's username under TO_USER_NAME; it does not
     * depend on the model having loaded.
     */
    public void newConversationFloat(View v) {
        Intent conversationIntent = new Intent(this, CreateChatActivity.class);
        conversationIntent.putExtra("TO_USER_NAME", strUserName);
        startActivity(conversationIntent);
    }

    private void addListener() {

        // Remove asks for confirmation that names the user; only "Yes" in that dialog goes on to
        // the view model.
        bRemove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String conform = "Please confirm if you would like to remove " + strName + "?";
                showAlertWithTwoBtn("Remove", conform);
            }
        });

        // The confirmation wording follows the loaded model's type and falls back to the
        // healthcare-professional text when no model is present.
        bADDMe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserType type;
                if (viewModel.getModelLiveData().getValue() != null) {
                    type = viewModel.getModelLiveData().getValue().getType();
                } else {
                    type = UserType.UNKNOWN;
                }
                if (type == UserType.PATIENT) {
                    showAlert("Do you want to add Patient ?");
                } else if (type == UserType.STAFF) {
                    showAlert("Do you want to add Staff ?");
                } else {
                    showAlert("Do you want to add this Healthcare Professional ?");
                }
            }
        });

        // Opens a mailto: compose screen for strEmail with a placeholder body; any exception, such
        // as no app handling the intent, is printed and ignored.
        tvEmail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent Email = new Intent(Intent.ACTION_SENDTO);
                    Email.setType("text/plain");
                    Email.putExtra(Intent.EXTRA_TEXT, "Please write here your message.");
                    Email.setData(Uri.parse("mailto:" + strEmail));
                    Email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Email);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // ACTION_CALL dials strMobile directly rather than opening the dialer; a failure such as
        // missing call permission is caught and only printed.
        tvCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent call = new Intent(Intent.ACTION_CALL);
                    call.setData(Uri.parse("tel:" + strMobile));
                    IMLog.e(tag, "tvCall::setOnclickListener: need to check permission before call");
                    startActivity(call);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Binds the views by id from whichever layout onCreate set, and routes the call button's click
     * to presenter.onCallClicked.
     */
    private void initialise() {
        callBtn = findViewById(R.id.callBtn);
        callBtn.setOnClickListener((View view) -> {
            presenter.onCallClicked();
        });
        // for conversation of user
        newConversation = findViewById(R.id.newConversation);
        tvFirstLastName = findViewById(R.id.tvFirstLastName);
        tvUserName = findViewById(R.id.tvUserName);
        tvEmail = findViewById(R.id.tvEmail);
        tvCall = findViewById(R.id.tvCall);
        tvJobTitle = findViewById(R.id.tvJobTitle);
        tvPractiseTYPE = findViewById(R.id.tvPractiseTYPE);
        tvHospital = findViewById(R.id.tvHospital);
        emailNumber = findViewById(R.id.emailNumber);
        listHospital = findViewById(R.id.listHospital);
        tvPicNoo = findViewById(R.id.tvPicNo);
        bADDMe = findViewById(R.id.bADDMe);
        bSendMeRequest = findViewById(R.id.bSendMeRequest);
        bRemove = findViewById(R.id.bRemove);
        userImage = findViewById(R.id.imageView1);
    }

    /**
     * Posts a no-connection dialog to the UI thread, so it can be called from any thread. Retry
     * repeats the action named by strFrom: "addStaff" resends the invitation, "remove_user"
     * retries the removal, and "show_Profile" or any other value only closes the dialog. Try Later
     * closes the screen.
     */
    private void alertForTimeout(final String strFrom) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(ProfileInfoActivity.this);
                builder.setMessage("Cannot detect Internet connection")
                        .setCancelable(false)
                        .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                if (!strFrom.equals("show_Profile")) {
                                    if (strFrom.equals("addStaff")) {
                                        add_Request();
                                    } else if (strFrom.equals("remove_user")) {
                                        removeUserApi();
                                    }
                                }
                            }
                        })
                        .setNegativeButton("Try Later", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                finish();
                            }
                        });
                AlertDialog alert = builder.create();
                try {
                    alert.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A single-button alert; its button closes the screen only when the title is exactly "Success"
     * and otherwise just closes the dialog. A failure in show() is printed rather than thrown.
     */
    protected void showAlert(final String title, final String message, String btn) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(btn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if (title.equals("Success")) {
                            finish();
                        }
                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle(title);
        try {
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks connectivity, shows a blocking progress dialog, and sends the pending contact request
     * for strUserName through proxyAdapter, handling the result on the main thread. A result that
     * has not failed shows a success dialog whose CONTINUE closes the screen. A failed result or a
     * stream error dismisses the progress dialog and shows the throwable's message. The
     * subscription sits in compositeDisposable, so it is dropped if the screen is destroyed first.
     */
    private void add_Request() {
        if (DeviceUtils.isInternetConn(this)) {
            ProgressDialog progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
            compositeDisposable.add(proxyAdapter.sendPendingRequest(strUserName)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((ResponseResult result) -> {
                        progressDialog.dismiss();
                        // A failure can arrive either as a flagged ResponseResult carrying a
                        // throwable or as a stream error, and both end in the same error dialog.
                        if (result.isFailed() == false) {
                            IMLog.i(TAG, "sendPendingRequest: success: username=" + strUserName);
                            new AlertDialog.Builder(this)
                                    .setTitle("Success")
                                    .setMessage("Your invitation to connect has been sent. Once " + strName + " accepts your request you will be notified and can then begin messaging.")
                                    .setPositiveButton("CONTINUE", (dialog, which) -> {
                                        dialog.dismiss();
                                        finish();
                                    })
                                    .show();
                        } else {
                            IMLog.e(TAG, "sendPendingRequest: failed=" + result.getThrowable().getMessage() + ", username=" + strUserName);
                            new AlertDialog.Builder(this)
                                    .setTitle("Error")
                                    .setMessage(result.getThrowable().getMessage())
                                    .setPositiveButton("Ok", (dialog, which) -> dialog.dismiss())
                                    .show();
                        }
                    }, e -> {
                        progressDialog.dismiss();
                        IMLog.e(TAG, "sendPendingRequest: failed=" + e.getMessage() + ", username=" + strUserName, e);
                        new AlertDialog.Builder(this)
                                .setTitle("Error")
                                .setMessage(e.getMessage())
                                .setPositiveButton("Ok", (dialog, which) -> dialog.dismiss())
                                .show();
                    }));
        } else {
            showAlert("Internet Connection", "No Internet Connection found, please enable your WIFI connection or reconnection your WIFI.", "OK");
        }
    }

    /**
     * "Yes" is attached as the negative button and "No" as the positive one, which decides where
     * each appears. Yes checks connectivity again before calling add_Request, which checks once
     * more itself; No only closes the dialog.
     */
    protected void showAlert(final String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setCancelable(false)
                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if (DeviceUtils.isInternetConn(getApplicationContext())) {
                            add_Request();
                        } else {
                            showAlert("Internet Connection", "No Internet Connection found, please enable your WIFI connection or reconnection your WIFI.", "OK");
                        }

                    }
                })
                .setPositiveButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.setTitle("Confirmation");
        try {
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same Yes/No arrangement as showAlert(message). When online, Yes removes the user
     * through the view model; when offline it shows a No Connection dialog whose Ok closes the
     * whole screen.
     */
    protected void showAlertWithTwoBtn(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setCancelable(false)
                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if (DeviceUtils.isInternetConn(getApplicationContext())) {
                            removeUserApi();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ProfileInfoActivity.this);
                            builder.setTitle("No Connection");
                            builder.setMessage("No internet connection.")
                                    .setCancelable(false)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            finish();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }
                })
                .setPositiveButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.setTitle(title);
        try {
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //remove user

    private void removeUserApi() {
        // Both the remove confirmation and the timeout retry reach the view model through this one
        // call.
        viewModel.removeUser();
    }


    /**
     * Holds the latest custom one-button dialog so its button listener can dismiss it; each call
     * to showAlertWithOneBtn replaces the reference.
     */
    private Dialog builder;

    /**
     * Builds a title-less, non-cancelable dialog from profile_alert_session_new with a transparent
     * window background and fills in the heading and message. Continue dismisses it for every
     * heading, including "Update Session" and "Update Session Error".
     */
    protected void showAlertWithOneBtn(final String strHeading, final String strMessage) {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the View
        View dialogView = inflater.inflate(
                R.layout.profile_alert_session_new, null);

        builder = new Dialog(this);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setCancelable(false);
        builder.setContentView(dialogView);
        builder.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        //set the view
        Button bCntinue = (Button) dialogView.findViewById(R.id.buttonContinue);
        TextView tvHeading = (TextView) dialogView.findViewById(R.id.tvMessageHeading);
        TextView tvMessage = (TextView) dialogView.findViewById(R.id.tvMessage);

        tvMessage.setText(strMessage);
        tvHeading.setText(strHeading);

        bCntinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (strHeading.equals("Update Session")) {
                    builder.dismiss();
                } else if (strHeading.equals("Update Session Error")) {
                    builder.dismiss();
                } else {
                    builder.dismiss();
                }
            }
        });

        builder.show();
    }


    /**
     * Sizes a ListView to its full content so that every row shows inside the scroll view; it
     * returns early when no adapter is set. Each row is taken from the adapter and measured with
     * an UNSPECIFIED width spec built from the list's current width and an unbounded height. The
     * total adds the last row's height once more, the dividers between rows and 10 px: three 40 px
     * rows with 2 px dividers give 120 + 40 + 4 + 10 = 174.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        View item = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            item = listAdapter.getView(i, item, listView);
            // set layout parameters for the first item
            if (i == 0) {
                item.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            item.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            height = item.getMeasuredHeight();
            totalHeight += item.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        totalHeight = totalHeight + height;
        int dividerHeight = listView.getDividerHeight() * (listAdapter.getCount() - 1);
        params.height = totalHeight + dividerHeight + 10;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Shows each hospital name string in a list_of_hospital_adapter row. getItem and getItemId
     * both return the position rather than the string, and getView inflates a new row on every
     * call instead of reusing convertView.
     */
    class SearchListAdapter extends BaseAdapter {

        LayoutInflater inflater;
        private final List<String> list;

        public SearchListAdapter(List<String> list) {
            this.list = list;
            inflater = LayoutInflater.from(ProfileInfoActivity.this);
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            convertView = inflater.inflate(R.layout.list_of_hospital_adapter, null);

            TextView tvName = convertView.findViewById(R.id.tvName);
            tvName.setText(list.get(position));

            return convertView;
        }
    }

    private ImageView userImage;
    /**
     * Set only for the staff and other layouts, not the patient one.
     */
    ScrollView viewScroll;

    /**
     * Disposing compositeDisposable cancels a pending invitation request so its callbacks no
     * longer reach this activity, and dismissing the loading dialog keeps it from outliving the
     * window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        compositeDisposable.dispose();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Holds the one-to-one Conversation for this profile, built from strUserName's JID and the
     * still-empty strName, which setFirstLastName later updates. onCallClicked starts a video call
     * through videoCallManager and disables callBtn, blocking repeated taps until onResume enables
     * it again.
     */
    private class Presenter {
        private final ProfileInfoActivity activity;
        private Conversation conversation;

        public Presenter(ProfileInfoActivity activity) {
            this.activity = activity;
            conversation =
                    new Conversation(strName, Type.ONE_TO_ONE, ImydJid.Companion.createJid(strUserName, Type.ONE_TO_ONE), null);
        }

        void setFirstLastName(String firstLastName) {
            conversation.setName(firstLastName);
        }

        void onCallClicked() {
            IMLog.i(TAG, "onCallClicked:");
            videoCallManager.makeCall(activity, conversation);
            callBtn.setEnabled(false);
        }
    }

    /**
     * Enables the call button again after onCallClicked disabled it, so it works when the user
     * returns to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        callBtn.setEnabled(true);
    }
}
