/*
 * Shows the experts who answered one consultation sheet, identified by the "cid" extra, and lets
 * the doctor pick one. getExperts posts an expert_list query on a worker thread and parses
 * "dataList" into DoctorInfo objects in a local list. It then swaps them into mData on the UI
 * thread, and the adapter renders from mData. Choosing a free expert posts choose_doctor and
 * reloads the list. Choosing a paid expert opens MakePaymentActivity instead. Any return from the
 * payment or detail screens triggers another reload, so the server's is_choose and state values
 * always drive the buttons and status text.
 */
package com.elrivia.ui.consulting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrivia.adapter.CommonAdapter;
import com.elrivia.holder.ViewHolder;
import com.elrivia.ui.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.utils.CommonListener;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.TimeUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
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

/**
 * 会诊单的接诊专家列表：专家接诊后，医生在这里选择一位专家进行会诊（收费专家先扫码付款）
 */
public class ExpertListActivity extends BaseActivity {
    /**
     * Sheet id read from the launch intent; sent with every request and forwarded to the detail
     * and payment screens.
     */
    private String cid;
    /**
     * Same instance the adapter holds; it is only cleared and refilled on the UI thread, never
     * reassigned.
     */
    private List<DoctorInfo> mData;
    private CommonAdapter<DoctorInfo> commonAdapter;
    private TextView emptyView;
    private DialogProgress progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_list);
        cid = getIntent().getStringExtra("cid");
        // Called explicitly after setContentView so every findViewById in initiaView finds the
        // inflated views.
        initiaView();
    }

    @Override
    protected void initiaView() {
        progressDialog = new DialogProgress(this);
        TextView title = (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);
        title.setText("接诊专家");
        ImageView left = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = (TextView) findViewById(R.id.expert_list_empty);
        ListView listView = (ListView) findViewById(R.id.expert_list_view);
        mData = new ArrayList<>();
        commonAdapter = new CommonAdapter<DoctorInfo>(this, mData, R.layout.item_expert_list) {
            @Override
            public void convert(ViewHolder holder, final DoctorInfo item, int position) {
                // The head value is a relative path appended to the server host.
                holder.setImageByUrl(R.id.expert_item_head, "http://www.clinic-service.example" + item.getHead(), ExpertListActivity.this);
                holder.setText(R.id.expert_item_name, item.getName());
                holder.setText(R.id.expert_item_info, item.getSex() + "  " + item.getAge());
                holder.setText(R.id.expert_item_hospital, item.getHospital() + "  " + item.getKs() + "  " + item.getPosition());
                holder.setText(R.id.expert_item_sc, "擅长：" + item.getSc());
                // For example, is_free "0" with money "200" gives "会诊费用：200元"; only "1" shows the
                // free label.
                holder.setText(R.id.expert_item_money, "1".equals(item.getIs_free()) ? "免费会诊" : "会诊费用：" + item.getMoney() + "元");
                holder.setText(R.id.expert_item_state, stateText(item));
                // 专家已接诊且尚未选定专家时才可以选择
                boolean choosable = "1".equals(item.getState()) && !isChosen();
                // Recomputed on every bind because row views are recycled. GONE keeps a hidden
                // button from taking space.
                holder.setVisibility(R.id.expert_item_choose, choosable ? View.VISIBLE : View.GONE);
                // Listeners are re-attached on each bind so the captured item always matches the
                // row now shown.
                holder.setOnClickListener(R.id.expert_item_choose, position, new CommonListener() {
                    @Override
                    public void commonListener(View view, int position) {
                        chooseExpert(item);
                    }
                });
                holder.setOnClickListener(R.id.expert_item_layout, position, new CommonListener() {
                    @Override
                    public void commonListener(View view, int position) {
                        Intent intent = new Intent(ExpertListActivity.this, ConsultationDetail.class);
                        intent.putExtra("cid", cid);
                        intent.putExtra("rid", item.getRid());
                        // Request code 0; onActivityResult reloads regardless of which screen
                        // returned.
                        startActivityForResult(intent, 0);
                    }
                });
            }
        };
        listView.setAdapter(commonAdapter);
        getExperts();
    }

    /**
     * True once any row has is_choose "1"; an empty list gives false, so before the first load no
     * choose button appears.
     */
    private boolean isChosen() {
        for (DoctorInfo info : mData) {
            if ("1".equals(info.getIs_choose())) {
                return true;
            }
        }
        return false;
    }

    /**
     * is_choose "2" wins over state, so a passed-over expert reads "未选中" whatever its state.
     * Otherwise state "0" to "4" maps to a label and anything else to "". Example: state "1" with
     * is_choose "1" gives "已选择，等待付款确认".
     */
    private String stateText(DoctorInfo item) {
        if ("2".equals(item.getIs_choose())) {
            return "未选中";
        }
        switch (item.getState()) {
            case "0":
                return "等待接诊";
            case "1":
                return "1".equals(item.getIs_choose()) ? "已选择，等待付款确认" : "已接诊";
            case "2":
                return "会诊中";
            case "3":
                return "会诊完成，待评定";
            case "4":
                return "会诊完成";
            default:
                return "";
        }
    }

    /**
     * 免费专家直接选定；收费专家先到付款页扫码付款
     */
    private void chooseExpert(DoctorInfo item) {
        // Any value other than "1", including an empty string, takes the payment route.
        if ("1".equals(item.getIs_free())) {
            submitChoose(item.getRid());
        } else {
            Intent intent = new Intent(this, MakePaymentActivity.class);
            intent.putExtra("cid", cid);
            intent.putExtra("rid", item.getRid());
            intent.putExtra("name", item.getName());
            intent.putExtra("money", item.getMoney());
            intent.putExtra("wechat_code", item.getWechat_code());
            intent.putExtra("alipay_code", item.getAlipay_code());
            intent.putExtra("isDoctor", true);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * The dialog is dismissed and the list reloaded after the post returns, so the new selection
     * shows as soon as the server reflects it.
     */
    private void submitChoose(final String rid) {
        final String url = "http://www.clinic-service.example/api/Submit.php?";
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("action", "choose_doctor"));
                Map<String, String> map = new HashMap<>();
                map.put("rid", rid);
                map.put("cid", cid);
                // data is the map serialized by Gson, for example {"rid":"12","cid":"5"}; key
                // order is not fixed because the map is a HashMap.
                params.add(new BasicNameValuePair("data", new Gson().toJson(map)));
                new MyHttpClient().posts(params, url, ExpertListActivity.this);
                // View and dialog changes must be posted back to the main thread from this worker
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        getExperts();
                    }
                });
            }
        }).start();
    }

    private void getExperts() {
        // When offline, a toast is shown and the current list is left as it is.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        final String url = "http://www.clinic-service.example/api/Query.php?";
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("action", "expert_list"));
                params.add(new BasicNameValuePair("cid", cid));
                String response = new MyHttpClient().posts(params, url, ExpertListActivity.this);
                // Parsing into a local list keeps mData untouched off the UI thread; a half-parsed
                // response never reaches the adapter.
                final List<DoctorInfo> experts = new ArrayList<>();
                try {
                    // A response without a "dataList" array, or one that is not JSON, throws
                    // JSONException. The catch then shows a toast and keeps the old rows.
                    JSONArray array = new JSONObject(response).getJSONArray("dataList");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        // optString yields "" for absent keys, so age is computed only when a
                        // birth value is present and is otherwise blank.
                        String birth = o.optString("birth");
                        DoctorInfo info = new DoctorInfo(o.optString("rid"), o.optString("head"), o.optString("realname"),
                                o.optString("sex"), StringUtil.isEmpty(birth) ? "" : TimeUtils.getAge(birth),
                                o.optString("dwname"), o.optString("ks"), o.optString("position"), o.optString("sc"),
                                o.optString("is_free"), o.optString("money"), o.optString("hx_account"),
                                o.optString("mobile"), o.optString("wechat_code"), o.optString("alipay_code"),
                                o.optString("contact_way"), o.optString("is_choose"), o.optString("state"),
                                o.optString("isnew"));
                        experts.add(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showLongToast(ExpertListActivity.this, "获取专家列表失败，请稍后重试");
                        }
                    });
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Refilling in place keeps the adapter's reference valid;
                        // notifyDataSetChanged then redraws every row.
                        mData.clear();
                        mData.addAll(experts);
                        commonAdapter.notifyDataSetChanged();
                        emptyView.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after any returning activity, whatever the request or result code, so payment
        // and detail outcomes appear.
        getExperts();
    }
}
