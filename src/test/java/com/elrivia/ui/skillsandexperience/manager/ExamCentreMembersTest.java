/*
 * Signs a doctor in, stores a centre he owns and one member row for it, then walks from the centre
 * screen to its member list, checks that row and deletes it through the confirm dialog. The id
 * returned by the centre insert links the member row to the centre through cid, and both rows
 * carry the same center_number. The member list is only built after the centre screen has loaded,
 * because it is started from the intent the centre screen records when its members button is
 * clicked.
 */
package com.elrivia.ui.skillsandexperience.manager;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorApi.records;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;
import com.elrivia.ui.skillsandexperience.main.manager.ExamCenterActivity;
import com.elrivia.ui.skillsandexperience.main.manager.MembersOfExamCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The exam manager sees who joined his centre and removes a member. */
@RunWith(ChatProgramRunner.class)
public class ExamCentreMembersTest {

    @Test
    public void examinerListsAndRemovesAMember() {
        DoctorScreens.signIn("doc_members", "吴医生");
        // The insert returns the new centre's id, which the member row below needs as its cid.
        String centreId = (String) DoctorApi.call("insert", "exam_center", map("name", "城关镇考试中心",
                "username", "doc_members", "center_number", "000777"));
        // a doctor who joined the centre (as join_center keeps him)
        DoctorApi.call("insert", "exam_center_member", map("cid", centreId, "username", "doc_joined", "name", "郑医生",
                "head", "", "tel", "13800000001", "work_unit", "城关镇卫生院", "address", "城关镇",
                "center_number", "000777", "addtime", "1700000000"));

        // Started with the power extra set, as for an examiner; the wait on the centre number then
        // shows the stored centre has been loaded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamCenterActivity.class).putExtra("power", true);
        ExamCenterActivity centre = Robolectric.buildActivity(ExamCenterActivity.class, intent).setup().get();
        waitFor(() -> "考试中心号：000777".equals(DoctorScreens.text(centre, R.id.examNumber)));
        centre.findViewById(R.id.examMembers).performClick();
        // Robolectric does not start the next screen by itself, so the intent the click recorded
        // is taken and built into the member list.
        MembersOfExamCenterActivity members = Robolectric.buildActivity(MembersOfExamCenterActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();

        RecyclerView list = members.findViewById(R.id.membersRv);
        // The list has no child rows until it is measured and laid out, so each check lays it out
        // at a fixed 1080 by 1920 before counting; exactly one child means the stored member was
        // loaded.
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() == 1;
        });
        View row = list.getChildAt(0);
        // The name view's id is looked up in a different R class from the other row views.
        assertEquals("郑医生", ((TextView) row.findViewById(com.calvono.publicframework.R.id.name)).getText().toString());
        assertEquals("城关镇卫生院", ((TextView) row.findViewById(R.id.memberUnit)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.delete).getVisibility());

        // Deleting asks first; only the positive button of the latest dialog goes on to remove the
        // member.
        row.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The adapter empties first, then the store is checked, so the removal reached the server
        // side and was not only dropped from the screen.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(records("exam_center_member").isEmpty());
    }
}
