/*
 * Loads the home screen's icon-and-text entries from an ad list request, keeps the last non-empty
 * raw response in ACache, and shares the parsed list through one process-wide LiveData. observe
 * registers a lifecycle-bound callback, posts the cached list at once, then starts a network
 * refresh whose result is posted over it. getById reads the same LiveData synchronously, filling
 * it from the cache first when nothing has been loaded yet.
 */
package com.elrivia.data.repository

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.support.v4.app.Fragment
import com.elrivia.base.better.kotlin.NiceOkFaker
import com.elrivia.bean.GuanggaoBean
import com.elrivia.bean.kentity.HomeIconText
import com.elrivia.comm.App
import com.elrivia.utils.ACache
import com.elrivia.utils.JsonUtils

object HomeIconTextRepository {

    const val ID_1=28
    const val ID_2=29
    const val ID_3=30
    const val ID_4=31
    const val ID_5=32
    const val ID_6=33

    private const val CACHE_KEY = "home_icon_text_json"

    private val data = MutableLiveData<List<HomeIconText>>()


    private fun initData() {
        NiceOkFaker
                .post {
                    formParameters {
                        "action" - "ad_list"
                        "classid" - 20
                    }
                    // Caching only a non-empty parse keeps the last good response when the server
                    // returns nothing usable. The block's value is the parsed list, which
                    // onSuccess then posts.
                    mapStringResponse { respBody ->
                        parseResponse(respBody).apply {
                            if (isNotEmpty())
                                ACache.get(App.getContext()).put(CACHE_KEY, respBody)
                        }
                    }
                    onSuccess<List<HomeIconText>> {
                        data.postValue(it)
                    }
                }
                .request()
    }

    /**
     * Bad JSON never throws here: null input or a failed parse gives an empty list. A pic such as
     * /img/a.png gets the host prepended while an absolute http or https URL is kept. A literal
     * backslash-n in a title becomes a line break, and the result is sorted by HomeIconText's own
     * ordering.
     */
    internal fun parseResponse(json: String?): List<HomeIconText> {
        val list = arrayListOf<HomeIconText>()
        val bean = json?.let { runCatching { JsonUtils.fromJson<GuanggaoBean>(it, GuanggaoBean::class.java) }.getOrNull() }
        if (bean?.dataList != null) {
            for (i in bean.dataList) {
                list += HomeIconText(
                        i.id.toInt(),
                        // relative picture paths are served from the API host
                        if (i.pic.startsWith("http://") || i.pic.startsWith("https://")) i.pic else "http://www.api-host.example" + i.pic,
                        i.title.replace("\\n", "\n"),
                        i.link_url
                )
            }
        }
        list.sort()
        return list
    }

    /**
     * Every call issues a new request and adds another observer, and null values are skipped, so
     * the callback only sees parsed lists.
     */
    fun observe(fragment: Fragment, result: (List<HomeIconText>) -> Unit) {
        data.observe(fragment, Observer {
            if (it != null) {
                result(it)
            }
        })

        val cachedJson = ACache.get(App.getContext()).getAsString(CACHE_KEY)
        if (cachedJson != null)
            data.postValue(parseResponse(cachedJson))
        initData()
    }

    interface OnResultListener {
        fun onResult(result: List<HomeIconText>)
    }

    fun observe(fragment: Fragment, listener: OnResultListener) {
        observe(fragment) {
            listener.onResult(it)
        }
    }

    fun getById(id: Int): HomeIconText? {
        if (data.value == null) {
            val cachedJson = ACache.get(App.getContext()).getAsString(CACHE_KEY)
            if (cachedJson != null)
                // Assigning value directly instead of calling postValue makes the list visible to
                // the loop below at once; LiveData allows this only on the main thread.
                data.value = parseResponse(cachedJson)
        }
        data.value?.forEach {
            if (it.id == id) return it
        }
        return null
    }

}
