/*
 * Builds the home-doctor screen, with the patient-file fragment, an unread badge, a header of
 * actions and three radio tabs for browsing, uploading and downloading records. `initData` sets up
 * the dialogs, header listeners and tabs, and `onResume` refreshes the unread count, the fragment
 * and the "have_new" dot. A download-tab tap asks `HomeDoctorPresenter` for a status under flag 3,
 * and `onSuccess` passes the reply to `setShangXia`. That method either opens the password popup
 * or shows a membership, renewal or profile dialog. After the password is checked, the popup
 * starts the download threads, and EventBus messages update the dot on the main thread.
 */
package com.elrivia.ui.homedoctor

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.support.v4.app.FragmentTransaction
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.elrivia.base.KotlinBaseActivity
import com.elrivia.base.KotlinMvpTo
import com.elrivia.bean.UserBean
import com.elrivia.bean.XYDisseaseRecordBean
import com.elrivia.bean.ZYDisseaseRecordBean
import com.elrivia.comm.FileHelper
import com.elrivia.database.DbOperator
import com.elrivia.net.NetUtil
import com.elrivia.ui.R
import com.elrivia.ui.account.CommonDialog
import com.elrivia.ui.homedoctor.bean.RefreshDangAnEvent
import com.elrivia.ui.homedoctor.patientfile.VisitDoctorListActivity
import com.elrivia.ui.new_activity.ToRenewActivity
import com.elrivia.utils.FileUtils
import com.elrivia.utils.GuangGaoUtils
import com.elrivia.utils.PreferencesUtil
import com.elrivia.utils.byme.DialogUtils
import com.elrivia.utils.network.MyHttpClient
import com.elrivia.utils.network.NetWorkReceiverUtils
import com.elrivia.utils.popwindow.DownloadPopWindow
import com.elrivia.utils.sys.ToastUtils
import com.elrivia.view.Activation_Activity
import com.elrivia.view.GiveMoney
import com.elrivia.view.HeadLayoutView
import com.ta.utdid2.android.utils.StringUtils

import dao.Xy_Course_Record_Bean

import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode

import kotlinx.android.synthetic.main.new_home_activity.*

import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair
import org.json.JSONException
import org.json.JSONObject

import q.rorbin.badgeview.Badge

/**
 * The activity is also the `KotlinMvpTo` callback, so presenter replies arrive in `onSuccess` and
 * `onError`, with the request's flag telling them apart.
 */
class NewHomeDoctorActivity : KotlinBaseActivity(), KotlinMvpTo {

    /**
     * It is created in `initData`. It is only called through `?.`, so while it is null the unread
     * and status requests are skipped.
     */
    private var mHomeDoctorPresenter: HomeDoctorPresenter? = null
    /**
     * `hideFragment` hides these only when they are non-null.
     */
    private var xy: XYMedicalTreatmentFragment? = null
    private var zy: ZYMedicalTreatmentFragment? = null
    /**
     * It is created lazily by `selectOne` and then reused, so the fragment is added to
     * `mFrameLayout` only once.
     */
    var dangan: NewPatientFileFragment? = null
    var image_right2: ImageView? = null
    var img_pith: String? = null
    var img_pith10: String? = null
    var img_pith2: String? = null
    private var img_pith3: String = ""
    val TAG = "NewHomeDoctorActivity"

    /**
     * This runs each time the screen returns to the front. `selectOne` also posts a
     * `RefreshDangAnEvent` that this activity receives itself, so `dangAnHaveNew` is reached both
     * directly and through that event.
     */
    override fun onResume() {
        super.onResume()

        mHomeDoctorPresenter?.getUnreadNum(1, this, this)
        selectOne()
        dangAnHaveNew()
    }

    /**
     * Flag 1 is the unread-count request from `onResume` and flag 3 is the status request from the
     * download tab. Any other flag is ignored.
     */
    override fun onSuccess(flag: Int, obj: String) {
        when (flag) {

            1 -> {
                var data = JSONObject(obj)
                var ysbUnreadNum = data.getInt("ysbUnreadNum")

                // The count is capped for display, so 150 shows as "99". A count of 0 or below
                // sets nothing, so an earlier badge text is not cleared here.
                if (ysbUnreadNum > 0) {
                    if (ysbUnreadNum > 99) {
                        ysbUnreadNum = 99
                    }
                    mHeadLayoutView.setRightTop2Text(ysbUnreadNum.toString(),
                            Badge.OnDragStateChangedListener { dragState, badge, targetView -> })
                }
            }
            // Type 2 is not 0 or 1. In `inputPwd` it therefore gets the download caption and runs
            // the full download path when OK is pressed.
            3 -> setShangXia(obj, 2)
        }
    }

