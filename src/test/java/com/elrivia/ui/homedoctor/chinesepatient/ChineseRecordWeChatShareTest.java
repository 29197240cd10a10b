/*
 * Checks that sending a Chinese record's prescription hands the WeChat open SDK the PDF that the
 * screen wrote. Setup and navigation match ChineseRecordTest: seed one file and one visit, sign
 * in, store a signature, activate, download, then open ChineseXiangQinActivity through the visit
 * dialog's copy button. A WeChat package is installed into the shadow package manager before the
 * send. The record's send button, the selector item and the final dialog then yield an intent to
 * that package. Its extras are rebuilt into a SendMessageToWX.Req and compared with the file on
 * external storage.
 */
package com.elrivia.ui.homedoctor.chinesepatient;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;
import com.elrivia.ui.dialog.AnySelectorDialog;
import com.elrivia.ui.homedoctor.NewHomeDoctorActivity;
import com.elrivia.ui.homedoctor.RecordsTests;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import dao.Zy_medical_record_Dao;

/** A Chinese record's prescription sent to the patient's WeChat: the SDK gets the PDF the screen wrote. */
@RunWith(ChatProgramRunner.class)
public class ChineseRecordWeChatShareTest {

    @Test
    public void prescriptionPdfReachesWeChatAsBuilt() throws Exception {
        // signIn resets the server, so the seeded rows and the activation must follow it.
        String doctor = RecordsTests.signIn();
        DoctorApi.call("insert", "patient", map("patient_name", "李秀英", "sex", "女", "birthday", "1962-03-03",
                "address", "西路5号", "mobile", "13900000005", "idcard", "110105196203030025", "p_number", "1",
                "jkb_patient_id", "701"));
        // Only one visit is seeded, so the visits dialog below has exactly one row at child 0.
        DoctorApi.call("insert", "zy_medical_record", map("pid", "0", "patient_id", "701", "cid", "701",
                "doctor_hx_account", doctor, "upload_time", "2024-05-03 10:00", "department", "中医科",
                "main_suit", "咳嗽", "chinese_medicine_diagnosis", "咳嗽", "pharmacy", "止嗽散",
                "sign", "http://www.records-server.example/upload/patient/sign701.png"));
        RecordsTests.signature();
        RecordsTests.activateAndJoin(doctor);
        ActivityController<NewHomeDoctorActivity> controller = RecordsTests.hub();
        RecyclerView files = RecordsTests.download(controller);
        waitFor(Duration.ZERO, () -> Zy_medical_record_Dao.queryLove(RuntimeEnvironment.getApplication(), "701").size() == 1);
        files.getChildAt(0).findViewById(R.id.iv_jkb_patient_id).performClick();
        Dialog visitsDialog = ShadowDialog.getLatestDialog();
        RecyclerView visits = visitsDialog.findViewById(R.id.mRecyclerView);
        waitFor(Duration.ZERO, () -> RecordsTests.layOut(visitsDialog) && visits.getChildCount() == 1);
        visits.getChildAt(0).findViewById(R.id.tv_copy).performClick();
        // The copy button's start is only recorded; the screen is built here from the hub's next
        // started intent, then idle runs its posted work.
        ChineseXiangQinActivity screen = Robolectric.buildActivity(ChineseXiangQinActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        RecordsTests.idle();

        // WeChat on the device (the SDK reads its open-SDK level from the app's meta-data)
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        // The level is the linked SDK's own SDK_INT, so the installed package reports the same
        // level that this SDK build carries.
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION",
                com.tencent.mm.opensdk.constants.Build.SDK_INT);
        // Installing into the shadow package manager makes the package visible to the app's
        // package lookups.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);

        // the record's send button, "发送到客户微信", then "发送处方"
        ListView records = screen.findViewById(R.id.listview_western);
        // The records ListView creates rows only after layout, so layOut runs inside the wait.
        waitFor(Duration.ZERO, () -> RecordsTests.layOut(screen) && records.getChildCount() > 0);
        records.getChildAt(0).findViewById(R.id.binglichufang).performClick();
        RecordsTests.idle();
        // The send button shows AnySelectorDialog as a fragment tagged with its class name; the
        // idle call above lets that transaction commit first.
        DialogFragment selector = (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(AnySelectorDialog.class.getName());
        RecyclerView items = selector.getDialog().findViewById(R.id.recycler_view);
        // The selector's list is measured at 480 wide and at most 800 high, then laid out at its
        // measured height, so that its view holders exist.
        items.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        items.layout(0, 0, 480, items.getMeasuredHeight());
        // Without the layout above, findViewHolderForAdapterPosition would find no holder for
        // position 3 and the click would fail.
        items.findViewHolderForAdapterPosition(3).itemView.performClick();
        RecordsTests.idle();
        // The last step goes through common_dialog_cancle of the newest dialog, after idle has let
        // that dialog appear.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_cancle).performClick();

        // The started intent is read from the application's shadow and must target the WeChat
        // package.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        // The Bundle constructor rebuilds the request from the intent's extras, so its fields can
        // be checked directly.
        SendMessageToWX.Req req = new SendMessageToWX.Req(sent.getExtras());
        // WXSceneSession sends to a single chat rather than to Moments or Favorites.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        String title = req.message.title;
        // Only the prefix and the fixed suffix are checked, because the middle of the title is not
        // fixed here; title is the failure message.
        assertTrue(title, title.startsWith("李秀英-") && title.endsWith("的电子处方--来自医师宝.pdf"));
        // The PDF is expected under temp/ on external storage, named exactly as the message title.
        File pdf = new File(Environment.getExternalStorageDirectory(), "temp/" + title);
        WXFileObject file = (WXFileObject) req.message.mediaObject;
        assertEquals(pdf.getPath(), file.filePath);
        // The file must be non-empty, and fileData must equal its bytes, so the SDK gets the PDF
        // exactly as it was written.
        assertTrue(pdf.length() > 0);
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), file.fileData);
    }
}
