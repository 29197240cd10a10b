/*
 * Saves a health exam record. add first validates the item, then uploads its images and signature
 * images on the IO dispatcher, and passes the item to addInternal. addInternal posts the item as
 * form data and turns the server reply into events. pid decides whether the record is a follow-up
 * survey: it changes the request parameters and whether the exam list is refreshed.
 */
package com.elrivia.ui.homedoctor.healthexam

import android.os.Bundle
import com.elrivia.base.better.MineException
import com.elrivia.base.better.kotlin.ArgsViewModel
import com.elrivia.base.better.kotlin.RequestPairs
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.event.event
import com.elrivia.base.better.kotlin.event.progressDismiss
import com.elrivia.base.better.kotlin.event.progressShow
import com.elrivia.base.better.kotlin.event.singleEvent
import com.elrivia.base.better.kotlin.event.bus.simpleLiveBus
import com.elrivia.base.better.kotlin.helper.code
import com.elrivia.base.better.kotlin.helper.getAsLong
import com.elrivia.base.better.kotlin.helper.getErrorMessage
import com.elrivia.base.better.kotlin.helper.getNL
import com.elrivia.base.better.kotlin.helper.joinValuesToString
import com.elrivia.base.better.kotlin.helper.message
import com.elrivia.base.better.kotlin.helper.requireParcelable
import com.elrivia.base.better.kotlin.helper.toJsonObject
import com.elrivia.base.better.kotlin.viewModelScope
import com.elrivia.bean.kentity.HealthExamItemV2
import com.elrivia.bean.kentity.SimpleHealthProject
import com.elrivia.ui.homedoctor.ImageUploadModel
import dao.RecordFileBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AddHealthExamModel(bundle: Bundle) : ArgsViewModel(bundle) {
  /**
   * pid falls back to getNL(1) when the bundle lacks it. isFurtherSurvey and the list-refresh
   * check in addInternal both compare against that same value.
   */
  private val pid = bundle.getLong("pid", getNL(1))
  val recordFile: RecordFileBean = bundle.requireParcelable("record_file")

  private val imageUploader by lazy { ImageUploadModel() }

  fun isFurtherSurvey() = pid != getNL(1)

  /**
   * Checks run in a fixed order and stop at the first failure, each emitting one message. Only
   * when all of them pass are username and idcard copied from recordFile into params, so the item
   * is changed as a side effect.
   */
  private fun checkRequestParams(params: HealthExamItemV2): Boolean {
    if (params.examTime.isNullOrBlank()) {
      setEvent(singleEvent("请选择体检时间"))
      return false
    }
    if (params.mechanism.isNullOrBlank()) {
      setEvent(singleEvent("请输入体检机构"))
      return false
    }
    if (params.name.isNullOrBlank()) {
      setEvent(singleEvent("请输入体检项目"))
      return false
    }
    if (params.content.isNullOrBlank()) {
      setEvent(singleEvent("请添加重点关注项目"))
      return false
    }
    // An empty projects list passes this check.
    if (params.projects.any { !it.isResultValid() }) {
      setEvent(singleEvent("请将体检结果填写完整"))
      return false
    }
    if (params.sign.isNullOrBlank()) {
      setEvent(singleEvent("请选择签名"))
      return false
    }
    params.username = recordFile.ysb_username
    params.idcard = recordFile.idcard
    return true
  }


  fun add(item: HealthExamItemV2) {
    if (!checkRequestParams(item)) {
      return
    }
    setEvent(progressShow("正在保存..."))
    viewModelScope.launch(Dispatchers.IO) {
      val sign = item.sign
      val sign1 = item.sign1
      // Signatures are uploaded together with the ordinary images. For example, images [a, b] with
      // sign s and sign1 t upload [a, b, s, t].
      val images = if (sign.isNullOrBlank()) item.images else item.images + sign
      val images1 = if (sign1.isNullOrBlank()) images else images + sign1
      val result = imageUploader.retainAll(images1).start()
      // A null value in the result map is treated as a failed upload, and the save is abandoned.
      if (result.values.all { it != null }) {
        // Removing the signature entries leaves only the ordinary images in the map, which are
        // then comma-joined into img.
        if (!sign.isNullOrBlank() && result.containsKey(sign)) {
          item.sign = result.remove(sign)
        }
        if (!sign1.isNullOrBlank() && result.containsKey(sign1)) {
          item.sign1 = result.remove(sign1)
        }
        item.img = result.joinValuesToString(",")
        addInternal(item)
      } else {
        setEvent(event(10002, "图片上传失败"))
      }
    }
  }

  private fun addInternal(item: HealthExamItemV2) {
    post("https://www.health-records.example/api/jkb.php?")
      .formParameters {
        "action" - "add_examination"
      }
      .encodedFormParameters {
        // Each JSON field is flattened to text. Arrays and objects are sent as their JSON string,
        // and primitives are sent as their string value.
        val params = item.toJsonObject()
        val data = RequestPairs().apply {
          params.entrySet()?.forEach {
            val key = it.key
            val value = it.value
            when {
              value == null -> key - "$value"
              value.isJsonArray || value.isJsonObject -> key - "$value"
              value.isJsonPrimitive -> key - value.asString
            }
          }
          // The id is never sent. pid is sent only for a follow-up survey.
          remove("id")
          if (isFurtherSurvey()) {
            put("pid", pid) // 复查id
          } else {
            remove("pid")
          }
        }
        "data" - data
      }
      .mapStringResponse {
        val json = it.toJsonObject()
        // Any status other than 1 throws with the server's message, which sends control to the
        // error callback below.
        json.code("status") == 1 || throw MineException(0, json.message())
        json.getAsLong("id")
      }
      .onComplete { setEvent(progressDismiss()) }
      .onResult({ id: Long ->
        val event = Event(EVENT_ADD_SUCCESS, null)
        // The new record's id travels with the success event.
        event.putLong("id", id)
        setEvent(event)
        // Only new exams, not follow-ups, broadcast a refresh of the exam list.
        if (pid == getNL(1)) {
          simpleLiveBus("update_health_exam_list").call()
        }
      }, {
        setEvent(singleEvent(it.getErrorMessage()?:"保存失败"))
      })
      .request()
  }

  companion object {
    /**
     * Observers of this event code read the saved record's id from the event under "id".
     */
    const val EVENT_ADD_SUCCESS = 10
  }
}
