/*
 * Loads the detail of one drug, chosen by the "drugId" argument, into LiveData as a triple of the
 * parsed drug and the integers read from the response fields "jgq" and "gq". load() starts the
 * request in START mode. After observe() is called, an event on the update-detail bus runs it
 * again in REFRESH mode.
 */
package com.elrivia.ui.drugapp.model

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import com.elrivia.base.better.kotlin.ArgsViewModel
import com.elrivia.base.better.kotlin.NiceOkFaker
import com.elrivia.base.better.kotlin.viewModelScope
import com.elrivia.base.better.kotlin.event.bus.SimpleObserver
import com.elrivia.base.better.kotlin.event.bus.simpleLiveBus
import com.elrivia.base.better.kotlin.helper.LoadConfig
import com.elrivia.base.better.kotlin.helper.LoadMode
import com.elrivia.base.better.kotlin.helper.getAsInt
import com.elrivia.base.better.kotlin.helper.loadPlugin
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.ui.drugapp.adapter.DrugDetailAdapter
import com.elrivia.ui.drugapp.data.bean.Drug
import com.elrivia.utils.JsonUtils

class DrugDetailModel(args: Bundle) : ArgsViewModel(args) {
    /**
     * Bundle.getLong gives 0 when the key is missing, and that 0 is then sent as the id.
     */
    private val drugId = args.getLong("drugId")
    
    companion object {
        const val EVENT_UPDATE_DETAIL = "update_drug_detail"
    }

    private val drug = MutableLiveData<Triple<Drug?, Int?, Int?>>()
    /**
     * Created on first request and bound to viewModelScope's coroutine context.
     */
    private val loadConfig by lazy { LoadConfig().on(viewModelScope.coroutineContext) }

    fun getAdapter(recyclerView: RecyclerView): DrugDetailAdapter {
        val adapter = DrugDetailAdapter(recyclerView.context)
        recyclerView.adapter = adapter
        return adapter
    }

    fun observe(owner: LifecycleOwner, observer: (Triple<Drug?, Int?, Int?>) -> Unit) {
        // Null values are dropped, so the observer only receives non-null triples.
        drug.observe(owner, Observer { it?.let(observer) })
        EVENT_UPDATE_DETAIL.simpleLiveBus().observe(owner, object : SimpleObserver {
            override fun onChanged() {
                request(LoadMode.REFRESH)
            }
        })
    }

    fun load() {
        request(LoadMode.START)
    }

    private fun request(mode: LoadMode): NiceOkFaker {
        return post {
            requestPlugin(
                "http://drugs.example/api/jkb.php?",
                "drugs",
                "id" to drugId
            )
            mapJsonResponse<Triple<Drug?, Int?, Int?>> {
                val jsonData = it["data"].toString()
                // "jxs" can arrive as false instead of an object; turn it into an empty object so it parses
                val correctedJson = jsonData.replace("\"jxs\":false", "\"jxs\":{}")
                // Malformed JSON gives a null drug instead of an exception, while jgq and gq are
                // still delivered.
                var dr = runCatching { JsonUtils.fromJson(correctedJson, Drug::class.java) }.getOrNull()
                // Stock records with countS 0 are dropped, for example counts 3, 0, 5 become 3, 5.
                // A null list stays null.
                dr = dr?.copy(stockRecords = dr.stockRecords?.filter { it.countS != 0 })
                val jgq = it.getAsInt("jgq")
                val gq = it.getAsInt("gq")
                Triple(dr, jgq, gq)
            }
            loadPlugin(loadConfig.with(mode), drug) { setEvent(it) }
        }.request()
    }
}
