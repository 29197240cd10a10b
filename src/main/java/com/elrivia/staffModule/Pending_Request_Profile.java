/*
 * After injection, reads the username and the origin from the intent. It then loads the invitation
 * through ContactsManager and, on the main thread, fills in the name and job title, or disables
 * both buttons when there is no open invitation. Accept or decline calls responsePendingRequest
 * behind a progress dialog, and only a successful answer leaves the screen. Every subscription is
 * held in one CompositeDisposable that is disposed in onDestroy, so results arriving after the
 * activity ends are dropped. Leaving by back, by the image button or after success starts
 * PendingRequestsActivity and finishes this one.
 */
package com.elrivia.staffModule;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elrivia.app.DiComponentManager;
import com.elrivia.app.contacts.ContactsManager;
import com.elrivia.models.User;
import com.elrivia.security.ActivitySafeTakeSnapshotService;
import com.elrivia.ui.R;
import com.velsavio.data.DataHolder;
import com.velsavio.domain.model.Contact;
import com.velsavio.logs.IMLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Profile of the user behind one contact invitation, opened from PendingRequestsActivity with the
 * extras "to_User_name" and "from_req" ("Pending" or "Decline"). The invitation can be accepted,
 * and a pending one declined; either answer, like back, returns to the invitation list.
 */
public class Pending_Request_Profile extends AppCompatActivity {
    /**
     * Log tag taken from the runtime class name.
     */
    private final String TAG = getClass().getSimpleName();

    @Inject
    ContactsManager contactsManager;
    @Inject
    @Named("USER")
    DataHolder<User> userDataHolder;

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private String username;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DiComponentManager.getInstance().buildScreenComponent().inject(this);
        setContentView(R.layout.pending_request_profile);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ActivitySafeTakeSnapshotService.Companion.from(this);

        username = getIntent().getStringExtra("to_User_name");
        // Any value other than exactly "Decline", a missing extra included, counts as pending.
        final boolean fromPending = !"Decline".equals(getIntent().getStringExtra("from_req"));

        final TextView tvName = findViewById(R.id.tvName);
        final TextView tvUserName = findViewById(R.id.tvUserName);
        final TextView tvJobTitle = findViewById(R.id.tvJobTitle);
        final TextView tvStatus = findViewById(R.id.tvStatus);
        final Button bAccept = findViewById(R.id.bAccept);
        final Button bDecline = findViewById(R.id.bDecline);

        tvUserName.setText(username);
        tvStatus.setText(fromPending ? "Wants to add you to their contacts." : "You declined this invitation.");
        // A declined invitation hides the decline button, leaving only accept.
        bDecline.setVisibility(fromPending ? View.VISIBLE : View.GONE);
        findViewById(R.id.im).setOnClickListener(v -> backToList());
        bAccept.setOnClickListener(v -> respond(true));
        bDecline.setOnClickListener(v -> respond(false));

        // The username and the pending flag select the invitation; results are moved to the main
        // thread because they touch views.
        compositeDisposable.add(contactsManager.loadContactInvitationByUsername(username, fromPending)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(invitation -> {
                    // An empty result and an invitation without a contact are treated the same
                    // way: as no longer open.
                    if (invitation.isPresent() && invitation.get().getContact() != null) {
                        Contact contact = invitation.get().getContact();
                        tvName.setText(contact.getName());
                        // A missing job title shows empty text instead of failing.
                        tvJobTitle.setText(contact.getJobTitle() != null ? contact.getJobTitle().getName() : "");
                    } else {
                        tvStatus.setText("This invitation is no longer open.");
                        bAccept.setEnabled(false);
                        bDecline.setEnabled(false);
                    }
                }, error -> IMLog.e(TAG, "loadContactInvitationByUsername: failed=" + error.getMessage())));
    }

    private void respond(final boolean accept) {
        // The four-argument show makes a dialog the user cannot cancel, so repeated taps are
        // blocked until an answer arrives.
        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
        compositeDisposable.add(contactsManager.responsePendingRequest(username, accept)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    progressDialog.dismiss();
                    // Success needs all three checks: the call did not fail, it carries a result,
                    // and that result reports success.
                    if (!result.isFailed() && result.getResult() != null && result.getResult().isSuccessful()) {
                        Toast.makeText(this, accept ? "Invitation accepted." : "Invitation declined.", Toast.LENGTH_SHORT).show();
                        backToList();
                    } else {
                        // On failure the screen stays open, so the user can try again.
                        Toast.makeText(this, "Could not answer the invitation. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                }, error -> {
                    // Both paths dismiss the dialog first, so it never stays stuck on screen.
                    progressDialog.dismiss();
                    IMLog.e(TAG, "responsePendingRequest: failed=" + error.getMessage());
                    Toast.makeText(this, "Could not answer the invitation. Please try again.", Toast.LENGTH_SHORT).show();
                }));
    }

    private void backToList() {
        // Starts a new instance of the invitation list and closes this profile.
        startActivity(new Intent(this, PendingRequestsActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back leads to the same place as the other exits, not to whatever activity lies below in
        // the back stack.
        backToList();
    }

    @Override
    protected void onDestroy() {
        // Disposing cancels the pending load or answer, so no callback touches views after
        // destruction.
        compositeDisposable.dispose();
        super.onDestroy();
    }
}
