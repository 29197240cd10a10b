/*
 * Sends the exam features' requests (exam types, exam centers, papers, publishing, deleting exams,
 * joining and leaving centers) as POST calls to one endpoint, each told apart by its action name.
 * Every public method starts from getMap, fills the "data" entry with a JSON string built from the
 * current user from ExAUtils and its own arguments, then hands the map to builder and exe with the
 * expected response type. Failures reach callbackError and results reach callback. No mutable
 * state is shared between calls.
 */
package com.elrivia.ui.skillsandexperience.net

import android.content.Context
import android.util.Log
import com.elrivia.bean.BaseBean
import com.elrivia.net.Http3
import com.elrivia.net.MapUtils
import com.elrivia.ui.skillsandexperience.bean.ChooseExam
import com.elrivia.ui.skillsandexperience.bean.ExamCenter
import com.elrivia.ui.skillsandexperience.bean.ExamType
import com.elrivia.ui.skillsandexperience.utils.ExAUtils
import com.elrivia.utils.formatAddressStr
import com.google.gson.Gson
import java.io.IOException
import java.util.Calendar

object ExamHttpUtils {
    /**
     * Besides naming the server, this is prefixed to the user's head path in joinExamCenter.
     */
    const val URL = "http://www.exam-service.example"

    /**
     * Every request is posted here. The action itself travels in the posted params, not in the
     * query string.
     */
    private const val EX_URL = "http://www.exam-service.example/api/jkb.php?"

    fun getExam(
        con: Context,
        callbackError: (IOException?) -> Unit = {},
        callback: (ExamType) -> Unit
    ) =
        getMap(con, "get_exam_type")
            .also { map ->
                val user = ExAUtils().user
                // The id and type values are fixed, and only username changes per user. With no
                // logged-in user an empty username is sent.
                val data = mutableMapOf<String, String>(
                    "id" to "10494",
                    "username" to (user?.username ?: ""),
                    "type" to "2")
                map["data"] = Gson().toJson(data)
            }
            .builder()
            .exe<ExamType>({ _, e -> callbackError(e) }) { callback(it) }

    /**
     * The empty id makes saveExamCenter leave the "id" key out of the payload.
     */
    fun createExamCenter(
        con: Context,
        name: String,
        callbackError: (IOException?) -> Unit = {},
        callback: (BaseBean) -> Unit
    ) = this.saveExamCenter(con, name, "", callbackError, callback)

    /**
     * Unlike createExamCenter, the given id is added to the add_center payload.
     */
    fun modifyExamCenter(
        con: Context,
        name: String,
        id: String,
        callbackError: (IOException?) -> Unit = {},
        callback: (BaseBean) -> Unit
    ) = this.saveExamCenter(con, name, id, callbackError, callback)


    /**
     * Both create and modify post the add_center action. The center number comes from getCID, so
     * it is derived from the user's id or, without one, from the clock.
     */
    private fun saveExamCenter(
        con: Context,
        name: String,
        id: String = "",
        callbackError: (IOException?) -> Unit = {},
        callback: (BaseBean) -> Unit
    ) {
        val user = ExAUtils().user
        getMap(con, "add_center")
            .also { map ->
                val obj = mutableMapOf(
                    "name" to name,
                    "username" to (user?.username ?: ""),
                    "center_number" to getCID(user?.id)
                )
                // isNotBlank also drops an id made only of spaces, so such a call behaves like
                // createExamCenter.
                if (id.isNotBlank()) obj["id"] = id
                map["data"] = Gson().toJson(obj)
            }
            .builder()
            .exe<BaseBean>({ _, e -> callbackError(e) }) { callback(it) }

    }

