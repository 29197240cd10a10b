/*
 * Tests the doctor's own health-information list and its edit form. Each test resets the backend,
 * seeds a category and the signed-in doctor's entry, opens MyHealthInfoActivity and waits for a
 * single row. The first opens the form from that row and edits the title in row 1, which follows
 * the category in row 0 and precedes the region in row 2. Submitting must update the same record,
 * keep its content, add no record, finish the form and return to the list. The second checks that
 * an approved entry hides the refusal reason. The third checks that the two-level picker fills the
 * region with the configured province and its city only.
 */
package com.elrivia.ui.healthinfo;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorApi.records;
import static com.elrivia.testsupport.doctor.DoctorScreens.dialog;
import static com.elrivia.testsupport.doctor.DoctorScreens.signIn;
import static com.elrivia.testsupport.doctor.DoctorScreens.tap;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.texts;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static com.elrivia.ui.consulting.Doctors.list;
import static com.elrivia.ui.consulting.Doctors.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The doctor's own health information: listed, opened for a change with what it holds, and saved. */
@RunWith(ChatProgramRunner.class)
public class MyHealthInfoTest {

    @Test
    public void ownHealthInfoIsChangedFromItsList() {
        DoctorApi.reset();
        DoctorApi.seedDoctor("doc_lu", "pw", null);
        DoctorApi.call("insert", "recommend_category", map("id", "2", "pid", "0", "name", "义诊"));
        // The id is kept so that, after saving, the test can show the edit updated this record
        // rather than adding one.
        String id = (String) DoctorApi.call("insert", "recommend", map("username", "doc_lu", "category_id", "2",
                "title", "社区义诊", "province", "浙江省", "city", "杭州市", "address", "浙江省杭州市", "content", "每周六上午", "examine", "1"));
        // Another doctor's entry in the same category must stay out of this doctor's list, which
        // is why exactly one row is expected.
        DoctorApi.call("insert", "recommend", map("username", "doc_other", "category_id", "2", "title", "别人的义诊"));
        signIn("doc_lu");

        MyHealthInfoActivity mine = Robolectric.buildActivity(MyHealthInfoActivity.class).setup().get();
        // The null check lets the wait poll before the list exists.
        waitFor(() -> list(mine, R.id.my_health_info_recycler) != null
                && list(mine, R.id.my_health_info_recycler).getAdapter().getItemCount() == 1);
        assertEquals("社区义诊", text(row(list(mine, R.id.my_health_info_recycler), 0), R.id.information_name));

        // The edit button starts AddHealthInfoActivity, and the form is built from the recorded
        // intent.
        row(list(mine, R.id.my_health_info_recycler), 0).findViewById(R.id.information_edit).performClick();
        Intent change = shadowOf(mine).getNextStartedActivity();
        AddHealthInfoActivity form = Robolectric.buildActivity(AddHealthInfoActivity.class, change).setup().get();
        // The form fills asynchronously; once row 0 shows the category name "义诊", the entry has
        // been loaded into the form.
        waitFor(() -> list(form, R.id.add_health_edit_view) != null
                && "义诊".equals(text(row(list(form, R.id.add_health_edit_view), 0), R.id.text)));
        assertEquals("社区义诊", text(row(list(form, R.id.add_health_edit_view), 1), R.id.text));
        ((TextView) row(list(form, R.id.add_health_edit_view), 1).findViewById(R.id.text)).setText("社区义诊（周日）");
        // Row 1's text was set directly, as typing would set it, before submit.
        form.findViewById(R.id.add_health_submit_btn).performClick();

        // get(0) is the edited entry, the first recommend record inserted.
        waitFor(() -> "社区义诊（周日）".equals(records("recommend").get(0).get("title")));
        assertEquals(id, records("recommend").get(0).get("id"));
        assertEquals("每周六上午", records("recommend").get(0).get("content"));
        // Two records remain, the edited one and the other doctor's, so the save added none.
        assertEquals(2, records("recommend").size());
        waitFor(() -> form.isFinishing());
        // After saving, the form starts MyHealthInfoActivity and finishes itself.
        assertEquals(MyHealthInfoActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void approvedHealthInfoShowsNoRefusalReason() {
        DoctorApi.reset();
        DoctorApi.seedDoctor("doc_lu", "pw", null);
        DoctorApi.call("insert", "recommend_category", map("id", "2", "pid", "0", "name", "义诊"));
        DoctorApi.call("insert", "recommend", map("username", "doc_lu", "category_id", "2",
                "title", "社区义诊", "content", "每周六上午", "examine", "1"));
        signIn("doc_lu");

        MyHealthInfoActivity mine = Robolectric.buildActivity(MyHealthInfoActivity.class).setup().get();
        waitFor(() -> list(mine, R.id.my_health_info_recycler) != null
                && list(mine, R.id.my_health_info_recycler).getAdapter().getItemCount() == 1);
        // GONE rather than INVISIBLE: the refusal layout takes no space in the row.
        assertEquals(View.GONE, row(list(mine, R.id.my_health_info_recycler), 0)
                .findViewById(R.id.information_refuse_reason_layout).getVisibility());
    }

    @Test
    public void regionPickedInTheTwoLevelPickerShowsProvinceAndCityOnly() {
        DoctorApi.reset();
        DoctorApi.seedDoctor("doc_lu", "pw", null);
        // With recommend_province set to "北京市", the picker's first province is expected to be 北京市.
        DoctorApi.call("setConfig", "recommend_province", "北京市");
        DoctorApi.call("insert", "recommend_category", map("id", "2", "pid", "0", "name", "义诊"));
        DoctorApi.call("insert", "recommend", map("username", "doc_lu", "category_id", "2",
                "title", "社区义诊", "province", "浙江省", "city", "杭州市", "address", "浙江省杭州市", "content", "每周六上午", "examine", "1"));
        signIn("doc_lu");

        MyHealthInfoActivity mine = Robolectric.buildActivity(MyHealthInfoActivity.class).setup().get();
        waitFor(() -> list(mine, R.id.my_health_info_recycler) != null
                && list(mine, R.id.my_health_info_recycler).getAdapter().getItemCount() == 1);
        row(list(mine, R.id.my_health_info_recycler), 0).findViewById(R.id.information_edit).performClick();
        AddHealthInfoActivity form = Robolectric.buildActivity(AddHealthInfoActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        waitFor(() -> list(form, R.id.add_health_edit_view) != null
                && "义诊".equals(text(row(list(form, R.id.add_health_edit_view), 0), R.id.text)));

        // the region row opens the province and city picker (no county column), confirmed as it opens
        row(list(form, R.id.add_health_edit_view), 2).findViewById(R.id.text).performClick();
        // Row 2 is the region row; its text view was clicked, and the picker opens asynchronously,
        // so the wait runs until a dialog with "确定" exists.
        waitFor(() -> dialog() != null && texts(dialog()).contains("确定"));
        tap(dialog(), "确定");
        waitFor(() -> text(row(list(form, R.id.add_health_edit_view), 2), R.id.text).startsWith("北京市"));
        // The confirmed region is "北京市" followed by "市辖区" with no separator and no county.
        assertEquals("北京市市辖区", text(row(list(form, R.id.add_health_edit_view), 2), R.id.text));
    }
}
