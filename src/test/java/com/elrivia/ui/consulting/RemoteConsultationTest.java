/*
 * Plays a remote consultation end to end as two accounts, a doctor who owns an alliance and an
 * expert in it, switching with signIn and building each next screen from the intent the previous
 * one started. setUp resets the API data and the IM server together, creates the IM group and
 * stores the alliance under the returned id, and saves a signature file path in preferences.
 * Helpers chain the steps: sendConsultation fills and submits the form, expertOpensTheSheet opens
 * the sheet from the guidance list, and doctorsExpertList and doctorChoosesTheExpert reach and act
 * on the doctor's expert list. Tests assert state labels, toasts, stored records and the scheme of
 * recorded requests.
 */
package com.elrivia.ui.consulting;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorApi.records;
import static com.elrivia.testsupport.doctor.DoctorApi.requests;
import static com.elrivia.testsupport.doctor.DoctorScreens.signIn;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.type;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;
import com.elrivia.ui.consulting.im.HxLoginHelper;
import com.elrivia.utils.PreferencesUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMLocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/**
 * A remote consultation: the doctor sends it to an expert of the alliance from the alliance's
 * member list, the expert finds it in the guidance list and accepts it, the doctor chooses the
 * expert (free, or charging and paid by QR code), the expert's reply shows on the sheet and the
 * doctor finishes the consultation with a rating.
 */
@RunWith(ChatProgramRunner.class)
public class RemoteConsultationTest {

    /**
     * IM group id returned by EMLocalServer, set anew in every setUp; the alliance rows and every
     * intent below use it.
     */
    private String groupId;

