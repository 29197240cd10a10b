/*
 * Hosts the web sign-up flow in a WebView and returns the new account's credentials to the calling
 * activity. onStart binds the views once and loads the registration start page. The WebViewClient
 * then sees each navigation, and when the registration site redirects to its completion URL it
 * takes the username and password from the query, logs an AppsFlyer event for staff sign-ups, sets
 * RESULT_OK with the extras and finishes. While a page loads, a progress layout replaces the
 * WebView, and a Runnable posted to the shared Handler swaps them back half a second after loading
 * ends.
 */
package com.elrivia.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.appsflyer.AppsFlyerLib;
import com.elrivia.security.ActivitySafeTakeSnapshotService;
import com.elrivia.staffModule.Constants_url;

import java.util.HashMap;
import java.util.Map;

public class SignUpWebViewActivity extends AppCompatActivity {
    public static int SIGN_UP_SUCCESS = 1;
    
    /**
     * Intent extra keys under which the credentials and the staff flag are returned to the caller
     * in the result intent.
     */
    public static String USERNAME = "username";
    public static String PASSWORD = "password";
    public static String IS_STAFF = "is_staff";
    
    private WebView webView;
    private LinearLayout progressLayout;
    private Handler handler;
    
    /**
     * Posted by onPageFinished and cancelled by onPageStarted, so a new navigation within 500 ms
     * keeps the progress layout up instead of revealing a half-loaded page.
     */
    private final Runnable webViewVisibilityTask = new Runnable() {
        @Override
        public void run() {
            progressLayout.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.VISIBLE);
        }
    };
    
    private WebViewClient webViewClient = new WebViewClient(){
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url){
            //if there is hcp_registration parameter in url, it means registration for staff
            //we should track registration event to appsflyer
            int hcpRegistration = url.indexOf("hcp_registration");
            // Both markers must be present, otherwise the URL is treated as ordinary navigation.
            int userNameIndex = url.indexOf("registration/webview_regdone?username=");
            int passwordIndex = url.indexOf("&password=");
            // Only URLs under the configured base address can end the activity; the same
            // completion path on another host just loads normally.
            boolean fromRegistrationSite = url.startsWith(Constants_url.WEB_URL);
            if (fromRegistrationSite && userNameIndex > -1 && passwordIndex > -1){
                if (hcpRegistration > -1){
                    trackAppsFlyerEvent();
                }
                // The username marker is 38 characters long and "&password=" is 10, so for
                // ...webview_regdone?username=ann&password=x1 the username is "ann" and the
                // password is "x1", which is everything after the marker, including any later
                // query text.
                String username = url.substring(userNameIndex + 38, passwordIndex);
                String password = url.substring(passwordIndex + 10);
    
                Intent intent = new Intent();
                intent.putExtra(USERNAME, username);
                intent.putExtra(PASSWORD, password);
                // True when "hcp_registration" appears anywhere in the completion URL.
                intent.putExtra(IS_STAFF, hcpRegistration > -1);
                setResult(Activity.RESULT_OK, intent);
                finish();
                return false;
            }
            // Any other URL is loaded into this same WebView, so navigation stays inside the
            // activity.
            view.loadUrl(url);
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Drops a reveal still pending from the previous page, so the WebView stays hidden
            // until this page finishes.
            handler.removeCallbacks(webViewVisibilityTask);
            progressLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url){
            handler.postDelayed(webViewVisibilityTask, 500);
        }
    };
    
    private void trackAppsFlyerEvent(){
        Map<String, Object> eventValue = new HashMap<>();
        // Sends the registration event with an empty value map; called only for completion URLs
        // carrying the staff marker.
        AppsFlyerLib.getInstance().logEvent(this, "af_complete_registration", eventValue);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_web_view);
    
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ActivitySafeTakeSnapshotService.Companion.from(this);
        
        // Handler() binds to the looper of the calling thread, here the main thread, so the
        // visibility task runs on the UI thread; it must exist before any page starts loading.
        handler = new Handler();
    }
    
    @Override
    protected void onStart(){
        super.onStart();
        // The WebView field is null only on the first start, so later onStart calls do not reload
        // the first registration page.
        if (webView == null){
            webView = (WebView) findViewById(R.id.sign_up_web_view);
            progressLayout = findViewById(R.id.sign_up_progress_layout);
            initWebView();
        }
    }
    
    private void initWebView(){
        String url = Constants_url.WEB_URL + "registration/registration_step1";
        
        // The client is set before loadUrl so the very first page already drives the progress
        // layout and the URL checks.
        webView.setWebViewClient(webViewClient);
    
        webView.loadUrl(url);
    
        // Scroll Bars
        webView.setHorizontalScrollBarEnabled(false);
    
        //Setting up webview to fit the width of device
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
    
        //set android agent to differ web and app users
        String defaultUA = webSettings.getUserAgentString();
        // The marker is appended to the stock WebView agent string rather than replacing it.
        String newUA = defaultUA + " IMYD Android; wv";
        webSettings.setUserAgentString(newUA);
    }
    
}
