/*
 * Shows the doctor's chat groups for one category tab in a grid, with search, pinning, applying to
 * join and opening a group chat. onCreateView builds the views through initiaView and then posts
 * setTabSelection(1), which stores the tab in type and calls get(); get() starts a MyTask that
 * posts a listGroup request in the background and returns a ShowData. onPostExecute updates the
 * header texts and tab labels, then fills mData and reorders it with paixu using the per-tab index
 * order saved in preferences. mData backs the grid adapter and searchData holds the full ordered
 * list that the search box filters into mData. The status field is set by getStatus on every
 * onResume and gates item taps; tapping a group not yet joined runs getNewStatus1, which leads
 * either to the paid-join dialog in get_user_info or directly to addGrouphuanxin.
 */
package com.elrivia.ui.group;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elrivia.adapter.CommonAdapter;
import com.elrivia.base.DoctorUser;
import com.elrivia.base.better.OldRawResponse;
import com.elrivia.base.better.http.core.OkFaker;
import com.elrivia.base.better.http.core.OkFunction;
import com.elrivia.base.better.http.core.OkSource;
import com.elrivia.bean.GroupBean;
import com.elrivia.bean.KsBean;
import com.elrivia.bean.PayPhoto;
import com.elrivia.bean.UserBean;
import com.elrivia.comm.App;
import com.elrivia.comm.FileHelper;
import com.elrivia.comm.SpUtils;
import com.elrivia.database.DbOperator;
import com.elrivia.holder.ViewHolder;
import com.elrivia.pullrefresh.PullableGridView;
import com.elrivia.ui.BaseFragment;
import com.elrivia.ui.R;
import com.elrivia.ui.account.CommonDialogsan;
import com.elrivia.ui.consulting.ConferenceReferralActvitiy;
import com.elrivia.ui.consulting.ConsultingActivity;
import com.elrivia.ui.consulting.CreateGroupChatActivity;
import com.elrivia.ui.consulting.im.view.HxChatActivity;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.JkbImageLoader;
import com.elrivia.utils.PreferencesUtil;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.popwindow.StatusPopWindow;
import com.elrivia.utils.storage.SharePreferenceUtil;
import com.elrivia.utils.sys.NoDoubleClickUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.Activation_Activity_Xiangqin;
import com.elrivia.view.zhiding.PopupDialogFragment;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;

import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：Fragment--小组（群）
 */
public class NewGroupFragment extends BaseFragment {

    /**
     * Container of the group grid; setTabSelection makes it visible while hiding the department
     * grid.
     */
    private View rootView;
    private PullableGridView mListView;
    /**
     * Backing list of commonAdapter; the search filter rebuilds it from searchData, so it can hold
     * only a subset of the loaded groups.
     */
    private List<GroupBean> mData;
    /**
     * Full list for the current tab in display order; paixu replaces it with the reordered list
     * and onQueryTextChange filters from it.
     */
    private List<GroupBean> searchData;
    private CommonAdapter<GroupBean> commonAdapter;
    private SearchView searchView;
    private TextView createGroupChat, desc, desc1;
    /**
     * onPostExecute overwrites the labels of buttons 1, 2, 3, 4 and 6 with server category names;
     * radioButton5 keeps its layout text.
     */
    private RadioButton radioButton1, radioButton2, radioButton3, radioButton4, radioButton5, radioButton6;
    private GridView gridView;
    private String user_id;
    private UserBean userBean;
    /**
     * type is the selected tab (1 to 6) and is sent as cate_id for every tab except JKB_POS; mPage
     * is reset to 1 before each full reload.
     */
    private int mPage = 1, type = 1;
    /**
     * These parallel arrays are resized in paixu to one slot per mData entry, so slot i holds the
     * fields of mData item i before reordering.
     */
    private static String group_id_arr[] = {};
    private static String group_head_arr[] = {};
    private static String group_name_arr[] = {};
    private static String group_number_arr[] = {};
    private static String title_arr[] = {};
    private static String is_jion_arr[] = {};
    private static String owner_arr[] = {};
    private static String is_apply_arr[] = {};
    private static String apply_count_arr[] = {};
    private static String shi_arr[] = {};
    private static String price_arr[] = {};
    private static int is_free_arr[] = {};
    private static final String TAG = " NewGroupFragment";
    private RadioGroup radioGroup;
    private ProgressDialog pd;
    private LinearLayout focus;
    private DialogProgress progressDialog;
    private MyTask mTask;
    private KsAdapter ksAdapter;
    /**
     * Account status string written by getStatus; item taps are ignored while it is empty, "1"
     * allows joining or entering, and "105" or "106" open a StatusPopWindow.
     */
    private String status = "";
    private List<KsBean> mdatas = new ArrayList<KsBean>();
    /**
     * Formats a date as yyyyMMdd; getKsData parses the result as an int, giving an eight-digit
     * timestamp.
     */
    private DateFormat fmtDate = new SimpleDateFormat("yyyyMMdd");
    /**
     * Captured once when the fragment is constructed, so getKsData uses that moment rather than
     * the time of the request.
     */
    private Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
    /**
     * -1 means the badge counts have not been fetched; MyTask fetches both only while both are
     * still -1, and later tasks reuse the stored values.
     */
    private int zixuCount = -1;
    private int zhidaoCount = -1;
    /**
     * Tab type of the health-league list, which uses its own endpoint and opens HxChatActivity
     * instead of the referral screen.
     */
    private static final int JKB_POS = 6;//六个菜单，健康联盟的位置

