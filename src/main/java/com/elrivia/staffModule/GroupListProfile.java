/*
 * Shows the members of one group chat, whose room jid arrives as the "jid" extra, and lets the
 * group's admin rename the group and add or remove members. onCreate injects the repository and
 * conversations manager, then asks the manager to fetch the room and its members. onStart
 * subscribes to the repository's member stream and loads the room once; onStop drops both
 * subscriptions. Each member list goes through handleContacts, which fills the adapter and sets
 * isOwnerOrNot, the flag that the adapter and AddNew read. Removing a member revokes it on the
 * server through a multi-user chat, then deletes it from the local repository.
 */
package com.elrivia.staffModule;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.app.DiComponentManager;
import com.elrivia.app.ImydApp;
import com.elrivia.app.conversations.ConversationsManager;
import com.elrivia.app.ui.chat.GroupChatActivity;
import com.elrivia.app.ui.createChat.ChangeGroupNameActivity;
import com.elrivia.app.ui.groupMembers.GroupMembersActivity;
import com.elrivia.app.utils.ConnectionSpinnerHelper;
import com.elrivia.app.utils.abs.AbstractThemeActivity;
import com.elrivia.helpers.AvatarsHelperKt;
import com.elrivia.security.ActivitySafeTakeSnapshotService;
import com.elrivia.ui.R;
import com.velsavio.domain.funcional.ImydJid;
import com.velsavio.domain.model.Conversation;
import com.velsavio.domain.model.RoomContact;
import com.velsavio.domain.model.Type;
import com.velsavio.domain.model.contacts.UserType;
import com.velsavio.domain.repository.Repository;
import com.velsavio.logs.IMLog;
import com.velsavio.utils.JidDomainTransformationKt;
import com.velsavio.utils.Optional;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jxmpp.jid.impl.JidCreate;

public class GroupListProfile extends AbstractThemeActivity implements ConnectionSpinnerHelper.ShowConnectingActivity {

    private static final String TAG = GroupListProfile.class.getSimpleName();

    private ImydApp imydApp;
    ImageView imageViewTop;
    Button bDelete;
    private TextView tvGroupName;
    private RecyclerView rvMembers;
    String groupId = "";
    /**
     * A string flag, "true" or "false", rather than a boolean. It becomes "true" once the current
     * user is found as an admin, and is checked elsewhere with equals("true").
     */
    String isOwnerOrNot = "false";
    private MemberListAdapter adapter;

    private ImageView ivAddNew;

    @Inject
    Repository mRepository;

    @Inject
    protected ConversationsManager conversationsManager;

    private CompositeDisposable compositeDisposable;

    /**
     * Null until the room load in onStart succeeds, and replaced when a rename returns. AddNew and
     * the rename screen receive whatever it holds at that moment.
     */
    private Conversation conversation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to come first, because the fetch below and the subscriptions in onStart
        // use the injected fields.
        DiComponentManager.getInstance().buildScreenComponent().inject(this);
        setContentView(R.layout.group_profile);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ActivitySafeTakeSnapshotService.Companion.from(this);
        imydApp = (ImydApp) getApplicationContext();
        groupId = getIntent().getStringExtra("jid");
        initAllControl();

