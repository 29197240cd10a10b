/*
 * Drives the prescription form end to end in one test. Doctor doc_he opens RecipeDetailActivity
 * aimed at pharm_ma, is stopped by the empty-form check, then fills the form and sends it. Then
 * pharm_ma opens the stored prescription by its id and passes it. The fake doctor API carries the
 * state between the two sign-ins: its request log and its "prescription" records are checked after
 * each step.
 */
package com.elrivia.ui.consulting.recipe;

import static com.elrivia.testsupport.doctor.DoctorApi.records;
import static com.elrivia.testsupport.doctor.DoctorApi.requests;
import static com.elrivia.testsupport.doctor.DoctorScreens.signIn;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.type;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;
import com.elrivia.utils.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** A prescription is written to a colleague from the chat, who opens it and passes it. */
@RunWith(ChatProgramRunner.class)
public class RecipeTest {

    /**
     * Must run before the test: it resets the fake API, seeds both accounts, writes four bytes
     * into the app's files dir and stores that file's path under "DianZi_QianZhang". SignatureTest
     * checks the same key for the default signature's local copy.
     */
    @Before
    public void setUp() throws Exception {
        DoctorApi.reset();
        DoctorApi.seedDoctor("doc_he", "pw1", null);
        DoctorApi.seedDoctor("pharm_ma", "pw2", null);
        File sign = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sign.png");
        Files.write(sign.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        PreferencesUtil.put(RuntimeEnvironment.getApplication(), "DianZi_QianZhang", sign.getPath());
    }

    @Test
    public void prescriptionSentToAColleagueIsPassedByThem() {
        signIn("doc_he");
        // the chat's "处方" button: RecipeDetailActivity.edit(context, the other account)
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), RecipeDetailActivity.class).putExtra("KEY_TARGET_USR", "pharm_ma");
        RecipeDetailActivity form = Robolectric.buildActivity(RecipeDetailActivity.class, edit).setup().get();
        form.findViewById(R.id.recipe_detail_send_btn).performClick();
        // Idles the main looper so the toast posted by the click is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());

        type(form, R.id.recipe_detail_name_edit, "赵四");
        type(form, R.id.recipe_detail_age_edit, "40");
        type(form, R.id.recipe_detail_diagnose_edit, "上呼吸道感染");
        type(form, R.id.recipe_detail_edit, "阿莫西林胶囊 0.5g tid");
        // The sex comes from this radio button and is asserted as "女" on the stored record at the
        // end.
        form.findViewById(R.id.radio_woman).performClick();
        form.findViewById(R.id.recipe_detail_send_btn).performClick();
        // Sending completes asynchronously; the form finishing is the signal that it is done.
        waitFor(form::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, requests("send_prescription").size());
        // get(0) relies on the reset store holding only this prescription; its id is what pharm_ma
        // opens next.
        Map<String, Object> sent = records("prescription").get(0);
        assertEquals("pharm_ma", sent.get("receiveUser"));

        signIn("pharm_ma");
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), RecipeDetailActivity.class)
                .putExtra("ARG_ID", String.valueOf(sent.get("id")));
        RecipeDetailActivity check = Robolectric.buildActivity(RecipeDetailActivity.class, detail).setup().get();
        // The detail is loaded after setup, so the test waits until the record's name fills the
        // field.
        waitFor(() -> "赵四".equals(text(check, R.id.recipe_detail_name_edit)));
        assertEquals("阿莫西林胶囊 0.5g tid", text(check, R.id.recipe_detail_edit));
        check.findViewById(R.id.recipe_detail_check_pass_btn).performClick();
        // Passing takes two clicks: the pass button, then its confirm button.
        check.findViewById(R.id.recipe_detail_check_pass_ok_btn).performClick();
        waitFor(check::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> passed = records("prescription").get(0);
        // Only the status's first character is checked, so any status starting with "1" counts as
        // passed.
        assertTrue(String.valueOf(passed.get("status")).startsWith("1"));
        assertEquals("女", passed.get("sex"));
    }
}
