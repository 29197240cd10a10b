/*
 * Shows one stored Chinese-medicine visit record with the patient's profile, and offers ways to
 * send it or print it. onCreateView loads the record by the "id" extra and the patient from a
 * serialized extra, then builds two file names from them. initiView fills every view, builds both
 * bottom dialogs, and starts a background load of the record's image paths. Building the send
 * dialog also renders createHtml into a PDF under the external "temp" folder. The send handlers
 * then share that PDF together with a JPG snapshot of disease_layout. The binglichufang click
 * writes that snapshot just before the dialog opens, so the two steps must run in that order.
 */
package com.elrivia.ui.homedoctor.chinesepatient;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elrivia.adapter.ShowImageAdapter;
import com.elrivia.bean.PatientFileBean;
import com.elrivia.comm.MyFont;
import com.elrivia.comm.URLConfig;
import com.elrivia.ui.BaseFragment;
import com.elrivia.ui.DragImageActivity;
import com.elrivia.ui.R;
import com.elrivia.ui.SystemUpdate;
import com.elrivia.ui.account.CommonDialogssss;
import com.elrivia.ui.wxapi.MyWXApi;
import com.elrivia.ui.wxapi.WXShare;
import com.elrivia.utils.LayoutToBitmap;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.NoScrollGridView;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.XMLWorkerHelper;

import dao.Zy_medical_record_Bean;
import dao.Zy_medical_record_Dao;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 查看中医病历
 */
public class LookDiseaseRecordZYFrag extends BaseFragment implements View.OnClickListener{

