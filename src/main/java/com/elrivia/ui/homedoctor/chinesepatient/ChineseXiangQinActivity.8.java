package com.elrivia.ui.homedoctor.chinesepatient;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.elrivia.adapter.ShowImageAdapter;
import com.elrivia.bean.ChineseBLBean;
import com.elrivia.bean.PatientFileBean;
import com.elrivia.comm.FileHelper;
import com.elrivia.database.DbOperator;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;
import dao.Zy_medical_record_Bean;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import org.json.JSONException;
import org.json.JSONObject;

public class ChineseXiangQinActivity extends AppCompatActivity implements View.OnClickListener {


    private ChineseBLBean bean;
    private PatientFileBean patientBean;

    private List<ChineseBLBean> list_ndy = new ArrayList<>();

    private double inspectionFee = 0;
    private double otherFee = 0;
    private List<String> imageList = new ArrayList<>();
    private int clickPosition = 0;
    private DialogProgress progressDialo2;

    private ShowImageAdapter adapter;

    private Zy_medical_record_Bean zy_sz_bean;

    public String createPrescriptionHtml() {
        String huiFang = String.valueOf(bean.getPid());
        StringBuilder builder = new StringBuilder();
        if (!StringUtil.isEmpty(huiFang) && !"0".equals(huiFang)) {
            String s = patientBean.getMarriage();
            if ("0".equals(s)) {
                s = "未知";
            } else {
                if ("已婚".equals(s) || ("1".equals(s))) {
                    s = "已婚";
                } else {
                    s = "未婚";
                }
            }
            Date date = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dataTime = dateFormat.format(date);
            builder.append(
                    "<html> <head><style>*{ font-family:my_font;font-size:14px; }div{margin:5px 0; line-height:25px;} body{ margin:0; } .tb{ border-spacing: 1px;" +
                            "background: #000;width:100%; margin:auto; } .tb td {background:#fff; padding:7px 0;  } .w1 { \twidth:15%; } .w4 { \twidth:30%; }" +
                            ".w5 { \twidth:50%; }.w9 { \twidth:80%; } </style></head> <body><table class='tb' style='border-spacing:0;background:#fff;'><tr><td " +
                            "style='font-size:26px;font-weight:bold;text-align:center;height:40px;'>电子病历</td></tr></table><table class='tb'> <tr> <td class='w1'>编号" +
                            "</td> <td colspan='2' class='w3'>" + patientBean.getNumber() + " </td><td colspan='3' class='w5'>时间：" + dataTime + "</td> </tr> <tr> <td " +
                            "class='w1'>姓名</td> <td>" + patientBean.getPatient_name() + " </td><td>性别</td><td>" + patientBean.getSex() + "</td> <td>出生年月</td><td>" +
                            patientBean.getBirthday() + "</td> </tr> <tr> <td class='w1'>体质</td> <td>" + patientBean.getConstitution() + " </td><td>血型</td><td>" +
                            patientBean.getBlood_type() + "</td> <td>婚否</td><td>" + s + "</td> </tr> <tr> <td class='w1'>地址</td> <td colspan='5' class='w9'>" +
                            patientBean.getAddress() + " </td> </tr> <tr> <td class='w1'>过敏史</td> <td colspan='5' class='w9'>" + patientBean.getAllergy() + " </td> </tr> " +
                            "<tr> <td class='w1'>家族史</td> <td colspan='5' class='w9'>" + patientBean.getFamily_history() + " </td> </tr> <tr> <td class='w1'>个人史</td> <td colspan='5' " +
                            "class='w9'>" + patientBean.getPersonalHistory() + " </td> </tr> <tr> <td " +
                            "class='w1'>疾病史</td> <td colspan='5' class='w9'>" + patientBean.getDiseaseHistory() + " </td> </tr> " +
                            "<tr><td colspan='6' style='height:370px;' valign='top'><div style='width:500px;'>就诊时间：" + bean.getUpload_time() + "</div><div " +
                            "style='width:500px;'>前次诊疗后病情的变化：" + bean.getFzjl() + "</div><div style='width:500px;'>中医四诊情况：" + bean.getSymptom() + "</div><div style='width:500px;'>体格检查：" + bean.getPhysical_check() + "</div><div style='width:500px;'>辅助检查：" + bean.getAssist_check() + "</div><div " +
                            "style='width:500px;'>中医诊断：" + bean.getChinese_medicine_diagnosis() + "</div><div style='width:500px;'>西医诊断：" + bean.getWestern_medicine_diagnosis() + "</div><div style='width:500px;'>中医论治：</div><div " +
                            "style='width:500px;'>治法：" + bean.getTreatment_method() + "</div><div style='width:500px;'>主方：" + bean.getMain_party() + "</div><div style='width:500px;'>中药、用量、用法：" + bean.getPharmacy() + "</div><div " +
                            "style='width:500px;'>中成药：" + bean.getMedicine() + "</div><div style='width:500px;'>中医其他疗法：" + bean.getChinese_therapy() + "</div><div style='width:500px;'>西医治疗：" + bean.getWestern_medicine_treatment() + "</div></td> </tr><tr><td colspan='4'></td><td " +
                            "colspan='2'>医师签名：</td></tr> </table> </body> " + "</html>");
        } else {
            Date date = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dataTime = dateFormat.format(date);
            String s = patientBean.getMarriage();
            if ("0".equals(s)) {
                s = "未知";
            } else {
                if ("已婚".equals(s) || ("1".equals(s))) {
                    s = "已婚";
                } else {
                    s = "未婚";
                }
            }

            builder.append(
                    "<html> <head><style>*{ font-family:my_font;font-size:14px; }div{margin:5px 0; line-height:25px;} body{ margin:0; } .tb{ border-spacing: 1px;" +
                            "background: #000;width:100%; margin:auto; } .tb td {background:#fff; padding:7px 0;  } .w1 { \twidth:15%; } .w4 { \twidth:30%; }" +
                            ".w5 { \twidth:50%; }.w9 { \twidth:80%; } </style></head> <body><table class='tb' style='border-spacing:0;background:#fff;'><tr><td " +
                            "style='font-size:26px;font-weight:bold;text-align:center;height:40px;'>电子病历</td></tr></table><table class='tb'> <tr> <td class='w1'>编号" +
                            "</td> <td colspan='2' class='w3'>" + patientBean.getNumber() + " </td><td colspan='3' class='w5'>时间：" + dataTime + "</td> </tr> <tr> <td " +
                            "class='w1'>姓名</td> <td>" + patientBean.getPatient_name() + " </td><td>性别</td><td>" + patientBean.getSex() + "</td> <td>出生年月</td><td>" +
                            patientBean.getBirthday() + "</td> </tr> <tr> <td class='w1'>体质</td> <td>" + patientBean.getConstitution() + " </td><td>血型</td><td>" +
                            patientBean.getBlood_type() + "</td> <td>婚否</td><td>" + s + "</td> </tr> <tr> <td class='w1'>地址</td> <td colspan='5' class='w9'>" +
                            patientBean.getAddress() + " </td> </tr> <tr> <td class='w1'>过敏史</td> <td colspan='5' class='w9'>" + patientBean.getAllergy() + " </td> </tr> " +
                            "<tr> <td class='w1'>家族史</td> <td colspan='5' class='w9'>" + patientBean.getFamily_history() + " </td> </tr> <tr> <td class='w1'>个人史</td> <td colspan='5' " +
                            "class='w9'>" + patientBean.getPersonalHistory() + " </td> </tr> <tr> <td " +
                            "class='w1'>疾病史</td> <td colspan='5' class='w9'>" + patientBean.getDiseaseHistory() + " </td> </tr> " +
                            "<tr><td colspan='6' style='height:370px;' valign='top'><div style='width:500px;'>就诊时间：" + bean.getUpload_time() + "</div><div " +
                            "style='width:500px;'>主诉：" + bean.getMain_suit() + "</div><div style='width:500px;'>现病史：" + bean.getNow_disease_history() + "</div><div style='width:500px;'>中医四诊情况：" + bean.getSymptom() + "</div><div style='width:500px;'" +
                            ">体格检查：" + bean.getPhysical_check() + "</div><div style='width:500px;'>辅助检查：" + bean.getAssist_check() + "</div><div " +
                            "style='width:500px;'>中医诊断：" + bean.getChinese_medicine_diagnosis() + "</div><div style='width:500px;'>西医诊断：" + bean.getWestern_medicine_diagnosis() + "</div><div style='width:500px;'>中医论治：</div>" +
                            "<div " +
                            "style='width:500px;'>治法：" + bean.getTreatment_method() + "</div><div style='width:500px;'>主方：" + bean.getMain_party() + "</div><div style='width:500px;'>中药、用量、用法：" + bean.getPharmacy() + "</div><div " +
                            "style='width:500px;'>中成药：" + bean.getMedicine() + "</div><div style='width:500px;'>中医其他疗法：" + bean.getChinese_therapy() + "</div><div style='width:500px;'>西医治疗：" + bean.getWestern_medicine_treatment() + "</div></td> </tr><tr><td colspan='4'></td><td " +
                            "colspan='2'>医师签名：</td></tr> </table> </body> " + "</html>");
        }
        return builder.toString().replace("null", "");
    }

