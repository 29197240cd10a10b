/*
 * Walks the health-exam doctor's flow from the patient list to a follow-up, building each screen
 * by hand through next from the intent that the previous screen started. The server holds one
 * patient file and a two-category catalogue with one project, and preferences hold a signature
 * path. The test adds an exam with that project through AddHealthExamActivity and pickProject,
 * then checks the saved server row and the file's exam list. It then opens the exam's tabs, adds a
 * follow-up there and checks that the follow-up's row points at the first exam by pid. Screens
 * that finish during the flow are paused, stopped and destroyed.
 */
package com.elrivia.ui.homedoctor.healthexam;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorApi.records;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.type;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;
import com.elrivia.ui.homedoctor.RecordsTests;
import com.elrivia.ui.homedoctor.healthproject.HealthProjectsActivity;
import com.elrivia.ui.homedoctor.newpatientfile.PatientDetailActivity;
import com.elrivia.ui.homedoctor.newpatientfile.PatientFilesActivity;
import com.elrivia.utils.PreferencesUtil;
import com.elrivia.view.RecycleView.RefreshRecyclerLayout;
import com.elrivia.view.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

/** The health-exam doctor's files: an exam is added to a patient's file, shows in its list, and takes a follow-up. */
@RunWith(ChatProgramRunner.class)
public class HealthExamTest {

    @Test
    public void examAddedToAFileShowsInItsListAndTakesAFollowUp() throws Exception {
        String doctor = ChatServers.uniqueName("exam");
        DoctorScreens.signIn(doctor, "王医生");
        // ysb_username ties the file to this doctor, so the file list is expected to show exactly
        // this one patient.
        DoctorApi.call("insert", "patient", map("patient_name", "李秀英", "sex", "女", "birthday", "1975-03-08",
                "idcard", "11010519750308002X", "ysb_username", doctor));
        // the project catalogue (its last category the app replaces by the doctor's own projects)
        String blood = (String) DoctorApi.call("insert", "book_dir", map("pid", "10462", "dirname", "血液检查"));
        DoctorApi.call("insert", "book_dir", map("pid", "10462", "dirname", "其他"));
        // bzz gives the project's reference range and unit as a one-element list.
        DoctorApi.call("insert", "book", map("dir", blood, "title", "空腹血糖",
                "bzz", Collections.singletonList(map("pie", "3.9～6.1", "unit", "mmol/L"))));
        File sign = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sign.png");
        // The signature file holds just the four PNG magic bytes; its path is stored in
        // preferences under DianZi_QianZhang.
        Files.write(sign.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        PreferencesUtil.put(RuntimeEnvironment.getApplication(), "DianZi_QianZhang", sign.getPath());

        // the home screen's health-exam doctor (Farment1: key 13), the patient's file
        PatientFilesActivity files = Robolectric.buildActivity(PatientFilesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PatientFilesActivity.class).putExtra("key", "13")).setup().get();
        // The list sits inside a RefreshRecyclerLayout, and getTargetView gives the RecyclerView
        // whose children are the rows.
        RecyclerView patients = ((RefreshRecyclerLayout) files.findViewById(R.id.patient_file_recyclerview)).getTargetView();
        // Rows bind only after a layout pass, so layOut runs in every poll.
        waitFor(() -> RecordsTests.layOut(files) && patients.getChildCount() == 1);
        patients.getChildAt(0).performClick();
        // next checks that the started intent targets PatientDetailActivity and builds it; the
        // screen stays alive for the exam-list check later.
        PatientDetailActivity detail = next(PatientDetailActivity.class).get();

        // a new exam with one project from the catalogue and its result, saved from the title bar
        detail.findViewById(R.id.ll_nav_vary).performClick();
        ActivityController<AddHealthExamActivity> add = next(AddHealthExamActivity.class);
        type(add.get(), R.id.name_edit, "年度体检");
        type(add.get(), R.id.hospital_edit, "社区医院");
        ViewGroup results = add.get().findViewById(R.id.results_container);
        // The project is picked in the catalogue; back on the form, its results_container grows to
        // three children.
        pickProject(add.get());
        waitFor(() -> results.getChildCount() == 3);
        // Index 1 is the project's result row: by the later check, the container otherwise holds
        // only the heading and the add-project entry.
        type(results.getChildAt(1), R.id.result_value_edit, "5.2");
        ((TitleBar) add.get().findViewById(R.id.title_bar)).getToolbar().getMenu().performIdentifierAction(0, 0);
        // Saving finishes the form; once isFinishing is true, the form's controller is torn down
        // and the toast is checked.
        waitFor(add.get()::isFinishing);
        add.pause().stop().destroy();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> exam = records("examination").get(0);
        assertEquals("年度体检", exam.get("name"));
        assertEquals("11010519750308002X", exam.get("idcard"));
        // The result is stored inside the content JSON, so the check looks for the result field
        // holding 5.2.
        assertTrue(String.valueOf(exam.get("content")), String.valueOf(exam.get("content")).contains("\"result\":\"5.2\""));

        // The exam list is the view of the fragment in list_frame, itself a RefreshRecyclerLayout.
        RecyclerView exams = ((RefreshRecyclerLayout) detail.getSupportFragmentManager().findFragmentById(R.id.list_frame).getView()).getTargetView();
        waitFor(() -> RecordsTests.layOut(detail) && exams.getChildCount() == 1);
        assertEquals("年度体检", text(exams.getChildAt(0), R.id.exam_name_text));
        assertEquals("社区医院", text(exams.getChildAt(0), R.id.exam_mechanism_text));

        // the exam opens on its first tab; a follow-up of its projects is added and opens as 复检1
        HealthExamDetailTabActivity tabs = next(HealthExamDetailTabActivity.class).get();
        TabLayout tabLayout = tabs.findViewById(R.id.tab_layout);
        // A single tab, labelled 初检, while the exam has no follow-up.
        waitFor(() -> tabLayout.getTabCount() == 1);
        assertEquals("初检", tabLayout.getTabAt(0).getText().toString());
        ((TitleBar) tabs.findViewById(R.id.title_bar)).getToolbar().getMenu().performIdentifierAction(0, 0);
        // The follow-up form is ready when results_container holds three children, with the
        // project row at index 1 as on the add form.
        waitFor(() -> tabs.findViewById(R.id.results_container) != null
                && ((ViewGroup) tabs.findViewById(R.id.results_container)).getChildCount() == 3);
        ViewGroup followUp = tabs.findViewById(R.id.results_container);
        type(tabs, R.id.name_edit, "血糖复查");
        type(tabs, R.id.hospital_edit, "社区医院");
        type(followUp.getChildAt(1), R.id.result_value_edit, "6.8");
        // Saving must add the 复检1 tab and select it, so the wait checks both the count and the
        // selection.
        tabs.findViewById(R.id.btn_save).performClick();
        waitFor(() -> tabLayout.getTabCount() == 2 && tabLayout.getSelectedTabPosition() == 1);
        assertEquals("复检1", tabLayout.getTabAt(1).getText().toString());
        assertEquals(2, followUp.getChildCount()); // the saved form keeps its heading and 添加体检项目
        Map<String, Object> second = records("examination").get(1);
        // The follow-up's pid equals the first exam's server id, which links the two rows.
        assertEquals(exam.get("id"), second.get("pid"));
        assertEquals("血糖复查", second.get("name"));
    }

