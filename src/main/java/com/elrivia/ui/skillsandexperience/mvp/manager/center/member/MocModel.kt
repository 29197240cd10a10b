/*
 * Loads the members of one exam center from a form POST endpoint and shows them in a recycler
 * adapter that is built once and then reused by later loads. showMembers reads "power" and "cid"
 * from the activity intent and gives every member that power flag. It then refreshes the cached
 * adapter or creates one, and reports the adapter and item count through callbacks. Rows with the
 * flag show a delete button that asks for confirmation, calls deleteMember, removes the row,
 * reports the new count and posts ExitExamCenterEvent. Every server callback returns early once
 * the activity is finishing or destroyed.
 */
package com.elrivia.ui.skillsandexperience.mvp.manager.center.member

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.elrivia.base.better.MineException
import com.elrivia.base.better.kotlin.NiceOkFaker
import com.elrivia.base.better.kotlin.RequestPairs
import com.elrivia.base.better.kotlin.dialogs.alert
import com.elrivia.base.better.kotlin.helper.code
import com.elrivia.base.better.kotlin.helper.isVisible
import com.elrivia.base.better.kotlin.helper.message
import com.elrivia.base.better.kotlin.helper.setImageModel
import com.elrivia.base.better.kotlin.helper.toast
import com.elrivia.base.better.kotlin.helper.urlImageModel
import com.elrivia.bean.event.ExitExamCenterEvent
import com.elrivia.comm.App
import com.elrivia.ui.R
import com.elrivia.ui.skillsandexperience.bean.ExMember
import com.elrivia.utils.JsonUtils
import com.elrivia.utils.byme.IntentUtils
import com.elrivia.utils.dp2px
import com.elrivia.utils.margin
import com.elrivia.utils.xadapter.v2.ImAnimUtils
import com.zalbedex.Utils.xadapter.v2.AnModel
import com.zalbedex.Utils.xadapter.v2.ImAnimation
import com.zalbedex.Utils.xadapter.v2.XadapterV2
import de.greenrobot.event.EventBus

class MocModel : MocImModel{

    override fun showMembers(activity: Activity, onAdapter: (XadapterV2.XRecyclerAdapter<ExMember>) -> Unit, onUpdate: (Int) -> Unit) {
        // A missing "power" extra reads as false, which hides every delete button and makes
        // deleteMember do nothing.
        val power = activity.intent.getBooleanExtra("power", false)
        val cid = activity.intent.getStringExtra("cid")
        NiceOkFaker.post {
            url { "http://www.api-host.example/api/jkb.php?" }
            formParameters {
                "action" - "get_center_member"
                "data" - RequestPairs().apply {
                    "cid" - cid
                }
            }
            mapJsonResponse {
                // The response's "data" field is parsed as a list of ExMember, and the !! turns a
                // null parse result into an exception.
                val list = JsonUtils.fromJson<MutableList<ExMember>>(it["data"], JsonUtils.getListType(ExMember::class.java))!!
                // The flag is copied onto each item because both row binding and deleteMember read
                // it from the member, not from the intent.
                list.forEach { t -> t.isAdminPower = power }
                list
            }
            onSuccess<MutableList<ExMember>> { data ->
                if (activity.isFinishing || activity.isDestroyed)
                    return@onSuccess
                (adapter?.apply { notify(data) } ?: createAdapter(activity, data, onUpdate)).run {
                    onAdapter(this)
                    onUpdate(data.size)
                }
            }
            onError {
                if (activity.isFinishing || activity.isDestroyed)
                    return@onError
                toast(activity, "获取数据错误")
            }
        }.request()
    }