    //图片上传
    private void uploadPic(File file) {
        final DialogProgress progressDialog = new DialogProgress(ChineseXiangQinActivity.this);
        progressDialog.show();
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            progressDialog.dismiss();
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url("https://www.clinic.example/api/Uploadimg.php");
        String uuid = FileHelper.getRandomString(8);
        String timeStamp = FileHelper.getTimestamp(ChineseXiangQinActivity.this);//获取当前的时间戳
        String str = "#" + "YOUR_APP_SECRET" + "|" + timeStamp + "|" + uuid + "|" + "YOUR_APP_SECRET" + "#";
        String signature = FileHelper.toMD5(str.toString());//获取字符串的签名
        List<String> loginInfoList = DbOperator.getInstance().selectLoginInfo();
        String user_name = loginInfoList.get(1);

        String password = loginInfoList.get(2);//获取密码
        String info = FileHelper.getImieStatus(ChineseXiangQinActivity.this);//获取唯一标识
        postFormBuilder.addFile("file", file.getName(), file);//图片
        postFormBuilder.addParams("username", user_name);//用户名
        postFormBuilder.addParams("pwd", password);//密码
        postFormBuilder.addParams("serial_number", info);//设备识别码
        postFormBuilder.addParams("timestamp", timeStamp);//时间戳
        postFormBuilder.addParams("randomstr", uuid);//随机数
        postFormBuilder.addParams("signature", signature);//md5签名
        postFormBuilder.addParams("type", "6");
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String dataList = jsonObject.getString("dataList");
                    JSONObject jsonObject1 = new JSONObject(dataList);
                    String pic_path = jsonObject1.getString("pic_path");
                    adapter.addImage("http://www.clinic.example/" + pic_path);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    //图片上传
    private void uploadPic2(final ChineseBLBean item, File file, final int uploadImageLength, final int finishUpload) {
        final DialogProgress progressDialog = new DialogProgress(ChineseXiangQinActivity.this);
        progressDialog.show();
        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            progressDialog.dismiss();
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url("https://www.clinic.example/api/Uploadimg.php");
        String uuid = FileHelper.getRandomString(8);
        String timeStamp = FileHelper.getTimestamp(ChineseXiangQinActivity.this);//获取当前的时间戳
        String str = "#" + "YOUR_APP_SECRET" + "|" + timeStamp + "|" + uuid + "|" + "YOUR_APP_SECRET" + "#";
        String signature = FileHelper.toMD5(str.toString());//获取字符串的签名
        List<String> loginInfoList = DbOperator.getInstance().selectLoginInfo();
        String user_name = loginInfoList.get(1);

        String password = loginInfoList.get(2);//获取密码
        String info = FileHelper.getImieStatus(ChineseXiangQinActivity.this);//获取唯一标识
        postFormBuilder.addFile("file", file.getName(), file);//图片
        postFormBuilder.addParams("username", user_name);//用户名
        postFormBuilder.addParams("pwd", password);//密码
        postFormBuilder.addParams("serial_number", info);//设备识别码
        postFormBuilder.addParams("timestamp", timeStamp);//时间戳
        postFormBuilder.addParams("randomstr", uuid);//随机数
        postFormBuilder.addParams("signature", signature);//md5签名
        postFormBuilder.addParams("type", "6");
        RequestCall call = postFormBuilder.build();
        call.writeTimeOut(10000);
        call.connTimeOut(10000);
        call.readTimeOut(10000);
        call.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(ChineseXiangQinActivity.this, "网络不畅，请更换网络", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                progressDialo2.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String dataList = jsonObject.getString("dataList");
                    JSONObject jsonObject1 = new JSONObject(dataList);
                    String pic_path = jsonObject1.getString("pic_path");
                    Log.d("ChineseXiangQinActivity", "onResponse  pic_path  : " + pic_path);
                    if (finishUpload == 0) {//上传图片，全部上传完后再上传签名图片
                        imageList.add(pic_path);
                        Log.d("ChineseXiangQinActivity", "onResponse: " + uploadImageLength + " ***   " + imageList.size());
                        if (uploadImageLength == imageList.size()) {
                            uploadPic2(item, new File(item.getSign()), 1, 1);

                        }
                    } else if (finishUpload == 1) {
                        item.setPic("" + StringUtil.getDouHaoGeKaiAndHTTP(imageList));
                        if (!pic_path.contains("http://")) {
                            item.setSign("http://www.clinic.example" + pic_path);
                        }
                        //调用接口
                        ShouZhenuploadDiseaseRecordNew(item, zy_sz_bean.getYuanc_id(), "" + StringUtil.getDouHaoGeKaiAndHTTP(imageList), "http://www.clinic.example" + pic_path);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //图片上传
    private void uploadPic3(final ChineseBLBean item, File file, final int uploadImageLength, final int finishUpload) {

        if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
            ToastUtils.showLongToast(this, "请连接网络!");
            return;
        }
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url("https://www.clinic.example/api/Uploadimg.php");
        String uuid = FileHelper.getRandomString(8);
        String timeStamp = FileHelper.getTimestamp(ChineseXiangQinActivity.this);//获取当前的时间戳
        String str = "#" + "YOUR_APP_SECRET" + "|" + timeStamp + "|" + uuid + "|" + "YOUR_APP_SECRET" + "#";
        String signature = FileHelper.toMD5(str.toString());//获取字符串的签名
        List<String> loginInfoList = DbOperator.getInstance().selectLoginInfo();
        String user_name = loginInfoList.get(1);

        String password = loginInfoList.get(2);//获取密码
        String info = FileHelper.getImieStatus(ChineseXiangQinActivity.this);//获取唯一标识
        postFormBuilder.addFile("file", file.getName(), file);//图片
        postFormBuilder.addParams("username", user_name);//用户名
        postFormBuilder.addParams("pwd", password);//密码
        postFormBuilder.addParams("serial_number", info);//设备识别码
        postFormBuilder.addParams("timestamp", timeStamp);//时间戳
        postFormBuilder.addParams("randomstr", uuid);//随机数
        postFormBuilder.addParams("signature", signature);//md5签名
        postFormBuilder.addParams("type", "6");
        RequestCall call = postFormBuilder.build();
        call.writeTimeOut(10000);
        call.connTimeOut(10000);
        call.readTimeOut(10000);
        call.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(ChineseXiangQinActivity.this, "网络不畅，请更换网络", Toast.LENGTH_SHORT).show();
                progressDialo2.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String dataList = jsonObject.getString("dataList");
                    JSONObject jsonObject1 = new JSONObject(dataList);
                    String pic_path = jsonObject1.getString("pic_path");
                    Log.d("ChineseXiangQinActivity", "onResponse  pic_path 33333 : " + pic_path);
                    if (finishUpload == 0) {//上传图片，全部上传完后再上传签名图片
                        imageList.add(pic_path);
                        Log.d("ChineseXiangQinActivity", "onResponse  pic_path 33333 uploadImageLength  " + uploadImageLength + " :  ****toString  " + imageList.toString());
                        Log.d("ChineseXiangQinActivity", "onResponse  pic_path 33333 getSign   " + item.getSign());
                        if (uploadImageLength == imageList.size()) {
                            uploadPic3(item, new File(item.getSign()), 1, 1);
                        }
                    } else if (finishUpload == 1) {
                        Log.w("ChineseXiangQinActivity", "onResponse  imageList.toString : " + imageList.toString());
                        Log.w("ChineseXiangQinActivity", "onResponse  imageList.toString 111 : " + StringUtil.getDouHaoGeKaiAndHTTP(imageList));
                        //调用接口


                        String is_qq = null;
                        if (!list_ndy.isEmpty() && clickPosition < list_ndy.size()) {
                            is_qq = list_ndy.get(clickPosition).getIs_qq();
                        }
                        Log.d("ChineseXiangQinActivity", "onResponseis_qq : " + is_qq);
                        if (!(StringUtil.isEmpty(is_qq)) && is_qq.equals("1")) {
                            Log.w("ChineseXiangQinActivity", "onResponse00000: 走修改操作  ");

                            updateDiseaseRecordNew(item, zy_sz_bean.getYuanc_id(), "" + StringUtil.getDouHaoGeKaiAndHTTP(imageList), pic_path);
                        } else {
                            Log.w("ChineseXiangQinActivity", "onResponse00000 1111: 走添加操作  ");
                            uploadDiseaseRecordNew1(item, zy_sz_bean.getYuanc_id(), "" + StringUtil.getDouHaoGeKaiAndHTTP(imageList), pic_path);
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
