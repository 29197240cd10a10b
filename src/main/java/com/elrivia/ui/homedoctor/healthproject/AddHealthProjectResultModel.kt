/*
 * Submits one health exam result for a record file. The view model reads a project and a record
 * file from its argument bundle and, on the IO dispatcher, uploads any chosen images. It joins the
 * upload results into a comma-separated string and posts them with the form to a remote endpoint.
 * Observers get the outcome through submitResult, and complete runs after success or failure.
 */
package com.elrivia.ui.homedoctor.healthproject

import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import com.elrivia.base.better.MineException
import com.elrivia.base.better.kotlin.ArgsViewModel
import com.elrivia.base.better.kotlin.RequestPairs
import com.elrivia.base.better.kotlin.viewModelScope
import com.elrivia.base.better.kotlin.helper.code
import com.elrivia.base.better.kotlin.helper.joinValuesToString
import com.elrivia.base.better.kotlin.helper.message
import com.elrivia.base.better.kotlin.helper.setMainValue
import com.elrivia.base.better.kotlin.helper.toJsonObject
import com.elrivia.bean.kentity.HealthExamTable
import com.elrivia.ui.homedoctor.ImageUploadModel
import dao.RecordFileBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AddHealthProjectResultModel(bundle: Bundle) : ArgsViewModel(bundle) {

    /**
     * Both values are looked up by class simple name and stay null if absent; the request then
     * carries null fields.
     */
    val project = bundle.getParcelable<HealthExamTable>(HealthExamTable::class.java.simpleName)
    val recordFile = bundle.getParcelable<RecordFileBean>(RecordFileBean::class.java.simpleName)
    /**
     * Holds the server status, which is 1 on success, or a MineException from a failed upload or a
     * rejected request.
     */
    val submitResult = MutableLiveData<Result<Int>>()
    private val imageUploader = ImageUploadModel()

    fun submit(
        examTime: String?,
        remark: String?,
        imagePaths: List<String>?,
        complete: () -> Unit
    ) {
        viewModelScope.launch(context = Dispatchers.IO) {
            // With no images, the form is posted directly and imageUrls keeps its null default.
            if (null == imagePaths || imagePaths.isEmpty()) {
                submitInternal(examTime, remark, complete = complete)
            } else {
                val results = imageUploader.retainAll(imagePaths).start()
                // One null upload result cancels the whole submission: for results {a: url1, b:
                // null}, a failure is posted and no request is made.
                if (results.values.none { null == it }) {
                    val buffer = results.joinValuesToString(",")
                    submitInternal(examTime, remark, buffer, complete)
                } else {
                    // This runs on the IO dispatcher, so the value goes through setMainValue
                    // rather than a direct assignment.
                    submitResult.setMainValue(Result.failure(MineException(0, "图片上传失败")))
                    withContext(Dispatchers.Main) {
                        complete.invoke()
                    }
                }
            }
        }
    }

    private fun submitInternal(
        examTime: String?,
        remark: String?,
        imageUrls: String? = null,
        complete: () -> Unit
    ) {
        post {
            url {
                "https://api.clinic-records.example/api/jkb.php?"
            }
            formParameters {
                "action" - "keyitem"
                "idcard" - recordFile?.idcard
                // record fields are sent together as one encoded "data" parameter
                val map = RequestPairs()
                with(map) {
                    "username" - recordFile?.ysb_username
                    "idcard" - recordFile?.idcard
                    "danganid" - recordFile?.id
                    // bid takes precedence, and pname is sent only when bid is null.
                    if (project?.bid != null) {
                        "bid" - project.bid
                    } else {
                        "pname" - project?.name
                    }
                    "pid" - project?.id
                    "result" - project?.references?.joinToString(",") { "${it.size}::${it.unit}" }
                    "img" - imageUrls
                    "remark" - remark
                    "tjtime" - examTime
                }
                "data" - map.toArrayString()
            }
            mapStringResponse {
                val json = it.toJsonObject()
                val status = json.code("status")
                // Throwing here sends any status other than 1 to onError with the server message,
                // so onSuccess only sees 1.
                if (status != 1) {
                    val errorMsg = json.message()
                    throw MineException(0, errorMsg)
                }
                status
            }
            onSuccess<Int> {
                submitResult.value = Result.success(it)
                complete.invoke()
            }
            onError {
                submitResult.value = Result.failure(MineException(0, it.message, it))
                complete.invoke()
            }
        }.request()
    }
}
