/*
 * Checks that an office event stored with two pictures opens with them, and that a tapped picture
 * opens the image pager on that picture. The event row is written straight into the app's SQLite
 * file before OfficeActivity starts, with _image holding both paths joined by a comma. The test
 * opens the event from the list and lets the main looper run one second so the picture grid fills.
 * It then taps the second picture and builds the viewer from the intent that tap started.
 */
package com.elrivia.ui.office;

import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.calvono.publicframework.activity.ImagePagerActivity;
import com.elrivia.comm.ConstConfig;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/** An office event's pictures: the event opens read-only with them, and a tapped one shows in the image viewer among the others. */
@RunWith(ChatProgramRunner.class)
public class OfficeEventPicturesTest {

    @Test
    public void eventOpensWithItsPicturesAndATappedOneShowsInTheViewer() {
        DoctorScreens.signIn("doc_office_pic", "钱医生");
        // No file is created at these paths; only the strings are followed from the database to
        // the viewer intent.
        String first = new File(ConstConfig.DB_FILE, "ward1.jpg").getPath();
        String second = new File(ConstConfig.DB_FILE, "ward2.jpg").getPath();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(ConstConfig.DB_FILE, "doctor_aide.db"), null);
        // The two paths are joined with a comma in _image, so the picture grid below must hold two
        // items.
        db.execSQL("INSERT INTO today_event (_title, _detail, _date, _remind_date, _remind_time, _image, _alarm_id)"
                + " VALUES ('查房', '三病区', '2099-06-07', '2099-06-07', '14:30', ?, 0)", new Object[] {first + "," + second});
        db.close();

        OfficeActivity office = Robolectric.buildActivity(OfficeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView events = office.findViewById(R.id.listView);
        // The list may carry header and footer views, so exactly one event row means the adapter
        // count is those plus one.
        waitFor(() -> events.getAdapter().getCount() == events.getHeaderViewsCount() + 1 + events.getFooterViewsCount());
        int position = events.getHeaderViewsCount();
        // Adapter positions count the headers, so the first event row sits at
        // getHeaderViewsCount().
        events.performItemClick(events.getAdapter().getView(position, null, events), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("三病区", text(office, R.id.content));
        // the event's pictures come from the database a second after it opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GridView pictures = office.findViewById(R.id.girdView);
        assertEquals(2, pictures.getAdapter().getCount());

        // Position 1 is the second path, so the viewer must open on page index 1 and its indicator
        // read 2/2.
        pictures.getAdapter().getView(1, null, pictures).performClick();
        Intent open = shadowOf(office).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Arrays.asList(first, second), open.getStringArrayListExtra("imagepath"));
        ImagePagerActivity viewer = Robolectric.buildActivity(ImagePagerActivity.class, open).setup().get();
        ViewPager pager = viewer.findViewById(com.calvono.publicframework.R.id.vp_image_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", text(viewer, com.calvono.publicframework.R.id.tv_image_pager_indicator));
        // Moving back to page 0 must change the indicator to 1/2, so it counts from 1 over the two
        // paths.
        pager.setCurrentItem(0);
        assertEquals("1/2", text(viewer, com.calvono.publicframework.R.id.tv_image_pager_indicator));
        // a tap on a picture closes the viewer
        ((View) pager.getChildAt(0)).performClick();
        assertTrue(viewer.isFinishing());
    }
}
