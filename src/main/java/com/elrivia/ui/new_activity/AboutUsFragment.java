/*
 * Loads the "about" content from the server and shows it as HTML in a WebView. initHttp shows a
 * progress dialog, checks connectivity, then posts action=about on a worker thread and parses the
 * reply with org.json. On status "1", the UI thread reads the qq, tel and content fields from
 * dataList, wraps the content in a page with fixed CSS and a viewport, and loads it. initDialog
 * builds a call dialog that dials mobile, so it is only meaningful once a load has set that field.
 * checkApkExist reports whether a package is known to the package manager.
 */
package com.elrivia.ui.new_activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.elrivia.ui.BaseFragment;
import com.elrivia.ui.R;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsFragment extends BaseFragment {

    private String qq;
    private String mobile;

    private LinearLayout contact_qq;
    private WebView mWebView;
    private LinearLayout call_phone;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about_us, container, false);
        initiaView(view);
        return view;
    }

    @Override
    protected void initiaView(View view) {
        mWebView=(WebView)view.findViewById(R.id.mWebView);
         initHttp();
    }

    /**
     * Returns false for a null or empty name or when the package manager throws
     * NameNotFoundException, and true when application info is found.
     */
    public  boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their
            // data, so those count as present too.
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);

            return true;
        } catch (PackageManager.NameNotFoundException e) {

            return false;
        }
    }

    private void initHttp() {
        // Shown before the connectivity check, which is why the offline branch has to dismiss it.
        final DialogProgress progressDialog = new DialogProgress(getActivity());
        progressDialog.show();
        final StringBuilder builder = new StringBuilder();
        builder.append("http://www.api-host.example/api/Query.php?");

        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            progressDialog.dismiss();
            ToastUtils.showLongToast(getActivity(), "请连接网络!");
            return;
        }
        // The request blocks, so it runs on a worker thread and hands all view work to the
        // activity's UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("action", "about"));
                // A one-element array lets the UI-thread Runnable read the parsed object through a
                // final reference.
                final JSONObject[] object = new JSONObject[1];
                String json = new MyHttpClient().posts(params, builder.toString(), getActivity());
                // Dismissed as soon as the reply arrives and before parsing, so success and
                // failure both close it.
                progressDialog.dismiss();
                try {
                    // A reply that is not valid JSON throws a JSONException, which the outer catch
                    // turns into the load-failure toast.
                    object[0] = new JSONObject(json);
                    // status is compared as the string "1"; any other value leaves the WebView
                    // empty and shows no toast.
                    if (object[0].getString("status").equals("1")) {
                        // If the fragment is no longer attached, getActivity is null and the reply
                        // is dropped without any UI work.
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // getString returns a nested object as its JSON text, so this
                                    // parse works whether dataList is an object or a string that
                                    // holds one.
                                    String dataList = object[0].getString("dataList");
                                    JSONObject jsonObject = new JSONObject(dataList);
                                    qq = jsonObject.getString("qq");
                                    mobile = jsonObject.getString("tel");
                                    String content = jsonObject.getString("content");
                                    content = StringUtil.htmlEscapeCharsToString(content);
                                    content = StringUtil.htmlEscapeCharsToString(content);

                                    // TEXT_AUTOSIZING exists only from KitKat on, so older
                                    // versions fall back to the NORMAL layout.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                                        mWebView.getSettings().setUseWideViewPort(true);
                                        mWebView.getSettings().setLoadWithOverviewMode(true);//自适应屏幕
                                    } else {
                                        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                                    }

                                    // The CSS scales every image to the page width, and the
                                    // viewport fixes the scale at 1 and turns off zoom.
                                    content = "<html><head><style type='text/css'>img{width:100% !important;height:auto !important}" +
                                            "body,div,td,th{font-size: 1em;line-height: 2.3em;}</style>" +
                                            "<meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'> </head>" +
                                            "<body style=\"padding: 10px;\" >" + content + "</body></html>";

                                    // With this base URL, relative image and link paths in the
                                    // content resolve against the API host.
                                    mWebView.loadDataWithBaseURL("http://www.api-host.example/api/Query.php?", content,
                                            "text/html", "utf-8", null);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                } catch (JSONException e) {
                    Log.e("aaaaaaaaaaaaaaa===", e.toString());
                    final Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showLongToast(activity, "加载失败!");
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * 初始化弹窗
     */
    private void initDialog() {
        final CommonDialogs dialogs = new CommonDialogs(getActivity(), R.style.dialog);
        // mobile is null until a successful load has run, so the dialog text and the dialled
        // number depend on that load.
        dialogs.setContent(mobile);
        dialogs.setRightBtnText("拨打");
        dialogs.setLeftBtnText("取消");
        dialogs.setListener(new CommonDialogs.DialogClickListener() {
            @Override
            public void onLeftBtnClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightBtnClick(Dialog dialog) {
                // Without CALL_PHONE, this tap only requests it with request code 1 and does not
                // dial.
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CALL_PHONE}, 1);
                } else {
                    // ACTION_CALL places the call directly instead of opening the dialer, which is
                    // why the permission check comes first.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + mobile));
                    startActivity(intent);
                }

            }
        });
        dialogs.show();
    }
}
