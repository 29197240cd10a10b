/*
 * Turns one patient record and one visit record into shareable files. Each public save method
 * builds an XHTML page by string concatenation, escaping the user text, and passes it to iText's
 * XML worker. The worker writes a PDF with 380 by 600 point pages and no margins into a "temp"
 * folder on external storage. A view screenshot can be saved as a JPEG in the same folder. File
 * names come from the patient name and diagnosis, so saving again for the same pair writes over
 * the same file. The save methods return null instead of throwing when a bean is null, the folder
 * cannot be made, or the file is missing afterwards. Two more helpers scan the installed packages
 * to decide which share targets exist.
 */
package com.elrivia.ui.homedoctor.medicalhistory;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;

import com.elrivia.comm.MyFont;
import com.elrivia.utils.DateUtils;
import com.elrivia.utils.LayoutToBitmap;
import com.elrivia.utils.TimeUtils;
import com.elrivia.utils.byme.BigDecimalUtils;
import com.elrivia.utils.byme.StringUtils;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.XMLWorkerHelper;

import dao.NiceMedicalHistoryBean;
import dao.RecordFileBean;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.List;

/**
 * Holds only static helpers and keeps no state between calls; the only thing shared between calls
 * is the files left on disk.
 */
public final class PdfUtils {

    /**
     * 生成电子处方
     */
    public static File saveRecipeToPDF(RecordFileBean recordFileBean, NiceMedicalHistoryBean niceMedicalHistoryBean) {
        File pdfFile = null;
        // Type 0 picks the prescription name suffix, which keeps this file apart from the
        // medical-history PDF for the same patient and diagnosis.
        String fileName = getFileName(recordFileBean, niceMedicalHistoryBean, 0);
        String recipe = createRecipeHtml(recordFileBean, niceMedicalHistoryBean);
        // A null page means one of the two beans was null, so no file is written.
        if (recipe != null) {
            pdfFile = saveToPDF(recipe, fileName);
            // saveToPDF deletes the file when rendering fails, so checking exists() here tells a
            // real PDF apart from a failed one.
            return pdfFile != null && pdfFile.exists() ? pdfFile : null;
        }
        return null;
    }


    /**
     * 生成电子病历
     */
    public static File saveMedicalHistoryToPDF(RecordFileBean recordFileBean, NiceMedicalHistoryBean niceMedicalHistoryBean) {
        // Type 1 gives the medical-history name; saveScreenShotFromView uses the same base name,
        // so the PDF and the JPEG differ only by extension.
        String fileName = getFileName(recordFileBean, niceMedicalHistoryBean, 1);
        String historyHtml = createMedicalHistoryHtml(recordFileBean, niceMedicalHistoryBean);
        if (historyHtml != null) {
            File pdf = saveToPDF(historyHtml, fileName);
            return pdf != null && pdf.exists() ? pdf : null;
        }
        return null;
    }

    /**
     * 将界面截图保存为图片
     */
    public static File saveScreenShotFromView(View layout, RecordFileBean recordFileBean, NiceMedicalHistoryBean niceMedicalHistoryBean) {
        if (layout == null) {
            return null;
        }
        File result;
        // LayoutToBitmap renders the layout into a bitmap, which saveToJPG compresses; saveToJPG
        // can return a File that was never written, hence the exists() check.
        result = saveToJPG(LayoutToBitmap.getBitmap(layout), getFileName(recordFileBean, niceMedicalHistoryBean, 1));
        return result != null && result.exists() ? result : null;
    }

    private static String getFileName(RecordFileBean recordFileBean, NiceMedicalHistoryBean niceMedicalHistoryBean, int type) {
        // Only the patient part is sanitized: each of \ / : * ? " < > | becomes an underscore. For
        // example, name "Li/Wang" and diagnosis "A:B" give "Li_Wang-A_B" plus the suffix. If
        // either bean is null, a fixed name without patient data is used.
        return recordFileBean != null && niceMedicalHistoryBean != null
                ? (recordFileBean.getPatient_name() + "-" + niceMedicalHistoryBean.getDiagnosis()).replaceAll("[\\\\/:*?\"<>|]", "_")
                + (type == 0 ? "的电子处方--来自医师宝" : "的电子病历--来自医师宝")
                : (type == 0 ? "电子处方--来自医师宝" : "电子病历--来自医师宝");
    }

