/*
 * Covers paid live streams from the doctor's side. setUp seeds a future paid stream, and each test
 * opens a page through openTheLive, the same way a user reaches it from the knowledge screen's
 * live tab; LiveChatRoomTest and LiveReplayDownloadTest reuse that package-level helper. One test
 * goes through the pay dialog and checks that the order created there stays unpaid and the page
 * stays closed. Only after markPaid does a newly opened page show the stream as signed up. The
 * other test inserts an on-air stream whose order is already paid and checks that the player is
 * playing with its overlay hidden. Orders are read back through the fake API's records call.
 */
package com.elrivia.ui.livestreaming;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static com.elrivia.ui.knowledge.KnowledgeTests.library;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;
import com.elrivia.ui.livestreaming.activity.LivePlayActivity;
import com.elrivia.ui.medicalknowledge.KnowledgeActivity;
import com.elrivia.view.RecycleView.RefreshRecyclerLayout;
import com.tencent.liteav.play.SuperPlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** A paid live stream: its sign-up order stays unpaid, and the stream closed, until the test's own payment. */
@RunWith(ChatProgramRunner.class)
public class LiveSignUpTest {

    /**
     * Runs before each test, so both tests start from a reset API, a fresh library, and stream
     * 501.
     */
    @Before
    public void setUp() {
        DoctorApi.reset();
        DoctorApi.seedDoctor("doc1", "pw1", null);
        library("doc1", "pw1");
        RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirstIn", false).commit(); // the library's note was read before
        // The start time lies far in the future, and md5code holds the status text for a stream
        // not yet on air.
        DoctorApi.call("insert", "video", map("id", "501", "dir", "10407", "pid", "10407", "title", "高血压诊疗进展",
                "teacher", "李医生", "job", "主任医师", "start_time", "2099-01-01 20:00", "price", "30", "md5code", "待直播"));
    }

    @Test
    public void paidSignUpStaysUnpaidUntilPaid() {
        LivePlayActivity live = openTheLive();
        assertEquals("报名后观看直播", text(live.getWindow().getDecorView(), R.id.tv_mask));
        live.findViewById(R.id.livestreaming_sign_up).performClick();
        // The pay dialog is taken as the latest dialog, which assumes the sign-up click opened no
        // other dialog after it.
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("￥30", text(pay.getWindow().getDecorView(), R.id.tv_pay_price));
        pay.findViewById(R.id.btn_wechat_pay).performClick();
        // btn_wechat_pay chooses the payment method, then confirm creates the order.
        pay.findViewById(R.id.btn_pay_confirm).performClick();

        // The order is written after the click has been handled, so the test polls until exactly
        // one order exists.
        waitFor(() -> orders().size() == 1);
        Map<String, Object> order = orders().get(0);
        assertEquals("501", order.get("book_id"));
        // is_pay comes back as the string "0", not a number.
        assertEquals("0", order.get("is_pay"));
        // The page returns to its closed state, and the sign-up button stays enabled with its
        // original label.
        waitFor(() -> "报名后观看直播".equals(text(live.getWindow().getDecorView(), R.id.tv_mask)));
        assertEquals("立即报名", ((TextView) live.findViewById(R.id.livestreaming_sign_up)).getText().toString());
        assertTrue(live.findViewById(R.id.livestreaming_sign_up).isEnabled());

        // The order id is read from the record; String.valueOf is needed because the map values
        // are typed Object.
        DoctorApi.call("markPaid", String.valueOf(order.get("order_id")));
        // The already open page is not checked again; a new one is opened after the payment.
        LivePlayActivity paid = openTheLive();
        assertEquals("等待直播", text(paid.getWindow().getDecorView(), R.id.tv_mask));
        assertEquals("已报名", ((TextView) paid.findViewById(R.id.livestreaming_sign_up)).getText().toString());
        // Once signed up, the button is disabled.
        assertFalse(paid.findViewById(R.id.livestreaming_sign_up).isEnabled());
    }

    /** A stream on air that the doctor paid for (the test's own payment) plays at once. */
    @Test
    public void paidStreamPlaysWhileOnAir() {
        // Stream 502 is added beside 501 from setUp, and openTheLive picks the row by title.
        DoctorApi.call("insert", "video", map("id", "502", "dir", "10407", "pid", "10407", "title", "糖尿病查房直播",
                "start_time", "2026-01-01 20:00", "price", "30", "md5code", "直播中", "jj", "rtmp://live.medimages.example/room502"));
        DoctorApi.call("insert", "order", map("order_id", "D502", "username", "doc1", "book_id", "502",
                "pay_action", "video_order", "is_pay", "0"));
        DoctorApi.call("markPaid", "D502");

        LivePlayActivity live = openTheLive("糖尿病查房直播");
        SuperPlayerView player = live.findViewById(R.id.super_vod_player_view);
        // A paid stream on air starts playing when the page opens, with no click.
        assertEquals(SuperPlayerView.PLAYSTATE_PLAYING, player.getPlayState());
        assertEquals(View.GONE, live.findViewById(R.id.layout_vod_player_view_overlay).getVisibility());
        assertEquals("直播中", ((TextView) live.findViewById(R.id.livestreaming_sign_up)).getText().toString());
    }

    /** The knowledge screen's live tab lists the streams; a row opens its player page. */
    private static LivePlayActivity openTheLive() {
        return openTheLive("高血压诊疗进展");
    }

    /**
     * Builds a new knowledge screen on every call, switches it to the live tab, and opens the row
     * whose title matches. It waits until every adapter item is bound as a child, so the search
     * sees all rows. When titles repeat, the last match wins, and an AssertionError is thrown when
     * nothing matches. The player page is then built from the intent the row started and returned
     * once its sign-up view exists.
     */
    static LivePlayActivity openTheLive(String title) {
        KnowledgeActivity knowledge = Robolectric.buildActivity(KnowledgeActivity.class).setup().get();
        knowledge.findViewById(R.id.rb_livestreaming).performClick();
        waitFor(() -> knowledge.findViewById(R.id.livestreaming_recycler_view) != null);
        RecyclerView rows = ((RefreshRecyclerLayout) knowledge.findViewById(R.id.livestreaming_recycler_view)).getTargetView();
        waitFor(() -> rows.getChildCount() > 0 && rows.getChildCount() == rows.getAdapter().getItemCount());
        View row = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (title.equals(text(rows.getChildAt(i), R.id.livestreaming_item_title))) row = rows.getChildAt(i);
        }
        if (row == null) throw new AssertionError("no stream " + title);
        row.performClick();
        Intent intent = shadowOf(knowledge).getNextStartedActivity();
        LivePlayActivity live = Robolectric.buildActivity(LivePlayActivity.class, intent).setup().get();
        waitFor(() -> live.findViewById(R.id.livestreaming_sign_up) != null);
        return live;
    }

    /**
     * The records call returns Object, so the list of orders is cast unchecked.
     */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> orders() {
        return (List<Map<String, Object>>) DoctorApi.call("records", "order");
    }
}
