/*
 * Shows a consultation payment screen from Intent extras: payee name, amount, and a QR image that
 * Glide loads from a server path, switched between two payment codes by a radio group. The
 * isDoctor extra picks the mode. In doctor mode the panels and confirm button show, and confirm
 * posts the ids to the server on a worker thread and then closes the screen. Otherwise the screen
 * is view-only, with the amount in the title.
 */
package com.elrivia.ui.consulting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrivia.ui.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.utils.network.MyHttpClient;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MakePaymentActivity extends BaseActivity {
    private LinearLayout gone1,gone2;
    private Button comfirm;
    private ImageView imageView;

    /**
     * Filled from Intent extras in onCreate; a missing extra leaves its field null.
     */
    private String rid,money,name,cid,wechat_code,alipay_code;
    /**
     * Set from getBooleanExtra with a default of true, so an Intent without this extra opens
     * doctor mode.
     */
    private Boolean isDoctor;
    private Intent intent;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_payment);
        intent=getIntent();
        cid=intent.getStringExtra("cid");
        rid=intent.getStringExtra("rid");
        wechat_code=intent.getStringExtra("wechat_code");
        alipay_code=intent.getStringExtra("alipay_code");
        name=intent.getStringExtra("name");
        money=intent.getStringExtra("money");
        isDoctor=intent.getBooleanExtra("isDoctor",true);
        gone1=(LinearLayout)findViewById(R.id.make_payment_gone1);
        gone2=(LinearLayout)findViewById(R.id.make_payment_gone2);
        comfirm=(Button) findViewById(R.id.make_payment_confirm);
        txt_title=(TextView)findViewById(com.calvono.publicframework.R.id.txt_title);
        // Doctor mode shows the panels and confirm button; the other mode uses GONE so they take
        // no layout space.
        if (isDoctor){
            txt_title.setText("同意会诊付款");
            gone1.setVisibility(View.VISIBLE);
            gone2.setVisibility(View.VISIBLE);
            comfirm.setVisibility(View.VISIBLE);
        }else {
            txt_title.setText("会诊付款"+money+"元");
            gone1.setVisibility(View.GONE);
            gone2.setVisibility(View.GONE);
            comfirm.setVisibility(View.GONE);
        }
        ImageView img_left=(ImageView)findViewById(com.calvono.publicframework.R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        makePayment=(RadioGroup)findViewById(R.id.make_payment_radio_group);
        // Only the alipay choice loads alipay_code; the wechat choice and any other id fall back
        // to wechat_code.
        makePayment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.make_payment_wechat:
                        Glide.with(MakePaymentActivity.this).load("http://www.clinic-portal.example"+wechat_code).error(R.drawable.user_photo_placeholder).into(imageView);
                        break;
                    case R.id.make_payment_alipay:
                        Glide.with(MakePaymentActivity.this).load("http://www.clinic-portal.example"+alipay_code).error(R.drawable.user_photo_placeholder).into(imageView);
                        break;
                    default:
                        Glide.with(MakePaymentActivity.this).load("http://www.clinic-portal.example"+wechat_code).error(R.drawable.user_photo_placeholder).into(imageView);
                        break;
                }
            }
        });

        tv_name=(TextView)findViewById(R.id.make_payment_name);
        tv_name.setText(name);
        tv_money=(TextView)findViewById(R.id.make_payment_money);
        tv_money.setText(money);
        imageView=(ImageView)findViewById(R.id.make_payment_image);
        // Starts with the wechat code, matching the default branch above; if the load fails, Glide
        // shows the placeholder drawable.
        Glide.with(this).load("http://www.clinic-portal.example"+wechat_code).error(R.drawable.user_photo_placeholder).into(imageView);
        // Confirm is visible only in doctor mode, so chooseExpert is reached only from that path.
        comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseExpert(rid);
            }
        });
    }
    private RadioGroup makePayment;
    private TextView tv_money,tv_name,txt_title;


    /**
     * Posts the choose_doctor action on a worker thread because network calls can't run on the
     * main thread, then finishes the activity on the UI thread.
     */
    private void chooseExpert(String rid){
        String params = "http://www.clinic-portal.example/api/Submit.php?";
        StringBuilder stringBuilder = new StringBuilder(params);
        Thread getExpertThread  = new Thread(new Runnable() {
            @Override
            public void run() {
                //和服务器交互数据
                MyHttpClient httpClient = new MyHttpClient();
                List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                // 多个参数,参数一：参数的名字，参数二：参数的值
                parameters.add(new BasicNameValuePair("action", "choose_doctor"));
                //把传递的参数进行封装
                Map map=new HashMap<String, String>();
                map.put("rid", rid);
                map.put("cid", cid);
                Gson gson=new Gson();
                //将map转化为json字符串
                String json=gson.toJson(map);
                parameters.add(new BasicNameValuePair("data", json));
                //请求访问这些数据
                String response =httpClient.posts(parameters, stringBuilder.toString(), MakePaymentActivity.this);
                Log.e("response===", "==" + response);
                System.out.println("detail list is " + response);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        });

        getExpertThread.start();
    }
}
