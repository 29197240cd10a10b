/*
 * Shows the top-level medical knowledge categories in a grid, lets the user pin categories and
 * open them, and runs the upgrade of locally stored article data from a server. On view creation
 * it builds the views and the Handler, reads the stored user, then shows a one-time notice or
 * checks how many days have passed, and loads the categories from the local database on a
 * background task before reordering them by an index order kept in preferences. An upgrade runs
 * through getNewStatus (account status), stateOk and checkUpdateNumber (pending count), and
 * InputAndCheckAccountPwd (password check). DbOperator then posts verify, directory and article
 * results to the Handler, which drives a progress dialog and a final summary. The fields
 * updateWhich, the done flags and the counts are shared between the password popup and the
 * Handler, and setOriginalValue resets them before each run.
 */
package com.elrivia.ui.medicalknowledge;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrivia.adapter.KnowledgeFirstAdapter;
import com.elrivia.base.better.Poster;
import com.elrivia.base.better.adapter.BaseRecyclerAdapter;
import com.elrivia.base.better.adapter.BaseViewHolder;
import com.elrivia.base.better.adapter.OnItemClickListener;
import com.elrivia.base.better.adapter.OnItemLongClickListener;
import com.elrivia.base.better.http.core.OkFaker;
import com.elrivia.bean.ArticleListBean;
import com.elrivia.bean.KnowledgeBean;
import com.elrivia.bean.UserBean;
import com.elrivia.bean.kentity.HomeIconText;
import com.elrivia.comm.App;
import com.elrivia.comm.DialogHelper;
import com.elrivia.comm.FileHelper;
import com.elrivia.comm.FragmentHelper;
import com.elrivia.comm.LoadingTip;
import com.elrivia.data.repository.HomeIconTextRepository;
import com.elrivia.database.DbOperator;
import com.elrivia.net.NetUtil;
import com.elrivia.ui.BaseFragment;
import com.elrivia.ui.R;
import com.elrivia.ui.SystemUpdate;
import com.elrivia.ui.account.CommonDialog;
import com.elrivia.ui.medicalknowledge.search.SearchActivity;
import com.elrivia.ui.new_activity.ToRenewActivity;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.PreferencesUtil;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.byme.DialogUtils;
import com.elrivia.utils.byme.FragmentUtils;
import com.elrivia.utils.byme.NetWork;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.logutils.LogUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.popwindow.StatusPopWindow;
import com.elrivia.utils.storage.SharePreferenceUtil;
import com.elrivia.utils.sys.NoDoubleClickUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.Activation_Activity;
import com.elrivia.view.CommonDialogtwo;
import com.elrivia.view.TitleBar;
import com.elrivia.view.zhiding.PopupDialogFragment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class KnowledgeFirstFrag extends BaseFragment {


    /**
     * Parent id given to selectKnowledgeData, so the grid lists the categories stored directly
     * under this root id.
     */
    public static final int parentId = 0;

    /**
     * Message codes handed to DbOperator so that its results come back to the Handler in msg.what.
     * handleMessage tests MSG_VERIFY before it looks at updateWhich, so any message carrying the
     * value 5 is treated as a verify result.
     */
    private final static int MSG_DIR = 1;
    private final static int MSG_VIDEO = 4;
    private final static int MSG_ARTICLE = 3;
    private static final int MSG_VERIFY = 5;
    private static final int MSG_BOOK = 5;
    /**
     * Parallel arrays filled by paixu, one slot per category in database order. The slot number is
     * the "index" that the saved display order refers to. They are static, so they are shared by
     * every instance of this fragment.
     */
    private static int[] group_id_arr = new int[0];
    private static int[] group_head_arr = new int[0];
    private static String[] group_name_arr = new String[0];
    private static boolean[] group_number_arr = new boolean[0];
    /**
     * Codes handled only while updateWhich is 3. For MSG_UPFATE_COUNT, arg1 is the number of items
     * done and arg2 the total, which feed the percentage in the progress dialog. MSG_UPDATE_FINISH
     * reloads the grid and the badge.
     */
    public final static int MSG_UPFATE_COUNT = -10;
    public final static int MSG_UPDATE_FINISH = -11;
    /**
     * Read from the "first_pref" preferences in firstIn. It is true only until showTipDialog
     * stores false.
     */
    boolean isFirstIn = false;
    private KnowledgeFourthFrag fourthFrag;
    private RecyclerView gridView;
    private PopupWindow mPopup;
    private LinearLayout searchLayout;
    private TextView coomit_seach;
    private Context context;
    private TextView knowledgeCountTip;
    /**
     * Marks a count that has not been reported yet. setOriginalValue puts the counts back to this
     * value before each upgrade.
     */
    private final static int INITIA_VALUE = -1;
    private int dirCount = INITIA_VALUE;
    private int healthCount = INITIA_VALUE;
    private int articleOrVideoCount = INITIA_VALUE;
    private KnowledgeFirstAdapter adapter = null;
    private Bundle bundle = new Bundle();
    private Handler handler;
    /**
     * Chosen by InputAndCheckAccountPwd: 3 for articles, 4 for video, 5 for books. It is 0 after
     * setOriginalValue, and in that state the Handler ignores everything except verify messages.
     */
    private int updateWhich;
    /**
     * Completion flags for the parallel directory and article updates. The summary dialog appears
     * only when both are true, whichever message arrives first.
     */
    private boolean videoDone, dirDone, articleDone, healthDone;
    /**
     * Set from the stored user in onViewCreated. etime is always empty here, and together with
     * realname and username it is passed to the renew screen.
     */
    private String pwd, username, realname, etime, user_id;
    private UserBean userBean;
    /**
     * Device id, timestamp, random string and signature used by setNewXia's request. They are
     * written from its background thread.
     */
    private String deviceId;//手机唯一标识
    private String timestamp;
    private String randomstr;
    private String signature;
    private List<String> loginInfo;
    private String account_txt;
    private String messages;
    /**
     * Written by updateCountTip's background thread. Only articleCount reaches the UI, as the
     * badge value.
     */
    private int articleCount;
    private int videoCount;
    private int bookCount;
    /**
     * Recreated on each updateCountTip call and filled by getFileName with the base names of the
     * .pdf and .mp4 files found.
     */
    private List<String> list_bookCount;
    private List<String> list_videoCount;

    //更新进度条
    private DialogProgress mUpdateDialog;

    public KnowledgeFirstFrag() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        // Recounts pending updates each time the fragment becomes visible, so the badge reflects
        // upgrades finished in other screens.
        super.onResume();
        //获取升级数量
        updateCountTip();
        // Puts focus on the search bar rather than on another view when the screen resumes.
        searchLayout.requestFocus();
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Caches the activity as context for the adapter and for checkUpdateNumber's HTTP call.
        // onDestroyView clears it.
        context = getActivity();
        return inflater.inflate(R.layout.knowledge_first, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // initiaView has to run first because it creates the Handler and the adapter that firstIn,
        // initData and paixu use. The user fields are read next so that the status dialogs started
        // later can put them into the renew bundle.
        initiaView(view);

        // Assumes a user row exists, because getUsername is called on the result without a null
        // check.
        userBean = DbOperator.getInstance().selectUserInfo();
        username = userBean.getUsername();
        realname = userBean.getRealname();
        etime = "";
        user_id = userBean.getId() + "";

        // Starts the upgrade flow with state 10, which stateOk maps to an article upgrade
        // (updateWhich 3). isDoubleClick filters repeated taps.
        view.findViewById(R.id.upgrade_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    getNewStatus(10);
                }
            }
        });

        firstIn();

    }

    @Override
    public void onDestroyView() {
        // Drops the references to views and context so that background callbacks see a null
        // gridView and skip their UI work. It also closes the password popup and the progress
        // dialog, and releases the screen lock if an upgrade dialog was open.
        super.onDestroyView();
        context = null;
        gridView = null;
        adapter = null;
        if (mPopup != null) {
            mPopup.dismiss();
            mPopup = null;
        }
        if (mUpdateDialog != null) {
            dismissDialog();
            keepScreen(false);
        }
        // Clears the messages queued on the Handler so that pending DbOperator results are not
        // handled after the view is gone.
        handler.removeCallbacksAndMessages(null);
    }

    private void firstIn() {
        // When the "isFirstIn" key is missing the default true applies, so a fresh install shows
        // the notice. Otherwise it compares the stored start date with today and checks the server
        // for updates.
        SharedPreferences preferences = requireContext().getSharedPreferences("first_pref", Context.MODE_PRIVATE);
        isFirstIn = preferences.getBoolean("isFirstIn", true);
        if (isFirstIn) {
            // The notice is posted 200 ms later, after the view is laid out. In that case
            // checkUpdate runs only when the notice is dismissed.
            Poster.postDelayed(() -> showTipDialog(preferences), 200L);
        } else {
            Log.i("tag", "不是第一次进入系统咯");
            getNowDate();
            checkUpdate();
        }
        // Runs on both paths, so the categories load while the notice or the update check is
        // pending.
        initData();
    }

    private void showTipDialog(SharedPreferences preferences) {
        // Records today in yyyyMMdd form as the start of the 20-day period that getNowDate checks,
        // and clears the first-run flag before the dialog is shown, so the notice appears only
        // once.
        String isFirstTime = fmtDate.format(dateAndTime.getTime());
        preferences.edit().putString("isFirstTime", isFirstTime).putBoolean("isFirstIn", false).apply();
        CommonDialogtwo dialog = new CommonDialogtwo(getActivity(), R.style.dialog);
        dialog.setContent("　　所有技术资料均基于科学实用，真实有据原则，收集、整理于国家正规出版物，供用户免费学习及临床参考，如与原出版物有出入，均以原出版物为准。凡涉及版权问题请作者持权属证明与我们联系。\n" +
                "　　电话：000-00000000\n" + "　　　　　10000000000");
        dialog.setLeftBtnText("关闭");
        dialog.setListener(new CommonDialog.DialogClickListener() {
            @Override
            public void onLeftBtnClick(Dialog dialog) {
                dialog.dismiss();
                // Closing with the left button also runs setNewXia, the server config check.
                setNewXia();
            }

            @Override
            public void onRightBtnClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        // Every way of dismissing the notice, including the right button, runs the update-count
        // check next.
        dialog.setOnDismissListener(di -> checkUpdate());
        dialog.show();
    }

    private void checkUpdate() {
        // Shows the upgrade prompt only when the server reports a positive count. That count has
        // already been doubled by checkUpdateNumber.
        checkUpdateNumber(new CheckUpdateNumber() {
            @Override
            public void onCheckNumber(int number) {
                if (number > 0) {
                    showUpdateTipDialog(number);
                }
            }
        });
    }

    private void getNowDate() {
        // Restarts a 20-day cycle. When the stored date is 20 or more days behind today, the
        // stored date becomes today and setNewXia runs.
        SharedPreferences preferences = getActivity().getSharedPreferences("first_pref", Context.MODE_PRIVATE);
        String isFirstTime = preferences.getString("isFirstTime", null);
        // Skips the whole check when no start date has been stored yet, so nothing happens before
        // the first-run notice has run.
        if (!"".equals(isFirstTime) && isFirstTime != null) {
            String datetimes = fmtDate.format(dateAndTime.getTime());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

            Date firsturl = null;
            Date secondurl = null;
            try {
                firsturl = sdf.parse(isFirstTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            try {
                secondurl = sdf.parse(datetimes);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            GregorianCalendar firsttime = new GregorianCalendar();
            GregorianCalendar secondtime = new GregorianCalendar();
            firsttime.setTime(firsturl);
            secondtime.setTime(secondurl);
            // The millisecond difference is divided by 86,400,000 in long arithmetic before the
            // conversion to double, so partial days are truncated: a gap of 20.9 days gives 20 and
            // triggers the action, while 19.9 days gives 19 and does not.
            double fist = (secondtime.getTimeInMillis() - firsttime.getTimeInMillis()) / (1000 * 60 * 60 * 24);
            if (fist >= 20) {
                SharedPreferences preferences_one = getActivity().getSharedPreferences("first_pref", Context.MODE_PRIVATE);
                String isFirstTime_one = fmtDate.format(dateAndTime.getTime());
                SharedPreferences.Editor editor = preferences_one.edit();
                editor.putString("isFirstTime", isFirstTime_one);
                // commit writes the new start date synchronously, so the next launch measures from
                // today.
                editor.commit();
                setNewXia();
            }
            System.out.println("\n" + "相差" + fist + "天");
        }


    }

    private void setNewXia() {
        // The URL is built before the network check so that the background thread can capture it.
        StringBuilder builder = new StringBuilder();
        builder.append("http://www.server.example/api/Query.php?");
        // Without a connection a toast is shown and no thread is started.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(getActivity(), "请连接网络!");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // These fields are assigned on the background thread and read only within this
                // run.
                deviceId = FileHelper.getImieStatus(getActivity());
                timestamp = FileHelper.getTimestamp(getActivity());
                randomstr = FileHelper.getRandomString(10);
                // The signature is the MD5 of the timestamp and the random string placed between
                // fixed markers, the same shape that getNewStatus sends.
                signature = FileHelper.toMD5(
                        "#YOUR_SIGN_KEY|" + timestamp + "|" + randomstr + "|YOUR_SIGN_KEY#");
                loginInfo = DbOperator.getInstance().selectLoginInfo();
                // Entries 1 and 2 of the stored login info are used as the account name and the
                // password.
                account_txt = loginInfo.get(1);
                pwd = loginInfo.get(2);

                List<NameValuePair> list = new ArrayList<NameValuePair>();
                list.add(new BasicNameValuePair("action", "get_config"));
                list.add(new BasicNameValuePair("timestamp", timestamp));
                list.add(new BasicNameValuePair("randomstr", randomstr));
                list.add(new BasicNameValuePair("username", account_txt));
                list.add(new BasicNameValuePair("pwd", pwd));
                list.add(new BasicNameValuePair("serial_number", deviceId));
                list.add(new BasicNameValuePair("signature", signature));

                MyHttpClient httpClient = new MyHttpClient();
                String response = httpClient.posts(list, builder.toString());

                Log.i("tag", "response ---> " + response);

                try {
                    JSONObject jSONObject = new JSONObject(response);
                    // 消息
                    jSONObject.getString("status");
                    String dataList = jSONObject.getString("dataList");

                    JSONObject obj = new JSONObject(dataList);
                    // optInt gives 0 when article_max_id is absent, so hasNew stays false because
                    // a positive id is required.
                    int newId = obj.optInt("article_max_id");
                    //本地技术的最大ID
                    DbOperator.getInstance().getVideoMaxId();
                    int artisMaxId = DbOperator.getInstance().getArticleMaxId();

                    // hasNew becomes true only when the server's largest article id is positive
                    // and greater than the local largest article id.
                    boolean hasNew = false;

                    if (newId > 0) {
                        if (newId > artisMaxId) {
                            hasNew = true;

                        }
                    }


                    // Copied into an effectively final variable so the UI runnable can read it.
                    // The outcome is only logged.
                    boolean finalHasNew = hasNew;

                    //版本是否最新

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (finalHasNew == false) {
                                Log.i("tag", "技术被你升级完了，真六");
                            }


                        }
                    });

                } catch (Exception e) {
                    // JSON or response errors end the thread after printing the stack trace, with
                    // no message shown to the user.
                    e.printStackTrace();
                }
            }


        }).start();
    }

    @Override
    protected void initiaView(View view) {
        // The title bar id comes from the shared framework's R class. The back arrow finishes the
        // hosting activity through FragmentUtils.
        TitleBar bar = view.findViewById(com.calvono.publicframework.R.id.title_bar);
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.finishActivityOnFragment(KnowledgeFirstFrag.this);
            }
        });

        // The title is taken from home icon entry 28 only when that entry exists. Otherwise the
        // layout's title stays.
        HomeIconText iconText = HomeIconTextRepository.INSTANCE.getById(28);
        if (iconText != null) {
            bar.setTitle(iconText.getTitle2());
        }

        knowledgeCountTip = (TextView) view.findViewById(R.id.knowledgeCountTip);
        gridView = (RecyclerView) view.findViewById(R.id.gridview);
        searchLayout = (LinearLayout) view.findViewById(R.id.search_layout);
        coomit_seach = (TextView) view.findViewById(R.id.coomit_seach);

        // Tapping the search bar opens SearchActivity instead of searching inside this fragment.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 标题搜索
                SearchActivity.start(getActivity());
            }
        });

        coomit_seach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The Handler is created during onViewCreated, so it is bound to the main thread's looper
        // and all DbOperator results are handled on the UI thread.
        handler = new Handler() {

            @SuppressWarnings("unused")
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 比对版本
                if (msg.what == MSG_VERIFY) {
                    // The verify result is a string array: element 0 is the account status text,
                    // and elements 1 and 2 go on to updateAllArticles together with arg1, the
                    // pending count passed to verifyUserDate.
                    String[] response = (String[]) msg.obj;
                    if ("账号正常可用".equals(response[0])) {
                        // The network is checked again because the verify reply can arrive some
                        // time after the popup was confirmed.
                        if (!NetUtil.hasNetwork(getActivity())) {
                            dismissDialog();
                            ToastUtils.showToast(getActivity(), "请连接网络！");
                            return;
                        }

                        // The directory and article updates start together and report separately
                        // through MSG_DIR and MSG_ARTICLE, which is why both done flags exist.
                        if (updateWhich == 3) {
                            DbOperator.getInstance()
                                    .updateDirs(handler, MSG_DIR);
                            DbOperator.getInstance().updateAllArticles(handler, MSG_ARTICLE, response[1],
                                    response[2], msg.arg1);
                        }
                    } else {
                        dismissDialog();
                        ToastUtils.showToast(getActivity(), response[0]);
                    }
                } else if (updateWhich == 3) {
                    switch (msg.what) {
                        case MSG_DIR:
                            // arg2 carries the number of items updated. Whichever of the two
                            // messages arrives second shows the summary.
                            dirCount = msg.arg2;
                            dirDone = true;
                            if (articleDone == true) {
                                dismissDialog();
                                // The article count is doubled for display, matching the doubling
                                // of the pending count. For example, arg2 = 15 is shown as 30.
                                DialogHelper.showConfirmDialog(getActivity(), "医学栏目本次升级" + dirCount + "条\n"
                                        + "医学知识库本次升级" + articleOrVideoCount * 2 + "条");
                                updateCountTip();
                            }
                            break;
                        case MSG_ARTICLE:
                            articleOrVideoCount = msg.arg2;
                            articleDone = true;
                            if (dirDone == true) {
                                dismissDialog();
                                DialogHelper.showConfirmDialog(getActivity(), "医学栏目本次升级" + dirCount + "条\n"
                                        + "医学知识库本次升级" + articleOrVideoCount * 2 + "条");
                                updateCountTip();
                            }
                            break;
                        case MSG_UPDATE_FINISH:
                            // Reloads the grid from the database, since an upgrade may add or
                            // change categories.
                            initData2();
                            updateCountTip();
                            break;
                        case MSG_UPFATE_COUNT:
                            // Percentage = 2 × done / total × 100, rounded up to one decimal
                            // place. For example, arg1 = 1 and arg2 = 3 give 0.666… × 100 = 66.67,
                            // which becomes 66.7, and the dialog shows "2 (66.7%)".
                            double value = msg.arg1;
                            double valueTotal = msg.arg2;
                            BigDecimal bigDecimal1 = BigDecimal.valueOf(2 * value / valueTotal);
                            String newValue = bigDecimal1
                                    .multiply(BigDecimal.valueOf(100))
                                    .setScale(1, RoundingMode.UP)
                                    .toPlainString();
                            setUpdateDialogMessage("正在升级文字技术...\n"
                                    +
                                    "已升级：" + (2 * msg.arg1)
                                    + "(" + newValue + "%)");
                            break;
                    }
                } else if (updateWhich == 4 && msg.what == MSG_VIDEO) {
                    // The video branch records the count and closes the dialog only when dirDone
                    // is already set.
                    articleOrVideoCount = msg.arg2;
                    videoDone = true;
                    if (dirDone == true) {
                        dismissDialog();
                        updateCountTip();
                    }
                }
            }

            ;
        };
        // The adapter is set up after the Handler so that both exist before firstIn starts loading
        // data.
        initAdapter();

    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // Item clicks either open a detail screen or, for category ids 50 and 51, replace
        // frag_container with KnowledgeFourthFrag on the back stack. Long clicks pin an item and
        // save the new order.
        adapter = new KnowledgeFirstAdapter(context);
        gridView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseRecyclerAdapter<?> adapter, @NonNull BaseViewHolder holder) {
                KnowledgeBean bean = (KnowledgeBean) adapter.requireItem(holder.getLayoutPosition());
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                // The transaction is begun for every click but committed only on the 50 and 51
                // branches.
                FragmentTransaction fragment = getActivity().getSupportFragmentManager().beginTransaction();
                FragmentHelper.setFragSwitchAnimation(fragment);
                // A category marked new is cleared in the "category" table. The item is redrawn
                // only when the update reports changed rows, so the badge matches the stored
                // state.
                if (bean.getIsNew()) {
                    ContentValues values = new ContentValues();
                    values.put("_is_new", 0);
                    int num = DbOperator.getInstance().updateData("category", values, bean.getId());
                    if (num > 0) {
                        bean.setIsNew(false);
                        ((KnowledgeFirstAdapter) adapter).updateItem(bean);
                    }
                }

                // Ids 50 and 51 both open KnowledgeFourthFrag with the bean in its arguments. Id
                // 10047 does nothing. Every other id opens KnowledgeSecondActivity with the bundle
                // as the "bean" extra.
                if (bean.getId() == 50) {
                    fourthFrag = null;
                    fourthFrag = new KnowledgeFourthFrag();
                    fourthFrag.setArguments(bundle);
                    fragment.replace(R.id.frag_container, fourthFrag).addToBackStack(null).commit();
                } else if (bean.getId() == 51) {
                    fourthFrag = null;
                    fourthFrag = new KnowledgeFourthFrag();
                    fourthFrag.setArguments(bundle);
                    fragment.replace(R.id.frag_container, fourthFrag).addToBackStack(null).commit();
                } else if (bean.getId() == 10047) {
                    return;
                } else {
                    //Fragment跳Activity
                    Intent intent = new Intent(getActivity(), KnowledgeSecondActivity.class);
                    intent.putExtra("bean", bundle);
                    startActivity(intent);
                }
            }
        });

        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(@NonNull BaseRecyclerAdapter<?> adapter, @NonNull BaseViewHolder holder) {
                // A long press opens a popup whose pin action moves this category to the top.
                KnowledgeBean session = (KnowledgeBean) adapter.requireItem(holder.getLayoutPosition());

                //　设置弹窗监听
                PopupDialogFragment popupDialog = new PopupDialogFragment();
                popupDialog.setItemOnClickListener(new PopupDialogFragment.DialogItemOnClickListener() {

                    @Override
                    public void onTop() {
                        // The top flag and the current time are set so that the adapter's
                        // sortItems puts the most recently pinned item first. The resulting order
                        // of bean indexes is then saved.
                        session.setTop(1);
                        session.setTime(System.currentTimeMillis());
                        adapter.sortItems();
                        exchageIndex(((KnowledgeFirstAdapter) adapter).getReadableItems());
                    }

                });
                popupDialog.show(getActivity().getFragmentManager(), "POPUP");
            }
        });
    }

    /**
     * 先从数据库中获取列表，再按保存的顺序排序
     */
    private void paixu(List<KnowledgeBean> mlist_list) {
        // Rebuilds the grid in the saved order. Each bean's fields are copied into the arrays by
        // database position, the saved positions are applied first, and any positions not used are
        // appended in database order. Any exception leaves the adapter as it was.
        try {
            group_id_arr = new int[mlist_list.size()];
            group_head_arr = new int[mlist_list.size()];
            group_name_arr = new String[mlist_list.size()];
            group_number_arr = new boolean[mlist_list.size()];

            for (int i = 0; i < mlist_list.size(); i++) {
                group_id_arr[i] = mlist_list.get(i).getId();
                group_head_arr[i] = mlist_list.get(i).getPid();
                group_name_arr[i] = mlist_list.get(i).getDirname();
                group_number_arr[i] = mlist_list.get(i).getIsNew();
            }
            // 按保存的顺序重建列表
            List<KnowledgeBean> postions = new ArrayList<>();
            String[] arr = getSharedPreference(mlist_list.size());
            boolean[] added = new boolean[mlist_list.size()];
            // Only the first 20 saved entries are honoured. Negative, out-of-range or repeated
            // positions are skipped. For example, with 4 categories and a saved "2,0,2,9", the
            // result is 2 and 0 from the saved order, then 1 and 3 appended.
            for (int j = 0; j < Math.min(20, arr.length); j++) {
                int a = StringUtils.parseInt(arr[j]);
                if (a < 0 || a >= added.length || added[a]) {
                    continue;
                }
                added[a] = true;
                // The new bean stores a, its database position, as its index. exchageIndex later
                // saves that index, which keeps the saved order in terms of database positions.
                postions.add(new KnowledgeBean(group_id_arr[a], group_head_arr[a], group_name_arr[a], group_number_arr[a], a));
            }
            // 未在保存顺序中的栏目追加到末尾
            for (int a = 0; a < added.length; a++) {
                if (!added[a]) {
                    postions.add(new KnowledgeBean(group_id_arr[a], group_head_arr[a], group_name_arr[a], group_number_arr[a], a));
                }
            }
            adapter.setItems(postions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetch(String url) {
        // Sends a GET through OkFaker to url with an "id" form parameter and a "d" part, runs it
        // with safeExecute(4) and reads the reply as an int, which is not kept.
        OkFaker.newGet(url)
                .addFormParameter("id", "fff")
                .addFormDataPart("d", "id")
                .safeExecute(4)
                .intValue();
    }

    private void initData() {
        // The progress tip stays up until initData2 posts its result. The 500 ms delay lets the
        // view finish appearing first.
        LoadingTip.showProgress(context, "正在加载...");
        Poster.postDelayed(() -> initData2(), 500L);
    }

    private void initData2() {
        // The database query runs on AsyncTask's executor, and only the result is posted to the UI
        // thread through gridView.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                DbOperator instance = DbOperator.getInstance();
                List<KnowledgeBean> list = instance.selectKnowledgeData(parentId);
                // Categories with ids 51 and 10047 are removed from the list before it reaches the
                // grid.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId() == 51) {
                        list.remove(i);
                    }
                }
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).getId();
                }
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId() == 10047) {
                        list.remove(i);
                    }
                }
                // After onDestroyView gridView is null, so the result is dropped and nothing
                // touches the destroyed views.
                if (gridView != null) {
                    gridView.post(new Runnable() {
                        @Override
                        public void run() {
                            // An empty result leaves the adapter unchanged but still closes the
                            // progress tip.
                            if (list.size() > 0) {
                                paixu(list);
                            }
                            LoadingTip.dismissProgress();
                        }
                    });
                }
            }
        });
    }

    /**
     * 交换位置
     */
    private void exchageIndex(List<KnowledgeBean> item) {
        // Saves each bean's index, its database position, in the current display order. For
        // example, beans shown with indexes 2, 0, 1 are saved as "2,0,1,".
        List<String> currentBeanList = new ArrayList<>();
        for (KnowledgeBean presentationBean : item) {
            currentBeanList.add(presentationBean.getIndex() + "");
        }
        //保存新顺序
        setSharedPreference(currentBeanList.toArray(new String[item.size()]));

    }

    /**
     * 读取保存的顺序
     */
    public String[] getSharedPreference(int len) {
        // The identity order "0,1,…,len-1," is passed as the fallback, so with no saved value the
        // grid keeps database order. For example, len 3 gives "0,1,2,", which splits into "0",
        // "1", "2" because split drops the trailing empty entry.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            builder.append(i);
            builder.append(",");
        }
        Log.i("tag", builder.toString());
        // The same "Knowledge" and "KnowledgeFirst" arguments are used by setSharedPreference, so
        // the two methods read and write one stored value.
        String string = (String) SharePreferenceUtil.getParam(getActivity(),
                "Knowledge", builder.toString(), "KnowledgeFirst");
        String[] arr = string.split(",");

        return arr;
    }

    /**
     * 保存顺序
     */
    public void setSharedPreference(String[] strIds) {
        // Joins the entries with a trailing comma, the same format the fallback in
        // getSharedPreference uses. A null or empty array writes nothing, so the previous order is
        // kept.
        StringBuilder sb = new StringBuilder();
        if (strIds != null && strIds.length > 0) {
            for (int i = 0; i < strIds.length; i++) {
                sb.append(strIds[i]).append(",");
            }
            SharePreferenceUtil.setParam(getActivity(), "Knowledge",
                    sb.toString(), "KnowledgeFirst");
        }
    }

    /**
     * 查询账号状态
     *
     * @param state
     */
    private void getNewStatus(int state) {
        // Without a connection only a toast is shown. Otherwise a signed get_status request is
        // posted on a new thread, and the reply's status code decides on the UI thread what
        // happens next.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(getActivity(), "请连接网络!");
            return;
        }
        String deviceId = FileHelper.getImieStatus(getActivity());
        String timestamp = FileHelper.getTimestamp(getActivity());
        String randomstr = FileHelper.getRandomString(10);
        String str = "#YOUR_SIGN_KEY|" + timestamp + "|" + randomstr + "|YOUR_SIGN_KEY#";
        String signature = FileHelper.toMD5(str);

        // The login info and signature are read on the calling thread, before the background
        // thread starts, and captured as locals.
        List<String> loginInfo = DbOperator.getInstance().selectLoginInfo();
        String account_txt = loginInfo.get(1);
        String pwd = loginInfo.get(2);
        StringBuilder builder = new StringBuilder();
        builder.append("http://www.server.example/api/Query.php?");

        LoadingTip.showProgress(getContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                list.add(new BasicNameValuePair("action", "get_status"));
                list.add(new BasicNameValuePair("timestamp", timestamp));
                list.add(new BasicNameValuePair("randomstr", randomstr));
                list.add(new BasicNameValuePair("username", account_txt));
                list.add(new BasicNameValuePair("pwd", pwd));
                list.add(new BasicNameValuePair("serial_number", deviceId));
                list.add(new BasicNameValuePair("signature", signature));

                MyHttpClient httpClient = new MyHttpClient();
                String response = httpClient.posts(list, builder.toString());

                LogUtils.e("response===" + response);

                try {
                    // The loading tip is closed as soon as the response returns, before parsing,
                    // so it does not stay up when the JSON is malformed.
                    LoadingTip.dismissProgress();
                    JSONObject jSONObject = new JSONObject(response);
                    // 消息
                    String status = jSONObject.getString("status");
                    // Stored in a field because showMessage and showMessages display it later on
                    // the UI thread.
                    messages = jSONObject.getString("msg");

                    // The upgrade states (3, 10, 11, 12) handle the full set of status codes.
                    // Callers in this class always pass 10.
                    if (state == 3 || state == 10 || state == 11 || state == 12) {
                        requireActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 105 opens the payment popup, 113 and 118 clear the registration
                                // flag and show the server message, 106 offers renewal, and 1 sets
                                // the registration flag and continues to stateOk. Any other code
                                // only logs the "days" value from dataList.
                                if (status.equals("105")) {
                                    StatusPopWindow.Jiaofei(requireActivity());
                                } else if (status.equals("113")) {
                                    PreferencesUtil.put(requireActivity(), "Registration_State", false);
                                    showMessage();
                                } else if (status.equals("106")) {
                                    final CommonDialog dialog = new CommonDialog(getActivity(), R.style.dialog);
                                    dialog.setContent("您好，您的医师宝账号已过期，为不影响相关功能正常使用，请点击前往续费");
                                    dialog.setRightBtnText("前往续费");
                                    dialog.setLeftBtnText("取消");
                                    //事件监听
                                    dialog.setListener(new CommonDialog.DialogClickListener() {
                                        @Override
                                        public void onLeftBtnClick(Dialog dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onRightBtnClick(Dialog dialog) {
                                            // Reuses the fragment's bundle field to pass the name,
                                            // the account and the expiry to ToRenewActivity. etime
                                            // is always empty here.
                                            bundle.putString("name", realname);
                                            bundle.putString("hao", username);
                                            bundle.putString("qi", etime);
                                            gotoActivity(bundle, ToRenewActivity.class);
                                        }
                                    });
                                    dialog.show();
                                } else if (status.equals("118")) {
                                    PreferencesUtil.put(requireActivity(), "Registration_State", false);
                                    showMessages();
                                } else if (status.equals("1")) {
                                    PreferencesUtil.put(requireActivity(), "Registration_State", true);
                                    stateOk(state);
                                } else {
                                    try {
                                        String message = jSONObject.getString("dataList");
                                        JSONObject json = new JSONObject(message);
                                        Log.i("tag",json.getString("days"));

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    } else {
                        requireActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (status.equals("113")) {
                                    PreferencesUtil.put(requireActivity(), "Registration_State", false);
                                    showMessage();
                                } else if (status.equals("118")) {
                                    PreferencesUtil.put(requireActivity(), "Registration_State", false);
                                    showMessages();
                                } else if (status.equals("1")) {
                                    PreferencesUtil.put(requireActivity(), "Registration_State", true);
                                    stateOk(state);
                                } else {
                                    stateOk(state);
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
     * 根据关键字搜索
     *
     * @param keyWord
     */
    private void searchByKeyWord(final String keyWord) {
        // The article search runs on a background thread. The code returns early if the fragment
        // has detached, because runOnUiThread needs the activity.
        LoadingTip.showProgress(getActivity(), "正在搜索，请稍等...");
        new Thread() {
            public void run() {
                final List skill_beans = DbOperator.getInstance().searchArticles(keyWord,
                        getActivity());
                if (getActivity() == null)
                    return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingTip.dismissProgress();
                        // A non-empty result opens KnowledgeSearchActivity with the matches. An
                        // empty or null result shows a confirm dialog instead.
                        if (skill_beans != null && skill_beans.size() > 0) {
                            ArticleListBean page = new ArticleListBean(skill_beans);
                            KnowledgeSearchActivity.start(getActivity(), page);
                        } else {
                            DialogHelper.showConfirmDialog(
                                    getActivity(), "没有相关搜索结果，请更换搜索关键词再试试！");
                        }

                    }
                });
            }

            ;
        }.start();
    }

    public void gotoActivity(Bundle bundle, Class c) {
        // Passes the whole bundle as extras, so the receiving activity reads keys such as "name",
        // "hao" and "qi" directly.
        Intent intent = new Intent(getActivity(), c);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void showMessage() {
        // Shows the server's msg text in a non-cancelable alert whose OK button only closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.drawable.alert_icon);
        builder.setTitle("提示");
        builder.setCancelable(false);
        builder.setMessage(messages);
        builder.setPositiveButton("确定", null);
        builder.create().show();
    }


    private void showMessages() {
        // Same alert as showMessage, but OK opens Activation_Activity with user_id as a string
        // extra, and Cancel just closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.drawable.alert_icon);
        builder.setTitle("提示");
        builder.setCancelable(false);
        builder.setMessage(messages);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(), Activation_Activity.class);
                intent.putExtra("user_id", user_id + "");
                Log.e("666user_id", user_id);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    private void stateOk(final int state) {
        // Asks the server for the doubled pending count. A count of zero or less ends with a
        // toast. Otherwise state 10 maps to update kind 3 (articles), 11 to 4 (video) and 12 to 5
        // (books).
        checkUpdateNumber(new CheckUpdateNumber() {
            @Override
            public void onCheckNumber(int number) {
                if (number <= 0) {
                    ToastUtils.showLongToast(getContext(), "云端暂无文字技术可升级");
                    return;
                }
                if (state == 10) {
                    InputAndCheckAccountPwd(3, number);

                } else if (state == 11) {
                    InputAndCheckAccountPwd(4, number);

                } else if (state == 12) {
                    InputAndCheckAccountPwd(5, number);

                }

            }
        });


    }

    private void InputAndCheckAccountPwd(final int updateWitch, final int number) {
        // Builds a password popup at 80% of the screen width and dims the window behind it.
        // Confirming checks the password locally, then asks DbOperator to verify the account,
        // which starts the Handler flow.
        if (!NetUtil.hasNetwork(getActivity())) {
            ToastUtils.showToast(getActivity(), "请连接网络！");
            return;
        }
        // Any popup already open is dismissed first so that the mPopup field refers only to the
        // new one.
        if (mPopup != null) {
            mPopup.dismiss();
        }

        View view = (View) View.inflate(getActivity(),
                R.layout.common_layout_dilaog_shuru, null);
        int windowsWidth = getActivity().getWindowManager().getDefaultDisplay()
                .getWidth();
        // Integer arithmetic: a 1080-pixel-wide display gives 1080 × 8 / 10 = 864 pixels.
        mPopup = new PopupWindow(view, windowsWidth * 8 / 10,
                WindowManager.LayoutParams.WRAP_CONTENT);
        mPopup.setFocusable(true);
        // Restores full window opacity however the popup closes. The cancel and confirm paths also
        // restore it themselves.
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow()
                        .getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        final EditText pwd = (EditText) view.findViewById(R.id.pwd);
        TextView username = (TextView) view.findViewById(R.id.username);
        TextView upgradeDes = (TextView) view.findViewById(R.id.common_dialog_content);

        // Without a stored username the popup is never shown, and the user only gets a toast.
        final UserBean userBean = DbOperator.getInstance().selectUserInfo();
        String uname = null;
        if (userBean != null && userBean.getUsername() != null) {
            uname = userBean.getUsername();
            username.setText("医师宝账号：" + uname);
        } else {
            ToastUtils.showToast(getActivity(), "未找到相关的用户信息！");
            return;
        }

        TextView cancel = (TextView) view.findViewById(R.id.common_dialog_cancle);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mPopup.dismiss();
                WindowManager.LayoutParams lp = getActivity().getWindow()
                        .getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        TextView ok = (TextView) view.findViewById(R.id.common_dialog_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String mUsername = null;
                if (userBean != null && userBean.getUsername() != null) {
                    mUsername = userBean.getUsername();
                }
                String mPwd = pwd.getText().toString();
                if (mUsername == null || mUsername.trim().length() <= 0
                        || mPwd == null || mPwd.trim().length() <= 0) {
                    ToastUtils.showToast(getActivity(), "请输入密码！");
                    return;
                }

                if (!NetUtil.hasNetwork(getActivity())) {
                    ToastUtils.showToast(getActivity(), "请连接网络！");
                    return;
                }

                // The counts, the flags and updateWhich are reset and updateWhich is set before
                // the local check, so even a rejected password clears the previous run's values.
                setOriginalValue();
                updateWhich = updateWitch;
                if (userBean != null) {
                    // The typed password must match the stored one, and the current device id must
                    // equal the serial number stored for the user. Otherwise the field is cleared
                    // and a toast asks for the correct password.
                    if (!mUsername.equals(userBean.getUsername())
                            || !mPwd.equals(userBean.getMm())
                            || (!FileHelper.getImieStatus(getActivity())
                            .equals(userBean.getSerial_number()))) {
                        ToastUtils.showToast(getActivity(), "请输入正确的密码！");
                        pwd.setText("");
                    } else {
                        mPopup.dismiss();
                        WindowManager.LayoutParams lp = getActivity()
                                .getWindow().getAttributes();
                        lp.alpha = 1f;
                        getActivity().getWindow().setAttributes(lp);

                        // The verify result is posted as MSG_VERIFY with number in arg1. It is
                        // routed to the article update only because updateWhich was set to 3 just
                        // above.
                        DbOperator.getInstance()
                                .verifyUserDate(handler, MSG_VERIFY, mUsername, mPwd, number);
                        // Only the article upgrade shows the progress dialog, which starts at "0"
                        // and is then updated by MSG_UPFATE_COUNT.
                        if (updateWitch == 3) {
                            showUpdateDialog(getActivity(), "正在升级文字技术...\n已升级："
                                    + 0);
                        }
                    }
                } else {
                    ToastUtils.showToast(getActivity(),
                            "sorry，没有相关的用户信息！");
                }
            }
        });

        switch (updateWitch) {
            case 3:
                // The remaining count is shown only when the application holds a non-empty article
                // count string.
                if (StringUtil.isEmpty(App.getInstance().getArticle_count())) {
                    upgradeDes.setText("文字技术升级验证");
                } else {
                    upgradeDes.setText("文字技术升级验证" + "(剩余" + number + ")");
                }
                break;
            case 4:
                upgradeDes.setText("视频技术升级验证");
                break;
            case 5:
                upgradeDes.setText("医学书籍升级验证");
                break;

            default:
                break;
        }

        // The popup is centred over this fragment's root view, and the window is dimmed to half
        // opacity while it shows.
        mPopup.showAtLocation(getView(), Gravity.CENTER,
                0, 0);
        WindowManager.LayoutParams lp = getActivity().getWindow()
                .getAttributes();
        lp.alpha = 0.5f;
        getActivity().getWindow().setAttributes(lp);

        InputMethodManager imm = (InputMethodManager) getActivity()
                .getApplicationContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard so that the user can type the password without first tapping
        // the field.
        imm.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * Callback that receives the pending update count once the server has answered.
     */
    private interface CheckUpdateNumber {
        void onCheckNumber(int number);
    }

    private void checkUpdateNumber(final CheckUpdateNumber checker) {
        // With no network the method returns without calling the checker, so callers get no
        // callback at all rather than a zero.
        if (!NetWork.isAvailable()) {
            return;
        }
        // The newest local id is sent as "dir" with action "mid", so the server counts only what
        // is newer than the local data.
        final int dir = DbOperator.getInstance().getLastestId();
        StringBuilder builder = new StringBuilder();
        builder.append("http://www.server.example/api/Query.php?");
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> list = new ArrayList<>();
                list.add(new BasicNameValuePair("action", "mid"));
                list.add(new BasicNameValuePair("dir", "" + dir));

                MyHttpClient httpClient = new MyHttpClient();
                String result = httpClient.posts(list, builder.toString(), context);
                try {
                    JSONObject object = new JSONObject(result);
                    // optInt gives 0 when dataList is missing or not a number, which callers treat
                    // as nothing to upgrade. The count is doubled before delivery, matching every
                    // other count shown in this class.
                    int number = object.optInt("dataList");
                    // The callback goes through Poster with a 100 ms delay rather than running on
                    // the HTTP thread, because the callbacks show dialogs and toasts. A JSON error
                    // means no callback.
                    Poster.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checker.onCheckNumber(number * 2);
                        }
                    }, 100L);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void showUpdateTipDialog(final int number) {
        // The number is drawn 1.5 times larger than the surrounding text. For example, 30 appears
        // enlarged in the message that 30 text items can be upgraded.
        SpannableStringBuilder summary = new SpannableStringBuilder();
        summary.append("云端有");
        SpannableString number1 = new SpannableString(String.valueOf(number));
        RelativeSizeSpan span = new RelativeSizeSpan(1.5f);
        number1.setSpan(span, 0, number1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        summary.append(number1);
        summary.append("条文字技术可升级");
        DialogUtils.alertDialog(getContext())
                .setTitle("技术升级")
                .setMessage(summary)
                .setNegativeButton("下次升级", null)
                .setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The prompt's upgrade button starts the same status check as the upgrade
                        // button, with state 10.
                        getNewStatus(10);
                    }
                })
                .show();
    }

    /**
     * 初始化升级数据
     */
    private void setOriginalValue() {
        // Returns the upgrade state to "nothing reported". updateWhich 0 makes the Handler ignore
        // progress and result messages until the popup sets a new kind.
        articleOrVideoCount = -1;
        healthCount = -1;
        dirCount = -1;
        updateWhich = 0;
        videoDone = articleDone = healthDone = dirDone = false;
    }

    /**
     * 更新升级数量的提示
     */
    private void updateCountTip() {
        // Runs on a background thread because it walks the download folder and queries the
        // database. Only the badge update is posted to the UI thread.
        new Thread() {
            public void run() {
                //本地文件夹文件 ---------------------------- 保存地址
                File saveFile = new File(SystemUpdate.savePath);
                // listFiles gives null for a missing folder, and getFileName then adds nothing, so
                // both file counts become 0.
                File[] subFile = saveFile.listFiles();
                list_bookCount = new ArrayList<>();
                list_videoCount = new ArrayList<>();
                getFileName(subFile, ".pdf");
                bookCount = list_bookCount.size();
                getFileName(subFile, ".mp4");
                videoCount = list_videoCount.size();
                List<Integer> list = DbOperator.getInstance().getUpdateCount();
                // Entry 0 of getUpdateCount is the pending article count. The badge shows it
                // doubled, for example 12 shows "24", and is hidden when the count is zero or
                // less.
                articleCount = list.get(0);
                // If the fragment detached during the scan, the UI step is skipped.
                if (getActivity() == null)
                    return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (articleCount > 0) {
                            knowledgeCountTip.setText(String.valueOf(articleCount * 2));
                            knowledgeCountTip.setVisibility(View.VISIBLE);
                        } else {
                            knowledgeCountTip.setText("");
                            knowledgeCountTip.setVisibility(View.GONE);
                        }
                    }
                });


            }
        }.start();
    }

    //显示升级数据的弹框
    public void showUpdateDialog(Context context, String message) {
        // Any earlier progress dialog is closed first, so only one exists and mUpdateDialog always
        // refers to the visible one.
        dismissDialog();
        mUpdateDialog = LoadingTip.show(context, message);
        mUpdateDialog.setCancelable(false);
        // The stop button closes the dialog and tells DbOperator to stop updating articles.
        // Closing the dialog releases the screen lock through the dismiss listener.
        mUpdateDialog.setButton("停止下载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUpdateDialog.dismiss();
                ToastUtils.showToast(context, "停止下载成功");
                DbOperator.getInstance().stopUpdateArticles();
            }
        });
        mUpdateDialog.show();
        mUpdateDialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                keepScreen(false);
            }
        });
        // The screen is kept on only after the dialog has shown, and it is released when the
        // dialog is dismissed by any path.
        keepScreen(true);
    }

    public void setUpdateDialogMessage(CharSequence message) {
        // Does nothing when no progress dialog is open, so progress messages arriving after
        // dismissal are ignored.
        if (mUpdateDialog != null) {
            mUpdateDialog.setText(message);
        }
    }

    public void dismissDialog() {
        // Clearing the field makes the method safe to call repeatedly, and onDestroyView uses it
        // as a test for whether an upgrade was running.
        if (mUpdateDialog != null) {
            mUpdateDialog.dismiss();
            mUpdateDialog = null;
        }
    }

    //定义相关变量
    PowerManager powerManager = null;
    /**
     * Created lazily on the first keepScreen call. The wake lock is tagged with this class's name.
     */
    PowerManager.WakeLock wakeLock = null;

    @SuppressLint("WakelockTimeout")
    private void keepScreen(boolean keep) {
        if (powerManager == null) {
            powerManager = (PowerManager) requireActivity().getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        }

        Window window = getActivity() == null ? null : getActivity().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (keep) {
                params.screenBrightness = 0.5f;//设置当前屏幕亮度值为0.5  0-1.0有效
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮。
                if (wakeLock != null) {
                    // Acquired without a timeout, so it stays held until keepScreen(false)
                    // releases it.
                    wakeLock.acquire();
                }
            } else {
                params.screenBrightness = -1f;//设置当前屏幕亮度值为 -1 时,系统将使用回默认亮度值
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // Releases only if the lock is held, so calling with false when nothing was
                // acquired does not throw.
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }

            window.setAttributes(params);
        }
    }

    /**
     * Both are created once with the fragment, so "today" in showTipDialog and getNowDate is the
     * date when this fragment instance was created.
     */
    DateFormat fmtDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);

    /**
     * Recursively walks the given files and adds the base name of each file ending in moshi to
     * list_videoCount for ".mp4" or to list_bookCount otherwise. The returned string holds only
     * names from the array passed in directly, so the count comes from the lists.
     */
    private String getFileName(File[] fileArray, String moshi) {

        // 递归的辅助方法，以寻找指定后缀的所有文件
        String allNames = "";

        // A null array, which listFiles gives for a missing or unreadable folder, adds nothing and
        // returns an empty string.
        if (fileArray != null) {
            try {
                for (final File file : fileArray) {
                    if (file.isDirectory()) {
                        Log.i("zeng", "若是文件目录。继续读1" + file.getName().toString() + file.getPath().toString());
                        getFileName(file.listFiles(), moshi);//递归
                        Log.i("zeng", "若是文件目录。继续读2" + file.getName().toString() + file.getPath().toString());
                    } else {
                        String fileName = file.getName();
                        // The suffix match is case-sensitive, so a file named "A.MP4" is not
                        // counted. The base name is cut at the last dot, so "a.b.pdf" becomes
                        // "a.b".
                        if (fileName.endsWith(moshi)) {
                            final String filenamewithoutext = fileName.substring(0,
                                    fileName.lastIndexOf("."))
                                    .toString();
                            Log.i("zeng", "文件名txt：：   " + filenamewithoutext);
                            if (moshi.equals(".mp4")) {
                                list_videoCount.add(filenamewithoutext);
                            } else {
                                list_bookCount.add(filenamewithoutext);
                            }
                            allNames += (fileName.substring(0,
                                    fileName.lastIndexOf(".")) + "\n");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return allNames;
    }
}
