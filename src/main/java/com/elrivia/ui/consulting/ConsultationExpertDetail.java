/*
 * Lets an expert view one consultation or referral, identified by cid and rid from the launching
 * intent, then accept or refuse it, or reply while it is in progress. getConsultationData posts a
 * query on a new thread and hands the JSON to showData on the UI thread. showData fills in the
 * patient fields, pictures, state text, visible actions and reply list. answer posts the accept or
 * refuse action the same way and then reloads, and returning from the reply screen also reloads.
 * sendid and expertSign, both set by showData, decide how replies are labelled and which signature
 * the next reply reuses.
 */
package com.elrivia.ui.consulting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrivia.adapter.CommonAdapter;
import com.elrivia.holder.ViewHolder;
import com.elrivia.ui.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.ui.consulting.doctor.view.ConsultationImageContainerAdapter;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.callback.SimpleOnclickLister;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.popwindow.PopupWindowHelper;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.CustomListView;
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
 * 专家查看收到的会诊/转诊单：接诊或拒绝，会诊中回复指导
 */
public class ConsultationExpertDetail extends BaseActivity {
    /**
     * Read once in onCreate and sent with every query and every action.
     */
    private String cid, rid;
    /**
     * The sender's member id: replies whose mid equals it are labelled as the doctor's, all others
     * as the expert's. It stays null until the first load.
     */
    private String sendid;
    /** 专家上一次回复的签名，再次回复时沿用 */
    private String expertSign = "";
    private TextView state, time, detail_id, detail_name, detail_gender, detail_age, detail_address,
            detail_patient_disease, detail_support_check, detail_requirement, detail_keyword, satisfy, replyTitle;
    private ImageView detail_signature;
    private ScrollView scrollView;
    private LinearLayout acceptLayout;
    private Button replyButton;
    /**
     * The same list object is given to mImagesAdapter and refilled in place by showData before
     * notifyDataSetChanged.
     */
    private List<String> pImages;
    private ConsultationImageContainerAdapter mImagesAdapter;
    /**
     * Follows the same in-place pattern as pImages, for the reply rows shown by mCommonAdapter.
     */
    private List<ReplyInfoBean> mData;
    private CommonAdapter<ReplyInfoBean> mCommonAdapter;
    private DialogProgress progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultation_expert_detail);
        cid = getIntent().getStringExtra("cid");
        rid = getIntent().getStringExtra("rid");
        // initiaView must run before getConsultationData, because showData writes to the views and
        // lists it creates.
        initiaView();
        getConsultationData();
    }

    @Override
    protected void initiaView() {
        progressDialog = new DialogProgress(this);
        // The title bar views come from the framework module's R, not this app's.
        TextView title = (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);
        title.setText("会诊/转诊指导");
        ImageView left = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The scroll view also anchors the picture popup.
        scrollView = (ScrollView) findViewById(R.id.mScrollView);
        state = (TextView) findViewById(R.id.detail_state);
        time = (TextView) findViewById(R.id.detail_time);
        detail_id = (TextView) findViewById(R.id.detail_id);
        detail_name = (TextView) findViewById(R.id.detail_name);
        detail_gender = (TextView) findViewById(R.id.detail_gender);
        detail_age = (TextView) findViewById(R.id.detail_age);
        detail_address = (TextView) findViewById(R.id.detail_address);
        detail_patient_disease = (TextView) findViewById(R.id.detail_patient_disease);
        detail_support_check = (TextView) findViewById(R.id.detail_support_check);
        detail_requirement = (TextView) findViewById(R.id.detail_requirement);
        detail_keyword = (TextView) findViewById(R.id.detail_keyword);
        detail_signature = (ImageView) findViewById(R.id.detail_signature1);
        satisfy = (TextView) findViewById(R.id.detail_satisfy);
        replyTitle = (TextView) findViewById(R.id.detail_reply_title);
        acceptLayout = (LinearLayout) findViewById(R.id.expert_detail_accept_layout);
        findViewById(R.id.expert_detail_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accept and refuse share answer(); the second argument is only the toast shown
                // when the server reports status 1.
                answer("receive_consultation", "已接诊，等待医生选择");
            }
        });
        findViewById(R.id.expert_detail_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer("refuse_consultation", "已拒绝该会诊单");
            }
        });
        replyButton = (Button) findViewById(R.id.expert_detail_reply);
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConsultationExpertDetail.this, AddReplyActivity.class);
                intent.putExtra("cid", cid);
                intent.putExtra("rid", rid);
                intent.putExtra("is_expert", "1");
                // expertSign stays empty until showData finds an earlier expert reply with a
                // signature, so the first reply is flagged isFirst.
                intent.putExtra("isFirst", expertSign.isEmpty());
                intent.putExtra("sign", expertSign);
                // "0"：沿用上次回复的签名，否则选择电子签名
                intent.putExtra("abcd", expertSign.isEmpty() ? "1" : "0");
                // Request code 0 is not checked when the result comes back.
                startActivityForResult(intent, 0);
            }
        });

        pImages = new ArrayList<>();
        mImagesAdapter = new ConsultationImageContainerAdapter(pImages, this);
        mImagesAdapter.setOnSimpleOnclickListener(new SimpleOnclickLister() {
            @Override
            public void simpleOnclickListener(int label, int position) {
                // Only label 501 opens the tapped picture in a popup window; other labels are
                // ignored.
                if (label == 501) {
                    new PopupWindowHelper(ConsultationExpertDetail.this, scrollView).showImageWindow(pImages.get(position));
                }
            }
        });
        RecyclerView photos = (RecyclerView) findViewById(R.id.detail_photo_container);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photos.setLayoutManager(manager);
        photos.setAdapter(mImagesAdapter);

        mData = new ArrayList<>();
        mCommonAdapter = new CommonAdapter<ReplyInfoBean>(this, mData, R.layout.reply_info_cell) {
            @Override
            public void convert(ViewHolder helper, ReplyInfoBean item, int position) {
                // A row whose mid equals the sender's id is titled and signed as the doctor's
                // question; any other row is treated as expert guidance.
                boolean fromDoctor = item.getMid().equals(sendid);
                helper.setText(R.id.reply_info_cell_title, fromDoctor ? "医生咨询" : "专家指导");
                helper.setText(R.id.reply_info_cell_sign_tv, fromDoctor ? "医生签字：" : "专家签字：");
                // The value comes from getIs_new, which showData fills from the JSON key isnew.
                helper.setVisibility(R.id.reply_info_cell_isnew, "1".equals(item.getIs_new()) ? View.VISIBLE : View.GONE);
                helper.setText(R.id.reply_info_cell_addtime, "回复时间：" + item.getAddtime());
                helper.setText(R.id.reply_info_cell_remark, item.getRemark());
                // The row's sign is a path appended to the server host.
                Glide.with(ConsultationExpertDetail.this)
                        .load("http://www.clinic-service.example" + item.getSign())
                        .into((ImageView) helper.getView(R.id.reply_info_cell_sign));
            }
        };
        ((CustomListView) findViewById(R.id.detail_reply_list)).setAdapter(mCommonAdapter);
    }

    /**
     * 接诊或拒绝
     */
    private void answer(final String action, final String done) {
        // The dialog is dismissed only in the UI callback, after the response has been handled.
        progressDialog.show();
        final String url = "http://www.clinic-service.example/api/Submit.php?";
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("action", action));
                // The action name goes as its own parameter, while cid and rid travel together as
                // one JSON object in the data parameter.
                Map<String, String> map = new HashMap<>();
                map.put("cid", cid);
                map.put("rid", rid);
                params.add(new BasicNameValuePair("data", new Gson().toJson(map)));
                String response = new MyHttpClient().posts(params, url, ConsultationExpertDetail.this);
                String msg;
                try {
                    JSONObject json = new JSONObject(response);
                    // Status "1" shows the caller's done text, and any other status shows the
                    // server's msg, which may be empty. A response that fails to parse shows a
                    // fixed failure text.
                    msg = "1".equals(json.optString("status")) ? done : json.optString("msg");
                } catch (JSONException e) {
                    msg = "操作失败";
                }
                final String message = msg;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        ToastUtils.showShortToast(ConsultationExpertDetail.this, message);
                        // RESULT_OK is set after every answer attempt whatever its status, and the
                        // data is then reloaded to show the new state.
                        setResult(RESULT_OK);
                        getConsultationData();
                    }
                });
            }
        }).start();
    }

    private void getConsultationData() {
        final String url = "https://www.clinic-service.example/api/Query.php?";
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Here cid and rid go as separate pairs, unlike answer, which packs them into
                // JSON.
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("action", "meetDetail"));
                params.add(new BasicNameValuePair("cid", cid));
                params.add(new BasicNameValuePair("rid", rid));
                final String response = new MyHttpClient().posts(params, url, ConsultationExpertDetail.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A missing dataList or consultation_info, or bad JSON, ends in a
                            // failure toast; anything showData had already set before the error
                            // stays on screen.
                            showData(new JSONObject(response).getJSONObject("dataList"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShortToast(ConsultationExpertDetail.this, "加载失败");
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Requires consultation_info; doctor_info and reply_info are optional.
     */
    private void showData(JSONObject data) throws JSONException {
        JSONObject consultation = data.getJSONObject("consultation_info");
        detail_id.setText(consultation.optString("id"));
        detail_name.setText(consultation.optString("name"));
        detail_age.setText(consultation.optString("age"));
        detail_gender.setText(consultation.optString("sex"));
        detail_address.setText(consultation.optString("address"));
        detail_patient_disease.setText(consultation.optString("disinfo"));
        detail_support_check.setText(consultation.optString("checkinfo"));
        detail_requirement.setText(consultation.optString("requires"));
        detail_keyword.setText(consultation.optString("keyword"));
        time.setText(consultation.optString("addtime"));
        // This must be set before the reply loop below, which compares each mid with it.
        sendid = consultation.optString("sendid");
        Glide.with(this).load("http://www.clinic-service.example" + consultation.optString("sign")).into(detail_signature);
        pImages.clear();
        // pic is comma-separated and empty pieces are dropped, so "a.jpg,,b.jpg" gives two
        // pictures and an empty string gives none.
        for (String pic : consultation.optString("pic").split(",")) {
            if (!pic.isEmpty()) {
                pImages.add(pic);
            }
        }
        mImagesAdapter.notifyDataSetChanged();

        JSONObject doctorInfo = data.optJSONObject("doctor_info");
        // Without doctor_info the state is taken as "0", so accept and refuse are offered.
        String expertState = doctorInfo == null ? "0" : doctorInfo.optString("state");
        boolean refused = doctorInfo != null && "1".equals(doctorInfo.optString("is_del"));
        // Every action is hidden first, so only the matching branch below shows one; a reload
        // after accepting therefore removes the accept buttons.
        acceptLayout.setVisibility(View.GONE);
        replyButton.setVisibility(View.GONE);
        satisfy.setVisibility(View.GONE);
        // A refusal (is_del "1") takes precedence over is_choose "2", and both take precedence
        // over state.
        if (refused) {
            state.setText("已拒绝该会诊单");
        } else if (doctorInfo != null && "2".equals(doctorInfo.optString("is_choose"))) {
            state.setText("医生已选择其他专家");
        } else {
            switch (expertState) {
                case "0":
                    state.setText("等待接诊");
                    acceptLayout.setVisibility(View.VISIBLE);
                    break;
                case "1":
                    state.setText("已接诊，等待医生选择");
                    break;
                case "2":
                    state.setText("会诊中");
                    replyButton.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    state.setText("会诊完成，待医生评定");
                    break;
                case "4":
                    state.setText("会诊完成");
                    satisfy.setVisibility(View.VISIBLE);
                    // doctorInfo cannot be null here, because without it expertState is "0".
                    String satisfied = doctorInfo.optString("satisfied");
                    // "10" reads as satisfied and "5" as average; anything else, empty included,
                    // reads as not satisfied.
                    satisfy.setText("10".equals(satisfied) ? "评定结果：满意"
                            : "5".equals(satisfied) ? "评定结果：一般" : "评定结果：不满意");
                    break;
                default:
                    break;
            }
        }

        mData.clear();
        // An absent reply_info gives no rows and hides the reply title.
        JSONArray replies = data.optJSONArray("reply_info");
        for (int i = 0; replies != null && i < replies.length(); i++) {
            JSONObject r = replies.getJSONObject(i);
            ReplyInfoBean bean = new ReplyInfoBean(r.optString("id"), r.optString("rid"), r.optString("mid"),
                    r.optString("pic"), r.optString("remark"), r.optString("sign"), r.optString("addtime"), r.optString("isnew"));
            mData.add(bean);
            // The last expert reply in array order with a non-empty sign wins; signatures s1 then
            // s2 leave s2.
            if (!bean.getMid().equals(sendid) && !bean.getSign().isEmpty()) {
                expertSign = bean.getSign();
            }
        }
        replyTitle.setVisibility(mData.isEmpty() ? View.GONE : View.VISIBLE);
        mCommonAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for every request and result code, including a cancel on the reply screen.
        getConsultationData();
    }
}
