/*
 * Shows one chat group's header and member list, and lets the owner manage members while other
 * members can leave. onCreate reads the group id and mode flags from the Intent. get() then runs
 * MyTask, which fetches the group detail, fills the header on the UI thread and splits the member
 * accounts into two quoted lists. It passes each list to its own background member fetch, and each
 * fetch appends parsed beans to mData. Shared flags (isCheckBox, is_sb, ha, shan, check_num,
 * lists) switch the list between chat mode and a multi-select deletion mode. Deletion and leaving
 * both go through initDialogs and exitGroup. mLoadGen lets a fresh load drop member results from
 * an older one.
 */
package com.elrivia.ui.group;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.elrivia.adapter.CommonAdapter;
import com.elrivia.base.DoctorUser;
import com.elrivia.bean.GroupDetailsDoctorBean;
import com.elrivia.bean.UserBean;
import com.elrivia.database.DbOperator;
import com.elrivia.holder.ViewHolder;
import com.elrivia.ui.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.ui.account.CommonDialog;
import com.elrivia.ui.consulting.im.view.HxChatActivity;
import com.elrivia.ui.consulting.im.view.NewFriendsMsgActivity;
import com.elrivia.utils.CommonListener;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.TimeUtils;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.logutils.LogUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.storage.SharePreferenceUtil;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.SimpleTextWatcher;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：群组详情
 */
public class GroupDetailsActivityTWO extends BaseActivity {
    /**
     * Only read in this class, so every get() call takes its page-one branch, which empties the
     * list and advances mLoadGen.
     */
    private int mPage = 1;
    private int mPageSize = 10;
    private ListView mListView;
    private CommonAdapter<GroupDetailsDoctorBean> commonAdapter;
    private ListPopupWindow mPopup;

    private CommonAdapter<String> commonAdapter1;

    private Context mContext;

    private List<GroupDetailsDoctorBean> mData;
    private List<String> mDatas;

    // 文本，关键词搜索
    private EditText group_search_context;
    /**
     * Sent as the keywords parameter of the group_detail request in MyTask; the search box filters
     * the already loaded list in memory instead.
     */
    private String keywords;

    // 布局
    private LinearLayout group_details_layout_yincang;
    private LinearLayout group_select_all_layout;
    private TextView group_select_all_cancel;
    private TextView group_select_all_determine;
    private LinearLayout group_statistics_exit_layout;

    private LinearLayout group_detail_spinner;

    // 按钮
    private TextView group_enter_group_chat;
    private TextView group_administration;
    private TextView group_statistics_exit;

    private String group_id;
    private String group_head;
    private String group_name;
    private String affiliations_count;
    private CheckBox group_select_all_checkbox;
    private String description;
    private String sc_status;

    // 控件
    private LinearLayout layou_search_zhuanjia;
    private ImageView group_portrait;
    private TextView group_presentation;
    private TextView group_expert_category;
    private LinearLayout group_details_layout;

    private int mLastSelect = 0;
    private boolean isRefresh;
    private boolean isLoadMore;
    private int status;
    /**
     * 1 shows each row's checkbox area in convert and 0 hides it. cancelclear and handler message
     * 4 set it to 1, clear sets it back to 0.
     */
    private int isCheckBox = 0;
    private int title_status;
    /**
     * Number of members currently ticked, never counting the current user. It is compared with
     * mData.size() - 1 to keep the select-all box in step with the row checkboxes.
     */
    private int check_num = 0;
    /**
     * Load generation: get() increments it when it resets the list, and each member fetch captures
     * it when started. A fetch only appends if the value is unchanged, so rows from an earlier
     * load never mix into a newer one.
     */
    private int mLoadGen = 0;
    /**
     * Comma-joined accounts chosen for removal, built when the delete selection is confirmed and
     * sent by exitGroup when shan is "2".
     */
    private String delete_accounts;

    private Intent intent;
    private String type;
    private String group_number;
    private String level_number;
    /**
     * Intent extra. "2" opens the screen directly in member-deletion mode: the select-all bar is
     * shown in initView and message 4 enables row checkboxes after the load. It is set to "1" when
     * that mode is cancelled or a removal succeeds.
     */
    private String ha;
    /**
     * Row-tap mode: "2" makes tapping a member toggle its selection, "1" makes it open a
     * one-to-one chat with that member.
     */
    private String is_sb = "1";
    /**
     * "1" means the user is leaving the group, "2" means removing selected members. exitGroup uses
     * it to pick which account string to send and whether to close the screen on success.
     */
    private String shan;
    /**
     * Current user's chat account, read from the local database inside MyTask. Rows with this
     * account cannot be ticked or tapped into a chat. It stays null until the first load, and the
     * handlers that compare against it only reach it once mData has items.
     */
    private String username;


    private DoctorUser user;
    private UserBean userBean;
    private DialogProgress progressDialog;
    private String owner;
    private String group_type;
    private String type_titleName;
    private String account_txt;

    /**
     * Reports result code 1 to the caller, the same as the back arrow handled in Click; leaving
     * the group reports 2 instead.
     */
    @Override
    public void onBackPressed() {
        setResult(1);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_details);
        // Stored chat account of the logged-in user. MyTask compares it with the group's owner to
        // decide whether the management controls or the leave button are shown.
        account_txt = String.valueOf(SharePreferenceUtil.getParam(this, "hx_account", "", "user_info"));
        mContext = GroupDetailsActivityTWO.this;
        intent = getIntent();
        group_id = intent.getStringExtra("group_id");
        // Local copy of the chat SDK's group; handler message 7 replaces it with a fresh copy
        // fetched from the server.
        group = EMClient.getInstance().groupManager().getGroup(group_id);
        ha = intent.getStringExtra("ha");
        sc_status = intent.getStringExtra("sc_status");

