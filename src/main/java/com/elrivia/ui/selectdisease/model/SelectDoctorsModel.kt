package com.elrivia.ui.selectdisease.model

import android.app.Application
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.content.Intent
import android.os.Bundle
import com.elrivia.base.better.Pager
import com.elrivia.base.better.kotlin.AndroidArgsViewModel
import com.elrivia.base.better.kotlin.RequestPairs
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.event.SingleEvent
import com.elrivia.base.better.kotlin.event.singleEvent
import com.elrivia.base.better.kotlin.helper.LoadConfig
import com.elrivia.base.better.kotlin.helper.LoadMode
import com.elrivia.base.better.kotlin.helper.PagedList
import com.elrivia.base.better.kotlin.helper.getLargeExtra
import com.elrivia.base.better.kotlin.helper.largeExtraOf
import com.elrivia.base.better.kotlin.helper.loadPlugin
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.pagedList
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.base.better.kotlin.helper.responsePlugin
import com.elrivia.base.better.kotlin.helper.toBundle
import com.elrivia.database.UserManager
import com.elrivia.ui.selectdisease.activity.DiagnosisCaseSendActivity
import com.elrivia.ui.selectdisease.bean.Doctor
import com.elrivia.utils.AppGlobal
import com.elrivia.utils.JsonUtils

/**
 * Loads paged doctor recommendations for a disease and forwards the chosen doctors to case
 * sending.
 */
class SelectDoctorsModel(application: Application, args: Bundle) : AndroidArgsViewModel(
    application,
    args
) {

    // Falls back to the user's own location when neither province nor city was passed in
    private val params = (args.getLargeExtra("params") { mutableMapOf<String, String>() }).toMutableMap().also {
        if (it["province"].isNullOrBlank() && it["city"].isNullOrBlank()) {
            it["province"] = UserManager.province
            it["city"] = UserManager.city
        }
    }

    private var keywords: String? = null

    private var position: String? = null

    private var fee: String? = null

    val title: CharSequence = "${params["disease"] ?: ""}推荐专家"

    private val _doctors = MutableLiveData<PagedList<Doctor>>()
    val doctors: LiveData<PagedList<Doctor>> = _doctors
    private val cached = mutableSetOf<Doctor>()
    private val pager = Pager()

    /**
     * A null province or city is stored as an empty string, not restored from UserManager.
     */
    fun onCityChanged(province: String?, city: String?) {
        params["province"] = province ?: ""
        params["city"] = city ?: ""
        load(LoadMode.REFRESH)
    }

    fun onKeywordsChanged(keywords: String?) {
        this.keywords = keywords
        load(LoadMode.REFRESH)
    }

    fun onPositionChanged(position: String?) {
        this.position = AppGlobal.getPositionCode(position)
        load(LoadMode.REFRESH)
    }


    fun onFeeChanged(fee: String?) {
        // Maps the fee range label to the server's price code
        this.fee = when (fee) {
            "10～30" -> "1"
            "31～50" -> "2"
            "51～100" -> "3"
            "100以上" -> "4"
            else -> null
        }
        load(LoadMode.REFRESH)
    }

    fun setSelectedItems(selectedItems: List<Doctor>) {
        // The cache only grows. Re-adding an equal doctor leaves one entry, and nothing removes
        // deselected ones.
        cached.addAll(selectedItems)
    }

    fun updateEditMode(isEditMode: Boolean) {
        setEvent(Event(EVENT_EDIT_MODE_CHANGED, null).apply {
            putBoolean("isEditMode", isEditMode)
        })
    }

    fun load(loadMode: LoadMode = LoadMode.START) {
        post {
            requestPlugin(
                "http://www.doctor-api.example/api/jkb.php?",
                "action" to "select_doctor",
                "data" to RequestPairs().apply {
                    put("city", params["city"] ?: "")
                    put("department", params["department"] ?: "")
                    put("disease", params["disease"] ?: "")
                    put("price", fee ?: "")
                    put("position", position ?: "")
                    put("realname", keywords)
                },
                "page" to (loadMode == LoadMode.LOADMORE).opt(pager.get()) {
                    pager.reset()
                    pager.get()
                },
                "pagesize" to 10
            )
            responsePlugin(dataKey = "data", resultMapper = {
                JsonUtils.fromJson<List<Doctor>>(it.asJsonArray, JsonUtils.getListType(Doctor::class.java)).onEach { doctor ->
                    doctor.keyword = params["disease"]
                    // Doctors already selected keep their check state across reloads through
                    // Doctor equality with the cached set. Any other doctor arrives unchecked.
                    doctor.isChecked = cached.find { it == doctor }?.isChecked ?: false
                }
            })
            loadPlugin<List<Doctor>>(LoadConfig().with(loadMode), {
                setEvent(it)
            }) {
                _doctors.value = pagedList(pager, it)
            }
        }.request()

    }


    fun send(doctors: List<Doctor>) {
        val pairs = arrayOf(
            "price" to doctors.firstOrNull()?.price,
            "params" to largeExtraOf(params.apply {
                put("ysb_username", doctors.joinToString(",") {
                    it.username ?: ""
                })
            })
        )
        // The id -1 carries no meaning here; the event exists to deliver the intent.
        val event: Event = SingleEvent(-1, null)
        event.intent = Intent(getApplication<Application>(), DiagnosisCaseSendActivity::class.java).apply {
            putExtras(pairs.toBundle())
        }
        setEvent(event)
    }

    fun chatWith(targetUser: String) {
        UserManager.loginEaseMob(object : UserManager.EaseMobLoginCallback {
            // A null result counts as a failed login and shows a one-off message instead of
            // opening the chat.
            override fun onResult(result: String?) {
                setEvent(
                    if (result != null) {
                        Event(EVENT_CHAT, null).apply {
                            putString("user", targetUser)
                        }
                    } else {
                        singleEvent("环信登录失败，请稍后重试")
                    }
                )
            }
        })
    }

    companion object {
        const val EVENT_EDIT_MODE_CHANGED = 11

        const val EVENT_CHAT = 12
    }

}
