/*
 * Builds request parameter maps. Each one starts from the map MapUtils.getMap returns for the
 * context, then adds an action with optional JSON-encoded data, or arbitrary key pairs.
 */
package com.elrivia.net

import android.content.Context
import com.google.gson.Gson

object ActionParams {

    const val ADD_REQUEST = "add_request"

    fun getMap(con: Context, action: String = "", data: Map<String,String>? = null): Map<String, String> {
        val map = MapUtils.getMap(con)

        map["action"] = action
        // A null or empty data map adds no data key, so only action is set.
        if (data?.isNotEmpty() == true) {
            map["data"] = Gson().toJson(data)
        }
        return map
    }

    fun getMap(con: Context, vararg pairs: Pair<String, String>): Map<String, String> {
        val map = MapUtils.getMap(con)

        pairs.forEach {
            map[it.first] = it.second
        }

        return map
    }
}
