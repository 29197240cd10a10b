/*
 * Shows and edits the signed-in user's profile: name, phone and zip for every role, and practice
 * type, job title, designation, network affiliations and a privacy flag for non-patient roles. The
 * view model feeds the screen through LiveData (lookup lists, the profile, security criteria,
 * progress and alert state), and the observers fill adapters, fields and dialogs. Hospital choices
 * come back from UserNetworkActivity through request codes 1 and 2. On save, the fields are
 * checked in a fixed order, copied into the shared myProfile object and passed with the security
 * criteria to the view model.
 */
package com.elrivia.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.lifecycle.ViewModelProviders;

import com.elrivia.app.ui.updateProfile.UpdateProfileViewModel;
import com.elrivia.app.utils.ConnectionSpinnerHelper;
import com.elrivia.app.utils.DeviceUtils;
import com.elrivia.app.utils.RegExUtils;
import com.elrivia.app.utils.SharedPreferenceUtils;
import com.elrivia.app.utils.abs.AbstractThemeActivity;
import com.elrivia.fonts.CustomLayout;
import com.elrivia.networking.CoUserSecurityCriteria;
import com.elrivia.security.ActivitySafeTakeSnapshotService;
import com.elrivia.staffModule.UserNetworkActivity;
import com.velsavio.domain.model.Contact;
import com.velsavio.domain.model.Designation;
import com.velsavio.domain.model.Hospital;
import com.velsavio.domain.model.JobTitle;
import com.velsavio.domain.model.PracticeType;
import com.velsavio.logs.IMLog;
import com.velsavio.utils.EditTextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements CustomLayout.Listener so that keyboard show and hide events from the root layout
 * reach onSoftKeyboardShown.
 */
public class UpdateProfileActivity extends AbstractThemeActivity implements CustomLayout.Listener, ConnectionSpinnerHelper.ShowConnectingActivity {
    EditText firstName, lastNamePhy, phone, zip;
    public AutoCompleteTextView edPracticeType, JobAuto, DesignationAuto;
    CustomLayout customLayout;
    ToggleButton privacy;
    /**
     * Holds the affiliation choices shared by bindViews, onActivityResult and updateProfile: at
     * most one primary hospital plus a list of secondary ones.
     */
    Hospital primaryHospital;
    ArrayList<Hospital> secondaryHospitals = new ArrayList<Hospital>();
    String userName;
    Intent act;
    ProgressDialog dialog;
    EditText seq_question, seq_awnser;
    Button bhospitalPrimary, bhospitalSecondary;
    ImageView saveDetail;
    LinearLayout linearAssistantName, linearPracticeType, linearPrimaryAffiliation, linearDesignation, linearJob;
    View viewlinearPracticeType, ViewPrimaryAffiliation, ViewSecondaryAffiliation, viewlinearJob,
            viewlinearDesignation, viewlinearPhonePractise;
    RelativeLayout linearPrivacy;

