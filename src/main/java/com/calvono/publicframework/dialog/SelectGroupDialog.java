/*
 * Lets the user pick group chats and send them a share text. The constructor fires request 17 for
 * the user's groups. onSuccess turns the JSON reply into Group items and a checkable adapter. The
 * share button sends one group-chat message per checked group through the EMClient chat manager. A
 * select-all checkbox and the adapter's checked count are kept in step through the
 * isCheckedFromUser flag.
 */
package com.calvono.publicframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.calvono.publicframework.R;
import com.calvono.publicframework.adapter.ShopSelectGroupAdapter;
import com.calvono.publicframework.beans.CallBackObject;
import com.calvono.publicframework.beans.Group;
import com.calvono.publicframework.requestdata.CallBack;
import com.calvono.publicframework.requestdata.Request;
import com.elrivia.comm.SpUtils;
import com.calvono.publicframework.tool.ToastUtil;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe: 分享至群聊的对话框
 */
public class SelectGroupDialog extends Dialog implements CallBack {
    private CheckBox selectAll;
    private View cancel;
    private Button share;
    private ListView listView;
    private List<Group> list = new ArrayList<>();
    private String shareStr;
    /**
     * Holds the last parsed reply from request 17; the rows themselves are kept in list.
     */
    private JSONArray jsonArray = null;
    /**
     * Set to false just before a programmatic setChecked call, so the checkbox listener skips
     * adapter.selectAll once and then restores the flag to true.
     */
    private boolean isCheckedFromUser = true;

    public SelectGroupDialog(@NonNull Context context, int themeResId, String shareStr) {
        super(context, themeResId);
        this.shareStr = shareStr;
        // Issued before setContentView, so the list and buttons are bound only after the request
        // has been sent.
        doConfirmReceipt();

        setContentView(R.layout.dialog_select_group);
        listView = (ListView) findViewById(R.id.lv_select_group);
        cancel = findViewById(R.id.tv_select_group_cancel);
        share = (Button) findViewById(R.id.tv_select_group_share);
        selectAll = (CheckBox) findViewById(R.id.tv_select_group_all);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each checked group gets its own message. Unchecked groups are skipped.
                for (Group group : list) {
                    if (group.isChecked()) {
                        sendMessage(group.getGroup_id());
                    }
                }
                dismiss();
            }
        });
        selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isCheckedFromUser) {
                    ShopSelectGroupAdapter adapter = (ShopSelectGroupAdapter) listView.getAdapter();
                    // With no adapter or an empty list, a user's tick is undone. That second call
                    // reports false and reaches this branch again without changing the state.
                    if (adapter != null && adapter.getCount() != 0) {
                        adapter.selectAll(isChecked);
                    } else {
                        buttonView.setChecked(false);
                    }
                } else {
                    // This is the programmatic change made by the count listener. Adapter
                    // selection is left as it is and the flag is reset.
                    isCheckedFromUser = true;
                }
            }
        });
    }

    @Override
    public void onSuccess(int type, CallBackObject object) throws ParseException {
        // Only type 17 is handled, which matches the request sent in doConfirmReceipt. Rows are
        // appended to list, and a JSONException stops the parse with the adapter unset.
        if (type == 17) {
            try {
                jsonArray = new JSONArray((String) object.getObject());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Group group = new Gson().fromJson(jsonObject.toString(), Group.class);
                    list.add(group);
                }
                final ShopSelectGroupAdapter adapter = new ShopSelectGroupAdapter(getContext(), list);
                adapter.setOnCheckedCountChangeListener(new ShopSelectGroupAdapter.OnCheckedCountChangeListener() {
                    @Override
                    public void onCheckedCountChange(int count) {
                        // Example: 2 of 3 groups checked gives "确认分享(2)" and leaves select-all
                        // off, while 3 of 3 turns it on.
                        share.setText("确认分享(" + count + ")");
                        boolean checked = count == adapter.getCount();
                        // setChecked is called only on a real change, so the listener always fires
                        // and resets isCheckedFromUser.
                        if (checked != selectAll.isChecked()) {
                            isCheckedFromUser = false;
                            selectAll.setChecked(checked);
                        }
                    }
                });
                listView.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(int i, String s) {
        ToastUtil.showLong(getContext(), s);
    }

    /**
     * Builds a text message carrying shareStr for the given group id. It marks the message as a
     * group chat with a boolean attribute and hands it to the chat manager.
     */
    protected void sendMessage(String groupId) {
        //创建一条文本消息
        EMMessage message = EMMessage.createTxtSendMessage(shareStr, groupId);
        //设置消息chattype,默认是单聊，这里设置为群聊
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setAttribute("em_is_spell_group_share", true);
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    @Override
    public void onNoData(int requestType) {

    }

    /**
     * Reads the stored myInfo JSON, takes the username of the first dataList entry, and posts it
     * as doctor_hx_account with request type 17. Unparsable data or missing keys throw a
     * JSONException, which is caught, and no request is sent.
     */
    private void doConfirmReceipt() {
        JSONObject jsonObject = null;
        try {
            String myInfo = SpUtils.getStringParam(getContext(), "myInfo", "");
            JSONArray jsonArray = new JSONObject(myInfo).getJSONArray("dataList");
            jsonObject = jsonArray.getJSONObject(0);
            JSONObject jsonObject1 = new JSONObject();

            jsonObject1.put("doctor_hx_account", jsonObject.getString("username"));

            Request.getRequestManager().shopPost(getContext(), 17, jsonObject1.toString(), false, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