    private static String escapeHtml(Object o) {
        // The ampersand is replaced first so the entities added by later replacements are not
        // escaped again; a null argument becomes the text "null" through String.valueOf.
        return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    /**
     * 生成电子处方
     */
    private static String createRecipeHtml(RecordFileBean recordFileBean, NiceMedicalHistoryBean niceMedicalHistoryBean) {
        if (recordFileBean == null || niceMedicalHistoryBean == null) {
            return null;
        }
        String treatment = StringUtils.checkBlank(niceMedicalHistoryBean.getTreatment());

        int start, end;
        // Trims the treatment text in two steps. First it drops everything before the first
        // marker. Then it removes the span from the second marker up to the third, or to the end
        // if the third is absent. For example, "x M1 a M2 b M3 c" becomes "M1 a M3 c", and "x M1 a
        // M2 b" becomes "M1 a ".
        start = treatment.indexOf("中药、用法、用量：");
        if (start > -1) {
            treatment = treatment.substring(start);
        }


        // Both indexes are read from the already-trimmed text, so they are positions within the
        // string that the delete acts on.
        start = treatment.indexOf("中医其他疗法：");
        end = treatment.indexOf("西医治疗：");
        if (start > -1) {
            StringBuilder stringBuilder = new StringBuilder(treatment);
            treatment = stringBuilder.delete(start, end < 0 ? stringBuilder.length() : end).toString();
        }

        // The number and the fee values are inserted unescaped, while names, address, diagnosis,
        // treatment and remark go through escapeHtml. Line breaks in the treatment become <br/>
        // only after escaping, so the tags survive. The time cell shows when the PDF is made, not
        // the visit time. The total cell is BigDecimalUtils.add over the same five fees shown in
        // the cells above.
        String html = "<html>" +
                " <head><style>*{ font-family:my_font; font-size:14px;} body{ margin:0; }" +
                " .tb{ border-spacing: 1px;background: #000;width:100%; margin:auto; } " +
                ".tb td {background:#fff; padding:10px 0;  } .w1 { " +
                "\twidth:15%; } .w4 { " +
                "\twidth:30%; }.w5 { " +
                "\twidth:50%; }.w9 { " +
                "\twidth:80%; }" +
                " </style></head> " +
                "<body>" +
                "<table class='tb' style='border-spacing:0;background:#fff;margin-top:20px;'><tr><td style='font-size:26px;font-weight:bold;text-align:center;height:40px;'>处方笺</td></tr></table>" +
                "<table class='tb'>" +
                " <tr> " +
                "<td class='w1'>编号</td> " +
                "<td colspan='2' class='w3'>" + recordFileBean.getNumber() + "号 </td>" +
                "<td colspan='3' class='w5'>时间：" + DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss") + "</td> " +
                "</tr> " +
                "<tr> " +
                "<td class='w1'>姓名</td> " +
                "<td>" + escapeHtml(recordFileBean.getPatient_name()) + " </td><td>性别</td><td>" + escapeHtml(recordFileBean.getSex()) + "</td> " +
                "<td>年龄</td><td>" + TimeUtils.getAge(recordFileBean.getBirthday()) + "</td> " +
                "</tr> " +
                "<tr> " +
                "<td class='w1'>地址</td> " +
                "<td colspan='5' class='w9'>" + escapeHtml(recordFileBean.getAddress()) + " </td> " +
                "</tr> " +

                "<tr>" +
                "<td class='w1'>西医诊断</td> " +
                "<td colspan='5' class='w9'>" + escapeHtml(niceMedicalHistoryBean.getDiagnosis()) + "</td> " +
                "</tr> " +
                "</table>" +
                "<table style='border-bottom:1px solid #000;'>" +
                "<tr>" +
                "<td colspan='6' rowspan='6' style='height:380px;' valign='top'><p style='font-size:24px;font-weight:bold;margin:20px 0;'>R</p> " +
                "<div style='width:500px;'>" + escapeHtml(treatment).replaceAll("\n", "<br/>") + "</div>" +
                (StringUtils.isNotNullOrBlank(niceMedicalHistoryBean.getRemark()) ? ("<div style='width:500px;'>备注：" + escapeHtml(niceMedicalHistoryBean.getRemark()) + "</div>") : "") +
                "</td> " +
                "</tr>" +
                "</table> " +

                "<table style='border-bottom:1px solid #000;width:100%;height:40px;'>" +
                "<tr>" +
                "<td style='padding:10px 0;'align='left' >医师签名： </td><td></td>" +
                "<td style='padding:10px 0;'align='left'align='left'>药师签名：</td><td></td>" +
                "<td style='padding:10px 0;'align='left'>复核：</td><td></td></tr>" +
                "<tr style='background:#000;'><td colspan='6'></td></tr>" +
                "<tr> " +
                "<td style='padding:10px 0;'align='left'>挂号/诊疗费：￥</td> " +
                "<td align='left'>" + StringUtils.checkNull(niceMedicalHistoryBean.getRegistration_fee()) + "</td>" +
                "<td style='padding:10px 0;'align='left'>药费：￥</td><td style='padding:10px 0;'align='left'>" + StringUtils.checkNull(niceMedicalHistoryBean.getMedicine_fee()) + "</td> " +
                "<td style='padding:10px 0;'align='left'>治疗费：￥</td><td style='padding:10px 0;'align='left'>" + StringUtils.checkNull(niceMedicalHistoryBean.getTreatment_fee()) + "</td> " +
                "</tr> " +
                "<tr style='background:#000;'><td colspan='6'></td></tr><tr><td colspan='6'></td></tr>" +
                "<tr> " +
                "<td style='padding:10px 0;'align='left'>检查费：￥</td> " +
                "<td style='padding:10px 0;'align='left'>" + StringUtils.checkNull(niceMedicalHistoryBean.getInspection_fee()) + "</td>" +
                "<td style='padding:10px 0;'align='left'>其他：￥</td><td style='padding:10px 0;'align='left'>" + StringUtils.checkNull(niceMedicalHistoryBean.getOther_fee()) + "</td> " +
                "<td style='padding:10px 0;'align='left'>合计：￥</td>" +
                "<td>" + BigDecimalUtils.add(niceMedicalHistoryBean.getRegistration_fee(), niceMedicalHistoryBean.getMedicine_fee(), niceMedicalHistoryBean.getTreatment_fee(), niceMedicalHistoryBean.getInspection_fee(), niceMedicalHistoryBean.getOther_fee()) + "</td> " +
                "</tr>" +
                "<tr style='background:#000;'><td colspan='6'></td></tr>" +
                " </table>" +
                "</body> " +
                "</html>";
        return html;
    }

    /**
     * 生成电子病历
     */
    private static String createMedicalHistoryHtml(RecordFileBean recordFileBean, NiceMedicalHistoryBean niceMedicalHistoryBean) {
        if (recordFileBean == null || niceMedicalHistoryBean == null) {
            return null;
        }

        // A follow-up visit shows one "change since last treatment" block built from the present
        // illness history. A first visit shows the chief complaint followed by the present illness
        // history.
        String condition = niceMedicalHistoryBean.isFurtherVisit() ?
                ("<div style='width:500px;'>前次诊疗后病情的变化：" + escapeHtml(niceMedicalHistoryBean.getNow_disease_history()) + "</div>") :
                ("<div style='width:500px;'>主诉：" + escapeHtml(niceMedicalHistoryBean.getMain_suit()) + "</div>" +
                        "<div style='width:500px;'>现病史：" + escapeHtml(niceMedicalHistoryBean.getNow_disease_history()) + "</div>");

        // When four-diagnosis text exists, it gets its own block and is followed by the diagnosis
        // without a label. Otherwise only the labeled diagnosis block is shown.
        String four_diagnosis = StringUtils.isNotNullOrBlank(niceMedicalHistoryBean.getFour_diagnosis()) ?
                "<div style='width:500px;'>中医四诊情况：" + escapeHtml(niceMedicalHistoryBean.getFour_diagnosis()) + "</div>" +
                        "<div style='width:500px;'>" + escapeHtml(niceMedicalHistoryBean.getDiagnosis()) + "</div>" :
                "<div style='width:500px;'>诊断：" + escapeHtml(niceMedicalHistoryBean.getDiagnosis()) + "</div>";
        // Maps the stored marriage value: "0" gives the unknown label, and the married label or
        // "1" gives the married label. Anything else, including null, gives the unmarried label.
        String marriage =
                "0".equals(recordFileBean.getMarriage()) ? "未知" :
                        ("已婚".equals(recordFileBean.getMarriage()) || "1".equals(recordFileBean.getMarriage()) ? "已婚" : "未婚");
        // Unlike the prescription, this page prints the birthday as stored instead of an age, and
        // it adds constitution, blood type, marriage and the four history rows.
        String html = "<html>" +
                " <head><style>*{ font-family:my_font;font-size:14px; }div{margin:5px 0; line-height:25px;} body{ margin:0; }" +
                " .tb{ border-spacing: 1px;background: #000;width:100%; margin:auto; } .tb td {background:#fff; padding:10px" +
                " 0;  } .w1 { \twidth:15%; } .w4 { \twidth:30%; }.w5 { \twidth:50%; }.w9 { " +
                "\twidth:80%; }" +
                " </style></head> " +
                "<body>" +
                "<table class='tb' style='border-spacing:0;background:#fff;'><tr><td style='font-size:26px;font-weight:bold;text-align:center;height:40px;'>电子病历</td></tr></table>" +
                "<table class='tb'>" +
                " <tr> " +
                "<td class='w1'>编号</td> " +
                "<td colspan='2' class='w3'>" + recordFileBean.getNumber() + "号 </td>" +
                "<td colspan='3' class='w5'>时间：" + DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss") + "</td> " +
                "</tr> " +
                "<tr> " +
                "<td class='w1'>姓名</td> " +
                "<td>" + escapeHtml(recordFileBean.getPatient_name()) + " </td><td>性别</td><td>" + escapeHtml(recordFileBean.getSex()) + "</td> " +
                "<td>出生年月</td><td>" + escapeHtml(recordFileBean.getBirthday()) + "</td> " +
                "</tr> " +
                "<tr> " +
                "<td class='w1'>体质</td> " +
                "<td>" + escapeHtml(recordFileBean.getConstitution()) + " </td><td>血型</td><td>" + escapeHtml(recordFileBean.getBlood_type()) + "</td> " +
                "<td>婚否</td><td>" + marriage + "</td> " +
                "</tr> " +
                "<tr> " +
                "<td class='w1'>地址</td> " +
                "<td colspan='5' class='w9'>" + escapeHtml(recordFileBean.getAddress()) + " </td> " +
                "</tr> " +
                "<tr> " +
                "<td class='w1'>过敏史</td> " +
                "<td colspan='5' class='w9'>" + escapeHtml(recordFileBean.getDrug_allergy_history()) + " </td> " +
                "</tr> " +
                "<tr> " +
                "<td class='w1'>家族史</td> " +
                "<td colspan='5' class='w9'>" + escapeHtml(recordFileBean.getFamily_history()) + " </td> " +
                "</tr> " +
                "<tr> " +
                "<td class='w1'>个人史</td> " +
                "<td colspan='5' class='w9'>" + escapeHtml(recordFileBean.getPersonal_history()) + " </td> " +
                "</tr> " +
                "<tr> " +
                "<td class='w1'>疾病史</td> " +
                "<td colspan='5' class='w9'>" + escapeHtml(recordFileBean.getDisease_history()) + " </td> " +
                "</tr> " +
                "<tr>" +

                "<td colspan='6' style='height:270px;' valign='top'>" +
                "<div style='width:500px;'>就诊时间：" + escapeHtml(niceMedicalHistoryBean.getVisit_time()) + "</div>" +
                condition +
                "<div style='width:500px;'>检查：" + escapeHtml(niceMedicalHistoryBean.getInspect()) + "</div>" +
                four_diagnosis +
                "<div style='width:500px;'>治疗：<br/>" + escapeHtml(StringUtils.checkBlank(niceMedicalHistoryBean.getTreatment())).replaceAll("\n", "<br/>") + "</div>" +
                "</td> " +

                "</tr>" +
                "<tr><td colspan='4'></td><td colspan='2'>医师签名：</td></tr>" +
                " </table> " +
                "</body> " +
                "</html>";
        return html;
    }

    /**
     * 生成pdf文件
     *
     * @param html     html内容
     * @param fileName 文件名
     * @return 生成的pdf文件
     */
    private static File saveToPDF(String html, String fileName) {
        File tempDir = getTempDir();
        if (tempDir != null) {
            try {
                File file = new File(tempDir, fileName + ".pdf");
                // Reuses an existing file of the same name; the FileOutputStream in saveHtmlAsPDF
                // truncates it before the new content is written.
                boolean exists = file.exists() || file.createNewFile();
                if (exists) {
                    // saveHtmlAsPDF catches its own checked exceptions and signals failure only by
                    // deleting the file, which the next line checks.
                    saveHtmlAsPDF(html, file.getAbsolutePath());
                    return file.exists() ? file : null;
                }
            } catch (IOException e) {
                // An IOException here, for example from createNewFile, falls through to the null
                // return.
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 生成图片文件
     *
     * @param bitmap   图片
     * @param fileName 文件名
     * @return 生成的图片文件
     */
    static File saveToJPG(Bitmap bitmap, String fileName) {
        // Same folder and naming pattern as saveToPDF, but with a .jpg extension.
        File tempDir = getTempDir();
        File jpgFile = null;
        if (tempDir != null) {
            try {
                jpgFile = new File(tempDir, fileName + ".jpg");
                // If the file neither exists nor could be created, the unwritten File object is
                // still returned at the end; callers check exists() to spot this.
                boolean exists = jpgFile.exists() || jpgFile.createNewFile();
                if (exists) {
                    FileOutputStream outputStream = new FileOutputStream(jpgFile);
                    // Quality 100 is the highest JPEG quality setting, so the screenshot keeps as
                    // much detail as possible at the cost of file size.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();

                }
            } catch (IOException e) {
                // A failed open or write returns null, but any bytes already written stay on disk.
                return null;
            }

        }
        return jpgFile;
    }

    /**
     * 获取缓存文件目录
     */
    private static File getTempDir() {
        // The folder lives directly under the external storage root, so every PDF and JPEG from
        // this class shares one directory.
        File file = new File(Environment.getExternalStorageDirectory(), "temp");
        if (!file.exists()) {
            // mkdirs creates any missing parents; when it fails the method returns null, and each
            // caller treats that as "cannot save".
            boolean success = file.mkdirs();
            return success ? file : null;
        }
        return file;
    }

    /**
     * 创建缓存pdf的路径
     */
    @Nullable
    public static String createTempPath() {
        File tempDir = getTempDir();
        if (tempDir == null) {
            return null;
        }

        // The timestamp has one-second resolution, so two calls within the same second return the
        // same path.
        return new File(tempDir, "PDF--" + DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss") + ".pdf").getAbsolutePath();
    }

    /**
     * 保存pdf到sd卡
     */
    private static void saveHtmlAsPDF(String html, String pdfPath) {
        File file;
        FileOutputStream out = null;
        boolean success = false;
        try {
            file = new File(pdfPath);

            // Sets a fixed page size of 380 by 600 points; with zero margins the page content
            // starts right at the page edges.
            Rectangle rect = new Rectangle(380, 600);
            com.itextpdf.text.Document document = new com.itextpdf.text.Document(rect);
            document.setMargins(0, 0, 0, 0);
            // out is assigned inside the call so the finally block can close the stream even if a
            // later step throws.
            com.itextpdf.text.pdf.PdfWriter pdfDoc = PdfWriter.getInstance(document, out = new FileOutputStream(file));


            // The document must be open before the XML worker adds elements to it.
            document.open();

            // getBytes uses the default charset, and the same Charset.defaultCharset() is passed
            // to the parser, so the page is encoded and decoded the same way.
            ByteArrayInputStream in = new ByteArrayInputStream(html.getBytes());

            // MyFont is passed as the font provider for the elements the worker creates from the
            // HTML.
            XMLWorkerHelper.getInstance().parseXHtml(pdfDoc, document,
                    in, null, Charset.defaultCharset(), MyFont.getInstance());
            // success is set only after close returns, so any exception thrown earlier leaves it
            // false.
            document.close();
            success = true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (com.itextpdf.text.DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // On any failure, including unchecked exceptions that still propagate, the partial PDF
            // is deleted; callers rely on its absence to detect failure.
            if (!success) {
                new File(pdfPath).delete();
            }
        }
    }


    /**
     * 判断是否安装QQ
     */
    public static boolean isQQClientAvailable(Context context) {
        if (context == null) {
            return false;
        }
        final PackageManager packageManager = context.getPackageManager();
        // Fetches every installed package and scans it linearly for one exact package name; a null
        // list counts as not installed.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否安装了邮箱客户端
     */
    public static boolean isMailClientAvailable(Context context) {
        boolean retValue = false;
        if (context == null) {
            return retValue;
        }
        Intent testIntent = new Intent(Intent.ACTION_SEND);
        String type = "text/html";
        testIntent.setType(type);
        final PackageManager packageManager = context.getPackageManager();
        // Any installed package whose name contains "mail" anywhere counts as a mail client, and
        // the scan stops at the first match.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.contains("mail")) {
                    retValue = true;
                    break;
                }
            }
        }
        return retValue;
    }
}