    /**
     * The response is requested as a raw String so it can be patched before parsing into
     * ExamCenter.
     */
    fun onExamCenter(
        con: Context,
        callbackError: (IOException?) -> Unit = {},
        callback: (ExamCenter) -> Unit
    ) =
        getMap(con, "get_center")
            .also { map ->
                val user = ExAUtils().user
                val obj = mutableMapOf("username" to (user?.username ?: ""))
                map["data"] = Gson().toJson(obj)
            }
            .builder()
            .exe<String>({ _, e -> callbackError(e) }) { response ->
                var rBean: ExamCenter? = null
                // The replacement is case-sensitive and matches only when there is no whitespace
                // around the colon. Any parse exception is printed and leaves rBean null, which is
                // then reported as an IOException through callbackError instead of throwing.
                try {
                    // a false "data" field is turned into an empty object before parsing
                    rBean = Gson().fromJson(
                        response.replace(
                            "\"data\":false",
                            "\"data\":{}",
                            false
                        ),
                        ExamCenter::class.java
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // This logs true when parsing failed.
                Log.v("3Http3", "rBean = ${rBean == null}")
                if (rBean != null)
                    callback(rBean)
                else
                    callbackError(IOException("获取数据失败"))
            }

    fun getPapers(
        con: Context,
        center_number: String,
        callbackError: (IOException?) -> Unit = {},
        callback: (ChooseExam) -> Unit
    ) =
        getMap(con, "get_xc_list")
            .also { map ->
                val user = ExAUtils().user
                // The province comes from the user's sheng field, and an empty one is sent when no
                // user exists.
                val obj = mutableMapOf("province" to (user?.sheng ?: ""), "center_number" to center_number)
                map["data"] = Gson().toJson(obj)
            }
            .builder()
            .exe<ChooseExam>({ _, e -> callbackError(e) }) { callback(it) }

    /**
     * Gson serializes these properties as the fb_exam payload, so the property names are the JSON
     * keys. Renaming a property changes what the server receives.
     */
    class ReqBody(
        var username: String = "",
        var title: String = "",
        var eid: String = "",
        var cid: String = "",
        var center_number: String = "",
        var jj: String = "",
        var stoptime: String = ""
    )
    /**
     * This is the same payload as ReqBody plus an id.
     */
    class ReqBody2(
        var id: String = "",
        var username: String = "",
        var title: String = "",
        var eid: String = "",
        var cid: String = "",
        var center_number: String = "",
        var jj: String = "",
        var stoptime: String = ""
    ) {
        /**
         * Every field except id is copied, so id stays empty until the caller sets it.
         */
        constructor(body: ReqBody) : this() {
            username = body.username
            title = body.title
            eid = body.eid
            cid = body.cid
            center_number = body.center_number
            jj = body.jj
            stoptime = body.stoptime
        }
    }

    fun release(
        con: Context,
        rb: ReqBody,
        callbackError: (IOException?) -> Unit = {},
        callback: (BaseBean) -> Unit
    ) {
        // The caller's ReqBody is changed in place: any username it held is replaced by the
        // current user's, or by an empty string when there is no user.
        val user = ExAUtils().user
        rb.username = user?.username ?: ""
        release(con, Gson().toJson(rb), callbackError, callback)
    }
    fun release(
        con: Context,
        rb: ReqBody2,
        callbackError: (IOException?) -> Unit = {},
        callback: (BaseBean) -> Unit
    ) {
        // As in the ReqBody overload, the passed object's username is overwritten before
        // serialization.
        val user = ExAUtils().user
        rb.username = user?.username ?: ""
        release(con, Gson().toJson(rb), callbackError, callback)
    }

    /**
     * rbStr is posted as the data entry exactly as given. Callers using this overload directly
     * must supply the username themselves.
     */
    fun release(
        con: Context,
        rbStr: String,
        callbackError: (IOException?) -> Unit = {},
        callback: (BaseBean) -> Unit
    ) =
        getMap(con, "fb_exam")
            .also { map ->
                map["data"] = rbStr
            }
            .builder()
            .exe<BaseBean>({ _, e -> callbackError(e) }) { callback(it) }

    fun deleteExam(
        con: Context,
        id: String,
        eid: String,
        center_number: String,
        callbackError: (IOException?) -> Unit = {},
        callback: (BaseBean) -> Unit
    ) =
        getMap(con, "del_exam")
            .also { map ->
                val user = ExAUtils().user
                // The caller supplies the exam's id, eid and center number, and the username comes
                // from the current user.
                val data = mutableMapOf<String, String>(
                    "username" to (user?.username ?: ""),
                    "id" to id,
                    "eid" to eid,
                    "center_number" to center_number)
                map["data"] = Gson().toJson(data)
            }
            .builder()
            .exe<BaseBean>({ _, e -> callbackError(e) }) { callback(it) }
    fun joinExamCenter(
        con: Context,
        center_number: String,
        callbackError: (IOException?) -> Unit = {},
        callback: (BaseBean) -> Unit
    ) =
        getMap(con, "join_center")
            .also { map ->
                val user = ExAUtils().user
                // When there is no user the block is skipped, so no "data" entry is added, but the
                // request is still posted.
                user?.run {
                    val data = mutableMapOf(
                        "username" to (this.username ?: ""),
                        "head" to "$URL${this.head ?: ""}",
                        "name" to (this.realname ?: ""),
                        "tel" to (this.mobile ?: ""),
                        "work_unit" to (this.dwname ?: ""),
                        "address" to "${formatAddressStr(this.sheng, this.shi, this.xian)}${this.address ?: ""}",
                        "center_number" to center_number)
                    map["data"] = Gson().toJson(data)
                }
            }
            .builder()
            .exe<BaseBean>({ _, e -> callbackError(e) }) { callback(it) }

    fun enterExamCenter(
        con: Context,
        callbackError: (IOException?) -> Unit = {},
        callback: (ExamCenter) -> Unit
    ) =
        getMap(con, "get_my_center")
            .also { map ->
                val user = ExAUtils().user
                // As in joinExamCenter, a missing user means the request is posted without a data
                // entry.
                user?.run {
                    val data = mutableMapOf("username" to (this.username ?: ""))
                    map["data"] = Gson().toJson(data)
                }
            }
            .builder()
            .exe<ExamCenter>({ _, e -> callbackError(e) }) { callback(it) }

    fun deleteMember(
        con: Context,
        center_number: String,
        callbackError: (IOException?) -> Unit = {},
        callback: (BaseBean) -> Unit
    ) =
        getMap(con, "del_center_member")
            .also { map ->
                val user = ExAUtils().user
                // Without a user no data is sent, so the server receives only the action, paging
                // and the base map.
                user?.run {
                    val data = mutableMapOf(
                        "username" to (this.username ?: ""),
                        "center_number" to center_number)
                    map["data"] = Gson().toJson(data)
                }
            }
            .builder()
            .exe<BaseBean>({ _, e -> callbackError(e) }) { callback(it) }

    /**
     * This only prepares the POST builder. The callers' exe call performs the request.
     */
    private fun Map<String, String>.builder() =
        Http3.Builder().post()
            .url(EX_URL)
            .params(this)

    /**
     * Every request gets page 1 and pagesize 20, including requests that are not lists.
     */
    private fun getMap(con: Context, action: String) =
        MapUtils.getMap(con)
            .also { it["action"] = action }
            .also {
                it["page"] = "1"
                it["pagesize"] = "20"
            }

    // Center number: the user id left-padded with zeros or cut to its last 6 characters,
    // or the last 6 digits of the current time when there is no id
    private fun getCID(id: String?): String {
        val cid: String
        if (id == null || id.isBlank()) {
            val tms = Calendar.getInstance().timeInMillis.toString()
            // For example, a timestamp ending in ...483921 gives "483921". Two calls can therefore
            // produce different numbers, and different users can get the same one.
            cid = tms.subSequence(tms.length - 6, tms.length).toString()
        } else {
            var res = id
            // This is positive when the id is shorter than six characters. For example, "42" gives
            // 4, which adds four zeros to make "000042".
            val add_0 = 6 - id.length
            if (add_0 > 0) {
                val padding = StringBuilder()
                for (i in 0 until add_0) {
                    padding.append("0")
                }
                res = padding.append(id).toString()
            } else if (add_0 != 0) {
                val tms = res.toString()
                // A negative add_0 drops that many leading characters. For example, "12345678"
                // gives add_0 -2, and subSequence(2, 8) yields "345678". An id of exactly six
                // characters is returned unchanged.
                res = tms.subSequence(-add_0, tms.length).toString()
            }
            cid = res
        }
        return cid
    }

}
