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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.elrivia.comm.SpUtils;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;
import com.elrivia.ui.consulting.ConsultingActivity;
import com.elrivia.ui.consulting.ConversationFragActivity;
import com.elrivia.ui.consulting.CreateGroupChatActivity;
import com.elrivia.ui.consulting.Doctors;
import com.elrivia.ui.consulting.ImServer;
import com.elrivia.ui.consulting.im.view.HxChatActivity;
import com.elrivia.ui.consulting.im.view.group.addmembers.AddGroupMembersActivity;
import com.elrivia.ui.consulting.im.view.group.applylist.GroupApplyListActivity;
import com.elrivia.ui.consulting.im.view.group.lookmembers.GroupMembersActivity;
import com.elrivia.ui.dialog.AnySelectorDialog;
import com.elrivia.ui.group.AddGroupPayDialog;
import com.elrivia.ui.group.ModifyGroupInformationActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMLocalServer;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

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
import java.util.Collections;
import java.util.Map;

/**
 * Alliances: the owner creates one (CreateGroupChatActivity, as the alliance list starts it), free
 * or charging; adds a doctor from the member search, and the group chat's messages reach the new
 * member; removes a member, hands the alliance over, edits its information. A charging alliance
 * admits an applicant only once the fee is paid.
 */
@RunWith(ChatProgramRunner.class)
public class AllianceTest {

