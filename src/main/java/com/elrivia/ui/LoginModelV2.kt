/*
 * Backs a login screen: it checks free storage and whether registration is offered, makes sure a
 * local database file is present (unzipping an archive already on external storage, or downloading
 * one first), and then logs the user in online or against the stored user. Every outcome reaches
 * the view as an Event passed to setEvent and keyed by the EVENT_ constants. Login results travel
 * as integer codes that getEventByCode turns into events. The volatile isDataPreparing flag is
 * shared by the download and unzip callbacks so that requestDownload does not start while a
 * preparation is still running.
 */
package com.elrivia.ui

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.support.v4.app.ActivityCompat

import com.elrivia.base.DoctorUser
import com.elrivia.base.better.http.OkConfig
import com.elrivia.base.better.http.core.extension.DownloadExtension
import com.elrivia.base.better.kotlin.NiceAndroidViewModel
import com.elrivia.base.better.kotlin.viewModelScope
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.event.event
import com.elrivia.base.better.kotlin.event.progressDismiss
import com.elrivia.base.better.kotlin.event.progressShow
import com.elrivia.base.better.kotlin.event.singleEvent
import com.elrivia.base.better.kotlin.helper.code
import com.elrivia.base.better.kotlin.helper.data
import com.elrivia.base.better.kotlin.helper.errorMessage
import com.elrivia.base.better.kotlin.helper.f
import com.elrivia.base.better.kotlin.helper.getAsInt
import com.elrivia.base.better.kotlin.helper.getAsString
import com.elrivia.base.better.kotlin.helper.i
import com.elrivia.base.better.kotlin.helper.toJsonObject
import com.elrivia.bean.UserBean
import com.elrivia.comm.App
import com.elrivia.comm.ConstConfig
import com.elrivia.comm.FileHelper
import com.elrivia.database.DbOperator
import com.elrivia.database.UserManager
import com.elrivia.ui.archiver.ArchiverManager
import com.elrivia.ui.archiver.SimpleArchiverListener
import com.elrivia.utils.JsonUtils
import com.elrivia.utils.byme.NetWork
import com.elrivia.utils.byme.Prefs

import dao.help.GreenDaoHelper

import java.io.File
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

class LoginModelV2(application: Application) : NiceAndroidViewModel(application) {

  companion object {
    /**
     * The database counts as present only if this file exists and is larger than 1 MB (see
     * checkDatabaseValid).
     */
    private val DB_FILE = File(ConstConfig.DB_FILE, "doctor_aide.db")
    /**
     * Archive that download writes and unzip extracts into the external storage root; if it
     * already exists, checkDatabaseValid unzips it instead of downloading.
     */
    private val ZIP_FILE = File(Environment.getExternalStorageDirectory(), "DoctorAideImg.zip")

    /**
     * Codes 1 and 2 drive setup, and codes 10 to 19 report storage, data preparation, network and
     * login outcomes.
     */
    const val EVENT_CHECK_PERMISSIONS = 1
    const val EVENT_UPDATE_LOGIN_VIEW = 2

    const val EVENT_STORAGE_SPACE_LACKING = 10
    const val EVENT_DATA_PREPARE_PROGRESS = 11
    const val EVENT_DOWNLOAD_FAILED = 12
    const val EVENT_UNZIP_FAILED = 13
    const val EVENT_NO_NETWORK = 14
    const val EVENT_REGISTER_VISIBLE = 15
    const val EVENT_LOGIN_ERROR_TIP = 16
    const val EVENT_LOGIN_SUCCESS = 17
    const val EVENT_LOGIN_EQUIPMENT_MISMATCH = 18
    const val EVENT_PERFECT_INFORMATION = 19

    /**
     * Used for server status 104: clears the local user only when a user name is stored, and
     * always returns 104 so the caller still reports the device mismatch.
     */
    private fun deleteAppFileIfNecessary(): Int {
      if (!DbOperator.getInstance().userName.isNullOrBlank()) {
        UserManager.clear(true)
      }
      return 104 // 设备不匹配
    }

    /**
     * Runs after an online login that yields code 1 or 303, on Dispatchers.Default. It makes the
     * DbOperator field-adding calls in order, then createIndexes, then the two GreenDaoHelper
     * field additions.
     */
    private fun initDatabase(context: Context) {
      DbOperator.getInstance().addPatient_file()
      DbOperator.getInstance().addPatient_Zhiye()//增加职业字段
      DbOperator.getInstance().addPatient_isNew()
      DbOperator.getInstance().addPatient_jkb_patient_id()
      DbOperator.getInstance().addPatient_Number()
      DbOperator.getInstance().addPatientT()
      DbOperator.getInstance().addPatientBid()
      DbOperator.getInstance().addPatientCreate_Date()//增加创建时间字段
      DbOperator.getInstance().Add_Article_initial()//增加文章首拼字母字段
      DbOperator.getInstance().Add_Article_hx_account()
      DbOperator.getInstance().updateSign(context) // 增加 sign 字段
      DbOperator.getInstance().createIndexes()
      GreenDaoHelper.addXYField(context)
      GreenDaoHelper.addZYField(context)
    }
  }

