/*
 * Loads a category list and its item list for a view model. init fills the category id and region
 * from the arguments, falling back to stored prefs. fetchCategories then either requests
 * categories whose pid matches categoryId and loads items for the first one, or goes straight to
 * fetchChildren. Outcomes are posted to the categories and children LiveData as Result values.
 * isCategoryEmpty picks the fetchCategories path and also shapes the fetchChildren request. On
 * every path, complete is invoked once, after the last request finishes or fails.
 */
package com.elrivia.ui.disease.healthinfomore

import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import com.elrivia.base.better.MineException
import com.elrivia.base.better.kotlin.NiceViewModel
import com.elrivia.base.better.kotlin.helper.notNull
import com.elrivia.base.better.kotlin.helper.toJson
import com.elrivia.base.better.kotlin.helper.toJsonObject
import com.elrivia.bean.kentity.JBTypeCategory
import com.elrivia.bean.kentity.JBTypeItem
import com.elrivia.utils.JsonUtils
import com.elrivia.utils.byme.Prefs

class JBTypeMoreModel : NiceViewModel() {
    var categoryId: String? = null
    var province: String? = null
    var city: String? = null
    var county: String? = null

    val categories = MutableLiveData<Result<List<JBTypeCategory>>>()
    val children = MutableLiveData<Result<List<JBTypeItem>>>()

    // Only categories "4" and "5" load a category list first; all others load their items directly.
    val isCategoryEmpty: Boolean
        get() = "4" != categoryId && "5" != categoryId

    /**
     * Call this before either fetch method, since both read these fields; each region field uses
     * its Bundle value when present, otherwise the "user_info" pref.
     */
    fun init(args: Bundle?) {
        categoryId = args?.getString("categoryId")
        province = args?.getString("province") ?: Prefs.getString("sheng", name = "user_info")
        city = args?.getString("city") ?: Prefs.getString("shi", name = "user_info")
        county = args?.getString("country") ?: Prefs.getString("xian", name = "user_info")
    }

    fun fetchCategories(complete: (() -> Unit)? = null) {
        if (isCategoryEmpty) {
            // With no categoryId nothing is requested, but complete still runs so the caller is
            // not left waiting.
            categoryId?.let { fetchChildren(it, complete) } ?: complete?.invoke()
            return
        }
        post {
            url { "http://www.medinfo.example/api/jkb.php?" }
            formParameters {
                minus("action", "recommend")
                minus("platform", 3)
                minus("type", 9)
                minus("data", mapOf("category_id" to categoryId).toJson())
            }
            mapStringResponse { data ->
                val list: List<JBTypeCategory> = JsonUtils.fromJson(
                    data.toJsonObject().get("categoryList"),
                    JsonUtils.getListType(JBTypeCategory::class.java)
                )
                // Keeps only entries that are children of the current category, e.g. with
                // categoryId "4", only entries whose pid is 4 remain.
                val filtered = list.filter { it.pid == categoryId?.toLong() }
                filtered
            }
            onSuccess<List<JBTypeCategory>> { list ->
                categories.value = Result.success(list)
                // Only the first category's items are loaded; complete is handed on so it fires
                // after that second request rather than here.
                list.firstOrNull()?.let {
                    fetchChildren(it.id.toString(), complete)
                } ?: kotlin.run { complete?.invoke() }
            }
            onError { t ->
                categories.value = Result.failure(MineException(0, t.message, t))
                complete?.invoke()
            }
        }.request()
    }

    fun fetchChildren(cid: String?, complete: (() -> Unit)? = null) {
        post {
            url { "http://www.medinfo.example/api/jkb.php?" }
            formParameters {
                minus("action", "recommend")
                minus("platform", 3)
                val data = hashMapOf("category_id" to notNull(cid, categoryId ?: ""))

                // Type 7 nests city and xian inside the data JSON; type 8 sends them as separate
                // form fields next to data.
                if (isCategoryEmpty) {
                    minus("type", 7)
                    data["city"] = city.notNull()
                    data["xian"] = county.notNull()
                } else {
                    minus("type", 8)
                    minus("city", city.notNull())
                    minus("xian", county.notNull())
                }
                minus("data", data.toJson())
            }

            // The item list may arrive under "data" or "dataList"; whether "data" is present
            // decides which key is parsed.
            mapStringResponse { data ->
                data.toJsonObject().let { json ->
                    when (json.has("data")) {
                        true -> {
                            val list: List<JBTypeItem> = JsonUtils.fromJson(json.get("data"), JsonUtils.getListType(JBTypeItem::class.java))
                            list
                        }
                        false -> {
                            val list: List<JBTypeItem> = JsonUtils.fromJson(json.get("dataList"), JsonUtils.getListType(JBTypeItem::class.java))
                            list
                        }
                    }
                }
            }
            onSuccess<List<JBTypeItem>> { list ->
                children.value = Result.success(list)
                // children is set before complete runs, on success and on failure alike.
                complete?.invoke()
            }
            onError { t ->
                children.value = Result.failure(MineException(0, t.message, t))
                complete?.invoke()
            }
        }.request()
    }
}