        // Requests fresh room details and members; the results are read back through the
        // repository subscription set up in onStart.
        conversationsManager.fetchRoomDetailAndMembersAsync(ImydJid.Companion.createRoomJid(groupId));
    }


    private void handleContacts(List<RoomContact> contacts) {
        adapter.swapUsers(contacts);
        String myname = imydApp.getUserName();
        // Looks for the current user among the admins. Any contact that is not an admin, or has
        // another username, is skipped by continue, so the break is reached only at the first
        // match or if reading a contact throws. Example: with members bob (admin) and me (admin)
        // and myname "me", bob is skipped and "me" turns on the owner controls.
        for (int i = 0; i < contacts.size(); i++) {
            try {
                boolean admin = contacts.get(i).getAdmin();
                if (!admin || !contacts.get(i).getContact().getUsername().toString().equals(myname))
                    continue;
                isOwnerOrNot = "true";
                ivAddNew.setVisibility(View.VISIBLE);
                tvGroupName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.edit_green, 0);
                // Opens the rename screen with request code 1, which onActivityResult matches to
                // take back the renamed conversation.
                tvGroupName.setOnClickListener($ -> startActivityForResult(
                        new Intent(GroupListProfile.this, ChangeGroupNameActivity.class).putExtra("conversation", conversation), 1)
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }

        // One patient among the members is enough to switch the header to the red group icon; with
        // none, the image is left as it was.
        for (RoomContact contact : contacts) {
            if (contact.getContact().getUserType() == UserType.PATIENT) {
                imageViewTop.setImageResource(R.drawable.group_red);
                break;
            }
        }
    }

    public void initAllControl() {
        tvGroupName = (TextView) findViewById(R.id.tvGroupName);
        imageViewTop = (ImageView) findViewById(R.id.imageView1);
        ivAddNew = (ImageView) findViewById(R.id.ivAddNew);
        rvMembers = (RecyclerView) findViewById(R.id.rvMembers);
        bDelete = (Button) findViewById(R.id.bDelete);
        // The adapter is attached here, before onStart, so handleContacts always has one to fill.
        rvMembers.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MemberListAdapter();
        rvMembers.setAdapter(adapter);
    }

    /**
     * Adds "owner" = "true" only for an admin; otherwise the extra is left out. conversation is
     * still null if the room has not loaded yet.
     */
    public void AddNew(View view) {
        Intent intent = new Intent(this, GroupMembersActivity.class);
         intent.putExtra("conversation", conversation);
        if (isOwnerOrNot.equals("true")) {
            intent.putExtra("owner", "true");

        }
        startActivity(intent);

    }

    @Override
    public void onStart() {
        super.onStart();
        // A new container is made on every start, because onStop disposes and nulls the previous
        // one, and a disposed container would dispose anything added to it.
        compositeDisposable = new CompositeDisposable();
        // The repository is queried by the room name taken from the jid. distinctUntilChanged
        // drops a list equal to the one just handled, so unchanged updates do not rebind the rows.
        compositeDisposable.add(mRepository
                .observeRoomContactsByRoomName(JidDomainTransformationKt.extractNameFromJid(groupId))
                .subscribeOn(Schedulers.io())
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(contacts -> handleContacts(contacts), (e) -> {
                    IMLog.e(TAG, "can't load room contacts", e);
                }));

        // Optional wraps a possibly null room, because the callable must not return null. A
        // missing room closes the screen; a found one sets the title and builds the Conversation
        // used for renaming and adding members.
        compositeDisposable.add(
                Single.fromCallable(() -> Optional.ofNullable(mRepository.getRoomByRoomJid(groupId)))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(roomOptional -> {
                            if (!roomOptional.isPresent()) {
                                finish();
                            } else {
                                conversation = new Conversation(roomOptional.get().getNaturalName(), Type.ROOM, ImydJid.Companion.createRoomJid(roomOptional.get().getName()), null);
                                tvGroupName.setText(roomOptional.get().getNaturalName());
                            }
                        }, (e) -> IMLog.e(TAG, "can't load room info", e)));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends both subscriptions, so no update reaches the activity while it is stopped.
        compositeDisposable.dispose();
        compositeDisposable = null;
    }


    class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.MemberViewHolder> {

        private final List<RoomContact> recentUsersArray = new ArrayList<>();


        public MemberListAdapter() {
            super();
            // Stable ids keep rows tied to members across notifyDataSetChanged calls; each id is
            // the hash of the member's username.
            setHasStableIds(true);
        }

        @Override
        public long getItemId(int position) {
            return recentUsersArray.get(position).getContact().getUsername().hashCode();
        }

        @Override
        public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with attachToRoot false leaves adding the row to RecyclerView.
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.members_group_adapter, parent, false);
            return new MemberViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MemberViewHolder holder, int position) {
            holder.bind(recentUsersArray.get(position));
        }

        @Override
        public int getItemCount() {
            return recentUsersArray.size();
        }

        class MemberViewHolder extends RecyclerView.ViewHolder {

            MemberViewHolder(View itemView) {
                super(itemView);
            }

            void bind(RoomContact roomContact) {
                TextView patientName = (TextView) itemView.findViewById(R.id.patientName);
                TextView ivAdd = (TextView) itemView.findViewById(R.id.ivAdd);
                ImageView ivProfilePic = (ImageView) itemView.findViewById(R.id.ivProfylPic);
                final ImageView ivNext = (ImageView) itemView.findViewById(R.id.ivNext);

                AvatarsHelperKt.loadAvatarFromDisk(imydApp.getApplicationContext(), roomContact.getContact().getPathToLocalPhoto(), ivProfilePic);
                patientName.setText(roomContact.getContact().getDisplayName());

                // Admin rows show the ivAdd marker and never the remove arrow. Other rows show the
                // remove arrow only when the current user is the owner.
                if (!roomContact.getAdmin()) {
                    ivAdd.setVisibility(View.GONE);
                    ivNext.setVisibility(View.VISIBLE);
                    if (isOwnerOrNot.equals("true")) {
                        ivNext.setVisibility(View.VISIBLE);
                    } else {
                        ivNext.setVisibility(View.GONE);
                    }
                } else {
                    ivAdd.setVisibility(View.VISIBLE);
                    ivNext.setVisibility(View.GONE);

                }

                // The listener is set on every row, but it can only be pressed where the arrow is
                // visible.
                ivNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        String name = roomContact.getContact().getDisplayName().toString();
                        AlertDialog.Builder builder = new AlertDialog.Builder(GroupListProfile.this);
                        // "No" is the positive button here and only closes the dialog; "Yes" is
                        // the negative button and starts the removal.
                        builder.setMessage("Are you sure want to remove " + name + " from group.").setCancelable(false).
                                setPositiveButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                }).setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {

                                // The work runs in an AsyncTask, but doInBackground only
                                // subscribes and returns null. The result arrives later in the
                                // subscription, which also closes the progress dialog, so
                                // onPostExecute has nothing to do.
                                new AsyncTask<String, String, String>() {
                                    ProgressDialog dialog = new ProgressDialog(GroupListProfile.this);

                                    @Override
                                    protected void onPostExecute(String s) {
                                        super.onPostExecute(s);
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        dialog.setMessage("Removing member...");
                                        dialog.show();
                                        super.onPreExecute();
                                    }

                                    @Override
                                    protected String doInBackground(String... strings) {
                                        String userName = roomContact.getContact().getUsername().toString();
                                        // The member's full jid is built from the username for the
                                        // server call, while the local delete uses the plain
                                        // username.
                                        String userJid = ImydJid.Companion.createJid(userName).getJid();
                                        imydApp.getXmppService().getOrCreateMultiUserChat(ImydJid.Companion.createRoomJid(groupId))
                                                .observeOn(Schedulers.computation())
                                                .map(multiUserChatResult -> {
                                                    // A failed chat lookup yields false and changes
                                                    // nothing.
                                                    if (multiUserChatResult.isFailed()) {
                                                        IMLog.e(tag, "getOrCreateMultiUserChat failed=" + multiUserChatResult.getThrowable().getMessage(), multiUserChatResult.getThrowable());
                                                        return false;
                                                    } else {
                                                        MultiUserChat muc = multiUserChatResult.getResult();
                                                        try {
                                                            // The local delete runs only after the server revoke
                                                            // returns without throwing. If either call throws,
                                                            // the result is false and the error is logged.
                                                            muc.revokeMembership(JidCreate.from(userJid));
                                                            mRepository.deleteParticularMember(groupId, userName);
                                                            IMLog.i(tag, "getOrCreateMultiUserChat: userJid=" + userJid);
                                                            return true;
                                                        } catch (Exception e) {
                                                            IMLog.e(tag, "getOrCreateMultiUserChat: userJid=" + userJid + ", failed=" + e.getMessage(), e);
                                                            return false;
                                                        }
                                                    }
                                                })
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(b -> {
                                                    // The Boolean from map picks the toast on the main
                                                    // thread, and the progress dialog is cancelled in
                                                    // both cases.
                                                    if (b) {
                                                        Toast.makeText(GroupListProfile.this, "User removed from group successfully.", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        Toast.makeText(GroupListProfile.this, "Unable to remove user. Please try again.", Toast.LENGTH_SHORT).show();
                                                    }
                                                    dialog.cancel();
                                                });
                                        return null;
                                    }
                                }.execute();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.setTitle("Alert");
                        alert.show();


                    }
                });


            }
        }

        void swapUsers(List<RoomContact> contacts) {
            // Clearing and refilling keeps the adapter's own list, so later changes to the
            // caller's list do not reach it. notifyDataSetChanged then redraws every row.
            recentUsersArray.clear();
            recentUsersArray.addAll(contacts);
            notifyDataSetChanged();
        }
    }

    public void newConversationFloat(View v) {

        // The chat target is built from the title text and groupId, not from the conversation
        // field, so it does not wait on the room load.
        startActivity(new Intent(this, GroupChatActivity.class)
                .putExtra("conversation", new Conversation(tvGroupName.getText().toString(), Type.ROOM, ImydJid.Companion.createRoomJid(groupId), null)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the rename screen, started with request code 1, is handled. On RESULT_OK its
        // returned conversation replaces the field; the title text is not changed here.
        if (resultCode == RESULT_OK && requestCode == 1) {
            conversation = (Conversation) data.getSerializableExtra("conversation");
        }
    }
}
