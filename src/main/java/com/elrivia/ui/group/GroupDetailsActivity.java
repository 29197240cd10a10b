/*
 * Shows a group's member list, or a department-wide doctor search when started with a "ks" extra,
 * with filter spinners, keyword search, paging and owner-only management actions. Every load goes
 * through get(), which runs either getMember (department search) or MyTask (group detail). Both
 * post form parameters through MyHttpClient on an AsyncTask and add rows to mData, which
 * commonAdapter draws. Spinners, search, refresh and reset set the shared fields mPage, keywords,
 * positionData, levelData and indateData before calling get(); an mPage of 1 empties the list
 * first. Selection mode (isCheckBox, is_sb, type, lists) starts from batch-send, the delete menu
 * entry or the "ha" extra, and its confirm button opens a consultation or sends a kick request
 * through exitGroup.
 */
package com.elrivia.ui.group;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.elrivia.adapter.CommonAdapter;
import com.elrivia.base.DoctorUser;
import com.elrivia.base.better.MineException;
import com.elrivia.base.better.OldRawResponse;
import com.elrivia.base.better.Poster;
import com.elrivia.base.better.http.core.OkCallback;
import com.elrivia.base.better.http.core.OkFaker;
import com.elrivia.base.better.http.core.OkFunction;
import com.elrivia.base.better.http.core.OkSource;
import com.elrivia.bean.GroupDetailsDoctorBean;
import com.elrivia.bean.UserBean;
import com.elrivia.bean.UserListBean;
import com.elrivia.comm.SpUtils;
import com.elrivia.database.DbOperator;
import com.elrivia.database.UserManager;
import com.elrivia.holder.ViewHolder;
import com.elrivia.pullrefresh.PullableListView;
import com.elrivia.ui.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.ui.account.CommonDialog;
import com.elrivia.ui.account.CommonDialogssss;
import com.elrivia.ui.consulting.AddConsultation;
import com.elrivia.ui.consulting.im.view.HxChatActivity;
import com.elrivia.ui.consulting.im.view.NewFriendsMsgActivity;
import com.elrivia.ui.new_fragment.SpinnerAdapter;
import com.elrivia.ui.pickerviewdemo.JsonBean;
import com.elrivia.ui.pickerviewdemo.JsonFileReader;
import com.elrivia.utils.CommonListener;
import com.elrivia.utils.ConfigUtilsKt;
import com.elrivia.utils.DateUtils;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.TimeUtils;
import com.elrivia.utils.byme.DialogUtils;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.byme.Toaster;
import com.elrivia.utils.logutils.LogUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群资料
 */

public class GroupDetailsActivity extends BaseActivity {
    /**
     * Log tag shared by both loaders, so their progress lines can be filtered together.
     */
    private static final String TAG = "ASYNC_TASK";
    /**
     * Second column of the stored login record; MyTask compares it with the group owner to choose
     * the owner or member controls.
     */
    private String account_txt;
    private ImageView group_portrait;
    private TextView group_presentation;
    private TextView group_details_search;
    private LinearLayout group_details_layout;
    private PullableListView mListView;
    private TextView group_batch_sending_consultation_sheet;
    private LinearLayout group_select_all_layout;
    private LinearLayout group_details_layout_yincang;
    private TextView group_enter_group_chat;
    private TextView group_statistics_evaluate;
    private TextView group_administration;
    private TextView group_expert_category;
    /**
     * Row adapter over mData; each change to mData or to a row's check flags needs
     * notifyDataSetChanged before the list shows it.
     */
    private CommonAdapter<GroupDetailsDoctorBean> commonAdapter;
    /**
     * Adapter for the management popup; it draws mDatas, so a popup position equals an index into
     * leixing.
     */
    private CommonAdapter<String> commonAdapter1;
    private Context mContext;
    private List<GroupDetailsDoctorBean> mData;
    /**
     * The logged-in user's username, set by the loaders from the stored user before they add rows;
     * the row code compares each row with it to hide the user's own checkbox.
     */
    private String username;
    /**
     * Usernames of the checked rows joined with commas, built by the confirm button in delete mode
     * and sent by exitGroup when its type is "delete".
     */
    private String selectedUsernames;
    private TextView group_select_all_determine;
    private TextView group_select_all_cancel;
    private CheckBox group_select_all_checkbox;
    private UserBean userBean;
    private String user_id;
    /**
     * Starts as the launching intent, which initView reads for "owner", and is later reused for
     * each screen this activity opens.
     */
    private Intent intent;
    private AppCompatSpinner indateSpinner;
    private AppCompatSpinner positionSpinner;
    private AppCompatSpinner levelSpinner;
    private List<String> indateList;
    private List<String> positionList;
    private List<String> levelList;
    private SpinnerAdapter indateAdapter;
    private SpinnerAdapter positionAdapter;
    private SpinnerAdapter levelAdapter;
    private EditText group_search_context;
    private TextView group_statistics_exit;
    private LinearLayout group_statistics_exit_layout;
    private LinearLayout layou_search_zhuanjia;
    private Button reset;
    /**
     * The current loader; get() and getMember cancel it before starting a new one, so a replaced
     * AsyncTask gets onCancelled instead of onPostExecute.
     */
    private AsyncTask<StringBuilder, ?, ?> mTask;
    /**
     * Search text sent as "keywords"; the search button copies it from the box, while refresh and
     * reset empty it.
     */
    private String keywords;
    /**
     * Title code from positionSpinner (A to F), sent as "position"; an empty value is sent for the
     * placeholder entry.
     */
    private String positionData;
    /**
     * Level code from levelSpinner, sent as "level"; the codes follow the same numbering the row
     * adapter uses to draw levels.
     */
    private String levelData;
    /**
     * Expiry filter code from indateSpinner, sent by MyTask as "type"; while it is non-empty
     * MyTask leaves out the owner's row.
     */
    private String indateData;
    private String level_number;
    /**
     * While true, the three spinner listeners return at once; reset raises it for about 100 ms so
     * its own setSelection calls start no loads.
     */
    private boolean isFromUser;
    private boolean isRefresh;
    private boolean isLoadMore;
    /**
     * 1-based page number; a load with 1 clears mData first, and load-more raises it so the next
     * page is appended.
     */
    private int mPage = 1;
    /**
     * Page size sent by getMember; MyTask sends the literal "10" instead of reading this field.
     */
    private int mPageSize = 10;
    private DialogProgress progressDialog;
    private ListPopupWindow mPopup;
    /**
     * Popup menu labels copied from leixing; the popup's click switch relies on this order.
     */
    private List<String> mDatas;
    /**
     * Usernames of the checked rows; batch consultation passes it as a string list and delete
     * joins it into selectedUsernames.
     */
    private ArrayList<String> lists;
    private String type_titleName;
    /**
     * Handler message 6 renames the title with type_titleName only when MyTask sees this equal to
     * 1.
     */
    private int title_status;
    private LinearLayout search_layout;
    private DoctorUser user;
    private String group_id;
    private EMGroup group;
    private String group_head;
    private String group_name;
    private TextView group_detail_sheng;
    private TextView titleText;
    /**
     * Department name from the "ks" extra; a non-null value makes get() run the department search
     * instead of the group detail.
     */
    private String ks;
    /**
     * Province sent with the department search; initUserData fills it from the stored profile and
     * the picker replaces it.
     */
    private String sheng;
    private String shi;
    /**
     * Labels of the owner's management menu; index 0 adds members, 2 deletes, 4 hands over
     * management and 5 opens statistics.
     */
    private String[] leixing = {"添加会员", "会员申请", "删除会员", "修改信息", "管理移交", "会员统计|评定"};
    private String owner;
    /**
     * Set to 1 when the delete entry is chosen; MyTask only logs it.
     */
    private int status;
    /**
     * The "ha" extra, or "1" in department mode; with "2" the screen enters selection mode after
     * each group load, and cancel only unchecks rows.
     */
    private String selectMode;
    /**
     * Chooses what a successful exitGroup does: "2" (leaving the group) returns result 2 and
     * closes, "1" (deleting members) reloads the list.
     */
    private String shan;
    /**
     * Selection purpose for the confirm button: "1" sends a batch consultation, "2" deletes the
     * checked members.
     */
    private String type;
    private String description;
    private String group_type;