    override fun onError(flag: Int, message: String) {
        when (flag) {
            1 -> Log.e("出现异常 :", "" + message)
            else -> Log.e("出现异常 :", "" + message)
        }
    }

    /**
     * `getString` throws `JSONException` when "status" is absent, and that exception propagates to
     * the caller. Statuses not listed below do nothing.
     */
    @Throws(JSONException::class)
    fun setShangXia(obj: String, type: Int) {
        var data = JSONObject(obj)
        var status = data?.getString("status")

        when (status) {
            "1" -> {
                // This saves the "Registration_State" flag before the password popup opens.
                // Statuses 113 and 118 set it to false instead.
                PreferencesUtil.put(this, "Registration_State", true)

                inputPwd(type)
            }
            "113" -> {
                PreferencesUtil.put(this, "Registration_State", false)
                showMessage(1)
            }
            "118" -> {
                PreferencesUtil.put(this, "Registration_State", false)
                showMessage(2)
            }
            "105" -> {
                // The dialogs are built once in `setDioHuaKuang`, so status 105 shows the
                // membership prompt and status 106 shows the renewal prompt.
                mDialog?.show()
            }
            "106" -> {
                mDialog2?.show()

            }
            else -> {
            }
        }

    }

    /**
     * These are forwarded as the "hao", "name" and "qi" extras by the dialog buttons. `initData`
     * sets `realname` and `etime` to empty strings.
     */
    private var username: String? = null
    private var realname: String? = null
    private var etime: String? = null
    private var mDialog: CommonDialog? = null
    private var mDialog2: CommonDialog? = null
    private var userBean: UserBean? = null
    private var user_id: String = ""

    override fun attachLayoutRes(): Int = R.layout.new_home_activity
    /**
     * The EventBus registration comes first, so the `RefreshDangAnEvent` posted by `selectOne`
     * reaches this activity. `key` must be read before the banner image and title depend on it.
     */
    override fun initData() {
        EventBus.getDefault().register(this)

        // Only "12" and "13" change the banner image and the title. Any other value, or a missing
        // extra, leaves the layout defaults.
        key = intent?.getStringExtra("key")

        if ("12" == key) {
            findViewById<ImageView>(R.id.guanggao).setImageResource(R.drawable.dianzhibingli)

        } else if ("13" == key) {
            findViewById<ImageView>(R.id.guanggao).setImageResource(R.drawable.dianzhibingli_i)

        }
    mHomeDoctorPresenter = HomeDoctorPresenter()
        GuangGaoUtils.initGuanggao(this, key, findViewById<ImageView>(R.id.guanggao), ArrayList<String>())
        setDioHuaKuang()
        // This reads the stored user once. The dialogs and `showMessage` later use the fields
        // copied from it.
        userBean = DbOperator.getInstance().selectUserInfo()

        username = userBean?.username
        etime = ""
        realname = ""
        // String concatenation turns a null id into the text "null". A user with id 42 gives "42".
        user_id = "" + (userBean?.id)

        when (key) {

            "12" -> {
                mHeadLayoutView.setTitle("电子病历  智能诊疗")
            }
            "13" -> {
                mHeadLayoutView.setTitle("远程医疗  慢病管理")

            }
        }
        //监听HeadLayoutView
        mHeadLayoutView.setImageRight4OnClickListener(object : HeadLayoutView.OnViewClickListener {
            override fun setImgLeftOnClickListener(view: View?) {
                finish()
            }

            override fun setImgRight2OnClickListener(view: View?) {
                startActivity(Intent(this@NewHomeDoctorActivity, VisitDoctorListActivity::class.java))
            }

            //QQ
            override fun setImgRight4OnClickListener(view: View?) {
                // The chat intent is fired only when the package is installed. Otherwise only a
                // toast appears.
                var HAVA_Q: Boolean = FileUtils.checkApkExist(this@NewHomeDoctorActivity,
                        "com.tencent.mobileqq")
                if (HAVA_Q) {
                    startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + "123")))//填写QQ号
                } else {
                    showToast("本机未安装QQ应用")
                }
            }

            override fun setImgRight1OnClickListener(view: View?) {
            }

