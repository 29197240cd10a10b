/*
 * Builds share requests for the WeChat SDK and sends each one to a chat session through
 * MyWXApi.getWXApi().sendReq: plain text, a patient's file plus one visit record, an image file,
 * or a PDF file. Every path wraps a media object in a WXMediaMessage, then in a
 * SendMessageToWX.Req that carries the current time in milliseconds as its transaction id and the
 * session scene. The text, record and image paths first check connectivity and, when offline, show
 * the network-error toast instead of sending. The record path only formats text and hands it to
 * shareText. The file path loads the whole file into memory through inputStreamToByte.
 */
package com.elrivia.ui.wxapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;

import com.elrivia.bean.DiseaseRecordBean;
import com.elrivia.bean.PatientFileBean;
import com.elrivia.comm.App;
import com.elrivia.comm.TextUtil;
import com.elrivia.net.NetUtil;
import com.elrivia.ui.R;
import com.elrivia.utils.sys.ToastUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXFileObject;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class WXShare {

    /**
     * The private constructor keeps this holder of static helpers from being instantiated.
     */
    private WXShare() {

    }

    /**
     * Null or empty text returns with no toast, unlike the offline case below.
     */
    public static void shareText(String text) {
        if (text == null || text.length() <= 0) {
            return;
        }
        if (!NetUtil.hasNetwork(App.getInstance())) {
            ToastUtils.showToast(App.getInstance(), App.getInstance().getString(R.string.net_work_error));
            return;
        }
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = textObject;
        // The description is a preview cut to the first 30 characters. For example, a 45-character
        // text keeps indices 0 to 29, while a text of exactly 30 characters is used whole.
        if (text.length() > 30) {
            message.description = text.substring(0, 30);
        } else {
            message.description = text;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.scene = SendMessageToWX.Req.WXSceneSession;
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        MyWXApi.getWXApi().sendReq(req);

    }

    /**
     * Formats both beans into one multi-line text and shares it through shareText. shareText
     * repeats its own empty and network checks, so a record built here still goes through them. If
     * either bean is null, nothing happens.
     */
    public static void sharePatientDiseaseRecord(PatientFileBean patientFileBean, DiseaseRecordBean diseaseRecordBean) {
        if (patientFileBean == null || diseaseRecordBean == null) {
            return;
        }

        if (!NetUtil.hasNetwork(App.getInstance())) {
            ToastUtils.showToast(App.getInstance(), App.getInstance().getString(R.string.net_work_error));
            return;
        }

        // Each optional field adds CRLF, a label and its value only when TextUtil.isEmpty reports
        // it non-empty. The name line is written unconditionally.
        StringBuilder sb = new StringBuilder();
        sb.append("档案信息");
        sb.append("\r\n姓名：").append(patientFileBean.getPatient_name());
        if (!TextUtil.isEmpty(patientFileBean.getSex())) sb.append("\r\n性别：").append(patientFileBean.getSex());
        if (!TextUtil.isEmpty(patientFileBean.getMarriage())) sb.append("\r\n婚否：").append(patientFileBean.getMarriage());
        if (!TextUtil.isEmpty(patientFileBean.getBirthday())) sb.append("\r\n出生日期：").append(patientFileBean.getBirthday());
        if (!TextUtil.isEmpty(patientFileBean.getConstitution())) sb.append("\r\n体质：").append(patientFileBean.getConstitution());
        if (!TextUtil.isEmpty(patientFileBean.getBlood_type())) sb.append("\r\n血型：").append(patientFileBean.getBlood_type());
        if (!TextUtil.isEmpty(patientFileBean.getContacts())) sb.append("\r\n联系人：").append(patientFileBean.getContacts());
        if (!TextUtil.isEmpty(patientFileBean.getContactsMobile()))
            sb.append("\r\n联系人电话：").append(patientFileBean.getContactsMobile());
        if (!TextUtil.isEmpty(patientFileBean.getAllergy())) sb.append("\r\n过敏史：").append(patientFileBean.getAllergy());
        if (!TextUtil.isEmpty(patientFileBean.getFamily_history()))
            sb.append("\r\n家族史：").append(patientFileBean.getFamily_history());
        if (!TextUtil.isEmpty(patientFileBean.getPersonalHistory()))
            sb.append("\r\n个人史：").append(patientFileBean.getPersonalHistory());
        if (!TextUtil.isEmpty(patientFileBean.getDiseaseHistory()))
            sb.append("\r\n疾病史：").append(patientFileBean.getDiseaseHistory());

        // A blank line separates the patient section from the record section.
        sb.append("\r\n\r\n病历资料");
        if (!TextUtil.isEmpty(diseaseRecordBean.getTime())) sb.append("\r\n就诊时间：").append(diseaseRecordBean.getTime());
        if (!TextUtil.isEmpty(diseaseRecordBean.getComplain())) sb.append("\r\n主诉：").append(diseaseRecordBean.getComplain());
        if (!TextUtil.isEmpty(diseaseRecordBean.getPresent()))
            sb.append("\r\n现病史：").append(diseaseRecordBean.getPresent());
        if (!TextUtil.isEmpty(diseaseRecordBean.getPhysicalCheck()))
            sb.append("\r\n体格检查：").append(diseaseRecordBean.getPhysicalCheck());
        if (!TextUtil.isEmpty(diseaseRecordBean.getAuxiliaryCheck()))
            sb.append("\r\n辅助检查：").append(diseaseRecordBean.getAuxiliaryCheck());
        if (!TextUtil.isEmpty(diseaseRecordBean.getInitialDiagnosis()))
            sb.append("\r\n初步诊断：").append(diseaseRecordBean.getInitialDiagnosis());
        if (!TextUtil.isEmpty(diseaseRecordBean.getPrescription())) sb.append("\r\n处方：").append(diseaseRecordBean.getPrescription());
        if (!TextUtil.isEmpty(diseaseRecordBean.getDoctorAdvice()))
            sb.append("\r\n医嘱：").append(diseaseRecordBean.getDoctorAdvice());
        // These three fields are parsed as HTML and flattened by Html.fromHtml into plain text
        // before they are appended, so markup does not reach the shared text.
        if (!TextUtil.isEmpty(diseaseRecordBean.getHealthAna())) {
            sb.append("\r\n健康分析：").append(Html.fromHtml(diseaseRecordBean.getHealthAna()).toString());
        }
        if (!TextUtil.isEmpty(diseaseRecordBean.getHealthInstruct())) {
            sb.append("\r\n健康指导：").append(Html.fromHtml(diseaseRecordBean.getHealthInstruct()).toString());
        }
        if (!TextUtil.isEmpty(diseaseRecordBean.getHealthDirect())) {
            sb.append("\r\n健康提示：").append(Html.fromHtml(diseaseRecordBean.getHealthDirect()).toString());
        }

        // The assembled text may be well over 30 characters, and only its first 30 become the
        // message description.
        shareText(sb.toString());

    }

    /**
     * 分享图片
     * @param path 图片文件路径
     */
    @SuppressWarnings("deprecation")
    public static void sharePic(String path) {
        // An empty path returns silently.
        if (TextUtil.isEmpty(path)) {
            return;
        }
        if (!NetUtil.hasNetwork(App.getInstance())) {
            ToastUtils.showToast(App.getInstance(), App.getInstance().getString(R.string.net_work_error));
            return;
        }

        // decodeFile returns null when the file is missing or is not a decodable image, and in
        // that case the method returns without feedback.
        Bitmap bmp = BitmapFactory.decodeFile(path);
        if (bmp == null) {
            return;
        }
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // The thumbnail is always 80x80 whatever the source shape, so an 800x400 image is squeezed
        // to 80x80. The original is recycled only after this, because scaling reads from it.
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, 80, 80, true);
        bmp.recycle();
        // PNG is lossless, so the quality value 100 has no effect. The encoded bytes become
        // thumbData.
        thumb.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        msg.thumbData = byteArrayOutputStream.toByteArray();
        // Closing a ByteArrayOutputStream has no effect, and the catch only logs.
        try {
            byteArrayOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The thumbnail is released once its bytes have been copied into thumbData.
        thumb.recycle();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        MyWXApi.getWXApi().sendReq(req);

    }

    /**
     * 以 PDF 文件形式分享到微信会话
     * @param filePath 文件路径
     * @param fileName 文件名（不含扩展名）
     */
    public static void ShareFileToWeiXin(String filePath, String fileName){
        // Unlike the other senders, this one has no connectivity check. A read failure comes back
        // as null and shows a send-failure toast instead.
        WXFileObject wxFileObject = new WXFileObject();
        wxFileObject.fileData = inputStreamToByte(filePath);
        if (wxFileObject.fileData == null) {
            ToastUtils.showToast(App.getInstance(), "微信发送失败");
            return;
        }
        // Both the bytes and the original path are set on the file object.
        wxFileObject.filePath = filePath;
        WXMediaMessage msg = new WXMediaMessage(wxFileObject);
        // The title always gets .pdf appended to fileName, whatever the file holds, so "report"
        // becomes "report.pdf".
        msg.title = fileName + ".pdf";
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        MyWXApi.getWXApi().sendReq(req);
    }

    /**
     * 读取文件全部内容
     * @param filePath 文件路径
     * @return 文件字节，读取失败时为 null
     */
    public static byte[] inputStreamToByte(String filePath) {
        // Reads one byte per read() call until -1 marks the end of the stream. Any exception,
        // including a missing file or a null path, is logged and turns into a null return, which
        // ShareFileToWeiXin treats as failure.
        try {
            FileInputStream in = new FileInputStream(filePath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int ch;
            while ((ch = in.read()) != -1) {
                out.write(ch);
            }
            // The byte array holds the entire file, so memory use grows with file size.
            byte[] buffer = out.toByteArray();
            out.close();
            in.close();
            return buffer;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
