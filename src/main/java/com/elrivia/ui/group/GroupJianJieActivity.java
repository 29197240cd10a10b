/*
 * Shows a group's profile from Intent extras, then fetches the owner's payment QR codes over the
 * network. onCreate fills the title bar and the labelled text views right away. It then runs
 * loadDoctorPaymentQrcode on a background executor and posts the result back with runOnUiThread,
 * since views may only be changed on the main thread. Each QR image stays visible only when its
 * URL is non-blank, and the surrounding erweima section is hidden when neither one is.
 * loadDoctorPaymentQrcode posts a form request and turns the reply into a two-element array of
 * absolute URLs.
 */
package com.elrivia.ui.group;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.base.better.MineException;
import com.elrivia.base.better.RawResponse;
import com.elrivia.base.better.http.core.OkFaker;
import com.elrivia.base.better.http.core.OkSource;
import com.elrivia.ui.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.utils.ConfigUtilsKt;
import com.elrivia.utils.byme.ImageLoader;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.byme.ThreadExecutors;
import com.elrivia.view.TitleBar;

import org.json.JSONObject;

public class GroupJianJieActivity extends BaseActivity {

    private String group_name;
    private String group_jianjie;
    private String group_head;
    private TextView jianjie;
    private ImageView group_introduction_img;
    private String group_huizhang;
    private String group_mishuzhang;
    private String group_fuhuizhang;
    private String group_dizhi;
    private String group_dianhua;
    private String group_nianfei;
    private String group_owner;

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_jianjie);


        // Every extra is read as a String. A key missing from the Intent leaves its field null,
        // and the labelled rows below pass these values through checkNullOrBlank.
        Intent intent = getIntent();
        group_name = intent.getStringExtra("group_name");
        group_jianjie = intent.getStringExtra("group_jianjie");
        group_head = intent.getStringExtra("group_head");
        group_huizhang = intent.getStringExtra("group_huizhang");
        group_mishuzhang = intent.getStringExtra("group_mishuzhang");
        group_fuhuizhang = intent.getStringExtra("group_fuhuizhang");
        group_dizhi = intent.getStringExtra("group_dizhi");
        group_dianhua = intent.getStringExtra("group_dianhua");
        group_nianfei = intent.getStringExtra("group_nianfei");
        group_owner = intent.getStringExtra("group_owner");


        final TitleBar titleBar = findViewById(com.calvono.publicframework.R.id.title_bar);
        titleBar.setTitle(group_name);

        TextView intro = findViewById(R.id.intro);
        // Unlike the other rows, the introduction is set directly, with no label and no null
        // check.
        intro.setText(group_jianjie);

        TextView huizhang = findViewById(R.id.huizhang);
        huizhang.setText("会长/理事长/主任委员/院长/董事长：" + StringUtils.checkNullOrBlank(group_huizhang));

        TextView mishuzhang = findViewById(R.id.mishuzhang);
        mishuzhang.setText("秘书长：" + StringUtils.checkNullOrBlank(group_mishuzhang));

        TextView fuhuizhang = findViewById(R.id.fuhuizhang);
        fuhuizhang.setText("副会长/副理事长/副主任委员/副院长/副董事长：" + StringUtils.checkNullOrBlank(group_fuhuizhang));

        TextView dizhi = findViewById(R.id.dizhi);
        dizhi.setText("地址：" + StringUtils.checkNullOrBlank(group_dizhi));

        TextView dianhua = findViewById(R.id.dianhua);
        dianhua.setText("电话：" + StringUtils.checkNullOrBlank(group_dianhua));

        TextView nianfei = findViewById(R.id.nianfei);
        nianfei.setText("会费：" + StringUtils.checkNullOrBlank(group_nianfei));

        final ImageView weixin = findViewById(R.id.weixin_code);
        final ImageView zhifubao = findViewById(R.id.zhifubao_code);

        ThreadExecutors.execute(new Runnable() {
            @Override
            public void run() {
                // This call is made on the worker thread because it blocks on the network.
                // group_owner is the username sent to the server.
                String[] codes = loadDoctorPaymentQrcode(group_owner);
                final String weixinCode = codes[0];
                final String zhifubaoCode = codes[1];
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // These visibilities must be set first, because the isShown check below
                        // depends on them.
                        weixin.setVisibility(StringUtils.isNotNullOrBlank(weixinCode) ? View.VISIBLE : View.GONE);
                        zhifubao.setVisibility(StringUtils.isNotNullOrBlank(zhifubaoCode) ? View.VISIBLE : View.GONE);

                        // isShown is false for any view set to GONE just above, so the section is
                        // hidden when both codes are blank.
                        if (!weixin.isShown() && !zhifubao.isShown()) {
                            findViewById(R.id.erweima).setVisibility(View.GONE);
                        }

                        // Both image loads are started whatever the visibility of the target view.
                        ImageLoader.load(weixinCode).into(weixin);
                        ImageLoader.load(zhifubaoCode).into(zhifubao);
                    }
                });
            }
        });
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home (up) button closes this activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // 获取收款二维码（微信、支付宝）
    public String[] loadDoctorPaymentQrcode(String username) {
        // The username goes into a nested parameter set, which is sent as the data form field next
        // to the action and type fields.
        OkFaker.Parameters data = new OkFaker.Parameters();
        data.add("ysb_username", username);
        return OkFaker.newPost("https://www.doctor-app.example/api/archives.php")
                .addFormParameter("action", "operation_fils")
                .addFormParameter("type", "code")
                .addFormParameter("data", data)
                .mapResponse(response -> {
                    // Success needs both an ok status in the wrapper and at least one non-blank
                    // code. For example, a blank wechat_code with a present alipay_code still
                    // succeeds.
                    RawResponse org = RawResponse.from(response);
                    if (org.isOk()) {
                        JSONObject json = org.getDataAsJSONObject();
                        String[] codes = new String[]{
                                ConfigUtilsKt.absUrl(json.optString("wechat_code")),
                                ConfigUtilsKt.absUrl(json.optString("alipay_code"))
                        };
                        if (StringUtils.isNotNullOrBlank(codes[0]) || StringUtils.isNotNullOrBlank(codes[1])) {
                            return OkSource.just(codes);
                        }
                    }
                    // Both a non-ok status and an ok reply with two blank codes end here, carrying
                    // the server's message.
                    return OkSource.error(new MineException(org.getMsg()));
                })
                .safeExecute(new String[2]);
    }
}
