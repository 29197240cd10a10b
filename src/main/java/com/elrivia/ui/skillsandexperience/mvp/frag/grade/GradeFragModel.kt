/*
 * Supplies grade-list data and row binding for a fragment. The caller first applies the function
 * from initBundle to a Bundle, which stores its dataList extra in this instance. requestData later
 * waits 200 ms inside ThreadRipper.execute, then posts that stored list to the main thread through
 * success. getAdapter builds an XadapterV2 adapter whose binder fills each row from an
 * ExGradeOfUser, and state decides whether grades show. The Bundle must be applied to the same
 * instance that serves requestData.
 */
package com.elrivia.ui.skillsandexperience.mvp.frag.grade

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.elrivia.base.better.kotlin.helper.getLargeExtra
import com.elrivia.base.better.kotlin.helper.setImageModel
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.base.better.kotlin.helper.urlImageModel
import com.elrivia.comm.App
import com.elrivia.ui.R
import com.elrivia.ui.skillsandexperience.bean.ExGradeOfUser
import com.elrivia.utils.ThreadRipper
import com.elrivia.utils.byme.IntentUtils
import com.elrivia.utils.dp2px
import com.elrivia.utils.margin
import com.zalbedex.Utils.xadapter.v2.XadapterV2

class GradeFragModel : GradeFragImModel {
    /**
     * 12 dp is converted to pixels once, on first bind, using the application context.
     */
    private val margin by lazy { dp2px(App.getContext(), 12f) }

    private val getArg: Bundle.() -> Unit = {
        dataList = getLargeExtra("dataList")
    }

    /**
     * Null until the initBundle function runs; requestData then treats it as an empty list.
     */
    private var dataList: List<ExGradeOfUser>? = null
    override fun initBundle(): (Bundle) -> Unit = getArg
    /*模拟服务器请求，拿出bundle里的参数*/
    override fun requestData(act: Activity, map: Map<String, String>, page: Int, pageSize: Int, error: () -> Unit, success: (List<ExGradeOfUser>) -> Unit) {
        ThreadRipper.execute {
            Thread.sleep(200)
            dataList.orEmpty().let {
                // The handler is on the main looper, so success runs on the UI thread.
                handler.post {
                    success(it)
                }
            }
        }
    }

    override fun getAdapter(act: Activity, state: Int, dataList: MutableList<ExGradeOfUser>): XadapterV2.XRecyclerAdapter<ExGradeOfUser> =
            XadapterV2<ExGradeOfUser>(act).data(dataList).layoutId(R.layout.item_rv_exam_grade_view).itemAnimation().bind(binder = object : XadapterV2.DefaultItemBinder<ExGradeOfUser>() {
                override fun bind(context: Context, holder: XadapterV2.XRecyclerAdapter.XViewHolder, data: MutableList<ExGradeOfUser>, item: ExGradeOfUser, position: Int) {
                    val itemView = holder.getView<ViewGroup>(R.id.itemLayout)
                    // Example: with 5 rows, position 4 gives 5 == 4 + 1, so only that last row
                    // takes the single-value margin; the other rows pass 0 as the fourth value.
                    if (data.size == (position + 1)) {
                        itemView.margin(margin)
                    }else{
                        itemView.margin(margin,margin,margin,0)
                    }
                    val memberPhone = holder.getView<ImageView>(R.id.memberPhone)
                    holder.getView<TextView>(R.id.memberGrade).run {
                        // State 0 shows the grade text; any other state hides it.
                        visibility = if (state == 0) View.VISIBLE else View.GONE
                        text = item.getMarks()
                    }
                    holder.getView<ImageView>(R.id.memberIcon).setImageModel(urlImageModel(item.avatarUrl, R.drawable.ico_man))
                    holder.getView<TextView>(R.id.memberName).text = item.realname
                    // The dial icon shows only when a phone number exists; tapping it opens the
                    // dialer with that number.
                    memberPhone.setVisible(!item.phone.isNullOrEmpty())
                    memberPhone?.setOnClickListener {
                        IntentUtils.openDial(context, item.phone)
                    }
                    holder.getView<TextView>(R.id.memberUnit).text = item.workUnit
                    holder.getView<TextView>(R.id.memberAddress).text = item.address
                }
            }).create()

    private val handler by lazy {
        Handler(Looper.getMainLooper())
    }
}