    @Before
    public void setUp() {
        ImServer.reset();
        ImServer.seedDoctor("owner_sun", "pw1");
        ImServer.seedDoctor("member_lin", "pw2");
        DoctorApi.call("setProfile", "owner_sun", map("realname", "孙医生"));
        DoctorApi.call("setProfile", "member_lin", map("realname", "林医生"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The doctor's sign-in as the alliance tab does it: the account, its IM login and its alliance area. */
    private static void signInWithIm(String username, String password) {
        signIn(username);
        if (EMClient.getInstance().getCurrentUser() != null) EMClient.getInstance().logout(true);
        HxLoginHelper.loginToHX(username, password, (ok, result) -> assertTrue(String.valueOf(result), ok));
        SpUtils.putParam(RuntimeEnvironment.getApplication(), "group_authority_province", "浙江省");
    }

    private static void writeJpeg(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The alliance's picture: chosen from the album, cropped by the system's crop screen, uploaded. */
    private static void chooseGroupPicture(CreateGroupChatActivity create) throws IOException {
        create.findViewById(R.id.tv_select_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment selector = (DialogFragment) create.getSupportFragmentManager()
                .findFragmentByTag(AnySelectorDialog.class.getName());
        RecyclerView items = selector.getDialog().findViewById(R.id.recycler_view);
        items.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        items.layout(0, 0, 480, items.getMeasuredHeight());
        items.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent pick = shadowOf(create).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File album = new File(RuntimeEnvironment.getApplication().getFilesDir(), "album.jpg");
        writeJpeg(album);
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
        Intent crop = shadowOf(create).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        writeJpeg(new File(((Uri) crop.getParcelableExtra("output")).getPath()));
        shadowOf(create).receiveResult(crop, Activity.RESULT_OK, null);
        waitFor(() -> create.findViewById(R.id.iv_group_head).getVisibility() == View.VISIBLE);
    }

    /** Creates an alliance through the form, free (fee null) or charging the fee; returns its (IM) group id. */
    private static String createAlliance(String fee) throws IOException {
        signInWithIm("owner_sun", "pw1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateGroupChatActivity.class).putExtra("key_type", 1);
        CreateGroupChatActivity create = Robolectric.buildActivity(CreateGroupChatActivity.class, intent).setup().get();
        type(create, R.id.et_name, "西湖乡医联盟");
        type(create, R.id.et_intro, "乡村医生互助");
        create.findViewById(R.id.tv_select_address).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        clickButton((ViewGroup) picker.getWindow().getDecorView(), "确定");
        assertEquals("浙江省-杭州市", text(create, R.id.tv_select_address));
        chooseGroupPicture(create);
        if (fee == null) {
            create.findViewById(R.id.rb_no).performClick();
        } else {
            create.findViewById(R.id.rb_yes).performClick();
            type(create, R.id.et_amount, fee);
        }
        create.findViewById(R.id.create_group_chat).performClick();
        waitFor(create::isFinishing);
        assertEquals("西湖乡医联盟创建成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> alliance = records("alliance").get(0);
        assertEquals("owner_sun", alliance.get("owner"));
        assertEquals(fee == null ? "0" : "1", alliance.get("is_free"));
        return String.valueOf(alliance.get("group_id"));
    }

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
    public void createdAllianceGainsAMemberWhoReceivesTheGroupsMessages() throws IOException {
        String groupId = createAlliance(null);
        assertEquals("owner_sun", EMClient.getInstance().groupManager().getGroup(groupId).getOwner());

        // the group chat's menu: add members; all the search found who are not in the group
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddGroupMembersActivity.class).putExtra("group_id", groupId);
        AddGroupMembersActivity members = Robolectric.buildActivity(AddGroupMembersActivity.class, add).setup().get();
        waitFor(() -> !requests("search_member").isEmpty()
                && list(members, R.id.refresh_recycler_layout) != null && list(members, R.id.refresh_recycler_layout).getAdapter().getItemCount() == 2);
        ((CheckBox) members.findViewById(R.id.checker_select_all)).performClick();
        members.findViewById(R.id.btn_add_group_members).performClick();
        confirm();
        waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, EMClient.getInstance().groupManager().getGroup(groupId).getMemberCount());

        // the owner writes in the group chat
        Intent chat = new Intent(RuntimeEnvironment.getApplication(), HxChatActivity.class)
                .putExtra("hx_account", groupId).putExtra("name", "西湖乡医联盟").putExtra("chatType", 2);
        HxChatActivity chatScreen = Robolectric.buildActivity(HxChatActivity.class, chat).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup root = (ViewGroup) chatScreen.getWindow().getDecorView();
        EditText input = Doctors.find(root, EditText.class);
        input.setText("明天上午远程会诊");
        assertTrue(clickButton(root, "发送"));

        EMClient.getInstance().logout(true);
        HxLoginHelper.loginToHX("member_lin", "pw2", (ok, result) -> assertTrue(String.valueOf(result), ok));
        EMConversation conversation = EMClient.getInstance().chatManager()
                .getConversation(groupId, EMConversation.EMConversationType.GroupChat, false);
        EMMessage message = conversation.getAllMessages().get(conversation.getAllMessages().size() - 1);
        assertEquals("owner_sun", message.getFrom());
        assertEquals("明天上午远程会诊", ((EMTextMessageBody) message.getBody()).getMessage());

        // the member's online records list the group's conversation, unread, and open its chat
        signIn("member_lin");
        ConversationFragActivity records = Robolectric.buildActivity(ConversationFragActivity.class).setup().get();
        ListView conversations = records.findViewById(R.id.conversation_list);
        waitFor(() -> conversations.getAdapter().getCount() == 1);
        View row = conversations.getAdapter().getView(0, null, conversations);
        assertEquals("西湖乡医联盟", text(row, R.id.conversation_name));
        assertEquals("明天上午远程会诊", text(row, R.id.conversation_message));
        assertEquals("1", text(row, R.id.conversation_unread));
        conversations.performItemClick(row, 0, 0);
        Intent open = shadowOf(records).getNextStartedActivity();
        assertEquals(groupId, open.getStringExtra("hx_account"));
        assertEquals(2, open.getIntExtra("chatType", 0));
    }

    /** An alliance of owner_sun with member_lin, as the backend and the IM server hold it; the owner signed in. */
    private static String allianceWithAMember() throws Exception {
        String groupId = EMLocalServer.createGroup("owner_sun", "西湖乡医联盟", Collections.singletonList("member_lin"));
        DoctorApi.call("insert", "alliance", map("group_id", groupId, "groupname", "西湖乡医联盟",
                "owner", "owner_sun", "is_free", "0"));
        DoctorApi.call("insert", "alliance_member", map("group_id", groupId, "username", "member_lin"));
        signInWithIm("owner_sun", "pw1");
        return groupId;
    }

    @Test
    public void ownerRemovesAMemberFromTheAllianceAndItsImGroup() throws Exception {
        String groupId = allianceWithAMember();

        // the group chat's menu: members in edit mode
        Intent look = new Intent(RuntimeEnvironment.getApplication(), GroupMembersActivity.class)
                .putExtra("group_id", groupId).putExtra("type", 1);
        GroupMembersActivity members = Robolectric.buildActivity(GroupMembersActivity.class, look).setup().get();
        waitFor(() -> list(members, R.id.refresh_recycler_layout) != null && list(members, R.id.refresh_recycler_layout).getAdapter().getItemCount() == 2);
        RecyclerView rows = list(members, R.id.refresh_recycler_layout);
        for (int i = 0; i < 2; i++) {
            View row = row(rows, i);
            if ("林医生".equals(text(row, R.id.tv_name))) row.performClick();
        }
        members.findViewById(R.id.btn_delete_group_members).performClick();
        confirm();
        waitFor(() -> list(members, R.id.refresh_recycler_layout).getAdapter().getItemCount() == 1);

        assertTrue(records("alliance_member").isEmpty());
        assertEquals(1, EMClient.getInstance().groupManager().getGroup(groupId).getMemberCount());
    }

    /** The owner's application list of the alliance (the group chat's menu), its first applicant agreed to. */
    private static void ownerAgreesToTheApplicant(String groupId) {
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
    public void chargingAllianceAdmitsAnApplicantOnlyOnceTheFeeIsPaid() throws IOException {
        // the owner's payment code, uploaded before (PayCodeActivity), is what applicants pay to
        DoctorApi.call("setProfile", "owner_sun", map("wechat_code", "/upload/1/wx.png"));
        SpUtils.putParam(RuntimeEnvironment.getApplication(), "wechat_code", "/upload/1/wx.png");
        String groupId = createAlliance("200");

        // the applicant, an active member of the service, applies from the alliance list and says it paid
        DoctorApi.activate("member_lin", "2020-01-01", "2099-12-31");
        DoctorApi.call("grantMembership", "member_lin");
        signInWithIm("member_lin", "pw2");
        ConsultingActivity alliances = Robolectric.buildActivity(ConsultingActivity.class).setup().get();
        GridView grid = alliances.findViewById(R.id.listview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1 && !requests("get_status").isEmpty());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AddGroupPayDialog);
        AddGroupPayDialog pay = (AddGroupPayDialog) ShadowDialog.getLatestDialog();
        assertEquals("200", text(pay.findViewById(android.R.id.content), R.id.tv_price));
        pay.findViewById(R.id.tv_click).performClick();
        waitFor(() -> !requests("user_join_group").isEmpty() && !records("order").isEmpty());
        Map<String, Object> order = records("order").get(0);
        assertEquals("0", order.get("is_pay"));

        // the owner can't admit before the fee is paid; once the test pays it, the applicant joins the IM group
        signInWithIm("owner_sun", "pw1");
        ownerAgreesToTheApplicant(groupId);
        waitFor(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, EMClient.getInstance().groupManager().getGroup(groupId).getMemberCount());

        DoctorApi.call("markPaid", String.valueOf(order.get("order_id")));
        ownerAgreesToTheApplicant(groupId);
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, EMClient.getInstance().groupManager().getGroup(groupId).getMemberCount());
    }

    @Test
    public void ownerHandsTheAllianceOverToAMember() throws Exception {
        String groupId = allianceWithAMember();
        // the group chat's menu: hand over management
        Intent handOver = new Intent(RuntimeEnvironment.getApplication(), GroupMembersActivity.class)
                .putExtra("group_id", groupId).putExtra("type", 2);
        GroupMembersActivity members = Robolectric.buildActivity(GroupMembersActivity.class, handOver).setup().get();
        waitFor(() -> list(members, R.id.refresh_recycler_layout) != null && list(members, R.id.refresh_recycler_layout).getAdapter().getItemCount() == 2);
        RecyclerView rows = list(members, R.id.refresh_recycler_layout);
        // the owner heads the list and can't be chosen
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.btn_change_admin).getVisibility());
        assertEquals("林医生", text(row(rows, 1), R.id.tv_name));
        row(rows, 1).findViewById(R.id.btn_change_admin).performClick();
        confirm();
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
}
