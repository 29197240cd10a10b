/*
 * Fetches disease-target statistics from a server with form POST requests and publishes them as
 * lists of Statistic through LiveData; it also posts health-analysis text for one target and
 * reports the outcome as events. Each response with a status other than 1 is turned into a
 * MineException inside its mapper. Both fetch paths parse the "data" array into DiseaseTarget
 * objects and hand the mapped list to loadPlugin, whose onApply callback writes _statistics. The
 * two fetch paths share one lazily built LoadConfig, and load events are passed on through
 * setEvent.
 */
package com.elrivia.ui.homedoctor.newpatientfile.publichealth

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import com.elrivia.base.better.MineException
import com.elrivia.base.better.kotlin.ArgsViewModel
import com.elrivia.base.better.kotlin.RequestPairs
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.event.singleEvent
import com.elrivia.base.better.kotlin.helper.LoadConfig
import com.elrivia.base.better.kotlin.helper.LoadMode
import com.elrivia.base.better.kotlin.helper.code
import com.elrivia.base.better.kotlin.helper.getAsInt
import com.elrivia.base.better.kotlin.helper.loadPlugin
import com.elrivia.base.better.kotlin.helper.message
import com.elrivia.base.better.kotlin.helper.notNull
import com.elrivia.base.better.kotlin.viewModelScope
import com.elrivia.bean.HealthManageContent
import com.elrivia.database.UserManager
import com.elrivia.ui.homedoctor.bean.DiseaseTarget
import com.elrivia.utils.JsonUtils
import com.google.gson.JsonObject

class PublicHealthModel(args: Bundle) : ArgsViewModel(args) {
  private val type = args.getInt("type")
  /**
   * Defaults to -1 when the argument is absent, so only targets whose getFilter() returns -1
   * survive the base filter.
   */
  private val filterType = args.getInt("filter_type", -1)

  companion object {
    const val EVENT_UPDATE_LIST = "update_statistic_list"
    const val EVENT_SEND_SUCCESS = 9
  }

  private val _statistics = MutableLiveData<List<Statistic>>()
  val statistics: LiveData<List<Statistic>> = _statistics

  /**
   * Built on first use from the viewModelScope context; each request derives its own setting with
   * config.with(mode).
   */
  private val config by lazy {
    LoadConfig(viewModelScope.coroutineContext)
  }

  /**
   * A missing "type" argument reads as 0, which makes fetchBaseStatistics leave the type parameter
   * out.
   */
  fun fetchByType(mode: LoadMode = LoadMode.START) {
    fetchBaseStatistics(mode, type)
  }

  fun fetchImportantStatistics(mode: LoadMode = LoadMode.START) {
    post {
      url("http://www.health-api.example/api/ysb.php?")
      formParameters {
        "action" - "statistics"
        "data" - RequestPairs().apply {
          "username" - UserManager.username
          "type" - 3
        }
      }
      mapJsonResponse<List<Statistic>, JsonObject> { json ->
        if (json.code("status") != 1) throw MineException(0, json.message())

        // 以title分类构造对象,过滤不可见部分,统计数量
        JsonUtils.fromJson<List<DiseaseTarget>>(json.get("data"), JsonUtils.getListType(DiseaseTarget::class.java))
            .groupBy { it.diseaseTitle.notNull("其他") }
            .map { (k, v) ->
              Statistic(v.filter { it.visible == "1" }.toMutableList(), v.sumBy { it.sum }, k)
            }.filter { it.total != 0 }
      }
      loadPlugin<List<Statistic>>(config.with(mode),
          onEvent = { setEvent(it) },
          onApply = {
            _statistics.value = it
          })
    }.request()
  }

  fun fetchBaseStatistics(mode: LoadMode = LoadMode.START, type: Int = 0) {
    post {
      url("http://www.health-api.example/api/ysb.php?")
      formParameters {
        "action" - "statistics"
        "data" - RequestPairs().apply {
          "username" - UserManager.username
          // The type parameter is sent only when it is not 0.
          if (type != 0) "type" - type
        }
      }
      mapJsonResponse<List<Statistic>, JsonObject> { json ->
        if (json.code("status") != 1) throw MineException(0, json.message())

        JsonUtils.fromJson<List<DiseaseTarget>>(json.get("data"), JsonUtils.getListType(DiseaseTarget::class.java))
            .filter { it.visible == "1" }
            .filter {
              // Filter 2 also accepts targets reporting -1. For example, with filterType 2,
              // targets returning 2 or -1 pass but 1 does not.
              if (filterType == 2) it.getFilter() == filterType || it.getFilter() == -1
              else it.getFilter() == filterType
            }
            .sortedBy { it.diseaseOrder1 }
            .let {
              // Everything goes into one Statistic whose total is the response's "total" field,
              // not the list size.
              listOf(Statistic(it.toMutableList(), json.getAsInt("total")))
            }
      }
      loadPlugin<List<Statistic>>(config.with(mode),
          onEvent = { setEvent(it) },
          onApply = {
            _statistics.value = it
          })
    }.request()
  }

  fun sendHealthManager(analyze: HealthManageContent, disease: DiseaseTarget) {
    post {
      url("http://www.health-api.example/api/ysb.php?")
      formParameters {
        "action" - "add_jkfx"
        "data" - RequestPairs().apply {
          "jkfx" - analyze.healthAnalysis
          "jkzd" - analyze.healthGuide
          "jkts" - analyze.healthTip
          "id" - disease.id
          "gl_name" - UserManager.realname.let { if (it.isEmpty()) UserManager.username else it }
        }
      }

      mapJsonResponse<DiseaseTarget, JsonObject> { json ->
        if (json.code("status") != 1) throw MineException(0, json.message())
        // The caller's target is not modified; a copy carrying the three sent texts is returned.
        disease.copy(_healthAnalysis = analyze.healthAnalysis,
            _healthGuide = analyze.healthGuide,
            _healthTip = analyze.healthTip)
      }
      // On success, the updated copy travels under "update" in an EVENT_SEND_SUCCESS event; any
      // error is reported only as a fixed failure message.
      loadPlugin<DiseaseTarget>("正在发送...",
          onEvent = {
            setEvent(it)
          },
          onError = {
            setEvent(singleEvent("发送失败"))
          },
          onApply = {
            setEvent(Event(EVENT_SEND_SUCCESS, message = "发送成功").apply { putParcelable("update", it) })
          })
    }.request()
  }
}
