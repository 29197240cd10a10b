/*
 * Runs the alliance screens under ChatProgramRunner with Robolectric's shadows. Each test seeds
 * the doctor backend and the local IM server, signs a doctor in, and opens or reaches the screens.
 * It then taps through them and checks the backend's records and requests, along with the IM
 * group's state. The helpers build preconditions in a fixed order: ownersAlliances goes from login
 * to the alliance list, createAlliance fills the creation form on that list, and
 * allianceWithAMember seeds an existing alliance and logs the owner in to IM. Tests that build an
 * activity directly skip the screen stack and use Robolectric.buildActivity instead.
 */
package com.elrivia.ui.consulting.im;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorApi.records;
import static com.elrivia.testsupport.doctor.DoctorApi.requests;
import static com.elrivia.testsupport.doctor.DoctorScreens.signIn;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.type;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static com.elrivia.ui.consulting.Doctors.confirm;
import static com.elrivia.ui.consulting.Doctors.list;
import static com.elrivia.ui.consulting.Doctors.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.elrivia.base.DoctorUser;
import com.elrivia.comm.SpUtils;
import com.elrivia.database.UserManager;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;
import com.elrivia.ui.consulting.ConferenceReferralActvitiy;
import com.elrivia.ui.consulting.ConsultingActivity;
import com.elrivia.ui.consulting.ConversationFragActivity;
import com.elrivia.ui.consulting.CreateGroupChatActivity;
import com.elrivia.ui.consulting.Doctors;
import com.elrivia.ui.consulting.ImServer;
import com.elrivia.ui.consulting.im.view.group.addmembers.AddGroupMembersActivity;
import com.elrivia.ui.consulting.im.view.group.applylist.GroupApplyListActivity;
import com.elrivia.ui.consulting.im.view.group.lookmembers.GroupMembersActivity;
import com.elrivia.ui.dialog.AnySelectorDialog;
import com.elrivia.ui.group.AddFriendsActivity;
import com.elrivia.ui.group.AddGroupPayDialog;
import com.elrivia.ui.group.ModifyGroupInformationActivity;
import com.elrivia.ui.new_activity.MainHuActivity;
import com.elrivia.view.Activation_Activity_Xiangqin;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMLocalServer;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Alliances: the owner, from the home screen's 医师联盟 icon, creates one (free or charging) through
 * the form, finds it in the alliance list and chats there with a doctor added from the chat's
 * menu; removes a member, hands the alliance over, edits its information. A charging alliance
 * admits an applicant only once the fee is paid.
 */
@RunWith(ChatProgramRunner.class)
public class AllianceTest {

    /**
     * Set by ownersAlliances or by ChatScreens.launch. Only tests that start from a screen stack
     * use it, and reach() and until() wait on it.
     */
    private ChatScreens screens;

