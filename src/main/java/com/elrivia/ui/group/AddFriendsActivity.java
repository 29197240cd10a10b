/*
 * Lets the user search for members by one of four fields, list the results with pick boxes, and
 * add them to the group whose id arrives in the "group_id" intent extra. A search, whether started
 * by the search button or by picking a field in the popup, sets keywords and type and then calls
 * get(). get() empties the list and the selection, cancels any running MyTask and starts a new
 * one; its onPostExecute fills mData and shows the bulk-action bar. The selection is kept in three
 * places that must agree: each bean's is_checkbox flag, the lists of usernames and the check_num
 * count. joinGroup posts one username or a comma-joined batch on a plain thread and reloads
 * through get() on success.
 */
package com.elrivia.ui.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrivia.adapter.CommonAdapter;
import com.elrivia.bean.GroupDetailsDoctorBean;
import com.elrivia.bean.KsBean;
import com.elrivia.holder.ViewHolder;
import com.elrivia.pullrefresh.PullableListView;
import com.elrivia.ui.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.utils.CommonListener;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.TimeUtils;
import com.elrivia.utils.logutils.LogUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.SimpleTextWatcher;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加成员
 */
public class AddFriendsActivity extends BaseActivity {

    /**
     * Bound to commonAdapter, so it always shows the current contents of mData.
     */
    private PullableListView mListView;//展示数据
    private TextView add_friends_search;//搜索
    //引入了 android-support-v7-appcompat库
    private ListPopupWindow mPopup;//popupwindow
    private EditText add_friends_search_context;//搜索内容
    private LinearLayout add_friends_layout;
    /**
     * Its shown text decides the search type: the popup writes a label here, and the search
     * listeners map that label to the request's type value.
     */
    private TextView add_friends_name;//所属搜索内容分类
    /**
     * Bulk-action bar that holds select-all, cancel and confirm; onPostExecute shows it only when
     * the latest result has rows.
     */
    private LinearLayout add_friends_hide_select;//隐藏框
    private TextView add_friends_all_cancel;//全部取消
    private TextView add_friends_all_determine;//全部确定
    private CheckBox group_select_all_checkbox;//全选择
    /**
     * Popup model with one KsBean per label, built in initView from leixing and number at matching
     * indexes.
     */
    private List<KsBean> mList;//数据对象
    /**
     * Rows currently listed. get() clears it, MyTask refills it, and each bean's is_checkbox flag
     * is that row's selection.
     */
    private List<GroupDetailsDoctorBean> mData;//数据对象
    private CommonAdapter<KsBean> commonAdapter1;
    private CommonAdapter<GroupDetailsDoctorBean> commonAdapter;
    /**
     * Page counter. Refresh resets it to 1 and load-more increments it.
     */
    private int mPage = 1;
    private int mPageSize = 10;
    /**
     * Popup labels. Their order must match number, and their texts must match the strings the
     * search listeners compare to choose type.
     */
    private String[] leixing = {"姓名", "医院", "科室", "地区"};
    /**
     * Count of checked rows, changed in step with lists. The per-row toggles compare it with
     * mData.size() to set the select-all box.
     */
    private int check_num = 0;//已选中数量
    /**
     * Sent as the "keywords" POST field. It is read from the edit text when a search runs or a
     * popup entry is picked.
     */
    private String keywords;//搜索内容
    private boolean isRefresh;//是否刷新
    private boolean isLoadMore;//是否加载更多
    /**
     * Sent as the "type" POST field. It has no initializer, so it and keywords are still null when
     * initView issues the first get().
     */
    private String type;//类型
    /**
     * The single live query task. get() cancels it before creating the next one, and onDestroy
     * cancels it as well.
     */
    private MyTask mTask;//异步对象
    private String group_id;//分组ID
    /**
     * Initial highlight flag per popup label. Only index 0 is true, so the first label starts
     * marked.
     */
    private boolean[] number = {true, false, false, false};
    /**
     * Usernames of checked rows, in the order they were checked. The confirm action joins them
     * with commas.
     */
    private List<String> lists;//已选中的用户名
    /**
     * Set as the activity result in onBackPressed. It stays 101 unless a bulk confirm has been
     * sent, which switches it to 102.
     */
    private int resultCode = 101;//返回结果码
    /**
     * Shared by MyTask and joinGroup. Each dismisses the dialog if it is showing and then replaces
     * it with a new one.
     */
    private DialogProgress progressDialog;
    private static final String TAG = "ASYNC_TASK";
    /**
     * Snapshot of mData taken just before a keyword search. The text watcher restores it when the
     * search field is emptied. The list object itself is final and is refilled in place.
     */
    private final List<GroupDetailsDoctorBean> mCacheData = new ArrayList<GroupDetailsDoctorBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_friends);
        // This must be read before initView, because initView ends with get(), whose task sends
        // group_id.
        group_id = getIntent().getStringExtra("group_id");
        //标题
        TextView tvTitle = (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);
        tvTitle.setText("添加会员");
        ImageView img_left = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title back button finishes without calling setResult, so resultCode is not
                // delivered on this path.
                finish();
            }
        });
        // Order matters here. initView creates mList, which initSpinner's adapter wraps, and it
        // creates commonAdapter before its own get() notifies it.
        initView();
        initSpinner();
        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh resets the page and reloads. finishRefresh(2000) ends the
                // indicator after a fixed delay, whatever the state of the task.
                mPage = 1;
                get();
                refreshlayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more only advances the page and raises isLoadMore; no request is started
                // from here.
                mPage++;
                isLoadMore = true;
                refreshlayout.finishLoadMore(2000);
            }
        });
    }

    private void initView() {
        lists = new ArrayList<>();
        mList = new ArrayList<KsBean>();
        // Pairs label i with number[i]. With the four labels this gives four entries, with only
        // the first marked as checked.
        for (int i = 0; i < leixing.length; i++) {
            KsBean bean = new KsBean(leixing[i], number[i]);
            mList.add(bean);
        }
        mData = new ArrayList<GroupDetailsDoctorBean>();
        Click click = new Click();
        add_friends_search = (TextView) findViewById(R.id.add_friends_search);
        add_friends_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects an empty keyword with a toast before any state changes.
                keywords = add_friends_search_context.getText().toString();
                if (StringUtil.isEmpty(keywords)) {
                    ToastUtils.showShortToast(AddFriendsActivity.this, "请输入你要搜索的用户");
                    return;
                }

                // Maps the shown label to the server's type value. A label that matches none of
                // the four leaves type as it was.
                String name = add_friends_name.getText().toString();
                if (name.equals("姓名")) {
                    type = "username";
                } else if (name.equals("医院")) {
                    type = "dwname";
                } else if (name.equals("科室")) {
                    type = "ks";
                } else if (name.equals("地区")) {
                    type = "area";
                }
                // The snapshot is taken before get() clears mData, so the rows shown before the
                // search survive that clear.
                mCacheData.clear();
                mCacheData.addAll(mData);
                get();
            }
        });
        add_friends_hide_select = (LinearLayout) findViewById(R.id.add_friends_hide_select);
        add_friends_search_context = (EditText) findViewById(R.id.add_friends_search_context);
        add_friends_layout = (LinearLayout) findViewById(R.id.add_friends_layout);
        add_friends_all_cancel = (TextView) findViewById(R.id.add_friends_all_cancel);
        add_friends_all_cancel.setOnClickListener(click);
        add_friends_all_determine = (TextView) findViewById(R.id.add_friends_all_determine);
        add_friends_all_determine.setOnClickListener(click);
        group_select_all_checkbox = (CheckBox) findViewById(R.id.group_select_all_checkbox);
        group_select_all_checkbox.setOnClickListener(click);
        add_friends_name = (TextView) findViewById(R.id.add_friends_name);
        add_friends_name.setOnClickListener(click);
        add_friends_search_context.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Restores the pre-search rows only when the text becomes empty and a snapshot
                // exists. Selections held in those beans come back with them, and lists and
                // check_num are rebuilt from them.
                if (TextUtils.isEmpty(s) && !mCacheData.isEmpty()) {//清空搜索内容时恢复搜索前的数据
                    mData.clear();
                    mData.addAll(mCacheData);
                    lists.clear();
                    check_num = 0;
                    for (int i = 0; i < mData.size(); i++) {
                        if (mData.get(i).is_checkbox()) {
                            check_num++;
                            lists.add(mData.get(i).getUsername());
                        }
                    }
                    commonAdapter.notifyDataSetChanged();
                }
            }
        });
        mListView = (PullableListView) findViewById(R.id.mListView);
        // The row layout is bound from mData. The click handlers capture the position and read the
        // bean back from mData when tapped.
        commonAdapter = new CommonAdapter<GroupDetailsDoctorBean>(AddFriendsActivity.this, mData, R.layout.act_add_friends_item) {
            @Override
            public void convert(ViewHolder holder, final GroupDetailsDoctorBean item, final int position) {
                if (!StringUtil.isEmpty(item.getHead()) && (item.getHead().length()>3)) {
                    if (item.getHead().substring(0, 4).equals("http")) {
                        holder.setImageByUrl(R.id.add_friends_item_photo, item.getHead(),AddFriendsActivity.this);
                    } else {
                        holder.setImageByUrl(R.id.add_friends_item_photo, "http://www.doctor-app.example/"+item.getHead(),AddFriendsActivity.this);
                    }
                } else {
                    holder.setImageByUrl(R.id.add_friends_item_photo, "http://www.doctor-app.example/"+item.getHead(),AddFriendsActivity.this);
                }

                holder.setText(R.id.add_friends_item_name, item.getName());
                holder.setText(R.id.add_friends_item_physician, item.getPhysician());
                holder.setText(R.id.add_friends_item_hospital, item.getHospital());
                holder.setText(R.id.add_friends_item_department, item.getDepartment());
                // The checkbox is always set from the bean's flag, so recycled row views show each
                // row's own state.
                holder.setChecked(R.id.add_friends_item_checkbox, item.is_checkbox());
                holder.setText(R.id.group_details_item_sex, item.getSex());
                holder.setText(R.id.group_details_item_age, item.getAge());
                holder.setText(R.id.group_details_item_bgood, "擅长：" + item.getBgood());
                TextView add_friends_item_level = (TextView) holder.getView(R.id.add_friends_item_level);
                // Level code "0" hides the label, and "1" to "4" show one of four tier texts. Any
                // other code blanks the text but leaves the label's visibility as the recycled
                // view had it.
                String level = mData.get(position).getLevel();
                switch (level) {
                      /*等级：1县级，2市级，3省级，4国家级，0=会员*/
                    case "0":
                        holder.setText(R.id.add_friends_item_level, "");
                        add_friends_item_level.setVisibility(View.GONE);
                        break;
                    case "1":
                        holder.setText(R.id.add_friends_item_level, "县级");
                        add_friends_item_level.setVisibility(View.VISIBLE);
                        break;
                    case "2":
                        holder.setText(R.id.add_friends_item_level, "市级");
                        add_friends_item_level.setVisibility(View.VISIBLE);
                        break;
                    case "3":
                        holder.setText(R.id.add_friends_item_level, "省级");
                        add_friends_item_level.setVisibility(View.VISIBLE);
                        break;
                    case "4":
                        holder.setText(R.id.add_friends_item_level, "国家级");
                        add_friends_item_level.setVisibility(View.VISIBLE);
                        break;
                    default:
                        holder.setText(R.id.add_friends_item_level, "");
                        break;
                }
                //是否已加入某个群
                if (item.getIs_join().equals("0")) {
                    holder.setVisibility(R.id.yin, View.GONE);
                    holder.setVisibility(R.id.add_friends_item_checkbox, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.yin, View.VISIBLE);
                    holder.setVisibility(R.id.add_friends_item_checkbox, View.GONE);
                }
                //添加按钮
                holder.setOnClickListener(R.id.add_friends_item_add, position, new CommonListener() {
                    @Override
                    public void commonListener(View view, int pos) {
                        joinGroup(item.getUsername());
                    }
                });
                //选择框
                holder.setOnClickListener(R.id.add_friends_item_checkbox, position, new CommonListener() {
                    @Override
                    public void commonListener(View view, int i) {
                        if (mData.get(i).is_checkbox()) {
                            check_num--;
                            mData.get(i).setIs_checkbox(false);
                            lists.remove(mData.get(i).getUsername());
                        } else {
                            check_num++;
                            mData.get(i).setIs_checkbox(true);
                            lists.add(mData.get(i).getUsername());
                        }
                        commonAdapter.notifyDataSetChanged();
                        Log.e("check_num", "==" + check_num);
                        Log.e("mData.size()", "==" + mData.size());
                        for (int m = 0; m < mData.size(); m++) {
                            Log.e("isCheck", "==" + mData.get(m).is_checkbox());
                        }
                        if (check_num == mData.size()) {
                            group_select_all_checkbox.setChecked(true);
                        } else {
                            group_select_all_checkbox.setChecked(false);
                        }
                    }
                });
                //是否添加为会员
                holder.setOnClickListener(R.id.add_friends_item_is_select, position, new CommonListener() {
                    @Override
                    public void commonListener(View view, int i) {
                        if (mData.get(i).is_checkbox()) {
                            check_num--;
                            mData.get(i).setIs_checkbox(false);
                            lists.remove(mData.get(i).getUsername());
                        } else {
                            check_num++;
                            mData.get(i).setIs_checkbox(true);
                            lists.add(mData.get(i).getUsername());
                        }
                        commonAdapter.notifyDataSetChanged();
                        Log.e("check_num", "==" + check_num);
                        Log.e("mData.size()", "==" + mData.size());
                        for (int m = 0; m < mData.size(); m++) {
                            Log.e("isCheck", "==" + mData.get(m).is_checkbox());
                        }
                        if (check_num == mData.size()) {
                            group_select_all_checkbox.setChecked(true);
                        } else {
                            group_select_all_checkbox.setChecked(false);
                        }
                    }
                });
            }
        };
        mListView.setAdapter(commonAdapter);
        get();
    }

    @SuppressLint("RestrictedApi")
    private void initSpinner() {
        // Popup rows show each KsBean label, and the checked entry is painted in the highlight
        // colors.
        commonAdapter1 = new CommonAdapter<KsBean>(AddFriendsActivity.this, mList, R.layout.act_add_friend_layout) {
            @Override
            public void convert(ViewHolder holder, final KsBean item, int position) {
                holder.setText(R.id.spinner_item, item.getZcname());
                if (item.is_checked()) {
                    holder.setBackgroundColor(R.id.spinner_item, getResources().getColor(R.color.hui));
                    holder.setTextColor(R.id.spinner_item, getResources().getColor(R.color.them_color));
                } else {
                    holder.setBackgroundColor(R.id.spinner_item, getResources().getColor(R.color.white));
                    holder.setTextColor(R.id.spinner_item, getResources().getColor(R.color.black));
                }
            }
        };
        mPopup = new ListPopupWindow(this);
        mPopup.setPromptPosition(ListPopupWindow.POSITION_PROMPT_BELOW);
        mPopup.setForceIgnoreOutsideTouch(false);
        // Modal mode keeps touches inside the popup until it is dismissed.
        mPopup.setModal(true);
        mPopup.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.heise_bg));
        // Restores full window alpha, undoing the 0.7 dim that Click applies before it shows the
        // popup.
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams wlManager = getWindow().getAttributes();
                wlManager.alpha = 1f;
                getWindow().setAttributes(wlManager);
                mPopup.dismiss();
            }
        });
        mPopup.setAdapter(commonAdapter1);
        mPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Undims and closes the popup first, then makes the chosen entry the only checked
                // one and updates the label and the hint.
                WindowManager.LayoutParams wl = getWindow().getAttributes();
                wl.alpha = 1f;
                getWindow().setAttributes(wl);
                mPopup.dismiss();
                add_friends_name.setText(mList.get(position).getZcname());
                // The loop runs to number.length, which is 4 and matches the size of mList as
                // initView builds it.
                for (int i = 0; i < number.length; i++) {
                    mList.get(i).setIs_checked(false);
                }
                mList.get(position).setIs_checked(true);
                add_friends_search_context.setHint("请输入" + mList.get(position).getZcname() + "搜索");
                // A search runs at once with the current text, even when it is empty; no
                // empty-keyword check is made on this path.
                keywords = add_friends_search_context.getText().toString();
                String name = add_friends_name.getText().toString();
                if (name.equals("姓名")) {
                    type = "username";
                } else if (name.equals("医院")) {
                    type = "dwname";
                } else if (name.equals("科室")) {
                    type = "ks";
                } else if (name.equals("地区")) {
                    type = "area";
                }
                get();
            }
        });
    }

    private void get() {
        // get() resets the rows and the whole selection first, so the list goes empty while the
        // request is in flight.
        int postion = mPage;
        lists.clear();
        mData.clear();
        commonAdapter.notifyDataSetChanged();
        check_num = 0;
        group_select_all_checkbox.setChecked(false);
        // Cancelling the old task means its onPostExecute does not run, so a slower earlier
        // response cannot append to mData after the new one.
        if (mTask != null) {
            mTask.cancel(true);
        }
        // AsyncTask instances can execute only once, so a fresh MyTask is created for each
        // request.
        mTask = new MyTask();
        StringBuilder mURL = new StringBuilder();
        // The URL carries no query string; every search parameter travels in the POST body built
        // in doInBackground.
        mURL.append("https://www.doctor-app.example/api/Query.php?");
        // Offline, no task runs: the toast appears and the list, already cleared above, stays
        // empty.
        if (NetWorkReceiverUtils.getInstance().getNetwork()) {
            mTask.execute(mURL);
        } else {
            ToastUtils.showLongToast(this, "请连接网络!");
        }

    }

    /**
     * Posts the search. Rows are parsed into a new list on the background thread, and
     * onPostExecute copies the returned list into mData.
     */
    private class MyTask extends AsyncTask<StringBuilder, Integer, List<GroupDetailsDoctorBean>> {
        @Override
        protected void onPreExecute() {
            // Replaces any showing dialog so that only one progress dialog is tracked in
            // progressDialog.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = new DialogProgress(AddFriendsActivity.this);
            progressDialog.show();
            Log.i(TAG, "onPreExecute() called");
        }

        @Override
        protected List<GroupDetailsDoctorBean> doInBackground(StringBuilder... params) {
            // Only params[0] is used, and get() always passes exactly one builder.
            StringBuilder url = params[0];
            //用NameValuePair来保存要传递的Post参数
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            //添加要传递的参数
            parameters.add(new BasicNameValuePair("action", "search_member"));
            parameters.add(new BasicNameValuePair("group_id", group_id));
            parameters.add(new BasicNameValuePair("type", type));
            parameters.add(new BasicNameValuePair("keywords", keywords));
            Log.e("group_id", "==" + group_id);
            Log.e("type", "==" + type);
            Log.e("keywords", "==" + keywords);
            //请求接口返回数据
            MyHttpClient myHttpClient = new MyHttpClient();
            //这里的url就是请求路径，parameters就是参数
            String request = myHttpClient.posts(parameters, url.toString(), AddFriendsActivity.this);
            Log.e("response", "==" + request);
            try {
                // The response must be a JSON object with status, msg and dataList. Any parse or
                // missing-key exception falls to the catch, which logs it and returns null.
                JSONObject jo = new JSONObject(request);
                String status = jo.getString("status");
                String msg = jo.getString("msg");
                JSONArray dataList = jo.getJSONArray("dataList");
                System.out.println("test info 1");
                System.out.println("user info is  " + dataList.get(0));

                List<GroupDetailsDoctorBean> result = new ArrayList<GroupDetailsDoctorBean>();
                if (StringUtil.isJSONArrayNotEmpty(dataList)) {
                    for (int i = 0; i < dataList.length(); i++) {
                        JSONObject json = dataList.getJSONObject(i);
                        // Every field is read with getString, so one missing key aborts the loop.
                        // Rows already parsed are dropped.
                        String head = json.getString("head");
                        String realname = json.getString("realname");
                        String username = json.getString("username");
                        String position_level_name = json.getString("position_level_name");
                        String dwname = json.getString("dwname");
                        String ks = json.getString("ks");
                        String is_join = json.getString("is_join");
                        String sex = json.getString("sex");
                        String level = json.getString("level");
                        String birth = json.getString("birth");
                        // Age stays blank when birth is empty; otherwise TimeUtils.getAge derives
                        // it from the birth string.
                        String age = "";
                        if (!StringUtil.isEmpty(birth)) {
                            age = TimeUtils.getAge(birth);
                        }

                        String sc = json.getString("sc");
                        // Each bean is built with the checked flag false, so every new result
                        // starts with nothing selected.
                        GroupDetailsDoctorBean bean = new GroupDetailsDoctorBean(head, realname, username, position_level_name, dwname, ks, false, is_join, sex, age, sc, level);
                        result.add(bean);
                    }
                }
                // Returns the rows parsed by this task.
                return result;
            } catch (Exception e) {
                // After logging, control reaches the null return, and onPostExecute then adds
                // nothing.
                Log.e(TAG, e.getMessage());
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            /** 此方法在主线程执行**/
            Log.i(TAG, "onProgressUpdate(Progress... progresses) called");
        }

        @Override
        protected void onPostExecute(List<GroupDetailsDoctorBean> result) {
            /** 此方法在主线程执行，任务执行的结果作为此方法的参数返回**/
            if (progressDialog != null && progressDialog.isShowing()) {
                // Runs on the main thread after doInBackground, so mData and the adapter are
                // touched only here, never from the worker.
                progressDialog.dismiss();
            }
            // A null result from a failed request adds nothing, and the else branch then hides the
            // bar and shows the no-data toast.
            if (result != null) {
                mData.addAll(result);
            }
            if (mData != null && mData.size() > 0) {
                commonAdapter.notifyDataSetChanged();
                add_friends_hide_select.setVisibility(View.VISIBLE);
            } else {
                add_friends_hide_select.setVisibility(View.GONE);
                ToastUtils.showLongToast(AddFriendsActivity.this, "暂无数据");
            }
            Log.i(TAG, "onPostExecute(Result result) called");
        }

        @Override
        protected void onCancelled(List<GroupDetailsDoctorBean> list) {
            /** 此方法在主线程执行**/
            super.onCancelled(list);
            // When a task is cancelled, onPostExecute does not run, so the dialog must be
            // dismissed here instead.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onCancelled() {
            // The one-argument overload reaches this one through its super call, and the isShowing
            // check turns the second dismiss into a no-op.
            Log.i(TAG, "onCancelled() called");
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * One listener is shared by the label, select-all, cancel and confirm views, and each is told
     * apart by identity.
     */
    private class Click implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == add_friends_name) {
                // Hides the keyboard and dims the window to 0.7 before anchoring the popup under
                // the label.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.7f;
                getWindow().setAttributes(lp);
                if (mList.size() == 0) {
                    return;
                }
                mPopup.setAnchorView(add_friends_name);
                mPopup.show();
            } else if (v == group_select_all_checkbox) {
                // Select-all rebuilds lists from scratch, so no username appears twice, and sets
                // check_num to the number of rows not yet joined.
                if (group_select_all_checkbox.isChecked()) {
                    lists.clear();
                    check_num = 0;
                    for (int i = 0; i < mData.size(); i++) {
                        if (!"0".equals(mData.get(i).getIs_join())) {
                            continue;
                        }
                        check_num++;
                        mData.get(i).setIs_checkbox(true);
                        lists.add(mData.get(i).getUsername());
                    }
                } else {
                    // Unticking select-all clears every flag and empties the selection.
                    lists.clear();
                    check_num = 0;
                    for (int i = 0; i < mData.size(); i++) {
                        mData.get(i).setIs_checkbox(false);
                    }
                }
                commonAdapter.notifyDataSetChanged();
            } else if (v == add_friends_all_cancel) {//取消
                // Cancel does the same as unticking select-all and also unticks the box itself.
                lists.clear();
                check_num = 0;
                for (int i = 0; i < mData.size(); i++) {
                    mData.get(i).setIs_checkbox(false);
                }
                group_select_all_checkbox.setChecked(false);
                commonAdapter.notifyDataSetChanged();
            } else if (v == add_friends_all_determine) {//确定
                // Confirm does nothing while no row is selected. Otherwise it sets resultCode to
                // 102 before sending.
                if (!StringUtil.isListNotEmpty(lists)) {
                    return;
                }
                resultCode = 102;
                StringBuffer sb = new StringBuffer();
                // Each username gets a trailing comma, so ["a", "b"] becomes "a,b,", and that
                // string is passed to joinGroup.
                for (int i = 0; i < lists.size(); i++) {
                    sb.append(lists.get(i) + ",");
                }
                joinGroup(sb.toString());
            } else if (v == add_friends_search) {
                keywords = add_friends_search_context.getText().toString();
                if (StringUtil.isEmpty(keywords)) {
                    ToastUtils.showShortToast(AddFriendsActivity.this, "请输入你要搜索的用户");
                    return;
                }
                String name = add_friends_name.getText().toString();
                // This uses the same label-to-type mapping as the initView search listener, but
                // takes no mCacheData snapshot.
                if (name.equals("姓名")) {
                    type = "username";
                } else if (name.equals("医院")) {
                    type = "dwname";
                } else if (name.equals("科室")) {
                    type = "ks";
                } else if (name.equals("地区")) {
                    type = "area";
                }
                get();
            }
        }
    }

    //加入群
    private void joinGroup(final String username) {
        // The dialog is shown before the network check, so the offline branch must dismiss it
        // before returning.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new DialogProgress(AddFriendsActivity.this);
        progressDialog.show();
        StringBuilder builder = new StringBuilder();
        builder.append("https://www.doctor-app.example/api/Submit.php?");
        // Only the offline branch acts; when online, the code falls through to the worker thread.
        if (NetWorkReceiverUtils.getInstance().getNetwork()) {
        } else {
            progressDialog.dismiss();
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        final String uri = builder.toString();
        // The POST runs on a plain thread, and every UI change after it goes through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params2 = new ArrayList<>();
                params2.add(new BasicNameValuePair("action", "join_group"));
                params2.add(new BasicNameValuePair("username", username));
                params2.add(new BasicNameValuePair("group_id", group_id));
                // The same username and group_id are sent both as separate fields and as a Gson
                // JSON object in the "data" field.
                Map<String, Object> map = new HashMap<>();
                map.put("username", username);
                map.put("group_id", group_id);
                Gson gson = new Gson();
                String json = gson.toJson(map);
                params2.add(new BasicNameValuePair("data", json));
                MyHttpClient client = new MyHttpClient();
                String response = client.posts(params2, uri, AddFriendsActivity.this);
                Log.e("response==", "==" + response);
                progressDialog.dismiss();
                JSONObject jb1 = null;
                try {
                    jb1 = new JSONObject(response);
                    final String code = jb1.getString("status");
                    final String message = jb1.getString("msg");
                    LogUtils.e("code===" + code + ",message===" + message);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Status "1" means success, and the following get() reloads the list
                            // and clears the selection. Any other status shows the server's msg.
                            if (code.equals("1")) {
                                ToastUtils.showLongToast(AddFriendsActivity.this, "添加成功");
                                get();
                            } else {
                                ToastUtils.showLongToast(AddFriendsActivity.this, message);
                            }
                        }
                    });
                } catch (JSONException e) {
                    // A response that is not JSON is logged and a failure toast is shown; the
                    // dialog was already dismissed above.
                    Log.e("11111===", e.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showLongToast(AddFriendsActivity.this, "添加失败");
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // setResult must come before super.onBackPressed, which finishes the activity, or the
        // caller would not receive the code.
        setResult(resultCode);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancels the query and closes the dialog so that neither outlives the activity's window.
        if (mTask != null) {
            mTask.cancel(true);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
