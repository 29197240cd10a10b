/*
 * Loads the member list of one chat group and performs two admin actions on it: deleting members
 * and transferring ownership. The group id and a mode value come from the argument Bundle, and the
 * mode picks the title. loadData asks the server for the group's accounts, then, inside that
 * response, runs a second lookup per account kind through getMembers, merges the results and moves
 * the owner to the front before publishing to members. The two actions report progress and outcome
 * only through setEvent.
 */
package com.elrivia.ui.consulting.im.view.group.lookmembers

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import com.elrivia.base.better.kotlin.ArgsViewModel
import com.elrivia.base.better.kotlin.NiceOkFaker
import com.elrivia.base.better.kotlin.viewModelScope
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.event.activityFinisher
import com.elrivia.base.better.kotlin.event.eventOf
import com.elrivia.base.better.kotlin.event.singleEvent
import com.elrivia.base.better.kotlin.helper.LoadConfig
import com.elrivia.base.better.kotlin.helper.LoadMode
import com.elrivia.base.better.kotlin.helper.getAsInt
import com.elrivia.base.better.kotlin.helper.getAsString
import com.elrivia.base.better.kotlin.helper.largeExtraOf
import com.elrivia.base.better.kotlin.helper.loadPlugin
import com.elrivia.base.better.kotlin.helper.plus
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.base.better.kotlin.helper.responsePlugin
import com.elrivia.base.better.kotlin.helper.setMainValue
import com.elrivia.base.better.kotlin.helper.simpleResponsePlugin
import com.elrivia.ui.consulting.im.view.group.DoctorGroupMember
import com.elrivia.ui.consulting.im.view.group.GroupMember
import com.elrivia.utils.JsonUtils
import com.hyphenate.chat.EMClient

class GroupMembersModel(args: Bundle) : ArgsViewModel(args) {
    companion object {
        /**
         * Event code sent after a successful deletion; its event carries the removed accounts
         * under "usernames".
         */
        const val CODE_REMOVE_ITEMS = 100
    }

    /**
     * Mode from the arguments, default 0. Values 1 and 2 give fixed titles in start, any other
     * value shows the group name, and only mode 0 gets the member count appended after loading.
     */
    val type = args.getInt("type", 0)
    private val groupId = args.getString("group_id")
    /**
     * Looked up once at construction from the chat SDK's group manager; it may be null, which is
     * why every use goes through ?.
     */
    private val group = EMClient.getInstance().groupManager().getGroup(groupId)


    private val _title = MutableLiveData<CharSequence>()
    val title = _title as LiveData<CharSequence>

    private val _members = MutableLiveData<List<GroupMember>>()
    val members = _members as LiveData<List<GroupMember>>

    /**
     * Lazy, so the view model's coroutine context is read on first use; loadData adds the mode to
     * it on each call.
     */
    private val loadConfig by lazy {
        LoadConfig() + viewModelScope.coroutineContext
    }

    fun start() {
        // The title is set before the first load, so it shows even if the request fails.
        _title.value = when (type) {
            1 -> "删除会员"
            2 -> "移交管理"
            else -> group?.groupName
        }
        loadData(LoadMode.START)
    }


    fun loadData(mode: LoadMode) {
        post {
            requestPlugin("https://www.groupapi.example/api/ysb.php?",
                    "action" to "group_detail",
                    "group_id" to groupId
            )

            responsePlugin(dataKey = "dataList") {
                val data = it.asJsonObject.getAsJsonArray("group_user")
                // Entries with t == 2 and t == 1 become two account lists, and a missing
                // hx_account becomes an empty string. Entries with any other t are left out of the
                // list but still counted in the title.
                val twovids = data
                        .filter { element -> element.asJsonObject.getAsInt("t") == 2 }
                        .map { element -> element.asJsonObject.getAsString("hx_account") ?: "" }
                val onevids = data
                        .filter { element -> element.asJsonObject.getAsInt("t") == 1 }
                        .map { element -> element.asJsonObject.getAsString("hx_account") ?: "" }
                if (type == 0) {
                    // Example: group name "A" with 5 entries in group_user gives "A(5)".
                    _title.setMainValue(group?.groupName + "(" + data.size() + ")")
                }
                // Accounts with t == 2 come before those with t == 1, each group in server order.
                val members: MutableList<GroupMember> = (getMembers(twovids, 2) + getMembers(onevids, 1)).toMutableList()
                // The group owner is marked and moved to the top of the list
                val owner = members.firstOrNull { group?.owner == if (it is DoctorGroupMember) it.username else it.easeMobAccount }
                if (owner != null) {
                    owner.isOwner = true
                    members.remove(owner)
                    members.add(0, owner)
                }
                members
            }

            loadPlugin(loadConfig + mode, _members) { setEvent(it) }

        }.request()
    }

    /**
     * The type parameter shadows the class field. A value of 2 selects the first endpoint and
     * GroupMember parsing, and any other value selects the second endpoint and DoctorGroupMember.
     * Names are single-quoted and comma-joined, so ["a","b"] becomes 'a','b'.
     */
    private fun getMembers(usernames: List<String>, type: Int): List<GroupMember> {
        return post {
            requestPlugin(if (type == 2) "https://www.groupapi.example/api/ysb.php?" else "https://www.memberapi.example/api/jkb.php?",
                    "action" to "member_info",
                    "uname" to usernames.joinToString(",") { "'${it}'" }

            )
            responsePlugin(dataKey = "dataList") {
                if (type == 2)
                    JsonUtils.fromJson<List<GroupMember>>(it.asJsonArray, JsonUtils.getListType(GroupMember::class.java))
                else
                    JsonUtils.fromJson<List<GroupMember>>(it.asJsonArray, JsonUtils.getListType(DoctorGroupMember::class.java))
            }
        }.safeExecute {
            // The block handed to safeExecute returns an empty list, so that path adds no members
            // of this kind.
            return@safeExecute listOf()
        }
    }


    /**
     * Accounts are joined here with plain commas and no quotes, unlike in getMembers. On success
     * two events go out together: a message and a CODE_REMOVE_ITEMS event listing the removed
     * accounts.
     */
    fun deleteGroupMembers(usernames: List<String>): NiceOkFaker = post {
        requestPlugin("https://www.groupapi.example/api/ysb.php?",
                "group_kicking",
                "hx_account" to usernames.joinToString(","),
                "group_id" to groupId,
                "type" to "delete"
        )
        simpleResponsePlugin()
        // The first lambda forwards whatever event it is given, and the second posts a fixed
        // failure message.
        loadPlugin("正在删除...", { setEvent(it) }, {
            setEvent(singleEvent("删除失败"))
        }) {
            setEvent(eventOf(singleEvent("删除成功"), Event(CODE_REMOVE_ITEMS, null).apply {
                putLargeExtra("usernames", largeExtraOf(usernames))
            }))
        }
    }.request()

    fun changeGroupOwner(username: String?): NiceOkFaker = post {
        requestPlugin("https://www.groupapi.example/api/ysb.php?",
                "transfer_group",
                "hx_account" to username,
                "group_id" to groupId
        )
        simpleResponsePlugin()
        loadPlugin("正在移交...", { setEvent(it) }, {
            setEvent(singleEvent("移交失败"))
        }) {
            // The success message is paired with the event from activityFinisher and sent in a
            // single setEvent call.
            eventOf(singleEvent("移交成功"), activityFinisher()).also {
                setEvent(it)
            }
        }
    }.request()


}
