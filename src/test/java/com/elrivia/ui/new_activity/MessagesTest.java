/*
 * Inserts one article row, opens MessAgeActivity and checks that its only row shows the unread
 * marker text_number. Clicking that row starts LocalWebView, which the test builds from the
 * captured intent to check the title and that the loaded HTML carries the image's relative path
 * resolved against the site. A second MessAgeActivity then shows the same row with its marker
 * gone.
 */
package com.elrivia.ui.new_activity;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The messages: a new message is marked unread, opens in LocalWebView with its relative links on the site, and is read on the next visit. */
@RunWith(ChatProgramRunner.class)
public class MessagesTest {

    @Test
    public void aMessageOpensInLocalWebViewAndIsReadNextTime() {
        DoctorScreens.signIn("doc_message", "冯医生");
        // The content's img src is the relative path "../img/1.png". The page check below expects
        // it rewritten to an absolute address on the site.
        DoctorApi.call("insert", "article", map("id", "61", "dir", "10114", "title", "平台通知", "addtime", "2026-12-01",
                "jj", "新功能上线", "pic", "p/1.png", "content", "<img src=\"../img/1.png\">"));

        MessAgeActivity messages = Robolectric.buildActivity(MessAgeActivity.class).setup().get();
        ListView list = messages.findViewById(R.id.list_view);
        // Polls until the list has loaded its single row.
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Builds the row straight from the adapter with no convertView, so the check needs no
        // layout pass.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.text_number).getVisibility());
        // Clicks position 0 with id 0, which calls the list's item click listener.
        list.performItemClick(row, 0, 0);
        Intent open = shadowOf(messages).getNextStartedActivity();
        assertEquals(LocalWebView.class.getName(), open.getComponent().getClassName());

        // The started intent is only recorded, not run, so the page is built from it here.
        LocalWebView page = Robolectric.buildActivity(LocalWebView.class, open).setup().get();
        assertEquals("平台通知", ((TextView) page.findViewById(com.calvono.publicframework.R.id.txt_title)).getText().toString());
        WebView web = page.findViewById(R.id.webView);
        // Reads the HTML last passed to loadDataWithBaseURL and looks for the absolute image
        // address.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("http://www.health-site.example/img/1.png"));

        // A fresh screen loads the list again, and after the first open the row is read, so its
        // marker is GONE.
        MessAgeActivity again = Robolectric.buildActivity(MessAgeActivity.class).setup().get();
        ListView list2 = again.findViewById(R.id.list_view);
        waitFor(() -> list2.getAdapter().getCount() == 1);
        assertEquals(View.GONE, list2.getAdapter().getView(0, null, list2).findViewById(R.id.text_number).getVisibility());
    }
}
