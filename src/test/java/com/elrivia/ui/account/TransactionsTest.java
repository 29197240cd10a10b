package com.elrivia.ui.account;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.elrivia.testsupport.doctor.DoctorScreens;

/** The transactions screen (消费明细) lists the doctor's own payments, newest first. */
@RunWith(ChatProgramRunner.class)
public class TransactionsTest {

    @Test
    public void transactionsListTheDoctorsPayments() {
        DoctorScreens.signIn("doc_tx", "陈医生");
        DoctorApi.call("insert", "money_log", map("_owner", "doc_tx", "remark", "会员续费", "addtime", "2026-03-01", "money", "298"));
        DoctorApi.call("insert", "money_log", map("_owner", "doc_tx", "remark", "购买视频", "addtime", "2026-04-01", "money", "30"));
        // Another account's record: the list must leave it out, which is why the expected count is
        // 2, not 3.
        DoctorApi.call("insert", "money_log", map("_owner", "doc_else", "remark", "别人的", "addtime", "2026-04-02", "money", "9"));

        // as the user centre starts it
        TransactionQueryActivity screen = Robolectric.buildActivity(TransactionQueryActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.mListView);
        // waitFor runs the main looper 50 ms a turn until the loaded rows reach the adapter.
        waitFor(() -> list.getAdapter().getCount() == 2);
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("购买视频", ((TextView) newest.findViewById(R.id.shop_name)).getText().toString());
        // A payment of 30 shows with a full-width minus and one decimal place.
        assertEquals("－30.0", ((TextView) newest.findViewById(R.id.real_pay)).getText().toString());
        assertEquals("会员续费", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.shop_name)).getText().toString());
    }
}
