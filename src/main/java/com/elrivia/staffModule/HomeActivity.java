/*
 * Home screen. After injection it shows the user's name, wires each row to its screen, and
 * observes two counts from HomeViewModel into badges. A suggestion id carried by the launch
 * intent, or by a later intent delivered through onNewIntent, is forwarded to
 * AlertForSuggestiveActivity and then removed from that intent.
 */
package com.elrivia.staffModule;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.elrivia.app.DiComponentManager;
import com.elrivia.app.ImydApp;
import com.elrivia.app.ui.home.HomeViewModel;
import com.elrivia.app.ui.inbox.InboxActivity;
import com.elrivia.app.utils.SharedPreferenceUtils;
import com.elrivia.security.ActivitySafeTakeSnapshotService;
import com.elrivia.ui.R;
import com.elrivia.ui.SettingActivity;
import com.velsavio.data.DataHolder;
import com.velsavio.domain.repository.Repository;
import com.velsavio.xmppclient.ConnectionStatus;

import javax.inject.Inject;

/**
 * Home of the signed-in chat user: hands on to the conversation list, the contacts, the
 * settings and (for accounts allowed to) the broadcasts, with the unread message and pending invitation counts beside them. A notification of
 * suggested contacts opens this screen with a "suggestion_id" extra, which is handed on to the
 * suggestion alert.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * Key shared by the incoming notification intent and the intent that opens the alert.
     */
    public static final String SUGGESTION_ID = "suggestion_id";

    @Inject
    ImydApp app;
    @Inject
    Repository mRepository;
    @Inject
    DataHolder<ConnectionStatus> connectionStatusDataHolder;

    private HomeViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before app.getUserName() below; until injection runs, app is null.
        DiComponentManager.getInstance().buildScreenComponent().inject(this);
        setContentView(R.layout.home_activity);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ActivitySafeTakeSnapshotService.Companion.from(this);

        ((TextView) findViewById(R.id.tvHomeUserName)).setText(app.getUserName());

        findViewById(R.id.rlConversations).setOnClickListener(v -> startActivity(new Intent(this, InboxActivity.class)));
        findViewById(R.id.rlContacts).setOnClickListener(v -> startActivity(new Intent(this, ContactsActivity.class)));
        findViewById(R.id.rlSettings).setOnClickListener(v -> startActivity(new Intent(this, SettingActivity.class)));
        // Broadcasts are offered to an account whose login set the "broad_cast_enable" flag.
        if ("1".equals(SharedPreferenceUtils.getDefault(this).getString("broad_cast_enable", ""))) {
            findViewById(R.id.rlBroadcasts).setVisibility(View.VISIBLE);
            findViewById(R.id.rlBroadcasts).setOnClickListener(v -> startActivity(new Intent(this, Broadcast_compose_outbox.class)));
        }

        final TextView unreadCount = findViewById(R.id.tvUnreadCount);
        final TextView pendingCount = findViewById(R.id.tvPendingCount);
        // The view model is scoped to this activity. Each observe call is tied to the activity's
        // lifecycle, so the badges update only while the screen is active.
        viewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        viewModel.getUnreadMessages().observe(this, count -> showCount(unreadCount, count));
        viewModel.getPendingRequests().observe(this, count -> showCount(pendingCount, count));

        handOnSuggestion(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handOnSuggestion(intent);
    }

    /**
     * Shows the badge only for a positive count; for example, 3 shows "3", while null or 0 hides
     * the badge.
     */
    private void showCount(TextView badge, Integer count) {
        if (count != null && count > 0) {
            badge.setText(String.valueOf(count));
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    private void handOnSuggestion(Intent intent) {
        if (intent != null && intent.hasExtra(SUGGESTION_ID)) {
            Intent alert = new Intent(this, AlertForSuggestiveActivity.class);
            alert.putExtra(SUGGESTION_ID, intent.getStringExtra(SUGGESTION_ID));
            // Removing the extra means this intent object no longer opens the alert if it is
            // handed here again.
            intent.removeExtra(SUGGESTION_ID);
            startActivity(alert);
        }
    }
}
