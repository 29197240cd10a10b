/*
 * Shows a remote file in a WebView by wrapping its address in an online document viewer chosen
 * from the file's extension. onCreate sets the toolbar color and then handles one of three intent
 * cases: url_new with filename, url alone, or ann_id. The first two go through loadPreviewUrl.
 * MyWebViewClient shares the count field with the activity, lets one follow-up navigation through,
 * and closes the progress dialog when a page finishes. onDestroy clears the dialog and wipes web
 * storage, cookies and the WebView's cache and history.
 */
package com.elrivia.staffModule;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.elrivia.app.ImydApp;
import com.elrivia.app.utils.SharedPreferenceUtils;
import com.elrivia.security.ActivitySafeTakeSnapshotService;
import com.elrivia.ui.R;
import com.velsavio.extensions.ActivityKt;
import com.velsavio.logs.IMLog;

import java.net.URLEncoder;

public class OpenFiles extends AppCompatActivity {
	private WebView webView;
	private TextView headingTV;
	private ImydApp commanInstance;
	/**
	 * Counts the navigations MyWebViewClient has let through; it starts at 0 and is never reset
	 * while the activity lives.
	 */
	public int count = 0;
	/**
	 * Created by loadPreviewUrl and set back to null by onPageFinished, so a later load can show a
	 * new one.
	 */
	ProgressDialog progressDialog;
	private SharedPreferences myPrefs;
	String userName,rememberMe;

	Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		bundle = savedInstanceState;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.files_webview);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		ActivitySafeTakeSnapshotService.Companion.from(this);

		ImageView buttonok = (ImageView) findViewById(R.id.Buttonok);
		commanInstance = (ImydApp) getApplicationContext();
		headingTV = (TextView) findViewById(R.id.Screen_Heading);
		myPrefs = SharedPreferenceUtils.getDefault(OpenFiles.this);
		userName=commanInstance.getUserName();
		rememberMe=myPrefs.getString("remember_me", "");

		webView = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new MyWebViewClient());

		// isBroadcast is checked first, so an intent with both flags gets blue, and one with
		// neither gets green; the same color tints the status bar and the heading view.
		int color;
		if (getIntent().getBooleanExtra("isBroadcast", false)) {
            color = R.color.group_blue;
        } else if (getIntent().getBooleanExtra("red_toolbar", false)) {
            color = R.color.chat_toolbar_color_red;
        } else {
            color = R.color.chat_toolbar_color_green;
        }
        ActivityKt.setStatusBarColorRes(this, color);
        findViewById(R.id.heading).setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, color)));

		// Only the url-only case is URL-encoded; encoding leaves extension letters alone, e.g.
		// "a.pdf" stays "a.pdf", so the extension test in loadPreviewUrl works the same on both.
		if (getIntent().hasExtra("url_new") && getIntent().hasExtra("filename")) {
			String url_new = getIntent().getStringExtra("url_new");
			String filename = getIntent().getStringExtra("filename");
			loadPreviewUrl(url_new, filename);
		} else if (getIntent().hasExtra("url")) {
			String url = "";
			try {
				url = URLEncoder.encode(getIntent().getStringExtra("url"), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadPreviewUrl(url, null);
		} else if (getIntent().hasExtra("ann_id")) {
			headingTV.setText("");

			buttonok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent_home = new Intent(OpenFiles.this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent_home);
					OpenFiles.this.finish();
				}
			});
		}
	}

	/**
	 * With no filename the url itself is tested, e.g. "files/a.csv" selects the spreadsheet
	 * viewer. endsWith is case-sensitive, so "A.PDF" falls to the last branch.
	 */
	private void loadPreviewUrl(String url, String filename) {
		// A second call made before the page finishes reuses the dialog already showing.
		if (this.progressDialog == null) {
			this.progressDialog = new ProgressDialog(OpenFiles.this);
			this.progressDialog.setMessage("Loading...");
			this.progressDialog.show();
		}
		IMLog.e("PREVIEW", "load url=" + url);
		ImageView buttonok = (ImageView) findViewById(R.id.Buttonok);
		String loadUrl;
		if (filename == null) {
			filename = url;
		}
		if (filename.endsWith("txt") || filename.endsWith("rtf")) {
			loadUrl = "https://docs.google.com/gview?embedded=true&url=" + url;
		} else if (filename.endsWith("csv")) {
			loadUrl = "https://sheet.zoho.com/sheet/view.do?url=" + url;
		} else if (filename.endsWith("pdf")) {
			loadUrl = "https://docs.google.com/a/docs-domain.example/viewer?url=" + url;
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				loadUrl = "https://view.officeapps.live.com/op/view.aspx?src=" + url;
			} else {
				loadUrl = "https://docs.google.com/a/docs-domain.example/viewer?url=" + url;
			}
		}
		webView.loadUrl(loadUrl);

		// Once a preview loads, the button only closes this screen, replacing any handler set in
		// onCreate.
		buttonok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				OpenFiles.this.finish();
			}
		});
	}

	public class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// On API 20 and up the first navigation the client sees passes and sets count to 1;
			// every later one is blocked.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                // Only the first navigation is allowed to load in the WebView
                if (count == 0) {
                    count++;
                    return false;
                } else {
                    return true;
                }
            } else {
                Uri uri = Uri.parse(url);
                if (uri.getHost().contains("docs.google.com")) {
                }
                if (count == 1) {
                    count++;
                    return false;
                }
            }
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		public boolean shuldOverrideKeyEvent(WebView view, KeyEvent event) {

			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// onPageFinished can fire more than once, so the null and isShowing checks stop a
			// repeat dismiss, and nulling lets the next load create a fresh dialog.
			try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
			super.onPageFinished(view, url);
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed first so its window is not left attached to a destroyed
		// activity.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		super.onDestroy();
        // Storage and cookies are cleared for the whole app, not just this WebView; flush writes
        // the cookie removal out, and the null callback means nothing is notified when removal
        // ends.
        WebStorage.getInstance().deleteAllData();
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();

        // clearCache(true) removes cached files on disk as well as in memory.
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();
        webView.clearSslPreferences();
    }

	@Override
	public void onBackPressed() {
		// Matches the ann_id button by bringing HomeActivity forward; all other cases just finish.
		if (getIntent().hasExtra("ann_id")) {
			Intent intent_home = new Intent(OpenFiles.this, HomeActivity.class);
			intent_home.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent_home);
		}
		finish();
	}
}
