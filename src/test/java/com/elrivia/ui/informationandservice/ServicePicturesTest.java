/*
 * Seeds a doctor and one service request with three pictures on the fake API, signs in and opens
 * the request list, then the request's details. Tapping the second picture must open
 * ViewPagerImageActivity with all three URLs under "list" and the pager on index 1. The counter
 * shows the page index plus one over the number of pictures, and a tap on a page finishes the
 * viewer.
 */
package com.elrivia.ui.informationandservice;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorScreens.signIn;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static com.elrivia.ui.consulting.Doctors.find;
import static com.elrivia.ui.consulting.Doctors.list;
import static com.elrivia.ui.consulting.Doctors.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.elrivia.bean.AccountData;
import com.elrivia.database.UserManager;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;
import com.elrivia.ui.ViewPagerImageActivity;
import com.elrivia.ui.informationandservice.view.PatientHealthStatus2View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** A request's pictures: the tapped one opens in ViewPagerImageActivity with the others, swiped through and closed. */
@RunWith(ChatProgramRunner.class)
public class ServicePicturesTest {

    @Test
    public void tappedPictureOpensInTheViewerWithTheOthers() {
        List<String> pictures = Arrays.asList("http://www.health-api.example/upload/p1.png",
                "http://www.health-api.example/upload/p2.png", "http://www.health-api.example/upload/p3.png");
        // reset clears earlier server state. The profile's province, city, department and category
        // match the request's, which is what lists the request for this doctor.
        DoctorApi.reset();
        DoctorApi.seedDoctor("doc_pic", "pw", null);
        DoctorApi.call("setProfile", "doc_pic", map("sheng", "江苏省", "shi", "南京市", "ks", "内科", "category", "1"));
        // img holds the URLs as a JSON array string, built by joining them with "\",\"" and
        // wrapping the result in [" and "]; three URLs give ["a","b","c"].
        DoctorApi.call("insert", "request", map("province", "江苏省", "city", "南京市", "category", "1", "department", "内科",
                "name", "李四", "health", "皮疹三天", "img", "[\"" + String.join("\",\"", pictures) + "\"]",
                "jkb_username", "patient_li", "addtime", "1700000000"));
        signIn("doc_pic");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceSingleActivity.class);
        intent.putExtra("userInfo", AccountData.obtain(UserManager.INSTANCE.getUser()));
        ServiceSingleActivity requests = Robolectric.buildActivity(ServiceSingleActivity.class, intent).setup().get();
        // The list may not exist until the requests load, so it is checked for null before its
        // item count.
        waitFor(() -> list(requests, R.id.rv) != null && list(requests, R.id.rv).getAdapter().getItemCount() == 1);
        row(list(requests, R.id.rv), 0).performClick();
        ServiceDetailsActivity details = Robolectric.buildActivity(ServiceDetailsActivity.class,
                shadowOf(requests).getNextStartedActivity()).setup().get();
        waitFor(() -> find(details.getWindow().getDecorView(), PatientHealthStatus2View.class) != null);
        PatientHealthStatus2View status = find(details.getWindow().getDecorView(), PatientHealthStatus2View.class);
        assertEquals("皮疹三天", text(status, R.id.health_tv));
        RecyclerView grid = status.findViewById(R.id.rv);
        // The test also waits for a view holder at position 1, because row(grid, 1) needs the
        // second cell to be laid out.
        waitFor(() -> grid.getAdapter().getItemCount() == 3 && grid.findViewHolderForAdapterPosition(1) != null);

        row(grid, 1).performClick();
        Intent open = shadowOf(details).getNextStartedActivity();
        assertEquals(ViewPagerImageActivity.class.getName(), open.getComponent().getClassName());
        // The whole list is passed in its original order, not just the tapped URL.
        assertEquals(pictures, open.getStringArrayListExtra("list"));
        ViewPagerImageActivity viewer = Robolectric.buildActivity(ViewPagerImageActivity.class, open).setup().get();
        ViewPager pager = viewer.findViewById(R.id.img_viewpager);
        assertEquals(1, pager.getCurrentItem());
        // Index 1 shows as "2/3"; after moving to index 2 the counter reads "3/3".
        assertEquals("2/3", text(viewer, R.id.photos_num));
        pager.setCurrentItem(2);
        assertEquals("3/3", text(viewer, R.id.photos_num));
        // a tap on a picture closes the viewer
        pager.getChildAt(0).performClick();
        assertTrue(viewer.isFinishing());
    }
}
