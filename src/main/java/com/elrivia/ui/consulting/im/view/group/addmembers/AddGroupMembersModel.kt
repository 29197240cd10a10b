/*
 * Backs a screen that searches for members to add to a chat group and then adds the chosen ones.
 * The Bundle supplies type and group_id, and keywords start as null. start() runs the first
 * search, and onKeywordsChanged runs it again as a refresh only when the text has changed. Each
 * search parses the dataList array into members, while addToGroup sends one join request and
 * reports the outcome through events.
 */
package com.elrivia.ui.consulting.im.view.group.addmembers

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import com.elrivia.base.better.kotlin.ArgsViewModel
import com.elrivia.base.better.kotlin.viewModelScope
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.event.eventOf
import com.elrivia.base.better.kotlin.event.singleEvent
import com.elrivia.base.better.kotlin.helper.LoadConfig
import com.elrivia.base.better.kotlin.helper.LoadMode
import com.elrivia.base.better.kotlin.helper.PagedList
import com.elrivia.base.better.kotlin.helper.loadPlugin
import com.elrivia.base.better.kotlin.helper.plus
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.base.better.kotlin.helper.responsePlugin
import com.elrivia.base.better.kotlin.helper.simpleResponsePlugin
import com.elrivia.base.better.kotlin.helper.toJson
import com.elrivia.ui.consulting.im.view.group.DoctorGroupMember
import com.elrivia.ui.consulting.im.view.group.GroupMember
import com.elrivia.utils.JsonUtils

class AddGroupMembersModel(args: Bundle) : ArgsViewModel(args) {
    companion object {
        /**
         * Code of the success event, which lets observers tell a finished add apart from plain
         * messages.
         */
        const val CODE_ADD_GROUP_SUCCESS = 100
    }

    private val type = args.getInt("type")
    private val groupId = args.getString("group_id")
    private var keywords: String? = null
    /**
     * Created on first use and bound to the view model's coroutine context, and each load adds its
     * own mode on top.
     */
    private val loadConfig by lazy { LoadConfig().plus(viewModelScope.coroutineContext) }
    private val _members = MutableLiveData<PagedList<GroupMember>>()
    val members: LiveData<PagedList<GroupMember>> = _members

    fun onKeywordsChanged(keywords: String?) {
        // Equal text, null included, skips the reload, so repeated callbacks with the same
        // keywords send no request.
        if (this.keywords != keywords) {
            this.keywords = keywords
            loadMembers(LoadMode.REFRESH)
        }
    }

    fun start() {
        loadMembers(LoadMode.START)
    }

    fun loadMembers(mode: LoadMode) = post {
        val config = loadConfig.plus(mode)
        // type 0 searches by real name, any other type by username on the second host
        val url = if (type == 0) "http://members.example/api/ysb.php?" else "http://records.example/api/jkb.php?"
        requestPlugin(config,
                url,
                "action" to "search_member",
                "group_id" to groupId,
                "type" to if (type == 0) "realname" else "username",
                "keywords" to (keywords ?: ""))
        responsePlugin(dataKey = "dataList") {
            // Type 0 parses each element as GroupMember, while any other type parses it with
            // DoctorGroupMember but still exposes a GroupMember list.
            if (type == 0) JsonUtils.fromJson<List<GroupMember>>(it.asJsonArray, JsonUtils.getListType(GroupMember::class.java))
            else JsonUtils.fromJson<List<GroupMember>>(it.asJsonArray, JsonUtils.getListType(DoctorGroupMember::class.java))
        }
        loadPlugin(config, _members) { setEvent(it) }
    }.request()

    fun addToGroup(usernames: List<String>) {
        // An empty selection sends no request and only posts a one-time prompt.
        if (usernames.isEmpty()) {
            setEvent(singleEvent("请先选择要添加的会员"))
            return
        }
        post {
            requestPlugin("http://members.example/api/ysb.php?",
                    "action" to "join_group",
                    "data" to mutableMapOf<String, Any?>("hx_account" to usernames.joinToString(","),
                            "group_id" to groupId).apply { if (type == 1) put("t", 1) }.toJson())
            simpleResponsePlugin()
            loadPlugin("正在添加",
                    onEvent = { setEvent(it) },
                    onError = { setEvent(singleEvent("添加失败，请重试")) }) {
                // Emits a message together with a success event that carries the same comma-joined
                // usernames.
                setEvent(eventOf(singleEvent("添加成功"), Event(CODE_ADD_GROUP_SUCCESS, null as String?).apply {
                    putString("usernames", usernames.joinToString(","))
                }))
            }
        }.request()
    }
}
