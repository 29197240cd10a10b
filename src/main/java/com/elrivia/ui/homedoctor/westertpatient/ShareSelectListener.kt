/*
 * Carries out the option chosen in a share dialog for the record at position, sending files by
 * email, a system chooser, WeChat or QQ. Branches 1 to 4 first call activity.createFile(position).
 * The files sent are that call's returned File, a JPEG named save_name under
 * DoctorAideImg/CameraImg on external storage, and a PDF named save_name_cf under temp. onSelected
 * returns false for every index.
 */
package com.elrivia.ui.homedoctor.westertpatient

import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Environment
import com.elrivia.ui.R
import com.elrivia.ui.account.CommonDialogssss
import com.elrivia.ui.dialog.AnySelectorDialog
import com.elrivia.ui.wxapi.MyWXApi
import com.elrivia.ui.wxapi.WXShare
import com.elrivia.utils.StringUtil
import com.elrivia.utils.sys.ToastUtils
import java.io.File

class ShareSelectListener(
        private val activity: NewWesternXiangQinActivity,
        private val position: Int) : AnySelectorDialog.OnSelectListener {

    override fun onSelected(dialog: AnySelectorDialog, index: Int): Boolean {
        // index is the row picked in AnySelectorDialog; a value outside 0 to 5 matches no branch
        // and does nothing.
        when (index) {
            0 -> {

                activity.showToast("功能开发中！")

            }
            1 -> {
                try {
                    // The returned File is attached below as the second stream.
                    val attachementPath =  activity.createFile(position)

                    val email = Intent(Intent.ACTION_SEND_MULTIPLE)
                    if ((Environment.getExternalStorageDirectory().toString() + "/DoctorAideImg/CameraImg/"
                                    + activity.save_name + ".jpg") != null) {
                        email.setType("image/jpeg")

                        // uri1 is the save_name JPEG and uri2 is the file just created; both go
                        // into EXTRA_STREAM as one list, the form that ACTION_SEND_MULTIPLE takes.
                        val uri1 = Uri.fromFile(File(Environment.getExternalStorageDirectory().toString()
                                + "/DoctorAideImg/CameraImg/" + activity.save_name + ".jpg"))
                        val uri2 = Uri.fromFile(attachementPath)

                        val uris = java.util.ArrayList<Uri>()
                        uris.add(uri1)
                        uris.add(uri2)

                        email.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                    }
                    val receivers = activity.patientFileBean?.email
                    if (!StringUtil.isEmpty(receivers)) {
                        // The email field is split on semicolons and trailing empty pieces are
                        // dropped, so "a;b;" yields the two recipients "a" and "b".
                        val myEmailAddress = receivers?.split(";".toRegex())?.dropLastWhile({ it.isEmpty() })?.toTypedArray()
                        email.putExtra(Intent.EXTRA_EMAIL, myEmailAddress)
                    }

                    email.setType("plain/text")
                    email.putExtra(Intent.EXTRA_SUBJECT, activity.save_name)
                    activity.startActivity(email)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.showToast(activity, "未安装邮箱")
                }
            }
            2 -> {
                // The returned File is not used here; the two paths below are rebuilt from
                // save_name and save_name_cf, so this branch relies on files already sitting at
                // those paths.
                activity.createFile(position)
                val uris = java.util.ArrayList<String>()
                uris.add(Environment.getExternalStorageDirectory().toString() + "/DoctorAideImg/CameraImg/"
                        + activity.save_name + ".jpg")
                uris.add(Environment.getExternalStorageDirectory().toString() + "/temp/" + activity.save_name_cf + ".pdf")
                val imageUris = java.util.ArrayList<Uri>(uris.size)
                // Each path becomes a file Uri without any check that the file exists.
                for (path in uris) {
                    val file = File(path)
                    val uri = Uri.fromFile(file)
                    imageUris.add(uri)
                }

                val shareIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
                shareIntent.putExtra(Intent.EXTRA_EMAIL, "蓝牙发送")
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "蓝牙发送")
                shareIntent.putExtra(Intent.EXTRA_TEXT, activity.save_name)
                shareIntent.setType("text/plain")
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris)
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The chooser is started with request code 3, so its result comes back to the
                // activity under that code.
                activity.startActivityForResult(Intent.createChooser(shareIntent, "选择蓝牙发送:")
                        , 3)
            }
            3 -> {
                activity.createFile(position)
                // When MyWXApi.canUseWX() is false, only a toast is shown, although createFile has
                // already run.
                if (!MyWXApi.canUseWX()) {
                    ToastUtils.showToast(activity, activity.getString(R.string.wx_unuseful))
                } else {
                    CommonDialogssss(activity, R.style.dialog).apply {
                        setContent("微信发送处方病历")
                        setRightBtnText("发送病历")
                        setLeftBtnText("发送处方")
                        setListener(object : CommonDialogssss.DialogClickListener {
                            // The left button sends the save_name_cf PDF as a file.
                            override fun onLeftBtnClick(dialog: Dialog) {

                                WXShare.ShareFileToWeiXin(Environment.getExternalStorageDirectory()
                                        .toString() + "/temp/" + activity.save_name_cf + ".pdf", activity.save_name_cf)
                                dialog.dismiss()
                            }

                            // The right button shares the save_name JPEG as a picture.
                            override fun onRightBtnClick(dialog: Dialog) {
                                WXShare.sharePic(Environment.getExternalStorageDirectory().toString() + "/DoctorAideImg/CameraImg/"
                                        + activity.save_name + ".jpg")
                                dialog.dismiss()
                            }
                        })
                        show()

                    }
                }
            }
            4 -> {
                // attachementPath is captured by the left-button handler below, so the QQ
                // prescription share sends the File that createFile returned.
                val attachementPath = activity.createFile(position)

                val dialog = CommonDialogssss(activity, R.style.dialog)
                dialog.setContent("QQ发送处方病历")
                dialog.setRightBtnText("发送病历")
                dialog.setLeftBtnText("发送处方")
                dialog.setListener(object : CommonDialogssss.DialogClickListener {
                    override fun onLeftBtnClick(dialog: Dialog) {
                        val qqIntent = Intent(Intent.ACTION_SEND)
                        // The explicit component targets QQ's JumpActivity, and the intent is
                        // still wrapped in a chooser before it starts.
                        val qqCmp = ComponentName("com.tencent.mobileqq",
                                "com.tencent.mobileqq.activity.JumpActivity")
                        qqIntent.component = qqCmp
                        qqIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(attachementPath))
                        qqIntent.type = "*/*"
                        activity.startActivity(Intent
                                .createChooser(qqIntent, "发送"))
                        dialog.dismiss()
                    }

                    // The right button sends the save_name JPEG instead of the created file.
                    override fun onRightBtnClick(dialog: Dialog) {
                        val qqIntent = Intent(Intent.ACTION_SEND)
                        val qqCmp = ComponentName("com.tencent.mobileqq",
                                "com.tencent.mobileqq.activity.JumpActivity")
                        qqIntent.component = qqCmp
                        qqIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(File(Environment
                                .getExternalStorageDirectory().toString()
                                + "/DoctorAideImg/CameraImg/" + activity.save_name + ".jpg")))
                        qqIntent.type = "*/*"
                        activity.startActivity(Intent
                                .createChooser(qqIntent, "发送"))
                        dialog.dismiss()
                    }
                })
                dialog.show()
            }
            5 -> activity.showToast("功能开发中！")
        }
        return false
    }

}
