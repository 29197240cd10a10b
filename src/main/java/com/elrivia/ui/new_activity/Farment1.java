/*
 * Drives a home-screen fragment: an ad banner, a grid of icons and text, feature tiles, badges,
 * and an app-update prompt. The banner is filled first from lists cached in Prefs, then replaced
 * by a POST result, or by bundled drawables when offline. Each tile checks a cached
 * "Registration_State" flag and, when it is false, calls a get_status POST whose status code picks
 * a dialog or a screen through stateOk or stateNotOk. Worker threads write shared fields
 * (messages, realname/username/etime, url/versionCode) that later UI-thread runnables and dialogs
 * read. onCreateView must run first: initView sets context, handler and listeners, and
 * onViewCreated then starts the delayed network checks.
 */
package com.elrivia.ui.new_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elrivia.base.DoctorUser;
import com.elrivia.base.better.MineException;
import com.elrivia.base.better.OldRawResponse;
import com.elrivia.base.better.Poster;
import com.elrivia.base.better.http.core.OkCallback;
import com.elrivia.base.better.http.core.OkFaker;
import com.elrivia.base.better.http.core.OkFunction;
import com.elrivia.base.better.http.core.OkSimpleCallback;
import com.elrivia.base.better.http.core.OkSimpleDownloadCallback;
import com.elrivia.base.better.http.core.OkSource;
import com.elrivia.base.better.http.core.extension.DownloadExtension;
import com.elrivia.base.better.kotlin.helper.GlobalKt;
import com.elrivia.bean.GroupAuthorityBean;
import com.elrivia.bean.GuanggaoBean;
import com.elrivia.bean.MessageBean;
import com.elrivia.bean.UserBean;
import com.elrivia.bean.kentity.HomeIconText;
import com.elrivia.comm.App;
import com.elrivia.comm.FileHelper;
import com.elrivia.comm.LoadingTip;
import com.elrivia.comm.SpUtils;
import com.elrivia.comm.URLConfig;
import com.elrivia.data.repository.HomeIconTextRepository;
import com.elrivia.database.DbOperator;
import com.elrivia.database.UserManager;
import com.elrivia.net.NetUtil;
import com.elrivia.ui.ActionItem;
import com.elrivia.ui.R;
import com.elrivia.ui.SystemUpdate;
import com.elrivia.ui.account.CommonDialog;
import com.elrivia.ui.account.CommonDialogsan;
import com.elrivia.ui.consulting.ConsultingActivity;
import com.elrivia.ui.consulting.ConversationFragActivity;
import com.elrivia.ui.consulting.im.HxLoginHelper;
import com.elrivia.ui.fcpermission.impl.FcPermissionsCallbacks;
import com.elrivia.ui.homedoctor.newpatientfile.PatientFilesActivity;
import com.elrivia.ui.referrer.activity.ReferrerReceiveActivity;
import com.elrivia.ui.referrer.activity.ReferrerSendActivity;
import com.elrivia.ui.referrer.bean.ReferrerRecord;
import com.elrivia.ui.selectdisease.JBTypeActivityV2;
import com.elrivia.ui.setting.UserInfoActivity;
import com.elrivia.ui.skillsandexperience.SkillsAndExperienceActivity;
import com.elrivia.utils.ImageDownLoad;
import com.elrivia.utils.JsonUtils;
import com.elrivia.utils.PreferencesUtil;
import com.elrivia.utils.RedDot;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.byme.AppUtils;
import com.elrivia.utils.byme.DialogUtils;
import com.elrivia.utils.byme.ImageLoader;
import com.elrivia.utils.byme.NetWork;
import com.elrivia.utils.byme.Prefs;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.byme.ThreadExecutors;
import com.elrivia.utils.callback.SimpleCallback;
import com.elrivia.utils.logutils.LogUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetFragment;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.storage.SharePreferenceUtil;
import com.elrivia.utils.sys.NoDoubleClickUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.Activation_Activity;
import com.elrivia.view.Activation_Activity_Xiangqin;
import com.elrivia.view.CommonDialogtwo;
import com.elrivia.view.GiveMoney;
import com.elrivia.view.TitlePopup;
import com.calvono.publicframework.tool.ToastUtil;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import dao.MessageDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Fragment based on NetFragment, which feeds network changes into onNetChange; it also takes
 * banner clicks and permission results, so all of this screen's logic meets in one class.
 */
