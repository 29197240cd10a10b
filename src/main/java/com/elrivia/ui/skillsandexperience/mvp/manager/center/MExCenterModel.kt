/*
 * Drives the exam-center screen for either a manager (power true) or a member. It loads the center
 * through ExamHttpUtils and tells the caller, through a callback, which screen state to show. It
 * also builds the RecyclerView adapter that lists the center's exams. show stores each response in
 * ex and refreshes any adapter already built. getAdapter builds only from ex, so it returns a new
 * adapter only after show has received a list. The binder puts tags on each item's buttons, and
 * onClick reads them back to open activities or delete an exam.
 */
package com.elrivia.ui.skillsandexperience.mvp.manager.center

import android.animation.Animator
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.elrivia.base.better.kotlin.dialogs.alert
import com.elrivia.base.better.kotlin.helper.get
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.base.better.kotlin.helper.toBundle
import com.elrivia.bean.event.ReleasePaperSuccessEvent
import com.elrivia.ui.R
import com.elrivia.ui.skillsandexperience.bean.ExamCenter
import com.elrivia.ui.skillsandexperience.main.examiner.StartExamActivity
import com.elrivia.ui.skillsandexperience.main.examiner.grade.SingleExamGradeActivity
import com.elrivia.ui.skillsandexperience.main.manager.GradeActivity
import com.elrivia.ui.skillsandexperience.main.manager.ReleaseExamActivity
import com.elrivia.ui.skillsandexperience.net.ExamHttpUtils
import com.elrivia.ui.skillsandexperience.utils.ExamDateUtils
import com.elrivia.utils.byme.StringUtils
import com.elrivia.utils.click
import com.elrivia.utils.showToast
import com.elrivia.utils.text
import com.elrivia.utils.xadapter.v2.ImAnimUtils
import com.fingerth.commonadapter.recycleradapter.Holder
import com.zalbedex.Utils.xadapter.v2.ImAnimation
import com.zalbedex.Utils.xadapter.v2.XadapterV2
import de.greenrobot.event.EventBus

/** 考试中心的model */
class MExCenterModel(private val power:Boolean):MExCenterImModel,View.OnClickListener{

    /**
     * Latest center response from show. getAdapter and the item binder read it, and the binder
     * asserts it is non-null.
     */
    internal var ex:ExamCenter?=null
    private var adapter: XadapterV2.XRecyclerAdapter<ExamCenter.ExPreview>? = null
    /**
     * Created on first use, for the deadline and start-time labels in the binder.
     */
    private val dateUtils by lazy { ExamDateUtils() }
    /**
     * Returns role-specific UI text by index. Managers get create wording and members get join
     * wording. Indexes outside 1..9 give an empty string.
     */
    override fun getStr(s: Int) =
            if (power)
                when(s){
                    1->"乡医继续教育考试"
                    2->"你还没有创建过考试中心~"
                    3->"乡医继续教育考试中心"
                    4->"创建考试中心"
                    5->"请输入考试中心名称"
                    6->"确认创建"
                    7->"创建失败"
                    8->"考试中心创建成功"
                    9->"获取数据错误"
                    else->""
                }
            else
                when(s){
                    1->"乡医继续教育考试"
                    2->"你还没有加入过考试中心~"
                    3->"乡医继续教育考试中心"
                    4->"加入考试中心"
                    5->"请输入考试中心号"
                    6->"确认加入"
                    7->"加入失败"
                    8->"考试中心加入成功"
                    9->"获取数据错误"
                    else->""
                }

    /**
     * The name argument is the new center's name for a manager and a center number for a member. A
     * blank value only shows the prompt text (index 5) and sends no request. A status of 1 shows
     * the success text and passes the name to createSuccess. Any other status shows the server's
     * msg, and a request failure shows text 7.
     */
    override fun sureCreate(activity: Activity,name: String,createSuccess:(String)->Unit) {
        if(name.isBlank()) showToast(getStr(5),activity)
        else{
            if(power)
            ExamHttpUtils.createExamCenter(activity,name,{showToast(getStr(7),activity)},{itx->
                if(itx.status == 1){
                    showToast(getStr(8),activity)
                    createSuccess(name)
                }
                else showToast(itx.msg,activity)
            })
            else ExamHttpUtils.joinExamCenter(activity,name,{showToast(getStr(7),activity)},{itx->
                if(itx.status == 1) {
                    showToast(getStr(8),activity)
                    createSuccess(name)
                }
                else showToast(itx.msg,activity)
            })
        }
    }