        // setTitle runs first so the title views used by initView and MyTask are ready before any
        // load starts.
        setTitle();
        initView();

        Log.e("ha", "==" + ha);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the lists and listeners and starts the first load. The views that MyTask's UI
     * runnable touches are only looked up after get() in this method. That order still works
     * because the runnable is posted from a background thread and cannot run until onCreate has
     * returned on the main thread.
     */
    private void initView() {
        mData = new ArrayList<>();
        lists = new ArrayList<>();
        mDatas = new ArrayList<>();

        Click click = new Click();

        mImgvForLeft.setOnClickListener(click);
        layou_search_zhuanjia = (LinearLayout) findViewById(R.id.layou_search_zhuanjia);
        group_search_context = (EditText) findViewById(R.id.group_search_context);

        mListView = (ListView) findViewById(R.id.group_details_listview);

        group_select_all_cancel = (TextView) findViewById(R.id.group_select_all_cancel);
        group_select_all_cancel.setOnClickListener(click);

        group_select_all_determine = (TextView) findViewById(R.id.group_select_all_determine);
        group_select_all_determine.setOnClickListener(click);

        // Must come before get(), since get() calls notifyDataSetChanged on commonAdapter when it
        // clears the list.
        initListView();

        get();

        group_details_layout = (LinearLayout) findViewById(R.id.group_details_layout);

        group_portrait = (ImageView) findViewById(R.id.group_portrait);

        group_presentation = (TextView) findViewById(R.id.group_presentation);

        group_select_all_layout = (LinearLayout) findViewById(R.id.group_select_all_layout);
        group_select_all_checkbox = (CheckBox) findViewById(R.id.group_select_all_checkbox);

        group_details_layout_yincang = (LinearLayout) findViewById(R.id.group_details_layout_yincang);
        group_detail_spinner = (LinearLayout) findViewById(R.id.grou_detail_spinner);

        group_details_layout_yincang.setVisibility(View.GONE);

        group_detail_spinner.setVisibility(View.GONE);


        // Local name filter. On the first non-empty keystroke the full list is copied into
        // mCacheData, and every later keystroke filters from that copy, so deleting characters
        // widens the result again. For example, with members "Li Na", "Li Wei" and "Zhao", typing
        // "Li" leaves two rows and "Li N" leaves one. The match uses contains, so it is
        // case-sensitive.
        group_search_context.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (TextUtils.isEmpty(s)) {

                    // Clearing the box puts the saved full list back and empties the cache, so the
                    // next query takes a fresh snapshot.
                    if (!mCacheData.isEmpty()) {
                        mData.clear();
                        mData.addAll(mCacheData);
                        mCacheData.clear();
                    }
                    commonAdapter.notifyDataSetChanged();

                } else {

                    if (mCacheData.isEmpty()) {
                        mCacheData.addAll(mData);
                    }
                    mData.clear();
                    for (GroupDetailsDoctorBean bean : mCacheData) {
                        if (bean.getName().contains(s.toString())) {
                            mData.add(bean);
                        }
                    }
                    commonAdapter.notifyDataSetChanged();

                }
            }
        });

        // Select-all toggle. Ticking marks every member except the current user and rebuilds lists
        // and check_num from scratch; unticking clears every mark. Rebuilding instead of adding
        // avoids counting members that were already ticked twice.
        group_select_all_checkbox.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                if (group_select_all_checkbox.isChecked()) {
                    lists.clear();
                    check_num = 0;
                    for (int i = 0; i < mData.size(); i++) {
                        if (!username.equals(mData.get(i).getHx_account())) {
                            mData.get(i).setIs_checkbox(true);
                            lists.add(mData.get(i).getHx_account());
                            check_num++;
                        }
                    }
                } else {
                    lists.clear();
                    check_num = 0;
                    for (int i = 0; i < mData.size(); i++) {
                        mData.get(i).setIs_checkbox(false);
                    }
                }

                commonAdapter.notifyDataSetChanged();
            }
        });

        // ha must be non-null here because equals is called on it; it comes straight from the
        // Intent extra.
        if (ha.equals("2")) {
            group_select_all_layout.setVisibility(View.VISIBLE);
        }

        group_enter_group_chat = (TextView) findViewById(R.id.group_enter_group_chat);
        group_enter_group_chat.setOnClickListener(click);

        group_administration = (TextView) findViewById(R.id.group_administration);
        group_administration.setOnClickListener(click);

        group_expert_category = (TextView) findViewById(R.id.group_expert_category);

        group_statistics_exit_layout = (LinearLayout) findViewById(R.id.group_statistics_exit_layout);
        group_statistics_exit_layout.setVisibility(View.GONE);

        group_statistics_exit = (TextView) findViewById(R.id.group_statistics_exit);
        group_statistics_exit.setOnClickListener(click);

        initSpinner();
    }

    /**
     * listview初始化
     */
    private void initListView() {
        // Row binder for the member list. Every visibility is set on each bind in both directions
        // because rows are reused, and a value left over from another member would otherwise show.
        commonAdapter = new CommonAdapter<GroupDetailsDoctorBean>(this, mData, R.layout.act_group_details_item) {


            @Override
            public void convert(ViewHolder holder, GroupDetailsDoctorBean item, int position) {
                if (isCheckBox == 1) {
                    holder.setVisibility(R.id.group_details_item_layout, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.group_details_item_layout, View.GONE);
                }

                // Bean type "1" marks members built by getJkb_hx. Those rows hide the title,
                // level, sex, age, hospital and department views and show a location instead of
                // the expertise text.
                boolean is_jkb = "1".equals(item.getType());

                holder.setVisibility(R.id.group_details_item_physician, is_jkb ? View.GONE : View.VISIBLE);
                holder.setVisibility(R.id.group_details_item_level, is_jkb ? View.GONE : View.VISIBLE);
                holder.setVisibility(R.id.group_details_item_sex_label, is_jkb ? View.GONE : View.VISIBLE);
                holder.setVisibility(R.id.group_details_item_sex, is_jkb ? View.GONE : View.VISIBLE);
                holder.setVisibility(R.id.group_details_item_age_label, is_jkb ? View.GONE : View.VISIBLE);
                holder.setVisibility(R.id.group_details_item_age, is_jkb ? View.GONE : View.VISIBLE);
                holder.setVisibility(R.id.group_details_item_hospital, is_jkb ? View.GONE : View.VISIBLE);
                holder.setVisibility(R.id.group_details_item_hospital, is_jkb ? View.GONE : View.VISIBLE);
                holder.setVisibility(R.id.group_details_item_department, is_jkb ? View.GONE : View.VISIBLE);
                holder.setVisibility(R.id.layout_detail_comment, View.GONE);

                // For type-"1" members the location line uses the full address when present.
                // Otherwise it joins province, city and county pieces with no separator, e.g. "A",
                // "B", "C" gives "ABC".
                if (is_jkb) {
                    if (StringUtils.isNotNullOrBlank(item.getAddress())) {
                        holder.setText(R.id.group_details_item_bgood, item.getAddress());
                    } else {
                        holder.setText(R.id.group_details_item_bgood, MessageFormat.format("{0}{1}{2}", item.getSheng(), item.getShi(), item.getXian()));
                    }
                } else {
                    holder.setText(R.id.group_details_item_bgood, StringUtils.checkBlank(item.getBgood()));
                    String baseLevelName = item.getLevelName();
                    // A blank level name hides the level view rather than showing an empty label.
                    if (StringUtils.isNotNullOrBlank(baseLevelName)) {
                        holder.setText(R.id.group_details_item_level, baseLevelName);
                    } else {
                        holder.setVisibility(R.id.group_details_item_level, View.GONE);
                    }
                }

                // 头像
                holder.setImageByUrl(R.id.group_details_item_photo, item.getHead(), R.drawable.user_photo_placeholder, GroupDetailsActivityTWO.this);
                // 姓名
                holder.setText(R.id.group_details_item_name, mData.get(position).getName());
                // 职称
                holder.setText(R.id.group_details_item_physician, StringUtils.checkBlank(mData.get(position).getPhysician()));
                // 所属医院
                holder.setText(R.id.group_details_item_hospital, StringUtils.checkBlank(mData.get(position).getHospital()));
                // 所属科室
                holder.setText(R.id.group_details_item_department, StringUtils.checkBlank(mData.get(position).getDepartment()));
                // 性别
                holder.setText(R.id.group_details_item_sex, mData.get(position).getSex());
                // 年龄
                holder.setText(R.id.group_details_item_age, mData.get(position).getAge());

                if (mData.get(position).is_select()) {
                    holder.setVisibility(R.id.group_details_item_whether_to_show, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.group_details_item_whether_to_show, View.GONE);
                }

                // The current user's own row never shows a checkbox, so it can never enter lists
                // or check_num.
                if (username.equals(mData.get(position).getHx_account())) {

                    holder.setVisibility(R.id.group_details_item_checkbox, View.GONE);
                } else {

                    holder.setVisibility(R.id.group_details_item_checkbox, View.VISIBLE);
                }
                holder.setChecked(R.id.group_details_item_checkbox, mData.get(position).is_checkbox());


                // Tapping a row refuses the user's own row first. It then either toggles selection
                // (deletion mode) or opens a one-to-one chat with chatType 1.
                holder.setOnClickListener(R.id.group_details_item_is_select, position, new CommonListener() {
                    @Override
                    public void commonListener(View v, int position) {
                        if (username.equals(mData.get(position).getHx_account())) {
                            ToastUtils.showToast(GroupDetailsActivityTWO.this, "不能对自己操作");
                            return;
                        }
                        // Toggling keeps three things in step: the bean's flag, check_num and the
                        // lists of accounts. Removing by account string drops only the first
                        // matching entry.
                        if (is_sb.equals("2")) {
                            if (mData.get(position).is_checkbox()) {
                                check_num--;
                                mData.get(position).setIs_checkbox(false);
                                lists.remove(mData.get(position).getHx_account());
                            } else {
                                check_num++;
                                mData.get(position).setIs_checkbox(true);
                                lists.add(mData.get(position).getHx_account());
                            }
                            commonAdapter.notifyDataSetChanged();
                            // The current user can never be ticked, so all others selected means
                            // check_num equals size minus one. With 4 members and 3 others ticked,
                            // 3 == 4 - 1 sets the select-all box; with 2 ticked it is cleared.
                            if (check_num == mData.size() - 1) {
                                group_select_all_checkbox.setChecked(true);
                            } else {
                                group_select_all_checkbox.setChecked(false);
                            }
                        } else {
                            Intent intent = new Intent(GroupDetailsActivityTWO.this, HxChatActivity.class);
                            intent.putExtra("hx_account", mData.get(position).getHx_account());
                            intent.putExtra("chatType", 1);
                            intent.putExtra("name", mData.get(position).getName());
                            startActivity(intent);
                        }

                    }
                });

                // Same toggle as a row tap in deletion mode, driven by the checkbox itself. The
                // checkbox is re-bound from the bean's flag on the following notifyDataSetChanged.
                holder.setOnClickListener(R.id.group_details_item_checkbox, position, new CommonListener() {
                    @Override
                    public void commonListener(View v, int position) {
                        if (mData.get(position).is_checkbox()) {
                            check_num--;
                            mData.get(position).setIs_checkbox(false);
                            lists.remove(mData.get(position).getHx_account());
                        } else {
                            check_num++;
                            mData.get(position).setIs_checkbox(true);
                            lists.add(mData.get(position).getHx_account());
                        }
                        commonAdapter.notifyDataSetChanged();
                        Log.e("check_num", "==" + check_num);
                        Log.e("mData.size()", "==" + mData.size());
                        for (int i = 0; i < mData.size(); i++) {
                            Log.e("isCheck", "==" + mData.get(i).is_checkbox());
                        }
                        if (check_num == mData.size() - 1) {
                            group_select_all_checkbox.setChecked(true);
                        } else {
                            group_select_all_checkbox.setChecked(false);
                        }
                    }
                });

                // 技术合作
                holder.setOnClickListener(R.id.group_details_item_technical_cooperation, position, new CommonListener() {
                    // Opens a one-to-one chat, but only when the member has a chat account; an
                    // empty one shows a message and stops.
                    @Override
                    public void commonListener(View v, int position) {
                        String toChatUsername = mData.get(position).getHx_account();
                        if (TextUtils.isEmpty(toChatUsername)) {
                            ToastUtils.showLongToast(GroupDetailsActivityTWO.this, GroupDetailsActivityTWO.this.getString(R.string.no_hx_acc));
                            return;
                        }
                        HxChatActivity.launch(GroupDetailsActivityTWO.this, toChatUsername, 1);
                    }
                });

                // 电话
                holder.setOnClickListener(R.id.group_details_item_phone, position, new CommonListener() {
                    @Override
                    public void commonListener(View v, int position) {

                        // Only reports a missing phone number; a present number triggers nothing
                        // further here.
                        if (StringUtil.isEmpty(mData.get(position).getPhone())) {
                            ToastUtils.showToast(mContext, "没有该专家的联系方式！");
                        }
                    }
                });

                // 微信
                holder.setOnClickListener(R.id.group_details_item_wechat, position, new CommonListener() {
                    @Override
                    public void commonListener(View v, int position) {

                        mData.get(position).getWechat();
                    }
                });
            }

        };
        mListView.setAdapter(commonAdapter);

    }

    /**
     * Confirmation dialog shared by leaving and removing members. The right button calls exitGroup
     * with the given type ("out" or "delete"); the left button only closes the dialog.
     */
    private void initDialogs(final String nima, String content) {
        CommonDialog dialog1 = new CommonDialog(this, R.style.dialog);
        dialog1.setContent(content);
        dialog1.setRightBtnText("确定");
        dialog1.setLeftBtnText("取消");
        dialog1.setListener(new CommonDialog.DialogClickListener() {
            @Override
            public void onLeftBtnClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightBtnClick(Dialog dialog) {
                exitGroup(nima);
            }
        });
        dialog1.show();

    }

    /**
     * Puts the list into deletion mode with nothing ticked: row checkboxes shown, taps toggle
     * selection, select-all box unticked and its bar visible.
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
     * Leaves deletion mode: hides row checkboxes, makes taps open chats again and clears all
     * selection state. It does not hide the select-all bar.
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

        group_select_all_checkbox.setChecked(false);

        commonAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the owner's management menu. The five entries are matched by index to the cases in
     * onItemClick, so the order of these add calls must stay in step with the switch.
     */
    private void initSpinner() {
        mDatas.add("添加会员");
        mDatas.add("会员申请");
        mDatas.add("删除会员");
        mDatas.add("修改信息");
        mDatas.add("管理移交");
        commonAdapter1 = new CommonAdapter<String>(this, mDatas, R.layout.list_popupwindow) {

            @Override
            public void convert(ViewHolder holder, String item, int position) {
                // 数据
                holder.setText(R.id.made, item);
            }
        };

        mPopup = new ListPopupWindow(this);
        mPopup.setPromptPosition(ListPopupWindow.POSITION_PROMPT_BELOW);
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
            public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
                mPopup.dismiss();
                // Position picks the action: 0 adding members, 1 join requests, 2 deletion mode, 3
                // editing group info, 4 handing over ownership.
                switch (position) {

                    // 添加专家
                    case 0:
                        intent = new Intent(GroupDetailsActivityTWO.this, AddFriendsActivity.class);
                        intent.putExtra("group_id", group_id);
                        startActivityForResult(intent, 101);
                        break;

                    // 查看加群申请
                    case 1:
                        Bundle bundle = new Bundle();
                        bundle.putString("group_type", group_type);
                        bundle.putString("group_name", group_name);
                        gotoActivity(bundle, NewFriendsMsgActivity.class);
                        break;

                    // Enters deletion mode in place. It needs at least one member besides the
                    // current user, so a list of one or zero shows a notice and returns before the
                    // checkboxes are turned on.
                    case 2:
                        status = 1;
                        is_sb = "2";

                        if (mData.size() <= 1) {
                            ToastUtils.showToast(GroupDetailsActivityTWO.this, "暂无其他会员");
                            return;
                        }
                        type = "2";
                        isCheckBox = 1;
                        commonAdapter.notifyDataSetChanged();
                        break;


                    case 3:
                        intent = new Intent(GroupDetailsActivityTWO.this, ModifyGroupInformationActivity.class);
                        intent.putExtra("group_id", group_id);
                        intent.putExtra("group_head", group_head);
                        intent.putExtra("group_name", group_name);
                        intent.putExtra("group_presentation", description);
                        // 群分类，看群类型
                        intent.putExtra("type", (group_type) + "");
                        // Results from this and the other 101 launches come back through
                        // onActivityResult, which reloads only when the result code is 102.
                        startActivityForResult(intent, 101);
                        break;

                    case 4:
                        intent = new Intent(GroupDetailsActivityTWO.this, ManagementHandoverActivity.class);
                        intent.putExtra("group_id", group_id);
                        intent.putExtra("owner", owner);
                        startActivityForResult(intent, 101);
                        break;

                }

            }
        });

    }

    /**
     * Holds the most recent detail task; a new one is created on each get() because an AsyncTask
     * can be executed only once.
     */
    private MyTask mTask;


    /**
     * 加载项目数据
     */
    private void get() {
        // Reset happens before the network check, so with no connection the list and cache are
        // still emptied and only the notice is shown.
        if (mPage == 1) {
            mData.clear();
            mCacheData.clear();
            mLoadGen++;
            commonAdapter.notifyDataSetChanged();
        }
        mTask = new MyTask();
        StringBuilder url = new StringBuilder().append("http://www.health-portal.example/api/ysb.php?");
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        mTask.execute(url);

    }

    // 解析doctor信息
    private void getJkb_hx(final String ysb_hx, final String mytype) {
        // Fetches member details for a quoted, comma-separated account list, such as "'a','b',",
        // sent as the uname parameter. Beans get the type passed in and also carry the address
        // fields that convert shows for type "1".
        final String url = "http://www.health-portal.example/api/ysb.php?";
        // Captured on the calling thread before the request starts; it is compared with mLoadGen
        // again on the UI thread once parsing ends.
        final int gen = mLoadGen;

        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showToast(this, "请连接网络!");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {

                List<NameValuePair> parameters = new ArrayList<>();
                parameters.add(new BasicNameValuePair("action", "member_info"));
                parameters.add(new BasicNameValuePair("uname", ysb_hx));
                MyHttpClient myHttpClient = new MyHttpClient();
                // 获取返回的数据
                String response = myHttpClient.posts(parameters, url, GroupDetailsActivityTWO.this);
                Log.e("TAG", "response1===" + response);
                try {
                    // getString throws on any missing required key, which drops the whole batch
                    // into the catch, while the optString calls below return an empty string for
                    // absent fields.
                    JSONObject obj = new JSONObject(response);
                    String code = obj.getString("status");
                    String message = obj.getString("msg");
                    JSONArray unreadList = obj.getJSONArray("dataList");

                    LogUtils.e("code===" + code + "," + "message===" + message);
                    // Only a status of "1" together with a non-empty dataList produces rows; any
                    // other reply adds nothing and leaves the list untouched.
                    if (code.equals("1") && StringUtil.isJSONArrayNotEmpty(unreadList)) {
                        final List<GroupDetailsDoctorBean> loaded = new ArrayList<>();
                        for (int i = 0; i < unreadList.length(); i++) {
                            JSONObject obj1 = unreadList.getJSONObject(i);
                            String id = obj1.getString("id");
                            String hx_account = obj1.getString("hx_account");
                            String name = obj1.getString("head");
                            String name1 = obj1.getString("realname");
                            String name2 = obj1.getString("dwname");
                            String sex = obj1.getString("sex");
                            String age1 = obj1.getString("birth");
                            String bir;
                            // An empty birth value gives an empty age; otherwise TimeUtils
                            // converts the birth value into the age string shown in the row.
                            if (StringUtil.isEmpty(age1)) {
                                bir = "";
                            } else {
                                bir = TimeUtils.getAge(age1);
                            }

                            String mobile = obj1.getString("mobile");

                            String sheng = obj1.optString("sheng");
                            String shi = obj1.optString("shi");
                            String xian = obj1.optString("xian");
                            String address =obj1.optString("address");
                            GroupDetailsDoctorBean bean = new GroupDetailsDoctorBean(id, hx_account, name, name1, name2, sex, bir, mobile, mytype);
                            bean.setSheng(sheng);
                            bean.setShi(shi);
                            bean.setXian(xian);
                            bean.setAddress(address);
                            loaded.add(bean);
                        }
                        // Rows are collected off the UI thread and added to mData in one step on
                        // it, because the adapter's backing list may only change on the main
                        // thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (gen == mLoadGen) {
                                    mData.addAll(loaded);
                                }
                                commonAdapter.notifyDataSetChanged();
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
     * Same flow as getJkb_hx against a second endpoint. Here the chat account comes from the
     * username key, and the beans also carry expertise, title, position and level instead of
     * address fields.
     */
    private void getYsb_hx(final String jkb_hx, final String mytype) {

        final String url = "http://www.clinic-portal.example/api/jkb.php?";
        final int gen = mLoadGen;
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showToast(this, "请连接网络!");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {

                List<NameValuePair> parameters = new ArrayList<>();
                parameters.add(new BasicNameValuePair("action", "member_info"));
                parameters.add(new BasicNameValuePair("uname", jkb_hx));
                MyHttpClient myHttpClient = new MyHttpClient();
                // 获取返回的数据
                String response = myHttpClient.posts(parameters, url, GroupDetailsActivityTWO.this);
                Log.e("TAG", "response2===" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    String code = obj.getString("status");
                    String message = obj.getString("msg");
                    JSONArray unreadList = obj.getJSONArray("dataList");

                    LogUtils.e("code===" + code + "," + "message===" + message);
                    if (code.equals("1") && StringUtil.isJSONArrayNotEmpty(unreadList)) {
                        final List<GroupDetailsDoctorBean> loaded = new ArrayList<>();
                        for (int i = 0; i < unreadList.length(); i++) {
                            JSONObject obj1 = unreadList.getJSONObject(i);
                            String id = obj1.getString("id");
                            String hx_account = obj1.getString("username");
                            String name = obj1.getString("head");
                            String name1 = obj1.getString("realname");
                            String name2 = obj1.getString("dwname");
                            String sex = obj1.getString("sex");
                            String age1 = obj1.getString("birth");
                            String bir;
                            if (StringUtil.isEmpty(age1)) {
                                bir = "";
                            } else {
                                bir = TimeUtils.getAge(age1);
                            }

                            String mobile = obj1.getString("mobile");

                            // Optional fields: "sc" becomes the expertise text and
                            // position_level_name becomes the title shown in the row.
                            String sc = obj1.optString("sc");
                            String position_level_name = obj1.optString("position_level_name");
                            String position = obj1.optString("position");
                            String level = obj1.optString("level");


                            GroupDetailsDoctorBean bean = new GroupDetailsDoctorBean(id, hx_account, name, name1, name2, sex, bir, mobile, mytype);
                            bean.setBgood(sc);
                            bean.setPhysician(position_level_name);
                            bean.setPosition(position);
                            bean.setLevel(level);
                            loaded.add(bean);

                        }
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (gen == mLoadGen) {
                                    mData.addAll(loaded);
                                }
                                commonAdapter.notifyDataSetChanged();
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

    // 删除群成员，退出群聊
    private void exitGroup(final String type1) {
        // Sends the group_kicking request for either removing members or leaving. The progress
        // dialog is shown first and closed on the offline path or once the response arrives.
        progressDialog = new DialogProgress(GroupDetailsActivityTWO.this);
        progressDialog.show();

        final String url = "http://www.clinic-portal.example/api/Submit.php?";
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            progressDialog.dismiss();
            ToastUtils.showLongToast(GroupDetailsActivityTWO.this, "请连接网络!");
            return;
        }

        new Thread(new Runnable() {
            public void run() {
                List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                parameters.add(new BasicNameValuePair("action", "group_kicking"));

                Map<String, String> param = new HashMap<String, String>();
                // When removing, the comma-joined selection is sent; when leaving, the user's own
                // account is sent.
                param.put("hx_account", "2".equals(shan) ? delete_accounts : username);
                param.put("group_id", group_id);
                param.put("type", type1);
                // The request carries the fields as a single JSON string in the data parameter,
                // e.g. {"hx_account":"a,b","group_id":"g","type":"delete"}.
                String jsonParam = new Gson().toJson(param);
                parameters.add(new BasicNameValuePair("data", jsonParam));

                MyHttpClient myHttpClient = new MyHttpClient();
                // 获取返回的数据
                String response = myHttpClient.posts(parameters, url, GroupDetailsActivityTWO.this);
                Log.e("response==", "==" + response);
                progressDialog.dismiss();
                final String code;
                try {
                    JSONObject obj = new JSONObject(response);
                    code = obj.getString("status");
                    String message = obj.getString("msg");
                    LogUtils.e("code===" + code + "," + "message===" + message);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Only status "1" counts as success; any other status, and JSON that
                            // fails to parse, shows nothing to the user.
                            if (code.equals("1")) {
                                ToastUtils.showLongToast(GroupDetailsActivityTWO.this, "删除成功");

                                // After leaving, the screen closes with result 2. After removing,
                                // it resets to an empty selection and reloads so the removed
                                // members disappear.
                                if (shan.equals("1")) {
                                    setResult(2);
                                    finish();
                                } else {
                                    ha = "1";
                                    cancelclear();
                                    get();
                                }

                            }
                        }
                    });

                } catch (JSONException e) {
                    Log.e("11111===", e.toString());
                }
            }
        }).start();
    }

    /**
     * Single click handler shared by the back arrow, the group-chat button, the select-all bar
     * buttons, the management button and the leave button, told apart by comparing the view.
     */
    private class Click implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == mImgvForLeft) {
                setResult(1);
                finish();
            } else if (v == group_enter_group_chat) {

                // Any selection in progress is dropped before opening the group chat, which uses
                // chatType 2 rather than the one-to-one 1.
                clear();

                if (StringUtil.isEmpty(group_id)) {
                    ToastUtils.showToast(GroupDetailsActivityTWO.this, "群账户没有获取到，请刷新");
                    return;
                }
                HxChatActivity.launch(GroupDetailsActivityTWO.this, group_id, 2);


            } else if (v == group_select_all_cancel) {
                // Cancel leaves deletion mode entirely. cancelclear resets the marks, the bar is
                // hidden, and clear then turns the row checkboxes off and restores chat taps.
                ha = "1";
                cancelclear();
                group_select_all_layout.setVisibility(View.GONE);
                clear();
            } else if (v == group_select_all_determine) {
                {
                    // Nothing to delete without a selection, which also keeps the trailing-comma
                    // cut below from running on an empty string.
                    if (lists.isEmpty()) {
                        ToastUtils.showToast(GroupDetailsActivityTWO.this, "请选择会员");
                        return;
                    }
                    check_num = 0;
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < lists.size(); i++) {
                        String testUse = lists.get(i) + ",";
                        stringBuffer.append(testUse);
                    }
                    shan = "2";
                    String ss = stringBuffer.toString();
                    // Drops the final comma: selection [a, b] builds "a,b," and becomes "a,b".
                    delete_accounts = ss.substring(0, ss.length() - 1);

                    Log.e("username", "==" + delete_accounts);

                    initDialogs("delete", "您确定要删除选中会员吗？");
                }

            } else if (v == group_administration) {
                // Hides the keyboard and clears any selection before showing the menu anchored
                // under the group header layout.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                if (mDatas.size() == 0) {
                    return;
                }
                clear();
                mPopup.setAnchorView(group_details_layout);
                mPopup.show();
            } else if (v == group_statistics_exit) {
                // Marks the request as leaving, so exitGroup sends the user's own account and
                // closes the screen on success.
                shan = "1";
                initDialogs("out", "您确定要退出该群吗？");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code used by all three screens launched from the menu; only result
        // 102 causes a full reload with selection cleared.
        if (requestCode == 101) {
            if (resultCode == 102) {
                clear();
                get();
            }
        }

    }

    private EMGroup group;
    /**
     * Accounts of the members currently ticked, in tick order; used to build delete_accounts when
     * deletion is confirmed.
     */
    private ArrayList<String> lists;
    /**
     * Full list saved while a search query is active. Being a LinkedHashSet, it keeps the original
     * order and holds each bean once.
     */
    private final Set<GroupDetailsDoctorBean> mCacheData = new LinkedHashSet<>();

    /**
     * Loads the group detail on a background thread. It fills header fields, posts the UI updates,
     * then starts the two member fetches. Errors are logged and leave the header and list as they
     * were.
     */
    private class MyTask extends AsyncTask<StringBuilder, Integer, List<GroupDetailsDoctorBean>> {
        private static final String TAG = "ASYNC_TASK";


        @Override
        protected void onPreExecute() {
            // Shows a progress dialog that onPostExecute closes once doInBackground returns.
            progressDialog = new DialogProgress(GroupDetailsActivityTWO.this);
            progressDialog.show();
            Log.i(TAG, "onPreExecute() called");
        }

        @Override
        protected List<GroupDetailsDoctorBean> doInBackground(StringBuilder... params) {
            StringBuilder myurl = params[0];
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair("action", "group_detail"));
            parameters.add(new BasicNameValuePair("group_id", group_id));
            parameters.add(new BasicNameValuePair("keywords", keywords));
            MyHttpClient myHttpClient = new MyHttpClient();
            // 获取返回的数据
            final String response = myHttpClient.posts(parameters, myurl.toString(), GroupDetailsActivityTWO.this);
            Log.e("response", "==" + response);
            Log.e("url", "==" + params.toString());
            Log.e("response", "group detail response is " + response);
            try {
                JSONObject obj = new JSONObject(response);
                obj.getString("status");
                obj.getString("msg");
                // Expects dataList to be an object holding group_detail and a group_user array;
                // any other shape ends in the catch below.
                JSONObject dataListObject = obj.getJSONObject("dataList");
                JSONObject groupDetail = dataListObject.getJSONObject("group_detail");
                JSONArray group_user = dataListObject.getJSONArray("group_user");
                System.out.println("user list is " + group_user);
                owner = groupDetail.getString("owner");

                group_head = groupDetail.getString("pic");
                group_name = groupDetail.getString("groupname");
                // The member count is the length of the group_user array, kept as a string for the
                // "name(count)" title, e.g. "Cardiology(5)" for five entries.
                affiliations_count = group_user.length() + "";

                description = groupDetail.getString("description");

                // "1" when the stored account matches the owner, which decides whether the
                // management controls or the leave button show.
                final String xiang = account_txt.equals(groupDetail.getString("owner")) ? "1" : "0";

                // The current user's account is read here, so username stays null until the first
                // detail load reaches this line.
                userBean = DbOperator.getInstance().selectUserInfo();
                username = userBean.getUsername();
                group_type = groupDetail.getString("cate_id");
                System.out.println("test runned 1");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("Type的值：", "为" + status);
                        System.out.println("group id is " + group_id + " group name is " + group_name + "count is " + affiliations_count);
                        mTvForTitle.setText(group_name + "(" + affiliations_count + ")");

                        // sc_status comes from the Intent and must be non-null here; "2" switches
                        // the title to the delete-members text through message 5.
                        if (sc_status.equals("2")) {
                            handler.sendEmptyMessage(5);
                        }

                        // Keeps the chat SDK's group name equal to "name(count)". The server copy
                        // is fetched on its own thread and renamed only when it differs, so an
                        // unchanged name costs no rename call.
                        new Thread(new Runnable() {
                            public void run() {
                                try {


                                    EMGroup group = EMClient.getInstance().groupManager().getGroupFromServer(group_id);

                                    Log.e("环信获取的名称888", group.getGroupName());
                                    String newName = group_name + "(" + affiliations_count + ")";
                                    if (!newName.equals(group.getGroupName())) {
                                        EMClient.getInstance().groupManager().changeGroupName(group_id, newName);
                                    }

                                } catch (HyphenateException e) {
                                    e.printStackTrace();
                                }

                            }
                        }).start();

                        // title_status is only read here, so message 6 is sent only if it was set
                        // to 1.
                        if (title_status == 1) {
                            handler.sendEmptyMessage(6);
                        }

                        group_presentation.setText(description);

                        // The header image is loaded only when the group has a picture path;
                        // message 3 prefixes it with the host before loading.
                        if (!StringUtil.isEmpty(group_head)) {
                            handler.sendEmptyMessage(3);
                        }

                        // Owners see the header section and the management button; everyone else
                        // sees only the leave button.
                        if (xiang.equals("1")) {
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

                // Splits members by their t flag and quotes each account, e.g. two t="1" entries a
                // and b give "'a','b',". Both fetches are started even when one list is empty.
                if (StringUtil.isJSONArrayNotEmpty(group_user)) {
                    String jkb_hx = "";
                    String ysb_hx = "";
                    for (int i = 0; i < group_user.length(); i++) {
                        // Each array entry is turned back into text and parsed again as a
                        // JSONObject to read its t and hx_account fields.
                        String k = group_user.get(i) + "";
                        JSONObject obj_k = new JSONObject(k);
                        String t = obj_k.getString("t");
                        String h = obj_k.getString("hx_account");
                        if (t.equals("1")) {
                            jkb_hx = jkb_hx + "'" + h + "',";
                        } else {
                            ysb_hx = ysb_hx + "'" + h + "',";
                        }
                    }
                    Log.e("TAG", group_user.toString());
                    // The list built from non-"1" entries goes to getJkb_hx with type "1", and the
                    // "1" list goes to getYsb_hx with type "2". The type decides how each row is
                    // drawn in convert.
                    getJkb_hx(ysb_hx, "1");
                    getYsb_hx(jkb_hx, "2");

                }

            } catch (Exception e) {
                Log.e(TAG, "group detail load failed", e);
            }
            // Every path returns null, so onPostExecute takes its branch that only sends message
            // 1; the member rows arrive later through the two fetch threads.
            return null;

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Log.i(TAG, "onProgressUpdate(Progress... progresses) called");
        }

        @Override
        protected void onCancelled(List<GroupDetailsDoctorBean> longs) {
            super.onCancelled(longs);
        }

        /**
         * Runs on the UI thread after the header load, while the member fetches may still be
         * running.
         */
        @Override
        protected void onPostExecute(List<GroupDetailsDoctorBean> result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result != null && result.size() > 0) {
                handler.sendEmptyMessage(1);
                commonAdapter.notifyDataSetChanged();
            } else {
                handler.sendEmptyMessage(1);
            }
            // Deletion mode from the Intent is switched on only after the detail load, because the
            // row checkboxes depend on isCheckBox being set when rows are bound.
            if ("2".equals(ha)) {
                handler.sendEmptyMessage(4);
            }
            Log.i(TAG, "onPostExecute(Result result) called");
        }

        @Override
        protected void onCancelled() {
            Log.i(TAG, "onCancelled() called");
        }
    }

    /**
     * Created while the activity's fields are initialised on the main thread, so every message is
     * handled there. Message codes: 3 loads the header image, 4 enters deletion mode, 5 sets the
     * delete title, 6 renames with type_titleName, 7 refreshes the title from the server group.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 3) {
                // Glide has to be started from the main thread; this check skips the load anywhere
                // else.
                if (Util.isOnMainThread()) {
                    Glide
                            .with(mContext).load("http://www.clinic-portal.example" + group_head)
                            .error(R.drawable.user_photo_placeholder)
                            .into(group_portrait);
                }
            } else if (msg.what == 4) {
                // ha is checked again when the message is handled, so cancelling before it arrives
                // leaves chat mode in place.
                if ("2".equals(ha)) {
                    is_sb = "2";
                    type = "2";
                    isCheckBox = 1;
                    group_select_all_layout.setVisibility(View.VISIBLE);
                    commonAdapter.notifyDataSetChanged();
                }
            } else if (msg.what == 5) {
                if ("2".equals(sc_status)) {
                    mTvForTitle.setText("删除会员");
                }
            } else if (msg.what == 6) {

                // Renames the SDK group and the title to type_titleName plus the member count,
                // e.g. "Name(5)".
                try {
                    EMClient.getInstance().groupManager().changeGroupName(group_id, type_titleName + "(" + affiliations_count + ")");
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                Log.e("环信标题666", type_titleName + "(" + affiliations_count + ")");
                mTvForTitle.setText(type_titleName + "(" + affiliations_count + ")");

            } else if (msg.what == 7) {
                // Fetches the group from the server and shows its name with the current member
                // count; on an exception the previous group object is used for the title.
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

}
