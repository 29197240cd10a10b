/*
 * Runs the hub's smart-diagnosis flow on a local data pack that syndromes builds. The test logs
 * in, picks a disease, then the treatment-method list, then a syndrome, and checks that the
 * diagnosis screen is filled from the template that belongs to that syndrome. The pick helpers lay
 * a screen out and search its view tree for a list or grid item that shows the given text, then
 * click that item through its AdapterView as a tap would. The test also checks that an edited
 * field survives leaving and returning, and that after confirming, a disease from another group
 * fills in its own template's medicine.
 */
package com.elrivia.ui.homedoctor.medicalhistory;

import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.ui.R;
import com.elrivia.ui.homedoctor.MedicalTreatmentActivity;
import com.elrivia.ui.homedoctor.RecordsTests;
import com.elrivia.ui.homedoctor.chinesepatient.ZyTherapeuticMethodActivity;
import com.elrivia.ui.homedoctor.chinesepatient.Zy_moban_xq_Activity;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;

import dao.DaoMaster;
import dao.DaoSession;
import dao.Zy_medical_category_Bean;
import dao.Zy_medical_template_Bean;

/** The hub's 智能诊疗: a syndrome of a disease chosen in its Chinese tab gives that syndrome's diagnosis (SmartDiagnosisActivity). */
@RunWith(ChatProgramRunner.class)
public class SmartDiagnosisTest {

    @Test
    public void theSyndromeChosenInTheHubsSmartDiagnosisShowsItsDiagnosis() throws Exception {
        // syndromes is passed as the callback that fills the data pack, so the categories and
        // templates exist before any screen queries them.
        ChatScreens screens = RecordsTests.logInToHub("doc-zy", SmartDiagnosisTest::syndromes);

        screens.tap("智能诊疗");
        MedicalTreatmentActivity treatment = screens.reach(MedicalTreatmentActivity.class);
        screens.tap("中医");
        // The disease list fills after the tab is tapped, so the test waits for the disease name
        // to appear before it picks.
        screens.until(() -> screens.texts().contains("不寐"), 10);
        pick(treatment, "不寐");
        pick(screens.reach(ZyTherapeuticMethodActivity.class), "全国中医药行业高等教育“十三五”规划教材（第十版）治疗方法");
        pick(screens.reach(Zy_moban_xq_Activity.class), "心肾不交证");

        SmartDiagnosisActivity diagnosis = screens.reach(SmartDiagnosisActivity.class);
        // These three expected values are template 5's diagnosis, symptom and method, which the
        // chosen syndrome reaches through cate_id 5.
        assertEquals("不寐（心肾不交证）", text(diagnosis, R.id.edit_chinese_diagnosis));
        assertEquals("心烦不寐，入睡困难，心悸多梦，腰膝酸软", text(diagnosis, R.id.edit_chinese_four_diagnosis_desc));
        assertEquals("滋阴降火，交通心肾", text(diagnosis, R.id.edit_treatment_method));
        // an edit stays when the user leaves the program and comes back
        type(diagnosis, R.id.edit_western_treatment, "针灸");
        screens.leave();
        screens.comeBack();
        assertEquals("针灸", text(diagnosis, R.id.edit_western_treatment));

        // 确定 keeps this syndrome's treatment; a group's second disease (呕吐, after 胃痛) then gives its own syndrome's 中成药
        diagnosis.findViewById(R.id.btn_ok).performClick();
        screens.reach(MedicalTreatmentActivity.class);
        Thread.sleep(1000); // the grid ignores a tap within a second of the last
        pick(treatment, "呕吐");
        pick(screens.reach(ZyTherapeuticMethodActivity.class), "全国中医药行业高等教育“十三五”规划教材（第十版）治疗方法");
        pick(screens.reach(Zy_moban_xq_Activity.class), "外邪犯胃证");
        // The template stores this medicine as "|" followed by the text, and the field shows only
        // the part after the bar.
        assertEquals("藿香正气水 10ml 日二次", text(screens.reach(SmartDiagnosisActivity.class), R.id.edit_chinese_patent_medicine_usage_dosage));
    }