    @Before
    public void setUp() throws Exception {
        // ImServer.reset also resets DoctorApi and links it to the IM server, so it has to run
        // before any seeding below.
        ImServer.reset();
        DoctorApi.seedDoctor("doc_liu", "pw1", null);
        DoctorApi.seedDoctor("expert_he", "pw2", null);
        // By default the expert is free with a zero fee; the charging test overrides is_free and
        // money.
        DoctorApi.call("setProfile", "expert_he", map("realname", "何专家", "is_free", "1", "money", "0"));
        // The group is created with the doctor as owner and the expert as member, and the alliance
        // and membership rows reuse its id, so chat and alliance refer to the same group.
        groupId = EMLocalServer.createGroup("doc_liu", "心内联盟", Collections.singletonList("expert_he"));
        DoctorApi.call("insert", "alliance", map("group_id", groupId, "groupname", "心内联盟", "owner", "doc_liu", "is_free", "0",
                "cate_id", "1", "pic", "", "description", "心内科远程会诊"));
        DoctorApi.call("insert", "alliance_member", map("group_id", groupId, "username", "expert_he"));
        // the electronic signature the doctor drew (SignatureActivity keeps its path under this key)
        File sign = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sign.png");
        // A few bytes starting with the PNG signature are enough to make a file exist at the path
        // stored under DianZi_QianZhang.
        Files.write(sign.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        PreferencesUtil.put(RuntimeEnvironment.getApplication(), "DianZi_QianZhang", sign.getPath());
    }

    /** AddConsultation as the alliance's member list starts it for the chosen experts. */
    private AddConsultation consultationForm() {
        signIn("doc_liu");
        // The chosen experts travel as a string array list under "list"; expert_he is the single
        // receiver, which the first test later finds in the sent data.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddConsultation.class)
                .putExtra("group_id", groupId).putExtra("clickable", "0")
                .putStringArrayListExtra("list", new ArrayList<>(Arrays.asList("expert_he")));
        return Robolectric.buildActivity(AddConsultation.class, intent).setup().get();
    }

    private String sendConsultation() {
        AddConsultation form = consultationForm();
        type(form, R.id.et_user_name, "张三");
        type(form, R.id.et_user_gender, "男");
        type(form, R.id.et_user_old, "56");
        type(form, R.id.et_user_addr, "城关镇");
        type(form, R.id.et_user_sicken_infomation, "胸闷气短三天");
        type(form, R.id.et_consultation_requirment, "请指导用药");
        type(form, R.id.et_consultation_keyword, "胸闷");
        // The form issues a MylistGroup request on its own; submitting waits until DoctorApi has
        // recorded it.
        waitFor(() -> !requests("MylistGroup").isEmpty());
        form.findViewById(R.id.tv_consultation_next).performClick();
        // The form closes only after a successful send, and the success toast is checked after
        // that.
        waitFor(form::isFinishing);
        assertEquals("会诊单发送成功!", ShadowToast.getTextOfLatestToast());
        // The sheet id is read from the first consultation record, which works because setUp's
        // reset leaves no earlier records.
        return String.valueOf(records("consultation").get(0).get("id"));
    }

    /** The expert's guidance list; its first row opens the expert's page of the sheet. */
    private static ConsultationExpertDetail expertOpensTheSheet() {
        signIn("expert_he");
        // The guidance list needs no extras; it loads the sheets of the signed-in expert.
        GuideRecordsActivity guide = Robolectric.buildActivity(GuideRecordsActivity.class).setup().get();
        ListView list = guide.findViewById(R.id.consultation_mlistview);
        // Exactly one row is expected: the sheet just sent.
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("张三", text(row, R.id.sheet_cell_name));
        assertEquals("胸闷", text(row, R.id.sheet_cell_keyword));
        row.findViewById(R.id.sheet_cell).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        return Robolectric.buildActivity(ConsultationExpertDetail.class, next).setup().get();
    }

    /**
     * The doctor's list of the experts who answered the sheet: the alliance's screen (as the
     * alliance list opens it), its tab of the doctor's sheets, the sheet's row.
     */
    private ExpertListActivity doctorsExpertList() {
        signIn("doc_liu");
        // The alliance screen needs an IM session, so the doctor logs in only when there is no
        // current user. The callback asserts ok, which fails the test if the login fails.
        if (EMClient.getInstance().getCurrentUser() == null) {
            HxLoginHelper.loginToHX("doc_liu", ImServer.imPassword("doc_liu"), (ok, result) -> assertTrue(String.valueOf(result), ok));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConferenceReferralActvitiy.class)
                .putExtra("hx_account", groupId).putExtra("name", "心内联盟").putExtra("chatType", 2);
        ConferenceReferralActvitiy alliance = Robolectric.buildActivity(ConferenceReferralActvitiy.class, intent).setup().get();
        // The sheet list exists only after the tab is switched, which is why the wait checks for
        // null before counting rows.
        alliance.findViewById(R.id.radio_but1).performClick();
        waitFor(() -> {
            ListView sheets = alliance.findViewById(R.id.consultation_mlistview);
            return sheets != null && sheets.getAdapter() != null && sheets.getAdapter().getCount() == 1;
        });
        ListView sheets = alliance.findViewById(R.id.consultation_mlistview);
        View row = sheets.getAdapter().getView(0, null, sheets);
        assertEquals("张三", text(row, R.id.sheet_cell_name));
        row.findViewById(R.id.sheet_cell).performClick();
        Intent next = shadowOf(alliance).getNextStartedActivity();
        return Robolectric.buildActivity(ExpertListActivity.class, next).setup().get();
    }

    /** The first expert who answered is chosen. */
    private ExpertListActivity doctorChoosesTheExpert() {
        ExpertListActivity experts = doctorsExpertList();
        ListView list = experts.findViewById(R.id.expert_list_view);
        // Choose is pressed only once the single row shows the accepted state, not merely when the
        // row exists.
        waitFor(() -> list.getAdapter().getCount() == 1 && "已接诊".equals(text(list.getAdapter().getView(0, null, list), R.id.expert_item_state)));
        list.getAdapter().getView(0, null, list).findViewById(R.id.expert_item_choose).performClick();
        return experts;
    }

    /**
     * Returns an empty string while the list has no row, so the waits can poll before the adapter
     * fills.
     */
    private static String expertState(ExpertListActivity experts) {
        ListView list = experts.findViewById(R.id.expert_list_view);
        return list.getAdapter().getCount() == 0 ? "" : text(list.getAdapter().getView(0, null, list), R.id.expert_item_state);
    }

    @Test
    public void sentConsultationShowsInTheExpertsListIsAnsweredAndEvaluated() {
        sendConsultation();
        // The sheet goes out as JSON in the data field, so the receiver is matched as text.
        Map<String, String> sent = requests("send_consultation").get(0);
        assertTrue(sent.get("data").contains("\"receiver\":\"expert_he\""));
        // The first Uploadimg.php request, made while sending, went over https; the reply below
        // makes the second.
        assertEquals("https", requests("Uploadimg.php").get(0).get("_scheme"));

        ConsultationExpertDetail detail = expertOpensTheSheet();
        assertEquals("https", requests("DoctorapplySheetlist").get(0).get("_scheme"));
        // The state moves from waiting for acceptance to accepted, awaiting the doctor's choice.
        waitFor(() -> "等待接诊".equals(text(detail, R.id.detail_state)));
        assertEquals("胸闷气短三天", text(detail, R.id.detail_patient_disease));
        detail.findViewById(R.id.expert_detail_accept).performClick();
        waitFor(() -> "已接诊，等待医生选择".equals(text(detail, R.id.detail_state)));

        ExpertListActivity experts = doctorChoosesTheExpert();
        // With a free expert, choosing leads straight to the in-consultation state, with no
        // payment screen.
        waitFor(() -> "会诊中".equals(expertState(experts)));

        ConsultationExpertDetail consulting = expertOpensTheSheet();
        waitFor(() -> "会诊中".equals(text(consulting, R.id.detail_state)));
        consulting.findViewById(R.id.expert_detail_reply).performClick();
        Intent replyIntent = shadowOf(consulting).getNextStartedActivity();
        AddReplyActivity reply = Robolectric.buildActivity(AddReplyActivity.class, replyIntent).setup().get();
        type(reply, R.id.detail_reply_content, "阿司匹林100mg每日一次");
        reply.findViewById(R.id.detail_reply_reply).performClick();
        waitFor(reply::isFinishing);
        assertEquals("https", requests("Uploadimg.php").get(1).get("_scheme"));
        // The reply screen's result is delivered to the detail screen by hand, after which the
        // wait below expects exactly one reply row.
        shadowOf(consulting).receiveResult(replyIntent, shadowOf(reply).getResultCode(), null);

        ListView replies = consulting.findViewById(R.id.detail_reply_list);
        waitFor(() -> replies.getAdapter().getCount() == 1);
        View row = replies.getAdapter().getView(0, null, replies);
        assertEquals("专家指导", text(row, R.id.reply_info_cell_title));
        assertEquals("阿司匹林100mg每日一次", text(row, R.id.reply_info_cell_remark));

        // the doctor opens the sheet from the expert list, reads the reply and finishes the consultation with a rating
        ExpertListActivity again = doctorsExpertList();
        waitFor(() -> "会诊中".equals(expertState(again)));
        ListView answered = again.findViewById(R.id.expert_list_view);
        // Tapping the row layout, not the choose button, opens the doctor's page of the sheet.
        answered.getAdapter().getView(0, null, answered).findViewById(R.id.expert_item_layout).performClick();
        ConsultationDetail sheet = Robolectric.buildActivity(ConsultationDetail.class, shadowOf(again).getNextStartedActivity()).setup().get();
        ListView doctorsReplies = sheet.findViewById(R.id.detail_reply_list);
        waitFor(() -> "会诊中".equals(text(sheet, R.id.detail_state)) && doctorsReplies.getAdapter().getCount() == 1);
        // Every meetDetail load, not just the first, has to use https.
        for (Map<String, String> load : requests("meetDetail")) assertEquals("https", load.get("_scheme"));
        sheet.findViewById(R.id.detail_reply_finish).performClick();
        Intent rate = shadowOf(sheet).getNextStartedActivity();
        EvaluationActivity evaluation = Robolectric.buildActivity(EvaluationActivity.class, rate).setup().get();
        // This rating choice later shows on the sheet as "一般".
        evaluation.findViewById(R.id.evaluation_normber).performClick();
        evaluation.findViewById(R.id.evaluation_submit).performClick();
        // the tap returns at once; the screen closes when the rating is sent
        assertFalse(evaluation.isFinishing());
        waitFor(evaluation::isFinishing);
        // Delivering the rating screen's result lets the sheet reach the finished state.
        shadowOf(sheet).receiveResult(rate, 0, null);
        waitFor(() -> "会诊完成".equals(text(sheet, R.id.detail_state)));
        assertEquals("评定结果：一般", text(sheet, R.id.detail_satisfy));
    }

    @Test
    public void chargingExpertStaysUnconsultedUntilTheQrPaymentIsMade() {
        // A charging expert with a fee of 80, which the payment screen must show.
        DoctorApi.call("setProfile", "expert_he", map("is_free", "0", "money", "80"));
        sendConsultation();
        ConsultationExpertDetail detail = expertOpensTheSheet();
        waitFor(() -> "等待接诊".equals(text(detail, R.id.detail_state)));
        detail.findViewById(R.id.expert_detail_accept).performClick();
        waitFor(() -> "已接诊，等待医生选择".equals(text(detail, R.id.detail_state)));

        ExpertListActivity experts = doctorChoosesTheExpert();
        // Choosing a charging expert starts MakePaymentActivity instead of moving to consultation.
        Intent payIntent = shadowOf(experts).getNextStartedActivity();
        MakePaymentActivity pay = Robolectric.buildActivity(MakePaymentActivity.class, payIntent).setup().get();
        assertEquals("何专家", text(pay, R.id.make_payment_name));
        assertEquals("80", text(pay, R.id.make_payment_money));
        pay.findViewById(R.id.make_payment_confirm).performClick();
        // the tap returns at once; the screen closes when the choice is sent
        assertFalse(pay.isFinishing());
        waitFor(pay::isFinishing);
        // After the first result the state shows chosen and awaiting payment confirmation, and the
        // order record still has is_pay "0".
        shadowOf(experts).receiveResult(payIntent, 0, null);
        waitFor(() -> "已选择，等待付款确认".equals(expertState(experts)));
        Map<String, Object> order = records("order").get(0);
        assertEquals("0", order.get("is_pay"));

        // Marking the order paid and delivering the result again moves the expert to the
        // in-consultation state.
        DoctorApi.call("markPaid", String.valueOf(order.get("order_id")));
        shadowOf(experts).receiveResult(payIntent, 0, null);
        waitFor(() -> "会诊中".equals(expertState(experts)));
    }

    @Test
    public void formWithARequiredFieldEmptyIsRefused() {
        AddConsultation form = consultationForm();
        // Here the wait comes before typing, so the refusal is not caused by an unfinished load.
        waitFor(() -> !requests("MylistGroup").isEmpty());
        type(form, R.id.et_user_name, "张三");
        type(form, R.id.et_user_gender, "男");
        type(form, R.id.et_user_old, "56");
        type(form, R.id.et_user_addr, "城关镇");
        // Name, gender, age and address are filled, but the disease field is left empty.
        form.findViewById(R.id.tv_consultation_next).performClick();
        // The check runs on the main thread, so idling the looper is enough; no send_consultation
        // request is made and the form stays open.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入患者疾病情况", ShadowToast.getTextOfLatestToast());
        assertTrue(requests("send_consultation").isEmpty());
        assertTrue(!form.isFinishing());
    }
}
