/*
 * Shows the detail page for one health entry: a news item, a doctor profile or a catalog entry.
 * onCreate reads ids from a deep-link URI or from intent extras and picks a mode from type.
 * initView then fills the WebView either from a Query.php form post or from a serialized bean or
 * the recommend API. A non-blank remark reveals a tab whose second page lists doctors fetched by
 * member_info. For classId "21" that page instead lists departments parsed from remark, and each
 * selected department drives a nested recommend request. loadContentFromNet and loadDoctors share
 * okFaker, so starting either cancels whichever of them is still pending.
 */
package com.elrivia.ui.famousdoctor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.text.HtmlCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dinuscxj.ellipsize.EllipsizeTextView;
import com.elrivia.base.better.http.core.OkCallback;
import com.elrivia.base.better.http.core.OkFaker;
import com.elrivia.base.better.http.core.OkFunction;
import com.elrivia.base.better.http.core.OkSimpleCallback;
import com.elrivia.base.better.http.core.OkSource;
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder;
import com.elrivia.base.better.kotlin.helper.BundleKt;
import com.elrivia.base.better.kotlin.helper.GsonKt;
import com.elrivia.bean.GroupDoctor;
import com.elrivia.bean.kentity.JBTypeItem;
import com.elrivia.comm.LoadingTip;
import com.elrivia.database.UserManager;
import com.elrivia.net.NetUtil;
import com.elrivia.ui.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.ui.consulting.AddConsultationSimple;
import com.elrivia.ui.consulting.im.HxLoginHelper;
import com.elrivia.ui.consulting.im.view.HxChatActivity;
import com.elrivia.ui.disease.JBTypeFramgBean;
import com.elrivia.ui.selectdisease.activity.DiagnosisCaseSendActivity;
import com.elrivia.ui.selectdisease.bean.Doctor;
import com.elrivia.utils.AppGlobal;
import com.elrivia.utils.ConfigUtilsKt;
import com.elrivia.utils.DeepLink;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.FileUtils;
import com.elrivia.utils.HttpUtils;
import com.elrivia.utils.JsonUtils;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.TimeUtils;
import com.elrivia.utils.byme.DialogUtils;
import com.elrivia.utils.byme.ImageLoader;
import com.elrivia.utils.byme.IntentUtils;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.byme.Toaster;
import com.elrivia.utils.callback.SimpleCallback;
import com.elrivia.utils.storage.SharePreferenceUtil;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.RecycleView.RefreshRecyclerLayout;
import com.elrivia.view.SimpleOnTabSelectedListener;
import com.elrivia.view.TitleBar;
import com.elrivia.view.adapter.SingleChoiceAdapter;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.sequences.Sequence;
import kotlin.text.MatchResult;
import kotlin.text.Regex;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductdetailActivity extends BaseActivity {
    /**
     * Receives the entry HTML from loadHtmlContent; the tab listener hides it while the second tab
     * is selected.
     */
    private WebView mWebView;
    /**
     * Pull-to-refresh doctor list; every refresh path in this class ends with finishRefresh or
     * refreshFailure so the spinner stops.
     */
    private RefreshRecyclerLayout multiDoctorRv;
    private DoctorsAdapter doctorsAdapter;
    /**
     * Created only when leibieNameId is "21" and stays null otherwise, which is why its readers
     * null-check it.
     */
    private DepartmentsAdapter departmentsAdapter;
    /**
     * Shows a department's intro as plain text, ending in a clickable "查看更多" link; its tag holds
     * the department Uri that the link opens.
     */
    private EllipsizeTextView headerView;

    private TitleBar titleBar;
    /**
     * Last doctor passed to showDoctorInfo.
     */
    private GroupDoctor doctor;
    /**
     * Entry passed as the serializable "data" extra; read only in the type "3" path, and when it
     * is null initView fetches the entry by id instead.
     */
    private JBTypeFramgBean.JBTypeFrBean bean;
    /**
     * Selects the mode: "2" posts show_news, "3" uses the bean or the recommend API, and any other
     * value posts show_famous; deep links always force "3".
     */
    private String type;
    private String id, pid;
    /**
     * Category id: "4", "5" and "6" show the booking button, "4" with a chat account shows the
     * doctor card, and "21" switches the second tab to departments.
     */
    private String leibieNameId;
    /**
     * Chat account of the entry's doctor; when blank, the consultation and add-friend buttons are
     * disabled.
     */
    private String Hx_account;
    private String phone;
    private String qq;
    private String city;
    /**
     * Comma-separated doctor usernames, or parenthesized department entries for category "21";
     * checkShowTabLayout assigns it, and only when the value is non-blank.
     */
    private String remark;

    private View multiDoctorView;
    private TabLayout tabLayout;
    private View tabDivider;

    private static final String TAG = "ProductdetailActivity";

    private Context context;
    /**
     * Latest request from loadContentFromNet or loadDoctors; each cancels the previous one before
     * replacing it, so only the newest of those calls delivers a result. getDoctorInfo does not
     * use this field.
     */
    private OkFaker okFaker;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow closes the page instead of navigating up.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_productdetail);
        context = this;
        Intent intent = getIntent();
        // Deep links carry pid and city as well, and the recommend request needs both; the extras
        // branch leaves them null.
        if (DeepLink.isFromDeepLink(intent)) {
            Uri uri = intent.getData();
            id = uri.getQueryParameter("id");
            pid = uri.getQueryParameter("pid");
            leibieNameId = uri.getQueryParameter("classId");
            Hx_account = uri.getQueryParameter("account");
            phone = uri.getQueryParameter("phone");
            qq = uri.getQueryParameter("qq");
            city = uri.getQueryParameter("city");
            type = "3";
        } else {
            id = intent.getExtras().getString("id");
            type = intent.getExtras().getString("type");
            Hx_account = intent.getExtras().getString("Hx_account");
            leibieNameId = intent.getExtras().getString("leibieNameId");
            phone = intent.getExtras().getString("phone");
            qq = intent.getExtras().getString("qq");
        }

        Log.d(TAG, "onCreate" + "  leibieNameId : " + leibieNameId);
        // Mode dispatch. For example, type "2" calls initView("show_news", true), which posts
        // action=show_news with this id to Query.php.
        if (type.equals("2")) {
            initView("show_news", true);
        } else if (type.equals("3")) {
            // The serializable extra may be absent, for example on a deep link; a null bean makes
            // initView load the content over the network.
            bean = (JBTypeFramgBean.JBTypeFrBean) intent.getSerializableExtra("data");
            initView("", false);
        } else {
            initView("show_famous", true);
        }
        // Runs after initView; it only reads fields that onCreate has already filled.
        initBottomBar();
    }

    /**
     * Wires the bottom bar buttons, then sets visibility from leibieNameId and enabled state from
     * Hx_account.
     */
    private void initBottomBar() {
        Button consultation = (Button) findViewById(R.id.btn_consultation);
        Button dial = (Button) findViewById(R.id.btn_doctor_phone);
        Button wechat = (Button) findViewById(R.id.btn_wechat);
        Button qq = (Button) findViewById(R.id.btn_qq);
        Button addFriend = (Button) findViewById(R.id.btn_doctor_order);
        Button register = (Button) findViewById(R.id.btn_register);

        register.setOnClickListener(new View.OnClickListener() { //  预约挂号
            @Override
            public void onClick(View v) {
                if (!NetUtil.hasNetwork(ProductdetailActivity.this)) {
                    ToastUtils.showToast(ProductdetailActivity.this, "请连接网络！");
                    return;
                }

                // Booking passes "1" for categories 5 and 6 and "2" for category 4; other
                // categories do nothing here, and the block below hides the button for them
                // anyway.
                if ("5".equals(leibieNameId) || "6".equals(leibieNameId)) {
                    YuYueGuaHaoActivity.start(ProductdetailActivity.this, id, "1");
                } else if ("4".equals(leibieNameId)) {
                    YuYueGuaHaoActivity.start(ProductdetailActivity.this, id, "2");
                }
            }
        });

        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches the app by package name when it is installed; otherwise shows a toast.
                if (FileUtils.checkApkExist(ProductdetailActivity.this, "com.tencent.mm")) {
                    Intent wxIntent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                    startActivity(wxIntent);
                } else {
                    Toast.makeText(ProductdetailActivity.this, "本机未安装微信应用", Toast.LENGTH_SHORT).show();
                }
            }
        });

        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FileUtils.checkApkExist(ProductdetailActivity.this, "com.tencent.mobileqq")) {
                    // With a known qq number, opens a chat directly through the app's URI scheme;
                    // without one, it just launches the app.
                    if (!TextUtils.isEmpty(ProductdetailActivity.this.qq)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + ProductdetailActivity.this.qq + "&version=1"));
                        startActivity(intent);
                    } else {
                        Intent wxIntent = getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
                        startActivity(wxIntent);
                    }
                } else {
                    Toast.makeText(ProductdetailActivity.this, "本机未安装QQ应用", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // With no phone number the dial button is removed; with one, a confirmation dialog shows
        // the number before the dialer opens.
        if (!TextUtils.isEmpty(phone)) {
            dial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.alertDialog(ProductdetailActivity.this)
                            .setTitle("温馨提示")
                            .setMessage("是否呼叫号码 " + phone + " ?")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    IntentUtils.openDial(ProductdetailActivity.this, phone);
                                }
                            }).show();
                }
            });
        } else {
            dial.setVisibility(View.GONE);
        }

        // Register is visible only for categories 4, 5 and 6; addFriend ends up GONE in every
        // branch, though its click handler is still wired below.
        if (leibieNameId == null || "".equals(leibieNameId)) {
            register.setVisibility(View.GONE);
            addFriend.setVisibility(View.GONE);

        } else if ("4".equals(leibieNameId) || "5".equals(leibieNameId) || "6".equals(leibieNameId)) {
            register.setVisibility(View.VISIBLE);
            addFriend.setVisibility(View.GONE);
        } else {
            register.setVisibility(View.GONE);
            addFriend.setVisibility(View.GONE);
        }

        if (StringUtils.isNullOrBlank(Hx_account)) {
            consultation.setEnabled(false);
            addFriend.setEnabled(false);

        } else {
            consultation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the current user's own chat credentials from the "user_info"
                    // preferences; an empty default means a missing value is passed as "".
                    String username = String.valueOf(SharePreferenceUtil.getParam(context, "hx_account", "", "user_info"));
                    String hxPwd = String.valueOf(SharePreferenceUtil.getParam(context, "hx_pwd", "", "user_info"));
                    doHxLogin(username, hxPwd);
                }
            });
            addFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent doctorData = new Intent(ProductdetailActivity.this, AddConsultationSimple.class);
                    ArrayList<String> list = new ArrayList<>();
                    list.add(Hx_account);
                    doctorData.putStringArrayListExtra("list", list);
                    startActivity(doctorData);
                }
            });
        }
    }

    /**
     * Opens the chat with the entry's doctor. If the client reports an earlier login, it goes
     * straight to chat. Otherwise it logs out first, logs in with the stored credentials, then
     * opens the chat and records the login state in preferences. A failed login maps two known
     * server messages to local toasts and shows any other message as returned; runOnUiThread puts
     * the toast on the main thread.
     */
    private void doHxLogin(String username, String hxPwd) {
        if (EMClient.getInstance().isLoggedInBefore()) {
            HxChatActivity.launch(this, Hx_account, 1);
        } else {
            EMClient.getInstance().logout(true);
            HxLoginHelper.loginToHX(username, hxPwd, new SimpleCallback<String>() {
                @Override
                public void onResult(boolean isOk, String result) {
                    if (isOk) {
                        Log.i("tag", "登入成功");
                        HxChatActivity.launch(ProductdetailActivity.this, Hx_account, 1);
                        SharePreferenceUtil.setLoginHxState(context, true);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (result.equals("Username or password is wrong")) {
                                    ToastUtils.showToast(context, "环信密码错误，请联系管理员");
                                } else if (result.equals("User dosn't exist")) {
                                    ToastUtils.showToast(context, "没有环信账号，请联系管理员");
                                } else {
                                    ToastUtils.showToast(context, result);
                                }

                            }
                        });

                    }
                }
            });

        }
    }

    /**
     * Binds the views and wires the doctor list, header link, tabs and WebView. It then loads
     * content: through initHttp when ishttp is true, otherwise from the doctor card, the bean or
     * the recommend API. The action string also controls the bottom bar: it is visible only when
     * action is blank, which is the type "3" path.
     */
    @SuppressWarnings("unchecked")
    private void initView(String action, boolean ishttp) {
        mWebView = (WebView) findViewById(R.id.mWebView);
        titleBar = (TitleBar) findViewById(com.calvono.publicframework.R.id.title_bar);
        View add_friends_item_is_select = findViewById(R.id.add_friends_item_is_select);
        multiDoctorView = findViewById(R.id.multi_doctor_view);
        multiDoctorRv = (RefreshRecyclerLayout) findViewById(R.id.multi_doctor_rv);
        doctorsAdapter = new DoctorsAdapter(this);

        multiDoctorRv.setAdapter(doctorsAdapter);

        headerView = (EllipsizeTextView) findViewById(R.id.head_view);

        // Handles button taps inside a doctor row. The case button logs into chat first (a null
        // result means failure) before opening a chat with that doctor. The phone, wechat and qq
        // buttons use the doctor's own contact data. The online button sends the doctor's price
        // and username to the case-submission screen.
        doctorsAdapter.onItemChildClick((adapter, holder, view) -> {
            Doctor doctor = adapter.get(holder.getLayoutPosition());
            switch (view.getId()) {
                case R.id.btn_diagnosis_case: {
                    UserManager.INSTANCE.loginEaseMob(result -> {
                        if (result == null) {
                            Toaster.toast(this, "环信登录失败，请稍后重试");
                        } else {
                            HxChatActivity.launch(this, doctor.getUsername(), 1);
                        }
                    });
                    break;
                }
                case R.id.btn_phone: {
                    AppGlobal.openDial(adapter.getContext(), doctor.getMobile());
                    break;
                }
                case R.id.btn_wechat: {
                    AppGlobal.openWeChat(adapter.getContext());
                    break;
                }
                case R.id.btn_qq: {
                    AppGlobal.openQQ(adapter.getContext(), doctor.getQq());
                    break;
                }
                case R.id.btn_doctor_online: {
                    Intent intent = new Intent(this, DiagnosisCaseSendActivity.class);
                    intent.putExtra("price", doctor.getPrice());
                    Map<String, String> params = new HashMap<>();
                    params.put("ysb_username", doctor.getUsername());
                    BundleKt.putLargeExtra(intent, "params", params);
                    startActivity(intent);
                    break;
                }

            }
            return null;
        });
        // A ClickableSpan only receives taps when the TextView has LinkMovementMethod set.
        headerView.setMovementMethod(LinkMovementMethod.getInstance());
        // Builds the "...查看更多" suffix that the ellipsizing view adds after cut text. A tap opens
        // the Uri that loadDepartmentDoctors stored as the view's tag; with no Uri tag, a tap does
        // nothing.
        SpannableStringBuilder builder = new SpannableStringBuilder("...");
        SpannableString string = new SpannableString("查看更多");
        string.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Object tag = widget.getTag();
                if (tag instanceof Uri) {
                    DeepLink.open(widget.getContext(), (Uri) tag);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(ProductdetailActivity.this, R.color.them_color));
                ds.setUnderlineText(false);
            }
        }, 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(string);
        headerView.setEllipsizeText(builder, 0);
        RecyclerView departmentsRv = (RecyclerView) findViewById(R.id.departments_rv);
        View layout_bottom_bar = findViewById(R.id.layout_bottom_bar);
        layout_bottom_bar.setVisibility(StringUtils.isNullOrBlank(action) ? View.VISIBLE : View.GONE);
        // Shared by pull-to-refresh, the tab listener and department selection. Category "21"
        // passes the selected department, or null when none is selected so loadDepartmentDoctors
        // parses remark; other categories load the usernames listed in remark.
        OnRefreshListener refreshListener = refreshLayout -> {
            if ("21".equals(leibieNameId)) {
                loadDepartmentDoctors(null == departmentsAdapter ? null : departmentsAdapter.getSelectedItem());
            } else {
                loadDoctors(StringUtils.split(remark, ","));
            }
        };
        multiDoctorRv.setOnRefreshListener(refreshListener);
        tabDivider = findViewById(R.id.tab_divider);
        tabLayout = (TabLayout) findViewById(R.id.chat_tab_layout);
        // Category "21" renames both tabs and creates the department list. A selection change
        // clears the doctors and hides the header. The refresh is posted, so it runs on a later
        // main-thread pass after this callback returns.
        if ("21".equals(leibieNameId)) {

            TabLayout.Tab tab = tabLayout.getTabAt(0);
            if (null != tab) {
                tab.setText("医院介绍");
            }
            tab = tabLayout.getTabAt(1);
            if (null != tab) {
                tab.setText("科室与专家介绍");
            }
            departmentsRv.setVisibility(View.VISIBLE);
            departmentsRv.setAdapter(departmentsAdapter = new DepartmentsAdapter(this));
            departmentsAdapter.onItemSelectChanged(new Function2<SingleChoiceAdapter<Department>, ItemViewHolder, Unit>() {
                @Override
                public Unit invoke(SingleChoiceAdapter<Department> adapter, ItemViewHolder holder) {
                    if (null != doctorsAdapter) {
                        doctorsAdapter.clearItems();
                    }
                    if (null != headerView) {
                        headerView.setVisibility(View.GONE);
                    }
                    departmentsRv.post(() -> refreshListener.onRefresh(multiDoctorRv.getRefreshLayout()));
                    return null;
                }
            });
        }
        // Tab 0 shows the web content and the bottom bar. Tab 1 shows the doctor list and loads it
        // only the first time, while the adapter is still empty.
        tabLayout.addOnTabSelectedListener(new SimpleOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    mWebView.setVisibility(View.VISIBLE);
                    multiDoctorView.setVisibility(View.GONE);
                    layout_bottom_bar.setVisibility(View.VISIBLE);
                } else {
                    mWebView.setVisibility(View.GONE);
                    multiDoctorView.setVisibility(View.VISIBLE);
                    layout_bottom_bar.setVisibility(View.GONE);
                    if (null != doctorsAdapter && doctorsAdapter.getItemCount() == 0) {
                        refreshListener.onRefresh(multiDoctorRv.getRefreshLayout());
                    }
                }
            }
        });
        // URLs that DeepLink recognizes open inside the app and stop WebView navigation; all other
        // URLs load in the WebView as usual.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (DeepLink.isDeepLink(uri)) {
                    DeepLink.open(view.getContext(), uri);
                    return true;
                }
                return false;
            }
        });
        // TEXT_AUTOSIZING exists only from API 19 onward, so older devices fall back to NORMAL
        // layout.
        if (Build.VERSION.SDK_INT >= 19) {
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
        } else {
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        if (ishttp) {
            initHttp(action);
        } else {
            // Default title is the bean title plus the "简介" suffix; it stays null when there is no
            // bean or its title is blank.
            String titleStr = null;
            if (bean != null && !StringUtils.isNullOrBlank(bean.getTitle())) {
                titleStr = bean.getTitle() + "简介";
            }
            // For category 4 with a chat account, the WebView is hidden and the doctor card is
            // shown. The title is set and the profile is fetched, and the method returns early,
            // skipping the content loading below.
            if ("4".equals(leibieNameId)) {
                mWebView.setVisibility(StringUtils.isNullOrBlank(Hx_account) ? View.VISIBLE : View.GONE);
                add_friends_item_is_select.setVisibility(StringUtils.isNullOrBlank(Hx_account) ? View.GONE : View.VISIBLE);

                if (mWebView.getVisibility() != View.VISIBLE) {
                    titleBar.setTitle(titleStr);
                    getDoctorInfo();
                    return;
                }
            }
            // A bean with a non-blank remark uses its bare title (with a fallback), replacing the
            // suffixed one. Its remark may reveal the tabs, and its content loads without a
            // request.
            if (this.bean != null) {
                if (StringUtils.isNotNullOrBlank(this.bean.getRemark())) {
                    titleStr = StringUtils.checkBlank(bean.getTitle(), "健康宝");
                }
                checkShowTabLayout(bean.getRemark());
                loadHtmlContent(this.bean.getContent());
            } else {
                loadContentFromNet(true, leibieNameId, pid, id, city, new OkSimpleCallback<JBTypeItem>() {
                    @Override
                    public void onSuccess(@NonNull JBTypeItem value) {
                        loadHtmlContent(value.getContent());
                        checkShowTabLayout(value.getRemark());
                        if (StringUtils.isNotNullOrBlank(value.getRemark())) {
                            titleBar.setTitle(value.getTitle());
                        } else {
                            titleBar.setTitle(value.getTitle() + "简介");
                        }
                    }
                });
            }

            titleBar.setTitle(StringUtils.checkBlank(titleStr, "健康宝"));
        }
    }

    /**
     * Only ever shows the tabs and never hides them; a blank remark leaves both the views and the
     * stored remark unchanged.
     */
    private void checkShowTabLayout(String remark) {
        if (StringUtils.isNotNullOrBlank(remark)) {
            tabLayout.setVisibility(View.VISIBLE);
            tabDivider.setVisibility(View.VISIBLE);
            this.remark = remark;
        }
    }

    /**
     * Wraps the entry body in a page whose CSS scales images to full width and fixes the font
     * size, with zoom disabled. htmlEscapeCharsToString turns escaped characters back into markup
     * first. A base URL is supplied so relative links and images in the body resolve.
     */
    private void loadHtmlContent(String content) {
        String htmlData = "<html><head><style type='text/css'>img{width:100% !important;height:auto !important}body,div,td,th{font-size: 1em;line-height: 2.3em;}</style><meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'> </head>"
                + "<body style=\"padding: 10px;\" >"
                + StringUtil.htmlEscapeCharsToString(content) + "</body></html>";
        mWebView.loadDataWithBaseURL("http://www.health-portal.example", htmlData, "text/html", "utf-8", null);
    }

    /**
     * Posts action=recommend with platform 3 and picks the entry whose id matches. Categories 4
     * and 5 use type 8 with category_id=pid and city as a top-level form field. Others use type 7
     * with category_id=classId and city inside the "data" JSON. Example: classId "4", pid "12"
     * gives type=8 and a data value containing category_id 12. An earlier pending okFaker request
     * is cancelled first.
     */
    private void loadContentFromNet(boolean showDialog, String classId, String pid, String id, String city, OkCallback<JBTypeItem> callback) {
        if (null != okFaker) {
            okFaker.cancel();
        }
        boolean type8 = "4".equals(classId) || "5".equals(classId);
        okFaker = OkFaker.newPost("http://www.health-portal.example/api/jkb.php?").addFormParameter("action", "recommend").addFormParameter("platform", 3);
        OkFaker.Parameters params = new OkFaker.Parameters();
        params.add("category_id", type8 ? pid : classId);
        if (type8) {
            okFaker.addFormParameter("type", 8);
            okFaker.addFormParameter("city", city);
        } else {
            okFaker.addFormParameter("type", 7);
            params.add("city", city);
        }

        if (showDialog) {
            LoadingTip.showProgress(ProductdetailActivity.this);
        }

        okFaker.addFormParameter("data", params.toString()).mapResponse(new OkFunction<Response, OkSource<JBTypeItem>>() {
            @Override
            public OkSource<JBTypeItem> apply(@NonNull Response response) throws Exception {
                // The list sits under "data" when that key exists, otherwise under "dataList";
                // both branches compare each item's id as a string against the requested id.
                JsonObject jsonObject = GsonKt.toJsonObject(response.body().string());
                List<JBTypeItem> itemList;
                if (jsonObject.has("data")) {
                    itemList = JsonUtils.fromJson(jsonObject.get("data").toString(), new TypeToken<List<JBTypeItem>>() {
                    }.getType());
                    for (JBTypeItem item : itemList) {
                        if (TextUtils.equals(String.valueOf(item.getId()), id)) {
                            return OkSource.just(item);
                        }
                    }
                } else {
                    itemList = JsonUtils.fromJson(jsonObject.get("dataList").toString(), new TypeToken<List<JBTypeItem>>() {
                    }.getType());
                    for (JBTypeItem item : itemList) {
                        if (TextUtils.equals(String.valueOf(item.getId()), id)) {
                            return OkSource.just(item);
                        }
                    }
                }

                // When no item matches, the error path runs: the toast plus the caller's onError.
                return OkSource.error(new NullPointerException());
            }
        }).enqueue(new OkCallback<JBTypeItem>() {
            @Override
            public void onSuccess(@NonNull JBTypeItem value) {
                // The progress dialog is dismissed on both outcomes even when showDialog was
                // false, which pairs with the showProgress that loadDepartmentDoctors calls
                // itself.
                LoadingTip.dismissProgress();
                if (null != callback) {
                    callback.onSuccess(value);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                LoadingTip.dismissProgress();
                Toaster.toast(ProductdetailActivity.this, "加载失败");
                if (null != callback) {
                    callback.onError(throwable);
                }
            }
        });
    }

    /**
     * With no department given and a non-blank remark, rebuilds the department list from remark
     * and uses the first entry. It then reads id, pid, classId and city from that department's Uri
     * and fetches its intro. The intro goes into headerView, and its remark names the doctors to
     * load next. A missing department or Uri ends the refresh at once.
     */
    private void loadDepartmentDoctors(Department department) {
        if (null == department && StringUtils.isNotNullOrBlank(remark)) {
            // remark holds entries like "(name#query)"; the query is appended to the medical deep link
            Sequence<MatchResult> sequence = new Regex("(?<=\\().*?(?=\\))").findAll(remark, 0);
            List<Department> departments = new ArrayList<>();
            Iterator<MatchResult> iterator = sequence.iterator();
            while (iterator.hasNext()) {
                String value = iterator.next().getValue();
                // Example: "Cardio#id=3&pid=1" gives a department named Cardio with Uri query
                // "id=3&pid=1", while "Neuro" alone gives a null Uri that later ends the refresh
                // without a request.
                List<String> uris = StringUtils.split(value, "#");
                String name = uris.size() > 0 ? uris.get(0) : null;
                Uri uri = uris.size() > 1 ? Uri.parse("yishibao://com.elrivia.aide/medical?" + uris.get(1)) : null;
                departments.add(new Department(name, uri));
            }
            if (null != departmentsAdapter) {
                departmentsAdapter.setItems(departments);
            }
            department = departments.isEmpty() ? null : departments.get(0);
        }

        if (null == department) {
            multiDoctorRv.finishRefresh();
            return;
        }

        Uri uri = department.getUri();
        if (null == uri) {
            multiDoctorRv.finishRefresh();
            return;
        }

        String id = uri.getQueryParameter("id");
        String pid = uri.getQueryParameter("pid");
        String classId = uri.getQueryParameter("classId");
        String city = uri.getQueryParameter("city");

        LoadingTip.showProgress(this);
        loadContentFromNet(false, classId, pid, id, city, new OkCallback<JBTypeItem>() {
            @Override
            public void onSuccess(@NonNull JBTypeItem value) {
                String content = value.getContent();
                if (null != headerView && StringUtils.isNotNullOrBlank(content)) {
                    // The HTML is flattened to plain text, so links and formatting from the
                    // content are dropped from the header.
                    Spanned spanned = HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_COMPACT);
                    String text = spanned.toString();
                    headerView.setText(text);
                    headerView.setTag(uri);
                    headerView.setVisibility(View.VISIBLE);
                }
                // This local remark shadows the field: the department's doctor list never
                // overwrites the page-level remark.
                String remark = value.getRemark();
                if (StringUtils.isNullOrBlank(remark)) {
                    multiDoctorRv.finishRefresh();
                } else {
                    loadDoctors(StringUtils.split(remark, ","));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                multiDoctorRv.refreshFailure();
            }
        });

    }

    /**
     * Fetches the named doctors with action=member_info, each name quoted. For example, ["a","b"]
     * is sent as uname='a','b'. Success replaces the adapter items with the "dataList" array and
     * then stops the refresh.
     */
    private void loadDoctors(List<String> names) {
        if (null != okFaker) {
            okFaker.cancel();
        }
        okFaker = OkFaker.newPost("http://www.health-portal.example/api/jkb.php?").addFormParameter("action", "member_info")
                .addFormParameter("uname", StringUtils.join(",", names, item -> "'" + item + "'"))
                .mapResponse(new OkFunction<Response, OkSource<List<Doctor>>>() {
                    @Override
                    public OkSource<List<Doctor>> apply(@NonNull Response response) throws Exception {
                        return OkSource.just((List<Doctor>) JsonUtils.fromJson(new JSONObject(response.body().string()).getJSONArray("dataList").toString(), new TypeToken<List<Doctor>>() {
                        }.getType()));
                    }
                });

        okFaker.enqueue(new OkCallback<List<Doctor>>() {
            @Override
            public void onSuccess(@NonNull List<Doctor> value) {
                if (null != doctorsAdapter) {
                    doctorsAdapter.setItems(value);
                }
                multiDoctorRv.finishRefresh();
            }

            @Override
            public void onError(Throwable throwable) {
                multiDoctorRv.refreshFailure();
            }
        });
    }

    /**
     * Loads a single doctor profile for the category 4 card, using the quoted chat account as the
     * username. The request is not stored in okFaker, so the other loads neither cancel it nor are
     * cancelled by it. The mapping throws if "dataList" is missing or empty.
     */
    private void getDoctorInfo() {
        OkFaker.newPost("http://www.health-portal.example/api/jkb.php?")
                .addFormParameter("action", "member_info")
                .addFormParameter("uname", "'" + Hx_account + "'")
                .mapResponse(new OkFunction<Response, OkSource<GroupDoctor>>() {
                    @Override
                    public OkSource<GroupDoctor> apply(@NonNull Response response) throws Exception {
                        JSONObject json = new JSONObject(response.body().string());
                        String dataList = json.optJSONArray("dataList").get(0).toString();
                        return OkSource.just((GroupDoctor) JsonUtils.fromJson(dataList, GroupDoctor.class));
                    }
                })
                .enqueue(new OkCallback<GroupDoctor>() {
                    @Override
                    public void onSuccess(@NonNull GroupDoctor doctor) {
                        showDoctorInfo(doctor);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Toaster.toast(ProductdetailActivity.this, "数据获取错误");
                    }
                });
    }

    private void showDoctorInfo(GroupDoctor doctor) {
        // The profile fields are filled straight from the response; level, specialty and clinic
        // time hide their views when blank, while follow-up time and price are always set.
        this.doctor = doctor;
        // 展示专家信息内容
        ImageView imageView = (ImageView) findViewById(R.id.user_info_image);
        TextView realnameTV = (TextView) findViewById(R.id.user_info_name);
        TextView ageTV = (TextView) findViewById(R.id.user_info_age);
        TextView sexTV = (TextView) findViewById(R.id.user_info_sex);
        TextView positionTV = (TextView) findViewById(R.id.user_info_position);
        TextView hospitalTV = (TextView) findViewById(R.id.user_info_hospital);
        TextView ksTV = (TextView) findViewById(R.id.user_info_ks);
        TextView position_Level_TV = (TextView) findViewById(R.id.user_info_level);
        TextView sc_TV = (TextView) findViewById(R.id.user_info_sc);
        TextView menzhen_TV = (TextView) findViewById(R.id.user_info_time1);
        TextView fuzhen_TV = (TextView) findViewById(R.id.user_info_time2);
        TextView price_TV = (TextView) findViewById(R.id.user_info_price);

        // The head path is made absolute before loading, and the placeholder is shown both while
        // loading and on failure.
        ImageLoader.load(ConfigUtilsKt.absUrl(doctor.getHead()))
                .placeholder(R.drawable.user_photo_placeholder)
                .error(R.drawable.user_photo_placeholder)
                .into(imageView);
        realnameTV.setText(doctor.getRealname());
        sexTV.setText(doctor.getSex());
        ageTV.setText(TimeUtils.getAgeDescription(doctor.getBirth()));
        positionTV.setText(AppGlobal.getDoctorPosition(doctor.getPosition()));
        hospitalTV.setText(doctor.getDwname());
        ksTV.setText(doctor.getKs());
        String zw = AppGlobal.getLevel(doctor.getLevel());
        position_Level_TV.setText(zw);
        position_Level_TV.setVisibility(StringUtils.isNullOrBlank(zw) ? View.GONE : View.VISIBLE);
        if (StringUtils.isNotNullOrBlank(doctor.getSc())) {
            sc_TV.setText(doctor.getScDesc());
        } else {
            sc_TV.setVisibility(View.GONE);
        }
        if (StringUtils.isNotNullOrBlank(doctor.getConsultation_time())) {
            menzhen_TV.setText(doctor.getMenZhenTimeDesc());
        } else {
            menzhen_TV.setVisibility(View.GONE);
        }
        fuzhen_TV.setText(doctor.getFuZhenTimeDesc());
        price_TV.setText(doctor.getPriceDesc());
    }

    /**
     * Posts the action with this id to Query.php and shows the returned title and content. "" + id
     * sends the text "null" when id is null. The progress dialog is dismissed on both outcomes.
     * Only status "1" updates the page, on the main thread, and JSON errors are only logged.
     */
    private void initHttp(String action) {
        final DialogProgress progressddialog = new DialogProgress(this);

        progressddialog.show();
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.addParams("action", action);
        postFormBuilder.addParams("id", "" + id);

        HttpUtils.posts_yanzhen(this, postFormBuilder, "http://www.health-portal.example/api/Query.php?", new SimpleCallback() {
            @Override
            public void onResult(boolean isOk, Object value) {
                if (isOk) {
                    progressddialog.dismiss();
                    try {
                        JSONObject jsonbject = new JSONObject(String.valueOf(value));
                        String status = jsonbject.getString("status");
                        JSONObject jsonObject = null;
                        String dataList = jsonbject.getString("dataList");

                        // "dataList" can be an array or a single object. Text containing "[{" is
                        // read as an array and its first object is used; anything else is read as
                        // an object, so an empty "[]" reaches getJSONObject, throws, and is
                        // logged.
                        if (dataList.contains("[{")) {
                            JSONArray jsonArray = jsonbject.getJSONArray("dataList");
                            if (jsonArray.length() > 0) {
                                jsonObject = jsonArray.getJSONObject(0);
                            }
                        } else {
                            jsonObject = jsonbject.getJSONObject("dataList");

                        }
                        final JSONObject data = jsonObject;
                        if (status.equals("1")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String title = data.optString("title");
                                    data.optString("addtime");
                                    titleBar.setTitle(title);
                                    String content = data.optString("content");
                                    loadHtmlContent(content);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        Log.e("aaaaaaaaaaaaaaa===", e.toString());
                    }

                } else {
                    progressddialog.dismiss();
                }
            }
        });
    }
}