    /** The data pack's Chinese syndromes: 内科病证 → 心系病证 → 不寐, with two syndromes, and → 脾胃病证 → 胃痛, 呕吐, with one; their templates. */
    private static void syndromes(SQLiteDatabase pack) {
        // The tables go into a fresh pack without the if-not-exists form. The pack's version is
        // set to the schema version so that the pack is already at the version DaoMaster expects
        // when it is opened.
        DaoMaster.createAllTables(new StandardDatabase(pack), false);
        pack.setVersion(DaoMaster.SCHEMA_VERSION);
        DaoSession data = new DaoMaster(pack).newSession();
        // The categories form a tree through pid. Id 1 is the root, with pid 0. Ids 2 and 6 are
        // its groups, ids 3, 7 and 8 are diseases, and ids 4, 5 and 9 are syndromes under diseases
        // 3 and 8. Only diseases 3 and 8 have a summary.
        data.getZy_medical_category_BeanDao().insertInTx(category(1, 0, "内科病证", null), category(2, 1, "心系病证", null),
                category(3, 2, "不寐", "<p>不寐是以经常不能获得正常睡眠为特征的一类病证。</p>"),
                category(4, 3, "心脾两虚证", null), category(5, 3, "心肾不交证", null), category(6, 1, "脾胃病证", null),
                category(7, 6, "胃痛", null), category(8, 6, "呕吐", "<p>呕吐是以胃失和降、气逆于上为特征的一类病证。</p>"),
                category(9, 8, "外邪犯胃证", null));
        // Each template hangs off a syndrome through cate_id: templates 4 and 5 sit under disease
        // 3, and template 9 under disease 8. Disease 7 has no syndrome and no template.
        data.getZy_medical_template_BeanDao().insertInTx(
                template(4, "不寐（心脾两虚证）", "不易入睡，多梦易醒，心悸健忘，神疲食少", "补益心脾，养血安神", "|归脾丸 9g 日二次"),
                template(5, "不寐（心肾不交证）", "心烦不寐，入睡困难，心悸多梦，腰膝酸软", "滋阴降火，交通心肾", "|交泰丸 3g 日二次"),
                template(9, "呕吐（外邪犯胃证）", "突然呕吐，发热恶寒，胸脘满闷", "疏邪解表，化浊和中", "|藿香正气水 10ml 日二次"));
    }

    private static Zy_medical_category_Bean category(long id, long pid, String name, String summary) {
        // The id is passed both as the key and, cast to int, as the last argument; the six
        // arguments between them are null.
        return new Zy_medical_category_Bean(id, name, pid, summary, null, null, null, null, null, null, (int) id);
    }

    private static Zy_medical_template_Bean template(long category, String diagnosis, String symptom, String method, String medicine) {
        Zy_medical_template_Bean template = new Zy_medical_template_Bean();
        template.setCate_id(category);
        template.setChinese_medicine_diagnosis(diagnosis);
        template.setSymptom(symptom);
        template.setTreatment_method(method);
        template.setMedicine(medicine);
        return template;
    }

    /** Lays the screen out as a phone's and taps the item of a list or grid that shows the text. */
    private static void pick(Activity screen, String text) {
        // Layout comes first so that lists and grids have item children for the search below to
        // walk.
        RecordsTests.layOut(screen);
        if (!pick(screen.getWindow().getDecorView(), text)) {
            throw new AssertionError("no \"" + text + "\" to pick on " + screen.getClass().getSimpleName());
        }
    }

    private static boolean pick(View view, String text) {
        // A hidden view or a view that is not a group ends the search on that branch.
        if (view.getVisibility() != View.VISIBLE || !(view instanceof ViewGroup)) return false;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // The search goes depth first, so matches nested inside a child are tried before the
            // child itself is taken as an item.
            if (pick(child, text)) return true;
            // A direct child of an AdapterView whose texts include the target counts as the item.
            // Its position comes from the adapter view, and performItemClick fires the item-click
            // listener with that position and its id.
            if (group instanceof AdapterView && ChatScreens.texts(child).contains(text)) {
                AdapterView<?> list = (AdapterView<?>) group;
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return true;
            }
        }
        // Nothing in this subtree matched; the public pick turns a false at the top into an
        // AssertionError that names the screen.
        return false;
    }
}