    /**
     * Checked after the phone regex, so a number the regex accepts is still rejected when it
     * exceeds 15 characters.
     */
    private static final int MAX_PHONE_CHARACTER_LENGTH = 15;
    /**
     * Built once in initialize and reused: shown and cancelled by the view model's
     * showing-progress LiveData, and it cannot be dismissed by the user.
     */
    private AlertDialog progressDialog;
    private UpdateProfileViewModel updateProfileViewModel;
    /**
     * Set by the profile observer. The suggestion listeners and the is*Allowed checks write their
     * picks into it, and updateProfile sends it.
     */
    private Contact myProfile;
    /**
     * Replaced by each security LiveData emission. The privacy toggle writes into it, and it goes
     * to the view model together with the profile on save.
     */
    private CoUserSecurityCriteria userSecurityCriteria;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personel_info_new);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ActivitySafeTakeSnapshotService.Companion.from(this);

        // ViewModelProviders.of(this) scopes the view model to this activity, so its LiveData
        // outlives view re-creation.
        updateProfileViewModel = ViewModelProviders.of(this).get(UpdateProfileViewModel.class);
        userName = updateProfileViewModel.app.getUserName();

        // initialize must run first because addListener attaches click handlers to buttons that
        // initialize looks up.
        initialize();
        addListener();

    }

    private void initialize() {
        privacy = findViewById(R.id.privacy);
        linearPrivacy = findViewById(R.id.linearPrivacy);
        linearAssistantName = findViewById(R.id.linearAssistantName);
        ViewSecondaryAffiliation = findViewById(R.id.ViewSecondaryAffiliation);
        linearPracticeType = findViewById(R.id.linearPracticeType);
        linearPrimaryAffiliation = findViewById(R.id.linearPrimaryAffiliation);
        linearDesignation = findViewById(R.id.linearDesignation);
        linearJob = findViewById(R.id.linearJob);
        viewlinearPracticeType = findViewById(R.id.viewlinearPracticeType);
        ViewPrimaryAffiliation = findViewById(R.id.ViewPrimaryAffiliation);
        viewlinearJob = findViewById(R.id.viewlinearJob);
        viewlinearDesignation = findViewById(R.id.viewlinearDesignation);
        viewlinearPhonePractise = findViewById(R.id.viewlinearPhonePractise);
        customLayout = findViewById(R.id.parentLayout);
        // Routes keyboard visibility changes from the root layout to onSoftKeyboardShown.
        customLayout.setListener(this);
        firstName = findViewById(R.id.firstName);
        firstName.setFilters(EditTextUtils.getRestrictEmojisInputFilters());
        lastNamePhy = findViewById(R.id.LastName);
        lastNamePhy.setFilters(EditTextUtils.getRestrictEmojisInputFilters());
        edPracticeType = findViewById(R.id.PracticeType);
        JobAuto = findViewById(R.id.JobAuto);
        JobAuto.setFilters(EditTextUtils.getRestrictEmojisInputFilters());
        DesignationAuto = findViewById(R.id.DesignationAuto);
        DesignationAuto.setFilters(EditTextUtils.getRestrictEmojisInputFilters());
        // A threshold of 1 makes the dropdown suggest matches as soon as one character is typed.
        edPracticeType.setThreshold(1);
        edPracticeType.setFilters(EditTextUtils.getRestrictEmojisInputFilters());
        JobAuto.setThreshold(1);//will start working from first character
        DesignationAuto.setThreshold(1);
        seq_awnser = findViewById(R.id.seq_awnser);
        seq_question = findViewById(R.id.seq_question);
        bhospitalPrimary = findViewById(R.id.bhospitalPrimary);
        bhospitalSecondary = findViewById(R.id.bhospitalSecondary);
        zip = findViewById(R.id.zip);
        phone = findViewById(R.id.Phone);
        saveDetail = findViewById(R.id.save);

        // Picking a suggestion stores that domain object directly. Typed text is matched again by
        // the is*Allowed checks at save time, so a later edit after a pick still counts.
        DesignationAuto.setOnItemClickListener((parent, view, position, id) -> {
            Object selectedItem = parent.getItemAtPosition(position);
            if (selectedItem instanceof Designation) {
                Designation selectedDesignation = (Designation) selectedItem;
                myProfile.setDesignation(selectedDesignation);
            }
        });
        edPracticeType.setOnItemClickListener((parent, view, position, id) -> {
            Object selectedItem = parent.getItemAtPosition(position);
            if (selectedItem instanceof PracticeType) {
                PracticeType practiceType = (PracticeType) selectedItem;
                myProfile.setPracticeType(practiceType);
            }

        });
        JobAuto.setOnItemClickListener((parent, view, position, id) -> {
            Object selectedItem = parent.getItemAtPosition(position);
            if (selectedItem instanceof JobTitle) {
                JobTitle selectedJobTitle = (JobTitle) selectedItem;
                myProfile.setJobTitle(selectedJobTitle);
            }

        });

        // Writes the toggle state straight into the current security criteria, which updateProfile
        // later sends as is.
        privacy.setOnCheckedChangeListener((buttonView, isChecked) -> {
            IMLog.d(tag, "privacy: onChecked=" + isChecked);
            userSecurityCriteria.setPrivacyEnabled(isChecked);

        });

        Window window = this.getWindow();
        // Keeps the soft keyboard hidden when the screen opens, even though it holds text fields.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The role string "Patient" hides every physician-only row and divider. The else branch
        // leaves linearPrivacy and ViewSecondaryAffiliation at their layout visibility.
        if (updateProfileViewModel.app.getPatientORPhysician().equals("Patient")) {
            linearAssistantName.setVisibility(View.GONE);
            linearPracticeType.setVisibility(View.GONE);
            linearPrimaryAffiliation.setVisibility(View.GONE);
            viewlinearPracticeType.setVisibility(View.GONE);
            ViewPrimaryAffiliation.setVisibility(View.GONE);
            ViewSecondaryAffiliation.setVisibility(View.GONE);
            viewlinearDesignation.setVisibility(View.GONE);
            viewlinearJob.setVisibility(View.GONE);
            linearDesignation.setVisibility(View.GONE);
            linearJob.setVisibility(View.GONE);
            linearPrivacy.setVisibility(View.GONE);
        } else {
            linearAssistantName.setVisibility(View.VISIBLE);
            linearPracticeType.setVisibility(View.VISIBLE);
            linearPrimaryAffiliation.setVisibility(View.VISIBLE);
            viewlinearPracticeType.setVisibility(View.VISIBLE);
            ViewPrimaryAffiliation.setVisibility(View.VISIBLE);
            viewlinearDesignation.setVisibility(View.VISIBLE);
            viewlinearJob.setVisibility(View.VISIBLE);
            linearDesignation.setVisibility(View.VISIBLE);
            linearJob.setVisibility(View.VISIBLE);
        }
        // The admin flag is read after the role branch, so for admins it overrides that branch:
        // the assistant row and secondary divider are hidden and the primary network button is
        // disabled.
        SharedPreferences prefs = SharedPreferenceUtils.getDefault(this);
        boolean isAdmin = prefs.getBoolean("isAdmin", false);

        if (isAdmin) {
            linearAssistantName.setVisibility(View.GONE);
            ViewSecondaryAffiliation.setVisibility(View.GONE);
            bhospitalPrimary.setEnabled(false);

        }

        // Each emission builds a fresh adapter from the list. A null emission keeps whatever
        // adapter was set before.
        updateProfileViewModel.getDesignationLiveData().observe(this, designations -> {
            if (designations != null) {

                ArrayAdapter<Designation> designationAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, designations);

                DesignationAuto.setAdapter(designationAdapter);
            }
        });

        updateProfileViewModel.getJobTitlesLiveData().observe(this, jobTitles -> {
            if (jobTitles != null) {

                ArrayAdapter<JobTitle> jobTitleAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, jobTitles);

                JobAuto.setAdapter(jobTitleAdapter);
            }
        });

        updateProfileViewModel.getPracticeTypesLiveData().observe(this, practiceTypes -> {
            if (practiceTypes != null) {

                ArrayAdapter<PracticeType> practiceTypeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, practiceTypes);

                edPracticeType.setAdapter(practiceTypeAdapter);
            }
        });

        // Each profile emission replaces the shared myProfile and refills the form through
        // bindViews.
        updateProfileViewModel.getMyProfileLiveData().observe(this, myProfile -> {
            this.myProfile = myProfile;
            bindViews();
        });

        // The toggle is checked only when criteria are present and privacy is enabled; null
        // criteria leave it unchecked.
        updateProfileViewModel.getSecurityLiveData().observe(this, criteria -> {
            this.userSecurityCriteria = criteria;
            if (criteria != null && criteria.getPrivacyEnabled()) {
                privacy.setChecked(true);
            } else {
                privacy.setChecked(false);
            }
        });

        progressDialog = new AlertDialog.Builder(UpdateProfileActivity.this)
                .setMessage("Please wait...")
                .setCancelable(false)
                .create();
        // A null or false value cancels the dialog, so only an explicit true shows it.
        updateProfileViewModel.getShowingProgressLiveData().observe(this, show -> {
            if (show != null && show) {
                progressDialog.show();
            } else {
                progressDialog.cancel();
            }
        });

        updateProfileViewModel.getShowingInternetConnectionAlertLiveData().observe(this, show -> {
            if (show != null && show) {
                showAlertWithOneBtn("Internet Connection", "No Internet Connection found, please enable your WIFI connection or reconnection your WIFI.");
            }
        });

        // Null or empty messages are ignored, so only a real error text opens the non-cancelable
        // error dialog.
        updateProfileViewModel.getShowingAlertLiveData().observe(this, message -> {
            if (!TextUtils.isEmpty(message)) {
                showAlert("Error", message, "Continue", (dialog, which) -> dialog.dismiss());
            }
        });
    }

    /**
     * Builds a non-cancelable dialog whose only button runs the given listener. The title argument
     * only decides whether a heading is set at all.
     */
    protected void showAlert(String title, String message, String buttonTitle, DialogInterface.OnClickListener onBtnOKClickListener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setPositiveButton(buttonTitle, onBtnOKClickListener)
                .setMessage(message);

        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle("Message");
        }

        dialog.show();
    }

    public void addListener() {
        bhospitalPrimary.setOnClickListener(view -> {

            Intent intent = new Intent(UpdateProfileActivity.this, UserNetworkActivity.class);
            // Selection "1" with request code 1 opens the picker for the primary network. The
            // current primary is wrapped in an ArrayList so it travels as a serializable extra.
            intent.putExtra("selection", "1");
            if (primaryHospital != null) {
                intent.putExtra("arrayListAlready", new ArrayList<>(Collections.singletonList(primaryHospital)));
            }

            startActivityForResult(intent, 1);
        });

        bhospitalSecondary.setOnClickListener(view -> {

            Intent intent = new Intent(UpdateProfileActivity.this, UserNetworkActivity.class);
            // Selection "2" with request code 2 opens the picker for secondary networks,
            // pre-filled with the current list when it is not empty.
            intent.putExtra("selection", "2");
            if (!secondaryHospitals.isEmpty()) {
                intent.putExtra("arrayListAlready", secondaryHospitals);
            }

            startActivityForResult(intent, 2);
        });

        saveDetail.setOnClickListener(view -> checkAndSaveProfile());
    }

    /**
     * Returns true as soon as the zip text fits one pattern. For example, "12345-6789" fails
     * "#####" on length and then matches "#####-####". A NullPointerException while reading the
     * text counts as invalid.
     */
    private boolean isZipCodeValid() {
        String[] zipCodePatterns = new String[]{"#####", "#####-####", "##### ####", "#########"};
        try {
            for (String pattern : zipCodePatterns) {
                if (checkAgainstPattern(zip.getText().toString(), pattern)) return true;
            }
        } catch (NullPointerException e) {
            return false;
        }
        return false;
    }

    /**
     * Lengths must be equal first, so charAt never runs past the text. A '#' in the pattern
     * demands a digit, and any other pattern character must match literally. For example, "12345
     * 678" has the nine characters "#########" needs but fails on the space at index 5.
     * Character.isDigit also accepts non-ASCII Unicode digits.
     */
    private static boolean checkAgainstPattern(CharSequence text, CharSequence pattern) {
        if (text.length() != pattern.length()) return false;
        for (int i = 0; i < pattern.length(); i++) {
            char z = text.charAt(i);
            switch (pattern.charAt(i)) {
                case '#':
                    if (!Character.isDigit(z)) return false;
                    break;
                default:
                    if (z != pattern.charAt(i)) return false;
                    break;
            }
        }
        return true;
    }

    /**
     * Empty text stores a blank JobTitle. Otherwise an exact, case-sensitive name match reuses the
     * list entry, and unmatched text becomes a new JobTitle built from null and that text. Every
     * path returns true.
     */
    private boolean isJobTitleAllowed() {
        String enteredJobTitle = JobAuto.getText().toString();
        if (enteredJobTitle.isEmpty()) {
            myProfile.setJobTitle(new JobTitle());
            return true;
        }
        List<JobTitle> allowedJobTitles = updateProfileViewModel.getJobTitlesLiveData().getValue();
        JobTitle selectedJobTitle = null;
        for (JobTitle jobTitle : allowedJobTitles) {
            if (jobTitle.getName().equals(enteredJobTitle)) {
                selectedJobTitle = jobTitle;
                break;
            }
        }
        if (selectedJobTitle == null) {
            selectedJobTitle = new JobTitle(null, enteredJobTitle);
        }
        myProfile.setJobTitle(selectedJobTitle);
        return true;
    }

    /**
     * Same rule as the job title check: empty gives a blank Designation, an exact name match
     * reuses the list entry, free text becomes a new Designation from null and the text, and every
     * path returns true.
     */
    private boolean isDesignationAllowed() {
        String enteredDesignation = DesignationAuto.getText().toString();
        if (enteredDesignation.isEmpty()) {
            myProfile.setDesignation(new Designation());
            return true;
        }
        List<Designation> allowedDesignations = updateProfileViewModel.getDesignationLiveData().getValue();
        Designation selectedDesignation = null;
        for (Designation designation : allowedDesignations) {
            if (designation.getName().equals(enteredDesignation)) {
                selectedDesignation = designation;
                break;
            }
        }
        if (selectedDesignation == null) {
            selectedDesignation = new Designation(null, enteredDesignation);
        }
        myProfile.setDesignation(selectedDesignation);
        return true;
    }

    /**
     * Unlike job title and designation, practice type must match a list entry by exact name. Free
     * text stores null and returns false, which blocks the save. Trimmed-empty text is rejected
     * earlier in checkAndSaveProfile, so the empty branch is not reached from there.
     */
    private boolean isPracticeTypeAllowed() {
        String enteredPracticeType = edPracticeType.getText().toString();
        if (enteredPracticeType.isEmpty()) {
            myProfile.setPracticeType(new PracticeType());
            return true;
        }
        List<PracticeType> allowedPracticeTypes = updateProfileViewModel.getPracticeTypesLiveData().getValue();
        PracticeType selectedPracticeType = null;
        for (PracticeType practiceType : allowedPracticeTypes) {
            if (practiceType.getName().equals(enteredPracticeType)) {
                selectedPracticeType = practiceType;
                break;
            }
        }
        // Null is written to the profile before returning false, so a failed match also clears any
        // earlier pick.
        myProfile.setPracticeType(selectedPracticeType);
        if (selectedPracticeType == null) {
            IMLog.e(tag, "isPracticeTypeAllowed: allowed list is null! Not allowed");
        }
        return selectedPracticeType != null;
    }

    /**
     * Runs the checks in order, and the first failure shows a toast and stops. Patients skip the
     * role-specific checks. For other roles, the job title and designation checks write into
     * myProfile before the practice type check, so those writes persist even when practice type
     * then fails.
     */
    private void checkAndSaveProfile() {
        if (DeviceUtils.isInternetConn(getApplicationContext())) {
            if (firstName.getText().toString().trim().equals("")) {
                Toast.makeText(UpdateProfileActivity.this, "Please Enter your First Name", Toast.LENGTH_SHORT).show();
            } else if (lastNamePhy.getText().toString().trim().equals("")) {
                Toast.makeText(UpdateProfileActivity.this, "Please Enter your Last Name", Toast.LENGTH_SHORT).show();
            } else if (zip.getText().toString().trim().equals("")) {
                Toast.makeText(UpdateProfileActivity.this, "Please Enter your Zip Code", Toast.LENGTH_SHORT).show();
            } else if (!isZipCodeValid()) {
                Toast.makeText(UpdateProfileActivity.this, "Please Enter valid Zip Code", Toast.LENGTH_LONG).show();
            } else if (phone.getText().toString().trim().equals("")) {
                Toast.makeText(UpdateProfileActivity.this, "Please Enter your Phone Number", Toast.LENGTH_SHORT).show();
            } else if (!RegExUtils.isPhoneValid(phone.getText().toString())) {
                Toast.makeText(UpdateProfileActivity.this, "Please Enter valid Phone Number", Toast.LENGTH_LONG).show();
            } else if (phone.getText().toString().length() > MAX_PHONE_CHARACTER_LENGTH) {
                Toast.makeText(UpdateProfileActivity.this, "Please Enter valid Phone Number. It shouldn't be wider than 15 characters", Toast.LENGTH_LONG).show();
            } else if (updateProfileViewModel.app.getPatientORPhysician().equals("Patient")) {
                updateProfile();
            } else {
                if (edPracticeType.getText().toString().trim().equals("")) {
                    Toast.makeText(UpdateProfileActivity.this, "Please Enter your Practise Type", Toast.LENGTH_SHORT).show();
                } else if (bhospitalPrimary.getText().toString().trim().equals("")) {
                    Toast.makeText(UpdateProfileActivity.this, "Please Enter your Primary Network", Toast.LENGTH_SHORT).show();
                } else if (!isJobTitleAllowed()) {
                    Toast.makeText(UpdateProfileActivity.this, "Please Select Job Title from available options", Toast.LENGTH_LONG).show();
                } else if (!isDesignationAllowed()) {
                    Toast.makeText(UpdateProfileActivity.this, "Please Select Designation from available options", Toast.LENGTH_LONG).show();
                } else if (!isPracticeTypeAllowed()) {
                    Toast.makeText(UpdateProfileActivity.this, "Please Select Practice Type from available options", Toast.LENGTH_LONG).show();
                } else {
                    updateProfile();
                }
            }
        } else {
            showAlertWithOneBtn("Internet Connection", "No Internet Connection found, please enable your WIFI connection or reconnection your WIFI.");
        }
    }

    /**
     * Copies the trimmed form fields into myProfile and then replaces its hospital list with a new
     * empty one, so patients always send no affiliations.
     */
    private void updateProfile() {
        myProfile.setFirstName(firstName.getText().toString().trim());
        myProfile.setLastName(lastNamePhy.getText().toString().trim());
        myProfile.setPhone(phone.getText().toString().trim());
        myProfile.setZip(zip.getText().toString().trim());
        myProfile.setHospitals(new ArrayList<>());
        String patientORPhysician = updateProfileViewModel.app.getPatientORPhysician();
        // Only Physician and Staff roles attach affiliations: the primary first, then the
        // secondaries in their current order.
        if (patientORPhysician.equals("Physician") || patientORPhysician.equals("Staff")) {
            if (myProfile.getHospitals() == null) {
                myProfile.setHospitals(new ArrayList<Hospital>());
            }
            if (primaryHospital != null) {
                myProfile.getHospitals().add(primaryHospital);
            }
            if (!secondaryHospitals.isEmpty()) {
                myProfile.getHospitals().addAll(secondaryHospitals);
            }
        }

        // The completion callback returns null because the callback type expects a return value.
        // On success, the dialog's button finishes the activity.
        updateProfileViewModel.updateProfile(myProfile, userSecurityCriteria, () -> {
            showAlert(null, "Your profile was successfully updated.", "CONTINUE", (dialog, which) -> finish());
            return null;
        });
    }

    /**
     * The OK button finishes this screen and opens SettingActivity only when Title is "Success";
     * any other title just closes the dialog. alert.setTitle replaces the builder's title, so the
     * heading reads Message either way.
     */
    public void showAlertWithOneBtn(String Title, String message) {
        try {
            // Any exception from dismissing the earlier progress dialog field, including it never
            // having been assigned, is printed and ignored so the alert still shows.
            dialog.dismiss();
        } catch (Exception E) {

            E.printStackTrace();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Title)
                .setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)

                .setPositiveButton("OK", (dialog, id) -> {
                    if (Title.equals("Success")) {
                        dialog.cancel();
                        finish();
                        act = new Intent(UpdateProfileActivity.this, SettingActivity.class);
                        startActivity(act);
                    }
                });


        AlertDialog alert = builder.create();
        alert.setTitle("Message");
        try {
            // Failures from show are printed instead of thrown, so a failed alert does not end the
            // activity.
            alert.show();
        } catch (Exception E) {

            E.printStackTrace();
        }

    }

    /**
     * Back finishes this screen and explicitly starts SettingActivity. The method returns false
     * for every key, including back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                act = new Intent(this, SettingActivity.class);
                startActivity(act);
                break;
        }
        return false;
    }

    // ======== code which have to implement to show connection status established or not bar ==============
    @Override
    public void onSoftKeyboardShown(boolean isShowing) {
        // Hides the connection status bar while the keyboard is up and shows it again when the
        // keyboard closes.
        View connStatusView = findViewById(R.id.connectionStatusFragment);
        connStatusView.setVisibility(isShowing ? View.GONE : View.VISIBLE);
    }

    /**
     * Only RESULT_OK results are read, and the picker returns its choice as a serializable list
     * under "selected". For code 1, the primary is reset and then set to the first entry, so
     * picking two hospitals keeps only the first. For code 2, the secondary list is replaced
     * wholesale.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            List<Hospital> selectedHospitals = (ArrayList<Hospital>) data.getSerializableExtra("selected");
            if (requestCode == 1) {
                primaryHospital = null;
                bhospitalPrimary.setText("");
                if (!selectedHospitals.isEmpty()) {
                    primaryHospital = selectedHospitals.get(0);
                    bhospitalPrimary.setText(primaryHospital.getName());
                }
            } else if (requestCode == 2) {
                secondaryHospitals.clear();
                secondaryHospitals.addAll(selectedHospitals);
                bhospitalSecondary.setText(updateProfileViewModel.joinHospitalNames(secondaryHospitals));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Lookup fields are filled only when the profile has a value, so a null entry leaves the
     * field's current text. Hospitals are split by their primary flag: a later primary replaces an
     * earlier one, and each non-primary is appended to the secondary list.
     */
    private void bindViews() {
        if (myProfile.getPracticeType() != null) {
            edPracticeType.setText(myProfile.getPracticeType().getName());
        }
        if (myProfile.getJobTitle() != null) {
            JobAuto.setText(myProfile.getJobTitle().getName());
        }
        if (myProfile.getDesignation() != null) {
            DesignationAuto.setText(myProfile.getDesignation().getName());
        }
        zip.setText(myProfile.getZip());
        firstName.setText(myProfile.getFirstName());
        lastNamePhy.setText(myProfile.getLastName());
        phone.setText(myProfile.getPhone());

        if (myProfile.getHospitals() != null) {
            for (Hospital hospital : myProfile.getHospitals()) {
                if (hospital.getPrimary()) {
                    primaryHospital = hospital;
                } else {
                    secondaryHospitals.add(hospital);
                }
            }
            if (!secondaryHospitals.isEmpty()) {
                bhospitalSecondary.setText(updateProfileViewModel.joinHospitalNames(secondaryHospitals));
            }
            if (primaryHospital != null) {
                bhospitalPrimary.setText(primaryHospital.getName());
            }
        }
    }

}
