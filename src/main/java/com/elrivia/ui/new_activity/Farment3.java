/*
 * Builds an about screen from one "about" request. From the response data it keeps the qq and tel
 * values and a content array: entry 0 is wrapped in HTML and rendered in the WebView, and entries
 * 1 and 2 are kept for two buttons that open WebViewActivity with that content. The progress
 * indicator appears when the request starts and is dismissed when the page finishes rendering, or
 * on error. isLoaded becomes true only after a successful load, and until then every hide or show
 * of the fragment sends the request again.
 */
package com.elrivia.ui.new_activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrivia.base.better.MineException;
import com.elrivia.base.better.OldRawResponse;
import com.elrivia.base.better.http.core.OkFaker;
import com.elrivia.base.better.http.core.OkSimpleCallback;
import com.elrivia.base.better.http.core.OkSource;
import com.elrivia.comm.LoadingTip;
import com.elrivia.ui.R;
import com.elrivia.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 生成关于我们页面
 */
public class Farment3 extends Fragment {
    private static final String TAG = "Farment3";
    private LinearLayout jieshaoBtn;
    private LinearLayout caozuoBtn;
    private WebView mWebView;
    private ImageView guanggao;
    /**
     * Set true only after the HTML has been handed to the WebView. onHiddenChanged checks it to
     * decide whether to retry.
     */
    private boolean isLoaded = false;
    private List<String> list;
    private ArrayList<String> list_imagePath;
    private ArrayList<String> list_linkPath;
    private String qq;
    private String mobile;
    private String jieshao;
    private String caozuo;

    private View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.about_us, container, false);
        initiaView(view);
        return view;
    }

    protected void initiaView(View contentView) {

        list = new ArrayList<String>();
        TextView titleTextView = contentView.findViewById(com.calvono.publicframework.R.id.txt_title);
        titleTextView.setText("关于我们");
        mWebView = contentView.findViewById(R.id.mWebView);
        if (Build.VERSION.SDK_INT<19){
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        // A wide viewport together with overview mode lets the page fit the screen width, matching
        // the viewport meta tag that createHtml writes.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        jieshaoBtn= contentView.findViewById(R.id.jiesao);
        jieshaoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The content stays null until the request succeeds, so taps made before then do
                // nothing.
                if(jieshao == null){
                    return;
                }

                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("title","医师宝介绍");
                intent.putExtra("content",jieshao);
                startActivity(intent);
            }
        });
        caozuoBtn= contentView.findViewById(R.id.caozuo);
        caozuoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(caozuo == null){
                    return;
                }
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("content",caozuo);
                intent.putExtra("title","操作手册");
                startActivity(intent);
            }
        });

        // The progress indicator is dismissed here rather than in onSuccess, so it stays visible
        // until the WebView has finished rendering.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                LoadingTip.dismissProgress();
            }
        });
        initHttp();

    }

    /**
     * Returns false for a null or empty package name. Otherwise it asks PackageManager for the
     * package and treats NameNotFoundException as not installed.
     */
    public boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void initHttp() {
        LoadingTip.showProgress(requireContext());
        OkFaker.newPost().addFormParameter(
                "action", "about"
        ).mapResponse(response -> {
            OldRawResponse rawResp = OldRawResponse.from(response);
            if (rawResp.isOk()) {
                JSONObject data = rawResp.getDataAsJSONObject();
                qq = data.optString("qq");
                mobile = data.optString("tel");
                // The entries are read by position: 0 is the page body, 1 is the introduction, 2
                // is the manual. optString returns an empty string for a missing index.
                JSONArray jsonArray = data.optJSONArray("content");
                jieshao = jsonArray.optString(1);

                caozuo = jsonArray.optString(2);
                return OkSource.just(createHtml(jsonArray.optString(0)));
            }
            return OkSource.error(new MineException(rawResp.getMsg()));
        }).enqueue(
                new OkSimpleCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String html) {
                        // Loading with a base URL lets relative references in the server HTML
                        // resolve against the server, not against an empty origin.
                        mWebView.loadDataWithBaseURL("http://www.app-server.example/api/Query.php?", html, "text/html", "utf-8", null);
                        isLoaded = true;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On success the indicator is left for onPageFinished to dismiss. On error
                        // no page loads, so it must be dismissed here.
                        LoadingTip.dismissProgress();
                    }
                }
        );
    }

    /**
     * Wraps the body in a full page. The style scales images to the container width with auto
     * height, and the viewport meta fixes the scale at 1 with user zoom turned off.
     */
    private String createHtml(String jsonString){
        return "<html><head><style type='text/css'>img{width:100% !important;height:auto !important}body,div,td,th{font-size: 1em;line-height: 2.3em;}</style><meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'> </head><body style=\"padding: 10px;\" >"+ StringUtil.htmlEscapeCharsToString(jsonString)+"</body></html>";
    }

    /**
     * The dialog shows the stored phone number. The right button calls it directly when CALL_PHONE
     * is granted. Otherwise it only requests the permission (request code 1), and the user has to
     * tap again after granting it.
     */
    private void initDialog() {
        CommonDialogs dialog = new CommonDialogs(getActivity(), R.style.dialog);
        dialog.setContent(mobile);
        dialog.setRightBtnText("拨打");
        dialog.setLeftBtnText("取消");
        dialog.setListener(new CommonDialogs.DialogClickListener() {
            @Override
            public void onLeftBtnClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightBtnClick(Dialog dialog) {
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 1);
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + mobile);
                    intent.setData(data);
                    startActivity(intent);
                }
            }
        });

        dialog.show();
    }

   @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This runs on both hiding and showing, so a failed first load is retried on every change
        // until one succeeds.
        if(!isLoaded){
            initHttp();
        }
    }
}