    /**
     * Starts at 1 and is incremented at the start of every show call, so the check in the
     * callbacks sees a value of at least 2.
     */
    private var showCalls = 1
    override fun show(activity: Activity, type: (Int,ExamCenter) -> Unit) {
        showCalls++
        if(power)
        // Both branches handle the response the same way and differ only in the endpoint.
        ExamHttpUtils.onExamCenter(activity,{showToast(getStr(9),activity)},{
            ex = it
            // A center exists only when data is present and its id is not blank. In that case an
            // empty list selects showNoList and any other list selects showList. Otherwise
            // noCreate is reported, even if data exists without an id.
            if(it.data != null&&!it.data.id.isNullOrBlank()&&showCalls>1){
                if(it.data.list.isNullOrEmpty()) type(R.id.showNoList,it)
                else type(R.id.showList,it)
            }
            else type(R.id.noCreate,it)
            // Refreshes an adapter already built by getAdapter with the new list. Before
            // getAdapter has built one, this does nothing.
            ex?.data?.list?.let { list -> adapter?.notify(list) }
        })
        else ExamHttpUtils.enterExamCenter(activity,{showToast(getStr(9),activity)},{
            ex = it
            if(it.data != null&&!it.data.id.isNullOrBlank()&&showCalls>1){
                if(it.data.list.isNullOrEmpty()) type(R.id.showNoList,it)
                else type(R.id.showList,it)
            }
            else type(R.id.noCreate,it)
            ex?.data?.list?.let { list -> adapter?.notify(list) }
        })
    }

    /**
     * The open, delete and modify views of each item use this listener. Their tags are set in
     * getAdapter's binder and are cast back here.
     */
    override fun onClick(v: View) {
        when(v.id){
            R.id.open->{
                val ex = v.getTag(R.id.examId1) as ExamCenter.ExPreview
                val isOpen = v.getTag(R.id.examId2) as Int
                // The binder sets the examId2 code on the open button. Codes 0 (member, exam open)
                // and 2 (manager) start the exam screen, and 1 (member, already examined) opens
                // that result. Code -1 (exam over) matches neither branch, so nothing happens.
                when(isOpen){
                    0,2->v.context.startActivity(Intent(v.context, StartExamActivity::class.java).apply {
                        putExtras(arrayOf<Pair<String, Any?>>("isAdminPower" to power,"ExamId" to ex.eid,"Title" to ex.title,"ExamPreview" to ex).toBundle())
                    })
                    1->v.context.startActivity(Intent(v.context, SingleExamGradeActivity::class.java).apply {
                        putExtras(arrayOf<Pair<String, Any?>>("GradeId" to ex.aid,"ExamPreview" to ex).toBundle())
                    })
                }
            }
            R.id.delete->{
                val ex = v.tag as ExamCenter.ExPreview
                v.context.alert {
                    title = "删除"
                    message = "确定要删除此次考试吗？"
                    negativeButton(android.R.string.no, null)
                    positiveButton(android.R.string.ok){
                        // Deletion runs only after the user confirms. The request sends the exam's
                        // id, eid and center number.
                        ExamHttpUtils.deleteExam(context,ex.id,ex.eid,ex.center_number,{showToast("删除失败",context)},{itx->
                            if(itx.status == 1) showToast("删除成功",context)
                            else showToast(itx.msg,context)
                            // Posted after any server response, including a non-success status, so
                            // listeners can reload. A request failure posts nothing.
                            EventBus.getDefault().post(ReleasePaperSuccessEvent())
                        })
                    }
                }
            }
            R.id.modify->{
                val ex = v.getTag(R.id.examId1) as ExamCenter.ExCenter
                val e = v.getTag(R.id.examId2) as ExamCenter.ExPreview
                v.context.startActivity(Intent(v.context, ReleaseExamActivity::class.java).apply {
                    putExtra("ExCenBean", ex)
                    putExtra("ex", e)
                    putExtra("state", 2)
                })
            }
            else->{
            }
        }
    }

