package com.elrivia.ui.homedoctor.chinesepatient;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;
import com.elrivia.bean.ChineseBLBean;
import com.elrivia.bean.PatientFileBean;
import com.elrivia.comm.MyFont;
import com.elrivia.ui.R;
import com.elrivia.ui.SystemUpdate;
import com.elrivia.ui.account.CommonDialogssss;
import com.elrivia.ui.dialog.AnySelectorDialog;
import com.elrivia.ui.homedoctor.PrintingPreviewActivity;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.byme.DialogUtils;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.XMLWorkerHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ChineseXiangQinActivity extends AppCompatActivity implements View.OnClickListener {
    private ChineseBLBean bean;
    private PatientFileBean patientBean;
    private double real_cost = 0.00;
    private ProgressDialog progressDialog;
    private Callback.Cancelable cancelable;

    private String save_name_cf;

    private void intoDialog2() {
        DialogUtils.showPrintSelectorDialog(this, new AnySelectorDialog.OnSelectListener() {
            @Override
            public boolean onSelected(AnySelectorDialog dialog, int which) {
                switch (which) {
                    case 0:
                        try {
                            String stringBuilder = createHtml();
                            File file = saveHtmlToTempFile(stringBuilder);
                            Intent intent = new Intent(ChineseXiangQinActivity.this, PrintingPreviewActivity.class);
                            intent.putExtra("FileName", file.getPath());
                            intent.putExtra("FileImage", bean.getSign());
                            intent.putExtra("type", 3);
                            startActivity(intent);
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        break;
                    case 1:
                        try {
                            String stringBuilder = createPrescriptionHtml();
                            File file = saveHtmlToTempFile(stringBuilder);
                            Intent intent = new Intent(ChineseXiangQinActivity.this, PrintingPreviewActivity.class);
                            intent.putExtra("FileName", file.getPath());
                            intent.putExtra("FileImage", bean.getSign());
                            intent.putExtra("type",2);
                            startActivity(intent);
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        break;
                }
                return false;
            }
        });
    }

    public File saveHtmlToTempFile(String html) throws IOException {
        File dir = getTempDir();
        File file = null;
        if (dir != null) {
            file = File.createTempFile("pdf",
                    ".pdf", dir);
            file = createPDF(html, Environment.getExternalStorageDirectory() + "/temp/" + save_name_cf + ".pdf");
        }
        return file;
    }


    public static File createPDF(String contextStr, String pdfAddressStr) {
        File pdfFile = new File(pdfAddressStr);
        try {
            Document document = new Document(new Rectangle(380, 600));
            document.setMargins(1, 1, 1, 1);
            PdfWriter writer = PdfWriter.getInstance(document,
                    new FileOutputStream(pdfFile));
            document.open();
            ByteArrayInputStream inputStream = new ByteArrayInputStream(contextStr.getBytes());
            XMLWorkerHelper.getInstance().parseXHtml(writer, document, inputStream, null, Charset.defaultCharset(), MyFont.getInstance());
            document.close();
            return pdfFile;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {   
            e.printStackTrace();    
        }
        return null;
    }

    /**
     * 判断该APP是否安装，此处为HP打印服务
     */
    public static boolean isAppInstalled(Context context, String packagename) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 1);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 判断是否安装打印服务，如果安装则打开打印功能
     */
    public boolean queuePdfFileForPrinting(final Context context, File pdfFile) {
        if (!isAppInstalled(context, "com.hp.android.printservice")) {
            CommonDialogssss commonDialog = new CommonDialogssss(context, R.style.dialog);
            commonDialog.setContent("该服务需要安装HP打印服务插件");
            commonDialog.setRightBtnText("确定");
            commonDialog.setLeftBtnText("取消");
            commonDialog.setListener(new CommonDialogssss.DialogClickListener() {
                @Override
                public void onLeftBtnClick(Dialog dialogssss) {
                    dialogssss.dismiss();
                }

                @Override
                public void onRightBtnClick(Dialog dialogssss) {
                    if (new File(SystemUpdate.DoctorAideImg+"com.hp.android.printservice.apk").exists()) {
                        File file = new File(SystemUpdate.DoctorAideImg+"com.hp.android.printservice.apk");
                        Uri uri = Uri.fromFile(file);
                        SystemUpdate.installAPK(context, uri, file);
                    } else {
                        requestLoad("http://download.example/download/apk/com.hp.android.printservice.apk", SystemUpdate.DoctorAideImg+"com.hp.android.printservice.apk");
                    }
                }
            });
            commonDialog.show();
            return true;
        }
        Uri uri = Uri.fromFile(pdfFile);
        Intent printIntent = new Intent("android.intent.action.SEND");
        printIntent.setPackage("com.hp.android.printservice");
        printIntent.setDataAndType(uri, "application/pdf");
        printIntent.putExtra("deleteAfterPrint", true);
        context.startActivity(printIntent);
        return true;
    }

    private void requestLoad(String downloadUrl, final String path) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        RequestParams params = new RequestParams(downloadUrl);
        params.setSaveFilePath(path);
        params.setCancelFast(true);
        params.setConnectTimeout(3000);


        cancelable = x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                Toast.makeText(ChineseXiangQinActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                File file = new File(path);
                Uri uri = Uri.fromFile(file);
                SystemUpdate.installAPK(ChineseXiangQinActivity.this, uri, file);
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
                int total_m = Integer.parseInt(String.valueOf(total / 1024 / 1024));
                int current_m = Integer.parseInt(String.valueOf(current / 1024 / 1024));
                progressDialog.setMax(total_m);
                progressDialog.setProgress(current_m);
                progressDialog.setCancelable(true);
                progressDialog.setProgressNumberFormat("%1d MB/%2d MB");//设置进度条显示多少M/共xxx M
                progressDialog.show();
            }
        });
    }

    /**
     * 获取临时文件夹
     */
    public File getTempDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "temp");
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return null;
            }
        }
        return dir;
    }


    //配置打印格式
    public String createHtml() {
        int age = 0;
        try {
            if (patientBean.getBirthday() != null) {
                Date time = new SimpleDateFormat("yyyy-MM").parse(patientBean.getBirthday());
                int cyear = new Date().getYear();
                int year = time.getYear();
                age = cyear - year;
            }
        } catch (Exception e) {

        }
        DecimalFormat df = new DecimalFormat("######0.00");
        String registrationFee = bean.getRegistration_fee();
        String inspectionFee = bean.getInspection_fee();
        String medicineFee = bean.getMedicine_fee();
        String otherFee = bean.getOther_fee();
        String treatmentFee = bean.getTreatment_fee();
        Double registration_fee = 0.00;
        Double inspection_fee = 0.00;
        Double medicine_fee = 0.00;
        Double other_fee = 0.00;
        Double treatment_fee = 0.00;
        if (!StringUtil.isEmpty(registrationFee)) {
            registration_fee = Double.valueOf(registrationFee);
        } else {
            registration_fee = 0.00;
        }
        if (!StringUtil.isEmpty(inspectionFee)) {
            inspection_fee = Double.valueOf(inspectionFee);
        } else {
            inspection_fee = 0.00;
        }
        if (!StringUtil.isEmpty(medicineFee)) {
            medicine_fee = Double.valueOf(medicineFee);
        } else {
            medicine_fee = 0.00;
        }
        if (!StringUtil.isEmpty(otherFee)) {
            other_fee = Double.valueOf(otherFee);
        } else {
            other_fee = 0.00;
        }
        if (!StringUtil.isEmpty(treatmentFee)) {
            treatment_fee = Double.valueOf(treatmentFee);
        } else {
            treatment_fee = 0.00;
        }
        Double total = Double.valueOf(df.format(registration_fee + inspection_fee + medicine_fee + other_fee + treatment_fee));
        Date now = new Date();
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String format_time = time.format(now);
        String str = "<html> <head><style>*{ font-family:my_font; font-size:14px;} body{ margin:0; } .tb{ border-spacing: 1px;background: #000;width:100%; margin:auto; } .tb td {background:#fff; padding:10px 0;  } .w1 { \twidth:15%; } .w4 { \twidth:30%; }.w5 { \twidth:50%; }.w9 { \twidth:80%; } </style></head> <body><table class='tb' style='border-spacing:0;background:#fff;margin-top:20px;'><tr><td style='font-size:26px;font-weight:bold;text-align:center;height:40px;'>处方笺</td></tr></table><table class='tb'> <tr> <td class='w1'>编号</td> <td colspan='2' class='w3'>" + patientBean.getNumber() + " </td><td colspan='3' class='w5'>时间：" + format_time + "</td> </tr> <tr> <td class='w1'>姓名</td> <td>" + patientBean.getPatient_name() + " </td><td>性别</td><td>" + patientBean.getSex() + "</td> <td>年龄</td><td>" + age + "</td> </tr> <tr> <td class='w1'>地址</td> <td colspan='5' class='w9'>" + patientBean.getAddress() + " </td> </tr> <tr> <td class='w1'>中医诊断</td> <td colspan='2' class='w3'>" + bean.getChinese_medicine_diagnosis() + " </td><td class='w1'>西医诊断</td> <td colspan='2' class='w3'>" + bean.getWestern_medicine_diagnosis() + "</td> </tr> <tr> <td class='w1'>中医治疗原则</td> <td colspan='2' class='w3'>" + bean.getTreatment_method() + " </td><td class='w1'>方剂</td> <td colspan='2' class='w3'>" + bean.getMain_party() + "</td> </tr> </table><table style='border-bottom:1px solid #000;'><tr><td colspan='6' rowspan='6' style='height:338px;' valign='top'><p style='font-size:24px;font-weight:bold;margin:20px 0;'>R</p> <div style='width:500px;'>中医用药，用量与用法：" + bean.getPharmacy() + "</div><div style='width:500px;'></div><div style='width:500px;'>" + bean.getMedicine() + "</div><div style='width:500px;'></div><div style='width:500px;'>西医治疗：" + bean.getWestern_medicine_treatment() + "</div><div style='width:500px;'></div><div style='width:500px;'>备注：" + bean.getBeizhu() + "</div></td> </tr></table> <table style='border-bottom:1px solid #000;width:100%;height:40px;'><tr><td style='padding:10px 0;'align='left' >医师签名：</td><td></td><td style='padding:10px 0;'align='left'align='left'>调配：</td><td></td><td style='padding:10px 0;'align='left'>复核：</td><td></td></tr><tr style='background:#000;'><td colspan='6'></td></tr><tr> <td style='padding:10px 0;'align='left'>挂号/诊疗费：￥</td> <td align='left'>" + bean.getRegistration_fee() + "</td><td style='padding:10px 0;'align='left'>药费：￥</td><td style='padding:10px 0;'align='left'>" + bean.getMedicine_fee() + "</td> <td style='padding:10px 0;'align='left'>治疗费：￥</td><td style='padding:10px 0;'align='left'>" + bean.getTreatment_fee() + "</td> </tr> <tr style='background:#000;'><td colspan='6'></td></tr><tr><td colspan='6'></td></tr><tr> <td style='padding:10px 0;'align='left'>检查费：￥</td> <td style='padding:10px 0;'align='left'>" + bean.getInspection_fee() + "</td><td style='padding:10px 0;'align='left'>其他：￥</td><td style='padding:10px 0;'align='left'>" + bean.getOther_fee() + "</td> <td style='padding:10px 0;'align='left'>合计：￥</td><td>" + total + "</td> </tr><tr style='background:#000;'><td colspan='6'></td></tr> </table></body> </html>";

        String src = str;
        src = src.replace("null", "");

        String html = src;
        return html;
    }
}
