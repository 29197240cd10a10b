/*
 * Loads the pending join applications for one group and lets the user approve or reject each
 * applicant. loadData fetches the application list, splits applicants by their "t" field into
 * doctors and ordinary users, looks up each group's profiles with getMembers against two different
 * endpoints, and hands the combined list to members. getAdapter links pull-to-refresh and
 * load-more to loadData, and links each row's buttons to a confirmation dialog that calls
 * agreeJoinGroup. start must be called once for the first load to run.
 */
package com.elrivia.ui.consulting.im.view.group.applylist

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import android.widget.Button
import com.elrivia.base.better.MineException
import com.elrivia.base.better.kotlin.ArgsViewModel
import com.elrivia.base.better.kotlin.viewModelScope
import com.elrivia.base.better.kotlin.dialogs.alert
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.event.eventOf
import com.elrivia.base.better.kotlin.event.singleEvent
import com.elrivia.base.better.kotlin.helper.LoadConfig
import com.elrivia.base.better.kotlin.helper.LoadMode
import com.elrivia.base.better.kotlin.helper.getAsInt
import com.elrivia.base.better.kotlin.helper.getAsString
import com.elrivia.base.better.kotlin.helper.largeExtraOf
import com.elrivia.base.better.kotlin.helper.loadPlugin
import com.elrivia.base.better.kotlin.helper.code
import com.elrivia.base.better.kotlin.helper.message
import com.elrivia.base.better.kotlin.helper.plus
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.base.better.kotlin.helper.responsePlugin
import com.elrivia.ui.R
import com.elrivia.ui.consulting.im.view.group.DoctorGroupMember
import com.elrivia.ui.consulting.im.view.group.GroupMember
import com.elrivia.utils.JsonUtils
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

class GroupApplyListModel(args: Bundle) : ArgsViewModel(args) {

    companion object {
        /**
         * Event code for the view to drop the handled applicant's row; the hex literal equals 100.
         */
        const val CODE_REMOVE_ITEM = 0X64
    }

    /**
     * Null if the bundle has no "group_id"; the value is sent unchanged in the list and join
     * requests.
     */
    private val groupId = args.getString("group_id")

    /**
     * Lazy, so viewModelScope is read only on first use, not while the ViewModel is being built;
     * the lookups in getMembers use their own settings and not this one.
     */
    private val loadConfig by lazy { LoadConfig() + viewModelScope.coroutineContext }

    private val _members = MutableLiveData<List<GroupMember>>()

    val members: LiveData<List<GroupMember>> = _members

    fun getAdapter(listLayout: RefreshRecyclerLayout): GroupApplyListAdapter {
        listLayout.setOnSwipeListener(object : RefreshRecyclerLayout.OnSwipeListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData(LoadMode.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData(LoadMode.LOADMORE)
            }
        })
        return GroupApplyListAdapter(listLayout.context).apply {
            listLayout.setAdapter(this)
            onItemChildClick { adapter, holder, view ->
                val member = adapter[holder.layoutPosition]
                context.alert {
                    title = "提示"
                    // The clicked button's text is the action name (agree / refuse)
                    message = "确定${(view as Button).text}${member.realname}入群吗？"
                    negativeButton(android.R.string.no, null)
                    positiveButton(android.R.string.ok) {
                        // Agree sends join=1 and refuse sends join=2; any other view id closes the
                        // dialog without a request.
                        when ((view as Button).id) {
                            R.id.agree -> {
                                agreeJoinGroup(member, 1)
                            }
                            R.id.refuse -> {
                                agreeJoinGroup(member, 2)
                            }
                        }
                    }
                }
            }
        }
    }

    fun start() {
        loadData(LoadMode.START)
    }

    private fun loadData(mode: LoadMode) = post {

        requestPlugin(loadConfig + mode, "http://www.doctor-api.example/api/ysb.php?",
                "action" to "apply_list",
                "group_id" to groupId)

        responsePlugin(dataKey = "dataList") {
            val groupUserDataList = it.asJsonArray
            // "t" == 2: doctor applicants, "t" == 1: ordinary users
            val doctorGroupUsers: List<String> = groupUserDataList.filter { group ->
                group.asJsonObject.getAsInt("t") == 2
            }.map {
                // An applicant with no hx_account still counts, as an empty name that is quoted
                // and sent in the lookup.
                it.asJsonObject.getAsString("hx_account") ?: ""
            }

            val groupUsers: List<String> = groupUserDataList.filter { group ->
                group.asJsonObject.getAsInt("t") == 1
            }.map {
                it.asJsonObject.getAsString("hx_account") ?: ""
            }
            // The two lookups run one after the other, doctors first; with 2 doctor and 3 user
            // applicants the list holds 2 DoctorGroupMember entries and then 3 GroupMember
            // entries.
            getMembers(doctorGroupUsers, 2) + getMembers(groupUsers, 1)
        }

        // Passes the built list into _members and forwards loading events to the view.
        loadPlugin(loadConfig, _members) {
            setEvent(it)
        }
    }.request()

    private fun getMembers(usernames: List<String>, type: Int) = post {

        // Type 2 picks the doctor endpoint and DoctorGroupMember parsing; any other type uses the
        // health endpoint and plain GroupMember parsing.
        requestPlugin(if (type == 2) "http://www.doctor-api.example/api/ysb.php?" else "http://www.health-api.example/api/jkb.php?",
                "action" to "member_info",
                "uname" to usernames.joinToString(",") {
                    "'$it'"
                })

        // If either lookup fails, safeExecute returns an empty list for it, so the other group's
        // members are still shown.
        responsePlugin(dataKey = "dataList") {
            if (type != 2)
                JsonUtils.fromJson<List<GroupMember>>(it.asJsonArray, JsonUtils.getListType(GroupMember::class.java))
            else JsonUtils.fromJson<List<DoctorGroupMember>>(it.asJsonArray, JsonUtils.getListType(DoctorGroupMember::class.java))
        }

    }.safeExecute { emptyList<GroupMember>() }

    private fun agreeJoinGroup(member: GroupMember, join: Int) = post {
        requestPlugin(
                "http://www.doctor-api.example/api/ysb.php?",
                "user_join_group",
                "hx_account" to member.easeMobAccount,
                "group_id" to groupId,
                "join" to join,
                "t" to if (member is DoctorGroupMember) 1 else 2
        )

        mapJsonResponse {
            // Status 1 and 131 are both treated as success
            when (it.code("status")) {
                1, 131 -> Unit
                else -> throw MineException(0, it.message())
            }
            // Reached only for an accepted status; any other status throws, which takes the
            // failure path.
            true
        }
        loadPlugin("正在加载...", {
            setEvent(it)
        }, {
            setEvent(singleEvent("操作失败"))
        }) {
            // The removal event carries the member as the large extra "item", so the view can find
            // the row that was handled.
            setEvent(eventOf(
                    singleEvent("操作成功"),
                    Event(CODE_REMOVE_ITEM, null).apply {
                        putLargeExtra("item", largeExtraOf(member))
                    }
            ))
        }
    }.request()

}
