/*
 * Covers two group-detail flows for a charging alliance. Each seeds an owner, a member, an IM
 * group created on the local IM server and the matching alliance and membership records, then
 * signs in and logs in to IM as the acting user. In the first, the owner finds the member's row,
 * the one whose renew button shows, reads its expiry and renews. The test expects a success toast,
 * one pay_fee request, an unpaid order and an unchanged addtime; only the test's markPaid sets
 * is_pay. In the second, the member exits through the confirm dialog, the screen finishes, and no
 * membership record remains.
 */
package com.elrivia.ui.group;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorApi.records;
import static com.elrivia.testsupport.doctor.DoctorApi.requests;
import static com.elrivia.testsupport.doctor.DoctorScreens.signIn;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static com.elrivia.ui.consulting.Doctors.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.account.CommonDialog;
import com.elrivia.ui.R;
import com.elrivia.ui.consulting.ImServer;
import com.elrivia.ui.consulting.im.HxLoginHelper;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMLocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

/** The owner renews a member from the alliance's details: an order is made, and only the test pays it. */
@RunWith(ChatProgramRunner.class)
public class MemberRenewalTest {

    @Test
    public void ownersRenewalOfAMemberLeavesAnUnpaidOrder() throws Exception {
        ImServer.reset();
        DoctorApi.seedDoctor("owner_sun", "pw1", null);
        DoctorApi.seedDoctor("member_lin", "pw2", null);
        DoctorApi.call("setProfile", "member_lin", map("realname", "林医生"));
        // createGroup returns the new group id, which serves as group_id in both alliance records
        // and in the details intent.
        String groupId = EMLocalServer.createGroup("owner_sun", "西湖乡医联盟", Collections.singletonList("member_lin"));
        DoctorApi.call("insert", "alliance", map("group_id", groupId, "groupname", "西湖乡医联盟", "owner", "owner_sun", "is_free", "0", "pic", "", "description", "乡医互助", "cate_id", "1"));
        DoctorApi.call("insert", "alliance_member", map("group_id", groupId, "username", "member_lin", "addtime", "2026-01-05 10:00:00"));
        signIn("owner_sun");
        // An IM session left over from earlier is logged out first so loginToHX signs in as the
        // owner; the callback fails the test with the returned result if login fails.
        if (EMClient.getInstance().getCurrentUser() != null) EMClient.getInstance().logout(true);
        HxLoginHelper.loginToHX("owner_sun", ImServer.imPassword("owner_sun"), (ok, result) -> assertTrue(String.valueOf(result), ok));

        // the group chat's menu: look at the members (ChatFragment)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailsActivity.class)
                .putExtra("group_id", groupId).putExtra("ha", "1").putExtra("sc_status", "1").putExtra("owner", "owner_sun");
        GroupDetailsActivity details = Robolectric.buildActivity(GroupDetailsActivity.class, intent).setup().get();
        ListView members = details.findViewById(R.id.listview);
        // Two rows are expected, one for each of the group's two users, once the adapter is set.
        waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() == 2);
        View member = null;
        // The loop keeps the last row whose renew button is visible; member stays null if no row
        // shows one.
        for (int i = 0; i < 2; i++) {
            View row = members.getAdapter().getView(i, null, members);
            if (row.findViewById(R.id.group_details_item_renew).getVisibility() == View.VISIBLE) member = row;
        }
        // The expiry shown is one year after the membership's seeded addtime, followed by "到期".
        assertEquals("2027-01-05到期", ((TextView) member.findViewById(R.id.group_details_item_indate)).getText().toString());
        member.findViewById(R.id.group_details_item_renew).performClick();
        // confirm accepts the prompt that the renew click opens.
        confirm();

        // the screen takes the order's answer as the renewal; the backend's order stays unpaid
        waitFor(() -> "续费成功".equals(ShadowToast.getTextOfLatestToast()) && !records("order").isEmpty());
        assertEquals(1, requests("pay_fee").size());
        Map<String, Object> order = records("order").get(0);
        assertEquals("0", order.get("is_pay"));
        // The membership's addtime is unchanged, so the renewal did not extend it by itself.
        assertEquals("2026-01-05 10:00:00", records("alliance_member").get(0).get("addtime"));
        // markPaid takes the order_id as a string; is_pay then goes from "0" to "1".
        DoctorApi.call("markPaid", String.valueOf(order.get("order_id")));
        assertEquals("1", records("order").get(0).get("is_pay"));
    }

    @Test
    public void memberWhoLeavesTheAllianceLeavesItsDetails() throws Exception {
        ImServer.reset();
        DoctorApi.seedDoctor("owner_sun", "pw1", null);
        DoctorApi.seedDoctor("member_lin", "pw2", null);
        String groupId = EMLocalServer.createGroup("owner_sun", "西湖乡医联盟", Collections.singletonList("member_lin"));
        DoctorApi.call("insert", "alliance", map("group_id", groupId, "groupname", "西湖乡医联盟", "owner", "owner_sun", "is_free", "0", "pic", "", "description", "乡医互助", "cate_id", "1"));
        DoctorApi.call("insert", "alliance_member", map("group_id", groupId, "username", "member_lin", "addtime", "2026-01-05 10:00:00"));
        signIn("member_lin");
        if (EMClient.getInstance().getCurrentUser() != null) EMClient.getInstance().logout(true);
        HxLoginHelper.loginToHX("member_lin", ImServer.imPassword("member_lin"), (ok, result) -> assertTrue(String.valueOf(result), ok));

        // the group chat's menu: the details, where a member may leave
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailsActivity.class)
                .putExtra("group_id", groupId).putExtra("ha", "1").putExtra("sc_status", "1").putExtra("owner", "owner_sun");
        GroupDetailsActivity details = Robolectric.buildActivity(GroupDetailsActivity.class, intent).setup().get();
        // The exit click is made only after the exit layout has become visible for this member.
        waitFor(() -> details.findViewById(R.id.group_statistics_exit_layout).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.group_statistics_exit).performClick();
        // The confirm dialog appears asynchronously; its common_dialog_ok button confirms leaving.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok).performClick();

        // Polls until the details screen has finished itself after the leave.
        waitFor(details::isFinishing);
        assertTrue(records("alliance_member").isEmpty());
    }
}
