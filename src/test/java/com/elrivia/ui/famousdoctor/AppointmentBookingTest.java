package com.elrivia.ui.famousdoctor;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorScreens.signIn;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;
import com.elrivia.ui.disease.JBTypeFramgBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A hospital's entry of the health information books an appointment: its booking details show. */
@RunWith(ChatProgramRunner.class)
public class AppointmentBookingTest {

    @Test
    public void hospitalEntryOpensItsBookingDetails() {
        DoctorApi.reset();
        DoctorApi.seedDoctor("doc_yy", "pw", null);
        String id = DoctorApi.call("insert", "recommend", map("category_id", "41", "category_pid", "4",
                "city", "杭州市", "title", "西湖人民医院", "t1", "西湖人民医院", "t2", "王专家 周一上午",
                "t3", "西湖医院公众号", "t4", "扫码付款")).toString();
        signIn("doc_yy");

        // as the health information list opens an entry of the hospitals (category 4)
        JBTypeFramgBean.JBTypeFrBean entry = new Gson().fromJson(
                "{\"id\":" + id + ",\"category_pid\":\"4\",\"title\":\"西湖人民医院\"}", JBTypeFramgBean.JBTypeFrBean.class);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ProductdetailActivity.class)
                .putExtra("id", id).putExtra("data", entry).putExtra("type", "3").putExtra("leibieNameId", "4");
        ProductdetailActivity detail = Robolectric.buildActivity(ProductdetailActivity.class, open).setup().get();
        View register = detail.findViewById(R.id.btn_register);
        assertEquals(View.VISIBLE, register.getVisibility());
        register.performClick();

        Intent book = shadowOf(detail).getNextStartedActivity();
        assertEquals(YuYueGuaHaoActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("2", book.getStringExtra("type"));
        YuYueGuaHaoActivity booking = Robolectric.buildActivity(YuYueGuaHaoActivity.class, book).setup().get();
        assertEquals(View.VISIBLE, booking.findViewById(R.id.linear_yygh_two).getVisibility());
        waitFor(() -> text(booking, R.id.tv_yuyueyiyuan_two).equals("西湖人民医院"));
        assertEquals("王专家 周一上午", text(booking, R.id.tv_yuyueyiyuan_zj_two));
        assertEquals("西湖医院公众号", text(booking, R.id.tv_yuyueyiyuan_gzh_two));
        assertEquals("扫码付款", text(booking, R.id.tv_yuyueyiyuan_fkm_two));
    }
}