    /**
     * "2" makes a tap on a row toggle its checkbox; "1" makes the tap open a chat with that
     * member.
     */
    private String is_sb = "1";
    /**
     * Number of entries in the last group_user array, as text, shown in brackets after the group
     * name.
     */
    private String affiliations_count;
    /**
     * "2" makes MyTask send handler message 5, which renames the chat group and the title for
     * member deletion.
     */
    private String sc_status;
    /**
     * The "type" extra; when it is 1, pull-to-refresh hides the action bar instead of showing it.
     */
    private int type1 = 0;
    private int mLastSelect = 0;
    /**
     * 1 shows each row's checkbox area; cancelclear sets it and clear() resets it to 0.
     */
    private int isCheckBox = 0;
    /**
     * Number of checked rows, kept in step with each toggle and with select-all; besides that it
     * is only logged.
     */
    private int check_num = 0;

    /**
     * Picks the mode from the extras: with "ks" it is a department search with group_id "0",
     * otherwise a group page built from "ha", "sc_status" and "group_id". initView runs the first
     * load, and the refresh listeners are attached after it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_details);
        // Index 1 of the login record holds the account later matched against the group owner.
        account_txt = DbOperator.getInstance().selectLoginInfo().get(1);
        mContext = this;
        intent = getIntent();
        type1 = intent.getIntExtra("type", 0);
        if (intent.hasExtra("ks")) {
            selectMode = "1";
            sc_status = "1";
            group_id = "0";
            ks = intent.getStringExtra("ks");
        } else {
            selectMode = intent.getStringExtra("ha");
            sc_status = intent.getStringExtra("sc_status");
            group_id = intent.getStringExtra("group_id");
        }
        userBean = DbOperator.getInstance().selectUserInfo();
        user_id = userBean.getId();

        user = DoctorUser.getUser();
        // Group object from the chat SDK's local store; handler message 7 replaces it with the
        // server copy.
        group = EMClient.getInstance().groupManager().getGroup(group_id);

        setTitle();
        initView();
        Log.e("ha", "==" + selectMode);
        final RefreshLayout layout = (RefreshLayout) findViewById(R.id.refreshLayout);
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts at page 1 and drops selection state, the search text and the
                // category label, but the three spinner filters keep their values.
                mPage = 1;
                isRefresh = true;
                lists.clear();
                group_select_all_checkbox.setChecked(false);
                group_search_context.setText("");
                layou_search_zhuanjia.setVisibility(View.GONE);
                group_expert_category.setText("所有专家");
                // Callers that pass type 1 keep the action bar hidden after a refresh; all others
                // get it back.
                if (type1 == 1) {
                    group_details_layout_yincang.setVisibility(View.GONE);
                } else {
                    group_details_layout_yincang.setVisibility(View.VISIBLE);
                }

                level_number = "";
                keywords = "";
                // clear() leaves selection mode before the reload, so the new rows start unchecked
                // and without checkboxes.
                clear();
                get();
                // The refresh animation ends after a fixed 2 s, whether or not the request has
                // finished.
                layout.finishRefresh(2000);
            }
        });
        layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {

                // Load-more raises the page before get(), and because mPage is above 1 the current
                // rows are kept and the new page is appended.
                mPage += 1;
                get();
                layout.finishLoadMore(1000);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the lists, finds the views, wires the click handlers and the three filter spinners,
     * and switches between department and group layout. It ends with the first get(), so every
     * filter field it sets is already in place for that request.
     */
    private void initView() {
        userBean = DbOperator.getInstance().selectUserInfo();
        mData = new ArrayList<>();
        lists = new ArrayList<>();
        mDatas = new ArrayList<>();
        for (int i = 0; i < leixing.length; i++) {
            mDatas.add(leixing[i]);
        }
        Click click = new Click();
        mImgvForLeft.setOnClickListener(click);
        group_details_search = findViewById(R.id.group_details_search);
        group_details_search.setOnClickListener(click);
        layou_search_zhuanjia = findViewById(R.id.layou_search_zhuanjia);
        group_search_context = findViewById(R.id.group_search_context);
        group_details_layout_yincang = findViewById(R.id.group_details_layout_yincang);
        mListView = findViewById(R.id.listview);
        search_layout = findViewById(R.id.ll_search_layout);
        group_detail_sheng = findViewById(R.id.group_detail_sheng);
        titleText = findViewById(R.id.top_bar_title);
        // Runs after mListView is found, because it attaches the adapter to that view.
        initListView();
        group_details_layout = findViewById(R.id.group_details_layout);
        group_portrait = findViewById(R.id.group_portrait);
        group_presentation = findViewById(R.id.group_presentation);
        group_batch_sending_consultation_sheet = findViewById(R.id.group_batch_sending_consultation_sheet);
        group_batch_sending_consultation_sheet.setOnClickListener(click);
        group_select_all_layout = findViewById(R.id.group_select_all_layout);
        group_enter_group_chat = findViewById(R.id.group_enter_group_chat);
        group_enter_group_chat.setOnClickListener(click);
        group_statistics_evaluate = findViewById(R.id.group_statistics_evaluate);
        group_statistics_evaluate.setOnClickListener(click);
        group_administration = findViewById(R.id.group_administration);
        group_administration.setOnClickListener(click);
        group_expert_category = (TextView) findViewById(R.id.group_expert_category);
        group_select_all_determine = findViewById(R.id.group_select_all_determine);
        group_select_all_determine.setOnClickListener(click);
        group_select_all_cancel = findViewById(R.id.group_select_all_cancel);
        group_select_all_cancel.setOnClickListener(click);
        group_select_all_checkbox = findViewById(R.id.group_select_all_checkbox);
        group_statistics_exit_layout = findViewById(R.id.group_statistics_exit_layout);
        group_statistics_exit_layout.setVisibility(View.GONE);
        group_statistics_exit = findViewById(R.id.group_statistics_exit);
        group_statistics_exit.setOnClickListener(click);
        // Checking marks every row and refills lists with every username except the user's own,
        // while check_num counts all rows; with 5 rows including the user, check_num becomes 5 and
        // lists gets 4 names.
        group_select_all_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group_select_all_checkbox.isChecked()) {
                    lists.clear();
                    check_num = mData.size();
                    for (int i = 0; i < mData.size(); i++) {
                        //全部打上勾选
                        mData.get(i).setIs_checkbox(true);

                        if (!username.equals(mData.get(i).getUsername())) {
                            lists.add(mData.get(i).getUsername());
                        }
                    }
                } else {
                    lists.clear();
                    check_num = 0;

                    for (int i = 0; i < mData.size(); i++) {
                        //取消勾选
                        mData.get(i).setIs_checkbox(false);

                    }
                }
                //更新ListView视图
                commonAdapter.notifyDataSetChanged();

            }
        });
        // Despite its name, this builds the management popup menu, not the filter spinners below.
        initSpinner();
        indateSpinner = findViewById(R.id.group_detail_indate_spinner);
        indateList = new ArrayList<>();
        indateList.add("已到期");
        indateList.add("0～30天内到期");
        indateList.add("31～60天内到期");
        indateList.add("61～90天内到期");
        indateList.add("选择到期时间");

        indateAdapter = new SpinnerAdapter<>(this, android.R.layout.simple_spinner_item, indateList);
        indateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        indateSpinner.setAdapter(indateAdapter);
        // Starts on the last entry, the placeholder; the listener's switch has no case for that
        // index, so the selection triggers no request.
        indateSpinner.setSelection(indateList.size() - 1, true);
        indateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (isFromUser) {
                    return;
                }
                mPage = 1;
                // Indexes map to request codes: 0 ("已到期") sends "4", and 1 to 3 (the 30, 60 and 90
                // day ranges) send "1" to "3".
                switch (i) {
                    case 0:
                        indateData = "4";
                        get();
                        break;
                    case 1:
                        indateData = "1";
                        get();
                        break;
                    case 2:
                        indateData = "2";
                        get();
                        break;
                    case 3:
                        indateData = "3";
                        get();
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        positionSpinner = (AppCompatSpinner) findViewById(R.id.group_detail_position_spinner);
        positionList = new ArrayList<>();
        positionList.add("主任医师");
        positionList.add("副主任医师");
        positionList.add("主治医师");
        positionList.add("医师");
        positionList.add("助理医师");
        positionList.add("医师");
        positionList.add("选择职称");

        // Owner username passed by the caller; before MyTask reports the real owner, it decides
        // whether the expiry spinner is shown.
        String guo = intent.getStringExtra("owner");
        // Department mode shows the province picker, hides the title and expiry spinners and the
        // action bar, and loads the stored province before the first get() so the request carries
        // it.
        if (intent.hasExtra("ks")) {
            group_detail_sheng.setVisibility(View.VISIBLE);
            positionSpinner.setVisibility(View.GONE);
            indateSpinner.setVisibility(View.GONE);
            group_details_layout_yincang.setVisibility(View.GONE);
            titleText.setText(ks);
            initUserData();
            initJsonData();
        } else {
            // Only the group owner sees the expiry filter; MyTask checks this again against the
            // owner it receives.
            if (StringUtils.equals(UserManager.INSTANCE.getUsername(), guo)) {
                indateSpinner.setVisibility(View.VISIBLE);
            }
            group_detail_sheng.setVisibility(View.GONE);
            search_layout.setVisibility(View.VISIBLE);
            positionSpinner.setVisibility(View.VISIBLE);
            group_details_layout_yincang.setVisibility(View.VISIBLE);
        }
        group_detail_sheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickerView();
            }
        });
        positionAdapter = new SpinnerAdapter<>(this, android.R.layout.simple_spinner_item, positionList);
        positionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        positionSpinner.setAdapter(positionAdapter);
        positionSpinner.setSelection(positionList.size() - 1, true);
        positionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (isFromUser) {
                    return;
                }
                mPage = 1;
                // Indexes 0 to 5 send the codes "A" to "F"; index 6, the placeholder, clears the
                // code without reloading.
                switch (i) {
                    case 0:
                        positionData = "A";
                        get();
                        break;
                    case 1:
                        positionData = "B";
                        get();
                        break;
                    case 2:
                        positionData = "C";
                        get();
                        break;
                    case 3:
                        positionData = "D";
                        get();
                        break;
                    case 4:
                        positionData = "E";
                        get();
                        break;
                    case 5:
                        positionData = "F";
                        get();
                        break;
                    case 6:
                        positionData = "";

                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        levelSpinner = (AppCompatSpinner) findViewById(R.id.group_detail_level_spinner);
        levelList = new ArrayList<>();
        levelList.add("国家级");
        levelList.add("省级");
        levelList.add("市级");
        levelList.add("县级");
        levelList.add("乡级");
        levelList.add("社区");
        levelList.add("诊所");
        levelList.add("选择级别");

        levelAdapter = new SpinnerAdapter<>(this, android.R.layout.simple_spinner_item, levelList);
        levelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        levelSpinner.setAdapter(levelAdapter);
        levelSpinner.setSelection(levelList.size() - 1, true);
        levelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (isFromUser) {
                    return;
                }
                mPage = 1;
                // The labels map to the level codes the row adapter draws: "国家级" sends "4", "省级"
                // "3", "市级" "2", "县级" "1", then "5" to "7" for 乡级, 社区 and 诊所. The placeholder at
                // index 7 clears the code without reloading.
                switch (i) {
                    case 0:
                        levelData = "4";
                        get();
                        break;
                    case 1:
                        levelData = "3";
                        get();
                        break;
                    case 2:
                        levelData = "2";
                        get();
                        break;
                    case 3:
                        levelData = "1";
                        get();
                        break;
                    case 4:
                        levelData = "5";
                        get();
                        break;
                    case 5:
                        levelData = "6";
                        get();
                        break;
                    case 6:
                        levelData = "7";
                        get();
                        break;
                    case 7:
                        levelData = "";

                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        reset = findViewById(R.id.group_detail_reset);
        // Reset moves all three spinners back to their placeholders while isFromUser is up, so
        // those selections start no loads. It then clears every filter, reloads the stored
        // province and runs one load from page 1.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFromUser = true;
                positionSpinner.setSelection(positionList.size() - 1, true);
                levelSpinner.setSelection(levelList.size() - 1, true);
                indateSpinner.setSelection(indateList.size() - 1, true);
                levelData = "";
                positionData = "";
                keywords = "";
                levelData = "";
                indateData = "";
                mPage = 1;
                // Spinner selection callbacks arrive later through the message queue, so the flag
                // stays up for 100 ms to swallow them before it is lowered.
                Poster.postDelayed(() -> {
                    isFromUser = false;
                }, 100L);
                initUserData();
                get();
            }
        });

        get();


    }


    /**
     * Builds the row adapter over mData. convert draws one doctor row and wires its buttons; the
     * click listeners receive a row position and read the row from mData at click time.
     */
    private void initListView() {

        commonAdapter = new CommonAdapter<GroupDetailsDoctorBean>(this, mData, R.layout.act_group_details_item) {
            @Override
            public void convert(ViewHolder mViewHolder, GroupDetailsDoctorBean item, int position) {
                // The checkbox area is shown for every row while the screen is in selection mode.
                if (isCheckBox == 1) {
                    mViewHolder.setVisibility(R.id.group_details_item_layout, View.VISIBLE);
                } else {
                    mViewHolder.setVisibility(R.id.group_details_item_layout, View.GONE);

                }
                mViewHolder.setImageByUrl(R.id.group_details_item_photo, ConfigUtilsKt.absUrl(item.getHead()), GroupDetailsActivity.this);
                mViewHolder.setText(R.id.group_details_item_name, mData.get(position).getName());
                mViewHolder.setText(R.id.group_details_item_physician, mData.get(position).getPhysician());
                TextView mradius = (TextView) mViewHolder.getView(R.id.radius);
                TextView mVerify = (TextView) mViewHolder.getView(R.id.satisfaction_rate);
                mradius.setText(mData.get(position).getAmount() + "次");
                mVerify.setText(mData.get(position).getSatisfaction_rate() + "%");
                ImageView iv_isOnline = (ImageView) mViewHolder.getView(R.id.iv_isOnline);
                // A missing online value hides the icon; "1" shows the online image and any other
                // value the offline one.
                if (mData.get(position).getOnline() != null) {
                    iv_isOnline.setVisibility(View.VISIBLE);
                    if (mData.get(position).getOnline().equals("1")) {
                        iv_isOnline.setImageResource(R.drawable.online);
                    } else {
                        iv_isOnline.setImageResource(R.drawable.noline);
                    }
                } else {
                    iv_isOnline.setVisibility(View.GONE);
                }
                TextView group_details_item_level = (TextView) mViewHolder.getView(R.id.group_details_item_level);
                // Code "0" hides the level label; 1 to 7 show the same names the level filter
                // offers, and unknown codes show an empty but visible label.
                switch (mData.get(position).getLevel()) {
                    case "0":
                        mViewHolder.setText(R.id.group_details_item_level, "");
                        ((TextView) mViewHolder.getView(R.id.group_details_item_level)).setVisibility(View.GONE);
                        break;
                    case "1":
                        mViewHolder.setText(R.id.group_details_item_level, "县级");
                        group_details_item_level.setVisibility(View.VISIBLE);
                        break;
                    case "2":
                        mViewHolder.setText(R.id.group_details_item_level, "市级");
                        group_details_item_level.setVisibility(View.VISIBLE);
                        break;
                    case "3":
                        mViewHolder.setText(R.id.group_details_item_level, "省级");
                        group_details_item_level.setVisibility(View.VISIBLE);
                        break;
                    case "4":
                        mViewHolder.setText(R.id.group_details_item_level, "国家级");
                        group_details_item_level.setVisibility(View.VISIBLE);
                        break;
                    case "5":
                        mViewHolder.setText(R.id.group_details_item_level, "乡级");
                        group_details_item_level.setVisibility(View.VISIBLE);
                        break;
                    case "6":
                        mViewHolder.setText(R.id.group_details_item_level, "社区");
                        group_details_item_level.setVisibility(View.VISIBLE);
                        break;
                    case "7":
                        mViewHolder.setText(R.id.group_details_item_level, "诊所");
                        group_details_item_level.setVisibility(View.VISIBLE);
                        break;
                    default:
                        mViewHolder.setText(R.id.group_details_item_level, "");
                        group_details_item_level.setVisibility(View.VISIBLE);
                        break;
                }
                // Marks the owner's row with the administrator badge.
                boolean isGuanliyuan = mData.get(position).getUsername().equals(owner);
                if (isGuanliyuan) {
                    mViewHolder.setVisibility(R.id.guanliyuan, View.VISIBLE);
                } else {
                    mViewHolder.setVisibility(R.id.guanliyuan, View.GONE);
                }
                // The owner sees, on every other member's row in group mode, an expiry date and a
                // renew button. The expiry is addtime plus one year: an addtime in year N shows
                // year N+1 with the same month and day, and a 29 February rolls to 1 March under
                // the default lenient Calendar.
                if (StringUtils.equals(UserManager.INSTANCE.getUsername(), owner) && !isGuanliyuan && StringUtils.isEmpty(ks)) {
                    mViewHolder.setVisibility(R.id.group_details_item_indate, View.VISIBLE);
                    mViewHolder.setVisibility(R.id.group_details_item_renew, View.VISIBLE);
                    Calendar instance = Calendar.getInstance();
                    instance.setTime(DateUtils.parse(item.getAddtime(), "yyyy-MM-dd HH:mm:ss"));
                    instance.set(Calendar.YEAR, instance.get(Calendar.YEAR) + 1);
                    mViewHolder.setText(R.id.group_details_item_indate, DateUtils.format(instance.getTime(), "yyyy-MM-dd到期"));
                    // Renewal asks for confirmation first; renew() then extends this row's addtime
                    // in place.
                    mViewHolder.setOnClickListener(R.id.group_details_item_renew, position, new CommonListener() {
                        @Override
                        public void commonListener(View view, int position) {
                            GroupDetailsDoctorBean item = mData.get(position);
                            DialogUtils.alertDialog(view.getContext())
                                    .setTitle("续费")
                                    .setMessage("是否确认为 " + item.getName() + " 续费？")
                                    .setNegativeButton("取消", null)
                                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            renew(item);
                                        }
                                    }).show();
                        }
                    });
                } else {
                    mViewHolder.setVisibility(R.id.group_details_item_indate, View.GONE);
                    mViewHolder.setVisibility(R.id.group_details_item_renew, View.GONE);
                }
                mViewHolder.setText(R.id.group_details_item_hospital, mData.get(position).getHospital());
                mViewHolder.setText(R.id.group_details_item_department, mData.get(position).getDepartment());
                mViewHolder.setText(R.id.group_details_item_sex, mData.get(position).getSex());
                mViewHolder.setText(R.id.group_details_item_age, mData.get(position).getAge());
                mViewHolder.setText(R.id.group_details_item_bgood, "擅长：" + mData.get(position).getBgood());
                if (mData.get(position).is_select()) {
                    mViewHolder.setVisibility(R.id.group_details_item_whether_to_show, View.VISIBLE);
                } else {
                    mViewHolder.setVisibility(R.id.group_details_item_whether_to_show, View.GONE);
                }
                // The user's own row never gets a checkbox, so the user cannot select themselves.
                if (username.equals(mData.get(position).getUsername())) {
                    mViewHolder.setVisibility(R.id.group_details_item_checkbox, View.GONE);
                } else {
                    mViewHolder.setVisibility(R.id.group_details_item_checkbox, View.VISIBLE);

                }
                mViewHolder.setChecked(R.id.group_details_item_checkbox, mData.get(position).is_checkbox());
                // A tap on the row body: on the user's own row it shows a toast; in selection mode
                // it toggles the row's check and its entry in lists; otherwise it opens a
                // one-to-one chat keyed by the member's username.
                mViewHolder.setOnClickListener(R.id.group_details_item_is_select, position, new CommonListener() {
                    @Override
                    public void commonListener(View view, int position) {
                        if (username.equals(mData.get(position).getUsername())) {
                            ToastUtils.showShortToast(GroupDetailsActivity.this, "不能对自己操作");
                        } else {
                            if (is_sb.equals("2")) {
                                if (mData.get(position).is_checkbox()) {
                                    check_num--;

                                    mData.get(position).setIs_checkbox(false);
                                    lists.remove(mData.get(position).getUsername());
                                } else {
                                    check_num++;
                                    mData.get(position).setIs_checkbox(true);
                                    lists.add(mData.get(position).getUsername());
                                }
                                commonAdapter.notifyDataSetChanged();
                            } else {
                                HxChatActivity.launch(GroupDetailsActivity.this,mData.get(position).getUsername(),1);
                            }
                        }
                    }
                });
                // The checkbox keeps check_num, the row flag and lists in step; unchecking removes
                // the username from lists, and checking appends it.
                mViewHolder.setOnClickListener(R.id.group_details_item_checkbox, position, new CommonListener() {
                    @Override
                    public void commonListener(View view, int position) {
                        if (mData.get(position).is_checkbox()) {
                            check_num--;
                            mData.get(position).setIs_checkbox(false);
                            lists.remove(mData.get(position).getUsername());

                        } else {
                            check_num++;
                            mData.get(position).setIs_checkbox(true);
                            lists.add(mData.get(position).getUsername());
                        }
                        commonAdapter.notifyDataSetChanged();
                        Log.e("check_num", "==" + check_num);
                        Log.e("mData.size()", "==" + mData.size());
                        for (int i = 0; i < mData.size(); i++) {
                            Log.e("isCheck", "==" + mData.get(i).is_checkbox());
                        }
                    }
                });
                // The chat here uses the member's chat account; an empty account shows a toast
                // instead of opening the chat.
                mViewHolder.setOnClickListener(R.id.group_details_item_technical_cooperation, position, new CommonListener() {
                    @Override
                    public void commonListener(View view, int position) {
                        String hx = mData.get(position).getHx_account();
                        if (TextUtils.isEmpty(hx)) {
                            ToastUtils.showLongToast(GroupDetailsActivity.this, getString(R.string.no_hx_acc));
                        }else {
                            HxChatActivity.launch(GroupDetailsActivity.this,hx,1);
                        }

                    }
                });

                // An empty phone shows a toast; otherwise initDialog offers to dial the number.
                mViewHolder.setOnClickListener(R.id.group_details_item_phone, position, new CommonListener() {
                    @Override
                    public void commonListener(View view, int position) {
                        String phone = mData.get(position).getPhone();
                        if (StringUtil.isEmpty(phone)) {
                            ToastUtils.showShortToast(mContext, "没有该专家的联系方式！");
                        } else {
                            initDialog(phone);
                        }

                    }
                });
                mViewHolder.setOnClickListener(R.id.group_details_item_wechat, position, new CommonListener() {
                    @Override
                    public void commonListener(View view, int position) {
                        mData.get(position).getWechat();
                    }
                });
            }
        };
        mListView.setAdapter(commonAdapter);


    }

    /**
     * Confirmation dialog for exitGroup; the right button sends the request with the given type,
     * "delete" for member removal or "out" for leaving the group.
     */
    private void initDialogs(String type, String content) {
        final CommonDialog dialog = new CommonDialog(this, R.style.dialog);
        dialog.setContent(content);
        dialog.setRightBtnText("确定");
        dialog.setLeftBtnText("取消");
        dialog.setListener(new CommonDialog.DialogClickListener() {
            @Override
            public void onLeftBtnClick(Dialog dailog) {
                dailog.dismiss();
            }

            @Override
            public void onRightBtnClick(Dialog dailog) {
                exitGroup(type);

            }
        });
        dialog.show();
    }

    /**
     * Clears all checks but keeps selection mode on (checkboxes shown, taps toggle rows,
     * select-all bar visible), so more members can be deleted right away.
     */
    private void cancelclear() {
        check_num = 0;
        lists.clear();
        isCheckBox = 1;
        is_sb = "2";

        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).setIs_checkbox(false);
            mData.get(i).setIs_select(false);
        }
        commonAdapter.notifyDataSetChanged();
        group_select_all_checkbox.setChecked(false);
        group_select_all_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves selection mode: clears checks and select marks, hides the checkboxes and the
     * select-all bar, and makes taps open chats again.
     */
    private void clear() {
        check_num = 0;
        lists.clear();
        isCheckBox = 0;
        is_sb = "1";

        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).setIs_checkbox(false);
            mData.get(i).setIs_select(false);
        }
        commonAdapter.notifyDataSetChanged();
        group_select_all_checkbox.setChecked(false);
        group_select_all_layout.setVisibility(View.GONE);
    }


    /**
     * The lint suppression covers setForceIgnoreOutsideTouch, a restricted support-library method.
     * Menu entries 0, 3 and 4 start screens with request code 101, whose result 102 reloads the
     * list in onActivityResult.
     */
    @SuppressLint("RestrictedApi")
    private void initSpinner() {
        commonAdapter1 = new CommonAdapter<String>(this, mDatas, R.layout.list_popupwindow) {
            @Override
            public void convert(ViewHolder mViewHolder, String mData, int position) {
                mViewHolder.setText(R.id.made, mData);
            }
        };
        mPopup = new ListPopupWindow(this);
        mPopup.setPromptPosition(ListPopupWindow.POSITION_PROMPT_BELOW);
        mPopup.setForceIgnoreOutsideTouch(false);
        mPopup.setModal(true);
        mPopup.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.heise_bg));
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopup.dismiss();
            }
        });
        mPopup.setAdapter(commonAdapter1);
        mPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPopup.dismiss();
                // The switch index is the position in mDatas, so leixing's order decides which
                // action each label runs.
                switch (position) {
                    case 0:
                        intent = new Intent(GroupDetailsActivity.this, AddFriendsActivity.class);
                        intent.putExtra("group_id", group_id);
                        startActivityForResult(intent, 101);
                        break;
                    case 1:
                        Bundle bundle = new Bundle();
                        bundle.putString("group_type", group_type);
                        bundle.putString("group_name", group_name);
                        gotoActivity(bundle, NewFriendsMsgActivity.class);
                        break;
                    case 2:
                        status = 1;
                        is_sb = "2";
                        // One row or fewer means the owner is alone, so there is no one to delete
                        // and selection mode is not entered.
                        if (mData.size() <= 1) {
                            ToastUtils.showShortToast(GroupDetailsActivity.this, "暂无其他会员");
                            return;
                        }
                        type = "2";
                        isCheckBox = 1;
                        group_details_layout_yincang.setVisibility(View.GONE);
                        group_select_all_layout.setVisibility(View.VISIBLE);
                        commonAdapter.notifyDataSetChanged();
                        break;
                    case 3:
                        intent = new Intent(GroupDetailsActivity.this, ModifyGroupInformationActivity.class);
                        intent.putExtra("group_id", group_id);
                        intent.putExtra("group_head", group_head);
                        intent.putExtra("group_name", group_name);
                        intent.putExtra("group_presentation", description);
                        intent.putExtra("type", group_type + "");
                        startActivityForResult(intent, 101);
                        break;
                    case 4:
                        intent = new Intent(GroupDetailsActivity.this, ManagementHandoverActivity.class);
                        intent.putExtra("group_id", group_id);
                        intent.putExtra("owner", owner);
                        startActivityForResult(intent, 101);
                        break;
                    case 5:
                        intent = new Intent(GroupDetailsActivity.this, ViewMemberStatisticsActivity.class);
                        intent.putExtra("group_id", group_id);

                        startActivity(intent);
                }
            }
        });
    }

    /**
     * Department search: posts "search_z_member" with the department, keywords, title, level,
     * province and page, then adds each entry of the "dataList" array to mData. Page 1 clears the
     * list first, and any previous loader is cancelled so only this request shows its progress
     * dialog.
     */
    @SuppressLint("StaticFieldLeak")
    private void getMember() {
        if (mPage == 1) {
            mData.clear();
            commonAdapter.notifyDataSetChanged();
        }
        if (mTask != null) {
            mTask.cancel(true);
        }
        mTask = new AsyncTask() {
            @Override
            protected void onPreExecute() {
                // Any dialog still showing from an earlier request is closed before the new one is
                // shown, so only one stays on screen.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = new DialogProgress(GroupDetailsActivity.this);
                progressDialog.show();
                Log.i(TAG, "onPreExecute() called");
            }

            @Override
            protected Object doInBackground(Object[] objects) {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("action", "search_z_member"));
                params.add(new BasicNameValuePair("ks", ks));
                params.add(new BasicNameValuePair("keywords", keywords));
                params.add(new BasicNameValuePair("position", positionData));
                params.add(new BasicNameValuePair("level", levelData));
                params.add(new BasicNameValuePair("sheng", sheng));
                params.add(new BasicNameValuePair("page", mPage + ""));
                params.add(new BasicNameValuePair("pagesize", mPageSize + ""));


                MyHttpClient myHttpClient = new MyHttpClient();
                String response2 = myHttpClient.posts(params, "http://www.clinic-portal.example/api/Query.php?", GroupDetailsActivity.this);
                Log.d(TAG, "doInBackground 0000 : " + response2);
                try {
                    JSONObject jsonObject1 = new JSONObject(response2);
                    // A missing key makes getString throw, which ends the loop; rows parsed before
                    // that stay in mData.
                    JSONArray list = jsonObject1.getJSONArray("dataList");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject jsonObject = list.getJSONObject(i);
                        String id = jsonObject.getString("id");
                        String username = jsonObject.getString("username");
                        String head = jsonObject.getString("head");
                        String realname = jsonObject.getString("realname");
                        String zcname = jsonObject.getString("position_level_name");
                        String dwname = jsonObject.getString("dwname");
                        String ks = jsonObject.getString("ks");
                        String sex = jsonObject.getString("sex");
                        String birth = jsonObject.getString("birth");
                        // An empty birth date gives an empty age instead of calling
                        // TimeUtils.getAge.
                        String age = StringUtil.isEmpty(birth) ? "" : TimeUtils.getAge(birth);
                        System.out.println("test runned 6");
                        String sc = jsonObject.getString("sc");
                        String hx = jsonObject.getString("hx_account");
                        String phone = jsonObject.getString("mobile");
                        String weChat = jsonObject.getString("weixin");
                        String level = jsonObject.getString("level");
                        String online = jsonObject.getString("online");
                        String amount = jsonObject.getString("count");
                        String satisfaction_rate = jsonObject.getString("rate");
                        GroupDetailsDoctorBean item = new GroupDetailsDoctorBean(id, head, realname, zcname, dwname,
                                ks, sex, age, sc, phone, weChat, hx, username, level);
                        item.setOnline(online);
                        item.setAmount(amount);
                        item.setSatisfaction_rate(satisfaction_rate);
                        mData.add(item);
                        // The user's username is refreshed from the database on each row, so the
                        // row code can compare rows with it once the list redraws.
                        userBean = DbOperator.getInstance().selectUserInfo();
                        GroupDetailsActivity.this.username = userBean.getUsername();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                commonAdapter.notifyDataSetChanged();
            }
        };
        // The StringBuilder argument is never read by this task; the URL is fixed inside
        // doInBackground.
        mTask.execute(new StringBuilder());
    }

    /**
     * Chooses the loader: the department search when ks is set, otherwise the group detail. Only
     * the group branch clears page 1 here and checks the network first; getMember does its own
     * clearing.
     */
    private void get() {
        if (ks != null) {
            getMember();
        } else {
            if (mPage == 1) {
                mData.clear();
                commonAdapter.notifyDataSetChanged();
            }

            NetWorkReceiverUtils netWorkReceiverUtils = NetWorkReceiverUtils.getInstance();
            if (netWorkReceiverUtils.getNetwork()) {
                // 有网络
            } else {
                ToastUtils.showLongToast(this, "请连接网络!");
                return;
            }
            // Cancelling the old MyTask keeps a slower, older page from being appended after the
            // new one.
            if (mTask != null) {
                mTask.cancel(true);
            }
            mTask = new MyTask();
            StringBuilder url = new StringBuilder();
            url.append("http://www.clinic-portal.example/api/Query.php?");
            mTask.execute(url);

        }

    }

    /**
     * Dial dialog for a member's phone: with CALL_PHONE granted it places the call at once;
     * otherwise it only requests the permission (request code 1) and does not dial.
     */
    private void initDialog(String phone) {
        final CommonDialogssss dialog = new CommonDialogssss(this, R.style.dialog);
        dialog.setContent(phone);
        dialog.setRightBtnText("拨打");
        dialog.setLeftBtnText("取消");
        dialog.setListener(new CommonDialogssss.DialogClickListener() {
            @Override
            public void onLeftBtnClick(Dialog dailog) {
                dailog.dismiss();
            }

            @Override
            public void onRightBtnClick(Dialog dailog) {
                if (ContextCompat.checkSelfPermission(GroupDetailsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(GroupDetailsActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + phone));
                    startActivity(intent);
                }
            }
        });

        dialog.show();
    }

    /**
     * Sends a "group_kicking" request on a worker thread with a JSON "data" field holding
     * username, group_id and type. For "delete" the username is selectedUsernames, for example
     * "a,b"; for any other type it is the user's own name. The field order inside the JSON is not
     * fixed, because the map is a HashMap.
     */
    private void exitGroup(final String type) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new DialogProgress(GroupDetailsActivity.this);
        progressDialog.show();
        StringBuilder url = new StringBuilder();

        url.append("http://www.clinic-portal.example/api/Submit.php?");
        // Without a network the dialog is closed and nothing is sent.
        NetWorkReceiverUtils netWorkReceiverUtils = NetWorkReceiverUtils.getInstance();
        if (netWorkReceiverUtils.getNetwork()) {
            // 有网络
        } else {
            ToastUtils.showLongToast(this, "请连接网络!");
            progressDialog.dismiss();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("action", "group_kicking"));
                Map<String, String> map = new HashMap<>();
                map.put("username", "delete".equals(type) ? selectedUsernames : username);
                map.put("group_id", group_id);
                map.put("type", type);
                Gson gson = new Gson();
                String data = gson.toJson(map);
                params.add(new BasicNameValuePair("data", data));
                MyHttpClient myHttpClient = new MyHttpClient();
                String response2 = myHttpClient.posts(params, url.toString(), GroupDetailsActivity.this);
                Log.e("response==", "==" + response2);
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response2);
                    final String code = jsonObject.getString("status");
                    final String message = jsonObject.getString("msg");
                    LogUtils.e("code===" + code + ",message===" + message);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only status "1" changes the screen; any other status does nothing
                            // visible. After leaving (shan "2") the caller gets result 2; after
                            // deleting, selection mode stays on and the list reloads.
                            if (code.equals("1")) {
                                ToastUtils.showLongToast(GroupDetailsActivity.this, "删除成功");
                                if (shan.equals("2")) {
                                    setResult(2);
                                    finish();
                                } else {
                                    cancelclear();
                                    group_details_layout_yincang.setVisibility(View.GONE);
                                    get();
                                }
                            }

                        }
                    });
                } catch (JSONException e) {
                    Log.e("11111===", e.toString());
                    // An unparseable response is reported on the UI thread, because toasts must be
                    // shown from there.
                    runOnUiThread(() -> ToastUtils.showLongToast(GroupDetailsActivity.this, "操作失败，请重试"));
                }
            }
        }).start();

    }

    /**
     * Main-thread handler for MyTask's follow-up work: 3 loads the group portrait, 4 enters
     * selection mode when the caller asked for it, 5 renames the chat group for member deletion, 6
     * renames it with type_titleName and the count, and 7 reloads the group from the chat server.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Glide is only started when the message runs on the main thread; otherwise the
            // portrait is left unchanged.
            if (msg.what == 3) {
                //判断是否在主线程
                boolean onMainThread = Util.isOnMainThread();
                if (onMainThread) {
                    Glide.with(mContext).load("http://www.clinic-portal.example/" + group_head).error(R.drawable.user_photo_placeholder).into(group_portrait);
                }

            } else if (msg.what == 4) {

                if ("2".equals(selectMode)) {
                    is_sb = "2";
                    type = "2";
                    isCheckBox = 1;
                    group_select_all_layout.setVisibility(View.VISIBLE);
                    group_details_layout_yincang.setVisibility(View.GONE);

                    commonAdapter.notifyDataSetChanged();
                }

            } else if (msg.what == 5) {
                if ("2".equals(sc_status)) {
                    try {
                        EMClient.getInstance().groupManager().changeGroupName(group_id, "删除成员");

                    } catch (HyphenateException e) {
                        e.printStackTrace();

                    }
                    mTvForTitle.setText("删除会员");
                }

            } else if (msg.what == 6) {
                try {
                    EMClient.getInstance().groupManager().changeGroupName(group_id, type_titleName + "(" + affiliations_count + ")");

                } catch (HyphenateException e) {
                    e.printStackTrace();

                }
                Log.e("环信标题666", type_titleName + "(" + affiliations_count + ")");
                mTvForTitle.setText(type_titleName + "(" + affiliations_count + ")");
            } else if (msg.what == 7) {

                try {
                    group = EMClient.getInstance().groupManager().getGroupFromServer(group_id);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                Log.e("环信标题", group.getGroupName());
                mTvForTitle.setText(group.getGroupName() + "(" + affiliations_count + ")");
            }

        }
    };

    @Override
    public void onBackPressed() {
        // Result 1 tells the caller the page was closed normally, the same code the top-left back
        // button sends.
        setResult(1);
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only screens started from the menu (request 101) that return 102 lead to a reload; the
        // list restarts outside selection mode.
        if (requestCode == 101 && resultCode == 102) {
            clear();
            get();

        }
    }


    /**
     * Group detail loader: posts "group_detail" with the group and filter fields, updates the
     * header fields, the chat group name and the owner-only controls, and returns the page's
     * member rows for onPostExecute to append. failed records a parse or network error so
     * onPostExecute can say so.
     */
    private class MyTask extends AsyncTask<StringBuilder, Integer, List<GroupDetailsDoctorBean>> {
        private boolean failed;


        @Override
        protected void onProgressUpdate(Integer... values) {
            Log.i(TAG, "onProgressUpdate(Progress... progresses) called");
        }

        @Override
        protected void onCancelled(List<GroupDetailsDoctorBean> doctorBeans) {
            super.onCancelled(doctorBeans);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = new DialogProgress(GroupDetailsActivity.this);
            progressDialog.show();
            Log.i(TAG, "onPreExecute() called");
        }

        /**
         * Builds the form from the shared filter fields as they stand when the background thread
         * runs; indateData goes out under the name "type".
         */
        @Override
        protected List<GroupDetailsDoctorBean> doInBackground(StringBuilder... params) {
            StringBuilder url = params[0];
            List<NameValuePair> mParams = new ArrayList<>();
            mParams.add(new BasicNameValuePair("action", "group_detail"));
            mParams.add(new BasicNameValuePair("group_id", group_id));
            mParams.add(new BasicNameValuePair("keywords", keywords));
            mParams.add(new BasicNameValuePair("position", positionData));
            mParams.add(new BasicNameValuePair("level", levelData));
            mParams.add(new BasicNameValuePair("type", indateData));
            mParams.add(new BasicNameValuePair("page", mPage + ""));
            mParams.add(new BasicNameValuePair("pagesize", "10"));
            Log.e("group_detail", "keywords is " + keywords + "  position is " + positionData
                    + "  level is " + levelData + "  indate is " + indateData);
            MyHttpClient myHttpClient = new MyHttpClient();
            String response = myHttpClient.posts(mParams, url.toString(), GroupDetailsActivity.this);
            Log.e("response", "==" + response);
            Log.e("url", "==" + params.toString());
            Log.e("response", "group detail response is " + response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                jsonObject.getString("status");
                jsonObject.getString("msg");
                // The response's dataList is an object whose group_detail holds the header, while
                // group_user, which may be absent, holds the member rows.
                JSONObject dataList = jsonObject.getJSONObject("dataList");
                JSONObject groupDetailIn = dataList.getJSONObject("group_detail");
                JSONArray group_user = dataList.optJSONArray("group_user");
                System.out.println("user list is " + group_user);
                owner = groupDetailIn.getString("owner");
                group_head = groupDetailIn.getString("pic");
                group_name = groupDetailIn.getString("groupname");
                // Counts this response's group_user entries; with no array the count is "0", so
                // three returned members give "(3)" after the name.
                affiliations_count = group_user == null ? 0 + "" : (group_user.length() + "");
                description = groupDetailIn.getString("description");
                String is_self = "0";
                // The owner controls are shown when the stored login account equals the group
                // owner.
                if ((account_txt).equals(groupDetailIn.getString("owner"))) {
                    is_self = "1";
                }
                userBean = DbOperator.getInstance().selectUserInfo();
                username = userBean.getUsername();
                group_type = groupDetailIn.getString("cate_id");
                System.out.println("test runned 1");
                final String finalIs_self = is_self;
                try {
                    System.out.println("group id is " + group_id + " group name is "
                            + group_name + "count is " + affiliations_count);
                    // Also renames the group in the chat SDK to "name(count)", so the chat list
                    // shows the same title; a failure is only printed.
                    EMClient.getInstance().groupManager().changeGroupName(group_id, group_name + "(" + affiliations_count + ")");
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }

                // UI work runs on the main thread: the title, optional renames through the
                // handler, the description, the portrait and the choice between owner tools and
                // the exit button.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("Type的值：", "为" + status);
                        mTvForTitle.setText(group_name + "(" + affiliations_count + ")");
                        if (sc_status.equals("2")) {
                            handler.sendEmptyMessage(5);
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // 获取到群组的详细信息
                                    EMGroup grop11 = EMClient.getInstance().groupManager().getGroupFromServer(group_id);
                                    Log.e("环信获取的名称888", grop11.getGroupName());
                                } catch (HyphenateException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }).start();
                        if (title_status == 1) {

                            handler.sendEmptyMessage(6);
                        }

                        group_presentation.setText(description);
                        if (!StringUtil.isEmpty(group_head)) {
                            handler.sendEmptyMessage(3);
                        }
                        if (finalIs_self.equals("1")) {
                            group_details_layout.setVisibility(View.VISIBLE);
                            group_statistics_exit_layout.setVisibility(View.GONE);
                            group_administration.setVisibility(View.VISIBLE);
                        } else {
                            group_details_layout.setVisibility(View.GONE);
                            group_statistics_exit_layout.setVisibility(View.VISIBLE);
                            group_administration.setVisibility(View.GONE);

                        }
                    }
                });
                System.out.println("test runned 2");
                // With no member rows the task returns null, and onPostExecute then shows "暂无数据"
                // if mData is still empty.
                if (!StringUtil.isJSONArrayNotEmpty(group_user)) {
                    return null;
                }

                Log.e("group_detail", "group_detail user size is " + group_user.length());
                Log.e("group_detail", "user info is " + group_user.getJSONObject(0));

                List<GroupDetailsDoctorBean> items = new ArrayList<>();
                for (int i = 0; i < group_user.length(); i++) {
                    JSONObject item = group_user.getJSONObject(i);
                    String id = item.getString("id");
                    String un = item.getString("username");
                    // While an expiry filter is active the owner's own row is left out, because
                    // only non-owner rows carry an expiry date.
                    if (StringUtils.equals(un, owner) && StringUtils.isNotEmpty(indateData)) {
                        continue;
                    }
                    String head = item.getString("head");
                    String realname = item.getString("realname");
                    String zcname = item.getString("position_level_name");
                    String dwname = item.getString("dwname");
                    String ks = item.getString("ks");
                    String sex = item.getString("sex");
                    String birth = item.getString("birth");
                    String age = StringUtil.isEmpty(birth) ? "" : TimeUtils.getAge(birth);
                    System.out.println("test runned 6");
                    String sc = item.getString("sc");
                    String hx = item.getString("hx_account");
                    String phone = item.getString("mobile");
                    String weChat = item.getString("weixin");
                    String level = item.getString("level");
                    String online = item.getString("online");
                    String amount = item.getString("count");
                    String satisfaction_rate = item.getString("rate");
                    // addtime is optional; a missing value becomes an empty string instead of an
                    // exception.
                    String addtime = item.optString("addtime");
                    GroupDetailsDoctorBean item1 = new GroupDetailsDoctorBean(id, head, realname, zcname, dwname,
                            ks, sex, age, sc, phone, weChat, hx, un, level);
                    item1.setOnline(online);
                    item1.setAmount(amount);
                    item1.setSatisfaction_rate(satisfaction_rate);
                    item1.setAddtime(addtime);
                    items.add(item1);
                }
                System.out.println("test runned size is " + items.size());
                return items;
            } catch (Exception e) {
                failed = true;
                Log.e(TAG, "group detail load failed", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<GroupDetailsDoctorBean> result) {

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Rows are appended, not replaced; page 1 was already emptied by get() before the task
            // started.
            if (result != null) {
                mData.addAll(result);
            }
            if (mData != null && mData.size() > 0) {
                handler.sendEmptyMessage(1);
                commonAdapter.notifyDataSetChanged();
                if (failed) {
                    ToastUtils.showLongToast(GroupDetailsActivity.this, "加载失败，请重试");
                }
            } else {
                ToastUtils.showLongToast(GroupDetailsActivity.this, failed ? "加载失败，请重试" : "暂无数据");
                handler.sendEmptyMessage(1);
            }
            // Selection mode for "ha" = "2" is entered again after each load, so reloaded rows get
            // checkboxes.
            if ("2".equals(selectMode)) {
                handler.sendEmptyMessage(4);
            }
            // The expiry filter stays visible only for the owner in group mode, now checked
            // against the owner from the response.
            if (StringUtils.equals(UserManager.INSTANCE.getUsername(), owner)) {
                if (StringUtils.isEmpty(ks)){
                    indateSpinner.setVisibility(View.VISIBLE);
                }
            } else {
                indateSpinner.setVisibility(View.GONE);
            }
            Log.i(TAG, "onPostExecute(Result result) called");
        }

        @Override
        protected void onCancelled() {
            Log.i(TAG, "onCancelled() called");
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * One handler for the fixed buttons, matched by view identity.
     */
    private class Click implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == mImgvForLeft) {

                // Leaving through the top-left button drops selection state and returns result 1,
                // as the system back key does.
                clear();
                setResult(1);
                finish();


            } else if (v == group_batch_sending_consultation_sheet) {
                is_sb = "2";
                // One row or fewer means only the user is listed, so there is no one to send a
                // consultation to.
                if (mData.size() <= 1) {
                    ToastUtils.showShortToast(GroupDetailsActivity.this, "暂无其他专家");
                    return;
                }
                type = "1";
                isCheckBox = 1;
                lists.clear();
                group_select_all_checkbox.setChecked(false);
                group_select_all_layout.setVisibility(View.VISIBLE);
                for (int i = 0; i < mData.size(); i++) {
                    mData.get(i).setIs_select(false);
                }
                commonAdapter.notifyDataSetChanged();
                group_details_layout_yincang.setVisibility(View.GONE);
            } else if (v == group_enter_group_chat) {
                clear();
                if (StringUtil.isEmpty(group_id)) {
                    ToastUtils.showShortToast(GroupDetailsActivity.this, "群账户没有获取到，请刷新");
                } else {
                    HxChatActivity.launch(GroupDetailsActivity.this,group_id,2);
                }

            } else if (v == group_statistics_evaluate) {
                clear();
                intent = new Intent(GroupDetailsActivity.this, StatisticsEvaluateActivity.class);
                intent.putExtra("user_id", userBean.getId() + "");
                intent.putExtra("group_id", group_id);

                startActivity(intent);
            } else if (v == group_administration) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // No menu entries means nothing to show, so the popup is not opened.
                if (mDatas.size() == 0) {
                    return;
                }
                clear();
                mPopup.setAnchorView(group_details_layout);
                mPopup.show();
            } else if (v == group_select_all_cancel) {
                // In "ha" = "2" mode cancel only unchecks the rows and selection mode stays;
                // otherwise it fully leaves selection mode and shows the action bar again.
                if (selectMode.equals("2")) {
                    lists.clear();
                    for (int i = 0; i < mData.size(); i++) {
                        //取消勾选
                        mData.get(i).setIs_checkbox(false);

                    }
                    commonAdapter.notifyDataSetChanged();


                } else {
                    cancelclear();
                    group_select_all_layout.setVisibility(View.GONE);
                    group_details_layout_yincang.setVisibility(View.VISIBLE);

                    clear();
                }

            } else if (v == group_select_all_determine) {
                check_num = 0;

                // Confirming with nothing checked only shows a toast.
                if (lists.size() == 0) {
                    ToastUtils.showShortToast(GroupDetailsActivity.this, "请选择专家");
                    return;
                }
                if (type.equals("1")) {

                    for (int i = 0; i < lists.size(); i++) {
                        Log.e("==", "==" + lists.get(i));
                    }
                    intent = new Intent(GroupDetailsActivity.this, AddConsultation.class);
                    intent.putExtra("group_id", group_id);
                    intent.putExtra("clickable", "0");
                    intent.putStringArrayListExtra("list", lists);
                    startActivity(intent);
                } else {
                    // Joins the usernames with commas and drops the trailing one: ["a", "b"] gives
                    // "a,b," and then "a,b"; lists is known to be non-empty here, so the substring
                    // is never negative.
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < lists.size(); i++) {
                        sb.append(lists.get(i) + ",");
                    }
                    shan = "1";
                    String str = sb.toString();
                    selectedUsernames = str.substring(0, str.length() - 1);
                    Log.e("username", "==" + selectedUsernames);
                    initDialogs("delete", "您确定要删除选中会员吗？");


                }
            } else if (v == group_statistics_exit) {
                // Leaving the group reuses the kick request with type "out" and the user's own
                // name; shan "2" makes success close the page.
                shan = "2";
                initDialogs("out", "您确定要退出该群吗？");

            } else if (v == group_details_search) {

                // Takes the search box text and reloads; mPage is left as it is, so a search made
                // after load-more starts from the current page.
                keywords = group_search_context.getText().toString();
                get();

            }
        }
    }

    /**
     * Opens a one-level province picker positioned on the current province; if no province text
     * matches sheng, it opens on the first entry. Picking a province stores it, shows it and
     * reloads from page 1.
     */
    private void showPickerView() {// 弹出选择器
        int mmm = 0;
        // No break, so the last entry whose text equals sheng decides the starting index.
        for (int i = 0; i < options1Items.size(); i++) {
            if (options1Items.get(i).getPickerViewText().equals(sheng)) {
                mmm = i;
            }
        }
        int mm = 0;
        for (int i = 0; i < options2Items.get(mmm).size(); i++) {
            if (options2Items.get(mmm).get(i).equals(shi)) {
                mm = i;
            }
        }

        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText() + "-"
                        + options2Items.get(options1).get(option2);


                sheng = options1Items.get(options1).getPickerViewText();
                shi = options2Items.get(options1).get(option2);

                group_detail_sheng.setText(sheng);
                mPage = 1;
                get();
            }
        })
                .setTitleText("")
                .setDividerColor(Color.WHITE)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(22)
                .setOutSideCancelable(false)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setSelectOptions(mmm)
                .build();


        pvOptions.setPicker(options1Items);//一级选择器
        pvOptions.show();
    }

    /**
     * Provinces in the order of the province data; options2Items holds, at the same index, that
     * province's city names.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();

    /**
     * Reads the saved profile JSON under "myInfo" and takes the first user's province as the
     * search province; it expects that stored value to contain at least one user.
     */
    private void initUserData() {
        String userInfo = SpUtils.getStringParam(this, "myInfo", "");
        List<UserBean> dataList = new Gson().fromJson(userInfo, UserListBean.class).getDataList();
        sheng = dataList.get(0).getSheng();
        group_detail_sheng.setText(sheng);
    }

    /**
     * Fills options1Items from the province data, then adds one city-name list per province to
     * options2Items in the same order, so both lists share indexes.
     */
    private void initJsonData() {
        //解析数据
        ArrayList<JsonBean> jsonBean = parseData(JsonFileReader.getJson(this, "province_data.json"));//用Gson 转成实体

        options1Items = jsonBean;

        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String cityName = jsonBean.get(i).getCityList().get(c).getName();
                cityList.add(cityName);//添加城市
                ArrayList<String> city_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，添加空字符串
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    city_AreaList.add("");
                } else {

                    for (int d = 0; d < jsonBean.get(i).getCityList().get(c).getArea().size(); d++) {//该城市对应地区所有数据
                        String AreaName = jsonBean.get(i).getCityList().get(c).getArea().get(d);

                        city_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                province_AreaList.add(city_AreaList);//添加该省所有地区数据
            }

            // 添加城市数据
            options2Items.add(cityList);
        }
    }

    /**
     * Parses a JSON array of provinces one element at a time with Gson; on the first error it
     * stops and returns the entries parsed so far, which is an empty list for unreadable input.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    /**
     * Sends a "pay_fee" request with the member id. On a positive response it moves the item's
     * addtime one year later in place, so a redraw shows an expiry one year past the old one; a
     * negative response becomes a MineException carrying the server message, and either way the
     * user gets a toast.
     */
    public void renew(GroupDetailsDoctorBean item) {
        OkFaker.newPost().addFormParameter("action", "pay_fee")
                .addFormParameter("data", new OkFaker.Parameters()
                        .add("id", item.getId()).toString())
                .mapResponse(new OkFunction<Response, OkSource<GroupDetailsDoctorBean>>() {
                    @Override
                    public OkSource<GroupDetailsDoctorBean> apply(@NonNull Response response) throws Exception {
                        OldRawResponse resp = OldRawResponse.from(response);
                        if (resp.isOk()) {
                            Calendar instance = Calendar.getInstance();
                            instance.setTime(DateUtils.parse(item.getAddtime(), "yyyy-MM-dd HH:mm:ss"));
                            instance.set(Calendar.YEAR, instance.get(Calendar.YEAR) + 1);
                            item.setAddtime(DateUtils.format(instance.getTime(), "yyyy-MM-dd HH:mm:ss"));
                            return OkSource.just(item);
                        } else {
                            return OkSource.error(new MineException(resp.getMsg()));
                        }
                    }
                }).enqueue(new OkCallback<GroupDetailsDoctorBean>() {
            @Override
            public void onSuccess(@NonNull GroupDetailsDoctorBean group) {
                Toaster.toast(GroupDetailsActivity.this, "续费成功");
                commonAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable error) {
                Toaster.toast(GroupDetailsActivity.this, "续费失败，请重试");
            }
        });
    }
}