  fun isRememberPassword(): Boolean {
    // Defaults to true when the preference is unset, so a new install pre-fills the password.
    return Prefs.getBoolean("password", true, "login_setting")
  }

  fun setRememberPassword(value: Boolean) {
    Prefs.put("password", value, "login_setting")
  }


  /**
   * Set when a download starts or unzip begins, and cleared on download error, unzip failure or
   * unzip success. A successful download leaves it true until its unzip ends.
   */
  @Volatile
  private var isDataPreparing = false

  // check ---------------------------------------------------------------------

  fun check() {
    // Registration visibility is only queried when storage is sufficient.
    if (isStorageSpaceLacking()) {
      setEvent(event(EVENT_STORAGE_SPACE_LACKING))
    } else {
      checkRegisterVisible()
    }
  }

  /**
   * Treats an unmounted external store as not lacking, so check() goes on to query registration.
   */
  private fun isStorageSpaceLacking(): Boolean {
    return if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
      val directory = Environment.getExternalStorageDirectory()
      val statFs = StatFs(directory.path)
      val blockSize = statFs.blockSize.toLong()
      // 可用空间不足 200000 KB
      statFs.availableBlocks * blockSize / 1024 < 200000
    } else {
      false
    }
  }

  private fun checkRegisterVisible() {
    post("http://www.clinic-app.example/api/Query.php?")
        .formParameters("action" to "get_config")
        .mapStringResponse {
          // Visible only when dataList.zc equals 1. Only success is handled, so a failed request
          // posts no event.
          it.toJsonObject().data("dataList").getAsInt("zc") == 1
        }
        .onSuccess {
          val event = Event(EVENT_REGISTER_VISIBLE, null)
          event.putBoolean("visible", it)
          setEvent(event)
        }
        .request()
  }

  /**
   * Returns true only when write permission is granted and the database file is over 1 MB.
   * Otherwise it starts preparation from the local zip (progress 0 to 100) or a download, closes
   * both database helpers and returns false. login() passes update = false so the login view is
   * not refreshed.
   */
  fun checkDatabaseValid(update: Boolean = true, isLogBackIn: Boolean = false): Boolean {
    if (ActivityCompat.checkSelfPermission(
        getApplication<Application>(),
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    ) != PackageManager.PERMISSION_GRANTED
    ) {
      setEvent(event(EVENT_CHECK_PERMISSIONS))
      return false
    }
    if (DB_FILE.exists() && DB_FILE.length() > 1024 * 1024) {
      if (update) {
        loginDataChanged(isLogBackIn)
      }
      return true
    }
    if (ZIP_FILE.exists()) {
      unzip(ZIP_FILE, false)
    } else {
      requestDownload()
    }
    closeDatabase()
    return false
  }

  private fun closeDatabase() {
    DbOperator.getInstance().close()
    GreenDaoHelper.close()
  }

  // download & unzip

  fun requestDownload(deleteFileIfExists: Boolean = false) {
    // A second call while a download or unzip is running is ignored silently.
    if (isDataPreparing) {
      return
    } else if (!NetWork.isAvailable()) {
      setEvent(event(EVENT_NO_NETWORK))
      return
    }

    isDataPreparing = true
    if (deleteFileIfExists) {
      ZIP_FILE.delete()
    }

    post {
      url { "https://www.clinic-app.example/api/Download.php" }
      mapStringResponse {
        // A missing apk_data_path throws, which routes to onError and resets the flag.
        it.toJsonObject().data("dataList").getAsString("apk_data_path")
            ?: throw IllegalStateException("download url is null")
      }
      onSuccess<String> {
        download(it)
      }
      onError {
        isDataPreparing = false
        setEvent(singleEvent(it.errorMessage ?: "下载失败，请稍后重试"))
      }
    }.request()
  }

  private fun download(url: String) {
    get {

      url(url)
      // Dedicated client with 30-second timeouts and header-level logging for the archive
      // transfer.
      client {
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.HEADERS))
            .build()
      }
      // Writes to ZIP_FILE, so a later checkDatabaseValid can unzip the kept file without
      // downloading again.
      downloadExtension { DownloadExtension.create(ZIP_FILE.absolutePath, true) }
      onDownloadStart {
        val event = Event(EVENT_DATA_PREPARE_PROGRESS, null)
        event.putInt("progress", 0)
        setEvent(event)
      }
      onDownloadProgress { current, count ->
        val event = Event(EVENT_DATA_PREPARE_PROGRESS, null)
        // Download fills 0 to 90 percent of the shared progress. Halfway (500 of 1000 bytes)
        // reports 45.
        event.putInt("progress",
            (current.f / count * 90).i
        )
        setEvent(event)
      }
      onDownloadSuccess {
        // Chains into unzip with afterDownload = true, so the bar continues from 90.
        unzip(it)
      }
      onDownloadError {
        isDataPreparing = false
        setEvent(event(EVENT_DOWNLOAD_FAILED))
      }

    }.download()
  }

  private fun unzip(file: File, afterDownload: Boolean = true) {
    val destination = Environment.getExternalStorageDirectory()
    ArchiverManager.getInstance().doUnArchiver(
        file.absolutePath, destination.absolutePath, "",
        object : SimpleArchiverListener() {
          override fun onArchiverStart() {
            // Re-marks preparation as running, which also covers unzips started directly from
            // checkDatabaseValid.
            isDataPreparing = true
          }

          override fun onArchiverProgress(current: Int, count: Int) {
            val event = Event(EVENT_DATA_PREPARE_PROGRESS, null)
            // After a download, the unzip maps to 90 to 100 (5 of 10 entries gives 95). For an
            // archive that was already present, it spans 0 to 100 (5 of 10 gives 50).
            event.putInt("progress",
                if (afterDownload) {
                  (current.f / count * 10 + 90).i
                } else {
                  (current.f / count * 100).i
                }
            )
            setEvent(event)
          }

          override fun onArchiverFailure() {
            isDataPreparing = false
            setEvent(event(EVENT_UNZIP_FAILED))
          }

          override fun onArchiverSuccess() {
            // No event is posted on success, so the view must call checkDatabaseValid again to
            // continue.
            isDataPreparing = false
          }

        }
    )
  }

  private fun loginDataChanged(isLogBackIn: Boolean) {
    viewModelScope.launch {
      // Reads the stored user off the main thread. The event is built and posted in the collecting
      // coroutine.
      flow {
        emit(UserManager.getUser())
      }.flowOn(Dispatchers.Default).collect {
        val event = event(EVENT_UPDATE_LOGIN_VIEW)
        event.putString("username", it?.username)

        // The password is filled in only when remember-password is on and this is not a
        // log-back-in. A null user yields null fields.
        if (isRememberPassword() && !isLogBackIn) {
          event.putString("password", it?.mm)
        }
        setEvent(event)
      }

    }
  }

  // login

  fun login(account: String?, password: String?) {
    // If the database is not ready, nothing else happens here. The events come from
    // checkDatabaseValid.
    if (checkDatabaseValid(false)) {
      when {
        account.isNullOrEmpty() -> setEvent(
            singleEvent("请输入账号")
        )
        password.isNullOrEmpty() -> setEvent(
            singleEvent("请输入密码")
        )
        else -> {
          // Device serial that must match the one stored with the user. The online login also
          // stores it on the saved user.
          val serialNumber = FileHelper.getImieStatus(getApplication<Application>())
          when {
            NetWork.isAvailable() -> loginNet(account, password, serialNumber)
            else -> setEvent(
                getEventByCode(loginNoNet(account, password, serialNumber))
            )
          }
        }
      }
    }
  }

  private fun loginNet(account: String, password: String, serialNumber: String) {
    val versionCode = SystemUpdate.getVersionCode(getApplication<Application>()).toString()
    val timestamp = FileHelper.getTimestamp(getApplication<Application>())
    val randomstr = FileHelper.getRandomString(10)
    // Signature is the MD5 of a fixed frame around the timestamp and the 10-character random
    // string, sent with both so they can be checked together.
    val appKey = FileHelper.toMD5("#APP_SIGN_KEY_PLACEHOLDER|$timestamp|$randomstr|APP_SIGN_KEY_PLACEHOLDER#")
    post("https://www.clinic-app.example/api/Login.php?")
        .queryParameters {
          minus("username", account)
          minus("pwd", password)
          minus("serial_number", serialNumber)
          minus("timestamp", timestamp)
          minus("randomstr", randomstr)
          minus("signature", appKey)
          minus("versionCode", versionCode)
          minus("os_version", Build.VERSION.SDK_INT)
        }
        .client {
          // Starts from the shared builder but drops all its interceptors, keeping only
          // OkConfig.logger.
          val builder = OkConfig.newClientBuilder()
          builder.interceptors().clear()
          builder.addInterceptor(OkConfig.logger).build()
        }
        .mapStringResponse {
          var status = 0
          val jsonObject = it.toJsonObject()
          // Status 1 is parsed here. Status 104 clears the local user. Any other server status
          // passes through unchanged to getEventByCode.
          when (val code = jsonObject.code("status")) {
            1 -> {
              val dataList = jsonObject.get("dataList")
              //保存用户信息动态文字（json格式）
              val userBean = runCatching {
                val bean = JsonUtils.fromJson(dataList.asJsonObject, UserBean::class.java)
                // Rewraps the single object as a one-element dataList array before storing it in
                // myInfo.
                bean.jsonStr = "{\"dataList\":[$dataList]}"
                bean
              }.getOrNull()
              if (userBean != null) {
                //****** 保存用户第一来源信息
                Prefs.put("myInfo", userBean.jsonStr, "config")
                Prefs.put("source", userBean.source, "first_source")
                //****** 用户首次登陆
                if (userBean.firstLog == 0) {
                  FirstLoginModel().uploadSampleData()
                }

                userBean.serial_number = serialNumber
                // A successful save gives loginSuccess's 1 or 303. A failed save gives 434, and an
                // unparsable dataList gives 500; both fall to the generic error event with their
                // code.
                status = if (UserManager.save(userBean)) loginSuccess(userBean) else 434
              } else {
                status = 500
              }
            }
            104 -> status = deleteAppFileIfNecessary()
            else -> status = code
          }
          status
        }
        .onStartAndComplete({
          setEvent(progressShow())
        }, {
          setEvent(progressDismiss())
        })
        .onResult({

          val eventByCode = getEventByCode(it)
          if (eventByCode.what == EVENT_LOGIN_SUCCESS
              || eventByCode.what == EVENT_PERFECT_INFORMATION) {
            // Success events are held until the column upgrades finish. Failures are swallowed,
            // and invokeOnCompletion posts the event either way.
            viewModelScope.launch(Dispatchers.Default) {
              try {
                initDatabase(getApplication<Application>())
              } catch (e: Exception) {
                // 数据库字段升级失败时仍继续登录
              }
            }.invokeOnCompletion {
              setEvent(eventByCode)
            }
          } else {
            setEvent(eventByCode)
          }
        }, {
          // Transport or mapping failures show the exception's localized message instead of a
          // status code.
          setEvent(event(EVENT_LOGIN_ERROR_TIP,
              "错误信息（${it.localizedMessage}）"))
        })
        .request()
  }

  private fun loginNoNet(account: String, password: String, serialNumber: String): Int {
    // No stored user gives 404, which getEventByCode reports as EVENT_NO_NETWORK.
    val user = UserManager.getUser() ?: return 404
    return if (account == user.username && password == user.mm) {
      if (serialNumber != user.serial_number) {
        104 // 设备不匹配
      } else {
        loginSuccess(user)
      }
    } else {
      // Any account or password mismatch offline yields 108, the password-error tip.
      108
    }
  }

  private fun loginSuccess(user: UserBean): Int {
    // Alias setup is launched and not awaited, so the code returns immediately.
    viewModelScope.launch {
      // 跳转新页面设置别名
      (application<App>().setAliasZeroNine(user.username))
    }
    // Must run before getEventByCode(303), which reads DoctorUser's id.
    DoctorUser.getUser().setInfo(user)
    // 303 only when both stime and etime are null or blank; one filled value gives 1.
    return if (user.stime.isNullOrBlank() && user.etime.isNullOrBlank()) {
      303 // 未完善资料跳转
    } else {
      1 // 登录成功
    }
  }

  private fun getEventByCode(code: Int): Event {

    return when (code) {
      1 -> event(
          EVENT_LOGIN_SUCCESS,
          "登录成功"
      ) // 登录成功

      104 ->
        event(
            EVENT_LOGIN_EQUIPMENT_MISMATCH,
            "该设备与账号绑定设备不符，请联系安泰客服"
        )

      // Codes 107 and 108 add clear = true so the view can empty the input. Unknown codes, such as
      // 434 and 500, use the generic message with the code.
      107 ->
        Event(
            EVENT_LOGIN_ERROR_TIP,
            "账号或密码错误，请重新输入"
        ).apply { putBoolean("clear", true) }

      108 ->
        Event(
            EVENT_LOGIN_ERROR_TIP,
            "密码错误，请重新输入"
        ).apply { putBoolean("clear", true) }

      303 -> // 登录成功，完善资料

        event(EVENT_PERFECT_INFORMATION).apply {
          putString("userId", DoctorUser.getUser().id)
        }

      404 -> event(EVENT_NO_NETWORK)

      else ->
        event(
          EVENT_LOGIN_ERROR_TIP,
          "登录失败（错误码：$code）"
        )
    }

  }

}
