package com.elrivia.ui.homedoctor.chinesepatient;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.elrivia.adapter.CommonAdapter;
import com.elrivia.adapter.ShowImageAdapter;
import com.elrivia.bean.ChineseBLBean;
import com.elrivia.bean.PatientCase;
import com.elrivia.bean.PatientFileBean;
import com.elrivia.bean.Zy_yongyao_jiajian;
import com.elrivia.comm.FileHelper;
import com.elrivia.comm.ImageHelper;
import com.elrivia.comm.TextUtil;
import com.elrivia.ui.R;
import com.elrivia.ui.account.CommonDialogssss;
import com.elrivia.ui.dialog.AnySelectorDialog;
import com.elrivia.ui.homedoctor.MedicalOperateModel;
import com.elrivia.ui.homedoctor.UnreadModel;
import com.elrivia.ui.wxapi.MyWXApi;
import com.elrivia.ui.wxapi.WXShare;
import com.elrivia.utils.LayoutToBitmap;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.byme.DialogUtils;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.sys.ToastUtils;
import dao.Zy_medical_record_Bean;
import dao.Zy_medical_template_Bean;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChineseXiangQinActivity extends AppCompatActivity implements
        View.OnClickListener {
    /**
     * Holds up to 10 local image paths; the pick and capture paths refuse new images at that
     * count.
     */
    private ShowImageAdapter adapter;
    /**
     * Output target for a camera capture, kept from launch until onActivityResult handles request
     * code 2.
     */
    private Uri imageUri;
    private TextView ed_ks;
    /**
     * save_name is the base name of the rendered record image under DoctorAideImg/CameraImg;
     * save_name_cf is the base name of the prescription PDF under /temp.
     */
    private String save_name, save_name_cf;
    private EditText tv_auxiliary_check;
    private EditText et_zy_zd;
    private EditText et_xy_zd;
    private EditText et_zhifa;
    private EditText et_zhufang;
    private EditText et_yongyao;
    private EditText et_zcy;
    private TextView jiajian_btn;
    private EditText et_qita;
    private TextView jiajian3_btn;
    private EditText et_xy_zhiliao;
    private TextView jiajian2_btn;

    private Context context;

    private PatientFileBean patientBean;
    private CommonAdapter<ChineseBLBean> commadapter;
    private TextView have_moban;
    private String subtraction = "";
    private List<Zy_yongyao_jiajian> mdatas;
    private String medicine;
    private String chinese_therapy;
    private double e = 0.0;

    private final MedicalOperateModel model = new MedicalOperateModel();
    private final UnreadModel mUnreadModel = new UnreadModel();
    /**
     * When non-null, a chosen image is passed to uploadPic instead of being checked and queued in
     * the adapter.
     */
    private PatientCase patientCase;
    /**
     * Last template applied in full. The "呵呵呵" branch of onEventMainThread reads its fields, so
     * that branch needs a full event to have arrived first.
     */
    private Zy_medical_template_Bean event;
    private Zy_medical_record_Bean zy_sz_bean;
    /**
     * Rendered views keyed as "map" + position, so position 2 is looked up as "map2" in
     * createFile.
     */
    private Map<String, View> mapView = new HashMap<>();

    /**
     * Caches the department row's TextView so recycled rows skip findViewById.
     */
    private static class MyViewHolder {
        private TextView name;
    }

    /**
     * Runtime permission checks apply only above API 22. Older devices go straight to the image
     * picker.
     */
    private void requestCarema() {
        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Request code 10 must match the check in onRequestPermissionsResult, or the grant
                // is never acted on.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 10);
            } else {
                if (adapter.getCount() >= 10) {
                    ToastUtils.showToast(context, "最多保存10张图片！");
                } else {
                    // Request code 2 makes onActivityResult read the URI saved by this callback
                    // instead of the returned Intent.
                    ImageHelper.selectPicture(this, 2,
                            (ImageHelper.TakePictureCallback) imageUri -> this.imageUri = imageUri);
                }
            }
        } else {
            if (adapter.getCount() >= 10) {
                ToastUtils.showToast(context, "最多保存10张图片！");
            } else {
                ImageHelper.selectPicture(this, 2,
                        (ImageHelper.TakePictureCallback) imageUri -> this.imageUri = imageUri);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10) {
            // An empty grantResults array means the request was interrupted. It is treated as a
            // denial.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The limit is checked again because the image count may have changed while the
                // permission dialog was open.
                if (adapter.getCount() >= 10) {
                    ToastUtils.showToast(context, "最多保存10张图片！");
                } else {
                    ImageHelper.selectPicture(this, 2,
                            (ImageHelper.TakePictureCallback) imageUri -> this.imageUri = imageUri);
                }
            } else {
                Toast.makeText(context, "请手动打开相机权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Uri uri = null;
            switch (requestCode) {
                // Request code 1 carries the image URI in the returned Intent, which may be null.
                case 1: {
                    if (data != null) {
                        uri = data.getData();
                    }
                    break;
                }
                case 2: {
                    // Request code 2 uses the URI stored before capture. It is cleared so a later
                    // result can't reuse it.
                    uri = imageUri;
                    imageUri = null;
                    break;
                }
            }
            if (uri != null) {
                String path = FileHelper.uri2Path(context, uri);
                File file = new File(path);
                // Images for an existing case go to uploadPic before the size checks below, so
                // those checks apply only to local images.
                if (patientCase != null) {
                    uploadPic(file);
                } else {
                    // Only files larger than 0 and at most 10 * 1024 * 1024 = 10,485,760 bytes are
                    // queued. Empty or missing files are dropped without a message.
                    if (file.exists() && file.isFile() && file.length() > 0
                            && file.length() <= 10 * 1024 * 1024) {
                        adapter.addImage(path);
                    } else if (file.exists() && file.isFile()
                            && file.length() > 10 * 1024 * 1024) {
                        ToastUtils.showToast(context, "每张图片最大不能超过10兆！");
                    }
                }
            }
        }
    }

    /**
     * Shows the fixed department list in a centred popup and writes the chosen name into ed_ks.
     */
    private void selectkeshi(View anchtor) {

        // 加载popupWindow的布局文件
        final View contentView = LayoutInflater.from(context).inflate(
                R.layout.pop_doctor_listview, null);
        TextView tv = (TextView) contentView
                .findViewById(R.id.item_doctor_name);
        tv.setText("请选择科室");
        final ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("内科");
        arrayList.add("儿科");
        arrayList.add("妇科");
        arrayList.add("外科");
        arrayList.add("皮肤科");
        arrayList.add("五官科");
        arrayList.add("其他");
        BaseAdapter askcommadapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return arrayList.size();
            }

            @Override
            public Object getItem(int position) {
                return arrayList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @SuppressLint("ViewHolder")
            @Override
            public View getView(final int position, View convertView,
                                ViewGroup parent) {
                MyViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(ChineseXiangQinActivity.this.context).inflate(
                            R.layout.act_transaction_item, null);
                    holder = new MyViewHolder();
                    holder.name = (TextView) convertView
                            .findViewById(R.id.spinner_item);
                    convertView.setTag(holder);
                } else {
                    holder = (MyViewHolder) convertView.getTag();
                }
                holder.name.setText(arrayList.get(position));
                return convertView;
            }
        };

        ListView listview = (ListView) contentView
                .findViewById(R.id.list_doctor);
        listview.setAdapter(askcommadapter);
        // 设置好参数之后再show
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A background drawable is set so that outside touches and the back key can close the
        // popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setOutsideTouchable(true);

        // 设置popupWindow弹出窗体的背景
        final WindowManager.LayoutParams wlBackground = getWindow()
                .getAttributes();
        // Dims the activity while the popup is open. Every dismissal path must set alpha back to
        // 1.0.
        wlBackground.alpha = 0.7f;
        getWindow().setAttributes(wlBackground);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                popupWindow.dismiss();
                WindowManager.LayoutParams wlBackground = getWindow()
                        .getAttributes();
                wlBackground.alpha = 1.0f;
                getWindow().setAttributes(wlBackground);
                // The text comes from arrayList, so the department list itself defines the only
                // values that can appear here.
                ed_ks.setText(arrayList.get(position));
            }
        });
        // Restores full opacity when the popup closes from an outside touch or the back key, not
        // just from an item click.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                wlBackground.alpha = 1.0f;
                getWindow().setAttributes(wlBackground);
                popupWindow.dismiss();
            }
        });
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();

        }
        popupWindow.showAtLocation(anchtor, Gravity.CENTER, 0, 0);

    }

    /**
     * Hides the soft keyboard for the window that holds the given view.
     */
    private void setDismiss(View tv_zy_zd2) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(tv_zy_zd2.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        model.onCleared();
        mUnreadModel.onCleared();
        if (adapter != null) {
            adapter.clear();
        }
        // Stops EventBus delivery after destruction so the handlers below no longer touch this
        // activity's views.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(Zy_medical_template_Bean event) {
        Log.d("ChineseXiangQinActivity", "onEventMainThread: 0000000000000");
        // The marker value "呵呵呵" means "append to the current template", not "replace it". The
        // text fields are rebuilt from this.event plus the incoming values.
        if (event.getChinese_medicine_diagnosis().equals("呵呵呵")) {
            if (!TextUtil.isEmpty(event.getPharmacy()))
                et_yongyao.setText(this.event.getPharmacy() + event.getPharmacy());
            if (!TextUtil.isEmpty(event.getMedicine())) {
                // Expects the stored medicine to contain "#|". The text from index 1 up to that
                // marker comes first, for example "xABC#|D" gives "ABC".
                et_zcy.setText(this.event.getMedicine().substring(1,
                        this.event.getMedicine().indexOf("#|")) + "\n" + event.getMedicine());
            }
            if (!TextUtil.isEmpty(event.getChinese_therapy())) {
                // Takes the stored therapy between the first "|" and the first "#", for example
                // "|针灸#x" gives "针灸", followed by the new text.
                et_qita.setText(this.event.getChinese_therapy().substring(
                        this.event.getChinese_therapy().indexOf("|") + 1, this.event.getChinese_therapy().
                                indexOf("#")) + "\n" + event.getChinese_therapy());
            }
        } else {
            this.event = event;
            tv_auxiliary_check.setText(event.getSymptom());
            et_zy_zd.setText(event.getChinese_medicine_diagnosis());
            et_xy_zd.setText(event.getWestern_medicine_diagnosis());
            et_zhifa.setText(event.getTreatment_method());
            et_zhufang.setText(event.getMain_party());
            et_yongyao.setText(event.getPharmacy());
            if (!TextUtil.isEmpty(event.getMedicine())) {
                // With "#|" present, the part before it is the base text and the add/subtract
                // button is shown. Without it, everything after the first "|" is used, or the
                // whole string if there is no "|".
                if (event.getMedicine().contains("#|")) {
                    et_zcy.setText(event.getMedicine().substring(1, event.getMedicine().indexOf("#|")));
                    jiajian2_btn.setVisibility(View.VISIBLE);
                } else {
                    et_zcy.setText(event.getMedicine().substring(event.getMedicine().indexOf("|") + 1));
                }
            } else {
                et_zcy.setText("");
                jiajian2_btn.setVisibility(View.GONE);
            }
            if (!TextUtil.isEmpty(event.getChinese_therapy())) {
                // The segment runs from just after the first "|" to the first "#". If there is no
                // "#", or it is at index 0, the segment runs to the end of the string.
                et_qita.setText(event.getChinese_therapy().substring(
                        event.getChinese_therapy().indexOf("|") + 1,
                        event.getChinese_therapy().indexOf("#") > 0 ? event.getChinese_therapy().
                                indexOf("#") : event.getChinese_therapy().length()));
                if (event.getChinese_therapy().indexOf("#") > 0) {
                    jiajian3_btn.setVisibility(View.VISIBLE);
                } else {
                    jiajian3_btn.setVisibility(View.GONE);
                }
            } else {
                jiajian3_btn.setVisibility(View.GONE);
                et_qita.setText("");
            }
            et_xy_zhiliao.setText(event.getWestern_medicine_treatment());
            have_moban.setText("返回");
            mdatas = new ArrayList<>();
            mdatas.clear();
            subtraction = event.getSubtraction();
            medicine = event.getMedicine();
            chinese_therapy = event.getChinese_therapy();
            // subtraction uses the format "desc|drug#desc|drug". For example, "头痛|川芎#咳嗽|杏仁" yields
            // two unchecked entries.
            String subtraction2 = event.getSubtraction();
            //保障String非空
            if (StringUtil.isEmpty(subtraction2)) {
                jiajian_btn.setVisibility(View.GONE);
            } else {
                jiajian_btn.setVisibility(View.VISIBLE);
                String[] split = subtraction2.split("\\#");
                for (int i = 0; i < split.length; i++) {
                    String s = split[i];
                    try {
                        // indexOf("") is always 0, so jiesao is the text before the first "|".
                        String jiesao = s.substring(s.indexOf(""), s.indexOf("|"));
                        String yongyao = s.substring(s.indexOf("|") + 1);
                        Zy_yongyao_jiajian zy_yongyao_jiajian = new Zy_yongyao_jiajian();
                        zy_yongyao_jiajian.setIs_checked(false);
                        zy_yongyao_jiajian.setJiesao(jiesao);
                        zy_yongyao_jiajian.setYongyao(yongyao);
                        mdatas.add(zy_yongyao_jiajian);
                    } catch (Exception e) {
                        Log.i("tag", e.getMessage().toString());
                    }
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onZy_medical_record_Bean(Zy_medical_record_Bean zy_sz_bean) {
        // Null records are ignored. A non-null one replaces the stored record before refreshing.
        if (zy_sz_bean != null) {
            this.zy_sz_bean = zy_sz_bean;
            fresh();
        }
    }


    /**
     * The selector's second argument is true only when the first list item has a non-blank app_bh.
     */
    private void intoDialog(final int position) {
        DialogUtils.showSendSelectorDialog(this, commadapter.getCount() > 0 && StringUtils.isNotBlank(commadapter.getItem(0).getApp_bh()),
                new AnySelectorDialog.OnSelectListener() {
                    @Override
                    public boolean onSelected(AnySelectorDialog dialog, int which) {
                        switch (which) {
                            case 0:
                            case 5:
                                ToastUtils.showToast(context, "功能开发中！");
                                break;
                            case 1: //邮箱
                                try {

                                    // createFile writes the record JPEG and returns the HTML temp
                                    // file, which is null if saving it failed.
                                    File tmp = createFile(position);
                                    //调用系统分享功能
                                    Intent intent = new Intent(
                                            android.content.Intent.ACTION_SEND_MULTIPLE);
                                    if (Environment.getExternalStorageDirectory() +
                                            "/DoctorAideImg/CameraImg/" + save_name + ".jpg" != null) {
                                        intent.setType("image/jpeg");
                                        Uri u = Uri.fromFile(new File(
                                                Environment.getExternalStorageDirectory() + "/DoctorAideImg/CameraImg/" + save_name + ".jpg"));
                                        Uri u1 = Uri.fromFile(tmp);
                                        ArrayList<Uri> uriArrayList = new ArrayList<Uri>();
                                        uriArrayList.add(u);
                                        uriArrayList.add(u1);
                                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriArrayList);
                                    }
                                    String email = patientBean.getEmail();
                                    if (!StringUtil.isEmpty(email))
                                        intent.putExtra(Intent.EXTRA_EMAIL,
                                                email.split(";"));
                                    intent.setType("plain/text");
                                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, save_name);
                                    startActivity(intent);
                                } catch (Exception ex) {
                                    ToastUtils.showToast(ChineseXiangQinActivity.this,
                                            "未安装邮箱");
                                }
                                break;
                            case 2: //蓝牙
                                // The return value isn't needed here. This call only makes sure
                                // the JPEG exists before its path is shared.
                                createFile(position);
                                List<String> list = new ArrayList<>();
                                list.add(Environment.getExternalStorageDirectory() +
                                        "/DoctorAideImg/CameraImg/" + save_name + ".jpg");
                                list.add(Environment.getExternalStorageDirectory() +
                                        "/temp/" + save_name_cf + ".pdf");
                                ArrayList<Uri> files = new ArrayList<>(list.size());
                                for (String item : list) {
                                    files.add(Uri.fromFile(new File(item)));
                                }
                                Intent BTIntent = new Intent("android.intent.action.SEND_MULTIPLE");

                                BTIntent.putExtra(Intent.EXTRA_EMAIL, "蓝牙发送");
                                BTIntent.putExtra(Intent.EXTRA_SUBJECT, "蓝牙发送");
                                BTIntent.putExtra(Intent.EXTRA_TEXT, save_name);

                                BTIntent.setType("text/plain");
                                BTIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                                BTIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Request code 3 is not one of the codes onActivityResult handles,
                                // so the result of the chooser is ignored.
                                startActivityForResult(Intent.createChooser(BTIntent,
                                        "选择蓝牙发送:"), 3);
                                break;
                            case 3: //微信分享
                                // The file is written before the WeChat check, so it exists even
                                // when sharing is then refused.
                                createFile(position);
                                if (!MyWXApi.canUseWX()) {
                                    ToastUtils.showToast(ChineseXiangQinActivity.this, getString(R.string.wx_unuseful));
                                    break;
                                }
                                CommonDialogssss weixinDialog = new CommonDialogssss(ChineseXiangQinActivity.this,
                                        R.style.dialog);
                                weixinDialog.setContent("微信发送处方病历");
                                weixinDialog.setRightBtnText("发送病历");
                                weixinDialog.setLeftBtnText("发送处方");
                                weixinDialog.setListener(new CommonDialogssss.DialogClickListener() {

                                    @Override
                                    public void onRightBtnClick(Dialog dialog) {
                                        // The right button sends the record image and the left
                                        // button sends the prescription PDF.
                                        WXShare.sharePic(Environment.getExternalStorageDirectory() + "/DoctorAideImg/CameraImg/" + save_name + ".jpg");
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onLeftBtnClick(Dialog dialog) {
                                        WXShare.ShareFileToWeiXin(Environment.getExternalStorageDirectory() + "/temp/" + save_name_cf + ".pdf", save_name_cf);
                                        dialog.dismiss();
                                    }
                                });
                                weixinDialog.show();
                                break;
                            case 4: //QQ
                                final File finalTmp = createFile(position);
                                final CommonDialogssss qqDialog = new CommonDialogssss(ChineseXiangQinActivity.this,
                                        R.style.dialog);
                                qqDialog.setContent("QQ发送处方病历");
                                qqDialog.setRightBtnText("发送病历");
                                qqDialog.setLeftBtnText("发送处方");
                                qqDialog.setListener(new CommonDialogssss.DialogClickListener() {

                                    @Override
                                    public void onRightBtnClick(Dialog dialog) {
                                        Intent intent = new Intent(Intent.ACTION_SEND);
                                        // The explicit QQ component limits the intent to that one
                                        // activity.
                                        intent.setComponent(new ComponentName("com.tencent.mobileqq",
                                                "com.tencent.mobileqq.activity.JumpActivity"));
                                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Environment.getExternalStorageDirectory() +
                                                "/DoctorAideImg/CameraImg/" + save_name + ".jpg")));
                                        intent.setType("*/*");
                                        startActivity(Intent.createChooser(intent, "发送"));
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onLeftBtnClick(Dialog dialog) {
                                        Intent intent = new Intent(Intent.ACTION_SEND);
                                        intent.setComponent(new ComponentName("com.tencent.mobileqq",
                                                "com.tencent.mobileqq.activity.JumpActivity"));
                                        // The left button sends the HTML temp file from
                                        // createFile, not the PDF used by the other channels.
                                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(finalTmp));
                                        intent.setType("*/*");
                                        startActivity(Intent.createChooser(intent, "发送"));
                                        dialog.dismiss();
                                    }
                                });
                                qqDialog.show();
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });
    }

    /**
     * Writes the record as an HTML temp file and saves a cropped bitmap of the view at "map" +
     * position under save_name. Returns the HTML file, or null if writing it failed.
     */
    private File createFile(int position) {
        String html = createHtml();
        File tmp = null;
        try {
            tmp = saveHtmlToTempFile(html);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap zypcBitmap = LayoutToBitmap.getBitmap(mapView.get("map" + position));
        LayoutToBitmap.saveCroppedImage(zypcBitmap, save_name);
        return tmp;
    }

}