    @Before
    public void setUp() {
        // Runs before every test and seeds both accounts with real names, which the later
        // assertions on 林医生 rows and 孙医生 depend on.
        ImServer.reset();
        DoctorApi.seedDoctor("owner_sun", "pw1", null);
        DoctorApi.seedDoctor("member_lin", "pw2", null);
        DoctorApi.call("setProfile", "owner_sun", map("realname", "孙医生"));
        DoctorApi.call("setProfile", "member_lin", map("realname", "林医生"));
        // Camera and storage permissions are granted to the application before any screen starts,
        // for the picture-choosing steps.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The owner (active, a member of the service and allowed to create alliances in 浙江省, by the
     * test's own calls) from the launcher through login to the home screen, whose own requests
     * bring the IM password and the alliance area; its 医师联盟 icon logs in to IM and opens the
     * alliance list.
     */
    private ConsultingActivity ownersAlliances() throws InterruptedException {
        // The activation window, membership and province authority are set on the backend before
        // login, because the home screen's own requests read them.
        DoctorApi.activate("owner_sun", "2026-01-01", "2099-12-31");
        DoctorApi.call("grantMembership", "owner_sun");
        DoctorApi.call("grantGroupAuthority", "owner_sun", "浙江省");
        screens = DoctorScreens.toLogin();
        DoctorScreens.logIn(screens, "owner_sun", "pw1");
        MainHuActivity home = screens.reach(MainHuActivity.class);
        // pass() lets the home screen issue its startup requests. The IM password arrives later,
        // so the next line polls, bounded by 10, until the in-memory user holds the password the
        // IM server issued.
        screens.pass(Duration.ofSeconds(1));
        String imPassword = ImServer.imPassword("owner_sun");
        assertTrue(screens.until(() -> imPassword.equals(DoctorUser.getUser().getPws()), 10));
        home.findViewById(R.id.medical_alliance).performClick();
        ConsultingActivity alliances = screens.reach(ConsultingActivity.class);
        // the icon's tap also asked for the alliance area, which the list reads when it opens: once
        // the home has kept it, the doctor comes back to the list
        assertTrue(screens.until(() -> "浙江省".equals(SpUtils.getStringParam(home, "group_authority_province", "")), 10));
        // The first visit only triggers the area request. Closing the list and waiting a second
        // lets the second tap pass the tap guard and open a list that reads the stored area.
        alliances.finish();
        screens.reach(MainHuActivity.class);
        aSecondLater();
        home.findViewById(R.id.medical_alliance).performClick();
        alliances = screens.reach(ConsultingActivity.class);
        // The icon has now logged the owner in to IM, which createAlliance's IM group checks rely
        // on.
        assertEquals("owner_sun", EMClient.getInstance().getCurrentUser());
        return alliances;
    }

    /**
     * The icon and the alliance list's rows ignore a tap within a second of the last such tap
     * (NoDoubleClickUtils, on the wall clock, which pass() does not move): the doctor's next comes a
     * second later.
     */
    private static void aSecondLater() {
        // Polls the wall clock until 1000 ms have passed. For example, started at t, it returns
        // once currentTimeMillis reads t+1000 or later.
        long now = System.currentTimeMillis();
        waitFor(Duration.ZERO, () -> System.currentTimeMillis() - now >= 1000);
    }

    /** Another doctor signed in on the device, with the account in memory as the login leaves it. */
    private static void signInAs(String username) {
        signIn(username);
        // DoctorUser's info is filled from UserManager's stored user, so both hold the same
        // account.
        DoctorUser.getUser().setInfo(UserManager.INSTANCE.getUser());
    }

    /** A doctor signed in and logged in to IM as the 医师联盟 icon leaves them (with the IM password Login.php hands out). */
    private static void signInWithIm(String username) {
        signInAs(username);
        // Any earlier IM session is logged out first so the login below switches accounts. The
        // callback asserts success and puts the result text in the failure message.
        if (EMClient.getInstance().getCurrentUser() != null) EMClient.getInstance().logout(true);
        HxLoginHelper.loginToHX(username, ImServer.imPassword(username), (ok, result) -> assertTrue(String.valueOf(result), ok));
    }

    private static void writeJpeg(File file) throws IOException {
        // Parent folders are created first because the crop output path may not exist yet.
        // Try-with-resources closes the stream even if compress throws.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The alliance's picture: chosen from the album, cropped by the system's crop screen, uploaded. */
    private static void chooseGroupPicture(CreateGroupChatActivity create) throws IOException {
        choosePicture(create, R.id.tv_select_image);
        // Waits until the form shows the head image, which it does after handling the crop result.
        waitFor(() -> create.findViewById(R.id.iv_group_head).getVisibility() == View.VISIBLE);
    }

    /** A picture chosen from the album through the screen's photo selector and cropped by the system's crop screen. */
    private static void choosePicture(AppCompatActivity screen, int button) throws IOException {
        screen.findViewById(button).performClick();
        // Idling the main looper runs the click's posted work, so the selector dialog fragment
        // exists before it is looked up by its class-name tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment selector = (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(AnySelectorDialog.class.getName());
        RecyclerView items = selector.getDialog().findViewById(R.id.recycler_view);
        // The RecyclerView has no layout pass in the test. Measuring it 480 wide and at most 800
        // tall and laying it out creates view holders. Position 1 is the entry that starts
        // ACTION_PICK, as the next assertion checks.
        items.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        items.layout(0, 0, 480, items.getMeasuredHeight());
        items.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The album pick is answered with a real JPEG file URI. The screen then starts the system
        // crop intent, whose output extra names the file it will read, so a JPEG is written there
        // before RESULT_OK returns with no data.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File album = new File(RuntimeEnvironment.getApplication().getFilesDir(), "album.jpg");
        writeJpeg(album);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        writeJpeg(new File(((Uri) crop.getParcelableExtra("output")).getPath()));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
    }

    /**
     * Creates an alliance through the form the alliance list's create button opens, free (fee null)
     * or charging the fee, its region picked from the area the home screen brought; returns its
     * (IM) group id.
     */
    private String createAlliance(ConsultingActivity alliances, String fee) throws IOException, InterruptedException {
        // The create button may not be shown when the list first opens, so its visibility is
        // awaited, bounded by 10.
        View button = alliances.findViewById(R.id.create_group_chat);
        assertTrue(screens.until(button::isShown, 10));
        button.performClick();
        CreateGroupChatActivity create = screens.reach(CreateGroupChatActivity.class);
        type(create, R.id.et_name, "西湖乡医联盟");
        type(create, R.id.et_intro, "乡村医生互助");
        create.findViewById(R.id.tv_select_address).performClick();
        // The region picker is the latest dialog. Its confirm button is found by text, and
        // accepting the default selection must give 浙江省-杭州市.
        Dialog picker = ShadowDialog.getLatestDialog();
        clickButton((ViewGroup) picker.getWindow().getDecorView(), "确定");
        assertEquals("浙江省-杭州市", text(create, R.id.tv_select_address));
        chooseGroupPicture(create);
        // A null fee picks the free option. Any other value picks charging and types that amount,
        // for example "200".
        if (fee == null) {
            create.findViewById(R.id.rb_no).performClick();
        } else {
            create.findViewById(R.id.rb_yes).performClick();
            type(create, R.id.et_amount, fee);
        }
        create.findViewById(R.id.create_group_chat).performClick();
        screens.reach(ConsultingActivity.class);
        assertEquals("西湖乡医联盟创建成功", ShadowToast.getTextOfLatestToast());
        // The first alliance record is read. is_free is "0" for a null fee and "1" otherwise, and
        // its group_id is the IM group id the later checks use.
        Map<String, Object> alliance = records("alliance").get(0);
        assertEquals("owner_sun", alliance.get("owner"));
        assertEquals(fee == null ? "0" : "1", alliance.get("is_free"));
        return String.valueOf(alliance.get("group_id"));
    }

    /**
     * Searches the view tree depth first for a Button whose text equals the argument. It clicks
     * the first match and returns true, or returns false when none exists.
     */
    private static boolean clickButton(ViewGroup root, String text) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof Button && text.equals(((Button) child).getText().toString())) {
                child.performClick();
                return true;
            }
            if (child instanceof ViewGroup && clickButton((ViewGroup) child, text)) return true;
        }
        return false;
    }

    @Test
    public void allianceCreatedFromTheHomeScreenIsListedAndItsChatReachesAMember() throws Exception {
        ConsultingActivity alliances = ownersAlliances();
        String groupId = createAlliance(alliances, null);
        // The picture upload must have gone over https. The IM group's owner shows that the form
        // also created the IM group.
        assertEquals("https", requests("Uploadimg.php").get(0).get("_scheme"));
        assertEquals("owner_sun", EMClient.getInstance().groupManager().getGroup(groupId).getOwner());

        // the list (reloaded as the form closed) shows it, joined; its row opens the alliance
        GridView grid = alliances.findViewById(R.id.listview);
        // The "(1)" in the row title is the member count, only the owner. 进入交流 is the label of a
        // joined alliance.
        waitFor(() -> grid.getAdapter().getCount() == 1);
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("西湖乡医联盟(1)", text(row, R.id.group_name));
        assertEquals("进入交流", text(row, R.id.group_button));
        // Row taps are also tap-guarded, so a second passes before the click.
        aSecondLater();
        grid.performItemClick(row, 0, 0);
        ConferenceReferralActvitiy alliance = screens.reach(ConferenceReferralActvitiy.class);

        // its chat's 群管理 menu: 添加会员, which lists the doctors; 林医生 added
        assertTrue(screens.until(() -> screens.texts().contains("群管理"), 10));
        screens.tap("群管理");
        // The 群管理 menu is a popup window whose content is a ListView, and item 0 opens
        // AddFriendsActivity.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 0, 0);
        AddFriendsActivity add = screens.reach(AddFriendsActivity.class);
        ListView doctors = add.findViewById(R.id.mListView);
        // Both seeded accounts are listed, and index 1 must be the member. After 添加成功 the IM group
        // counts two.
        assertTrue(screens.until(() -> doctors.getAdapter().getCount() == 2, 10));
        View lin = doctors.getAdapter().getView(1, null, doctors);
        assertEquals("林医生", text(lin, R.id.add_friends_item_name));
        lin.findViewById(R.id.add_friends_item_add).performClick();
        assertTrue(screens.until(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()), 10));
        assertEquals(2, EMClient.getInstance().groupManager().getGroup(groupId).getMemberCount());
        // The back button comes from the shared framework's layout, so its id is taken from that R
        // class.
        add.findViewById(com.calvono.publicframework.R.id.img_left).performClick();
        screens.reach(ConferenceReferralActvitiy.class);

        // two messages in the alliance's chat
        ViewGroup root = (ViewGroup) alliance.getWindow().getDecorView();
        // The input is the first EditText in the window. Each message is typed and sent through
        // the 发送 button, and clickButton must find it.
        EditText input = Doctors.find(root, EditText.class);
        for (String message : new String[] {"明天上午远程会诊", "请带上检查结果"}) {
            input.setText(message);
            assertTrue(clickButton(root, "发送"));
        }

        // the member's IM account (its password as Login.php hands it out) has both, from the owner
        EMClient.getInstance().logout(true);
        HxLoginHelper.loginToHX("member_lin", ImServer.imPassword("member_lin"), (ok, result) -> assertTrue(String.valueOf(result), ok));
        List<EMMessage> messages = EMClient.getInstance().chatManager()
                .getConversation(groupId, EMConversation.EMConversationType.GroupChat, false).getAllMessages();
        assertEquals(2, messages.size());
        assertEquals("owner_sun", messages.get(0).getFrom());
        assertEquals("明天上午远程会诊", ((EMTextMessageBody) messages.get(0).getBody()).getMessage());
        assertEquals("请带上检查结果", ((EMTextMessageBody) messages.get(1).getBody()).getMessage());

        // the member's online records list the alliance's conversation, unread, and open its chat
        signIn("member_lin");
        ConversationFragActivity records = Robolectric.buildActivity(ConversationFragActivity.class).setup().get();
        ListView conversations = records.findViewById(R.id.conversation_list);
        waitFor(() -> conversations.getAdapter().getCount() == 1);
        View conversation = conversations.getAdapter().getView(0, null, conversations);
        assertEquals("西湖乡医联盟", text(conversation, R.id.conversation_name));
        assertEquals("请带上检查结果", text(conversation, R.id.conversation_message));
        assertEquals("2", text(conversation, R.id.conversation_unread));
        conversations.performItemClick(conversation, 0, 0);
        Intent open = shadowOf(records).getNextStartedActivity();
        // For this group conversation, the chat it opens gets the group id as hx_account and
        // chatType 2.
        assertEquals(groupId, open.getStringExtra("hx_account"));
        assertEquals(2, open.getIntExtra("chatType", 0));
    }

    @Test
    public void ownerAddsDoctorsFromTheMemberSearch() throws Exception {
        // Seeded directly: an IM group holding only the owner, and a matching free backend record.
        String groupId = EMLocalServer.createGroup("owner_sun", "西湖乡医联盟", Collections.emptyList());
        DoctorApi.call("insert", "alliance", map("group_id", groupId, "groupname", "西湖乡医联盟",
                "owner", "owner_sun", "is_free", "0"));
        signInWithIm("owner_sun");
        // the health alliance chat's menu: add members; all the search found who are not in the group
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddGroupMembersActivity.class).putExtra("group_id", groupId);
        AddGroupMembersActivity members = Robolectric.buildActivity(AddGroupMembersActivity.class, add).setup().get();
        // Waits until the search request was made and its list holds two rows.
        waitFor(() -> !requests("search_member").isEmpty()
                && list(members, R.id.refresh_recycler_layout) != null && list(members, R.id.refresh_recycler_layout).getAdapter().getItemCount() == 2);
        ((CheckBox) members.findViewById(R.id.checker_select_all)).performClick();
        members.findViewById(R.id.btn_add_group_members).performClick();
        confirm();
        waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, EMClient.getInstance().groupManager().getGroup(groupId).getMemberCount());
        // the other tab lists the doctors with their position
        DoctorApi.call("setProfile", "owner_sun", map("position", "C"));
        DoctorApi.call("setProfile", "member_lin", map("position", "C"));
        ((RadioGroup) members.findViewById(R.id.radio_group)).check(R.id.radio_ysb);
        // The second tab's fragment is looked up by its tag once added. Its RecyclerView is
        // measured 480 wide and up to 4000 tall and then laid out, so row 0 has a view.
        waitFor(() -> members.getSupportFragmentManager().findFragmentByTag("AddGroupMembersFragment2") != null);
        RecyclerView doctors = Doctors.find(members.getSupportFragmentManager().findFragmentByTag("AddGroupMembersFragment2").getView(), RecyclerView.class);
        waitFor(() -> doctors.getAdapter() != null && doctors.getAdapter().getItemCount() == 2);
        doctors.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        doctors.layout(0, 0, 480, doctors.getMeasuredHeight());
        assertEquals("主治医师", text(row(doctors, 0), R.id.tv_position));
    }

    /** An alliance of owner_sun with member_lin, as the backend and the IM server hold it; the owner signed in. */
    private static String allianceWithAMember() throws Exception {
        // The member is both in the IM group and in alliance_member, so screens reading either
        // source see two people.
        String groupId = EMLocalServer.createGroup("owner_sun", "西湖乡医联盟", Collections.singletonList("member_lin"));
        DoctorApi.call("insert", "alliance", map("group_id", groupId, "groupname", "西湖乡医联盟",
                "owner", "owner_sun", "is_free", "0"));
        DoctorApi.call("insert", "alliance_member", map("group_id", groupId, "username", "member_lin"));
        signInWithIm("owner_sun");
        return groupId;
    }

    @Test
    public void ownerRemovesAMemberFromTheAllianceAndItsImGroup() throws Exception {
        String groupId = allianceWithAMember();

        // the group chat's menu: members in edit mode
        Intent look = new Intent(RuntimeEnvironment.getApplication(), GroupMembersActivity.class)
                .putExtra("group_id", groupId).putExtra("type", 1);
        // With type 1, the row named 林医生 is toggled wherever it sits in the list.
        GroupMembersActivity members = Robolectric.buildActivity(GroupMembersActivity.class, look).setup().get();
        waitFor(() -> list(members, R.id.refresh_recycler_layout) != null && list(members, R.id.refresh_recycler_layout).getAdapter().getItemCount() == 2);
        RecyclerView rows = list(members, R.id.refresh_recycler_layout);
        for (int i = 0; i < 2; i++) {
            View row = row(rows, i);
            if ("林医生".equals(text(row, R.id.tv_name))) row.performClick();
        }
        // Deleting after confirmation must drop the backend member row and the IM member, leaving
        // one row and one IM member.
        members.findViewById(R.id.btn_delete_group_members).performClick();
        confirm();
        waitFor(() -> list(members, R.id.refresh_recycler_layout).getAdapter().getItemCount() == 1);

        assertTrue(records("alliance_member").isEmpty());
        assertEquals(1, EMClient.getInstance().groupManager().getGroup(groupId).getMemberCount());
    }

    /** The owner's application list of the alliance (the group chat's menu), its first applicant agreed to. */
    private static void ownerAgreesToTheApplicant(String groupId) {
        // Expects exactly one application row, the member's, and taps agree and then confirm. The
        // outcome shows only in the toast that follows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupApplyListActivity.class).putExtra("group_id", groupId);
        GroupApplyListActivity applications = Robolectric.buildActivity(GroupApplyListActivity.class, intent).setup().get();
        waitFor(() -> list(applications, R.id.refresh_recycler_layout) != null
                && list(applications, R.id.refresh_recycler_layout).getAdapter().getItemCount() == 1);
        View applicant = row(list(applications, R.id.refresh_recycler_layout), 0);
        assertEquals("林医生", text(applicant, R.id.name));
        applicant.findViewById(R.id.agree).performClick();
        confirm();
    }

    @Test
    public void chargingAllianceAdmitsAnApplicantOnlyOnceTheFeeIsPaid() throws Exception {
        // the owner's payment code, uploaded before (PayCodeActivity), is what applicants pay to
        DoctorApi.call("setProfile", "owner_sun", map("wechat_code", "/upload/1/wx.png"));
        // A fee of "200" makes a charging alliance whose is_free is "1".
        String groupId = createAlliance(ownersAlliances(), "200");

        // the applicant, an active member of the service, applies from the alliance list and says it paid
        DoctorApi.activate("member_lin", "2020-01-01", "2099-12-31");
        DoctorApi.call("grantMembership", "member_lin");
        signInAs("member_lin");
        ConsultingActivity alliances = Robolectric.buildActivity(ConsultingActivity.class).setup().get();
        GridView grid = alliances.findViewById(R.id.listview);
        // Waits for the one-row list and its get_status request, then lets a second pass for the
        // tap guard.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1 && !requests("get_status").isEmpty());
        aSecondLater();
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // Tapping a charging alliance opens AddGroupPayDialog with the fee as price. Its user info
        // request must have gone over https.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AddGroupPayDialog);
        AddGroupPayDialog pay = (AddGroupPayDialog) ShadowDialog.getLatestDialog();
        assertEquals("200", text(pay.findViewById(android.R.id.content), R.id.tv_price));
        assertEquals("https", requests("get_user_info").get(0).get("_scheme"));
        // tv_click must send user_join_group and create an order with is_pay "0".
        pay.findViewById(R.id.tv_click).performClick();
        waitFor(() -> !requests("user_join_group").isEmpty() && !records("order").isEmpty());
        Map<String, Object> order = records("order").get(0);
        assertEquals("0", order.get("is_pay"));

        // the owner can't admit before the fee is paid; once the test pays it, the applicant joins the IM group
        signInWithIm("owner_sun");
        ownerAgreesToTheApplicant(groupId);
        // With the order unpaid, agreeing yields 操作失败 and the group stays at one member.
        waitFor(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, EMClient.getInstance().groupManager().getGroup(groupId).getMemberCount());

        // Once markPaid marks that order_id as paid, the same agree must give 操作成功 and bring the
        // group to two.
        DoctorApi.call("markPaid", String.valueOf(order.get("order_id")));
        ownerAgreesToTheApplicant(groupId);
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, EMClient.getInstance().groupManager().getGroup(groupId).getMemberCount());
    }

    @Test
    public void applyListShowsADoctorApplicantsDepartmentAndSpecialty() throws Exception {
        // The application row shows ks as is, and sc visible with the 擅长： prefix.
        DoctorApi.call("setProfile", "member_lin", map("ks", "内科", "sc", "高血压"));
        String groupId = EMLocalServer.createGroup("owner_sun", "西湖乡医联盟", Collections.emptyList());
        DoctorApi.call("insert", "alliance", map("group_id", groupId, "groupname", "西湖乡医联盟",
                "owner", "owner_sun", "is_free", "0"));
        // A state "0" application row, which the owner's list must show.
        DoctorApi.call("insert", "alliance_apply", map("group_id", groupId, "username", "member_lin", "state", "0"));
        signInWithIm("owner_sun");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupApplyListActivity.class).putExtra("group_id", groupId);
        GroupApplyListActivity applications = Robolectric.buildActivity(GroupApplyListActivity.class, intent).setup().get();
        waitFor(() -> list(applications, R.id.refresh_recycler_layout) != null
                && list(applications, R.id.refresh_recycler_layout).getAdapter().getItemCount() == 1);
        View applicant = row(list(applications, R.id.refresh_recycler_layout), 0);
        assertEquals("内科", text(applicant, R.id.department));
        assertEquals(View.VISIBLE, applicant.findViewById(R.id.good_at).getVisibility());
        assertEquals("擅长：高血压", text(applicant, R.id.good_at));
    }

    @Test
    public void anApplicantAskedForDetailsSubmitsTheProvinceAndCityItsFormShows() throws Exception {
        String groupId = EMLocalServer.createGroup("owner_sun", "西湖乡医联盟", Collections.emptyList());
        DoctorApi.call("insert", "alliance", map("group_id", groupId, "groupname", "西湖乡医联盟",
                "owner", "owner_sun", "is_free", "0", "cate_id", "1"));
        DoctorApi.activate("member_lin", "2020-01-01", "2099-12-31");
        DoctorApi.call("grantMembership", "member_lin");
        // The profile fills every field the details form shows, including 浙江省 and 杭州市.
        DoctorApi.call("setProfile", "member_lin", map("sex", "男", "birth", "1980-05", "position", "C",
                "sc", "高血压", "certificate_number", "110000", "sheng", "浙江省", "shi", "杭州市",
                "dwname", "西湖卫生院", "ks", "内科", "zhiye", "医疗机构医师", "member_type", "0"));
        signInAs("member_lin");
        // Launched through ChatScreens so that the details form the list starts can be reached on
        // its stack.
        screens = ChatScreens.launch(ConsultingActivity.class, null);
        GridView grid = screens.top().findViewById(R.id.listview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1 && !requests("get_status").isEmpty());
        aSecondLater();
        // the backend now asks the applicant for its details (get_status1: 118)
        DoctorApi.activate("member_lin", "", "");
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        waitFor(() -> DoctorScreens.texts(DoctorScreens.dialog()).contains("请完善详细资料"));
        DoctorScreens.tap(DoctorScreens.dialog(), "确定");

        // the form shows the province and city the backend holds; the doctor submits it as it is
        Activation_Activity_Xiangqin form = screens.reach(Activation_Activity_Xiangqin.class);
        // The form fills from the stored profile asynchronously, so the wait covers both the
        // address and the department.
        waitFor(() -> "浙江省-杭州市".equals(text(form, R.id.registration_address)) && "内科".equals(text(form, R.id.registration_ks)));
        form.findViewById(R.id.determine_recharge).performClick();
        waitFor(() -> !requests("jh").isEmpty());
        // The jh request's data field is JSON. Its sheng and shi must match the form, joined here
        // as 浙江省|杭州市.
        JSONObject sent = new JSONObject(requests("jh").get(0).get("data"));
        assertEquals("浙江省|杭州市", sent.optString("sheng") + "|" + sent.optString("shi"));
    }

    @Test
    public void ownerHandsTheAllianceOverToAMember() throws Exception {
        String groupId = allianceWithAMember();
        // the group chat's menu: hand over management
        Intent handOver = new Intent(RuntimeEnvironment.getApplication(), GroupMembersActivity.class)
                .putExtra("group_id", groupId).putExtra("type", 2);
        // With type 2, the owner's row must hide the change-owner button and the member's row
        // offers it.
        GroupMembersActivity members = Robolectric.buildActivity(GroupMembersActivity.class, handOver).setup().get();
        waitFor(() -> list(members, R.id.refresh_recycler_layout) != null && list(members, R.id.refresh_recycler_layout).getAdapter().getItemCount() == 2);
        RecyclerView rows = list(members, R.id.refresh_recycler_layout);
        // the owner heads the list and can't be chosen
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.btn_change_admin).getVisibility());
        assertEquals("林医生", text(row(rows, 1), R.id.tv_name));
        row(rows, 1).findViewById(R.id.btn_change_admin).performClick();
        confirm();
        // The screen finishes after success. Ownership must move in both the backend record and
        // the IM group.
        waitFor(members::isFinishing);
        assertEquals("移交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("member_lin", records("alliance").get(0).get("owner"));
        assertEquals("member_lin", EMClient.getInstance().groupManager().getGroup(groupId).getOwner());
    }

    @Test
    public void ownerEditsTheAlliancesInformation() throws Exception {
        String groupId = allianceWithAMember();
        // the group chat's menu: edit the information it shows
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), ModifyGroupInformationActivity.class)
                .putExtra("group_id", groupId).putExtra("group_head", "/upload/1/head.png").putExtra("type", "1").putExtra("group_name", "西湖乡医联盟")
                .putExtra("group_presentation", "乡村医生互助");
        // The extras prefill the form. After a new intro and phone number are typed, the backend
        // must keep the name and store description and tel.
        ModifyGroupInformationActivity form = Robolectric.buildActivity(ModifyGroupInformationActivity.class, edit).setup().get();
        assertEquals("乡村医生互助", text(form, R.id.group_jianjie));
        type(form, R.id.group_jianjie, "每周三远程会诊");
        type(form, R.id.group_dianhua, "0571-88886666");
        form.findViewById(R.id.modify_complete).performClick();
        waitFor(form::isFinishing);
        Map<String, Object> alliance = records("alliance").get(0);
        assertEquals("西湖乡医联盟", alliance.get("groupname"));
        assertEquals("每周三远程会诊", alliance.get("description"));
        assertEquals("0571-88886666", alliance.get("tel"));
    }

    @Test
    public void ownerChangesTheAlliancesPicture() throws Exception {
        String groupId = allianceWithAMember();
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), ModifyGroupInformationActivity.class)
                .putExtra("group_id", groupId).putExtra("group_head", "/upload/1/head.png").putExtra("type", "1").putExtra("group_name", "西湖乡医联盟")
                .putExtra("group_presentation", "乡村医生互助");
        ModifyGroupInformationActivity form = Robolectric.buildActivity(ModifyGroupInformationActivity.class, edit).setup().get();
        // Reuses the album-and-crop flow on group_portrait. The upload must go over https.
        choosePicture(form, R.id.group_portrait);
        waitFor(() -> !requests("Uploadimg.php").isEmpty());
        assertEquals("https", requests("Uploadimg.php").get(0).get("_scheme"));
    }
}