    /** The form's 添加项目: the catalogue opens on its first category, the doctor adds its project. */
    private static void pickProject(Activity form) {
        // The add button starts HealthProjectsActivity, which next then builds.
        form.findViewById(R.id.add_project_button).performClick();
        ActivityController<HealthProjectsActivity> catalogue = next(HealthProjectsActivity.class);
        RecyclerView projects = ((RefreshRecyclerLayout) catalogue.get().findViewById(R.id.recycler_project_list_view)).getTargetView();
        // 更多项目 submitted blank: the prompt shows and the form stays open
        catalogue.get().onOptionsItemSelected(new RoboMenuItem().setTitle("更多项目"));
        // Submitting the empty dialog must toast the prompt and leave the dialog showing; the test
        // then closes it by hand.
        DoctorScreens.dialog().findViewById(R.id.dialog_submit).performClick();
        assertEquals("请输入项目名称", ShadowToast.getTextOfLatestToast());
        assertNotNull(DoctorScreens.dialog());
        DoctorScreens.dialog().findViewById(R.id.dialog_close).performClick();
        // Exactly one row binds, the catalogue's single project.
        waitFor(() -> RecordsTests.layOut(catalogue.get()) && projects.getChildCount() == 1);
        projects.getChildAt(0).findViewById(R.id.health_project_add_btn).performClick();
        // Adding the project finishes the catalogue at once, so its controller is torn down.
        assertTrue(catalogue.get().isFinishing());
        catalogue.pause().stop().destroy();
    }

    /** The screen the app started last, built from its intent. */
    private static <T extends Activity> ActivityController<T> next(Class<T> type) {
        // Each call takes the next recorded start, so calls must follow the order in which the
        // screens were started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }
}
