/*
 * Lists pending join applications for one group and lets the user accept or reject each. onCreate
 * keeps the locally stored invite messages that have status BEAPPLYED and match the group name
 * passed in, then binds the adapter to mList and calls getData. getData posts an apply_list
 * request to two endpoints on a worker thread and parses both replies into mList on the UI thread.
 * Each row's buttons set the shared type field and call add_Group, which posts user_join_group
 * with join 1 or 2 and reports the outcome through handler and by updating that row's buttons.
 */
package com.elrivia.ui.consulting.im.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrivia.adapter.CommonAdapter;
import com.elrivia.base.BaseActivity;
import com.elrivia.bean.GroupShenQingBean;
import com.elrivia.bean.UserBean;
import com.elrivia.database.DbOperator;
import com.elrivia.holder.ViewHolder;
import com.elrivia.ui.R;
import com.elrivia.ui.consulting.im.InviteMessage;
import com.elrivia.ui.consulting.im.db.InviteMessgeDao;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.TimeUtils;
import com.elrivia.utils.logutils.LogUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.storage.SharePreferenceUtil;
import com.elrivia.utils.sys.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewFriendsMsgActivity extends BaseActivity {
    private Context context;

    private ListView listView;
    private InviteMessgeDao dao;
    /**
     * Renders mList; rows are rebuilt from mList when notifyDataSetChanged is called.
     */
    private CommonAdapter<GroupShenQingBean> commonAdapter;
    private List<InviteMessage> msgs;
    private List<GroupShenQingBean> mList;
    private String hx_account;
    private String group_id;
    /**
     * Set by a row's button just before add_Group runs: "3" means agree and "2" means reject. The
     * worker thread reads it to choose join 1 or 2.
     */
    private String type;
    private UserBean userBean;
    private DialogProgress progressDialog;
    /**
     * Group id taken from the intent; it is sent with every request on this screen.
     */
    private String group_id_new;
    private String user_id;
    private String group_type;
    private String group_name;
    private InviteMessgeDao messgeDao;
    private boolean isJKBGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_new_friends_msg);
        context = this;
        messgeDao = new InviteMessgeDao(context);
        userBean = DbOperator.getInstance().selectUserInfo();
        user_id = userBean.getId() + "";
        mList = new ArrayList<GroupShenQingBean>();
        listView = (ListView) findViewById(R.id.list);

        dao = new InviteMessgeDao(this);
        List<InviteMessage> messagesList = dao.getMessagesList();


        // Keeps only messages in BEAPPLYED status. The group-name filter runs further below, once
        // group_name has been read from the intent.
        msgs = new ArrayList<>();
        for (int i = 0; i < messagesList.size(); i++) {
            if (messagesList.get(i).getStatus() == InviteMessage.InviteMesageStatus.BEAPPLYED) {
                msgs.add(messagesList.get(i));
            }


        }
        TextView tvTitle = (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);
        tvTitle.setText("会员申请");
        ImageView imgLeft = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        imgLeft.setVisibility(View.VISIBLE);
        imgLeft.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        Intent intent = getIntent();
        group_type = intent.getStringExtra("group_type");
        group_name = intent.getStringExtra("group_name");
        group_id_new = intent.getStringExtra("group_id");
        // True only when the jiankang extra is exactly "1".
        isJKBGroup = "1".equals(intent.getStringExtra("jiankang"));


        StringBuffer sb = new StringBuffer();
        StringBuffer sb1 = new StringBuffer();
        // Removes messages for other groups in place; i-- re-examines the slot that the next
        // element shifts into after remove(i). Each matching message appends its sender and its
        // group id, each quoted and followed by a comma, so senders a and b give 'a','b',.
        for (int i = 0; i < msgs.size(); i++) {


            if (!msgs.get(i).getGroupName().equals(group_name)) {
                msgs.remove(i);
                i--;
            } else {
                sb.append("'" + msgs.get(i).getFrom() + "',");
                sb1.append("'" + msgs.get(i).getGroupId() + "',");
                Log.e("getFrom()", "==" + msgs.get(i).getFrom());
                Log.e("getGroupId()", "==" + msgs.get(i).getGroupId());
            }
        }
        // Trims the trailing comma, turning 'a','b', into 'a','b'. This is skipped when no message
        // matched, which leaves both fields null.
        if (!StringUtil.isEmpty(sb.toString()) && !StringUtil.isEmpty(sb1.toString())) {
            String accounts = sb.toString();
            Log.e("sb", sb.toString());
            hx_account = accounts.substring(0, accounts.length() - 1);
            String groupIds = sb1.toString();
            group_id = groupIds.substring(0, groupIds.length() - 1);
        }
        Log.e("hx_account", "==" + hx_account);
        Log.e("group_id", "==" + group_id);

        // The adapter must exist before getData runs, because the UI-thread callback calls
        // notifyDataSetChanged on it.
        initAdapter();
        getData();


    }

    /**
     * Binds each row from mList at the given position. The click listeners capture that row's item
     * and its two buttons, so add_Group updates only this row.
     */
    private void initAdapter() {

        commonAdapter = new CommonAdapter<GroupShenQingBean>(NewFriendsMsgActivity.this, mList, R.layout.em_row_invite_msg) {

            @Override
            public void convert(ViewHolder holder, final GroupShenQingBean item, int position) {

                holder.setImageByUrl(com.calvono.publicframework.R.id.avatar, "http://www.doctorapp.example/" + mList.get(position).getHead(), mContext);
                holder.setText(com.calvono.publicframework.R.id.name, mList.get(position).getName());
                holder.setText(R.id.msg_item_physician, mList.get(position).getPhysician());

                // Maps the level code to a label: "1", "2" and "3" show city, county and province
                // level, while "0" and "4" hide the label. Any other value is shown as-is and the
                // view keeps its previous visibility, which matters because row views are reused.
                String level = mList.get(position).getLevel();
                if (level.equals("0")) {

                    holder.getView(R.id.msg_item_level).setVisibility(View.GONE);
                    level = "无";
                } else if (level.equals("1")) {
                    holder.getView(R.id.msg_item_level).setVisibility(View.VISIBLE);
                    level = "市级";
                } else if (level.equals("2")) {
                    holder.getView(R.id.msg_item_level).setVisibility(View.VISIBLE);
                    level = "县级";
                } else if (level.equals("3")) {
                    holder.getView(R.id.msg_item_level).setVisibility(View.VISIBLE);
                    level = "省级";
                } else if (level.equals("4")) {
                    holder.getView(R.id.msg_item_level).setVisibility(View.GONE);
                    level = "无";
                }
                holder.setText(R.id.msg_item_level, level);

                holder.setText(R.id.msg_item_hospital, mList.get(position).getHospital());
                holder.setText(R.id.msg_item_department, mList.get(position).getDepartment());
                holder.setText(R.id.msg_item_sex, "性别：" + mList.get(position).getSex());
                holder.setText(R.id.msg_item_age, "年龄：" + mList.get(position).getAge());
                holder.setText(R.id.msg_item_sc, "擅长：" + mList.get(position).getSc());
                holder.setText(R.id.msg_item_address, "地址：" + mList.get(position).getAddress());

                // The agree button is forced visible on each bind, because a reject on a reused
                // view hides it.
                holder.getView(R.id.agree).setVisibility(View.VISIBLE);
                final Button button_agree = (Button) holder.getView(R.id.agree);
                final Button button_dis_agree = (Button) holder.getView(R.id.user_state);
                holder.getView(R.id.agree).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type = "3";
                        add_Group(item, button_agree, button_dis_agree);


                    }
                });
                holder.getView(R.id.user_state).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type = "2";
                        add_Group(item, button_agree, button_dis_agree);

                    }
                });

            }
        };


        listView.setAdapter(commonAdapter);
    }

    /**
     * Without a network it shows a toast and returns, so the list stays empty. Otherwise both
     * endpoints get the same apply_list parameters and their rows are appended to mList. Each
     * reply is parsed separately, so a malformed reply from one still lets the other's rows show.
     */
    private void getData() {
        StringBuilder sb = new StringBuilder();
        sb.append("http://www.doctorapp.example/api/Query.php?");
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {


            ToastUtils.showToast(NewFriendsMsgActivity.this, "请连接网络!");

            return;
        }

        new Thread(new Runnable() {
            public void run() {
                List<NameValuePair> vps = new ArrayList<NameValuePair>();
                vps.add(new BasicNameValuePair("action", "apply_list"));
                vps.add(new BasicNameValuePair("group_id", group_id_new));
                MyHttpClient httpClient = new MyHttpClient();
                final String response1 = httpClient.posts(vps, sb.toString(), NewFriendsMsgActivity.this);
                final String response2 = httpClient.posts(vps, "http://www.healthapp.example/api/ysb.php?", NewFriendsMsgActivity.this);


                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            handleResponse(response1);
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            handleResponse(response2);
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        }
                        commonAdapter.notifyDataSetChanged();

                    }
                });
            }

        }).start();

    }

    /**
     * Throws JSONException if status, msg or dataList is missing, because all three are read
     * before status is checked. Rows are appended only when status is "1" and the array is
     * non-empty. Every row field is required, so a missing one aborts the rest of that reply,
     * while rows already added stay in mList.
     */
    private void handleResponse(String response) throws JSONException {

        JSONObject jo = new JSONObject(response);
        String code = jo.getString("status");
        String message = jo.getString("msg");
        JSONArray jsonArray = jo.getJSONArray("dataList");
        LogUtils.e("code===" + code + ",message===" + message);
        if (code.equals("1")) {
            if (!StringUtil.isJSONArrayNotEmpty(jsonArray)) {
                return;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                String id = item.getString("id");
                String username = item.getString("username");
                String head = item.getString("head");
                String name = item.getString("realname");
                String physician = item.getString("position_level_name");
                String hospital = item.getString("dwname");
                String department = item.getString("ks");
                String sex = item.getString("sex");
                String birth = item.getString("birth");
                String level = item.getString("level");
                String sc = item.getString("sc");
                String age;
                // An empty birth gives an empty age; otherwise the age is derived from birth by
                // TimeUtils.getAge.
                if (StringUtil.isEmpty(birth)) {
                    age = "";
                } else {
                    age = TimeUtils.getAge(birth);
                }
                String address = item.getString("address");


                GroupShenQingBean bean = new GroupShenQingBean(id, username, head, name, physician, hospital, department, sex, age, address, sc, level);
                mList.add(bean);
            }


        }
    }

    /**
     * Creates a new progress dialog on each tap and dismisses it on every exit path: offline,
     * success and failure.
     */
    private void add_Group(final GroupShenQingBean item, final Button button_agree, final Button button_dis_agree) {
        progressDialog = new DialogProgress(this);

        progressDialog.show();

        StringBuilder sb = new StringBuilder();
        sb.append("http://www.doctorapp.example/api/Submit.php?");
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {


            ToastUtils.showLongToast(NewFriendsMsgActivity.this, "请连接网络!");
            progressDialog.dismiss();

            return;
        }

        new Thread(new Runnable() {
            public void run() {

                // A type of "3" sends join 1 (accept), and any other value sends join 2 (reject).
                // The data parameter is a JSON object with keys username, group_id and join; for
                // example, user u1 accepting into group g7 gives those three keys with values u1,
                // g7 and "1".
                if (type.equals("3")) {
                    List<NameValuePair> vps = new ArrayList<>();
                    vps.add(new BasicNameValuePair("action", "user_join_group"));
                    Map<String, String> map = new HashMap<>();
                    map.put("username", item.getUsername());// 账号
                    map.put("group_id", group_id_new);
                    map.put("join", "1");
                    String json = new Gson().toJson(map);
                    vps.add(new BasicNameValuePair("data", json));
                    String response;
                    MyHttpClient httpClient = new MyHttpClient();
                    response = httpClient.posts(vps, sb.toString(), NewFriendsMsgActivity.this);
                    Log.e("response==", "==" + response);
                    // On success, handler message 1 shows the toast, and the row's buttons change
                    // on the UI thread: reject is hidden and agree is relabelled and disabled. On
                    // failure it posts message 3 and leaves the buttons as they were.
                    if (isSuccess(response)) {
                        handler.sendEmptyMessage(1);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                button_dis_agree.setVisibility(View.GONE);
                                button_agree.setText("已同意");
                                button_agree.setEnabled(false);
                            }
                        });
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                    progressDialog.dismiss();
                } else {
                    List<NameValuePair> vps = new ArrayList<>();
                    vps.add(new BasicNameValuePair("action", "user_join_group"));
                    Map<String, String> map = new HashMap<>();
                    map.put("username", item.getUsername());// 账号
                    map.put("group_id", group_id_new);
                    map.put("join", "2");
                    String json = new Gson().toJson(map);
                    vps.add(new BasicNameValuePair("data", json));
                    String response;
                    MyHttpClient httpClient = new MyHttpClient();
                    response = httpClient.posts(vps, sb.toString(), NewFriendsMsgActivity.this);
                    Log.e("response==", "==" + response);
                    // Mirrors the accept path: on success it posts message 2, hides agree and
                    // disables reject.
                    if (isSuccess(response)) {
                        handler.sendEmptyMessage(2);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                button_agree.setVisibility(View.GONE);
                                button_dis_agree.setText("已拒绝");
                                button_dis_agree.setEnabled(false);
                            }
                        });
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                    progressDialog.dismiss();
                }

            }


        }).start();

    }

    /**
     * Any parse error, including a null reply or a missing status, counts as failure, so callers
     * never see an exception.
     */
    private boolean isSuccess(String response) {
        try {
            return "1".equals(new JSONObject(response).getString("status"));
        } catch (Exception e) {
            return false;
        }
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void setData() {

    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * messages sent from the worker threads run on the UI thread. Messages 1 and 2 clear the
     * had-add-msg preference flag and confirm the action; message 3 reports failure.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                SharePreferenceUtil.setHadAddMsg(NewFriendsMsgActivity.this, false);
                ToastUtils.showLongToast(NewFriendsMsgActivity.this, "已同意");

            } else if (msg.what == 2) {
                SharePreferenceUtil.setHadAddMsg(NewFriendsMsgActivity.this, false);
                ToastUtils.showLongToast(NewFriendsMsgActivity.this, "拒绝成功");
            } else if (msg.what == 3) {
                ToastUtils.showLongToast(NewFriendsMsgActivity.this, "操作失败，请重试");
            }


        }
    };

    /**
     * Closes the screen, as the left image in the title bar does.
     */
    @Override
    public void back(View view) {
        finish();
    }
}