    /**
     * Builds a new adapter only when ex holds a list. Otherwise it returns the adapter from an
     * earlier call, which may be null.
     */
    override fun getAdapter(act: Activity): XadapterV2.XRecyclerAdapter<ExamCenter.ExPreview>? {
        ex?.data?.list?.let { list ->
            adapter = XadapterV2<ExamCenter.ExPreview>(act).data(list).layoutId(R.layout.item_rv_manager_exam_view).itemAnimation(object : ImAnimation{override fun getAnimators(view: View?): Array<Animator> = ImAnimUtils().getAnimScale1(view?.get(R.id.contentView))})
                .bind { _, holder, _, s, _ ->
                        val examGrade = holder.getView(R.id.examGrade)
                        val open = holder.getView(R.id.open) as TextView
                        open.setTag(R.id.examId1,s)

                        examGrade.click {
                            act.startActivity(Intent(act, GradeActivity::class.java).apply {
                                putExtras(arrayOf<Pair<String, Any?>>("Title" to s.title,"Eid" to s.eid,"CNumber" to s.center_number).toBundle())
                            })
                        }
                        // The total count comes from the center (pnum), not from the item, so
                        // every row shows the same total.
                        holder.text(com.baidu.ocr.ui.R.id.title to s.title,
                                R.id.num to s.num,
                                R.id.total to ex!!.data.pnum,
                                R.id.context to s.jj,
                                R.id.endTime to dateUtils.forDeadline(s.stoptime))
                        val time = holder.getView(com.baidu.ocr.ui.R.id.time) as TextView
                        // The start-time label is shown only for items flagged showTime and is
                        // removed otherwise.
                        if (s.showTime){
                            time.setVisible(true)
                            time.text = dateUtils.forBeginTime(s.addtime)}
                        else time.setGone(true)
                        val delete = holder.getView(R.id.delete)
                        delete.tag = s
                        delete.setOnClickListener(this@MExCenterModel)
                        // Hides delete once an item's num parses above zero. For example, "3"
                        // hides it and "0" keeps it visible. Members never see it because of the
                        // branch below.
                        delete.setGone(StringUtils.parseInt(s.num)>0)
                        val modify = holder.getView(R.id.modify)
                        modify.tag = ex!!.data
                        modify.setTag(R.id.examId1,ex!!.data)
                        modify.setTag(R.id.examId2,s)
                        modify.setOnClickListener(this@MExCenterModel)
                        open.setOnClickListener(this@MExCenterModel)
                        // Member view: the grade and modify controls and the delete button are
                        // removed. isNew shows only for an exam that is neither examined nor
                        // expired.
                        if(!power) {
                            examGrade.visibility = View.GONE
                            holder.getView(R.id.leftArrow).setGone(true)
                            holder.getView(R.id.isNew).setGone(s.isExamined || !s.isNoExpired)
                            delete.visibility = View.GONE
                            modify.visibility = View.GONE
                            // The button stays enabled for an exam that has not expired, or for
                            // one already taken so its grade can still be opened.
                            open.isEnabled = s.isNoExpired||s.isExamined
                            // The order of these branches matters. An exam that is both examined
                            // and expired still gets code 1 and the grade label, not the ended
                            // label.
                            when{
                                s.isExamined->{
                                    open.setString("查看成绩(${s.status})")
                                    open.setTag(R.id.examId2,1)
                                }
                                !open.isEnabled->{
                                    open.setString("考试结束(${s.status})")
                                    open.setTag(R.id.examId2,-1)
                                }
                                else->{
                                    open.setString("前往考试")
                                    open.setTag(R.id.examId2,0)
                                }
                            }
                        }else{
                            // Managers never see the isNew mark. Their open button always carries
                            // code 2, which opens the exam screen with admin power.
                            holder.getView(R.id.isNew).setGone(true)
                            open.text = "查看考题"
                            open.setTag(R.id.examId2,2)
                        }
                }.create()
        }
        // Returns null until show has stored a response with a list and this method has been
        // called.
        return  adapter
    }
}
