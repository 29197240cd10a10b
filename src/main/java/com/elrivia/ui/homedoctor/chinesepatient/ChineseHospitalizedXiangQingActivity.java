/*
 * Shows one hospitalized Chinese-medicine case: a RecyclerView whose header lists the patient file
 * passed in the launching Intent, followed by ten empty record rows. It also sets up a hidden
 * follow-up form. In that form, five fee fields write into shared double fields and rewrite a
 * running total on every edit. Pictures come from the gallery (request code 1) or the camera
 * (request code 2). onActivityResult resolves the picture to a file and sends files up to 10 MB
 * through Luban compression to saveImage. saveImage posts a signed multipart form and adds the
 * returned path to the image grid. initView must fill the Intent fields and the title view before
 * initData and setListener read them.
 */
package com.elrivia.ui.homedoctor.chinesepatient;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrivia.adapter.ShowImageAdapter;
import com.elrivia.base.BaseActivity;
import com.elrivia.bean.PatientCase;
import com.elrivia.bean.PatientFileBean;
import com.elrivia.comm.DialogHelper;
import com.elrivia.comm.FileHelper;
import com.elrivia.comm.ImageHelper;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.DragImageActivity;
import com.elrivia.ui.R;
import com.elrivia.ui.homedoctor.chinesepatient.adapter.ChineseHospitalizedXiangAdapter;
import com.elrivia.ui.homedoctor.chinesepatient.bean.ChineseMultipleItem;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.TimeUtils;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.NoScrollGridView;
import com.calvono.publicframework.tool.ToastUtil;
import com.calvono.publicframework.widget.data_pick.CustomDatePicker;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import dao.Zy_medical_record_Bean;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ChineseHospitalizedXiangQingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ChineseHospitalizedXian";
    private String intentType;
    private Context context;
    private PatientFileBean patientFileBean;
    private String id;
    private ImageView img_left;
    private TextView txt_title;

    /**
     * Writes the three extras under the same keys that initView reads back. The patient file is
     * read with getSerializableExtra, so the keys here and there must stay identical or the header
     * stays unfilled.
     */
    public static void start(Activity activity, String intentType, PatientFileBean patientFileBean, String id) {
        Intent intent = new Intent(activity, ChineseHospitalizedXiangQingActivity.class);
        intent.putExtra("intentType", intentType);
        intent.putExtra("patientFileBean", patientFileBean);
        intent.putExtra("id", id);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only inflates the layout; every findViewById in initView, initData and
        // setXieFuZhenVisibility depends on this layout already being set.
        setContentView(R.layout.activity_chinese_hospitalized_xiang_qing);

    }

    @Override
    protected void initView() {
        context = this;
        intentType = getIntent().getStringExtra("intentType");
        id = getIntent().getStringExtra("id");
        patientFileBean = (PatientFileBean) getIntent().getSerializableExtra("patientFileBean");
        Log.d(TAG, "initView: ");
        img_left = findViewById(R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        txt_title = findViewById(R.id.txt_title);
        // Passing false hides the follow-up form, but the method still looks up all its views and
        // builds the grid adapter, so adapter is non-null by the time onClick or onActivityResult
        // use it.
        setXieFuZhenVisibility(false);
    }

    @Override
    protected void initData() {
        txt_title.setText("中医住院详情");
        mChineseHospRecyclerView = findViewById(R.id.chinese_hosp_recyclerView);
        View inflate = LayoutInflater.from(this).inflate(R.layout.western_hispitalized_heard_item, null);
        // Builds exactly ten rows, each wrapping an empty Zy_medical_record_Bean. i=0 gets type 2,
        // i=1..4 get type 3 (four rows), i=5..6 get type 5, i=7..8 get type 6, and i=9 gets type
        // 4.
        for (int i = 0; i < 10; i++) {
            if (i == 0) {
                chineseMultipleItemList.add(new ChineseMultipleItem(new Zy_medical_record_Bean(), 2));
            } else if (i < 5) {
                chineseMultipleItemList.add(new ChineseMultipleItem(new Zy_medical_record_Bean(), 3));
            } else if (i < 7) {
                chineseMultipleItemList.add(new ChineseMultipleItem(new Zy_medical_record_Bean(), 5));
            } else if (i < 9) {
                chineseMultipleItemList.add(new ChineseMultipleItem(new Zy_medical_record_Bean(), 6));
            }else{
                chineseMultipleItemList.add(new ChineseMultipleItem(new Zy_medical_record_Bean(), 4));
            }
        }
        // The header is filled before it is attached. If no patient file was passed,
        // setHeadViewValue returns early and the header keeps the layout's default texts.
        setHeadViewValue(inflate, patientFileBean);
        hospitalizedXiangAdapter = new ChineseHospitalizedXiangAdapter(chineseMultipleItemList);
        mChineseHospRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The header is added to the adapter before the adapter is set on the RecyclerView, so the
        // first layout pass already includes it above the ten rows.
        hospitalizedXiangAdapter.addHeaderView(inflate);
        mChineseHospRecyclerView.setAdapter(hospitalizedXiangAdapter);
    }

    @Override
    protected void setListener() {
        Log.d(TAG, "setListener: ");
        // The back arrow made visible in initView simply finishes the Activity.
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setData() {
    }

    //主页面控件ID

    private RecyclerView mChineseHospRecyclerView;
    private TextView et_heji;
    /**
     * Built in initData from chineseMultipleItemList; it renders both the header view and the
     * typed rows.
     */
    private ChineseHospitalizedXiangAdapter hospitalizedXiangAdapter;
    /**
     * Holds the follow-up time as "yyyy-MM-dd HH:mm"; it is set to now on setup and replaced by
     * whatever the date picker returns.
     */
    private TextView tv_time;
    //检验项目的fee
    private double liuyanFee = 0, shuqingFee = 0, yanfazhiliaoFee = 0, huoxuezhiliaoFee = 0, specialistFee = 0;
    /**
     * Grid of follow-up pictures, backed by adapter and beanList; both are created in
     * showImageLayoout.
     */
    private NoScrollGridView txfz_gridView;
    private ShowImageAdapter adapter; //复诊图片的adapter
    /**
     * Camera output URI handed back by ImageHelper before the camera result arrives; it is
     * consumed and cleared in onActivityResult case 2.
     */
    private Uri imageUri;
    /**
     * Path list given to ShowImageAdapter at construction; the add and remove calls that change
     * the grid go through adapter.
     */
    private List<String> beanList = new ArrayList<>();
    /**
     * Created once and never reassigned here, so the non-null check in onActivityResult always
     * routes accepted files to uploadPic.
     */
    private PatientCase patientCase = new PatientCase();
    private List<ChineseMultipleItem> chineseMultipleItemList = new ArrayList<>();

    /**
     * 复诊弹出的内容
     *
     * @param isVisibility 是否可见
     */
    private void setXieFuZhenVisibility(boolean isVisibility) {
        LinearLayout linearAdd = findViewById(R.id.linnear_add);//复诊的总布局
        LinearLayout linearMingdan = findViewById(R.id.add_dissease_title_linnear);//加号布局
        // The plus-sign layout is hidden whatever the argument; only the outer form follows
        // isVisibility.
        linearMingdan.setVisibility(View.GONE);
        if (isVisibility) {
            linearAdd.setVisibility(View.VISIBLE);
        } else {
            linearAdd.setVisibility(View.GONE);
        }
        tv_time = findViewById(R.id.tv_time);
        tv_time.setOnClickListener(this);
        final EditText ed_fzjl = findViewById(R.id.ed_fzjl);//复诊记录
        final EditText tv_initial_diagnosis = findViewById(R.id.tv_initial_diagnosis);//诊断
        final EditText tv_prescription = findViewById(R.id.tv_prescription);//处方
        final EditText et_zhifa = findViewById(R.id.et_zhifa);//治法
        final EditText et_zhufang = findViewById(R.id.et_zhufang);//主方
        final EditText et_yongyao = findViewById(R.id.et_yongyao);//用药
        final EditText et_zcy = findViewById(R.id.et_zcy);//中成药


        final EditText et_specialist_fee = findViewById(R.id.et_specialist_fee);//专家治疗费
        final EditText et_xy_zhiliao = findViewById(R.id.et_xy_zhiliao);//中医诊疗费
//化验检查
        final EditText et_liuyan_fee = findViewById(R.id.et_liuyan_fee);//留言检查费
        final EditText et_shuqing_fee = findViewById(R.id.et_shuqing_fee);//舒缓情绪费
        final EditText et_yanfazhiliao_fee = findViewById(R.id.et_yanfazhiliao_fee);//延伤治疗费
        final EditText et_huoxuezhiliao_fee = findViewById(R.id.et_huoxuezhiliao_fee);//活血治疗费
        final EditText et_qita_money = findViewById(R.id.et_qita_money);//其他费用


        final EditText et_chufang_medical = findViewById(R.id.et_chufang_medical);//输入处理内容
        //设置时间格式
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Minute precision only, matching the picker format used in initTime, so the initial text
        // and picked values look the same.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        tv_time.setText(df.format(calendar.getTime()));
        tv_time.setOnClickListener(this);

        TextView tv_zsjbcs = findViewById(R.id.hyjcfz_zsjbtwo);//拍照
        tv_zsjbcs.setOnClickListener(this);
        TextView txt_addImg = findViewById(R.id.tv_addImg);//添加图片
        txt_addImg.setOnClickListener(this);

//初始检查费
        jisuan(et_liuyan_fee, "1");
        // Codes "1" to "5" tell each watcher which fee field it writes: "1" liuyanFee, "2"
        // shuqingFee, "3" yanfazhiliaoFee, "4" huoxuezhiliaoFee, "5" specialistFee. The two
        // treatment-fee fields and the other-fee field get no watcher, so they never enter the
        // total.
        jisuan(et_shuqing_fee, "2");
        jisuan(et_yanfazhiliao_fee, "3");
        jisuan(et_huoxuezhiliao_fee, "4");
        jisuan(et_specialist_fee, "5");
        // The watchers reference et_heji only when text changes, which happens after this method
        // returns, so assigning it here, after attaching them, still comes before any use.
        et_heji = findViewById(R.id.et_heji);//金额合计
        Button saveBtn = findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving only shows a short toast; none of the form fields are read or sent.
                ToastUtil.showShort(ChineseHospitalizedXiangQingActivity.this, "  保存复诊操作！！ ");
            }
        });
        showImageLayoout();

    }

    /**
     * 设置在查看病例中显示数据
     *
     * @param headerView
     * @param patientFileBean
     */
    private void setHeadViewValue(View headerView, PatientFileBean patientFileBean) {
        // A null patient file leaves every header view untouched rather than failing on the
        // getters below.
        if (patientFileBean == null){
            return;
        }
        TextView tv_name = headerView.findViewById(R.id.vt_name);
        TextView tv_sex = headerView.findViewById(R.id.tv_sex);
        TextView tv_age = headerView.findViewById(R.id.tv_age);
        TextView tv_hunfouhu = headerView.findViewById(R.id.tv_hunfouhu);
        TextView tv_tizhi = headerView.findViewById(R.id.tv_tizhi);
        TextView tv_xuexing2 = headerView.findViewById(R.id.tv_xuexing);
        TextView tv_zhiye = headerView.findViewById(R.id.tv_zhiye);
        TextView tv_hunfou = headerView.findViewById(R.id.tv_hunfou);
        TextView tv_lianxiren = headerView.findViewById(R.id.tv_lianxiren);
        TextView tv_dizhi = headerView.findViewById(R.id.tv_dizhi);
        TextView tv_guominshi = headerView.findViewById(R.id.tv_guominshi);
        TextView tv_jiazhushi = headerView.findViewById(R.id.tv_jiazhushi);
        TextView tv_gerenshi = headerView.findViewById(R.id.tv_gerenshi);
        TextView tv_jibingshi = headerView.findViewById(R.id.tv_jibingshi);
        TextView tv_dianhua = headerView.findViewById(R.id.tv_dianhua);
        TextView tv_wx_text = headerView.findViewById(R.id.tv_wx_text);
        TextView tv_qq = headerView.findViewById(R.id.tv_qq);
        tv_name.setText(Html.fromHtml(getHtmlString("姓名", patientFileBean.getPatient_name())));
        tv_sex.setText(Html.fromHtml(getHtmlString("性别", patientFileBean.getSex())));
        // Age is derived from the stored birthday by TimeUtils.getAge, not stored directly on the
        // bean.
        tv_age.setText(Html.fromHtml(getHtmlString("年龄", TimeUtils.getAge(patientFileBean.getBirthday()))));
        tv_hunfouhu.setText(Html.fromHtml(getHtmlString("婚否", patientFileBean.getMarriage())));
        tv_tizhi.setText(Html.fromHtml(getHtmlString("体质", patientFileBean.getConstitution())));
        tv_xuexing2.setText(Html.fromHtml(getHtmlString("血型", patientFileBean.getBlood_type())));
        tv_zhiye.setText(Html.fromHtml(getHtmlString("职业", patientFileBean.getZhiye())));
        tv_hunfou.setText(Html.fromHtml(getHtmlString("婚否", patientFileBean.getMarriage())));
        tv_lianxiren.setText(Html.fromHtml(getHtmlString("联系人", patientFileBean.getLxr())));
        tv_dizhi.setText(Html.fromHtml(getHtmlString("地址", patientFileBean.getAddress())));
        tv_guominshi.setText(Html.fromHtml(getHtmlString("过敏史", patientFileBean.getDrug_allergy_history())));
        tv_jiazhushi.setText(Html.fromHtml(getHtmlString("家族史", patientFileBean.getFamily_history())));
        tv_gerenshi.setText(Html.fromHtml(getHtmlString("个人史", patientFileBean.getPersonalHistory())));
        tv_jibingshi.setText(Html.fromHtml(getHtmlString("疾病史", patientFileBean.getDisease_history())));
        tv_dianhua.setText(Html.fromHtml(getHtmlString("电话", patientFileBean.getMobile())));
        tv_qq.setText(Html.fromHtml(getHtmlString("QQ", patientFileBean.getQq())));
        // This value is set as raw text, without the colored label markup the other fields get.
        tv_wx_text.setText(patientFileBean.getWeixin());
    }

    /**
     * Builds two colored font spans, the label plus a full-width colon and then the value, both
     * passed through StringUtil.isNull. For example, ("性别", "男") yields the label "性别：" in the
     * first color followed by "男" in the second, which Html.fromHtml turns into styled text.
     */
    private final String getHtmlString(String one, String two) {
        String strHtml = "<font color=\"#00b192\">" + StringUtil.isNull(one) + "：" + "</font>" + "<font color=\"#333333\">" +
                StringUtil.isNull(two) + "</font>";
        return strHtml;
    }

    /**
     * 根据输入的金额计算
     *
     * @param ed_money
     */
    private String jisuan(EditText ed_money, final String feetype) {
        // A one-element array lets the anonymous watcher write a value visible to this method. The
        // return runs before any edit happens, so it always returns the initial "" and callers
        // ignore it.
        final String[] heji = {""};

        ed_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text resets this slot to 0, "0.00" is read as 0, and any other text goes
                // through Double.valueOf. Text that cannot be parsed, such as ".", throws
                // NumberFormatException, which is caught below, so the slot and the total keep
                // their previous values. For example, liuyanFee "12.5" and yanfazhiliaoFee "7" give a
                // total of "19.5".
                try {
                    String value = null;
                    if (s.toString().equals("0.00")) {
                        value = "0";
                    } else {
                        value = s.toString();
                    }
                    if (StringUtil.isEmpty(s.toString())) {
                        if (feetype.equals("1")) {
                            liuyanFee = 0;
                        } else if (feetype.equals("2")) {
                            shuqingFee = 0;
                        } else if (feetype.equals("3")) {
                            yanfazhiliaoFee = 0;
                        } else if (feetype.equals("4")) {
                            huoxuezhiliaoFee = 0;
                        } else if (feetype.equals("5")) {
                            specialistFee = 0;
                        }
                    } else {
                        if (feetype.equals("1")) {
                            liuyanFee = Double.valueOf(value);
                        } else if (feetype.equals("2")) {
                            shuqingFee = Double.valueOf(value);
                        } else if (feetype.equals("3")) {
                            yanfazhiliaoFee = Double.valueOf(value);
                        } else if (feetype.equals("4")) {
                            huoxuezhiliaoFee = Double.valueOf(value);
                        } else if (feetype.equals("5")) {
                            specialistFee = Double.valueOf(value);
                        }
                    }
                    // The total is recomputed from all five slots on every edit, so the order of
                    // edits does not matter. It is shown as a money amount, like "20.00".
                    heji[0] = new DecimalFormat("######0.00").format(liuyanFee + shuqingFee + yanfazhiliaoFee + huoxuezhiliaoFee + specialistFee);
                    et_heji.setText(heji[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return heji[0];
    }

    /**
     * Tapping a picture opens DragImageActivity with the path stored in the cell's R.id.bean_tag
     * tag, under the key held in R.string.uri. Long-pressing asks for confirmation and removes
     * that path only when the dialog reports choice 1.
     */
    private void showImageLayoout() {
        txfz_gridView = findViewById(R.id.a_fzxx_gridView);
        adapter = new ShowImageAdapter(context, beanList);
        adapter.setLongClickable(true);
        txfz_gridView.setAdapter(adapter);
        txfz_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String imgPath = (String) view.getTag(R.id.bean_tag);
                Intent intent = new Intent(ChineseHospitalizedXiangQingActivity.this, DragImageActivity.class);
                intent.putExtra(getString(R.string.uri), imgPath);
                startActivity(intent);
            }
        });
        txfz_gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
                DialogHelper.noticeDialog(context, null, new DialogHelper.NoticeDialogCallback() {
                    @Override
                    public void onClicked(int i) {
                        if (i == 1) {
                            String imgPath = (String) view.getTag(R.id.bean_tag);
                            adapter.removeImage(imgPath);
                        }
                    }
                });
                // Returning true consumes the long press, so the item-click handler does not also
                // open the viewer.
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_time:
                // 日期格式为yyyy-MM-dd HH:mm
                initTime();
                break;
            case R.id.tv_addImg:
                //添加图片
                if (adapter.getCount() >= 10) {
                    ToastUtils.showToast(this, "最多保存10张图片！");
                } else {
                    ImageHelper.selectPicture(ChineseHospitalizedXiangQingActivity.this, 1, null);
                }
                break;
            case R.id.hyjcfz_zsjbtwo:
                //拍照
                requestCarema();
                break;
        }
    }

    //选择时间的控件方法
    private void initTime() {
        String now;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        now = sdf.format(new Date(System.currentTimeMillis()));
        CustomDatePicker customDatePicker1 = new CustomDatePicker(ChineseHospitalizedXiangQingActivity.this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                if (!TextUtils.isEmpty(time)) {
                    tv_time.setText(time);
                }
            }
        }, "2010-01-01 00:01", "2099-12-31 23:59"); // 初始化日期格式请用：yyyy-MM-dd HH:mm
        customDatePicker1.showSpecificTime(true); // 显示时和分
        customDatePicker1.setIsLoop(true); // 允许循环滚动
        customDatePicker1.show(now);
    }

    private void requestCarema() {
        // Runtime permissions apply from API 23, that is SDK above 22. Without CAMERA this tap
        // only requests it with code 10; the camera opens on a later tap, once the permission is
        // granted.
        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        10);
            } else {
                if (adapter.getCount() >= 10) {
                    ToastUtils.showToast(context, "最多保存10张图片！");
                } else {
                    ImageHelper.selectPicture(ChineseHospitalizedXiangQingActivity.this, 2, new ImageHelper.TakePictureCallback() {
                        @Override
                        public void onGetImageName(Uri uri) {
                            // The camera result Intent carries no URI, so the output URI reported
                            // here is kept for onActivityResult case 2.
                            imageUri = uri;
                        }
                    });
                }
            }
        } else {
            if (adapter.getCount() >= 10) {
                ToastUtils.showToast(context, "最多保存10张图片！");
            } else {
                ImageHelper.selectPicture(ChineseHospitalizedXiangQingActivity.this, 2, new ImageHelper.TakePictureCallback() {
                    @Override
                    public void onGetImageName(Uri uri) {
                        imageUri = uri;
                    }
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //选图或拍照成功
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = null;
            switch (requestCode) {
                case 2:
                    uri = imageUri;
                    // Clearing the field stops a later result from reusing an earlier camera file.
                    imageUri = null;
                    break;
                case 1:
                    if (data != null) {
                        uri = data.getData();
                    }
                    break;
            }
            if (uri != null) {
                String path = FileHelper.uri2Path(context, uri);
                File file = new File(path);
                // The limit is 10*1024*1024 = 10,485,760 bytes. A 3 MB file goes to uploadPic, an
                // 11 MB file shows the size toast, and a missing or empty file is dropped without
                // a message.
                if(patientCase != null && file.exists() && file.isFile() && file.length() > 0 && file.length() <= 10*1024*1024) {
                  uploadPic(file);
                }else if (file.exists() && file.isFile() && file.length() > 0 && file.length() <= 10*1024*1024) {
                    adapter.addImage(path);
                } else if (file.exists() && file.isFile() && file.length() > 10*1024*1024) {
                    ToastUtils.showToast(context, "每张图片最大不能超过10兆！");
                }
            }
        }
    }

    private void uploadPic(final File file) {
        // Luban leaves files under 200 KB uncompressed. The filter also skips empty paths and .gif
        // files, so animated images are passed on as they are. Either way the resulting file
        // reaches saveImage through onSuccess.
        Luban.with(this)
                .load(file)
                .ignoreBy(200)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file_yasuo) {
                        Log.i("wlb", "newfile ---> " + file_yasuo.getAbsolutePath());
                        saveImage(file_yasuo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("wlb", "error ---> " + e.toString());
                        // Compression errors are turned into a message so the toast is shown
                        // through the main-thread handler below.
                        handler.sendEmptyMessage(0);
                    }
                }).launch();
    }

    /**
     * Created during Activity construction, so it is bound to the main thread's Looper; message 0
     * is the only case it handles.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showToast("未知错误，请稍后重试。");
                    break;
            }
        }
    };

    private void saveImage(final File file) {
        // The progress dialog is shown first and dismissed on every exit: no network, request
        // error, and response, including a response whose JSON fails to parse.
        final DialogProgress dialog = new DialogProgress(this);
        dialog.show();
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            dialog.dismiss();
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        String url_wlb = "https://www.medimg.example/api/Uploadimg.php";
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url(url_wlb);
        // The signature is the MD5 of a fixed key text joined with the timestamp and an
        // 8-character random string. The same timestamp and random string are sent as fields so
        // the server can rebuild and compare the hash.
        String headStr = FileHelper.getRandomString(8);
        String headTime = FileHelper.getTimestamp(this);

        String headMD5 = "#YOUR_SIGN_KEY|" + headTime + "|" + headStr + "|YOUR_SIGN_KEY#";
        String signature = FileHelper.toMD5(headMD5);
        // The stored login info is read by position, with index 1 as user name and 2 as password,
        // so the list must hold at least three entries or this throws before the upload starts.
        List<String> list = DbOperator.getInstance().selectLoginInfo();
        String username = list.get(1);
        String pwd = list.get(2);
        String serial_number = FileHelper.getImieStatus(this);

        //上传
        postFormBuilder
                .addFile("file", file.getName(), file)

                .addParams("username", username)
                .addParams("pwd", pwd)
                .addParams("serial_number", serial_number)
                .addParams("timestamp", headTime)
                .addParams("randomstr", headStr)
                .addParams("signature", signature)
                .addParams("type", "6");
        // Each result callback ends the progress dialog; a failed request shows a retry toast and
        // adds nothing to the grid.
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("未知错误，请稍后重试");
                dialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                dialog.dismiss();
                try {
                    // Expects a dataList member whose string form is itself JSON with a pic_path
                    // field. The returned path is appended to the fixed host prefix before it is
                    // added to the grid. A malformed reply is only logged, so no picture appears.
                    JSONObject json = new JSONObject(response);
                    String dataList = json.getString("dataList");
                    JSONObject json2 = new JSONObject(dataList);
                    String pic_path = json2.getString("pic_path");
                    Log.d(TAG, "onResponse  pic_path : " + pic_path);
                    adapter.addImage("https://www.medimg.example/" + pic_path);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