    //科室数据加载完成后刷新列表
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 is sent by getKsData after it has appended all department entries to mdatas.
            if (msg.what == 0) {
                ksAdapter.notifyDataSetChanged();
            }
        }
    };

    public NewGroupFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.act_group_new, container, false);
        // initiaView must run first because it assigns gridView and searchView, which the next
        // lines use.
        initiaView(view);
        // ksAdapter shares the mdatas list itself, so entries appended by getKsData show up after
        // notifyDataSetChanged.
        ksAdapter = new KsAdapter(getActivity(), mdatas);
        gridView.setAdapter(ksAdapter);
        searchView.setQuery("", false);
        // Posting delays the first tab load until the view is attached, after onCreateView has
        // returned the layout to the fragment manager.
        view.post(new Runnable() {
            @Override
            public void run() {
                setTabSelection(1);
            }
        });
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Broadcasts the string "1" to EventBus subscribers each time the fragment becomes
            // visible again.
            EventBus.getDefault().post("1");
            // Giving focus to the search container takes it away from the SearchView, so the
            // keyboard is not raised by the reset.
            focus.setFocusable(true);
            focus.setFocusableInTouchMode(true);
            focus.requestFocus();
            searchView.setQuery("", false);
            mPage = 1;
            get();
        }

    }

    @Override
    protected void initiaView(View view) {
        // The local user record gives user_id, which showMessagesXiangxi passes to the profile
        // activity.
        userBean = DbOperator.getInstance().selectUserInfo();
        user_id = userBean.getId() + "";

        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        radioButton1 = (RadioButton) radioGroup.findViewById(R.id.group_rb1);
        radioButton2 = (RadioButton) radioGroup.findViewById(R.id.group_rb2);
        radioButton3 = (RadioButton) radioGroup.findViewById(R.id.group_rb3);
        radioButton4 = (RadioButton) radioGroup.findViewById(R.id.group_rb4);
        radioButton5 = (RadioButton) radioGroup.findViewById(R.id.group_rb5);
        radioButton6 = (RadioButton) radioGroup.findViewById(R.id.group_rb6);
        gridView = (GridView) view.findViewById(R.id.ksGridview);
        rootView = view.findViewById(R.id.listLayout);

        // Maps radio ids to tab types; group_rb3 selects type 4 and group_rb4 selects type 3,
        // while the other buttons select the type matching their number.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                focus.setFocusable(true);
                focus.setFocusableInTouchMode(true);
                focus.requestFocus();
                switch (checkedId) {
                    case R.id.group_rb1:
                        setTabSelection(1);
                        // If the box held text, clearing it fires onQueryTextChange with an empty
                        // string, which matches every name and refills mData from searchData.
                        searchView.setQuery("", false);
                        break;
                    case R.id.group_rb2:
                        setTabSelection(2);
                        searchView.setQuery("", false);
                        break;
                    case R.id.group_rb3:
                        setTabSelection(4);
                        searchView.setQuery("", false);
                        break;
                    case R.id.group_rb4:
                        setTabSelection(3);
                        searchView.setQuery("", false);
                        break;
                    case R.id.group_rb5:
                        setTabSelection(5);
                        searchView.setQuery("", false);
                        break;
                    case R.id.group_rb6:
                        setTabSelection(6);
                        searchView.setQuery("", false);
                        break;

                }
            }
        });

        //数据初始化
        userBean = DbOperator.getInstance().selectUserInfo();//获取用户的信息
        mData = new ArrayList<>();
        searchData = new ArrayList<>();
        desc = (TextView) view.findViewById(R.id.desc);
        desc1 = (TextView) view.findViewById(R.id.desc1);
        focus = (LinearLayout) view.findViewById(R.id.group_search_layout);
        mListView = (PullableGridView) view.findViewById(R.id.listview);
        //点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // NoDoubleClickUtils rejects a second tap that comes too soon after the previous
                // one, so one tap starts one join flow.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    // An empty status means getStatus has not answered yet or its response failed
                    // to parse, and the tap is dropped.
                    if (!StringUtil.isEmpty(status)) {
                        //判断群组的显示状态
                        if (status.equals("1")) {
                            //获取条目的相关信息
                            final GroupBean groupBean = mData.get(position);
                            String group_id = groupBean.getGroup_id();
                            String group_name = groupBean.getGroup_name();
                            String group_owner = groupBean.getOwner();

                            // The tapped cell's button is passed along so the join callbacks can
                            // relabel it to "已申请" without a reload.
                            final TextView group_button = (TextView) view.findViewById(R.id.group_button);

                            // is_jion "0" means not a member; a group with is_apply "1" already
                            // has a pending application, so its tap does nothing.
                            if (groupBean.getIs_jion().equals("0")) {
                                if (!groupBean.getIs_apply().equals("1")) {
                                    getNewStatus1(group_button, group_id, group_owner, position, groupBean.getPrice(), groupBean.getIs_free(), groupBean.getOwner());
                                }
                            } else {
                                // Members open the group chat with the group id as hx_account and
                                // chatType 2; request code 1 makes onActivityResult reload the
                                // list on return.
                                Intent intent = new Intent();
                                intent.putExtra("hx_account", group_id);//群组id
                                intent.putExtra("name", group_name);//群组名
                                intent.putExtra("chatType", 2);//通讯类型，这里是群聊
                                //根据类型，跳转页面
                                if (type == JKB_POS) {
                                    intent.putExtra("jiankang", "1");
                                    intent.setClass(requireContext(), HxChatActivity.class);
                                } else
                                    intent.setClass(requireContext(), ConferenceReferralActvitiy.class);
                                startActivityForResult(intent, 1);
                            }
                        } else {
                            // For any status other than "1", the popups appear only while the
                            // application-wide status from App is empty: "105" shows Jiaofei and
                            // "106" shows outTime.
                            String status1 = App.getInstance().getStatus();
                            if (!StringUtil.isEmpty(status)) {
                                if (StringUtil.isEmpty(status1)) {
                                    if (status.equals("105")) {
                                        //展示激活界面
                                        StatusPopWindow.Jiaofei(getActivity());
                                    } else if (status.equals("106")) {
                                        StatusPopWindow.outTime(getActivity());
                                    }
                                }
                            }
                        }

                    }


                }

            }
        });
        // A long press offers pinning through PopupDialogFragment; returning true stops the normal
        // item click from also firing.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                //长按条目 上下固定
                //获取列表条目
                final GroupBean session = (GroupBean) parent.getItemAtPosition(position);
                PopupDialogFragment popupDialogFragment = new PopupDialogFragment();
                popupDialogFragment.setItemOnClickListener(new PopupDialogFragment.DialogItemOnClickListener() {
                    @Override
                    public void onTop() {
                        //置顶
                        session.setTop(1);
                        session.setTime(System.currentTimeMillis());
                        Collections.sort(mData);
                        commonAdapter.notifyDataSetChanged();
                        //交换数字
                        exchageIndex(mData);
                    }
                });
                // Shown through the activity's platform FragmentManager, not the support one.
                popupDialogFragment.show(getActivity().getFragmentManager(), "POPUP");
                return true;
            }
        });
        //设置下拉刷新，上拉加载
        final RefreshLayout refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        // Pull-to-refresh reloads page 1; finishRefresh(500) closes the indicator after 500 ms
        // whether or not the request has finished.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // 刷新每一页
                mPage = 1;
                get();
                refreshlayout.finishRefresh(500);
            }
        });
        // Load-more is off because MyTask asks for up to 1000 groups in one page.
        refreshLayout.setEnableLoadMore(false);

        // The username is compared with each group's owner to decide the management icon and the
        // application badge.
        final String userId = userBean.getUsername();
        // CommonAdapter calls convert for each visible cell of mData; item is not used, every
        // field is read through mData.get(pos).
        commonAdapter = new CommonAdapter<GroupBean>(getActivity(), mData, R.layout.group_item_new) {
            @Override
            public void convert(ViewHolder helper, GroupBean item, int pos) {

                //设置头像
                String pic = mData.get(pos).getGroup_head();
                String owner = mData.get(pos).getOwner();
                // apply_count is the number of pending applications, counted toward the badge only
                // when the current user owns the group.
                int num = StringUtils.parseInt(mData.get(pos).getApply_count());
                boolean visible = false;

                // Only the owner sees the management entry.
                if (userId.equals(owner)) {
                    //管理群人员
                    helper.getView(R.id.guanli).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.guanli).setVisibility(View.GONE);
                }
                JkbImageLoader.load((ImageView) helper.getView(R.id.group_head), pic, R.drawable.no_pic);


                //设置群组名称
                helper.setText(R.id.group_name, mData.get(pos).getGroup_name() + "(" + mData.get(pos).getGroup_number() + ")");
                final TextView groupButton = helper.getView(R.id.group_button);


                // Badge example for a group the user has not joined: owner with apply_count 2
                // gives num 2 and a visible badge; a non-owner never gets a badge here.
                if (userId.equals(owner)) {
                    //当前发起群主的身份
                    if (num > 0) {
                        visible = true;
                    }
                }
                //根据不同的情况，在此进行展示
                if (mData.get(pos).getIs_jion().equals("0")) {
                    //未加入
                    groupButton.setText("申请加入");
                    groupButton.setBackgroundResource(R.drawable.nima_jiba);
                    groupButton.setTextColor(getResources().getColor(R.color.them_color));
                    if (mData.get(pos).getIs_apply().equals("1")) {
                        groupButton.setClickable(false);
                        groupButton.setText("已申请");
                    }
                } else {
                    //已加入的状态【是否显示申请人数，由此处的逻辑条件支持】
                    if (zixuCount > 0 || zhidaoCount > 0) {
                        num = zixuCount + zhidaoCount + (userId.equals(owner) ? num : 0);
                        visible = true;
                    }
                    //可以进入交流
                    groupButton.setText("进入交流");
                    groupButton.setBackgroundResource(R.drawable.button_style_green_corner);
                    groupButton.setTextColor(Color.WHITE);
                    // Members get the green "进入交流" button; the chat itself is opened by the grid's
                    // item click, not by this button.
                    groupButton.setClickable(false);
                }
                // A cell whose computed count does not qualify hides the badge entirely instead of
                // showing 0.
                if (visible) {
                    helper.setText(R.id.group_num, String.valueOf(num));
                    helper.getView(R.id.group_num).setVisibility(View.VISIBLE);
                } else
                    helper.getView(R.id.group_num).setVisibility(View.GONE);
            }
        };
        mListView.setAdapter(commonAdapter);

        // The search box is kept expanded and then loses focus, so it is always visible without
        // raising the keyboard.
        searchView = (SearchView) view.findViewById(R.id.search_view);
        searchView.onActionViewExpanded();
        searchView.clearFocus();
        // Clearing the backgrounds of the internal query and submit plates removes the default
        // underline.
        searchView.findViewById(R.id.search_plate).setBackground(null);//将搜索框的下划线去掉
        searchView.findViewById(R.id.submit_area).setBackground(null);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                mData.clear();
                for (int i = 0; i < searchData.size(); i++) {

                    if (searchData.get(i).getGroup_name().contains(newText)) {

                        mData.add(searchData.get(i));
                    }
                }
                commonAdapter.notifyDataSetChanged();
                return true;
            }

        });


        // When the keyboard is hidden, focus moves from the search box to the container so the
        // cursor disappears.
        new SoftKeyBoardListener(getActivity()).setListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                //软键盘弹出
            }

            @Override
            public void keyBoardHide(int height) {
                //软键盘隐藏
                searchView.clearFocus();
                focus.setFocusable(true);
                focus.setFocusableInTouchMode(true);
                focus.requestFocus();
            }
        });
        //创建群聊
        createGroupChat = (TextView) view.findViewById(R.id.create_group_chat);
        //对按钮的权限进行校验
        int group_authority_status = SpUtils.getIntParam(getActivity(), "group_authority_status", 4);

        if (group_authority_status == 1) {
            createGroupChat.setVisibility(View.VISIBLE);

            createGroupChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current tab is passed as key_type, and request code 1 makes
                    // onActivityResult reload the list after the group is created.
                    Intent intent = new Intent(getActivity(), CreateGroupChatActivity.class);
                    intent.putExtra("key_type", type);
                    startActivityForResult(intent, 1);
                }
            });
        }



    }

    /**
     * 交换列表中item的index
     *
     * @param listData
     */
    private void exchageIndex(List<GroupBean> listData) {
        List<String> indexs = new ArrayList<>();
        for (GroupBean group : listData) {
            indexs.add("" + group.getIndex());
        }

        String[] ss = indexs.toArray(new String[listData.size()]);
        setSharedPreference(ss);
    }

    /**
     * Reorders mData by the saved index list: slot i of the arrays holds item i of mData, and the
     * bean built for each saved index gets that slot as its new index. Example: mData A, B, C with
     * saved "2,0,1," becomes C, A, B in both searchData and mData.
     */
    private void paixu() {
        try {
            // Read before the arrays are rebuilt, while mData.size() still gives the length of the
            // default order.
            String[] sharedPreference = getSharedPreference();
            group_id_arr = new String[mData.size()];
            group_head_arr = new String[mData.size()];
            group_name_arr = new String[mData.size()];
            group_number_arr = new String[mData.size()];
            title_arr = new String[mData.size()];
            is_jion_arr = new String[mData.size()];
            owner_arr = new String[mData.size()];
            is_apply_arr = new String[mData.size()];
            apply_count_arr = new String[mData.size()];
            shi_arr = new String[mData.size()];
            price_arr = new String[mData.size()];
            is_free_arr = new int[mData.size()];

            for (int i = 0; i < mData.size(); i++) {
                group_id_arr[i] = mData.get(i).getGroup_id();//知道我存的位置
                group_head_arr[i] = mData.get(i).getGroup_head();
                group_name_arr[i] = mData.get(i).getGroup_name();
                group_number_arr[i] = mData.get(i).getGroup_number();
                title_arr[i] = mData.get(i).getTitle();
                is_jion_arr[i] = mData.get(i).getIs_jion();
                owner_arr[i] = mData.get(i).getOwner();
                is_apply_arr[i] = mData.get(i).getIs_apply();
                apply_count_arr[i] = mData.get(i).getApply_count();
                shi_arr[i] = mData.get(i).getShi();
                price_arr[i] = mData.get(i).getPrice();
                is_free_arr[i] = mData.get(i).getIs_free();
            }
            // A saved index outside the arrays or a non-number throws inside this try and is only
            // printed; mData is cleared only after the loop, so it then keeps the order from
            // MyTask.
            searchData.clear();
            searchData = new ArrayList<>();
            for (int i = 0; i < sharedPreference.length; i++) {
                int index = Integer.parseInt(sharedPreference[i]);
                GroupBean groupBean = new GroupBean(group_id_arr[index], group_head_arr[index], group_name_arr[index], group_number_arr[index], title_arr[index], is_jion_arr[index], owner_arr[index], is_apply_arr[index], apply_count_arr[index], shi_arr[index], index, price_arr[index], is_free_arr[index]);
                searchData.add(groupBean);
            }

            mData.clear();
            for (int i = 0; i < searchData.size(); i++) {
                mData.add(searchData.get(i));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the saved order for the current tab, or the identity order when none is saved: three
     * groups give "0,1,2," which splits to 0, 1, 2.
     */
    public String[] getSharedPreference() {
        String deleteNumber = "";
        for (int j = 0; j < mData.size(); j++) {
            deleteNumber += j + ",";
        }
        Log.e("tag", deleteNumber);
        // Each tab has its own key in the "newgroup" preferences file, e.g. "3Group" for type 3.
        String group = (String) SharePreferenceUtil.getParam(getActivity(), type + "Group", deleteNumber, "newgroup");
        // split drops the trailing empty string, so the stored trailing comma adds no extra entry.
        return group.split(",");
    }

    /**
     * Joins the indexes with a trailing comma after each one; a null or empty array leaves the
     * stored order as it was.
     */
    public void setSharedPreference(String[] deleteNumber) {
        if (deleteNumber != null && deleteNumber.length > 0) {
            int len = deleteNumber.length;

            String str1 = "";
            for (int j = 0; j < len; j++) {
                str1 += deleteNumber[j];
                str1 += ",";
            }
            SharePreferenceUtil.setParam(getActivity(), type + "Group", str1, "newgroup");
        }

    }


    /**
     * 设置选中的TAB
     *
     * @param type
     */
    public void setTabSelection(int type) {
        FragmentActivity activity = getActivity();
        if (activity instanceof ConsultingActivity) {
            ((ConsultingActivity) activity).updateTitle(type);
        }
        gridView.setVisibility(View.GONE);
        rootView.setVisibility(View.VISIBLE);
        // The create button is always hidden on the health-league tab; other tabs show it only
        // when group_authority_status is 1.
        if (type == JKB_POS)//隐藏创建群聊按钮
            createGroupChat.setVisibility(View.GONE);
        else {
            //对按钮的权限进行校验
            int group_authority_status = SpUtils.getIntParam(getActivity(), "group_authority_status", 4);
            createGroupChat.setVisibility(group_authority_status == 1 ? View.VISIBLE : View.GONE);
        }
        this.type = type;
        mPage = 1;
        get();
    }

    /**
     * 创建群聊结束后，给予回调刷新界面
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        focus.setFocusable(true);
        focus.setFocusableInTouchMode(true);
        focus.requestFocus();
        searchView.setQuery("", false);
        get();
    }

    /**
     * Page 1 clears both lists first so the old tab's groups are not shown while the new request
     * runs; a new MyTask is needed each time because an AsyncTask executes only once.
     */
    private void get() {
        if (mPage == 1) {
            mData.clear();
            searchData.clear();
        }
        // Notifying right after clearing lets the grid drop the old cells before the network call.
        commonAdapter.notifyDataSetChanged();
        mListView.setSelection(0);
        desc1.setVisibility(View.GONE);
        mTask = new MyTask();
        StringBuilder budider = new StringBuilder();
        //请求接口集合
        if (type == JKB_POS) {
            budider.append("http://www.health-league.example/api/ysb.php?");
        } else {
            budider.append("http://www.clinic-group.example/api/Query.php?");
        }
        // When offline only a toast is shown and no task starts, so the cleared lists stay empty.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(getActivity(), "请连接网络!");
        } else {
            mTask.execute(budider);
        }

    }

    /**
     * Posts listDoctorSheet with state 0 and counts data entries whose isnew is "1"; safeExecute
     * is given 0 as its fallback value, and the method returns an int directly, so it is called
     * from MyTask's background thread.
     */
    private int getZixuCount() {
        return OkFaker.newPost()
                .addFormParameter("action", "listDoctorSheet")
                .addEncodedFormParameter("state", "0")
                .mapResponse(new OkFunction<Response, OkSource<Integer>>() {
                    @Override
                    public OkSource<Integer> apply(@NonNull Response response) throws Exception {
                        int result = 0;
                        JSONArray jsonArray = OldRawResponse.from(response).getDataAsJSONArray();
                        int length = jsonArray.length();
                        for (int index = 0; index < length; index++) {
                            if (StringUtils.equals("1", jsonArray.optJSONObject(index).optString("isnew"))) {
                                result++;
                            }
                        }

                        return OkSource.just(result);
                    }
                })
                .safeExecute(0);
    }

    /**
     * Counts entries of data.list whose isnew and isshow are both "1": flags (1,1), (1,0) and
     * (0,1) give 1.
     */
    private int getZhidaoCount() {
        return OkFaker.newPost()
                .addFormParameter("action", "DoctorapplySheetlist")
                .mapResponse(new OkFunction<Response, OkSource<Integer>>() {
                    @Override
                    public OkSource<Integer> apply(@NonNull Response response) throws Exception {
                        int result = 0;
                        JSONObject jsonObject = OldRawResponse.from(response).getDataAsJSONObject();
                        JSONArray jsonArray = jsonObject.optJSONArray("list");
                        int length = jsonArray.length();

                        for (int index = 0; index < length; index++) {
                            if ("1".equals(jsonArray.optJSONObject(index).optString("isnew")) && "1".equals(jsonArray.optJSONObject(index).optString("isshow"))) {
                                result++;
                            }
                        }
                        return OkSource.just(result);
                    }
                })
                .safeExecute(0);
    }

    /**
     * Only forwards to addGroupHoutai, which sends the join request.
     */
    private void addGrouphuanxin(final String group_id, final String group_owner) {
        addGroupHoutai(group_id, group_owner);
    }


    /**
     * 后台做修改
     *
     * @param group_id    群组地址
     * @param group_owner 群组所有者
     */
    private void addGroupHoutai(final String group_id, final String group_owner) {
        String st1 = getResources().getString(R.string.Is_sending_a_request);
        String st2 = getResources().getString(R.string.Request_to_join);
        String st3 = getResources().getString(R.string.send_the_request_is);
        String st4 = getResources().getString(R.string.Join_the_group_chat);
        String st5 = getResources().getString(R.string.Failed_to_join_the_group_chat);

        // Without an attached activity there is no UI thread to show the dialog on, so nothing is
        // sent.
        if (getActivity() == null) return;

        getActivity().runOnUiThread(
                new Runnable() {
                    public void run() {
                        pd = new ProgressDialog(getContext());
                        pd.setMessage(st1);
                        pd.setCanceledOnTouchOutside(false);
                        pd.show();
                    }
                });

        Thread thread = new Thread(new Runnable() {

            public void run() {
                StringBuilder budider = new StringBuilder();
                //请求接口集合
                if (type == JKB_POS) {
                    budider.append("http://www.health-league.example/api/ysb.php?");
                } else {
                    budider.append("http://www.clinic-group.example/api/Submit.php?");
                }
                DoctorUser user = DoctorUser.getUser();
                String huanxin_user_id = user.getAccount();
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                // The join data is sent as one JSON string in the data parameter: username and
                // hx_account both carry the DoctorUser account, with the group id and join "0".
                params.add(new BasicNameValuePair("action", "user_join_group"));

                Map<String, String> datatMap = new HashMap<>();
                datatMap.put("username", huanxin_user_id);
                datatMap.put("hx_account", huanxin_user_id);
                datatMap.put("group_id", group_id);
                datatMap.put("join", "0");
                if (type == JKB_POS) {
                    datatMap.put("t", "1");
                }

                String json = new Gson().toJson(datatMap);
                params.add(new BasicNameValuePair("data", json));
                Log.e("user_id", "==" + huanxin_user_id);
                Log.e("group_id", "==" + group_id);
                String response = new MyHttpClient().posts(params, budider.toString(), getContext());
                Log.e("response==", "==" + response);


            }
        });

        thread.start();

        new Thread(new Runnable() {
            public void run() {
                try {
                    // join() makes the owner lookup start only after the join request has
                    // returned, so the dialog stays up through both requests.
                    thread.join();
                    StringBuilder budider = new StringBuilder();
                    //请求接口集合
                    budider.append("http://www.clinic-group.example/api/Query.php?");
                    System.out.println("budider new is " + budider);
                    if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
                        ToastUtils.showLongToast(getContext(), "请连接网络!");
                    } else {
                        List<NameValuePair> params = new ArrayList<NameValuePair>();


                        params.add(new BasicNameValuePair("action", "member_info"));
                        // The owner name is sent wrapped in single quotes.
                        params.add(new BasicNameValuePair("uname", "'" + group_owner + "'"));
                        String response = new MyHttpClient().posts(params, budider.toString(), getContext());
                        System.out.println("admin is " + response);
                        System.out.println("group owner is " + group_owner);

                        // The response must be JSON with a dataList array; otherwise JSONException
                        // is caught below and the dismiss step is not reached.
                        JSONObject object = new JSONObject(response);
                        JSONArray jsonArray = object.getJSONArray("dataList");

                        if (getActivity() == null) return;

                        getActivity().runOnUiThread(
                                new Runnable() {
                                    public void run() {
                                        pd.dismiss();
                                    }
                                });

                    }
                } catch (JSONException | InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }


    /**
     * Sends a signed get_status1 request on a worker thread: the signature is the MD5 of the
     * timestamp and a 10-character random string framed by fixed key text. Status "1" records
     * registration and continues the join (paid groups through get_user_info, free ones directly),
     * "118" records its absence and asks for the profile; other codes do nothing.
     */
    private void getNewStatus1(final TextView group_button, final String group_id, final String group_owner, final int position, final String price, final int is_free, final String owner) {
        final String deviceId = FileHelper.getImieStatus(getActivity());
        final String timestamp = FileHelper.getTimestamp(getActivity());
        final String randomstr = FileHelper.getRandomString(10);
        final String signature = FileHelper.toMD5("#YOUR_SIGN_KEY|" + timestamp + "|" + randomstr + "|YOUR_SIGN_KEY#");

        List<String> loginMsg = DbOperator.getInstance().selectLoginInfo();
        // The login record list must hold at least three entries: index 1 is the account and index
        // 2 the password.
        final String account_txt = loginMsg.get(1);
        final String pwd = loginMsg.get(2);


        StringBuilder budider = new StringBuilder();
        //请求接口集合
        budider.append("http://www.clinic-group.example/api/Query.php?");
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showToast(getActivity(), "请连接网络!");
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("action", "get_status1"));
                params.add(new BasicNameValuePair("timestamp", timestamp));
                params.add(new BasicNameValuePair("randomstr", randomstr));
                params.add(new BasicNameValuePair("username", account_txt));
                params.add(new BasicNameValuePair("pwd", pwd));
                params.add(new BasicNameValuePair("serial_number", deviceId));
                params.add(new BasicNameValuePair("signature", signature));

                String response = new MyHttpClient().posts(params, budider.toString());
                Log.e(TAG, response);
                try {
                    JSONObject jb = new JSONObject(response);
                    final String code = jb.getString("status");
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (code.equals("1")) {
                                PreferencesUtil.put(getActivity(), "Registration_State", true);
                                // is_free other than 0 takes the paid path; a group whose is_free
                                // was missing from the list response has 0 and is joined directly.
                                if (is_free != 0) {
                                    get_user_info(owner, group_button, position, price, is_free, group_id, group_owner);
                                } else {
                                    group_button.setText("已申请");
                                    addGrouphuanxin(group_id, group_owner);
                                    group_button.setClickable(false);
                                    // Updating the bean makes later taps skip this group and
                                    // convert show "已申请" on the next redraw.
                                    mData.get(position).setIs_apply("1");
                                }
                            } else if (code.equals("118")) {
                                PreferencesUtil.put(getActivity(), "Registration_State", false);
                                showMessagesXiangxi();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("aaaaaaaaaaaaaaa===", e.toString());
                }
            }
        };
        new Thread(runnable).start();

    }

    /**
     * Sends the same signed parameters plus the group owner as action get_user_info over HTTPS,
     * then on the UI thread maps the reply to PayPhoto and shows AddGroupPayDialog with the price.
     * The join, relabelling and is_apply update happen only in the dialog's addGroupPay callback.
     */
    private void get_user_info(final String owner, final TextView group_button, final int position, final String price, final int is_free, final String group_id, final String group_owner) {
        final String deviceId = FileHelper.getImieStatus(getActivity());
        final String timestamp = FileHelper.getTimestamp(getActivity());
        final String randomstr = FileHelper.getRandomString(10);
        final String signature = FileHelper.toMD5("#YOUR_SIGN_KEY|" + timestamp + "|" + randomstr + "|YOUR_SIGN_KEY#");

        List<String> loginMsg = DbOperator.getInstance().selectLoginInfo();
        final String account_txt = loginMsg.get(1);
        final String pwd = loginMsg.get(2);


        StringBuilder budider = new StringBuilder();
        //请求接口集合
        budider.append("https://www.clinic-group.example/api/Query.php?");
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showToast(getActivity(), "请连接网络!");
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("action", "get_user_info"));
                params.add(new BasicNameValuePair("timestamp", timestamp));
                params.add(new BasicNameValuePair("randomstr", randomstr));
                params.add(new BasicNameValuePair("username", account_txt));
                params.add(new BasicNameValuePair("pwd", pwd));
                params.add(new BasicNameValuePair("serial_number", deviceId));
                params.add(new BasicNameValuePair("signature", signature));
                params.add(new BasicNameValuePair("owner", owner));
                Log.d(TAG, "run timestamp : " + timestamp);
                Log.d(TAG, "run randomstr : " + randomstr);
                Log.d(TAG, "run account_txt : " + account_txt);
                Log.d(TAG, "run deviceId : " + deviceId);
                Log.d(TAG, "run signature : " + signature);
                Log.d(TAG, "run owner : " + owner);
                final String response = new MyHttpClient().posts(params, budider.toString());
                Log.e(TAG + "00:", response);
                // The fragment may have been detached while the request ran; then no dialog is
                // shown.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PayPhoto payPhoto = new Gson().fromJson(response, PayPhoto.class);
                        AddGroupPayDialog addGroupPayDialog = new AddGroupPayDialog(getContext(), payPhoto, price, new AddGroupPayDialog.AddGroupPayListener() {
                            @Override
                            public void addGroupPay() {
                                group_button.setText("已申请");
                                addGrouphuanxin(group_id, group_owner);
                                group_button.setClickable(false);
                                mData.get(position).setIs_apply("1");
                            }
                        });
                        addGroupPayDialog.show();
                    }
                });
            }
        };
        new Thread(runnable).start();


    }

    /**
     * Asks the user to complete the detailed profile; the right button opens
     * Activation_Activity_Xiangqin with user_id.
     */
    private void showMessagesXiangxi() {  //显示详细资料是否完善
        final CommonDialogsan enterPriceDialog = new CommonDialogsan(getActivity(), R.style.dialog);
        enterPriceDialog.setContent("请完善详细资料");
        enterPriceDialog.setRightBtnText("确定");
        enterPriceDialog.setLeftBtnText("取消");
        enterPriceDialog.setListener(new com.elrivia.ui.account.CommonDialogsan.DialogClickListener() {
            @Override
            public void onLeftBtnClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightBtnClick(Dialog dialog) {
                Intent intent = new Intent(getActivity(), Activation_Activity_Xiangqin.class);
                intent.putExtra("user_id", user_id + "");
                startActivity(intent);
            }
        });
        enterPriceDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        getStatus(getActivity());
        focus.setFocusable(true);
        focus.setFocusableInTouchMode(true);
        focus.requestFocus();

    }

    /**
     * Posts get_status on a worker thread and stores the reply's status string in the field that
     * the item click handler reads.
     */
    private void getStatus(final Activity activity) {
        StringBuilder budider = new StringBuilder();
        //请求接口集合
        budider.append("http://www.clinic-group.example/api/Query.php?");
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(activity, "请连接网络!");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("action", "get_status"));
                String response = new MyHttpClient().posts(params, budider.toString(), getActivity());
                Log.e(TAG, response);
                try {
                    JSONObject jb = new JSONObject(response);
                    // Written from the worker thread; a response without a status key leaves the
                    // previous value in place.
                    status = jb.getString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, e.toString());
                }
            }
        }).start();

    }

    /**
     * Posts a signed inti_info request and appends each ks entry's dname as a KsBean to mdatas,
     * the list shared with ksAdapter, then sends message 0 so the handler refreshes the grid. The
     * response must contain dataList with ks, title and zw, or the JSONException skips all
     * appends.
     */
    private void getKsData() {
        StringBuilder budider = new StringBuilder();
        //请求接口集合
        budider.append("http://www.clinic-group.example/api/Query.php?");
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(getContext(), "请连接网络!");
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<String> loginMsg = DbOperator.getInstance().selectLoginInfo();
                    final String account_txt = loginMsg.get(1);
                    final String pwd = loginMsg.get(2);
                    // The timestamp is the yyyyMMdd digits of dateAndTime read as an int, not a
                    // clock value in seconds.
                    int timestamp = Integer.parseInt(fmtDate.format(dateAndTime.getTime()));
                    String randomString = getRandomString(8);
                    // Unlike the other signed requests, this one uses the local getRandomString
                    // and toMD5 with an 8-character random string.
                    String signaturs = toMD5("#YOUR_SIGN_KEY|" + timestamp + "|" + randomString + "|YOUR_SIGN_KEY#");
                    String deviceId = FileHelper.getImieStatus(getContext());

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("action", "inti_info"));
                    params.add(new BasicNameValuePair("timestamp", String.valueOf(timestamp)));
                    params.add(new BasicNameValuePair("randomstr", randomString));
                    params.add(new BasicNameValuePair("username", account_txt));
                    params.add(new BasicNameValuePair("pwd", pwd));
                    params.add(new BasicNameValuePair("serial_number", deviceId));
                    params.add(new BasicNameValuePair("signature", signaturs));

                    String response = new MyHttpClient().posts(params, budider.toString());
                    try {
                        JSONObject jb = new JSONObject(response);
                        String dataList = jb.getString("dataList");
                        JSONObject dataListjb = new JSONObject(dataList);
                        String ks = dataListjb.getString("ks");
                        String title = dataListjb.getString("title");
                        String zw = dataListjb.getString("zw");
                        JSONArray jsonArray = new JSONArray(ks);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String s = jsonArray.getString(i);
                            JSONObject jsjb = new JSONObject(s);
                            String dname = jsjb.getString("dname");
                            KsBean ksBean = new KsBean(dname);
                            mdatas.add(ksBean);

                            Log.i("tag", dname);
                        }

                        Message message = new Message();
                        message.what = 0;

                        mhandler.sendMessage(message);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Builds n characters drawn with java.util.Random from 62 letters and digits; n of 0 gives an
     * empty string.
     */
    public static String getRandomString(int n) {
        String metaStrings = "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        int lengthofnum = metaStrings.length();
        Random r = new Random();
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < n; i++) {
            s.append(metaStrings.charAt(r.nextInt(lengthofnum)));
        }
        return s.toString();
    }

    /**
     * Hex-encodes the MD5 digest of the text's default-charset bytes as 32 lowercase digits.
     * Negative bytes get 256 added and values below 16 get a leading zero, so byte -1 becomes "ff"
     * and byte 10 becomes "0a".
     */
    public static String toMD5(String plainText) {
        StringBuffer buf = new StringBuffer("");
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes());
            byte[] b = md.digest();
            int j = b.length;
            int i = 0;
            while (i < j) {
                int offset;
                if (b[i] < 0) {
                    offset = b[i];
                    offset = offset + 256;
                } else {
                    offset = b[i];
                }

                if (offset < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(offset));
                i++;
            }

            System.out.println("32位: " + buf.toString());
            // Prints the middle 16 characters, positions 8 to 23, of the 32-digit form; the method
            // still returns the full 32 digits.
            System.out.println("16位: " + buf.toString().substring(8, 24));
        } catch (Exception e) {
            // If hashing fails the exception is printed and the method returns whatever was
            // appended so far.
            e.printStackTrace();
        }
        return buf.toString();

    }

    @Override
    public void onDestroy() {
        // The list task's DialogProgress may still be showing when the fragment is destroyed.
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Caches the text view of a recycled department row so getView skips findViewById.
     */
    class ViewHolders {
        TextView textView;

    }

    /**
     * Department grid adapter over the list it is given; getItem returns the position, not the
     * KsBean.
     */
    public class KsAdapter extends BaseAdapter {
        private Context context;

        private List<KsBean> mdatas = new ArrayList<>();


        public KsAdapter(Context context, List<KsBean> data) {
            this.context = context;
            mdatas = data;
        }

        @Override
        public int getCount() {
            return mdatas.size();
        }

        @Override
        public Object getItem(int position) {

            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolders holder = null;
            if (convertView == null) {
                holder = new ViewHolders();
                convertView = View.inflate(context, R.layout.ks_list_item, null);
                holder.textView = (TextView) convertView
                        .findViewById(R.id.ks_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolders) convertView.getTag();
            }
            // StringUtil.isNull is applied to getZcname before the text is shown.
            holder.textView.setText(StringUtil.isNull(mdatas.get(position).getZcname()));
            // The listener is set again on every bind and reads the text from the view, so a
            // recycled row opens GroupDetailsActivity with its current department and type 1.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView tv = (TextView) v;
                    String zc = tv.getText().toString();
                    Intent intent = new Intent(context, GroupDetailsActivity.class);
                    intent.putExtra("ks", zc);
                    intent.putExtra("type", 1);
                    context.startActivity(intent);
                }
            });
            return convertView;
        }


    }

    /**
     * A BaseQuickAdapter over GroupBean whose convert binds nothing.
     */
    private class GroupListAdapter extends BaseQuickAdapter<GroupBean, BaseViewHolder> {

        public GroupListAdapter(int layoutResId, @Nullable List<GroupBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, GroupBean item) {


        }
    }

    /**
     * Carries the parsed list response from doInBackground to onPostExecute; fields stay null when
     * their part of the response is missing.
     */
    private static class ShowData {
        List<GroupBean> result;
        String descs;

        String cate_keyword;//搜索提示
        String oneText;
        String twoText;
        String threeText;
        String fourText;
        String fiveText;


        /**
         * Replaces side's content only when result holds at least one group and returns true; a
         * null or empty result leaves side untouched and returns false.
         */
        boolean fillTo(final List<GroupBean> side) {
            if (side != null && result != null && !result.isEmpty()) {
                side.clear();
                side.addAll(result);
                return true;
            }
            return false;
        }

        /**
         * Set for the health-league tab, whose response has no description, keyword or category
         * names.
         */
        boolean isJkbType = false;
    }

    /**
     * Loads one page of groups for the current type: shows a progress dialog, fetches badge counts
     * and the list in the background, then updates the headers and the list on the UI thread.
     */
    private class MyTask extends AsyncTask<StringBuilder, Integer, ShowData> {
        @Override
        protected void onPreExecute() {
            //执行进度条


            progressDialog = new DialogProgress(getActivity());
            progressDialog.show();
            Log.e(TAG, "onPreExecute() called");
        }

        @Override
        protected ShowData doInBackground(StringBuilder... budider2) {
            // The badge counts are fetched only on the first load; convert reads them for every
            // member group.
            if (zixuCount == -1 && zhidaoCount == -1) {
                zixuCount = getZixuCount();
                zhidaoCount = getZhidaoCount();
            }
            ShowData result = new ShowData();
            final StringBuilder budider = budider2[0];

            //获取用户的信息
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("action", "listGroup"));
            // The health-league tab always sends cate_id "1" to its own endpoint; other tabs send
            // their type number.
            String typeStr = "1";
            if (type == JKB_POS) {
                typeStr = "1";
            } else {
                typeStr = "" + type;
            }
            params.add(new BasicNameValuePair("cate_id", typeStr));
            params.add(new BasicNameValuePair("page", "" + mPage));
            // pagesize 1000 requests every group in one page, which is why load-more is disabled.
            params.add(new BasicNameValuePair("pagesize", "1000"));
            MyHttpClient client = new MyHttpClient();
            Log.d(TAG, "doInBackground  params.toString : " + params.toString());
            Log.d(TAG, "doInBackground  budider.toString : " + budider.toString());
            String response = client.posts(params, budider.toString(), getContext());
            Log.d(TAG, "doInBackground response : " + response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject dataObject = jsonObject.getJSONObject("dataList");
                // Other tabs require cate_group_desc, cate_keyword and at least five cate_name
                // entries; a missing one throws, the list is not parsed and result.result stays
                // null.
                if (type != JKB_POS) {
                    result.descs = dataObject.getString("cate_group_desc");
                    result.cate_keyword = dataObject.getString("cate_keyword");
                    JSONArray catenames = dataObject.getJSONArray("cate_name");
                    result.oneText = catenames.getString(0);
                    result.twoText = catenames.getString(1);
                    result.threeText = catenames.getString(2);
                    result.fourText = catenames.getString(3);
                    result.fiveText = catenames.getString(4);
                } else {
                    result.isJkbType = true;
                }
                //经过了防空处理
                List<GroupBean> groupBeens = new ArrayList<>();

                // getJSONArray throws when cate_group_list is absent, so the task then returns a
                // ShowData without groups.
                JSONArray dateJson = dataObject.getJSONArray("cate_group_list");
                if (StringUtil.isJSONArrayNotEmpty(dateJson)) {
                    GroupBean groupBean = null;
                    for (int i = 0; i < dateJson.length(); i++) {
                        JSONObject object = dateJson.getJSONObject(i);
                        String group_id = object.getString("group_id");// 群的ID
                        String group_head = object.getString("pic");// 群的头像
                        String group_name = object.getString("groupname");// 群名
                        String group_number = object.getString("affiliations_count");// 群的人数
                        String title = object.getString("description");// 群的简介
                        String is_jion = object.getString("is_join");// 是否已经加群
                        String is_apply = object.getString("is_apply");// 是否已申请
                        String owner = object.getString("owner");
                        String apply_count = object.getString("apply_count");
                        String shi = object.getString("shi");
                        String price = object.getString("price");
                        // optInt returns 0 when is_free is missing, which getNewStatus1 treats as
                        // a free group.
                        int is_free = object.optInt("is_free");




                        // The bean's index is its position in the server list; paixu later
                        // reassigns it to the position after the joined-first reordering.
                        groupBean = new GroupBean(group_id, group_head, group_name, group_number, title, is_jion, owner, is_apply, apply_count, shi, i, price, is_free);
                        groupBeens.add(groupBean);
                    }

                    List<GroupBean> datalist = new ArrayList<>();

                    // Moves joined groups to the front while keeping the server order within each
                    // part: A(not joined), B(joined), C(joined), D(not joined) becomes B, C, A, D.
                    int e = 0;
                    for (int j = 0; j < groupBeens.size(); j++) {
                        if ("1".equals(groupBeens.get(j).getIs_jion())) {
                            datalist.add(e, groupBeens.get(j));
                            e++;
                        } else {
                            datalist.add(groupBeens.get(j));
                        }
                    }
                    // Caches each group's head picture in the "group_head" preferences keyed by
                    // group id; failures are ignored so the list is still returned.
                    for (int z = 0; z < datalist.size(); z++) {
                        final String groupId = datalist.get(z).getGroup_id();
                        final String groupHead = datalist.get(z).getGroup_head();
                        try {
                            SharePreferenceUtil.setParam(getActivity(), groupId, groupHead, "group_head");
                        } catch (Exception e1) {

                        }

                    }
                    result.result = datalist;

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;

        }


        @Override
        protected void onPostExecute(final ShowData result) {

            // Calls onCancelled directly only to dismiss the progress dialog.
            onCancelled();
            if (result == null) return;

            if (StringUtils.isNullOrBlank(result.descs))
                desc.setVisibility(View.GONE);
            else {
                desc.setVisibility(View.VISIBLE);
                desc.setText(result.descs);
            }
            // Tab 4 also shows the description in desc1, which get() hides before each load.
            if (type == 4) {
                desc1.setText(result.descs);
                desc1.setVisibility(StringUtils.isNullOrBlank(result.descs) ? View.GONE : View.VISIBLE);
            }

            // The health-league tab replaces the header with fixed text and leaves the tab labels
            // unchanged.
            if (result.isJkbType) {
                desc.setText("健康联盟");
                searchView.setQueryHint("搜索健康联盟");
            } else {
                //设置搜索栏的内容
                searchView.setQueryHint(result.cate_keyword);
                //修改底部文字
                radioButton1.setText(result.oneText.replace("\\n", "\n"));
                radioButton2.setText(result.twoText.replace("\\n", "\n"));
                radioButton3.setText(result.threeText.replace("\\n", "\n"));
                radioButton4.setText(result.fourText.replace("\\n", "\n"));
                radioButton6.setText(result.fiveText.replace("\\n", "\n"));
            }

            //进行UI更改
            radioGroup.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (result.fillTo(mData)) {//列表更新
                        paixu();
                        commonAdapter.notifyDataSetChanged();
                    } else {//没数据了
                        // With no groups mPage is decremented, and mData keeps whatever get()
                        // left, which is empty after a page-1 load.
                        mPage--;
                        commonAdapter.notifyDataSetChanged();
                    }
                }
            }, 80);

            Log.i(TAG, "onPostExecute(Result result) called");
        }


        @Override
        protected void onCancelled() {
            try {

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.i(TAG, "onCancelled() called");
        }

    }
}
