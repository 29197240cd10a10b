/*
 * Shows one saved Western-medicine visit record for a patient and lets the doctor print it or send
 * it to the patient by email, Bluetooth, the WX share helper or another app's explicit share
 * component. onCreateView loads the record by the intent's id and takes the patient from the
 * intent, then initiaView fills the text views and builds two bottom-sheet dialogs. The record and
 * patient beans feed two HTML builders. iText's XMLWorker turns their output into PDFs under
 * external storage /temp, which the send and print actions pick up. Printing goes to a separate
 * print-service package, which the fragment offers to install or download when it is absent.
 */
package com.elrivia.ui.homedoctor.westertpatient;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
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
import com.elrivia.bean.DiseaseRecordBean;
import com.elrivia.bean.PatientFileBean;
import com.elrivia.bean.UserBean;
import com.elrivia.comm.DialogHelper;
import com.elrivia.comm.MyFont;
import com.elrivia.comm.URLConfig;
import com.elrivia.database.DbOperator;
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
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.XMLWorkerHelper;

import dao.Xy_medical_record_Bean;
import dao.Xy_medical_record_Dao;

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
 * Every screen value comes from the two beans loaded in onCreateView, and the click handlers and
 * dialogs read them later, so both beans must be set before initiaView runs.
 */
public class LookDiseaseRecordFrag extends BaseFragment {
    private static final String TAG = "LookDiseaseRecordFrag";
    private List<DiseaseRecordBean> list;
    private ImageView zhifubao_img, weixin_img;
    private TextView tv_xy_zhenduan, tv_zhiye, tv_marry, tv_tel, tv_name, tv_jws, ed_ks, et_guahao,
            et_yaofei, et_zhiliao, et_jiancha, et_qita, et_heji, edit_qm, tv_lxr, tv_sex,
            tv_adress, tv_qita_liaofa, tv_xy_zzhiliao, tv_birthday, tv_weixin, tv_qq;
    private LinearLayout dayincufang, binglichufang, disease_layout;
    /**
     * Bottom-sheet "send" dialog built by intoDialog. Its buttons share the record image and the
     * prescription PDF, and the binglichufang click shows it.
     */
    private Dialog dialog;
    /**
     * Bottom-sheet "print" dialog built by intoDialog2. The dayincufang click shows it.
     */
    private Dialog dialog2;
    private TextView tvTime;
    private TextView tvAuxiliaryCheck;
    private TextView tvPhysicalCheck;
    private TextView tvPresent;
    private TextView tvComplain;
    /**
     * One listener instance handles the print, send and health-manager buttons, and onClick tells
     * them apart by comparing view identity.
     */
    private Click click;
    private Context context;
    private PatientFileBean patientBean;
    private UserBean user;
    /**
     * Record row returned by Xy_medical_record_Dao for the intent's id. Every text view and both
     * HTML builders read from it.
     */
    private Xy_medical_record_Bean bean;

    private LinearLayout addBtn;//添加病案记录
    private NoScrollGridView gridView;
    private ShowImageAdapter adapter;
    /**
     * Backing list for the image grid. getImageFromDb appends to it only on the UI thread, and the
     * adapter is built over this same instance.
     */
    private List<String> beanList;

    private LinearLayout healthManagerBtn;//健康管理按钮