            override fun setImgRight3OnClickListener(view: View?) {
            }

        })

        //电子病历
        radio_but1.setOnClickListener {
            selectOne()
        }
        //上传电子病历
        if (null != radio_but2) {
            radio_but2.setOnClickListener(View.OnClickListener {
                // When `showNoNetDialog` returns true, the tap stops before any intent is built.
                if (DialogUtils.showNoNetDialog(this)) return@OnClickListener
                // The intent is implicit and resolved by its action and category, with "type" 0 as
                // its only extra.
                val intent = Intent()
                intent.setAction("my_action")
                intent.addCategory("my_category")
                intent.putExtra("type", 0)

                startActivity(intent)
                radiogroup.check(R.id.radio_but2);
            })
        }
        //下载电子病历
        if (null != radio_but3) {
            radio_but3.setOnClickListener(View.OnClickListener {
                radiogroup.check(R.id.radio_but3);
                // The reply comes back through `onSuccess` with flag 3, which leads to
                // `setShangXia` with type 2.
                mHomeDoctorPresenter?.get_status(3, this, this)

            })
        }

    }

    /**
     * This is shared by `selectOne` and `hideFragment`. `hideFragment` adds its hides to whichever
     * transaction `selectOne` has just begun.
     */
    private var transaction: FragmentTransaction? = null
    private var key: String? = null
    /**
     * The first tab is re-checked and the other fragments are hidden. The patient-file fragment is
     * shown and the transaction is committed, all in one transaction.
     */
    private fun selectOne() {

        radiogroup.check(R.id.radio_but1);
        transaction = supportFragmentManager?.beginTransaction()
        hideFragment()


        // The key is handed to the fragment only at creation. Later calls just show the existing
        // instance.
        if (dangan == null) {
            dangan = NewPatientFileFragment()
            var bundle = Bundle()
            bundle.putString("key", key)
            dangan?.arguments = bundle
            transaction?.add(R.id.mFrameLayout, dangan as NewPatientFileFragment)
        }

        transaction?.show(dangan as NewPatientFileFragment)
        transaction?.commit()

        // This event is caught by `onEventMainThread` in this same activity, which reruns
        // `dangAnHaveNew`.
        EventBus.getDefault().post(RefreshDangAnEvent())
    }

    /**
     * 将fragment隐藏
     */
    private fun hideFragment() {
        // Each hide is skipped while its fragment is null. A fragment that was never added is
        // never referenced in the transaction.
        if (xy != null) {
            transaction?.hide(xy as XYMedicalTreatmentFragment)
        }
        if (zy != null) {
            transaction?.hide(zy as ZYMedicalTreatmentFragment)
        }
        if (dangan != null) {
            transaction?.hide(dangan!!)
        }
    }

    /**
     * Both dialogs are built once, and `setShangXia` only calls `show` on them. The right buttons
     * start their activity without dismissing the dialog.
     */
    private fun setDioHuaKuang(): Unit {
        mDialog = CommonDialog(this, R.style.dialog)
        mDialog?.setContent("该服务需要加入医师联盟会员")
        mDialog?.setRightBtnText("前往成为会员")
        mDialog?.setLeftBtnText("取消")
        mDialog?.setListener(object : CommonDialog.DialogClickListener {
            override fun onLeftBtnClick(dialog: Dialog) {
                dialog?.dismiss()
            }

            // This opens `GiveMoney` with `realname`, `username` and `etime` as the "name", "hao"
            // and "qi" extras.
            override fun onRightBtnClick(dialog: Dialog) {
                val bundle = Bundle();
                bundle.putString("name", realname);
                bundle.putString("hao", username);
                bundle.putString("qi", etime);
                val intenta = Intent(this@NewHomeDoctorActivity, GiveMoney::class.java);
                intenta.putExtras(bundle);
                startActivity(intenta);
            }

        });

        mDialog2 = CommonDialog(this, R.style.dialog)

        mDialog2?.setContent("您好，您的医师宝账号已过期，为不影响相关功能正常使用，请点击前往续费")
        mDialog2?.setRightBtnText("前往续费")
        mDialog2?.setLeftBtnText("取消")
        mDialog2?.setListener(object : CommonDialog.DialogClickListener {
            override fun onLeftBtnClick(dialog: Dialog) {
                dialog?.dismiss()
            }

            // This mirrors the membership dialog's right button, but the target is
            // `ToRenewActivity`.
            override fun onRightBtnClick(dialog: Dialog) {
                val bundle = Bundle();
                bundle.putString("name", realname);
                bundle.putString("hao", username);
                bundle.putString("qi", etime);
                val intenta = Intent(this@NewHomeDoctorActivity, ToRenewActivity::class.java);
                intenta.putExtras(bundle);
                startActivity(intenta);
            }

        });
    }

    /**
     * Both variants take their text from `DownloadPopWindow.messages` and cannot be cancelled by
     * back or outside taps. Type 1 (status 113) has only an OK button.
     */
    private fun showMessage(type: Int) {
        var builder = AlertDialog.Builder(this);
        builder.setIcon(R.drawable.alert_icon);
        builder.setTitle("提示");
        builder.setCancelable(false)
        builder.setMessage(DownloadPopWindow.messages);
        if (type == 1) {

            builder.setPositiveButton("确定", null);
            builder.create().show();
        } else {

            // Type 2 (status 118) sends the stored `user_id` to `Activation_Activity`.
            builder.setPositiveButton("前往完善资料", { di: DialogInterface?, i: Int ->
                val intent1 = Intent(this, Activation_Activity::class.java);
                intent1.putExtra("user_id", "" + user_id);
                Log.e("666user_id", "" + user_id);
                startActivity(intent1);
            });

            builder.setNegativeButton("取消", null);
            builder.create().show();
        }
    }

    /**
     * Each `inputPwd` call replaces this with a new popup. Later dismiss calls reach only the
     * newest one.
     */
    var mPopup: PopupWindow? = null

    /**
     * pw输入对话框
     */
    private fun inputPwd(type: Int) {
        // The popup never opens without a network, and the caller's registration flag stays as it
        // was set.
        if (!NetUtil.hasNetwork(this)) {
            ToastUtils.showToast(this, "请连接网络！")
            return
        }

        val view = View.inflate(this, R.layout.common_layout_dilaog_shuru, null)
        mPopup = PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // Closing the popup by any route resets the window alpha that was lowered to 0.5 below.
        mPopup?.setOnDismissListener { val params: WindowManager.LayoutParams? = this@NewHomeDoctorActivity?.window?.attributes
            params?.alpha = 1.0f
            this@NewHomeDoctorActivity?.window?.attributes = params };
        // The popup must be focusable so the password field can take keyboard input.
        mPopup?.isFocusable = true
        mPopup?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        val pwd: EditText = view.findViewById<EditText>(R.id.pwd)
        val title: TextView = view.findViewById<TextView>(R.id.common_dialog_title)
        val content: TextView = view.findViewById<TextView>(R.id.common_dialog_content)
        val dbOperator = DbOperator.getInstance()
        val user = dbOperator.selectUserInfo()

        if (user != null && user.username != null) {
            title.text = "医师宝账号：" + user.username
        }
        content.text = if (type == 0) "上传电子病历验证" else "下载电子病历验证"
        // The popup is 80% of the screen width, so a 1080-pixel display gives 864.
        mPopup?.width = this@NewHomeDoctorActivity.windowManager.defaultDisplay.width * 8 / 10
        mPopup?.showAtLocation(this@NewHomeDoctorActivity.findViewById<View>(R.id.patient_file_layout), Gravity.CENTER, 0, 0);
        // The activity window is dimmed behind the popup. Both the dismiss listener and
        // `dissmiss_popwindow` restore it to 1.0.
        val attributes = this@NewHomeDoctorActivity.window.attributes
        attributes.alpha = 0.5f;
        this@NewHomeDoctorActivity.window.attributes = attributes
        (applicationContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)?.toggleSoftInput(
                1000, InputMethodManager.HIDE_NOT_ALWAYS);
        val quxiao = view.findViewById<TextView>(R.id.common_dialog_cancle)!!;
        quxiao.setOnClickListener(
                {
                    Log.w(TAG, "quxiao.setOnClickListener");
                    // Cancelling moves the radio selection back to the first tab before closing.
                    radiogroup.check(R.id.radio_but1);
                    mPopup?.dismiss()
                    dissmiss_popwindow()
                });

        val ok = view.findViewById<TextView>(R.id.common_dialog_ok)
        // The checks run in order: empty input, a mismatch with the stored user's `mm`, then the
        // network. Each failure shows a toast and keeps the popup open, and a wrong password also
        // clears the field.
        ok.setOnClickListener({
            val username = user?.username
            val pwdStr = pwd.text.toString()
            if (StringUtils.isEmpty(pwdStr) || StringUtils.isEmpty(username)) {
                ToastUtils.showToast(this, "请输入密码！")
                return@setOnClickListener;
            }
            if (user?.mm != pwdStr) {
                ToastUtils.showToast(this, "密码错误！")
                pwd.setText("");
                return@setOnClickListener
            }

            if (!NetUtil.hasNetwork(this)) {
                ToastUtils.showToast(this, "请连接网络！")
                return@setOnClickListener
            }
            // For type 1 a correct password only closes the popup and starts no downloads.
            if (type == 1) {
                mPopup?.dismiss();
                dissmiss_popwindow();
                return@setOnClickListener

            }
            // `byjy` is reset before up to five download threads start. Only `downLoadDataNew` can
            // stop early without a network.
            byjy = 0;
            downLoadDataNew()
            downLoadDisseaseRecordXY();
            downLoadDisseaseRecordZY();
            downloadCourseRecordZY_AND_XY();
            downLoadDisseaseRecordYCYZ()
            dissmiss_popwindow()

            // This returns to the patient-file tab, which also posts the event that refreshes the
            // "have_new" dot.
            selectOne()
        });


    }

    /**
     * dismiss_popwindow
     */
    private fun dissmiss_popwindow() {
        val window = this@NewHomeDoctorActivity.window
        val params = window.attributes
        params.alpha = 1.0f
        window.attributes = params
    }


    var byjy: Int = 0;

    /**
     * 下载最新版首页诊疗数据
     * DownLoadDataNew
     */
    private fun downLoadDataNew() {
        // The one-element array is passed into the runnable, so both sides refer to the same slot.
        var times = intArrayOf(0)

        val strBufferXY = StringBuilder()
        strBufferXY.append("http://www.clinic-service.example/api/Query.php?")
        //先判断网络
        val receiver = NetWorkReceiverUtils.getInstance()
        // This is the only download method that returns when `NetWorkReceiverUtils` reports no
        // network.
        if (!receiver.network) {
            showToast("请连接网络!")
            return
        }
        val thread_xy = Thread(DownLoadDataNewRunnable(this, strBufferXY, times))
        thread_xy.start()
    }

    /**
     * 下载西医电子病历
     */
    private fun downLoadDisseaseRecordXY() {
        // The base URL is passed to the runnable as a `StringBuilder`, together with this
        // activity.
        val strBufferXY = StringBuilder()
        strBufferXY.append("http://www.clinic-service.example/api/Query.php?")
        //先判断网络
        val receiver = NetWorkReceiverUtils.getInstance()
        if (!receiver.network) {
            // The toast uses `DownloadPopWindow.context`, and the thread below is started whatever
            // the network state.
            ToastUtils.showLongToast(DownloadPopWindow.context, "请连接网络!")
        }
        //子线程下载
        val thread_xy = Thread(DownLoadDisseaseRecordXYRunnable(this, strBufferXY))
        thread_xy.start()
    }


    /**
     * 下载中医电子病历
     */
    private fun downLoadDisseaseRecordZY() {
        // This follows the same pattern as `downLoadDisseaseRecordXY`, with its own runnable
        // class.
        val strBufferZY = StringBuilder()
        strBufferZY.append("http://www.clinic-service.example/api/Query.php?")
        //先判断网络
        val receiver = NetWorkReceiverUtils.getInstance()
        if (!receiver.network) {
            ToastUtils.showLongToast(DownloadPopWindow.context, "请连接网络!")
        }

        //子线程下载
        val thread_zy = Thread(DownLoadDisseaseRecordZYRunnable(this, strBufferZY))
        thread_zy.start()
    }

    var courseRecordbeanList: List<Xy_Course_Record_Bean>? = null;

    /**
     * 下载中西医临床标准行医雷达病历
     * DownloadCourseRecordZY_AND_XY
     */
    private fun downloadCourseRecordZY_AND_XY() {
        // Unlike the XY and ZY record downloads, this one starts from the Submit endpoint.
        val stringBuffer = StringBuilder()
        stringBuffer.append("http://www.clinic-service.example/api/Submit.php?")

        //先判断网络
        val receiver = NetWorkReceiverUtils.getInstance()
        if (!receiver.network) {
            ToastUtils.showLongToast(DownloadPopWindow.context, "请连接网络!")
        }
        //子线程下载
        val thread_zy = Thread(DownloadCourseRecordZY_AND_XYRunnable(this, stringBuffer))
        thread_zy.start()
    }


    /**
     * These lists are public and have no assignment in this class.
     */
    var listBeen: List<ZYDisseaseRecordBean.DataListBean>? = null

    var listBeen2: List<XYDisseaseRecordBean.DataListBean>? = null

    var listBeen3: MutableList<YCYZisseaseRecordBean.Data>? = null
    /**
     * 下载远程 远程医嘱电子病历
     */
    private fun downLoadDisseaseRecordYCYZ() {
        // This starts from the same Submit endpoint as the course-record download, but with its
        // own runnable.
        val strBufferZY = StringBuilder()
        strBufferZY.append("http://www.clinic-service.example/api/Submit.php?")
        //先判断网络
        val receiver = NetWorkReceiverUtils.getInstance()
        if (!receiver.network) {
            ToastUtils.showLongToast(DownloadPopWindow.context, "请连接网络!")
        }
        //子线程下载
        val thread_zy = Thread(DownLoadDisseaseRecordYCYZRunnable(this, strBufferZY))
        thread_zy.start()
    }

    /**
     * Every field of the "have_new" request is gathered on a worker thread, which then posts the
     * reply back to the UI thread. Network, database and signing calls stay off the main thread.
     */
    private fun dangAnHaveNew() {
        var builder = StringBuffer()
        builder.append("https://www.clinic-service.example/api/Query.php?")

        //先判断网络
        val receiver = NetWorkReceiverUtils.getInstance()
        if (!receiver.network) {
            ToastUtils.showLongToast(DownloadPopWindow.context, "请连接网络!")
        }

        Thread(Runnable {

            val mParamsList = ArrayList<NameValuePair>()
            val action = BasicNameValuePair("action", "have_new");
            mParamsList.add(action);
            //首先应该获得手机的IMEI号码
            val serial_number = FileHelper.getImieStatus(this) //获取手机序列号
            val timestamp = FileHelper.getTimestamp(this) //获取时间戳
            val randomstr = FileHelper.getRandomString(10) //获取随机字符串
            // The signature is the MD5 of the timestamp and random string inside a fixed wrapper.
            // `timestamp` and `randomstr` are also sent in plain form beside it.
            val signature = "#APP_SECRET|$timestamp|$randomstr|APP_SECRET#"
            val md5 = FileHelper.toMD5(signature) //获取签名
            val dbOperator = DbOperator.getInstance()
            val listLoginInfo = dbOperator.selectLoginInfo()

            //从数据库中获取用户名和密码信息
            val username = listLoginInfo.get(1) //获取用户名
            val pwd = listLoginInfo.get(2) //获取密码

            mParamsList.add(BasicNameValuePair("timestamp", timestamp)) //时间戳
            mParamsList.add(BasicNameValuePair("randomstr", randomstr)) //随机字符串
            mParamsList.add(BasicNameValuePair("serial_number", serial_number)) //手机序列号idmei
            mParamsList.add(BasicNameValuePair("signature", md5)) //签名

            mParamsList.add(BasicNameValuePair("username", username))
            mParamsList.add(BasicNameValuePair("pwd", pwd))
            mParamsList.add(BasicNameValuePair("hx_account", username)) //添加环信账号

            val myHttpClient = MyHttpClient()
            // This is a blocking POST made on this worker thread, and the activity is passed as
            // the context.
            val post = myHttpClient.posts(mParamsList, builder.toString(), this)

            // A reply that is not valid JSON is printed and dropped, so the dot keeps its previous
            // state.
            try {

                //json解析
                val obj = JSONObject(post)
                // `DangAnHaveNewLogRunnable` receives both the raw text and the parsed object, and
                // it runs on the main thread.
                runOnUiThread(DangAnHaveNewLogRunnable(post, obj))


            } catch (e: Exception) {
                e.printStackTrace()
            }

        }).start()
    }


    override fun onDestroy() {
        super.onDestroy()

        // This undoes the registration from `initData`, so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each `RefreshDangAnEvent` from `selectOne` arrives here on the main thread and reruns the
     * "have_new" request.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEventMainThread(event: RefreshDangAnEvent) {

        dangAnHaveNew()
    }

    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEventMainThread1(event: Message) {
        // Only messages whose `what` is 999 are handled here, and `arg1` carries the count. For
        // example, `arg1` 3 shows "3", and 0 hides the dot.
        if (event.what == 999) {

            // With key "13" the dot is never updated.
            if (key != "13") {
                have_news_circle_dot.text=event.arg1.toString()
                have_news_circle_dot.visibility=if (event.arg1 >0) View.VISIBLE else View.GONE

            }


        }
    }
}
