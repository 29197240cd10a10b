/*
 * Hosts Farment3 in a bare FragmentActivity and checks that its web view shows the first piece of
 * the about content kept by the backend. It then taps the introduction entry and checks that
 * WebViewActivity opens with its title and the second piece of content. The content is seeded as a
 * list of three HTML pieces, so the two screens can be told apart by which piece each one shows.
 */
package com.elrivia.ui.new_activity;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;
import com.elrivia.view.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** About us: the page shows the body the server keeps, and its introduction opens in WebViewActivity. */
@RunWith(ChatProgramRunner.class)
public class AboutPagesTest {

    @Test
    public void aboutUsShowsItsPageAndOpensTheIntroduction() {
        DoctorScreens.signIn("doc_about", "王医生");
        DoctorApi.call("insert", "about", map("qq", "10001", "tel", "4000000000",
                "content", Arrays.asList("<p>平台简介</p>", "<p>医师宝是医生的工作台</p>", "<p>操作步骤</p>")));

        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set on the controller's activity before setup runs onCreate; a theme set
        // after the views are inflated would not apply to them.
        controller.get().setTheme(R.style.DoctorTheme);
        FragmentActivity host = controller.setup().get();
        Farment3 about = new Farment3();
        // commitNow attaches the fragment and creates its view synchronously, so getView is not
        // null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, about).commitNow();
        WebView page = about.getView().findViewById(R.id.mWebView);
        // The web view is filled through loadDataWithBaseURL after the content request returns, so
        // the wait polls for that recorded call rather than reading it at once.
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<p>平台简介</p>"));

        about.getView().findViewById(R.id.jiesao).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        WebViewActivity intro = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        assertEquals("医师宝介绍", ((TitleBar) intro.findViewById(com.calvono.publicframework.R.id.title_bar)).getTitleView().getText().toString());
        assertTrue(shadowOf((WebView) intro.findViewById(R.id.mWebView)).getLastLoadDataWithBaseURL().data.contains("<p>医师宝是医生的工作台</p>"));
    }
}