    /**
     * Base file names shared by the send and print paths. save_name names the record image and
     * save_name_cf names the prescription PDF under /temp.
     */
    private String save_name, save_name_cf, email_txt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires the hosting activity's intent to carry "id" and a serializable
        // "patientFileBean". A missing patient makes the name concatenation below throw a
        // NullPointerException.
        context = getActivity();
        user = DbOperator.getInstance().selectUserInfo();
        Intent intent = getActivity().getIntent();
        String id = intent.getStringExtra("id");
        //根据病历ID查询数据
        List<Xy_medical_record_Bean> xyBeanList = Xy_medical_record_Dao.queryBYID(getActivity(), id);
        bean = xyBeanList.get(0);
        patientBean = (PatientFileBean) intent.getSerializableExtra("patientFileBean");
        click = new Click();
        // Both names must exist before initiaView, because intoDialog inside it writes the PDF to
        // /temp/<save_name_cf>.pdf right away. A diagnosis of "X" for patient "A" gives base names
        // that start with "A-X".
        save_name = patientBean.getPatient_name() + "-" + bean.getWestern_medicine_diagnosis() + "的电子病历--来自医师宝";
        save_name_cf = patientBean.getPatient_name() + "-" + bean.getWestern_medicine_diagnosis() + "的电子处方--来自医师宝";
        View view = inflater.inflate(R.layout.look_disease_record, container, false);
        initiaView(view);
        return view;
    }

    @Override
    protected void initiaView(View view) {
        // The dialogs are built before any view lookups. intoDialog renders the prescription PDF
        // once at this point, so later edits to the record are not reflected until the view is
        // recreated.
        intoDialog();
        intoDialog2();
        edit_qm = (TextView) view.findViewById(R.id.edit_dr_sign);
        edit_qm.setText(bean.getSign());//签名
        weixin_img = (ImageView) view.findViewById(R.id.weixin_img);
        zhifubao_img = (ImageView) view.findViewById(R.id.zhifubao_img);
        // The two payment-code images are optional local files. If a file is absent its ImageView
        // is hidden instead of left empty.
        File file = new File(URLConfig.Weixin_loc_jpg);
        if (file.exists()) {//图片
            Glide.with(getActivity()).load(file).into(weixin_img);
        } else {
            weixin_img.setVisibility(View.GONE);
        }
        File file1 = new File(URLConfig.Zhifubao_loc_jpg);
        if (file1.exists()) {//图片
            Glide.with(getActivity()).load(file1).into(zhifubao_img);
        } else {
            zhifubao_img.setVisibility(View.GONE);
        }
        disease_layout = (LinearLayout) view.findViewById(R.id.disease_layout);
        tv_xy_zhenduan = (TextView) view.findViewById(R.id.tv_xy_zhenduan);
        tv_xy_zzhiliao = (TextView) view.findViewById(R.id.tv_xy_zzhiliao);
        tv_qita_liaofa = (TextView) view.findViewById(R.id.tv_qita_liaofa);
        tv_xy_zhenduan.setText(bean.getWestern_medicine_diagnosis());
        tv_xy_zzhiliao.setText(bean.getWestern_medicine_treatment());
        tv_qita_liaofa.setText(bean.getChinese_therapy());
        tv_jws = (TextView) view.findViewById(R.id.tv_jws);
        ed_ks = (TextView) view.findViewById(R.id.ed_ks);
        //打印处方
        dayincufang = (LinearLayout) view.findViewById(R.id.dayincufang);
        binglichufang = (LinearLayout) view.findViewById(R.id.binglichufang);
        //事件
        dayincufang.setOnClickListener(click);
        binglichufang.setOnClickListener(click);

        // The embedded layout carries its own action bar, which this screen hides.
        view.findViewById(R.id.new_action_bar).setVisibility(View.GONE);

        tv_jws.setText(bean.getPast_history());

        tv_lxr = (TextView) view.findViewById(R.id.tv_lxr);
        tv_qq = (TextView) view.findViewById(R.id.tv_qq);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_sex = (TextView) view.findViewById(R.id.tv_sex);
        tv_birthday = (TextView) view.findViewById(R.id.tv_birthday);
        tv_zhiye = (TextView) view.findViewById(R.id.tv_zhiye);
        tv_marry = (TextView) view.findViewById(R.id.tv_marry);
        tv_adress = (TextView) view.findViewById(R.id.tv_adress);
        tv_tel = (TextView) view.findViewById(R.id.tv_tel);
        tv_weixin = (TextView) view.findViewById(R.id.tv_weixin);

        tv_name.setText(patientBean.getPatient_name());
        tv_sex.setText(patientBean.getSex());

        // Age shown here is year difference only: the first four characters of the birthday are
        // parsed as the year and subtracted from the current year's "yyyy". For example, a
        // birthday beginning with year Y viewed in year Y+30 shows "30岁" even if the birthday
        // hasn't come yet this year. A birthday shorter than four characters makes substring
        // throw, and a non-numeric prefix makes parseInt throw.
        String birthday = patientBean.getBirthday();
        if (!StringUtil.isEmpty(birthday)) {
            int temp_birthday = Integer.parseInt(birthday.substring(0, 4));
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            Calendar cd = Calendar.getInstance(Locale.CHINA);
            int temp_time = Integer.parseInt(String.valueOf(formatter.format(cd.getTime())).substring(0, 4));
            int age = temp_time - temp_birthday;
            tv_birthday.setText(age + "岁");
        }

        tv_zhiye.setText(patientBean.getZhiye());
        tv_marry.setText(patientBean.getMarriage());
        tv_lxr.setText(patientBean.getContacts());
        tv_adress.setText(patientBean.getAddress());
        tv_tel.setText(patientBean.getMobile());
        tv_weixin.setText(patientBean.getWeixin());
        tv_qq.setText(patientBean.getQq());
        //金额
        et_guahao = (TextView) view.findViewById(R.id.et_guahao);
        et_yaofei = (TextView) view.findViewById(R.id.et_yaofei);
        et_zhiliao = (TextView) view.findViewById(R.id.et_zhiliao);
        et_jiancha = (TextView) view.findViewById(R.id.et_jiancha);
        et_qita = (TextView) view.findViewById(R.id.et_qita);
        et_heji = (TextView) view.findViewById(R.id.et_heji);
        //设置值
        ed_ks.setText(bean.getDepartment());
        et_guahao.setText(bean.getRegistration_fee());
        et_yaofei.setText(bean.getMedicine_fee());
        et_zhiliao.setText(bean.getTreatment_fee());
        et_jiancha.setText(bean.getInspection_fee());
        et_qita.setText(bean.getOther_fee());

        // The fees are read back from the views just filled, so a null getter result becomes an
        // empty string here rather than a null.
        String registrationFee = et_guahao.getText().toString();
        String medicineFee = et_yaofei.getText().toString();
        String treatmentFee = et_zhiliao.getText().toString();
        String inspectionFee = et_jiancha.getText().toString();
        String otherFee = et_qita.getText().toString();

        // Empty fees count as zero so the sum below can add all five. A non-numeric fee still
        // makes Double.valueOf throw a NumberFormatException.
        registrationFee = StringUtil.isEmpty(registrationFee) ? "0" : registrationFee;
        medicineFee = StringUtil.isEmpty(medicineFee) ? "0" : medicineFee;
        treatmentFee = StringUtil.isEmpty(treatmentFee) ? "0" : treatmentFee;
        inspectionFee = StringUtil.isEmpty(inspectionFee) ? "0" : inspectionFee;
        otherFee = StringUtil.isEmpty(otherFee) ? "0" : otherFee;

        // Plain double addition with no rounding. For example, fees "10", "", "25.5", "", "" give
        // 35.5, shown as "35.5". Whole sums show a trailing ".0".
        Double sum = Double.valueOf(registrationFee).doubleValue() + Double.valueOf(medicineFee).doubleValue() + Double.valueOf(treatmentFee).doubleValue() + Double.valueOf(inspectionFee).doubleValue() + Double.valueOf(otherFee).doubleValue();
        et_heji.setText(sum + "");
        //增加病例
        addBtn = (LinearLayout) view.findViewById(R.id.addBtn);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the add-record screen for the same patient and passes this record's id as
                // "sz_id".
                Intent intent = new Intent(getActivity(), AddDiseaseRecordActivity.class);
                intent.putExtra("bean", patientBean);
                intent.putExtra("sz_id",String.valueOf(bean.getId()));
                startActivity(intent);
            }
        });
        // 时间
        tvTime = (TextView) view.findViewById(R.id.tv_time);
        tvTime.setText(bean.getUpload_time());
        //主诉
        tvComplain = (TextView) view.findViewById(R.id.tv_complain);
        tvComplain.setText(bean.getMain_suit());
        //现病史
        tvPresent = (TextView) view.findViewById(R.id.tv_present);
        tvPresent.setText(bean.getNow_disease_history());
        //既往史
        tvPhysicalCheck = (TextView) view.findViewById(R.id.tv_physical_check);
        tvPhysicalCheck.setText(bean.getPast_history());
        // 辅助检查
        tvAuxiliaryCheck = (TextView) view.findViewById(R.id.tv_auxiliary_check);
        tvAuxiliaryCheck.setText(bean.getAssist_check());

        healthManagerBtn = (LinearLayout) view.findViewById(R.id.healthManagerBtn);
        healthManagerBtn.setOnClickListener(click);//健康管理按钮点击

        //显示图片
        gridView = (NoScrollGridView) view.findViewById(R.id.noScrollgridview);
        beanList = new ArrayList<>();
        adapter = new ShowImageAdapter(context, beanList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int arg2,
                                    long arg3) {
                //基本图片点击
                String tag = (String) view.getTag(R.id.bean_tag);
                Intent intent = new Intent(getActivity(), DragImageActivity.class);
                intent.putExtra(getString(R.string.uri), tag);
                startActivity(intent);
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {//分享处方
                // Returning true in every branch consumes the long press, so no normal item click
                // follows it.
                if (!MyWXApi.canUseWX()) {
                    ToastUtils.showToast(getActivity(), getString(R.string.wx_unuseful));
                    return true;
                }
                final String picPath = (String) view.getTag(R.id.bean_tag);
                // Asks for confirmation first, then shares the tapped image's path through the WX
                // share helper.
                DialogHelper.showConfirmCancelDialog(getActivity(), "微信发送病历图片", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WXShare.sharePic(picPath);
                    }
                });
                return true;
            }
        });

        // Loads the attached images asynchronously, after the adapter is already bound to
        // beanList.
        getImageFromDb();
    }

    private void intoDialog() {
        File tmp = null;

        // Builds the prescription (处方笺) HTML and renders it to /temp/<save_name_cf>.pdf. If an
        // IOException occurs, tmp stays null and the listeners below capture that null.
        String html = createHtml();
        try {
            tmp = saveHtmlToTempFile(html);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        //dialog
        View v = getActivity().getLayoutInflater().inflate(R.layout.bingli_choose_dialog, null);
        dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
        // Shows the layout full width. Setting y to the screen height together with the animation
        // style places the window at the bottom edge.
        dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        Button three = (Button) v.findViewById(R.id.mTvPaizhao);
        three.setText("邮件发送到客户邮箱");
        Button four = (Button) v.findViewById(R.id.mTvXuan);
        four.setText("蓝牙发送到客户手机");
        Button jiankang = (Button) v.findViewById(R.id.mTvmQuxiao);
        jiankang.setText("发送到客户微信");
        Button qq = (Button) v.findViewById(R.id.four);
        qq.setText("发送到客户QQ");
        Button five = (Button) v.findViewById(R.id.five);
        five.setText("发送到客户健康宝");
        // This button is a placeholder that only shows a "feature in development" toast.
        five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast(context, "功能开发中！");
            }
        });


        // Anonymous listeners can only capture effectively final locals, so the PDF file is copied
        // into a final variable.
        final File finalTmp = tmp;
        three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Attaches the record image and the prescription PDF to one
                    // ACTION_SEND_MULTIPLE intent.
                    Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    String path = Environment.getExternalStorageDirectory() + "/DoctorAideImg/CameraImg/" + save_name + ".jpg";
                    if (path != null) {
                        intent.setType("image/jpeg");
                        Uri uri1 = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/DoctorAideImg/CameraImg/" + save_name + ".jpg"));
                        Uri uri2 = Uri.fromFile(finalTmp);

                        ArrayList<Uri> imageUris = new ArrayList<Uri>();
                        imageUris.add(uri1);
                        imageUris.add(uri2);
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                    }

                    String email = patientBean.getEmail();
                    if (!StringUtil.isEmpty(email)) {
                        // Several recipient addresses can be stored in one field separated by
                        // semicolons. For example, "a@x;b@y" becomes a two-element EXTRA_EMAIL
                        // array.
                        intent.putExtra(Intent.EXTRA_EMAIL, email.split(";"));//直接设置邮箱地址发送
                    }
                    // This second setType replaces the "image/jpeg" type set above, so the intent
                    // goes out typed "plain/text".
                    intent.setType("plain/text");
                    intent.putExtra(Intent.EXTRA_SUBJECT, save_name);
                    context.startActivity(intent);

                } catch (Exception e) {
                    ToastUtils.showToast(context, "未安装邮箱");
                }

                dialog.dismiss();
            }
        });
        four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送多个文件
                List<String> filePaths2 = new ArrayList<String>();
                // Sends the same two files as the email path, the record image and the
                // prescription PDF, this time by building the paths directly instead of using
                // finalTmp.
                filePaths2.add(Environment.getExternalStorageDirectory() + "/DoctorAideImg/CameraImg/" + save_name + ".jpg");
                filePaths2.add(Environment.getExternalStorageDirectory() + "/temp/" + save_name_cf + ".pdf");
                //转换为uri
                ArrayList<Uri> path2 = new ArrayList<Uri>(filePaths2.size());

                for (String filePath2 : filePaths2) {
                    File f2 = new File(filePath2);
                    path2.add(Uri.fromFile(f2));
                }
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.putExtra(Intent.EXTRA_EMAIL, "蓝牙发送");
                intent.putExtra(Intent.EXTRA_SUBJECT, "蓝牙发送");
                intent.putExtra(Intent.EXTRA_TEXT, save_name);
                intent.setType("text/plain");//设置分享格式
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, path2);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Request code 3 is the Bluetooth send. onActivityResult ignores its result.
                startActivityForResult(Intent.createChooser(intent, "选择蓝牙发送:"), 3);
                dialog.dismiss();
            }
        });

        jiankang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the WX share helper reports it can't be used, the toast is shown and the send
                // dialog stays open.
                if (!MyWXApi.canUseWX()) {
                    ToastUtils.showToast(getActivity(), getString(R.string.wx_unuseful));
                    return;
                }

                // This local dialog shadows the field of the same name. Closing the outer send
                // sheet therefore needs the explicit LookDiseaseRecordFrag.this qualifier further
                // down.
                final CommonDialogssss dialog = new CommonDialogssss(getActivity(), R.style.dialog);
                dialog.setContent("微信发送处方病历");
                dialog.setRightBtnText("发送病历");
                dialog.setLeftBtnText("发送处方");
                dialog.setListener(new CommonDialogssss.DialogClickListener() {
                    @Override
                    public void onLeftBtnClick(Dialog dialog) {
                        // The left button sends the prescription PDF as a file and the right
                        // button sends the record image as a picture.
                        WXShare.ShareFileToWeiXin(Environment.getExternalStorageDirectory()
                                + "/temp/" + save_name_cf + ".pdf", save_name_cf);
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightBtnClick(Dialog dialog) {
                        WXShare.sharePic(Environment.getExternalStorageDirectory()
                                + "/DoctorAideImg/CameraImg/" + save_name + ".jpg");
                        dialog.dismiss();
                    }
                });
                // The inner choice dialog is shown before the send sheet is dismissed, so one of
                // the two is on screen throughout.
                dialog.show();


                LookDiseaseRecordFrag.this.dialog.dismiss();
            }
        });

        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CommonDialogssss dialog = new CommonDialogssss(getActivity(), R.style.dialog);
                dialog.setContent("QQ发送处方病历");
                dialog.setRightBtnText("发送病历");
                dialog.setLeftBtnText("发送处方");
                dialog.setListener(new CommonDialogssss.DialogClickListener() {
                    @Override
                    public void onLeftBtnClick(Dialog dialog) {
                        final Intent intent = new Intent(Intent.ACTION_SEND);
                        // Targets a fixed activity of another app through ComponentName, which
                        // bypasses normal intent resolution. The chooser wrapper still shows a
                        // send picker.
                        ComponentName comp = new ComponentName("com.tencent.mobileqq",
                                "com.tencent.mobileqq.activity.JumpActivity");
                        intent.setComponent(comp);
                        // The left button sends the prescription PDF rendered in intoDialog. It is
                        // null if that render failed.
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(finalTmp));
                        intent.setType("*/*");
                        startActivity(Intent.createChooser(intent, "发送"));
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightBtnClick(Dialog dialog) {
                        final Intent intent = new Intent(Intent.ACTION_SEND);
                        ComponentName comp = new ComponentName("com.tencent.mobileqq",
                                "com.tencent.mobileqq.activity.JumpActivity");
                        intent.setComponent(comp);
                        // The right button sends the record image stored under
                        // DoctorAideImg/CameraImg with the save_name base name.
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/DoctorAideImg/CameraImg/" + save_name + ".jpg")));
                        intent.setType("*/*");
                        startActivity(Intent.createChooser(intent, "发送"));
                        dialog.dismiss();
                    }
                });
                dialog.show();
                LookDiseaseRecordFrag.this.dialog.dismiss();
            }
        });

    }

    //打印处方
    private void intoDialog2() {
        //dialog
        View v = getActivity().getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        // Built the same way as the send sheet, but from photo_choose_dialog, and offers print
        // previews instead.
        dialog2 = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
        dialog2.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog2.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog2.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog2.setCanceledOnTouchOutside(true);
        Button three = (Button) v.findViewById(R.id.mTvPaizhao);
        three.setText("预览打印处方");
        Button four = (Button) v.findViewById(R.id.mTvXuan);
        four.setText("预览打印病历");
        Button jiankang = (Button) v.findViewById(R.id.mTvmQuxiao);
        // Only two actions are offered. The third button is hidden, though it still gets a dismiss
        // listener below.
        jiankang.setVisibility(View.GONE);


        three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the send sheet, this path re-renders the prescription (createHtml) on
                // every tap, overwriting /temp/<save_name_cf>.pdf, so the printout reflects the
                // current bean.
                String html = null;
                try {
                    html = createHtml();
                    //保存PDF文件
                    File filew = saveHtmlToTempFile(html);
                    queuePdfFileForPrinting(context, filew);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
                dialog2.dismiss();
            }
        });
        four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String html = null;
                try {
                    // Despite the method name, createPrescriptionHtml builds the electronic
                    // medical record (电子病历) page. It is rendered into a new uniquely named temp
                    // PDF, so repeated prints do not overwrite each other.
                    html = createPrescriptionHtml();
                    //保存PDF文件
                    File filew = createPDF(html, File.createTempFile("pdf", ".pdf", getTempDir()).getAbsolutePath());
                    queuePdfFileForPrinting(context, filew);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
                dialog2.dismiss();
            }
        });

        jiankang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });

    }

    private void getImageFromDb() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Waits one second on a worker thread before reading the image list. The UI
                    // never blocks during this wait.
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                String image = bean.getPic();
                // The record stores its image paths as one comma-separated string. For example,
                // "a.jpg,b.jpg" yields two grid cells, and an empty or null value adds none.
                if (image == null || "".equals(image)) return;
                final String images[] = image.split(",");
                // If the fragment was detached during the sleep there is no activity to post to,
                // so the update is dropped.
                if (getActivity() == null) {
                    return;
                }
                // beanList and the adapter are touched only on the UI thread. Appending here
                // instead of replacing keeps the adapter's list reference valid.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (String i : images) {
                            beanList.add(i);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 4 has a visible effect, a toast reporting that the health-tip SMS was sent.
        // Codes 1 and 3 are deliberately ignored.
        switch (requestCode) {
            case 1:
            case 3:
                break;
            case 4:
                Toast.makeText(context, "健康提示短信发送成功！", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the adapter's data when the view is torn down. The null check covers a view
        // destroyed before initiaView created the adapter.
        if (adapter != null)
            adapter.clear();

    }

    private class Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v == dayincufang) {
                dialog2.show();
            } else if (v == binglichufang) {
                //把病例转入图片
                Bitmap bmap = LayoutToBitmap.getBitmap(disease_layout);
                LayoutToBitmap.saveCroppedImage(bmap, save_name);
                dialog.show();
            } else if (v == healthManagerBtn) {
                // Opens health management for this record and patient. "type" is passed as the
                // string "1".
                Intent intent = new Intent(getActivity(), HealthManagerActivity.class);
                intent.putExtra("id", String.valueOf(bean.getId()));
                intent.putExtra("patientBean", patientBean);
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        }
    }

    public String createHtml() {
        // Age here is Date.getYear() difference of a "yyyy-MM" parse. Any parse failure leaves it
        // at 0, and the empty catch swallows the failure.
        int age = 0;
        try {
            String birthday = patientBean.getBirthday();
            if (patientBean.getBirthday() != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                Date date = sdf.parse(birthday);//这里传入的是生日
                Date nowDate = new Date();
                age = nowDate.getYear() - date.getYear();
            }
        } catch (Exception e) {
        } //根据生日获取年龄

        // The sum is formatted to two decimals and parsed back to Double. For example, 10.1 +
        // 20.256 = 30.356 becomes "30.36" then 30.36, while a whole sum of 35 becomes "35.00" then
        // 35.0 in the HTML.
        DecimalFormat df = new DecimalFormat("######0.00");   //保留两位小数
        String rhMoney = bean.getRegistration_fee();
        String jcMoney = bean.getInspection_fee();

        String ypMoney = bean.getMedicine_fee();
        String qtMoney = bean.getOther_fee();
        String zlMoney = bean.getTreatment_fee();

        Double double1 = 0.0;
        Double double2 = 0.0;
        Double double3 = 0.0;
        Double double4 = 0.0;
        Double double5 = 0.0;
        // Each empty fee stays at 0.0. Non-numeric text still makes Double.valueOf throw, which
        // escapes this method.
        if (!StringUtil.isEmpty(rhMoney))
            double1 = Double.valueOf(rhMoney);
        if (!StringUtil.isEmpty(jcMoney))
            double2 = Double.valueOf(jcMoney);
        if (!StringUtil.isEmpty(ypMoney))
            double3 = Double.valueOf(ypMoney);
        if (!StringUtil.isEmpty(qtMoney))
            double4 = Double.valueOf(qtMoney);
        if (!StringUtil.isEmpty(zlMoney))
            double5 = Double.valueOf(zlMoney);
        Double sum = Double.valueOf(df.format(double1 + double2 + double3 + double4 + double5));


        // The timestamp is the moment of rendering, not the visit's upload time.
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeStr = format.format(date);

        String xy_zhiliao = bean.getWestern_medicine_treatment();
        // Converts newlines to <br/> so multi-line treatment text keeps its line breaks in the
        // XHTML rendered by XMLWorker. A null treatment makes replace throw a
        // NullPointerException.
        xy_zhiliao = xy_zhiliao.replace("\n", "<br/>");

        String qt_zhiliao = bean.getChinese_therapy();
        qt_zhiliao = qt_zhiliao.replace("\n", "<br/>");

        // The markup uses only inline and class styles that XMLWorker renders. font-family my_font
        // is a name that the MyFont provider passed to parseXHtml must supply.
        String html = "<html> <head><style>" + "*{ font-family:my_font; font-size:14px;} body{ margin:0; } "
                + ".tb{ border-spacing: 1px;background: #000;width:100%; margin:auto; } .tb td {background:#fff; padding:10px 0;  } "
                + ".w1 { \twidth:20%; } .w4 { \twidth:30%; }.w5 { \twidth:50%; }.w9 { \twidth:80%; } </style></head> <body>" +
                "<table class='tb' style='border-spacing:0;background:#fff;margin-top:20px;'>" +
                "<tr><td style='font-size:26px;font-weight:bold;text-align:center;height:40px;'>处方笺</td></tr></table>" +
                "<table class='tb'> <tr> <td class='w1'>编号</td> <td colspan='2' class='w3'>" + patientBean.getNumber() + " </td>"
                + "<td colspan='3' class='w5'>时间：" + timeStr + "</td> </tr> <tr> <td class='w1'>姓名</td>"
                + " <td>" + patientBean.getPatient_name() + " </td><td>性别</td><td>" + patientBean.getSex() + "</td> <td>年龄</td><td>" + age + "</td>"
                + " </tr> <tr> <td class='w1'>地址</td> <td colspan='5' class='w9'>" + patientBean.getAddress() + " </td> </tr> "
                + "<tr><td class='w1'>西医诊断</td> <td colspan='5' class='w9'>" + bean.getWestern_medicine_diagnosis() + "</td>"
                + " </tr> </table>" +
                "<table style='border-bottom:1px solid #000;'><tr><td colspan='6' rowspan='6' style='height:380px;' valign='top'>" +
                "<p style='font-size:24px;font-weight:bold;margin:20px 0;'>R</p> "
                + "<div style='width:500px;'>" + xy_zhiliao + "</div>"
                + "<div style='width:500px;'>" + qt_zhiliao + "</div>"
                + "</td> </tr></table>" +
                " <table style='border-bottom:1px solid #000;width:100%;height:40px;'>" +
                "<tr><td style='padding:10px 0;'align='left' >医师签名：</td><td></td>" +
                "<td style='padding:10px 0;'align='left'align='left'>调配：</td><td></td>" +
                "<td style='padding:10px 0;'align='left'>复核：</td><td></td></tr>" +
                "<tr style='background:#000;'><td colspan='6'></td></tr>" +
                "<tr> <td style='padding:10px 0;'align='left'>挂号/诊疗费：￥</td> <td align='left'>" + bean.getRegistration_fee() + "</td>"
                + "<td style='padding:10px 0;'align='left'>药费：￥</td>"
                + "<td style='padding:10px 0;'align='left'>" + bean.getMedicine_fee() + "</td> "
                + "<td style='padding:10px 0;'align='left'>治疗费：￥</td>"
                + "<td style='padding:10px 0;'align='left'>" + bean.getTreatment_fee() + "</td> </tr> "
                + "<tr style='background:#000;'><td colspan='6'></td></tr>"
                + "<tr><td colspan='6'></td></tr>"
                + "<tr> <td style='padding:10px 0;'align='left'>检查费：￥</td> <td style='padding:10px 0;'align='left'>"
                + bean.getInspection_fee() + "</td>"
                + "<td style='padding:10px 0;'align='left'>其他：￥</td>"
                + "<td style='padding:10px 0;'align='left'>" + bean.getOther_fee() + "</td> "
                + "<td style='padding:10px 0;'align='left'>合计：￥</td><td>" + sum + "</td> </tr>"
                + "<tr style='background:#000;'><td colspan='6'></td></tr> </table>" +
                "</body> </html>";
        String needStr = "";
        // String concatenation turns null getters into the text "null". This pass strips that text
        // so empty fields print blank.
        needStr = html.replace("null", "");
        return needStr;
    }

    public String createPrescriptionHtml() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeStr = format.format(date);
        String xy_zhiliao = bean.getWestern_medicine_treatment();
        // As in createHtml, a null treatment or therapy value throws here before any HTML is
        // built.
        xy_zhiliao = xy_zhiliao.replace("\n", "<br/>");//换行处理
        String qt_zhiliao = bean.getChinese_therapy();
        qt_zhiliao = qt_zhiliao.replace("\n", "<br/>");

        // Unlike createHtml, this page shows the raw birthday string instead of an age and adds
        // constitution, blood type and the history fields.
        String html = "<html> <head><style>" + "*{ font-family:my_font;font-size:14px; }" +
                "div{margin:5px 0; line-height:25px;} body{ margin:0; } .tb{ border-spacing: 1px;background: #000;width:100%; margin:auto; } .tb td {background:#fff; padding:10px 0;  } .w1 { \twidth:20%; } .w4 { \twidth:30%; }.w5 { \twidth:50%; }.w9 { \twidth:80%; } </style></head> <body>"
                + "<table class='tb' style='border-spacing:0;background:#fff;'><tr><td style='font-size:26px;font-weight:bold;text-align:center;height:40px;'>电子病历</td></tr></table>"
                + "<table class='tb'> <tr> <td class='w1'>编号</td> <td colspan='2' class='w3'>" + patientBean.getNumber() + " </td>"
                + "<td colspan='3' class='w5'>时间：" + timeStr + "</td> </tr> <tr> <td class='w1'>姓名</td>"
                + " <td>" + patientBean.getPatient_name() + " </td>"
                + "<td>性别</td><td>" + patientBean.getSex() + "</td> "
                + "<td>出生年月</td><td>" + patientBean.getBirthday() + "</td> </tr> "
                + "<tr> <td class='w1'>体质</td> <td>" + patientBean.getConstitution() + " </td>"
                + "<td>血型</td><td>" + patientBean.getBlood_type() + "</td>"
                + " <td>婚否</td><td>" + patientBean.getMarriage() + "</td> </tr> "
                + "<tr> <td class='w1'>地址</td> <td colspan='5' class='w9'>" + patientBean.getAddress() + " </td> </tr> "
                + "<tr> <td class='w1'>过敏史</td> <td colspan='5' class='w9'>" + patientBean.getAllergy() + " </td> </tr> "
                + "<tr> <td class='w1'>家族史</td> <td colspan='5' class='w9'>" + patientBean.getFamily_history() + " </td> </tr> "
                + "<tr> <td class='w1'>个人史</td> <td colspan='5' class='w9'>" + patientBean.getPersonalHistory() + " </td> </tr> "
                + "<tr> <td class='w1'>疾病史</td> <td colspan='5' class='w9'>" + patientBean.getDiseaseHistory() + " </td> </tr> "
                + "<tr><td colspan='6' style='height:370px;' valign='top'>"
                + "<div style='width:500px;'>就诊时间：" + bean.getUpload_time() + "</div>"
                + "<div style='width:500px;'>主诉：" + bean.getMain_suit() + "</div>"
                + "<div style='width:500px;'>现病史：" + bean.getNow_disease_history() + "</div>"
                + "<div style='width:500px;'>既往史：" + bean.getPast_history() + "</div>"
                + "<div style='width:500px;'>体格检查：" + bean.getPhysical_check() + "</div>"
                + "<div style='width:500px;'>辅助检查：" + bean.getAssist_check() + "</div>"
                + "<div style='width:500px;'>西医诊断：" + bean.getWestern_medicine_diagnosis() + "</div>"
                + "<div style='width:500px;'>西医治疗：<br/>" + xy_zhiliao + "</div>"
                + "<div style='width:500px;'>其他疗法：<br/>" + qt_zhiliao + "</div>"
                + "</td> </tr>"
                + "<tr><td colspan='4'></td><td colspan='2'>医师签名：</td></tr>"
                + " </table> </body> </html>";
        String needStr = "";
        // Strips the "null" text produced by concatenating null getters, as in createHtml.
        needStr = html.replace("null", "");
        return needStr;
    }

    public boolean queuePdfFileForPrinting(final Context context, File file) {
        // Printing is delegated to one external print-service package. If it is absent the user is
        // offered an install instead, and the file is not printed on that call.
        boolean isAppInstalled = isAppInstalled(context, "com.hp.android.printservice");
        if (isAppInstalled == false) {
            CommonDialogssss dialog = new CommonDialogssss(context, R.style.dialog);
            dialog.setContent("该服务需要安装HP打印服务插件");
            dialog.setRightBtnText("确定");
            dialog.setLeftBtnText("取消");
            dialog.setListener(new CommonDialogssss.DialogClickListener() {
                @Override
                public void onLeftBtnClick(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onRightBtnClick(Dialog dialog) {
                    // Installs from a previously downloaded APK if one sits under
                    // SystemUpdate.DoctorAideImg, otherwise downloads it first. requestLoad's
                    // onSuccess then starts the same install.
                    File installFile = new File(SystemUpdate.DoctorAideImg + "com.hp.android.printservice.apk");
                    if (installFile.exists()) {//安装
                        File file = new File(SystemUpdate.DoctorAideImg + "com.hp.android.printservice.apk");
                        SystemUpdate.installAPK(context, Uri.fromFile(file), file);
                    } else {
                        requestLoad("https://downloads.example/download/apk/com.hp.android.printservice.apk", SystemUpdate.DoctorAideImg + "com.hp.android.printservice.apk");//下载打印插件
                    }

                }
            });
            dialog.show();
        } else {
            Uri uri = Uri.fromFile(file);
            // Sends the PDF directly to the print-service package through setPackage, bypassing
            // the chooser. The extra asks that app to delete the file after printing.
            Intent printIntent = new Intent(Intent.ACTION_SEND);
            printIntent.setPackage("com.hp.android.printservice");
            printIntent.setDataAndType(uri, "application/pdf");
            printIntent.putExtra("deleteAfterPrint", true);//delete after printing
            context.startActivity(printIntent);
        }
        // The result is true on both branches, so callers can't tell whether printing started.
        return true;
    }

    /**
     * Handle of the running download from requestLoad, kept so the request can be cancelled.
     */
    private Callback.Cancelable cancelable;
    private ProgressDialog progressDialog;

    private void requestLoad(String path, final String loc_path) {
        // Created unshown and non-cancelable. It first appears on the first progress callback.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        RequestParams params = new RequestParams(path);
        // xUtils writes the response body to loc_path, and onSuccess installs from that same path.
        params.setSaveFilePath(loc_path);
        params.setCancelFast(true); //设置是否可以被立即停止.
        // Connection attempts give up after 3000 ms.
        params.setConnectTimeout(3000);
        cancelable = x.http().get(params, new Callback.ProgressCallback<File>() {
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
                // Progress is shown in whole megabytes through integer division. For example,
                // 5,242,880 total bytes with 2,621,440 received shows 2 MB/5 MB. A file under 1 MB
                // gives a max of 0.
                String total2 = String.valueOf(total / 1024 / 1024);
                String current2 = String.valueOf(current / 1024 / 1024);
                progressDialog.setMax(Integer.parseInt(total2));
                progressDialog.setProgress(Integer.parseInt(current2));
                // Once bytes are flowing the dialog becomes cancelable, letting the user dismiss
                // it.
                progressDialog.setCancelable(true);
                progressDialog.setProgressNumberFormat("%1d MB/%2d MB");
                progressDialog.show();
            }

            @Override
            public void onSuccess(File result) {
                Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                File file = new File(loc_path);
                // Starts the install from the downloaded file without checking it first.
                SystemUpdate.installAPK(context, Uri.fromFile(file), file);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /*
     *
     * return true if package manager finds the specified app, otherwise false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException for an absent package, and that exception is
        // the only thing that flips the result to false.
        PackageManager packageManager = context.getPackageManager();
        boolean isInstalled = true;


        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    public File saveHtmlToTempFile(String html) throws IOException {
        File filePDF = null;
        // If getTempDir returns null no PDF is written and null is returned, so callers must
        // handle a null file.
        File tmpDirPath = getTempDir();
        if (tmpDirPath != null) {
            File.createTempFile("pdf", ".pdf", tmpDirPath);
            // The output path is fixed as /temp/<save_name_cf>.pdf, so each call overwrites the
            // previous prescription PDF.
            filePDF = createPDF(html, Environment.getExternalStorageDirectory() + "/temp/" + save_name_cf + ".pdf");
        }
        return filePDF;
    }

    public File getTempDir() {
        // The directory sits at the root of external storage and is created on first use.
        // Returning null signals that it neither existed nor could be made.
        File tmpDirPath = new File(Environment.getExternalStorageDirectory(), "temp");
        if (!tmpDirPath.exists() && !tmpDirPath.mkdirs()) {
            Log.e(TAG, "failed to get/create temp directory");
            tmpDirPath = null;
        }
        return tmpDirPath;
    }

    public static Font setChineseFont() {
        BaseFont bf = null;
        try {
            // STSong-Light with the UniGB-UCS2-H encoding is iText's built-in CJK font, needed for
            // Chinese glyphs. Created unembedded at 12 pt. Returns null if the font can't be
            // loaded.
            bf = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", false);
            return new Font(bf, 12, Font.NORMAL);
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the given string as plain paragraph text into a default-size PDF. The markup is not
     * parsed, so tags appear literally. Returns null on any I/O or document error.
     */
    public static File htmlCodeComeString(String html, String pdfPath) {
        Document document = new Document();
        try {
            File f = new File(pdfPath);
            FileOutputStream outf = new FileOutputStream(f);
            PdfWriter.getInstance(document, outf);
            document.open();
            Paragraph p1 = new Paragraph(html, setChineseFont());
            document.add(p1);
            document.close();
            outf.flush();
            outf.close();
            return f;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static File createPDF(String htmlStr, String pathPdf) {
        File file = new File(pathPdf);
        try {
            // Page size is 380 by 600 points with 1-point margins, so the 500px-wide divs in the
            // HTML builders fill nearly the whole page width.
            Rectangle rect = new Rectangle(380, 600);
            Document document = new Document(rect);
            document.setMargins(1, 1, 1, 1);
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();

            // getBytes and Charset.defaultCharset use the same platform charset, so the Chinese
            // text decodes back unchanged inside XMLWorker.
            ByteArrayInputStream bais = new ByteArrayInputStream(htmlStr.getBytes());
            // XMLWorker parses the XHTML with MyFont as the font provider. The null argument means
            // no separate CSS stream, only the inline style block.
            XMLWorkerHelper.getInstance().parseXHtml(writer, document, bais, null, Charset.defaultCharset(), MyFont.getInstance());
            document.close();
            return file;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Every failure path returns null instead of throwing, so callers receive null instead
            // of a half-written file reference.
            return null;
        } catch (DocumentException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
