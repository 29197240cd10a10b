/*
 * Login screen whose UI is driven by integer-coded events from LoginModelV2. The activity asks the
 * model to check state in onBind and to validate its data on each resume. The model replies
 * through dispatchViewModelEvent, where each code maps to one UI reaction: a permission request,
 * prefilling saved credentials, data-update progress or failure dialogs, or a login result that
 * opens another screen. Storage and READ_PHONE_STATE permissions gate the data check in both
 * onResume and checkPermission, which share one explanatory dialog.
 */
package com.elrivia.ui

import android.Manifest
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v7.widget.AppCompatButton
import android.view.KeyEvent
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.elrivia.base.better.kotlin.NiceEventActivity
import com.elrivia.base.better.kotlin.ViewModelOwner
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.base.better.kotlin.dialogs.AlertBuilderDelegate
import com.elrivia.base.better.kotlin.dialogs.alertBuilder
import com.elrivia.base.better.kotlin.dialogs.customAlert
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.helper.getString
import com.elrivia.base.better.kotlin.helper.isNullOrBlank
import com.elrivia.base.better.kotlin.helper.isNullOrEmpty
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.base.better.kotlin.helper.toast
import com.elrivia.receiver.DeviceAdmin
import com.elrivia.ui.new_activity.MainHuActivity
import com.elrivia.ui.new_activity.RegistrationFeeActivity
import com.elrivia.utils.byme.DialogUtils
import com.elrivia.utils.byme.permission.Permissions
import com.elrivia.utils.byme.permission.PermissionsCompat
import com.elrivia.view.Activation_Activity

import android.support.v7.app.AlertDialog

import java.io.File

class LoginActivityV2 : NiceEventActivity(R.layout.login_activity), ViewModelOwner<LoginModelV2> {
    /**
     * Read lazily from the launching intent, false when the extra is absent, and passed to
     * checkDatabaseValid on both permission paths.
     */
    private val isLogBackIn by lazy { intent.getBooleanExtra("isLogBackIn", false) }
    override val viewModel by viewModels<LoginModelV2>()
    /**
     * Lazy, so the system service is looked up only on first access.
     */
    private val devicePolicyManager by lazy { getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager }
    private val deviceAdmin by lazy { ComponentName(this, DeviceAdmin::class.java) }

