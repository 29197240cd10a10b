/*
 * Shows one visit record passed in by intent and looks up the person behind the given chat account
 * to fill the header. initView reads the extras, fills the record fields and totals the five fees,
 * then initData quotes the account and getYsb_hx posts a member_info request on a worker thread.
 * The reply is applied on the UI thread, which also stores name and mobile in fields that onClick
 * later reads to open a chat or dial. With no network a toast is shown and the header stays empty.
 */
package com.elrivia.ui.homedoctor.westertpatient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrivia.bean.PatientTongJiBean;
import com.elrivia.comm.FileHelper;
import com.elrivia.ui.R;
import com.elrivia.ui.consulting.im.view.HxChatActivity;
import com.elrivia.ui.downloaddemo.utils.LogUtils;
import com.elrivia.utils.CircleImageView;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiuzhengTongjiXQActivity extends Activity implements View.OnClickListener {
    /**
     * Chat account from the intent extra "doctor_hx_account"; initData wraps it in single quotes
     * in place, so onClick strips them again before handing it to the chat screen.
     */
    private String doctor_hx_account;
    private CircleImageView detail_expert_image;
    private TextView detail_expert_name, detail_expert_gender, detail_expert_age, detail_expert_hospital;
    private Button detail_expert_ysb, detail_expert_phone;
    /**
     * Record passed as a Serializable extra under "bean"; initView reads it directly, so the
     * caller must always supply it.
     */
    private PatientTongJiBean.DataListBean.ListBean bean;
    /**
     * Set by the lookup on the UI thread and null until that completes; onClick passes it to the
     * chat screen as it stands.
     */
    private String name;
    /**
     * Also set by the lookup; until it arrives, the phone button shows the no-number toast instead
     * of dialing.
     */
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_jiuzheng_tongjixq);
        initView();


    }


    /**
     * Reads the intent first because every field below, and the lookup started at the end, depends
     * on the account and the record.
     */
    private void initView() {
        TextView textView = findViewById(com.calvono.publicframework.R.id.txt_title);
        textView.setText("病历详情");
        ImageView img_left = findViewById(com.calvono.publicframework.R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        doctor_hx_account = intent.getStringExtra("doctor_hx_account");
        bean = (PatientTongJiBean.DataListBean.ListBean) intent.getSerializableExtra("bean");
        Log.i("tag", doctor_hx_account);
        detail_expert_image = (CircleImageView) findViewById(R.id.detail_expert_image);
        detail_expert_name = (TextView) findViewById(R.id.detail_expert_name);
        detail_expert_gender = (TextView) findViewById(R.id.detail_expert_gender);
        detail_expert_age = (TextView) findViewById(R.id.detail_expert_age);
        detail_expert_hospital = (TextView) findViewById(R.id.detail_expert_hospital);
        detail_expert_ysb = (Button) findViewById(R.id.detail_expert_ysb);
        detail_expert_ysb.setOnClickListener(this);
        detail_expert_phone = (Button) findViewById(R.id.detail_expert_phone);
        detail_expert_phone.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_tj_time)).setText(bean.getUpload_time());//上传时间
        ((TextView) findViewById(R.id.tv_presenting_complaint)).setText(bean.getMain_suit());
        ((TextView) findViewById(R.id.tv_new)).setText(bean.getNow_disease_history());
        ((TextView) findViewById(R.id.tv_physical_examination)).setText(bean.getPhysical_check());
        ((TextView) findViewById(R.id.tv_auxiliary_check)).setText(bean.getAssist_check());
        ((TextView) findViewById(R.id.tv_initial_diagnosis)).setText(bean.getPreliminary_diagnosis());
        ((TextView) findViewById(R.id.tv_prescription)).setText(bean.getPrescription());//处方
        ((TextView) findViewById(R.id.et_doctor_advice)).setText(bean.getDoctor_advise());//医嘱
        ((TextView) findViewById(R.id.tv_Registration_fee)).setText(bean.getRegistration_fee());//挂号费
        ((TextView) findViewById(R.id.tv_Medicine_fee)).setText(bean.getMedicine_fee());//中药费
        ((TextView) findViewById(R.id.tv_cure_fee)).setText(bean.getTreatment_fee());//治疗费
        ((TextView) findViewById(R.id.tv_check_fee)).setText(bean.getInspection_fee());//检查费
        ((TextView) findViewById(R.id.tv_Other_expenses)).setText(bean.getOther_fee());//其它费用

        // The total is computed from the same fee strings shown above, so each must parse as a
        // number.
        TextView tv_amount = (TextView) findViewById(R.id.tv_amount);//合计
        Double Registration_fee = Double.valueOf(bean.getRegistration_fee());
        Double Medicine_fee = Double.valueOf(bean.getMedicine_fee());
        Double Cure_fee = Double.valueOf(bean.getTreatment_fee());
        Double Check_fee = Double.valueOf(bean.getInspection_fee());
        Double Other_expenses = Double.valueOf(bean.getOther_fee());
        // For fees "10", "25.5", "0", "4.5" and "0" the sum is 40.0, and String.valueOf shows it
        // as "40.0".
        Double aDouble = Registration_fee + Medicine_fee + Cure_fee + Check_fee + Other_expenses;
        tv_amount.setText(String.valueOf(aDouble));
        ((TextView) findViewById(R.id.tv_pingding)).setText(bean.getEvaluate().equals("1")?
                "满意":"不满意");//评定
        ((TextView) findViewById(R.id.tv_pingding_content)).setText(bean.getEvaluate_content());//评定内容


        // Runs last so that doctor_hx_account is already read from the intent before it is quoted
        // and sent.
        initData();
    }

    private void initData() {
        // Single quotes match the quoted, comma-joined uname format that PatientAssessmentActivity
        // sends to the same member_info endpoint.
        doctor_hx_account = "'" + doctor_hx_account + "'";
        getYsb_hx(doctor_hx_account);
    }

    /**
     * Posts action member_info with the quoted account to the portal and fills the header from
     * each row of the dataList array in the reply.
     */
    private void getYsb_hx(final String ysb_hx) {
        final StringBuilder builder = new StringBuilder();
        builder.append("https://www.health-portal.example/api/ysb.php?");
        // Checked on the calling thread, so the toast can be shown directly before any thread is
        // started.
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showToast(this, "请连接网络!");
            return;
        } else {
            // The HTTP call blocks, so it runs on a worker thread; every view update is posted
            // back with runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("action", "member_info"));
                    params.add(new BasicNameValuePair("uname", ysb_hx));
                    MyHttpClient mHttpClient = new MyHttpClient();
                    String response = mHttpClient.posts(params, builder.toString(), JiuzhengTongjiXQActivity.this);
                    LogUtils.e("response===" + response);

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        final String status = jsonObject.getString("status");
                        final String msg = jsonObject.getString("msg");
                        // getString and getJSONArray throw JSONException when a key is missing,
                        // which lands in the outer catch and leaves the header unchanged.
                        final JSONArray dataList = jsonObject.getJSONArray("dataList");
                        LogUtils.e("code===" + status + ",message===" + msg);
                        // Only status "1" is treated as success; any other status is logged and
                        // ignored.
                        if (status.equals("1")) {
                            if (StringUtil.isJSONArrayNotEmpty(dataList)) {
                                // One UI runnable is posted per row and each writes the same views
                                // and fields, so with several rows the last one posted is what
                                // remains.
                                for (int i = 0; i < dataList.length(); i++) {
                                    // The loop index is copied to a final local because the
                                    // anonymous runnable can only capture effectively final
                                    // values.
                                    final int finalI = i;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            try {
                                                JSONObject jsonObject1 = dataList.getJSONObject(finalI);
                                                name = jsonObject1.getString("realname");
                                                detail_expert_name.setText(name);
                                                String sex = jsonObject1.getString("sex");
                                                detail_expert_gender.setText(sex);
                                                String birth = jsonObject1.getString("birth");
                                                // Age uses only the first four characters of birth,
                                                // so birth must start with a four-digit year.
                                                String substring = birth.substring(0, 4);
                                                int anInt = Integer.parseInt(substring);
                                                // Only the year part of the formatted current date
                                                // is used; the result is the difference of the two
                                                // years, with month and day ignored.
                                                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                                                Date curDate = Calendar.getInstance(Locale.CHINA).getTime();//获取当前时间
                                                String yyyyMMdd = String.valueOf(formatter.format(curDate));
                                                String substring1 = yyyyMMdd.substring(0, 4);
                                                int Nianling = Integer.parseInt(substring1);
                                                int nianling = Nianling - anInt;
                                                mobile = jsonObject1.getString("mobile");
                                                detail_expert_age.setText(nianling + "岁");
                                                String address = jsonObject1.getString("address");
                                                detail_expert_hospital.setText(address);
                                                String head = jsonObject1.getString("head");
                                                // head is a path relative to the portal root and is
                                                // appended to it to form the image URL.
                                                String url = "https://www.health-portal.example/" + head;
                                                // Glide rejects a destroyed activity, so the image
                                                // load is skipped if the screen closed before the
                                                // reply arrived.
                                                if (!isDestroyed()) {
                                                    // If loading fails, the placeholder drawable is
                                                    // shown instead.
                                                    Glide.with(JiuzhengTongjiXQActivity.this).load(url).error(R.drawable.user_photo_placeholder).into(detail_expert_image);
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });

                                }

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("aaaaaaaaaaaaaaa===", e.toString());
                    }

                }
            }).start();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the two header buttons registered in initView.
        switch (v.getId()) {
            case R.id.detail_expert_ysb:
                Intent intent = new Intent(JiuzhengTongjiXQActivity.this, HxChatActivity.class);
                // Removes the single quotes that initData added, so the chat screen gets the plain
                // account.
                intent.putExtra("hx_account", doctor_hx_account.replace("'", "").replace("'", ""));
                intent.putExtra("jiankang", "1");
                intent.putExtra("name", name);
                // These extras are what the chat screen reads; name may still be null if the
                // lookup has not returned.
                intent.putExtra("chatType", 1);
                startActivityForResult(intent, 1);//可以在下一个Activity中回送数据
                break;
            case R.id.detail_expert_phone:
                // mobile comes from the lookup, so this branch also covers a reply that has not
                // arrived yet.
                if (!StringUtil.isEmpty(mobile)) {
                    FileHelper.dialPhone(this, this, mobile);
                } else {
                    ToastUtils.showToast(this, "该医生没有填写手机号");
                }
                break;
        }
    }
}
