package com.elrivia.ui.homedoctor.pdf

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.Button
import com.elrivia.base.better.http.OkConfig
import com.elrivia.base.better.http.core.extension.DownloadExtension
import com.elrivia.base.better.kotlin.ArgsViewModel
import com.elrivia.base.better.kotlin.NiceOkFaker
import com.elrivia.base.better.kotlin.viewModelScope
import com.elrivia.base.better.kotlin.dialogs.alert
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.event.contentShow
import com.elrivia.base.better.kotlin.event.errorShow
import com.elrivia.base.better.kotlin.event.eventOf
import com.elrivia.base.better.kotlin.event.loadingShow
import com.elrivia.base.better.kotlin.event.singleEvent
import com.elrivia.base.better.kotlin.helper.getLargeExtra
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.ui.SystemUpdate
import com.elrivia.ui.homedoctor.medicalhistory.PdfUtils
import com.elrivia.utils.BitmapUtils
import com.elrivia.utils.FileUtils
import com.elrivia.utils.ShotImageUtlis
import com.elrivia.utils.byme.DataStore
import com.elrivia.utils.byme.UriCompat
import com.elrivia.view.TitleBar
import dao.NiceMedicalHistoryBean
import dao.RecordFileBean
import java.io.File
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PrintPreviewModel(args: Bundle) : ArgsViewModel(args) {
    /**
     * Both beans are only consumed when start() has to generate a PDF, that is when no path
     * argument was given.
     */
    private val patientFile = args.getLargeExtra<RecordFileBean>("patientFile")
    private val patientCase = args.getLargeExtra<NiceMedicalHistoryBean>("patientCase")
    /**
     * Defaults to 1 when absent; 1 and 2 pick prescription and medical-history texts, and any
     * other value falls to generic labels.
     */
    val type = args.getInt("type", 1)
    val path = args.getString("path")
    val isPrint = args.getBoolean("isPrint", false)
    private val isBuyMedicine = args.getBoolean("buyMedicine", false)
    private val isBuyNursing = args.getBoolean("buyNursing", false)
    /**
     * Null until start() succeeds; written from the download callback or the background coroutine
     * and read by setResult.
     */
    var file: File? = null
    fun isSwipeEnabled(): Boolean {
        // Swipe is only enabled for type 3.
        return type == 3
    }

    /**
     * Flags are checked in order, so isPrint wins over the buy flags; with all three false, a null
     * or empty path gives the confirm label and any other path gives the back label.
     */
    fun setActionText(button: Button) {
        button.setString(
            if (isPrint) "打印"
            else if (isBuyMedicine) "前往买药"
            else if (isBuyNursing) "前往护理"
            else if (path.isNullOrEmpty()) "确定" else  "返回"
        )
    }

    fun setTitle(titleBar: TitleBar) {
        titleBar.setTitle(
            if (type == 1) "处方预览"
            else if (type == 2) "病历预览"
            else "预览"
        )
    }

    fun start() {
        if (path != null && path.startsWith("http://")) {
            setEvent(
                loadingShow(
                    if (type == 1) "正在加载处方单..."
                    else if (type == 2) "正在加载病历单..."
                    else "加载中..."
                )
            )
            // The URL itself is the cache key; a stored path whose file no longer exists counts as
            // a miss and triggers a fresh download.
            val _path = dataStore.get<String>(path)
            if (_path.isNullOrEmpty() || !File(_path).exists()) {
                NiceOkFaker.get {
                    // Builds a client from the shared builder with its application interceptors
                    // removed, so the download skips them.
                    client(OkConfig.newClientBuilder().apply {
                        interceptors().clear()
                    }.build())
                    url(path)
                    downloadExtension(DownloadExtension.create(PdfUtils.createTempPath()))
                    onDownloadSuccess { file ->
                        this@PrintPreviewModel.file = file
                        //保存
                        dataStore.put(path, file.absolutePath)
                        // Content is shown and the load event posted together; this event carries
                        // only the path, without the flag set for generated files.
                        setEvent(eventOf(contentShow(), Event(EVENT_LOAD_PDF, null as String?).apply { putString("path", file.absolutePath) }))
                    }
                    onDownloadError {
                        setEvent(errorShow(if (type == 1) "处方单加载失败" else if (type == 2) "病历单加载失败" else "PDF加载失败"))
                    }
                }.download()
            } else {
                // The cached branch reuses the stored file, so setResult delivers it for a PDF
                // shown from the cache.
                file = File(_path)
                setEvent(eventOf(contentShow(), Event(EVENT_LOAD_PDF, null as String?).apply { putString("path", _path) }))
            }
        } else {
            setEvent(loadingShow(if (type == 1) "正在生成处方单..." else "正在生成病历单..."))
            // Generation runs off the main thread; an exception from the PDF utilities ends in the
            // same error event as a null result.
            this.viewModelScope.launch(
                Dispatchers.Default + CoroutineExceptionHandler { _, _ ->
                    setEvent(errorShow(if (type == 1) "处方单生成失败" else "病历单生成失败"))
                }
            ) {
                // A given local path wins over generation; type 1 builds a prescription, and every
                // other type builds a medical history.
                file = if (path != null) File(path)
                else if (type == 1) PdfUtils.saveRecipeToPDF(patientFile, patientCase)
                else PdfUtils.saveMedicalHistoryToPDF(patientFile, patientCase)
                setEvent(
                    if (file == null) errorShow(if (type == 1) "处方单生成失败" else "病历单生成失败")
                    else eventOf(contentShow(), Event(EVENT_LOAD_PDF, null as String?).apply {
                        putString("path", file!!.absolutePath)
                        // flag 1 is only set for a file opened locally or generated here.
                        putInt("flag", 1)
                    })
                )
            }
        }
    }

    /**
     * Does nothing until a file exists, for example while a download is pending or after a
     * failure.
     */
    fun setResult(callback: PrintPreviewActivity.Callback?) {
        file?.let {
            callback?.onResult(it.absolutePath)
        }
    }

    /**
     * Holds URL-to-local-path mappings under its own name so later start() calls can reuse a
     * download.
     */
    val dataStore = DataStore("pdf_paths")

    fun print(context: Context, view: View) {
        // Printing goes through one specific external print app; when it is not installed, the
        // user is offered an install from an APK file on disk.
        if (FileUtils.checkApkExist(context, "com.hp.android.printservice")) {
            //如果app可用
            this.viewModelScope.launch(Dispatchers.Default) {
                // The view is captured on the main thread, while saving the bitmap stays on the
                // background dispatcher.
                val bitmap = withContext(Dispatchers.Main) { BitmapUtils.viewShot(view) }
                if (bitmap == null) {
                    setEvent(singleEvent("打印失败，请重试"))
                    return@launch
                }
                // The image name comes from ShotImageUtlis.createImagePath() under a fixed folder
                // on external storage.
                val filePath = File(
                    Environment.getExternalStorageDirectory().toString() +
                            "/PharmacistAideInfo/CameraImg/" + ShotImageUtlis.createImagePath() + ".jpg"
                )
                if (!BitmapUtils.save(
                        bitmap,
                        filePath.absolutePath
                    )
                ) {
                    setEvent(singleEvent("打印失败，请重试"))
                    return@launch
                }

                withContext(Dispatchers.Main) {
                    val uri = UriCompat.fromFile(context, filePath)
                    // The print package is granted read access to this Uri before the intent is
                    // sent, so it can open the image.
                    context.grantUriPermission(
                        "com.hp.android.printservice",
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                    //调用第三方打印管理器APP打印
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.setPackage("com.hp.android.printservice")
                    intent.setDataAndType(
                        uri,
                        "image/jpeg"
                    );
                    // Asks the print app to remove the image once it has printed it.
                    intent.putExtra("deleteAfterPrint", true)
                    context.startActivity(intent)
                }
            }
        } else {
            context.alert {
                title = "提示"
                message = "该服务需要安装HP打印服务插件"
                negativeButton(android.R.string.no, null)
                positiveButton(android.R.string.ok) {
                    val apkFile =
                        File(SystemUpdate.DoctorAideImg + "com.hp.android.printservice.apk")
                    // When the APK is missing, only a hint message is shown.
                    if (apkFile.exists()) {
                        SystemUpdate.installAPK(
                            context,
                            Uri.fromFile(apkFile),
                            apkFile
                        )
                    } else {
                        setEvent(singleEvent("请安装最新版健康宝"))
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Event code the screen checks to load the PDF at the path stored in the event.
         */
        const val EVENT_LOAD_PDF = 10
    }
}