    /**
     * Without the power flag no request is sent and onDelete is never called.
     */
    internal  fun deleteMember(activity: Activity, member: ExMember, onDelete: (ExMember) -> Unit) {
        if (!member.isAdminPower)
            return
        NiceOkFaker.post {
            url { "http://www.api-host.example/api/jkb.php?" }
            formParameters {
                "action" - "del_center_member"
                "data" - RequestPairs().apply {
                    "username" - member.username
                    "center_number" - member.centerNumber
                }
            }
            mapJsonResponse {
                val status = it.code("status")
                // Any status other than 1 becomes a MineException carrying the server message, so
                // the failure toast path runs instead of onSimpleSuccess.
                if (status != 1) {
                    throw MineException(0, it.message())
                }
            }
            onSimpleSuccess {
                if (activity.isFinishing || activity.isDestroyed)
                    return@onSimpleSuccess
                onDelete(member)
            }
            onError {
                if (activity.isFinishing || activity.isDestroyed)
                    return@onError
                toast(activity, "删除失败")
            }
        }.request()
    }

    override fun getTitle(): String = "考试中心成员（{X}）"

    /**
     * Null until the first createAdapter call and reused by showMembers afterwards.
     */
    internal var adapter: XadapterV2.XRecyclerAdapter<ExMember>? = null

    /**
     * 12dp converted to pixels once, on first use, from the application context.
     */
    internal val margin by lazy { App.getContext().dp2px(12f) }

    internal fun createAdapter(activity: Activity, items: MutableList<ExMember>, onUpdate: (Int) -> Unit): XadapterV2.XRecyclerAdapter<ExMember> {
       return  XadapterV2<ExMember>(activity).data(items)
            .layoutId(R.layout.item_rv_members_of_exam_center_view)
            .itemAnimation(object : ImAnimation {
                override val start = 4

                override val anModel = AnModel.ONLY_DOWN

                override fun getAnimators(v: View?): Array<Animator> {
                    return ImAnimUtils().getAnimTranslation1(v)
                }
            })
            .bind(object : XadapterV2.AdapterItemBinder<ExMember> {
                override fun bind(context: Context, adapterX: XadapterV2.XRecyclerAdapter<ExMember>, holder: XadapterV2.XRecyclerAdapter.XViewHolder, data: MutableList<ExMember>, item: ExMember, position: Int) {
                    val layout = holder.getView<ViewGroup>(R.id.itemLayout)
                    // Only the last row (position equal to size minus one) uses the
                    // single-argument margin call. The others get a zero bottom margin, so with
                    // three items rows 0 and 1 have no bottom margin and row 2 does.
                    if (data.size == position + 1)
                        layout.margin(margin)
                    else
                        layout.margin(margin, margin, margin, 0)
                    val delete = holder.getView<View>(R.id.delete)
                    // INVISIBLE rather than GONE keeps the button's space, so rows with and
                    // without the flag line up.
                    delete.visibility = if (item.isAdminPower) View.VISIBLE else View.INVISIBLE
                    holder.getView<ImageView>(R.id.icon).setImageModel(item.headUrl.urlImageModel(R.drawable.ico_man))
                    holder.getView<TextView>(com.calvono.publicframework.R.id.name).text = item.name
                    holder.getView<TextView>(R.id.memberUnit).text = item.workUnit
                    holder.getView<TextView>(R.id.memberAddress).text = item.address
                    // The phone view is looked up as nullable, so a layout without it simply gets
                    // no dial action.
                    holder.getView<View?>(R.id.phone)?.setOnClickListener {
                        IntentUtils.openDial(context, item.tel)
                    }
                    // The click listener is attached only to rows whose delete button is showing.
                    if (delete.isVisible) {
                        delete.setOnClickListener {
                            context.alert(0, "删除", "是否确认删除此成员？"){
                                negativeButton(android.R.string.no, null)
                                // deleteMember hands back the same item, which is removed from the
                                // adapter. itemCount then gives the remaining count, so five
                                // members report four.
                                positiveButton(android.R.string.ok){deleteMember(activity, item){
                                    adapterX.notifyRemoved(it)
                                    onUpdate(adapterX.itemCount)
                                    EventBus.getDefault().post(ExitExamCenterEvent())
                                }}
                            }
                        }
                    }
                }
            }).create().also { adapter = it }
    }
}