    /**
     * Activity captured in onCreateView; used for the adapter, toasts and the download callbacks
     * that run after the view is built.
     */
    private Context context;
    private ShowImageAdapter adapter;
    /**
     * Patient profile from the "patientFileBean" extra; read by initiView, both HTML builders and
     * the mail handler for getEmail.
     */
    private PatientFileBean patientBean;
    /**
     * First row returned by the DAO for the requested id; supplies every record field, the fees
     * and the comma-separated picture list.
     */
    private Zy_medical_record_Bean bean;
    private NoScrollGridView gridView;
    /**
     * Backing list shared with adapter; getImageFromDb appends to it on the UI thread, and
     * notifyDataSetChanged then shows the new entries.
     */
    private List<String> beanList;
    /**
     * Base file names built in onCreateView from the patient name and Chinese-medicine diagnosis;
     * save_name names the record JPG and save_name_cf the prescription PDF, so two records with
     * the same name and diagnosis map to the same files.
     */
    private String save_name,save_name_cf;
    /**
     * Each image stays visible only when its file under the URLConfig path exists at view
     * creation.
     */
    private ImageView weixin_img,zhifubao_img;
    /**
     * Filled once in initiView; several names differ from the record field they show, so go by the
     * setter calls there.
     */
    private TextView tv_name, tv_sex,tv_birthday, tv_zhiye, tv_time, tv_present, tv_physical_check, tv_auxiliary_check, tv_marry,
            tv_initial_diagnosis, tv_lxr, tv_prescription, tv_adress,ed_ks, tv_tel, tv_weixin, tv_complain, et_zy_zd,
            et_xy_zd, et_zhufang, et_zhifa, et_yongyao, et_zcy, et_qita, tv_qq, et_xy_zhiliao;
    /**
     * Fee views; et_heji shows the sum of the other five, computed from their displayed text.
     */
    private TextView et_guahao, et_yaofei, et_zhiliao, et_jiancha, et_jiajian, et_heji, et_qita_money;
    /**
     * Raw birthday text; initiView reads its first four characters as the birth year.
     */
    private String birthday;
    /**
     * Both set by requestLoad while the print-service package downloads.
     */
    private ProgressDialog progressDialog;
    private Callback.Cancelable cancelable;
    private TextView edit_qm;
    /**
     * Send-options dialog from intoDialog, built once and reused; the inner confirm dialogs shadow
     * this name, which is why the handlers reach it through LookDiseaseRecordZYFrag.this.
     */
    private Dialog dialog;
    /**
     * Print-preview dialog built once by intoDialog2 and shown by the dayincufang click.
     */
    private Dialog dialog2;
    /**
     * Layout captured as a bitmap to produce the record JPG that the send options share.
     */
    private LinearLayout disease_layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=View.inflate(getActivity(), R.layout.zy_lookdiseaserecord,null);
        context=getActivity();
        Intent intent=getActivity().getIntent();
        String id=intent.getStringExtra("id");
        // Precondition: the query returns at least one row for the id, because get(0) on an empty
        // list throws IndexOutOfBoundsException and the fragment never shows.
        List<Zy_medical_record_Bean>list= Zy_medical_record_Dao.queryLoveByID(getActivity(),id);
        bean=list.get(0);
        patientBean= (PatientFileBean) intent.getSerializableExtra("patientFileBean");
        // The result has the form <patient name>-<diagnosis> plus a fixed suffix; it becomes the
        // JPG base name, and the second name, differing only in its suffix, becomes the PDF base
        // name.
        save_name = patientBean.getPatient_name() + "-" + bean.getChinese_medicine_diagnosis()
                + "的电子病历--来自医师宝";
        save_name_cf = patientBean.getPatient_name() + "-" + bean.getChinese_medicine_diagnosis()
                + "的电子处方--来自医师宝";
        // Must come after bean, patientBean and both names are set, because initiView fills views
        // from them and intoDialog writes the PDF using save_name_cf.
        initiView(view);
        return view;
    }

    private void initiView(View view) {
        weixin_img = (ImageView) view.findViewById(R.id.img_weixin);
        zhifubao_img = (ImageView) view.findViewById(R.id.img_zhifubao);
        // Hiding with GONE rather than INVISIBLE means a missing image takes no space in the
        // layout.
        File weixin = new File(URLConfig.Weixin_loc_jpg);
        if (weixin.exists()) {
            Glide.with(getActivity()).load(weixin).into(weixin_img);
        } else {
            weixin_img.setVisibility(View.GONE);
        }
        File zhifubao = new File(URLConfig.Zhifubao_loc_jpg);
        if (zhifubao.exists()) {
            Glide.with(getActivity()).load(zhifubao).into(zhifubao_img);
        } else {
            zhifubao_img.setVisibility(View.GONE);
        }
        disease_layout= (LinearLayout) view.findViewById(R.id.disease_layout);
        et_guahao=(TextView)view.findViewById(R.id.et_guahao);
        et_yaofei=(TextView)view.findViewById(R.id.et_yaofei);
        et_zhiliao=(TextView)view.findViewById(R.id.et_zhiliao);
        et_jiancha=(TextView)view.findViewById(R.id.et_jiancha);
        et_qita_money=(TextView)view.findViewById(R.id.et_qita_money);
        et_heji=(TextView)view.findViewById(R.id.et_heji);
        // Because intoDialog runs here, the prescription PDF is written every time the view is
        // created, before any button is pressed; it needs only bean and patientBean, not the text
        // views found below.
        intoDialog();//病历处方发送弹框
        intoDialog2();//打印预览弹框
        gridView= (NoScrollGridView) view.findViewById(R.id.ed_img_gridview);
        beanList = new ArrayList<>();
        // The adapter holds the same list instance, so later addAll calls on beanList are what the
        // grid displays.
        adapter = new ShowImageAdapter(context, beanList);
        gridView.setAdapter(adapter);//设置适配器

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item view carries its image path under R.id.bean_tag; it is passed to
                // DragImageActivity under the key read from R.string.uri.
                String tag = (String) view.getTag(R.id.bean_tag);
                Intent intent = new Intent(getActivity(), DragImageActivity.class);
                intent.putExtra(getString(R.string.uri), tag);
                startActivity(intent);
            }
        });
        // Loads asynchronously after a one-second delay, so the grid starts empty and fills in
        // later.
        getImageFromDb();//显示图片
        LinearLayout healthManagerBtn = (LinearLayout) view.findViewById(R.id.healthManagerBtn);
        healthManagerBtn.setOnClickListener(this);
        LinearLayout layout_jiluchufang= (LinearLayout) view.findViewById(R.id.jiluchufang);//复查
        layout_jiluchufang.setOnClickListener(this);
        LinearLayout dayincufang= (LinearLayout) view.findViewById(R.id.dayincufang);
        dayincufang.setOnClickListener(this);
        LinearLayout binglichufang= (LinearLayout) view.findViewById(R.id.binglichufang);
        binglichufang.setOnClickListener(this);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_qq = (TextView) view.findViewById(R.id.tv_qq);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_complain = (TextView) view.findViewById(R.id.tv_complain);
        tv_sex = (TextView) view.findViewById(R.id.tv_sex);//性别
        tv_present = (TextView) view.findViewById(R.id.tv_present);
        tv_birthday = (TextView) view.findViewById(R.id.tv_birthday);//年龄
        tv_physical_check = (TextView) view.findViewById(R.id.tv_physical_check);
        tv_zhiye = (TextView) view.findViewById(R.id.tv_zhiye);
        tv_auxiliary_check = (TextView) view.findViewById(R.id.tv_auxiliary_check);
        tv_marry = (TextView) view.findViewById(R.id.tv_marry);
        tv_initial_diagnosis = (TextView) view.findViewById(R.id.tv_initial_diagnosis);
        tv_lxr = (TextView) view.findViewById(R.id.tv_lxr);
        tv_prescription = (TextView) view.findViewById(R.id.tv_prescription);
        tv_adress = (TextView) view.findViewById(R.id.tv_adress);
        et_zy_zd = (TextView) view.findViewById(R.id.et_zy_zd);
        tv_tel = (TextView) view.findViewById(R.id.tv_tel);
        et_xy_zd = (TextView) view.findViewById(R.id.et_xy_zd);
        tv_weixin = (TextView) view.findViewById(R.id.tv_weixin);
        et_zhifa = (TextView) view.findViewById(R.id.et_zhifa);
        et_zhufang = (TextView) view.findViewById(R.id.et_zhufang);
        et_yongyao = (TextView) view.findViewById(R.id.et_yongyao);
        et_jiajian = (TextView) view.findViewById(R.id.et_jiajian);
        et_zcy = (TextView) view.findViewById(R.id.et_zcy);
        et_qita = (TextView) view.findViewById(R.id.et_qita);
        et_xy_zhiliao = (TextView) view.findViewById(R.id.et_xy_zhiliao);
        ed_ks= (TextView) view.findViewById(R.id.ed_ks);
        edit_qm= (TextView) view.findViewById(R.id.edit_qm);
        // Record fields go into views whose names do not always match: tv_physical_check shows the
        // past history, tv_auxiliary_check the symptom text, tv_initial_diagnosis the physical
        // check and tv_prescription the assist check.
        edit_qm.setText(bean.getSign());
        tv_time.setText(bean.getUpload_time());
        tv_complain.setText(bean.getMain_suit());
        tv_present.setText(bean.getNow_disease_history());
        tv_physical_check.setText(bean.getPast_history());
        tv_auxiliary_check.setText(bean.getSymptom());

        tv_name.setText(patientBean.getPatient_name());
        tv_sex.setText(patientBean.getSex());
        birthday = patientBean.getBirthday();
        // Age is just the current year minus the first four characters of birthday, ignoring month
        // and day. Those characters must be digits or parseInt throws.
        if (!StringUtil.isEmpty(birthday)) {
            int year = Integer.parseInt(birthday.substring(0, 4));
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyyMMdd");
            // The current date is formatted as yyyyMMdd only so that its first four characters
            // give the year.
            String date = simpleDateFormat.format(Calendar.getInstance(Locale.CHINA)
                    .getTime());
            int nowYear = Integer.parseInt(String.valueOf(date).substring(0, 4));
            int patientAge = nowYear - year;
            tv_birthday.setText(patientAge + "岁");
        }
        tv_zhiye.setText(patientBean.getZhiye());
        tv_marry.setText(patientBean.getMarriage());
        tv_lxr.setText(patientBean.getContacts());
        tv_adress.setText(patientBean.getAddress());
        tv_tel.setText(patientBean.getMobile());
        tv_weixin.setText(patientBean.getWeixin());
        tv_qq.setText(patientBean.getQq());
        tv_initial_diagnosis.setText(bean.getPhysical_check());
        tv_prescription.setText(bean.getAssist_check());
        et_zy_zd.setText(bean.getChinese_medicine_diagnosis());
        et_xy_zd.setText(bean.getWestern_medicine_diagnosis());
        et_zhufang.setText(bean.getMain_party());
        et_zhifa.setText(bean.getTreatment_method());
        et_yongyao.setText(bean.getPharmacy());
        et_qita.setText(bean.getChinese_therapy());
        et_zcy.setText(bean.getMedicine());
        et_xy_zhiliao.setText(bean.getWestern_medicine_treatment());
        ed_ks.setText(bean.getDepartment());
        et_guahao.setText(bean.getRegistration_fee());
        et_yaofei.setText(bean.getMedicine_fee());
        et_zhiliao.setText(bean.getTreatment_fee());
        et_jiancha.setText(bean.getInspection_fee());
        et_qita_money.setText(bean.getOther_fee());
        // The fees are read back from the views, so the total uses exactly the text shown; an
        // empty fee counts as "0".
        String guahao = et_guahao.getText().toString();
        String yaofei = et_yaofei.getText().toString();
        String zhiliao = et_zhiliao.getText().toString();
        String jiancha = et_jiancha.getText().toString();
        String qita_money = et_qita_money.getText().toString();
        if (StringUtil.isEmpty(guahao)) {
            guahao = "0";
        }
        if (StringUtil.isEmpty(yaofei)) {
            yaofei = "0";
        }
        if (StringUtil.isEmpty(zhiliao)) {
            zhiliao = "0";
        }
        if (StringUtil.isEmpty(jiancha)) {
            jiancha = "0";
        }
        if (StringUtil.isEmpty(qita_money)) {
            qita_money = "0";
        }
        // Example: fees "10", "", "25.5", "", "" become 10 + 0 + 25.5 + 0 + 0 = 35.5, shown as
        // "35.5". Any non-numeric fee text makes Double.valueOf throw NumberFormatException.
        double heji = Double.valueOf(guahao) + Double.valueOf(yaofei) + Double.valueOf(zhiliao) + Double.valueOf(jiancha) + Double.valueOf(qita_money);
        et_heji.setText(heji + "");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.healthManagerBtn://健康指导
                // The health-guidance screen gets the patient, the record id as a string, and the
                // record's three stored health texts to show or edit.
                Intent intent = new Intent(getActivity(), JkZhidaoZYActivity.class);
                intent.putExtra("patientBean", patientBean);
                intent.putExtra("id", String.valueOf(bean.getId()));
                intent.putExtra("health_analysis", bean.getHealth_analysis());
                intent.putExtra("health_guid", bean.getHealth_guid());
                intent.putExtra("health_tip", bean.getHealth_tip());
                startActivity(intent);

                break;
            case R.id.jiluchufang://复查
                // The follow-up screen gets the patient, the record id and the doctor account
                // stored on the record.
                Intent fuchajilu = new Intent(getActivity(), AddDiseaseRecordFuchaZYActivity.class);
                fuchajilu.putExtra("patientBean", patientBean);
                fuchajilu.putExtra("id", String.valueOf(bean.getId()));
                fuchajilu.putExtra("hx_account", bean.getDoctor_hx_account());
                startActivity(fuchajilu);
                break;
            case R.id.dayincufang://打印预览弹框
                // dialog2 was already built in initiView, so showing it needs no setup here.
                dialog2.show();
                break;
            case R.id.binglichufang://病例电子处方---》弹框（邮箱，蓝牙，微信，QQ，健康宝）
                // Captures disease_layout as a bitmap and saves it under save_name right before
                // the dialog opens. The send handlers look for <save_name>.jpg under
                // DoctorAideImg/CameraImg, so this step has to come first.
                LayoutToBitmap.saveCroppedImage(LayoutToBitmap.getBitmap(disease_layout),save_name);
                dialog.show();
                break;
        }
    }
    //病例/处方弹窗
    private void intoDialog() {
        // The send dialog shares the prescription built by createHtml, written as
        // <save_name_cf>.pdf in the temp folder.
        String html = createHtml();
        File tmp = null;
        try {
            // An IOException leaves tmp null, and saveHtmlToTempFile also returns null when the
            // PDF cannot be made; every handler below must cope with a null finalTmp.
            tmp = saveHtmlToTempFile(html);
        } catch (IOException e) {
            e.printStackTrace();
        }
        View v = getActivity().getLayoutInflater().inflate(R.layout.bingli_choose_dialog, null);
        // The same bottom-sheet setup is used in intoDialog2: x 0 and y at the display height pin
        // the window to the bottom, at full width and content height; onWindowAttributesChanged
        // applies those values.
        dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
        dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        wl.y = d.getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        // The layout's buttons are reused with new labels: mTvPaizhao sends by mail, mTvXuan by
        // Bluetooth, mTvmQuxiao through WXShare, and four through a messaging app's share
        // activity.
        Button mTvPaizhao = (Button) v.findViewById(R.id.mTvPaizhao);
        mTvPaizhao.setText("邮件发送到客户邮箱");
        Button mXuanzhuaji = (Button) v.findViewById(R.id.mTvXuan);
        mXuanzhuaji.setText("蓝牙发送到客户手机");
        Button mTvmQuxiao = (Button) v.findViewById(R.id.mTvmQuxiao);
        mTvmQuxiao.setText("发送到客户微信");
        Button four = (Button) v.findViewById(R.id.four);
        four.setText("发送到客户QQ");
        Button tv_health_manager = (Button) v.findViewById(R.id.five);
        tv_health_manager.setText("发送到客户健康宝");

        tv_health_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast(context, "功能开发中！");
            }
        });
        // Copied into a final local so the anonymous listeners can capture it; it may be null.
        final File finalTmp = tmp;
        mTvPaizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Sends the record JPG and, when finalTmp exists, the prescription PDF as a
                    // multi-stream share.
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
                    String imgPath = Environment.getExternalStorageDirectory()
                            + "/DoctorAideImg/CameraImg/" + save_name + ".jpg";
                    if (imgPath != null) {
                        intent.setType("image/jpeg");
                        Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()
                                + "/DoctorAideImg/CameraImg/" + save_name + ".jpg"));
                        Uri uri1 = finalTmp != null ? Uri.fromFile(finalTmp) : null;
                        ArrayList<Uri> imageList = new ArrayList<>();
                        imageList.add(uri);
                        if (uri1 != null) {
                            imageList.add(uri1);
                        }
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageList);
                    }
                    String mail = patientBean.getEmail();
                    if (!StringUtil.isEmpty(mail)) {
                        // Several recipient addresses can be stored in one field separated by
                        // semicolons; one semicolon yields two entries in EXTRA_EMAIL.
                        String[] email = mail.split(";");
                        intent.putExtra(Intent.EXTRA_EMAIL, email);
                    }
                    // setType replaces the earlier image/jpeg, so the intent goes out as
                    // plain/text with the attachments still in EXTRA_STREAM.
                    intent.setType("plain/text");
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, save_name);
                    // No app able to handle the intent gives a no-mail-app toast, and any other
                    // exception gives a failure toast. The dialog is closed in every case.
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showToast(context, "未安装邮箱");
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(context, "发送失败");
                }
                dialog.dismiss();
            }
        });
        mXuanzhuaji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both paths are fixed and used whether or not the files exist: the record JPG and
                // the prescription PDF that saveHtmlToTempFile writes.
                List<String> imagePath = new ArrayList<>();
                imagePath.add(Environment.getExternalStorageDirectory()
                        + "/DoctorAideImg/CameraImg/" + save_name + ".jpg");
                imagePath.add(Environment.getExternalStorageDirectory() + "/temp/"
                        + save_name_cf + ".pdf");
                ArrayList<Uri> imageUris = new ArrayList<>(
                        imagePath.size());
                for (String path : imagePath) {
                    imageUris.add(Uri.fromFile(new File(path)));
                }
                Intent shareIntent = new Intent();
                shareIntent.putExtra(Intent.EXTRA_EMAIL, "蓝牙发送");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "蓝牙发送");
                shareIntent.putExtra(Intent.EXTRA_TEXT, save_name);
                shareIntent.setType("text/plain");
                shareIntent.setAction(android.content.Intent.ACTION_SEND_MULTIPLE);
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Wrapped in a chooser titled for Bluetooth, but the share intent is generic, so
                // any app that accepts multiple streams is listed.
                startActivityForResult(Intent.createChooser(shareIntent, "选择蓝牙发送:"/*
                                                             * 目标选择器的标题
                                                             */), 3);
                dialog.dismiss();
            }
        });
        mTvmQuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When MyWXApi.canUseWX is false, a toast is shown and the method returns while
                // the send dialog stays open.
                if (!MyWXApi.canUseWX()) {
                    ToastUtils.showToast(getActivity(), getString(R.string.wx_unuseful));
                    return;
                }
                // The left button sends the prescription PDF as a file and the right button sends
                // the record JPG as a picture. The outer send dialog is then closed through the
                // qualified field.
                final CommonDialogssss dialog = new CommonDialogssss(getActivity(), R.style.dialog);
                dialog.setContent("微信发送处方病历");
                dialog.setRightBtnText("发送病历");
                dialog.setLeftBtnText("发送处方");
                dialog.setListener(new CommonDialogssss.DialogClickListener() {
                    @Override
                    public void onLeftBtnClick(Dialog dialog) {
                        WXShare.ShareFileToWeiXin(Environment.getExternalStorageDirectory()
                                        + "/temp/" + save_name_cf + ".pdf",
                                save_name_cf);
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightBtnClick(Dialog dialog) {
                        String shareImage = Environment.getExternalStorageDirectory()
                                + "/DoctorAideImg/CameraImg/" + save_name + ".jpg";
                        WXShare.sharePic(shareImage);
                        dialog.dismiss();
                    }
                });
                dialog.show();
                LookDiseaseRecordZYFrag.this.dialog.dismiss();
            }
        });
        four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button shares finalTmp and the right button shares the record JPG, both
                // aimed at an explicit component and then wrapped in a chooser. The left path
                // needs finalTmp to be non-null, because Uri.fromFile does not accept null.
                final CommonDialogssss dialog = new CommonDialogssss(getActivity(), R.style.dialog);
                dialog.setContent("QQ发送处方病历");
                dialog.setRightBtnText("发送病历");
                dialog.setLeftBtnText("发送处方");
                dialog.setListener(new CommonDialogssss.DialogClickListener() {
                    @Override
                    public void onLeftBtnClick(Dialog dialog) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        ComponentName comp = new ComponentName("com.tencent.mobileqq",
                                "com.tencent.mobileqq.activity.JumpActivity");
                        intent.setComponent(comp);
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(finalTmp));
                        intent.setType("*/*");
                        startActivity(Intent.createChooser(intent, "发送"));
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightBtnClick(Dialog dialog) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        ComponentName comp = new ComponentName("com.tencent.mobileqq",
                                "com.tencent.mobileqq.activity.JumpActivity");
                        intent.setComponent(comp);
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Environment
                                .getExternalStorageDirectory()
                                + "/DoctorAideImg/CameraImg/" + save_name + ".jpg")));
                        intent.setType("*/*");
                        startActivity(Intent.createChooser(intent, "发送"));
                        dialog.dismiss();
                    }
                });
                dialog.show();
                LookDiseaseRecordZYFrag.this.dialog.dismiss();
            }
        });
    }
    //打印预览弹框
    private void intoDialog2() {
        // Uses the same bottom-sheet placement as intoDialog with the photo-choice layout; the
        // third button is hidden, so only the two preview labels show.
        View v = getActivity().getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        dialog2 = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
        dialog2.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog2.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        wl.y = d.getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog2.onWindowAttributesChanged(wl);
        dialog2.setCanceledOnTouchOutside(true);
        Button mTvPaizhao = (Button) v.findViewById(R.id.mTvPaizhao);
        mTvPaizhao.setText("预览打印处方");
        Button mXuanzhuaji = (Button) v.findViewById(R.id.mTvXuan);
        mXuanzhuaji.setText("预览打印病历");
        Button mTvmQuxiao = (Button) v.findViewById(R.id.mTvmQuxiao);
        mTvmQuxiao.setVisibility(View.GONE);
        mTvPaizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog2.dismiss();
            }
        });
        mXuanzhuaji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        mTvmQuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
    }
    /**
     * Null becomes an empty string. The & is replaced first, so the entities added for < and > are
     * not escaped again. Example: "a<b&c" becomes "a&lt;b&amp;c". Quotes are left as they are.
     */
    private static String esc(Object o) {
        if (o == null) {
            return "";
        }
        return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
    //Html使用标签，类似网页制作，生成处方笺html
    public String createHtml() {
        // The birthday is parsed as yyyy-MM. Date.getYear counts years from 1900 on both sides, so
        // the difference is a whole-year age. A parse failure is swallowed and leaves the age at
        // 0.
        int ageNum = 0;
        try {
            if (patientBean.getBirthday() != null) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
                Date birthdayD = simpleDateFormat.parse(patientBean.getBirthday());
                int year = new Date().getYear();
                int birthDayYear = birthdayD.getYear();
                ageNum = year - birthDayYear;
            }

        } catch (Exception e) {
        }
        // The total is rounded to two decimals and parsed back into a Double, so trailing zeros
        // are lost when it is printed. Example: 10 + 25.456 formats as "35.46" and prints as
        // 35.46, while an exact 35.5 prints as "35.5", not "35.50".
        DecimalFormat format = new DecimalFormat("######0.00");
        double totalPrice = 0.00;
        String registerFee = bean.getRegistration_fee();
        String checkFee = bean.getInspection_fee();
        String drugFee = bean.getMedicine_fee();
        String otherFee = bean.getOther_fee();
        String cureFee = bean.getTreatment_fee();
        // Empty fees count as zero only for the total. The fee cells below use the raw getters,
        // and a null fee printed there as "null" is removed later by the replace step.
        if (StringUtil.isEmpty(registerFee)) {
            registerFee = "0.00";
        }
        if (StringUtil.isEmpty(checkFee)) {
            checkFee = "0.00";
        }
        if (StringUtil.isEmpty(drugFee)) {
            drugFee = "0.00";
        }
        if (StringUtil.isEmpty(otherFee)) {
            otherFee = "0.00";
        }
        if (StringUtil.isEmpty(cureFee)) {
            cureFee = "0.00";
        }
        totalPrice = Double.valueOf(registerFee) + Double.valueOf(checkFee)
                + Double.valueOf(drugFee) + Double.valueOf(otherFee)
                + Double.valueOf(cureFee);
        Double priceFormat = Double.valueOf(format.format(totalPrice));
        // 格式化当前系统日期

        Date dateTime = new Date();
        // The timestamp is when the HTML is built; since intoDialog runs from initiView, that is
        // the moment the view was created, not the visit time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateTimeStr = sdf.format(dateTime);
        // The page has a title table, a patient and diagnosis table, a tall block under the
        // prescription mark with medication text, then a signature and fee table. Text fields pass
        // through esc, while fees, the total and the timestamp are inserted directly. The CSS
        // names a font family my_font, and createPDF passes MyFont.getInstance() to the parser as
        // its font argument.
        String html = "<html> "
                + "<head>"
                + "<style>*{ font-family:my_font; font-size:14px;} body{ margin:0; } .tb{ border-spacing: 1px;background: #000;width:100%; margin:auto; } .tb td {background:#fff; padding:10px 0; "
                + " } .w1 { \twidth:20%; } .w4 { \twidth:30%; }.w5 { \twidth:50%; }.w9 { \twidth:80%; } </style>"
                + "</head>"
                + " <body><table class='tb' style='border-spacing:0;background:#fff;margin-top:20px;'><tr><td style='font-size:26px;font-weight:bold;text-align:center;height:40px;'>处方笺</td></tr></table><table class='tb'> <tr> <td class='w1'>编号</td> <td colspan='2' class='w3'>"
                + esc(patientBean.getNumber())
                + " </td><td colspan='3' class='w5'>时间："
                + dateTimeStr
                + "</td> </tr> <tr> <td class='w1'>姓名</td> <td>"
                + esc(patientBean.getPatient_name())
                + " </td><td>性别</td><td>"
                + esc(patientBean.getSex())
                + "</td> <td>年龄</td><td>"
                + ageNum
                + "</td> </tr> <tr> <td class='w1'>地址</td> <td colspan='5' class='w9'>"
                + esc(patientBean.getAddress())
                + " </td> </tr> <tr> <td class='w1'>中医诊断</td> <td colspan='2' class='w3'>"
                + esc(bean.getChinese_medicine_diagnosis())
                + " </td><td class='w1'>西医诊断</td> <td colspan='2' class='w3'>"
                + esc(bean.getWestern_medicine_diagnosis())
                + "</td> </tr> <tr> <td class='w1'>中医治疗原则</td> <td colspan='2' class='w3'>"
                + esc(bean.getTreatment_method())
                + " </td><td class='w1'>方剂</td> <td colspan='2' class='w3'>"
                + esc(bean.getMain_party())
                + "</td> </tr> </table>"
                +
                // 中医用药，用量方法
                "<table style='border-bottom:1px solid #000;'>"
                + "<tr><td colspan='6' rowspan='6' style='height:380px;' valign='top'><p style='font-size:24px;font-weight:bold;margin:20px 0;'>R</p> "
                + "<div style='width:500px;'>中医用药，用量与用法："
                + esc(bean.getPharmacy())
                + "</div>"
                + "<div style='width:500px;'></div>"+"<div style='width:500px;'>"
                + esc(bean.getMedicine())
                + "</div>"
                + "<div style='width:500px;'></div>"
                + "<div style='width:500px;'>西医治疗："
                + esc(bean.getWestern_medicine_treatment())
                + "</div>"
                + "</td> </tr></table> <table style='border-bottom:1px solid #000;width:100%;height:40px;'><tr><td style='padding:10px 0;'"
                + "align='left' >医师签名：</td><td></td><td style='padding:10px 0;'align='left'"
                + "align='left'>调配：</td><td></td><td style='padding:10px 0;'align='left'>复核：</td><td></td></tr><tr style='background:#000;'><td colspan='6'></td></tr><tr> <td style='padding:10px 0;'"
                + "align='left'>挂号/诊疗费：￥</td> <td align='left'>"
                + bean.getRegistration_fee()
                + "</td><td style='padding:10px 0;'align='left'>药费：￥</td>"
                + "<td style='padding:10px 0;'align='left'>"
                + bean.getMedicine_fee()
                + "</td> <td style='padding:10px 0;'align='left'>治疗费：￥</td>"
                + "<td style='padding:10px 0;'align='left'>"
                + bean.getTreatment_fee()
                + "</td> </tr> <tr style='background:#000;'><td colspan='6'></td></tr><tr><td colspan='6'></td></tr><tr> <td style='padding:10px 0;'align='left'>检查费：￥</td> <td "
                + "style='padding:10px 0;'align='left'>"
                + bean.getInspection_fee()
                + "</td><td style='padding:10px 0;'align='left'>其他：￥</td><td style='padding:10px 0;'"
                + "align='left'>"
                + bean.getOther_fee()
                + "</td> <td style='padding:10px 0;'align='left'>合计：￥</td><td>"
                + priceFormat
                + "</td> </tr><tr style='background:#000;'><td colspan='6'></td></tr> </table>"
                + "</body> </html>";
        html = html + "";
        // Removes every literal "null" anywhere in the markup, which blanks cells whose getter
        // returned null. It works on the whole string, so those four letters are also removed from
        // any field text that contains them.
        html = html.replace("null", "");
        return html;
    }
    //生成电子病历html
    public String createPrescriptionHtml() {

        // 格式化当前系统日期
        Date dateTime = new Date();
        // Builds the full medical-record page, which has the patient profile plus every visit
        // field under one table. Unlike createHtml, values are inserted without esc, and the
        // birthday is shown as stored rather than as an age.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateTimeStr = sdf.format(dateTime);
        String html = "<html> <head><style>*{ font-family:my_font;font-size:14px; }div"
                + "{margin:5px 0; line-height:25px;} body{ margin:0; } .tb{ border-spacing: 1px;background: #000;width:100%; margin:auto; } .tb td {background:#fff; padding:10px 0; "
                + " } .w1 { \twidth:20%; } .w4 { \twidth:30%; }.w5 { \twidth:50%; }.w9 { \twidth:80%; } </style></head> <body><table class='tb' style='border-spacing:0;background:#fff;'><tr><td style='font-size:26px;font-weight:bold;text-align:center;height:40px;'>电子病历</td></tr></table><table class='tb'> <tr> <td class='w1'>编号</td> <td colspan='2' class='w3'>"
                + patientBean.getNumber()
                + " </td><td colspan='3' class='w5'>时间："
                + dateTimeStr
                + "</td> </tr> <tr> <td class='w1'>姓名</td> <td>"
                + patientBean.getPatient_name()
                + " </td><td>性别</td><td>"
                + patientBean.getSex()
                + "</td> <td>出生年月</td><td>"
                + patientBean.getBirthday()
                + "</td> </tr> <tr> <td class='w1'>体质</td> <td>"
                + patientBean.getConstitution()
                + " </td><td>血型</td><td>"
                + patientBean.getBlood_type()
                + "</td> <td>婚否</td><td>"
                + patientBean.getMarriage()
                + "</td> </tr> <tr> <td class='w1'>地址</td> <td colspan='5' class='w9'>"
                + patientBean.getAddress()
                + " </td> </tr> <tr> <td class='w1'>过敏史</td> <td colspan='5' class='w9'>"
                + patientBean.getAllergy()
                + " </td> </tr> <tr> <td class='w1'>家族史</td> <td colspan='5' class='w9'>"
                + patientBean.getFamily_history()
                + " </td> </tr> <tr> <td class='w1'>个人史</td> <td colspan='5' class='w9'>"
                + patientBean.getPersonalHistory()
                + " </td> </tr> <tr> <td class='w1'>疾病史</td> <td colspan='5' class='w9'>"
                + patientBean.getDiseaseHistory()
                + " </td> </tr> "
                // 就诊记录
                + "<tr><td colspan='6' style='height:370px;' valign='top'>"
                + "<div style='width:500px;'>就诊时间："
                + bean.getUpload_time()
                + "</div><div style='width:500px;'>主诉："
                + bean.getMain_suit()
                + "</div><div style='width:500px;'>现病史："
                + bean.getNow_disease_history()
                + "</div><div style='width:500px;'>既往史："
                + bean.getPast_history()
                + "</div><div style='width:500px;'>中医四诊情况："
                + bean.getSymptom()
                + "</div><div style='width:500px;'>体格检查："
                + bean.getPhysical_check()
                + "</div><div style='width:500px;'>辅助检查："
                + bean.getAssist_check()
                + "</div><div style='width:500px;'>中医诊断："
                + bean.getChinese_medicine_diagnosis()
                + "</div><div style='width:500px;'>西医诊断："
                + bean.getWestern_medicine_diagnosis()
                + "</div><div style='width:500px;'>中医论治：</div><div style='width:500px;'>治法："
                + bean.getTreatment_method()
                + "</div><div style='width:500px;'>主方："
                + bean.getMain_party()
                + "</div><div style='width:500px;'>用药："
                + bean.getPharmacy()
                + "</div><div style='width:500px;'>中成药："
                + bean.getMedicine()
                + "</div><div style='width:500px;'>中医其他疗法："
                + bean.getChinese_therapy()
                + "</div><div style='width:500px;'>西医治疗："
                + bean.getWestern_medicine_treatment()
                + "</div></td> </tr>"
                + "<tr><td colspan='4'></td><td colspan='2'>医师签名：</td></tr> </table>"
                + " </body> </html>";
        html = html + "";
        // Same blanket "null" removal as in createHtml, so missing profile or visit fields print
        // as empty cells.
        html = html.replace("null", "");
        return html;
    }
    public File saveHtmlToTempFile(String html) throws IOException {
        // Without a usable temp folder, nothing is written and null is returned.
        File tempDir = getTempDir();
        File tmp = null;
        if (tempDir != null) {
            // createTempFile creates an empty file in temp that is never written. tmp is then
            // reassigned to createPDF's result, which is temp/<save_name_cf>.pdf, or null if
            // rendering failed.
            tmp = File.createTempFile("pdf", ".pdf", tempDir);
            tmp = LookDiseaseRecordZYFrag.createPDF(
                    html,
                    Environment.getExternalStorageDirectory() + "/temp/"
                            + save_name_cf + ".pdf");
        }
        return tmp;
    }
    public File getTempDir() {
        // The folder sits directly under external storage; it is created on first use, and null is
        // returned only when it is absent and mkdirs fails.
        File tempDir = new File(Environment.getExternalStorageDirectory(), "temp");
        if (!tempDir.exists() && !tempDir.mkdirs()) {
            return null;
        }
        return tempDir;
    }
    /**
     * Renders the HTML into a PDF at filePath, creating or overwriting it. Returns the file on
     * success and null after any caught exception. A failure partway can leave a partial file at
     * that path.
     */
    public static File createPDF(String html, String filePath) {
        File f = new File(filePath);
        Document document = null;
        FileOutputStream fos = null;
        try {
            // iText page sizes are in points (1/72 inch), so 380 by 600 is a narrow page about 5.3
            // by 8.3 inches, with 1-point margins.
            Rectangle rect = new Rectangle(380, 600);
            document = new Document(rect);
            document.setMargins(1, 1, 1, 1);
            fos = new FileOutputStream(f);
            PdfWriter writer = PdfWriter.getInstance(document, fos);
            document.open();
            // getBytes uses the platform default charset, and the same Charset.defaultCharset is
            // handed to the parser, so the Chinese text decodes with the encoding it was written
            // in.
            ByteArrayInputStream bin = new ByteArrayInputStream(html.getBytes());
            XMLWorkerHelper.getInstance().parseXHtml(writer, document, bin, null,
                    Charset.defaultCharset(), MyFont.getInstance());
            document.close();
            return f;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // After the normal close in the try block, isOpen is false, so this closes the
                // document only when an exception came first.
                if (document != null && document.isOpen()) {
                    document.close();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // The stream is closed on every path; a failure while closing is only printed.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
    //打开HP的打印服务打印
    public boolean queuePdfFileForPrinting(final Context context, File tmpsss) {
        // When the print-service package is missing, a confirm dialog offers to install it. The
        // right button installs a cached APK from SystemUpdate.DoctorAideImg if one exists there,
        // or else downloads it to that same path. Both branches return true, so the result does
        // not tell whether printing started.
        boolean isInstalled = isAppInstalled(context, "com.hp.android.printservice");//判断是否在手机上安装了打印程序
        if (!isInstalled) {
            final CommonDialogssss dialog = new CommonDialogssss(context, R.style.dialog);
            dialog.setContent("该服务需要安装HP打印服务插件");
            dialog.setRightBtnText("确定");
            dialog.setLeftBtnText("取消");
            dialog.setListener(new CommonDialogssss.DialogClickListener() {
                @Override
                public void onLeftBtnClick(Dialog newDialog) {
                    newDialog.dismiss();
                }

                @Override
                public void onRightBtnClick(Dialog newDialog) {
                    File file = null;
                    if (new File(SystemUpdate.DoctorAideImg + "com.hp.android.printservice.apk").exists()) {
                        file = new File(SystemUpdate.DoctorAideImg + "com.hp.android.printservice.apk");
                        SystemUpdate.installAPK(context, Uri.fromFile(file), file);
                    } else {
                        requestLoad("https://download.example/download/apk/com.hp.android.printservice.apk",
                                SystemUpdate.DoctorAideImg + "com.hp.android.printservice.apk");
                    }
                }
            });
            dialog.show();
            return true;
        } else {
            // The PDF is passed as the intent data with type application/pdf rather than as a
            // stream extra. The intent is limited to the print-service package by setPackage.
            Uri pdfURI = Uri.fromFile(tmpsss);
            Intent printIntent = new Intent(Intent.ACTION_SEND);
            printIntent.setPackage("com.hp.android.printservice");
            printIntent.setDataAndType(pdfURI, "application/pdf");
            printIntent.putExtra("deleteAfterPrint", true);
            context.startActivity(printIntent);
        }
        return true;
    }
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which is the only thing that turns the result to false.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
    private void requestLoad(String url, final String path) {
        // The progress dialog starts non-cancelable and is first shown by onLoading, so nothing
        // appears until the first progress report arrives.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        RequestParams params = new RequestParams(url);
        // The download is written straight to path. Connect timeout is 3000 ms, and setCancelFast
        // lets a cancel through the stored Cancelable stop it quickly.
        params.setSaveFilePath(path);
        params.setCancelFast(true);
        params.setConnectTimeout(3000);
        cancelable = x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                File file = new File(path);
                // Installs from the path given to requestLoad rather than from the result File
                // passed to this callback.
                SystemUpdate.installAPK(context, Uri.fromFile(file), file);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.dismiss();
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage("正在下载打印服务插件...");
                // Byte counts become whole megabytes by integer division. Example: total 5,500,000
                // bytes gives 5,500,000 / 1024 = 5371, then / 1024 = 5 MB. Any current value below
                // 1,048,576 bytes shows 0.
                int finMax = Integer.parseInt(String.valueOf(total / 1024 / 1024));
                int finCurrent = Integer.parseInt(String.valueOf(current / 1024 / 1024));
                progressDialog.setMax(finMax);
                progressDialog.setProgress(finCurrent);
                // Once loading is reported, the user may dismiss the progress dialog. That only
                // hides it; the download itself is not cancelled here.
                progressDialog.setCancelable(true);
                // The first value is the current megabytes and the second is the maximum, as set
                // by setProgress and setMax above.
                progressDialog.setProgressNumberFormat("%1d MB/%2d MB");
                progressDialog.show();
            }
        });
    }
    private void getImageFromDb() {
        // Runs off the UI thread. It waits one second, then splits bean.getPic() on commas; a null
        // or empty value leaves the grid empty.
        new Thread() {

            @Override
            public void run() {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                String photo = bean.getPic();
                if (photo == null || "".equals(photo)) {
                    return;
                }
                // Example: "a.jpg,b.jpg" gives two paths. String.split drops trailing empty
                // strings, so a trailing comma adds no entry.
                String[] photos = photo.split(",");
                final List<String> paths = new ArrayList<>();
                for (String path : photos) {
                    paths.add(path);
                }
                // If the fragment is no longer attached by then, getActivity is null and the paths
                // are dropped instead of being posted.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // beanList is changed only on the UI thread, which the adapter reads from,
                        // followed by notifyDataSetChanged so the grid redraws with the new paths.
                        beanList.addAll(paths);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }
}
