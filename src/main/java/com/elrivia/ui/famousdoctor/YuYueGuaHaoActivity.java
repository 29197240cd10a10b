/*
 * Shows the details of one appointment-booking entry, fetched from the server by id. The caller
 * supplies an id and a type through start. initData uses type to choose between two layouts and
 * then calls requestDate. requestDate posts the id with action "show_recommend", parses the JSON
 * reply with Gson and fills the visible layout's texts and images. A progress dialog covers the
 * request and is dismissed once the callback runs.
 */
package com.elrivia.ui.famousdoctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrivia.base.BaseActivity;
import com.elrivia.bean.YuYueGuaGaoBean;
import com.elrivia.net.NetUtil;
import com.elrivia.ui.R;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.HttpUtils;
import com.elrivia.utils.callback.SimpleCallback;
import com.elrivia.utils.sys.ToastUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

public class YuYueGuaHaoActivity extends BaseActivity {
    private static final String TAG = "YuYueGuaHaoActivity";

    private ImageView img_left;
    private TextView txt_title;//标题名称

    private LinearLayout linear_yygh_one;
    private LinearLayout linear_yygh_two;
    private TextView tv_yuyueyiyuan_one;
    private TextView tv_yuyueyiyuan_gzh_one;
    private ImageView iv_yuyueyiyuan_gzh_one;
    private TextView tv_yuyueyiyuan_gzh_two;
    private TextView tv_yuyueyiyuan_two;
    private TextView tv_yuyueyiyuan_zj_two;
    private TextView tv_yuyueyiyuan_fkm_two;
    private ImageView iv_yuyueyiyuan_gzh_two;
    private ImageView iv_yuyueyiyuan_zy_two;
    /**
     * Read from the launch intent in initData; "1" selects the first layout and any other value
     * selects the second.
     */
    private String type;


    /**
     * 启动当前界面
     *
     * @param context 启动上下文
     */
    public static void start(Activity context, String id, String type) {
        // Both extras are read back in initData under the same keys, "id" and "type".
        Intent intent = new Intent(context, YuYueGuaHaoActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; view lookup, data loading and listeners live in the
        // BaseActivity hooks below.
        setContentView(R.layout.activity_yu_yue_gua_hao);
    }

    @Override
    protected void initView() {
        // The title bar's back image and title come from the shared framework's resources, not
        // this module's R.
        img_left = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        txt_title = (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);

        // The second layout has extra fields (T2, T4 and a second image) that the first lacks.
        linear_yygh_two = (LinearLayout) findViewById(R.id.linear_yygh_two);
        tv_yuyueyiyuan_gzh_two = (TextView) findViewById(R.id.tv_yuyueyiyuan_gzh_two);
        tv_yuyueyiyuan_two = (TextView) findViewById(R.id.tv_yuyueyiyuan_two);
        tv_yuyueyiyuan_zj_two = (TextView) findViewById(R.id.tv_yuyueyiyuan_zj_two);
        tv_yuyueyiyuan_fkm_two = (TextView) findViewById(R.id.tv_yuyueyiyuan_fkm_two);
        iv_yuyueyiyuan_gzh_two = (ImageView) findViewById(R.id.iv_yuyueyiyuan_gzh_two);
        iv_yuyueyiyuan_zy_two = (ImageView) findViewById(R.id.iv_yuyueyiyuan_zy_two);

        linear_yygh_one = (LinearLayout) findViewById(R.id.linear_yygh_one);
        tv_yuyueyiyuan_one = (TextView) findViewById(R.id.tv_yuyueyiyuan_one);
        tv_yuyueyiyuan_gzh_one = (TextView) findViewById(R.id.tv_yuyueyiyuan_gzh_one);
        iv_yuyueyiyuan_gzh_one = (ImageView) findViewById(R.id.iv_yuyueyiyuan_gzh_one);
    }

    @Override
    protected void initData() {
        txt_title.setText("预约挂号");
        // A missing "id" extra is passed on as null, and requestDate then returns without a
        // request.
        String id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        // Requires the "type" extra; without it, equals is called on null and throws
        // NullPointerException.
        if (type.equals("1")) {
            linear_yygh_one.setVisibility(View.VISIBLE);
            linear_yygh_two.setVisibility(View.GONE);
        } else {
            linear_yygh_one.setVisibility(View.GONE);
            linear_yygh_two.setVisibility(View.VISIBLE);
        }
        requestDate(id, type);
    }

    /**
     * Created anew for each request in requestDate and dismissed in its callback.
     */
    private DialogProgress progressDialog;

    @Override
    protected void setData() {

    }

    @Override
    protected void setListener() {
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void requestDate(String sid, String type) {

        // Returns before any dialog is shown, so nothing is left to dismiss.
        if (sid == null) {
            return;
        }

        // Without a network connection the user gets a toast, and the dialog is never created.
        if (!NetUtil.hasNetwork(this)) {
            ToastUtils.showToast(this, "请连接网络！");
            return;
        }
        progressDialog = new DialogProgress(this);
        progressDialog.show();
        // Form body: action=show_recommend plus the entry id.
        PostFormBuilder param=OkHttpUtils.post();
        param.addParams("action","show_recommend");
        param.addParams("id",sid);
        HttpUtils.posts_yanzhen(this, param,"http://www.medsite.example/api/jkb.php?",new SimpleCallback() {
            @Override
            public void onResult(boolean isSuccess, Object result) {
                if (isSuccess) {
                    Gson gson = new Gson();
                    // The reply is parsed from result's string form; a non-JSON body makes Gson
                    // throw before the dialog is dismissed.
                    YuYueGuaGaoBean jinlianhuaBean = gson.fromJson(result.toString(), YuYueGuaGaoBean.class);

                    // Only status 1 updates the views; any other status falls through and just
                    // dismisses the dialog.
                    if (jinlianhuaBean.getStatus() == 1) {

                        YuYueGuaGaoBean.YuYueGuaHaoData datalist = jinlianhuaBean.getDataList();
                        // Dismisses and returns early because the shared dismiss at the end is
                        // skipped by this return.
                        if (datalist == null) {
                            progressDialog.dismiss();
                            return;
                        }

                        // Uses the type parameter, which here equals the field set in initData, so
                        // the branch matches the layout made visible there.
                        if (type.equals("1")) {
                            tv_yuyueyiyuan_one.setText(datalist.getT1());
                            tv_yuyueyiyuan_gzh_one.setText(datalist.getT3());
                            Glide.with(YuYueGuaHaoActivity.this).load(datalist.getGzhpic()).into(iv_yuyueyiyuan_gzh_one);
                        } else {

                            // The second layout gets all four text fields and both images (the
                            // gzhpic image and the ewmpic image).
                            tv_yuyueyiyuan_two.setText(datalist.getT1());
                            tv_yuyueyiyuan_gzh_two.setText(datalist.getT3());
                            Glide.with(YuYueGuaHaoActivity.this).load(datalist.getGzhpic()).into(iv_yuyueyiyuan_gzh_two);

                            tv_yuyueyiyuan_zj_two.setText(datalist.getT2());
                            tv_yuyueyiyuan_fkm_two.setText(datalist.getT4());
                            Glide.with(YuYueGuaHaoActivity.this).load(datalist.getEwmpic()).into(iv_yuyueyiyuan_zy_two);

                        }


                    }
                }
                // Reached on failure, on a non-1 status and after a successful fill, so each of
                // these paths closes the dialog.
                progressDialog.dismiss();
            }
        });
    }


}