@SuppressWarnings("ALL")
public class Farment1 extends NetFragment implements
        OnBannerListener,
        FcPermissionsCallbacks {

    /**
     * Shared by both APK download paths (download(url, path) and requestLoad); each path replaces
     * or reconfigures it, so only the most recent dialog is held.
     */
    private ProgressDialog progressDialog;
    /**
     * The in-flight external-app download. A non-null, executed instance makes download(url, path)
     * return early; releaseDownload cancels it and sets it back to null so a later tap can start a
     * new one.
     */
    private OkFaker okFaker;
    private static final String TAG = "Farment1";
    /**
     * The only Message.what value the handler in initView acts on; messages with any other what
     * are ignored.
     */
    private static final int MSG_VERIFY = 5;
    private View view;
    private Context context;
    private View medical_technology;
    private View medical_alliance;
    private View electronic_medical_record;
    private View family_doctor;
    private View medical_school;
    private View medical_office;
    private TextView unread_count;
    private View unread_number1;
    private View unread_number2;
    private View unread_number3;
    private TextView text_number;
    private TextView text_referrer;
    private TextView text_referrer_number;
    /**
     * Filled from the local user row in initView; user_id stays null when that row is missing, and
     * is later sent as an extra to the activation screens.
     */
    private String realname1;
    private String user_id;
    private String head;
    private ImageView img_right;
    private ImageView img_mobile;
    private TitlePopup titlePopup;


    /**
     * The "msg" text from the latest get_status response, set on a worker thread before the UI
     * runnable is posted, so showMessage and showMessages show the text from that same response.
     */
    private String messages;
    private UserBean userBean;
    private DoctorUser mUser;

    /**
     * These three are set only by initUserData from the login response and copied into bundles for
     * the renewal and membership screens; they stay null until that request succeeds.
     */
    private String realname;
    private String username;
    private String etime;

    /**
     * Shared bundle that the 105 and 106 dialogs in getNewStatus(int) add keys to; the office
     * branches replace it with a new instance before use.
     */
    private Bundle bundle = new Bundle();
    private Banner banner;
    private Callback.Cancelable cancelable;
    /**
     * Parallel lists: the link at index i belongs to the banner image at index i, and
     * OnBannerClick reads links by position. initData replaces both references together on the UI
     * thread.
     */
    private ArrayList<String> list_imagePath;
    private ArrayList<String> list_linkPath;
    /**
     * Bundled drawable ids used for the offline banner; list_linkPath is not touched when these
     * are shown.
     */
    private ArrayList<Integer> imagePath;
    /**
     * url, tips and versionCode come from the get_config response in setNewXia and are read by
     * dawloadApk, the update dialog buttons and onPermissionsGranted to build the APK path.
     */
    private String url;
    private String tips;
    private String versionCode;
    private Handler handler;
    /**
     * Installed versionCode, compared with versionCode in setNewXia to decide whether to prompt
     * for an update.
     */
    private int version;
    private int zh_zt;
    private MyImageLoader mMyImageLoader;


    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @SuppressLint("HandlerLeak")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the explicit MATCH_PARENT params below make the root fill
        // its container whatever the XML says.
        view = inflater.inflate(R.layout.farment1, container, false);
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Must run before anything else here touches context, handler or the click targets,
        // because initView is where those fields are first assigned.
        initView(view);

        banner = view.findViewById(R.id.banner);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner.getLayoutParams();
        // Keeps the banner at a 1200:530 aspect ratio of screen width; multiplying before dividing
        // keeps integer precision, e.g. width 1080 gives 1080*530/1200 = 477 px.
        params.height = GlobalKt.getScreenWidthPixels(view.getContext()) * 530 / 1200;
        banner.setLayoutParams(params);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The status checks, banner load and version check run 500 ms later on the main thread; by
        // then the fragment may be detached, hence the null activity check that skips everything.
        new Handler().postDelayed(() -> {

            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            Intent intent = activity.getIntent();
            if (intent != null) {
                // Cached result of earlier status checks; false by default, so a fresh install is
                // treated as unregistered.
                boolean registrationState = (boolean) PreferencesUtil.get(context,
                        "Registration_State", false);
                // The launching intent's "type" extra chooses the startup path: "1" fetches user
                // data only when not yet registered, "2" always fetches it; both then run the
                // startup status check. Any other value, or none, skips both.
                if (!StringUtil.isEmpty(intent.getStringExtra("type"))) {
                    if (intent.getStringExtra("type").equals("1")) {
                        if (!registrationState) {
                            initUserData();
                        }
                        getNewStatus();

                    } else if (intent.getStringExtra("type").equals("2")) {
                        initUserData();
                        getNewStatus();

                    }
                }
            }
            // The offline case shows bundled drawables; otherwise the cached and then the remote
            // banner. The version check follows in either case and shows its own toast when there
            // is no network.
            if (!NetWork.isAvailable()) {
                initLunboBendi();
            } else {
                initData();
            }
            setNewXia();

        }, 500);
        // Runs right away, not after the delay, so the icon grid can fill as soon as the
        // repository emits.
        initIconText();
    }

    //轮播banner网络请求
    @Override
    public void onNetChange(int netMobile) {
        // -1 switches to the bundled banner, 0 and 1 reload the remote banner; any other value
        // changes nothing.
        Log.i("netMobile", String.valueOf(netMobile));
        if (netMobile == -1) {
            initLunboBendi();
        } else if (netMobile == 1) {
            initData();
        } else if (netMobile == 0) {
            initData();
        }
    }

    /**
     * 获取未读消息数
     */
    private void updateUnreadMsgCountTotal() {
        // The total from the chat SDK includes chat-room messages, which are subtracted so the
        // badge counts only other conversations; e.g. total 7 with chat rooms holding 2 and 1
        // shows 4.
        int unreadMessageCount = EMClient.getInstance().chatManager().getUnreadMessageCount();

        int chatRoomCount = 0;
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (conversation.getType() == EMConversation.EMConversationType.ChatRoom)
                chatRoomCount += conversation.getUnreadMsgCount();
        }
        unreadMessageCount -= chatRoomCount;
        // A zero or negative result hides the badge instead of showing a count.
        if (unreadMessageCount > 0) {
            unread_count.setVisibility(View.VISIBLE);
            unread_count.setText(String.valueOf(unreadMessageCount));
        } else {
            unread_count.setVisibility(View.GONE);
        }
    }

    private void initIconText() {
        // Tied to this fragment's lifecycle, so setIconText is called with each list the
        // repository emits while the fragment is observing.
        HomeIconTextRepository.INSTANCE.observe(this, this::setIconText);
    }

    private void setIconText(List<HomeIconText> data) {
        // An emission can come before or after the view exists; with no view there is nothing to
        // bind and the list is dropped.
        View view = getView();
        if (view == null) {
            return;
        }
        // Pre-increment makes the first item bind to home_icon_1/home_text_1, the second to _2,
        // and so on, so the layout needs a numbered id pair for every item in the list.
        int index = 0;
        for (HomeIconText iconText : data) {
            ImageView home_icon = view.findViewById(getId("home_icon_" + (++index)));
            TextView home_text = view.findViewById(getId("home_text_" + index));
            ImageLoader.load(iconText.getImage())
                    .noFade()
                    .into(home_icon);
            home_text.setText(iconText.getTitle());
        }
    }

    private void showBadgeView() {
        // The pair's first count drives badge 1 and its second drives badge 2; a count of zero
        // hides that badge (GONE, so it takes no space).
        RedDot.INSTANCE.check(new RedDot.Callback<Pair<Integer, Integer>>() {
            @Override
            public void onResp(Pair<Integer, Integer> pairValue) {
                unread_number1.setVisibility(pairValue.getFirst() > 0 ? View.VISIBLE : View.GONE);
                unread_number2.setVisibility(pairValue.getSecond() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    private int getId(String name) {
        // Looks an id up by its resource name at runtime; Resources.getIdentifier returns 0 when
        // no id has that name.
        return getResources().getIdentifier(name, "id", requireContext().getPackageName());
    }

    //获取切换广告类别的轮播图
    private void initData() {
        // New empty lists are made first so a failed cache read leaves the banner with no stale
        // entries.
        list_imagePath = new ArrayList<>();
        list_linkPath = new ArrayList<>();

        try {
            // The cache holds JSON string arrays written by the worker below; when it is missing
            // or cannot be parsed, the exception is swallowed and the banner waits for the network
            // result.
            String imagePathStr = Prefs.INSTANCE.getString("imagePath", "", "imagePath");
            String linkPathStr = Prefs.INSTANCE.getString("linkPath", "", "linkPath");
            List<String> localImagePathList = JsonUtils.fromJson(imagePathStr, JsonUtils.getListType(String.class));
            List<String> localLinkPathList = JsonUtils.fromJson(linkPathStr, JsonUtils.getListType(String.class));
            list_imagePath.addAll(localImagePathList);
            list_linkPath.addAll(localLinkPathList);

            // Shows cached images at once so the banner is not blank while the POST is in flight.
            initLunbo();
        } catch (Exception e) {
        }

        StringBuilder builder = new StringBuilder()
                .append("https://www.medsite.example/api/Query.php?");
        // Checked after the cache is shown, so an offline user still sees the last cached banner,
        // plus a toast.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showToast(getActivity(), "请连接网络!");
            return;
        }
        // The POST blocks, so it runs on its own thread; every view change goes back through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> list = new ArrayList<>();
                list.add(new BasicNameValuePair("action", "ad_list"));
                list.add(new BasicNameValuePair("classid", "2"));
                MyHttpClient client = new MyHttpClient();
                String response = client.posts(list, builder.toString(), getActivity());
                LogUtils.e("response===" + response);
                //解析各个字段
                try {
                    JSONObject jsonObject = new JSONObject(response);//new出一个json对象
                    Gson gson = new Gson();
                    GuanggaoBean guanggaoBean = gson.fromJson(response, GuanggaoBean.class);
                    List<GuanggaoBean.DataListBean> dataList = guanggaoBean.getDataList();
                    // A response without dataList leaves both the cache and the banner as they
                    // are.
                    if (dataList == null) return; //数据为空 就不执行下列操作了
                    ArrayList<String> imagePaths = new ArrayList<>();
                    ArrayList<String> linkPaths = new ArrayList<>();

                    for (int i = 0; i < dataList.size(); i++) {
                        String image_url = dataList.get(i).getPic();
                        String link_url = dataList.get(i).getLink_url();
                        // The server sends a relative picture path, so the host is prefixed; links
                        // are kept as sent, including empty ones, which OnBannerClick later
                        // reports as having no ad.
                        imagePaths.add("http://www.medsite.example" + image_url);
                        linkPaths.add(link_url);
                    }

                    // The cache is written before the UI update, so the next start shows these
                    // entries even if the fragment is detached now.
                    Prefs.INSTANCE.put("imagePath", JsonUtils.toJson(imagePaths), "imagePath");
                    Prefs.INSTANCE.put("linkPath", JsonUtils.toJson(linkPaths), "linkPath");

                    // UI操作
                    Activity activity = getActivity();
                    // If the fragment was detached while the request ran, the fresh lists are
                    // cached but never shown.
                    if (activity == null) return;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Both references are swapped together on the UI thread, so a banner
                            // click never pairs a new image list with an old link list.
                            list_imagePath = imagePaths;
                            list_linkPath = linkPaths;
                            initLunbo();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("aaaaaaaaaaaaaaa===", e.toString());
                }
            }
        }).start();
    }

    private void initLunbo() {


        // Called again on each refresh; a new loader is made and the whole banner is configured
        // again before start.
        mMyImageLoader = new MyImageLoader();
        //设置样式
        banner.setBannerStyle(0);
        //设置图片加载器
        banner.setImageLoader(mMyImageLoader);
        // 设置轮播的动画效果
        banner.setBannerAnimation(Transformer.ZoomOutSlide);
        //设置轮播间隔时间
        banner.setDelayTime(3000);
        //设置是否为自动轮播
        banner.isAutoPlay(true);
        //设置指示器的位置
        banner.setIndicatorGravity(6);
        //方法的引入一定要在所有设置的后面
        banner.setImages(list_imagePath)
                .setOnBannerListener(this)
                .start();

    }

    /**
     * Two entries of the same drawable; links are not reset, so clicks on this banner use whatever
     * list_linkPath held before, or reach the final toast in OnBannerClick when it is null.
     */
    private void initLunboBendi() {
        imagePath = new ArrayList<>();

        imagePath.add(R.drawable.lunboone);
        imagePath.add(R.drawable.lunboone);
        mMyImageLoader = new MyImageLoader();
        //设置样式
        banner.setBannerStyle(0);
        //设置图片加载器
        banner.setImageLoader(mMyImageLoader);
        // 设置轮播的动画效果
        banner.setBannerAnimation(Transformer.ZoomOutSlide);
        //设置轮播间隔时间
        banner.setDelayTime(3000);
        //设置是否为自动轮播
        banner.isAutoPlay(true);
        //设置指示器的位置
        banner.setIndicatorGravity(6);
        //方法的引入一定要在所有设置的后面
        banner.setImages(imagePath)
                .setOnBannerListener(this)
                .start();

    }


    //自定义的图片加载器
    private class MyImageLoader extends com.youth.banner.loader.ImageLoader {
        /**
         * The banner passes either a URL string (remote lists) or an Integer drawable id (offline
         * list); Glide's load(Object) accepts both.
         */
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            //Glide 加载图片简单用法
            Glide.with(context.getApplicationContext()).load(path).into(imageView);
        }
    }

    @SuppressLint({"HandlerLeak", "RestrictedApi"})
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initView(View view) {
        // The activity is kept as context for the fragment's lifetime; most later calls use this
        // field instead of asking the fragment again.
        context = getActivity();
        mUser = DoctorUser.getUser();
        userBean = DbOperator.getInstance().selectUserInfo();
        // With no local user row, realname1 and user_id stay null, and the activation screens then
        // get the text "null" as user_id.
        if (userBean != null) {
            realname1 = userBean.getRealname();
            user_id = userBean.getId() + "";
        }
        Log.e("user_id", "==" + user_id);
        text_number = view.findViewById(R.id.text_number);
        unread_count = view.findViewById(R.id.text_chat_number);
        unread_number1 = view.findViewById(R.id.read_number1);
        unread_number2 = view.findViewById(R.id.read_number2);
        unread_number3 = view.findViewById(R.id.read_number3);
        text_referrer = view.findViewById(R.id.text_referrer);
        text_referrer_number = view.findViewById(R.id.text_referrer_number);
        text_referrer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the referrer state stored by updateReferrerState in onResume; its
                // string form is parsed back to an int for dispatch.
                int state = StringUtils.parseInt(String.valueOf(v.getTag()));
                doReferrerStateAction(v.getContext(), state);
            }
        });

        // One listener object serves every tile and button; Click.onClick tells them apart by id
        // or by view identity.
        Click click = new Click();
        // onitemClick is assigned by a field initializer at construction, so it is already set
        // when the popup is built here.
        initPopWindow();

        img_mobile = view.findViewById(R.id.img_mobile);
        img_mobile.setOnClickListener(click);

        medical_technology = view.findViewById(R.id.medical_technology);
        medical_alliance = view.findViewById(R.id.medical_alliance);
        electronic_medical_record = view.findViewById(R.id.electronic_medical_record);
        family_doctor = view.findViewById(R.id.family_doctor);
        medical_school = view.findViewById(R.id.medical_school);
        medical_office = view.findViewById(R.id.medical_office);

        view.findViewById(R.id.img_chat).setOnClickListener(click);
        view.findViewById(R.id.tv_jian).setOnClickListener(click);
        view.findViewById(R.id.tv_hushi).setOnClickListener(click);
        view.findViewById(R.id.tv_hu).setOnClickListener(click);

        medical_technology.setOnClickListener(click);
        medical_alliance.setOnClickListener(click);
        electronic_medical_record.setOnClickListener(click);
        family_doctor.setOnClickListener(click);
        medical_school.setOnClickListener(click);
        medical_office.setOnClickListener(click);

        img_right = view.findViewById(R.id.img_right);
        img_right.setVisibility(View.VISIBLE);
        img_right.setImageResource(R.drawable.message_icon);
        img_right.setOnClickListener(click);

        String name = mUser == null ? null : mUser.getAccount();
        if (!StringUtil.isEmpty(name)) {


        }

        // Acts only on MSG_VERIFY messages whose obj is a String[] with the server text at index
        // 0, and sorts by exact text: the usable-account text only dismisses the progress when
        // offline, the error text shows a one-button dialog, the not-registered text clears
        // Registration_State, and any other text shows the expired-account dialog.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_VERIFY) {
                    String result[] = (String[]) msg.obj;
                    Log.e("message555", result[0]);
                    // A constant string is the receiver of equals, so a null result[0] takes the
                    // else branch instead of throwing.
                    if ("账号正常可用".equals(result[0])) {
                        if (!NetUtil.hasNetwork(context)) {
                            LoadingTip.dismissProgress();
                            return;
                        }
                    } else {
                        LoadingTip.dismissProgress();
                        final CommonDialogtwo dialog = new CommonDialogtwo(context, R.style.dialog);

                        Log.e("9999帐号未激活2", "" + result[0]);
                        if ("出错啦！".equals(result[0])) {
                            dialog.setTitle("提示");
                            dialog.setContent(result[0]);
                            dialog.setRightBtnText("确定");
                            dialog.setListener(new CommonDialog.DialogClickListener() {
                                @Override
                                public void onLeftBtnClick(Dialog d) {
                                    d.dismiss();
                                }

                                @Override
                                public void onRightBtnClick(Dialog d) {
                                    d.dismiss();
                                }
                            });
                            dialog.show();
                        } else if ("账号未注册!".equals(result[0])) {
                            Log.e("9999帐号未激活3", "" + result[0]);
                            PreferencesUtil.put(context, "Registration_State", false);
                        } else {
                            initDialog();
                        }
                        Log.e("verifyInfo", "==" + result[0]);
                    }
                }
            }
        };
    }

    private void doReferrerStateAction(final Context context, int state) {

        // State 0 means no referrer yet and offers the profile screen; 1 opens the receive screen;
        // any other value opens the send screen.
        if (state == 0) {
            DialogUtils.alertDialog(context)
                    .setTitle("提示")
                    .setMessage("您还没有推荐人，是否去个人资料中完善？")
                    .setNegativeButton("不了", null)
                    .setPositiveButton("去完善", (di, i) -> {
                        Intent intent = new Intent(context, ApplypersonalActivity.class);
                        startActivity(intent);
                    })
                    .show();
        } else {


            Intent intent = state == 1
                    ? new Intent(context, ReferrerReceiveActivity.class)
                    : new Intent(context, ReferrerSendActivity.class);
            startActivity(intent);
        }
    }

    private void updateReferrerState() {
        if (text_referrer == null) {
            return;
        }
        // The state is stored as the view's tag so the click listener and updateReferrerNumber
        // read the same value without asking UserManager again.
        int state = UserManager.INSTANCE.getReferrerType();
        text_referrer.setTag(state);
        // The count view is hidden only when the state is not 1 and it is currently on screen;
        // otherwise its visibility is left alone.
        if (state == 1 || !text_referrer_number.isShown()) {
        } else {
            text_referrer_number.setVisibility(View.GONE);
        }
    }

    /**
     * Days-left variant called by getNewStatus() for 0 to 30 days; its renew button opens
     * ToRenewActivity with no extras, unlike the no-argument variant.
     */
    private void initDialog(final String s) {
        final CommonDialog dialog = new CommonDialog(context, R.style.dialog);
        dialog.setContent("您的医师宝账号有效期还剩" + s + "天!");
        dialog.setRightBtnText("前往续费");
        dialog.setLeftBtnText("取消");
        dialog.setListener(new CommonDialog.DialogClickListener() {
            @Override
            public void onLeftBtnClick(Dialog d) {
                d.dismiss();
            }

            @Override
            public void onRightBtnClick(Dialog d) {
                Intent intent = new Intent(getActivity(), ToRenewActivity.class);
                startActivity(intent);
            }
        });

        dialog.show();
    }


    /**
     * Expired-account variant used by the handler; its renew button passes realname, username and
     * etime, which are null unless initUserData has finished.
     */
    private void initDialog() {
        final CommonDialog dialog = new CommonDialog(context, R.style.dialog);
        dialog.setContent("您好，您的医师宝账号已过期，为不影响相关功能正常使用，请点击前往续费");
        dialog.setRightBtnText("前往续费");
        dialog.setLeftBtnText("取消");
        dialog.setListener(new CommonDialog.DialogClickListener() {
            @Override
            public void onLeftBtnClick(Dialog d) {
                d.dismiss();
            }

            @Override
            public void onRightBtnClick(Dialog d) {
                Bundle bundle = new Bundle();
                bundle.putString("name", realname);
                bundle.putString("hao", username);
                bundle.putString("qi", etime);
                gotoActivity(bundle, ToRenewActivity.class);
            }
        });

        dialog.show();
    }

    /**
     * Copies every key of the given bundle into the intent, so keys left in the shared field
     * bundle by earlier calls go along too.
     */
    public void gotoActivity(Bundle bundle, Class c) {
        Intent intent = new Intent(getActivity(), c);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /* 初始化右上角弹出菜单按钮
     *
     */
    private void initPopWindow() {
        // The popup lists its two actions in the order added, which gives the positions 0 and 1
        // used by onitemClick.
        titlePopup = new TitlePopup(getActivity(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 给标题栏弹窗添加子类
        titlePopup.setItemOnClickListener(onitemClick);
        titlePopup.addAction(new ActionItem(getActivity(), R.string.ysg, R.drawable.ysg_icon));
        titlePopup.addAction(new ActionItem(getActivity(), R.string.jkg, R.drawable.jkg_icon));
    }


    //事件接受者
    private TitlePopup.OnItemOnClickListener onitemClick = new TitlePopup.OnItemOnClickListener() {
        @Override
        public void onItemClick(ActionItem item, int position) {
            // Position 0 opens the site in a browser once the network is confirmed; position 1
            // only shows a not-ready toast; other positions do nothing.
            switch (position) {

                case 0:
                    if (!NetUtil.hasNetwork(context)) {
                        ToastUtils.showToast(context, "请连接网络！");
                        return;
                    }
                    Intent it = new Intent();
                    it.setAction(Intent.ACTION_VIEW);
                    String str = "http://www.medsite.example/";
                    Uri uri = Uri.parse(str);
                    it.setData(uri);
                    startActivity(it);
                    break;
                case 1:
                    ToastUtils.showToast(context, "正在开发中");
                    break;
                default:
                    break;
            }
        }
    };

    private void showDownloadDialog() {
        // Shown when launching the external app's package fails; confirming starts the two-step
        // fetch in download().
        DialogUtils.alertDialog(getContext())
                .setTitle("下载健康宝")
                .setMessage("您还没有安装健康宝，是否去下载安装？")
                .setNegativeButton("取消", null)
                .setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        download();
                    }
                })
                .show();
    }

    /**
     * First asks a config endpoint for the APK address, then either installs a file already on
     * disk or starts the download. mapResponse turns a response that is not ok into an error
     * carrying the server message, so both that case and transport errors end in the same failure
     * toast.
     */
    public void download() {

        final String apiUrl = "http://www.healthapp.example/api/ysb.php?";
        OkFaker.newPost(apiUrl)
                .addFormParameter("action", "get_config")
                .mapResponse((OkFunction<Response, OkSource<String>>) response -> {
                    OldRawResponse oldRawResponse = OldRawResponse.from(response);
                    if (oldRawResponse.isOk()) {
                        return OkSource.just(oldRawResponse.getDataAsJSONObject().optString("apk_path"));
                    }
                    return OkSource.error(new MineException(oldRawResponse.getMsg()));
                }).enqueue(new OkCallback<String>() {
            @Override
            public void onSuccess(@NonNull String apkUrl) {
                // The file name is the URL's last segment with its leading slash, appended to
                // savePath; e.g. ".../files/app.apk" becomes savePath + "/app.apk", so a repeat
                // tap finds and installs the earlier file.
                File file = new File(SystemUpdate.savePath + apkUrl.substring(apkUrl.lastIndexOf("/")));
                if (file.exists()) {
                    SystemUpdate.installAPK(getContext(), Uri.fromFile(file), file);
                } else {
                    download(apkUrl, file.getAbsolutePath());
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showShort(getContext(), "下载失败，请重试");
            }
        });
    }

    private void download(String url, String filePath) {
        // A download that has already been executed and not released blocks new ones, so repeated
        // taps cannot start parallel downloads into the same file.
        if (okFaker != null) {
            boolean executed = okFaker.isExecuted();
            if (executed) {
                return;
            }
        }
        // A dedicated client with 30-second timeouts and full body logging, used only for this
        // download.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new HttpLoggingInterceptor()
                        .setLevel(HttpLoggingInterceptor.Level.BODY));
        okFaker = OkFaker.newGet(clientBuilder.build(), url)
                .downloadExtension(DownloadExtension.create(filePath, true));
        okFaker.enqueue(new OkSimpleDownloadCallback() {
            @Override
            public void onStart() {
                // Dismisses any dialog left from an earlier attempt before replacing the
                // reference; max starts at 0 until the first progress report gives a size.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setProgressNumberFormat("%1d MB/%2d MB");
                progressDialog.setMessage("正在下载健康宝...");
                progressDialog.setCancelable(false);
                progressDialog.setMax(0);
                progressDialog.show();
            }

            @Override
            public void onProgress(long progress, long total) {
                // Bytes become whole megabytes by integer division; e.g. total 25,165,824 and
                // progress 5,000,000 give max 24 and progress 4, and anything under 1 MB shows as
                // 0.
                int max = Long.valueOf(total / 1024 / 1024).intValue();
                int pro = Long.valueOf(progress / 1024 / 1024).intValue();
                progressDialog.setMax(max);
                progressDialog.setProgress(pro);
            }

            // Each end callback (cancel, success, error) dismisses the dialog and releases
            // okFaker, so the guard at the top of this method lets the next tap start over.
            @Override
            public void onCancel() {
                ToastUtil.showShort(getContext(), "下载取消");
                progressDialog.dismiss();
                releaseDownload();
            }

            @Override
            public void onSuccess(@NonNull File file) {
                ToastUtil.showShort(getContext(), "下载成功");
                progressDialog.dismiss();
                releaseDownload();
                // Released before installing so a failed install does not leave a stale executed
                // request blocking retries.
                SystemUpdate.installAPK(getContext(), Uri.fromFile(file), file);
            }

            @Override
            public void onError(Throwable throwable) {
                Log.e(TAG, throwable.getMessage(), throwable);
                ToastUtil.showShort(getContext(), "下载失败");
                progressDialog.dismiss();
                releaseDownload();
            }
        });
    }

    private void releaseDownload() {
        // Also called from onDestroy; cancel on a finished request has no further effect here, and
        // clearing the reference is what reopens the guard.
        if (okFaker != null) {
            okFaker.cancel();
            okFaker = null;
        }
    }

    /**
     * Status check for the alliance tile: a blocking progress is shown, the POST runs on the
     * shared executor, and the status code picks the result on the UI thread. Unlike
     * getNewStatus(int), it sends no credentials or signature.
     */
    private void getNewStatus2() {
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showToast(getActivity(), "请连接网络!");
            return;
        }
        LoadingTip.showProgress(context);
        StringBuilder builder = new StringBuilder()
                .append("http://www.medsite.example/api/Query.php?");
        ThreadExecutors.execute(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> values = new ArrayList<>();
                values.add(new BasicNameValuePair("action", "get_status"));
                try {
                    MyHttpClient client = new MyHttpClient();
                    String response = client.posts(values, builder.toString(), getActivity());
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("status");
                    messages = jsonObject.getString("msg");
                    Log.e(TAG, "getNewStatus: " + response);

                    Poster.runOnUiThread(Farment1.this, new Runnable() {
                        @Override
                        public void run() {
                            LoadingTip.dismissProgress();
                            // Codes 1, 106 and 105 all lead to stateOk(3), the chat login; 113 and
                            // 118 show their dialogs and clear the flag; any other code only
                            // clears the flag.
                            switch (code) {
                                case "1":
                                case "106":
                                case "105":
                                    stateOk(3);
                                    break;
                                case "113":
                                    showMessage();
                                    PreferencesUtil.put(context, "Registration_State", false);
                                    break;
                                case "118":
                                    showMessages();
                                    PreferencesUtil.put(context, "Registration_State", false);
                                    break;
                                default:
                                    PreferencesUtil.put(context, "Registration_State", false);
                                    break;
                            }

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    LoadingTip.dismissProgress();
                }
            }
        });
    }

    /**
     * Maps a tile number to its screen: 1 profile, 2 skills, 3 chat login, 4 and 5 patient files
     * with keys "12" and "13", 6 disease types, 7 the office screen with stored credentials, 8
     * about, 9 the website. Any other number does nothing.
     */
    private void stateOk(int Number) {
        if (Number == 1) {
            Intent intent = new Intent(context, UserInfoActivity.class);
            startActivity(intent);
        } else if (Number == 2) {
            Intent intent = new Intent(context, SkillsAndExperienceActivity.class);
            startActivity(intent);
        } else if (Number == 3) {

            mUser = DoctorUser.getUser();
            // The chat credentials come from DoctorUser; the password is set by initUserData, so
            // it is only there after that request has succeeded.
            String hxAccount = mUser.getAccount();
            String hxPwd = mUser.getPws();
            gotoLogin(hxAccount, hxPwd);

        } else if (Number == 4) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isCilick", false);
            bundle.putString("key", "12");
            if (mUser.getAccount().contains("zj")) {
                PatientFilesActivity.start(context, "12");

            } else {
                PatientFilesActivity.start(context, "12");
            }

        } else if (Number == 5) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isCilick", true);
            bundle.putString("key", "13");
            if (mUser.getAccount().contains("zj")) {
                PatientFilesActivity.start(context, "13");

            } else {
                PatientFilesActivity.start(context, "13");
            }
        } else if (Number == 6) {
            Intent it4 = new Intent(context, JBTypeActivityV2.class);
            startActivity(it4);
        } else if (Number == 7) {
            DbOperator dbOperator = DbOperator.getInstance();
            // The stored login row is read by position: index 1 is the account and index 2 the
            // password, so the row must hold at least three entries.
            List<String> list = dbOperator.selectLoginInfo();
            String account_txt = list.get(1);
            String pwd = list.get(2);
            bundle = new Bundle();
            bundle.putString("account_txt", account_txt);
            bundle.putString("pwd", pwd);
            Intent intent = new Intent(context, SexActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (Number == 8) {
            Intent intent = new Intent(context, AboutUsActivity.class);
            startActivity(intent);
        } else if (Number == 9) {
            Intent it = new Intent();
            it.setAction(Intent.ACTION_VIEW);
            String str = "http://www.medsite.example/";
            Uri uri = Uri.parse(str);
            it.setData(uri);
            startActivity(it);
        }

    }

    /**
     * One-button dialog showing the msg text of the latest status response; used for code 113.
     */
    private void showMessage() {
        CommonDialogtwo dialog = new CommonDialogtwo(context, R.style.dialog);
        dialog.setContent(messages);
        dialog.setLeftBtnText("关闭");
        dialog.setListener(new CommonDialog.DialogClickListener() {
            @Override
            public void onLeftBtnClick(Dialog d) {
                d.dismiss();
            }

            @Override
            public void onRightBtnClick(Dialog d) {
                d.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Two-button dialog for code 118; confirming opens the activation screen with user_id, which
     * becomes the text "null" when no local user row was found.
     */
    private void showMessages() {
        CommonDialogsan dialog = new CommonDialogsan(context, R.style.dialog);
        dialog.setContent(messages);
        dialog.setRightBtnText("确定");
        dialog.setLeftBtnText("取消");
        dialog.setListener(new CommonDialogsan.DialogClickListener() {
            @Override
            public void onLeftBtnClick(Dialog d) {
                d.dismiss();
            }

            @Override
            public void onRightBtnClick(Dialog d) {
                Intent intent = new Intent(context, Activation_Activity.class);
                intent.putExtra("user_id", user_id + "");
                startActivity(intent);
            }
        });

        dialog.show();
    }

    private void showMessagesXiangxi() {
        CommonDialogsan dialog = new CommonDialogsan(context, R.style.dialog);
        dialog.setContent(messages);
        dialog.setRightBtnText("确定");
        dialog.setLeftBtnText("取消");
        dialog.setListener(new CommonDialogsan.DialogClickListener() {
            @Override
            public void onLeftBtnClick(Dialog d) {
                d.dismiss();
            }

            @Override
            public void onRightBtnClick(Dialog d) {
                Intent intent = new Intent(context, Activation_Activity_Xiangqin.class);
                intent.putExtra("user_id", user_id + "");
                Log.e("666user_id", user_id);
                startActivity(intent);
            }
        });

        dialog.show();
    }

    /**
     * The authority fetch and the chat login start one after the other but run independently; the
     * credentials are written to DoctorUser right after both are started, not after either
     * finishes.
     */
    private void gotoLogin(String hxAccount, String hxPwd) {
        Log.e(TAG, "hxAccount==" + hxAccount);
        getUserGroupAuthority(hxAccount);
        doHxLogin(hxAccount, hxPwd);
        DoctorUser doctorUser = DoctorUser.getUser();
        doctorUser.setHxAccount(hxAccount);
        doctorUser.setHxPwd(hxPwd);
        doctorUser.setRealname(realname);
    }

    private void doHxLogin(String hxAccount, String hxPwd) {
        // When the chat SDK already holds a session, no new login is attempted and the success
        // path runs directly.
        if (EMClient.getInstance().isLoggedInBefore()) {
            loginResult(true, "登录成功");
            return;
        }
        HxLoginHelper.loginToHX(hxAccount, hxPwd, (SimpleCallback<String>) this::loginResult);
    }

    private void loginResult(boolean isOk, String result) {
        // The login result may arrive after the fragment has been detached; it is then dropped
        // without navigation or toasts.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Log.e(TAG, "Login Hx:  " + result);
        if (isOk) {
            Intent intent = new Intent(context, ConsultingActivity.class);
            startActivity(intent);
            SharePreferenceUtil.setLoginHxState(context, true);
        } else {
            Poster.runOnUiThread(Farment1.this, new Runnable() {
                @Override
                public void run() {
                    // Failures are matched on the SDK's exact English error text; "already logged
                    // in" is treated like success and opens the consulting screen, and any text
                    // not listed is shown as is.
                    switch (result) {
                        case "User dosn't exist":
                            ToastUtils.showToast(Farment1.this.context, "没有环信账号，请联系管理员");
                            break;
                        case "Username or password is wrong":
                            ToastUtils.showToast(Farment1.this.context, "环信密码错误，请联系管理员");
                            break;
                        case "User is already login":
                            Intent intent = new Intent(context, ConsultingActivity.class);
                            startActivity(intent);
                            SharePreferenceUtil.setLoginHxState(context, true);
                            break;
                        default:
                            ToastUtils.showToast(Farment1.this.context, result);
                            break;
                    }
                }
            });
            LogUtils.e("在环信登录失败---");
        }
    }

    private void getUserGroupAuthority(final String account) {

        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(getActivity(), "请连接网络!");
            return;
        }
        StringBuilder builder = new StringBuilder()
                .append("http://www.medsite.example/api/jkb.php?");
        ThreadExecutors.execute(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> values = new ArrayList<>();
                values.add(new BasicNameValuePair("action", "group_authority"));
                values.add(new BasicNameValuePair("username", account));
                MyHttpClient client = new MyHttpClient();
                String response = client.posts(values, builder.toString(), getActivity());
                Log.d(TAG, "runResponse  : " + response);
                try {
                    Gson gson = new Gson();
                    // Gson returns null for a null or empty response, which is why the bean is
                    // checked before its status and province are stored.
                    GroupAuthorityBean authorityBean = gson.fromJson(response, GroupAuthorityBean.class);
                    if (authorityBean != null) {
                        SpUtils.putParam(getActivity(), "group_authority_status", authorityBean.getStatus());
                        SpUtils.putParam(getActivity(), "group_authority_province", authorityBean.getGroup_province());

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void getNewStatus(final int Number) {
        // Builds a signed request: a timestamp, a 10-character random string and an MD5 over both
        // wrapped in fixed text and joined by "|", sent with the stored credentials and the device
        // id.
        String deviceID = FileHelper.getImieStatus(context);
        String timestamp = FileHelper.getTimestamp(context);
        String randomstr = FileHelper.getRandomString(10);
        String signature = FileHelper.toMD5("#SIGN_SECRET_PLACEHOLDER|" + timestamp + "|" + randomstr + "|" +
                "SIGN_SECRET_PLACEHOLDER#");

        DbOperator dbOperator = DbOperator.getInstance();
        List<String> list = dbOperator.selectLoginInfo();
        // Read on the calling (UI) thread before the network check, so a login row with fewer than
        // three entries fails here even when offline.
        final String account_txt = list.get(1);
        final String pwd = list.get(2);
        StringBuilder builder = new StringBuilder()
                .append("http://www.medsite.example/api/Query.php?");
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showToast(getActivity(), "请连接网络!");
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> list = new ArrayList<>();
                list.add(new BasicNameValuePair("action", "get_status"));
                list.add(new BasicNameValuePair("timestamp", timestamp));
                list.add(new BasicNameValuePair("randomstr", randomstr));
                list.add(new BasicNameValuePair("username", account_txt));
                list.add(new BasicNameValuePair("pwd", pwd));
                list.add(new BasicNameValuePair("serial_number", deviceID));
                list.add(new BasicNameValuePair("signature", signature));
                MyHttpClient client = new MyHttpClient();
                String response = client.posts(list, builder.toString());
                LogUtils.e("response===" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);//new出一个json对象
                    String code = jsonObject.getString("status");
                    messages = jsonObject.getString("msg");
                    // Numbers 3, 10 and 11 use the full code table (105 membership, 106 expired,
                    // 113, 118, 1); all other numbers handle 1, 113 and 118 and send every other
                    // code to stateNotOk, which for tiles 1, 2 and 4 to 9 opens the same screen as
                    // stateOk.
                    if (Number == 3 || Number == 10 || Number == 11) {
                        Activity activity = getActivity();
                        if (activity == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Example: tile 6 while unregistered sends getNewStatus(6); code
                                // "1" sets the flag and opens the disease screen, and code "105"
                                // reaches stateNotOk(6), which opens it as well.
                                if (code.equals("105")) {
                                    final CommonDialog dialog = new CommonDialog(context, R.style.dialog);
                                    dialog.setContent("该服务需要加入医师联盟会员");
                                    dialog.setRightBtnText("前往成为会员");
                                    dialog.setLeftBtnText("取消");
                                    dialog.setListener(new CommonDialog.DialogClickListener() {
                                        @Override
                                        public void onLeftBtnClick(Dialog d) {
                                            d.dismiss();
                                        }

                                        @Override
                                        public void onRightBtnClick(Dialog d) {
                                            // Adds to the shared field bundle, so keys from any
                                            // earlier use of it go to the membership screen too.
                                            bundle.putString("name", realname);
                                            bundle.putString("hao", username);
                                            bundle.putString("qi", etime);
                                            gotoActivity(bundle, GiveMoney.class);
                                        }
                                    });

                                    dialog.show();
                                } else if (code.equals("113")) {
                                    PreferencesUtil.put(context, "Registration_State", false);
                                    showMessage();

                                } else if (code.equals("106")) {

                                    final CommonDialog dialog = new CommonDialog(context, R.style.dialog);
                                    dialog.setContent("您好，您的医师宝账号已过期，为不影响相关功能正常使用，请点击前往续费");
                                    dialog.setRightBtnText("前往续费");
                                    dialog.setLeftBtnText("取消");
                                    dialog.setListener(new CommonDialog.DialogClickListener() {
                                        @Override
                                        public void onLeftBtnClick(Dialog d) {
                                            d.dismiss();
                                        }

                                        @Override
                                        public void onRightBtnClick(Dialog d) {
                                            bundle.putString("name", realname);
                                            bundle.putString("hao", username);
                                            bundle.putString("qi", etime);
                                            gotoActivity(bundle, ToRenewActivity.class);
                                        }
                                    });

                                    dialog.show();
                                } else if (code.equals("118")) {
                                    PreferencesUtil.put(context, "Registration_State", false);

                                    showMessages();
                                } else if (code.equals("1")) {
                                    // Only this code sets the flag to true, so later taps on the
                                    // same tile skip the status request.
                                    PreferencesUtil.put(context, "Registration_State", true);
                                    stateOk(Number);

                                } else {
                                    // For any other code in this branch, days is read from
                                    // dataList and logged; nothing is shown to the user.
                                    try {
                                        String dataList = jsonObject.getString("dataList");
                                        JSONObject root = new JSONObject(dataList);
                                        String days = root.getString("days");
                                        Log.i("tag", days);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        });

                    } else {
                        Activity activity = getActivity();
                        if (activity == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (code.equals("1")) {
                                    PreferencesUtil.put(context, "Registration_State", true);
                                    stateOk(Number);
                                } else if (code.equals("113")) {
                                    PreferencesUtil.put(context, "Registration_State", false);
                                    showMessage();
                                } else if (code.equals("118")) {
                                    PreferencesUtil.put(context, "Registration_State", false);
                                    showMessages();

                                } else {
                                    stateNotOk(Number);

                                }

                            }
                        });

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("aaaaaaaaaaaaaaa===", e.toString());
                }
            }
        }).start();
    }

    /**
     * Fallback for codes not handled in getNewStatus(int); it matches stateOk except that tile 3
     * does nothing, so an unknown code cannot start the chat login.
     */
    private void stateNotOk(int Number) {
        if (Number == 1) {
            Intent intent = new Intent(context, UserInfoActivity.class);
            startActivity(intent);
        } else if (Number == 2) {
            Intent intent = new Intent(context, SkillsAndExperienceActivity.class);
            startActivity(intent);
        } else if (Number == 3) {
            // 此项不做处理

        } else if (Number == 4) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isCilick", false);
            bundle.putString("key", "12");
            if (mUser.getAccount().indexOf("zj") != -1) {
                PatientFilesActivity.start(context, "12");
            } else {
                PatientFilesActivity.start(context, "12");
            }

        } else if (Number == 5) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isCilick", true);
            bundle.putString("key", "13");
            if (mUser.getAccount().indexOf("zj") != -1) {
                PatientFilesActivity.start(context, "13");
            } else {
                PatientFilesActivity.start(context, "13");
            }
        } else if (Number == 6) {
            Intent it4 = new Intent(context, JBTypeActivityV2.class);
            startActivity(it4);
        } else if (Number == 7) {
            DbOperator dbOperator = DbOperator.getInstance();
            List<String> list = dbOperator.selectLoginInfo();
            String account_txt = list.get(1);
            String pwd = list.get(2);
            bundle = new Bundle();
            bundle.putString("account_txt", account_txt);
            bundle.putString("pwd", pwd);
            Intent intent = new Intent(context, SexActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (Number == 8) {
            Intent intent = new Intent(context, AboutUsActivity.class);
            startActivity(intent);
        } else if (Number == 9) {
            Intent it = new Intent();
            it.setAction(Intent.ACTION_VIEW);
            String str = "http://www.medsite.example/";
            Uri uri = Uri.parse(str);
            it.setData(uri);
            startActivity(it);
        }

    }

    /**
     * Startup status check from onViewCreated; code 105 is ignored entirely, and every other code
     * is handled on the UI thread.
     */
    private void getNewStatus() {
        StringBuilder builder = new StringBuilder()
                .append("http://www.medsite.example/api/Query.php?");
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showToast(getActivity(), "请连接网络!");
            return;
        }


        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> list = new ArrayList<>();
                list.add(new BasicNameValuePair("action", "get_status"));
                MyHttpClient client = new MyHttpClient();
                String response = client.posts(list, builder.toString(), getActivity());
                LogUtils.e("response===" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);//new出一个json对象
                    String code = jsonObject.getString("status");
                    messages = jsonObject.getString("msg");
                    if (!code.equals("105")) {
                        Activity activity = getActivity();
                        if (activity == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (code.equals("1")) {
                                    // Code 1 marks the app status, fetches user data again and
                                    // sets the flag before looking at the remaining days.
                                    App.getInstance().setStatus("1");
                                    initUserData();
                                    PreferencesUtil.put(context, "Registration_State", true);
                                    try {
                                        String dataList = jsonObject.getString("dataList");
                                        JSONObject root = new JSONObject(dataList);
                                        String days = root.getString("days");
                                        // Days from 0 to 30 inclusive show the days-left dialog;
                                        // e.g. "12" shows it, while "45" or "-1" show nothing.
                                        if (Integer.parseInt(days) >= 0 && Integer.parseInt(days) <= 30) {
                                            initDialog(days);
                                        } else {

                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if (code.equals("113")) {
                                    // Codes 113 and 118 show their dialogs and clear the flag;
                                    // every other code only clears it.
                                    showMessage();
                                    PreferencesUtil.put(context, "Registration_State", false);

                                } else if (code.equals("118")) {
                                    showMessages();
                                    PreferencesUtil.put(context, "Registration_State", false);
                                } else {
                                    PreferencesUtil.put(context, "Registration_State", false);

                                }

                            }
                        });

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("aaaaaaaaaaaaaaa===", e.toString());
                }
            }
        }).start();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Request code 2 is the one this handler acts on; the APK path is built from versionCode,
        // e.g. "57" gives savePath + "doctor57.apk", and an existing file is installed instead of
        // being downloaded again.
        if (requestCode == 2) {
            File file = new File(SystemUpdate.savePath + "doctor" + versionCode + ".apk");
            if (file.exists()) {
                File file1 = new File(SystemUpdate.savePath + "doctor" + versionCode + ".apk");
                SystemUpdate.installAPK(context, Uri.fromFile(file1), file1);
            } else {
                requestLoad(url, SystemUpdate.savePath + "doctor" + versionCode + ".apk");
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void OnBannerClick(int position) {

        // No network means no web screen and only a toast, whatever the position.
        if (!NetUtil.hasNetwork(context)) {
            ToastUtils.showToast(getActivity(), "请连接网络！");
            return;
        }
        Intent intent = new Intent();  //Itent就是我们要发送的内容
        intent.setClass(getActivity(), NewWenWebActivity.class);//设置跳转
        // Positions 0 to 4 each open their link when the list has an entry at that index and it is
        // not empty. A missing list, a shorter list or a position of 5 or more falls through to
        // the final toast; e.g. three links and position 3 reach that toast.
        if (position == 0) {
            if (list_linkPath != null && list_linkPath.size() > 0) {
                intent.setAction(Intent.ACTION_VIEW);
                if (StringUtil.isEmpty(list_linkPath.get(0))) {
                    ToastUtils.showToast(getActivity(), "暂无广告");
                    return;
                }
                intent.putExtra("url", list_linkPath.get(0));
                getActivity().startActivity(intent);
                return;
            }
        }

        if (position == 1) {
            if (list_linkPath != null && list_linkPath.size() > 1) {
                intent.setAction(Intent.ACTION_VIEW);
                if (StringUtil.isEmpty(list_linkPath.get(1))) {
                    ToastUtils.showToast(getActivity(), "暂无广告");
                    return;
                }
                intent.putExtra("url", list_linkPath.get(1));
                getActivity().startActivity(intent);
                return;
            }
        }

        if (position == 2) {
            if (list_linkPath != null && list_linkPath.size() > 2) {
                intent.setAction(Intent.ACTION_VIEW);
                if (StringUtil.isEmpty(list_linkPath.get(2))) {
                    ToastUtils.showToast(getActivity(), "暂无广告");
                    return;
                }
                intent.putExtra("url", list_linkPath.get(2));
                getActivity().startActivity(intent);
                return;
            }
        }

        if (position == 3) {
            if (list_linkPath != null && list_linkPath.size() > 3) {
                intent.setAction(Intent.ACTION_VIEW);
                if (StringUtil.isEmpty(list_linkPath.get(3))) {
                    ToastUtils.showToast(getActivity(), "暂无广告");
                    return;
                }
                intent.putExtra("url", list_linkPath.get(3));
                getActivity().startActivity(intent);
                return;
            }
        }

        if (position == 4) {
            if (list_linkPath != null && list_linkPath.size() > 4) {
                intent.setAction(Intent.ACTION_VIEW);
                if (StringUtil.isEmpty(list_linkPath.get(4))) {
                    ToastUtils.showToast(getActivity(), "暂无广告");
                    return;
                }
                intent.putExtra("url", list_linkPath.get(4));
                getActivity().startActivity(intent);
                return;
            }
        }

        ToastUtils.showToast(getActivity(), "暂无广告");
    }

    /**
     * Buttons for external apps and chat are matched by id; tiles are matched by the view
     * references stored in initView.
     */
    private class Click implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_chat) {

                Intent intent = new Intent(requireContext(), ConversationFragActivity.class);
                startActivity(intent);
            } else if (v.getId() == R.id.tv_jian) {
                // openPackage returning false means the target app could not be opened, which for
                // this button leads to the download offer; the other two only toast.
                if (!AppUtils.openPackage(getContext(), "com.zalbedex")) {
                    showDownloadDialog();
                }
            } else if (v.getId() == R.id.tv_hushi) {
                // 打开药师宝
                if (!AppUtils.openPackage(getContext(), "com.pharmacist.ui")) {
                    ToastUtil.showShort(context, "未安装药师宝");
                }
            } else if (v.getId() == R.id.tv_hu) {
                // 打开护师宝
                if (!AppUtils.openPackage(getContext(), "com.nurse.ui")) {
                    ToastUtil.showShort(context, "未安装护师宝");
                }
            } else if (v == medical_technology) {
                // Repeated taps within NoDoubleClickUtils' window are ignored so a single tap does
                // not start two status requests.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    //判断用户身份，如果属于专家版APP则不能点击此Item
                    if (UserManager.INSTANCE.isExpertAccount()) {
                        ToastUtil.showLong(context, "此为专家版医师宝，您无需要技术学习，因此无需打开！");
                        return;
                    }
                    // Registered users go straight to the screen; unregistered ones need the
                    // network and a status request, whose code picks the result.
                    boolean check = (boolean) PreferencesUtil.get(context, "Registration_State", false);
                    if (!check) {
                        //检测网络
                        if (!NetUtil.hasNetwork(context)) {
                            ToastUtils.showToast(context, "请连接网络，完善资料！");
                            return;
                        }
                        getNewStatus(2);
                    } else {
                        Intent it = new Intent(context, SkillsAndExperienceActivity.class);
                        startActivity(it);
                    }

                }

            } else if (v == medical_alliance) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    if (!NetUtil.hasNetwork(context)) {
                        ToastUtils.showToast(context, "请连接网络！");
                        return;
                    }
                    boolean check = (boolean) PreferencesUtil.get(context, "Registration_State", false);
                    // Both branches call getNewStatus2, so this tile always checks status online
                    // whatever the cached flag says.
                    if (!check) {
                        getNewStatus2();
                    } else {
                        getNewStatus2();
                    }
                }
            } else if (v == electronic_medical_record) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    boolean check = (boolean) PreferencesUtil.get(context, "Registration_State", false);
                    if (!check) {
                        //检测网络
                        if (!NetUtil.hasNetwork(context)) {
                            ToastUtils.showToast(context, "请连接网络，完善资料！");
                            return;
                        }
                       getNewStatus(4);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isCilick", false);
                        bundle.putString("key", "12");
                        new Intent();
                        // With a null user or empty account, the patient files screen still opens
                        // with key "12".
                        if (mUser != null) {
                            String account = mUser.getAccount();
                            if (!TextUtils.isEmpty(account) && account.contains("zj")) {
                                PatientFilesActivity.start(context, "12");
                            } else {
                                PatientFilesActivity.start(context, "12");
                            }
                        } else {
                            PatientFilesActivity.start(context, "12");
                        }
                    }
                }
            } else if (v == family_doctor) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    boolean check = (boolean) PreferencesUtil.get(context, "Registration_State", false);
                    if (!check) {
                        //检测网络
                        if (!NetUtil.hasNetwork(context)) {
                            ToastUtils.showToast(context, "请连接网络，完善资料！");
                            return;
                        }
                        getNewStatus(5);
                    } else {
                        PatientFilesActivity.start(context, "13");
                    }
                }
            } else if (v == medical_school) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    //检测网络
                    if (!NetUtil.hasNetwork(context)) {
                        ToastUtils.showToast(context, "请连接网络！");
                        return;
                    }
                    boolean check = (boolean) PreferencesUtil.get(context, "Registration_State", false);
                    if (!check) {
                        getNewStatus(6);
                    } else {
                        Intent it4 = new Intent(context, JBTypeActivityV2.class);
                        startActivity(it4);
                    }
                }
            } else if (v == medical_office) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    boolean check = (boolean) PreferencesUtil.get(context, "Registration_State", false);
                    if (!check) {
                        //检测网络
                        if (!NetUtil.hasNetwork(context)) {
                            ToastUtils.showToast(context, "请连接网络！");
                            return;
                        }
                        getNewStatus(7);
                    } else {
                        DbOperator dbOperator = DbOperator.getInstance();
                        List<String> list = dbOperator.selectLoginInfo();
                        String account_txt = list.get(1);
                        String pwd = list.get(2);
                        bundle = new Bundle();
                        bundle.putString("account_txt", account_txt);
                        bundle.putString("pwd", pwd);
                        Intent intent = new Intent(context, SexActivity.class);
                        // The fixed product and goods ids are sent only on this registered path;
                        // the stateOk(7) path sends just the credentials.
                        intent.putExtra("product_id", "1556586650");
                        intent.putExtra("goods_id", "1556864590");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            } else if (v == img_right) {
                //获取消息列表
                Intent intent = new Intent(getActivity(), MessAgeActivity.class);
                startActivity(intent);
            } else if (v == img_mobile) {
                //打开拨号界面
                Intent intent = new Intent(Intent.ACTION_CALL_BUTTON);
                startActivity(intent);
            }

        }
    }

    /*
    *   xUtils下载
    * */
    private void requestLoad(String url, final String fileFath) {

        // A fresh dialog is made per download but shown only on the first onLoading call, so
        // nothing shows while the connection is being set up.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        // 创建下载器对象并设置地址（url）
        RequestParams requestParams = new RequestParams(url);
        // 设置文件存放位置
        requestParams.setSaveFilePath(fileFath);
        // setCancelFast lets cancelling through the stored Cancelable stop the transfer at once;
        // the connect timeout is 3000 ms.
        requestParams.setCancelFast(true);
        //设置连接超时时间
        requestParams.setConnectTimeout(3000);
        // 开始下载
        cancelable = x.http().get(requestParams, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                //安装应用
                File file = new File(fileFath);
                SystemUpdate.installAPK(context, Uri.fromFile(file), file);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Every progress event reconfigures and shows the dialog again; sizes are whole
                // megabytes, e.g. 31,457,280 bytes total gives max 30, and the dialog becomes
                // cancelable once loading starts.
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage("正在升级医师宝...");
                int totalSize = Integer.parseInt(String.valueOf(total / 1024 / 1024));
                int currentSize = Integer.parseInt(String.valueOf(current / 1024 / 1024));
                progressDialog.setMax(totalSize);
                progressDialog.setProgress(currentSize);
                progressDialog.setCancelable(true);
                progressDialog.setProgressNumberFormat("%1d MB/%2d MB");
                progressDialog.show();
            }
        });
    }

    private void setNewXia() {
        // The installed version is read before the request so the UI runnable can compare it
        // without touching the package manager again.
        version = getAPPVersionCode(context);
        StringBuilder builder = new StringBuilder()
                .append("http://www.medsite.example/api/Query.php?");
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showToast(getActivity(), "请连接网络!");
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> list = new ArrayList<>();
                list.add(new BasicNameValuePair("action", "get_config"));
                MyHttpClient client = new MyHttpClient();
                String response = client.posts(list, builder.toString(), getActivity());
                LogUtils.e("response===" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);//new出一个json对象
                    String code = jsonObject.getString("status");
                    String dataList = jsonObject.getString("dataList");
                    JSONObject root = new JSONObject(dataList);
                    // A missing key throws JSONException here, so url, tips and versionCode may be
                    // partly updated while the article count and the prompt are skipped.
                    url = root.getString("apk_path");
                    tips = root.getString("apk_update_remark");
                    versionCode = root.getString("apk_version");
                    String cou = root.getString("article_count");
                    App.getInstance().setArticle_count(cou);

                    Log.e("444down", tips);

                    Activity activity = getActivity();
                    if (activity == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Integer comparison of the installed and remote versions; e.g.
                            // installed 56 and remote "57" opens the update dialog, and equal or
                            // lower remote versions show nothing.
                            if (version < Integer.parseInt(versionCode)) {
                                //版本更新
                                dawloadApk(tips);
                            }

                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("aaaaaaaaaaaaaaa===", e.toString());
                }
            }
        }).start();
    }

    //获取当前版本号
    public static int getAPPVersionCode(Context context) {
        // Returns 0 when the package lookup fails, so any positive remote version then counts as
        // newer.
        PackageManager pm = context.getPackageManager();
        int appVersionCode = 0;
        try {
            // PackageInfo 表示整个APP的包的信息类
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            String appVersionName = packageInfo.versionName;
            appVersionCode = packageInfo.versionCode;
            System.out.println(appVersionCode + " " + appVersionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appVersionCode;

    }

    /**
     * Update dialog with a custom layout showing both versions and the remote notes; the download
     * button uses the same path and fallback as onPermissionsGranted.
     */
    private void dawloadApk(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.myDialogTheme);
        //获取要嵌入的视图
        View view = getActivity().getLayoutInflater().inflate(R.layout.update_layout, null, false);
        builder.setView(view);
        final TextView tv_update_info = view.findViewById(R.id.tv_update_info);
        final TextView tv_updata_ver = view.findViewById(R.id.tv_updata_ver);
        final TextView tv_version = view.findViewById(R.id.ban);
        Button btn_ok = view.findViewById(R.id.btn_ok);
        Button iv_close = view.findViewById(R.id.iv_close);
        tv_version.setText("当前版本：" + version + "　　最新版本：" + versionCode);
        tv_updata_ver.setText("更新内容");
        tv_update_info.setText(message);

        //显示弹窗
        final AlertDialog dialog = builder.create();
        dialog.show();
        //更改弹窗的宽高
        Display d = getActivity().getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // The width is set to 80% of the display after show(), e.g. 1080 px gives 864 px; the
        // height is left as the layout decides.
        p.width = (int) (d.getWidth() * 0.8);   //宽度设置为屏幕的0.8
        dialog.getWindow().setAttributes(p);  //设置生效
        //更改弹窗的宽高end
        dialog.setCanceledOnTouchOutside(true);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A file from an earlier download of this version is installed directly instead of
                // being fetched again.
                File file = new File(SystemUpdate.savePath + "doctor" + versionCode + ".apk");
                if (file.exists()) {
                    File file1 = new File(SystemUpdate.savePath + "doctor" + versionCode + ".apk");
                    SystemUpdate.installAPK(context, Uri.fromFile(file1), file1);
                } else {
                    requestLoad(url, SystemUpdate.savePath + "doctor" + versionCode + ".apk");
                }

            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void initUserData() {
        StringBuilder builder = new StringBuilder()
                .append("http://www.medsite.example/api/Login.php?");
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showToast(getActivity(), "请连接网络!");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request has no parameters; which user the response describes is not chosen
                // by anything sent from here.
                final ArrayList<NameValuePair> list1 = new ArrayList<>();
                MyHttpClient client = new MyHttpClient();
                String response = client.posts(list1, builder.toString(), getActivity());
                try {
                    JSONObject jsonObject = new JSONObject(response);//new出一个json对象
                    String dataList = jsonObject.getString("dataList");
                    JSONObject root = new JSONObject(dataList);
                    // Any missing key stops parsing with a JSONException, leaving this and later
                    // fields unset, including realname, username, etime and the chat password.
                    String id = root.getString("id");
                    App.getInstance().setId(id);
                    String zw = root.getString("zw");
                    App.getInstance().setZw(zw);
                    final String sheng = root.getString("sheng");
                    final String shi = root.getString("shi");
                    final String wechat_code = root.getString("wechat_code");
                    final String alipay_code = root.getString("alipay_code");

                    /**
                     * 获取到二维码--下载到本地
                     */
                    Activity activity = getActivity();
                    if (activity == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each QR image is downloaded only when its code is not empty and no
                            // local copy exists, so once saved it is not refreshed.
                            if (!StringUtil.isEmpty(wechat_code))
                                if (!new File(URLConfig.Weixin_loc_jpg).exists()) {
                                    ImageDownLoad down = new ImageDownLoad(getActivity());
                                    down.savePicture(URLConfig.Weixin_loc_jpg, "http://www.medsite.example/" + wechat_code);
                                }

                            if (!StringUtil.isEmpty(alipay_code))
                                if (!new File(URLConfig.Zhifubao_loc_jpg).exists()) {
                                    ImageDownLoad down = new ImageDownLoad(getActivity());
                                    down.savePicture(URLConfig.Zhifubao_loc_jpg, "http://www.medsite.example/" + alipay_code);
                                }

                        }
                    });

                    // Province and city go to the "user_info" preference file; the payment codes
                    // go through SpUtils.
                    SharePreferenceUtil.setParam(getActivity(), "sheng", sheng, "user_info");
                    SharePreferenceUtil.setParam(getActivity(), "shi", shi, "user_info");

                    SpUtils.putParam(getActivity(), "wechat_code", wechat_code);
                    SpUtils.putParam(getActivity(), "alipay_code", alipay_code);

                    realname = root.getString("realname");
                    username = root.getString("username");
                    etime = root.getString("etime");
                    String hx_pwd = root.getString("hx_pwd");
                    //保存环信密码
                    mUser = DoctorUser.getUser();
                    mUser.setPws(hx_pwd);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("aaaaaaaaaaaaaaa===", e.toString());
                }
            }
        }).start();
    }

    /**
     * Compares the number of remote articles with the locally stored ones: equal sizes hide the
     * new-message badge, different sizes show it. E.g. 12 remote and 10 local shows it; if either
     * list is null the badge is left unchanged.
     */
    private void getMessage() {
        StringBuilder builder = new StringBuilder()
                .append("http://www.medsite.example/api/Query.php?");
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(getActivity(), "请连接网络!");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> list = new ArrayList<>();
                list.add(new BasicNameValuePair("action", "article"));
                list.add(new BasicNameValuePair("dir", "10114"));
                MyHttpClient client = new MyHttpClient();
                String response = client.posts(list, builder.toString(), getActivity());
                try {
                    JSONObject jsonObject = new JSONObject(response);//new出一个json对象
                    Gson gson = new Gson();
                    final MessageBean messageBean = gson.fromJson(response, MessageBean.class);
                    if (messageBean != null) {
                        final List<?> dataList = messageBean.getDataList();
                        Activity activity = getActivity();
                        if (activity == null) return;
                        // The local list is read on the worker thread, after the detach check, and
                        // then handed to the UI runnable.
                        final List<?> messageBeanList = MessageDao.queryLove(getActivity());

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (dataList != null && messageBeanList != null) {
                                    if (dataList.size() == messageBeanList.size()) {
                                        text_number.setVisibility(View.GONE);
                                    } else {
                                        text_number.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Counts the referral records whose state is 1. The badge shows only when the referrer state
     * tag is 1 and the count is above zero; otherwise it is INVISIBLE, so it keeps its space.
     */
    private void updateReferrerNumber() {
        final String apiUrl = "http://www.medsite.example/api/jkb.php?";
        OkFaker.newPost(apiUrl)
                .addFormParameter("action", "buy_jkb_r_list")
                .addFormParameter("data", new OkFaker.Parameters().add("ref_username", UserManager.INSTANCE.getUsername()).toString())
                .mapResponse((OkFunction<Response, OkSource<Integer>>) response -> {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    List<ReferrerRecord> dataList = JsonUtils.fromJson(jsonObject.optString("data"), JsonUtils.getListType(ReferrerRecord.class));
                    int receiveCount = 0;
                    for (ReferrerRecord record : dataList) {
                        if (record.getState() == 1) {
                            receiveCount++;
                        }
                    }
                    return OkSource.just(receiveCount);
                }).enqueue(new OkSimpleCallback<Integer>() {
            @Override
            public void onSuccess(@NonNull Integer receiveCount) {
                // Reads the state that updateReferrerState stored in the tag, so the badge and the
                // click action use the same state.
                int state = StringUtils.parseInt(String.valueOf(text_referrer.getTag()));
                unread_number3.setVisibility(state == 1 && receiveCount > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    @Override
    public void onResume() {
        // Refreshed on each resume: referral count, referrer state, article badge, chat unread
        // count and the red-dot pair.
        super.onResume();
        updateReferrerNumber();
        updateReferrerState();
        getMessage();
        updateUnreadMsgCountTotal();
        showBadgeView();
    }

    @Override
    public void onDestroy() {
        // Dismisses any blocking progress left from a status check and cancels a running
        // external-app download before the fragment goes away.
        LoadingTip.dismissProgress();
        super.onDestroy();
        releaseDownload();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only logs and calls the superclass; nothing on this screen is refreshed when it is shown
        // or hidden.
        Log.d(TAG, "onHiddenChanged: ");
        super.onHiddenChanged(hidden);
    }

}