    override fun onBind(savedInstanceState: Bundle?) {
        // The model's response arrives later as events in dispatchViewModelEvent, not as a return
        // value.
        viewModel.check()
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        // The initial checkbox state comes from the model, so the persisted preference survives
        // restarts.
        findViewById<CheckBox>(R.id.remember_password_checkbox).isChecked = viewModel.isRememberPassword()
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        findViewById<CheckBox>(R.id.remember_password_checkbox)?.apply {
            // Each toggle is written back to the model at once, not at login time.
            setOnCheckedChangeListener { buttonView, isChecked ->
                viewModel.setRememberPassword(isChecked)
            }
        }
        findViewById<TextView>(R.id.login_button)?.apply {
            setOnClickListener {
                // Both fields are read at click time, so any edit made after event 2 prefilled
                // them is what gets sent.
                viewModel.login(this@LoginActivityV2.findViewById<EditText>(R.id.account).getString(),
                        this@LoginActivityV2.findViewById<EditText>(R.id.password).getString())
            }
        }
        findViewById<TextView>(R.id.register_button)?.apply {
            setOnClickListener {
                val intent: Intent = Intent(this@LoginActivityV2, RegistrationFeeActivity::class.java) //费用管理的窗口
                startActivity(intent)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so coming back from the settings screen
        // re-checks permissions or re-runs the data check.
        checkAndShowPermissionDialog()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // the back key is swallowed on the login screen
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else {
            // Only the back key is consumed; all other keys keep default handling.
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Returning true marks the event handled; any code without a branch goes to the superclass.
     */
    override fun dispatchViewModelEvent(event: Event): Boolean {
        when (event.what) {
            // permissions are needed before the data check
            1 -> {
                checkPermission()
            }
            // fill in the saved account if the field is still empty
            2 -> {
                // Skipped when the user has already typed an account, so typed input is never
                // overwritten.
                if (findViewById<EditText>(R.id.account).isNullOrBlank()) {
                    findViewById<EditText>(R.id.account).setString(event.getString("username"))
                    findViewById<EditText>(R.id.password).setString(event.getString("password"))
                    // Locks the field once a saved account is filled: a saved username of "abc"
                    // disables it, while an empty saved username leaves it editable.
                    findViewById<EditText>(R.id.account).isEnabled =
                            findViewById<EditText>(R.id.account).isNullOrEmpty()
                }
            }
            // storage is full
            10 -> {
                alertBuilder(title = "手机存储空间不足", message = "手机存储空间已满，请进入 文件管理 清理不常用的文件。") {
                    // The positive button hands off to toCleanUpFiles, which may close this
                    // screen.
                    positiveButton("前往") {
                        toCleanUpFiles()
                    }
                }
            }
            // data update progress
            11 -> {
                // The retry button is hidden again as soon as progress resumes after a failure.
                findViewById<AppCompatButton>(R.id.upgrade_data_retry_button).setVisible(false)
                val progress = event.getInt("progress")
                findViewById<ProgressBar>(R.id.upgrade_data_progress).progress = progress
                findViewById<TextView>(R.id.upgrade_data_progress_text).setString("正在更新数据（$progress%）")
                // Only exactly 100 switches back to the login panel; 40 shows "（40%）" and keeps
                // the progress panel visible.
                if (progress == 100) {
                    findViewById<LinearLayout>(R.id.main_content_panel).setVisible(true)
                    findViewById<LinearLayout>(R.id.progress_content_panel).setGone(true)
                    toast("数据更新完毕，请登录")
                } else {
                    findViewById<LinearLayout>(R.id.main_content_panel).setGone(true)
                    findViewById<LinearLayout>(R.id.progress_content_panel).setVisible(true)
                }
            }
            // download failed, offer a retry
            12 -> {
                findViewById<TextView>(R.id.upgrade_data_progress_text).setString("下载失败")
                findViewById<AppCompatButton>(R.id.upgrade_data_retry_button).setVisible(true)
                // The listener is replaced each time event 12 arrives, so repeated failures never
                // stack handlers.
                findViewById<AppCompatButton>(R.id.upgrade_data_retry_button)?.setOnClickListener {
                    viewModel.requestDownload()
                }
            }
            // unpacking failed
            13 -> {
                customAlert(R.style.dialog) {
                    setTitle("解压失败")
                    setMessage("文件无效或者已损坏，是否删除原文件后重新下载？")
                    negativeButton(android.R.string.no, null)
                    positiveButton(android.R.string.yes) {
                        // Passing true matches the dialog's offer to delete the original file
                        // before downloading again, unlike the plain retry in event 12.
                        viewModel.requestDownload(true)
                    }
                }
            }
            14 -> {
                // 没有网络连接
                DialogUtils.showNoNetDialog(this)
            }
            15 -> {
                // The model decides whether registration is offered, through a boolean in the
                // event.
                findViewById<TextView>(R.id.register_button).setVisible(event.getBoolean("visible"))
            }
            // login failed
            16 -> {
                customAlert(R.style.dialog) {
                    setTitle("登录失败")
                    setMessage(event.message)
                    positiveButton(android.R.string.yes) {
                        // With clear set, the password is always emptied but the account only if
                        // editable, so an account locked by event 2 is kept.
                        if (event.getBoolean("clear")) {
                            if (findViewById<EditText>(R.id.account).isEnabled)
                                findViewById<EditText>(R.id.account).setString(null)
                            findViewById<EditText>(R.id.password).setString(null)
                        }
                    }
                }
            }
            // login succeeded
            17 -> {
                val intent = Intent(this, MainHuActivity::class.java)
                intent.putExtra("type", "1")
                startActivity(intent)
                // Finishing removes the login screen from the back stack, so back from the main
                // screen does not return here.
                finish()
            }
            // login failed, account and password are reset
            18 -> {
                customAlert(R.style.dialog) {
                    setTitle("登录失败")
                    setMessage(event.message)
                    positiveButton(android.R.string.yes) {
                        // Unlike event 16, this always empties both fields and re-enables the
                        // account field, undoing the lock from event 2.
                        findViewById<EditText>(R.id.account).setString(null)
                        findViewById<EditText>(R.id.password).setString(null)
                        findViewById<EditText>(R.id.account).isEnabled = true
                    }
                }
            }
            // account needs activation
            19 -> {
                val intent = Intent(this, Activation_Activity::class.java)
                // The model's "userId" value is forwarded under the "user_id" key expected by the
                // activation screen.
                intent.putExtra("user_id", event.getString("userId"))
                startActivity(intent)
                finish()
            }
            else -> return super.dispatchViewModelEvent(event)
        }
        return true
    }

    private fun checkPermission() {
        // The storage group and READ_PHONE_STATE are joined into one array and spread, and this
        // set must stay identical to the check in checkAndShowPermissionDialog.
        PermissionsCompat.Builder(this@LoginActivityV2)
                .addPermissions(*(Permissions.Group.STORAGE + Manifest.permission.READ_PHONE_STATE))
                .onGranted {
                    // Granting leads to the same data check that onResume runs when nothing is
                    // denied.
                    viewModel.checkDatabaseValid(true, isLogBackIn)
                }.onDenied { _, _ ->
                    toast("权限获取失败")
                }.onRationale { delegation ->
                    showPermissionDialog {
                        // confirm lets the permission library continue its flow from the rationale
                        // dialog.
                        positiveButton("去设置") {
                            delegation.confirm()
                        }
                        negativeButton("取消") {
                            // Cancelling also closes the screen, since login cannot proceed
                            // without these permissions.
                            delegation.cancel()
                            finish()
                        }
                    }
                }.request()
    }

    /**
     * Callers add their own buttons through action, which runs after title and message are set on
     * the same builder.
     */
    private fun showPermissionDialog(action: AlertBuilderDelegate<AlertDialog>.() -> Unit) {
        customAlert(R.style.dialog) {
            setTitle("权限申请")
            setMessage("为保证你正常使用医师宝，请在系 统授权时允许我们访问你的存储空 间权限、通话（电话）权限。")
            action()
        }
    }

    private fun checkAndShowPermissionDialog() {
        // Any denied permission shows the dialog; the data check runs only when all are granted.
        if (PermissionsCompat.checkPermissionsDenied(this, *(Permissions.Group.STORAGE + Manifest.permission.READ_PHONE_STATE))) {
            showPermissionDialog {
                positiveButton("去授权") {
                    checkPermission()
                }
                negativeButton("拒绝") {
                    // Refusing closes the activity, so the next launch asks again.
                    finish()
                }
            }
        } else
            viewModel.checkDatabaseValid(true, isLogBackIn)
    }

    private fun toCleanUpFiles() {
        // If the folder is missing, nothing happens: no file manager opens and the screen stays
        // open.
        val file = File(Environment.getExternalStorageDirectory(), "/DoctorAideImg/doctor/")
        if (!file.exists())
            return

        val intent = Intent()
        intent.component = ComponentName("com.mediatek.filemanager", "com.mediatek.filemanager.FileManagerOperationActivity")
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // NEW_TASK starts the file manager in its own task rather than on top of this activity's
        // stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setDataAndType(Uri.fromFile(file), "file/*")
        startActivity(intent)
        // The login screen closes after handing off, so the user returns to a fresh launch once
        // space is freed.
        finish()
    }
}
