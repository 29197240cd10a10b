/*
 * Shows one exam center as a card and sends its buttons to other screens depending on whether the
 * viewer holds manager power. bindCenter fills the view: it stores the power flag and the ExCenter
 * that the click handlers registered in init read later, so clicks before binding pass a null
 * center. With power, the modify controls open the edit screen. Without it, bindCenter hides the
 * release area and turns the same controls into an exit action that confirms, calls
 * ExamHttpUtils.deleteMember and posts an ExitExamCenterEvent on the EventBus.
 */
package com.elrivia.ui.skillsandexperience.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.elrivia.base.better.kotlin.dialogs.alert
import com.elrivia.bean.event.ExitExamCenterEvent
import com.elrivia.ui.R
import com.elrivia.ui.skillsandexperience.bean.ExamCenter.ExCenter
import com.elrivia.ui.skillsandexperience.main.manager.MembersOfExamCenterActivity
import com.elrivia.ui.skillsandexperience.main.manager.ModifyExamCenterActivity
import com.elrivia.ui.skillsandexperience.main.manager.ReleaseExamActivity
import com.elrivia.ui.skillsandexperience.net.ExamHttpUtils
import com.elrivia.utils.click
import com.elrivia.utils.clicks
import com.elrivia.utils.inflate
import com.elrivia.utils.showToast
import de.greenrobot.event.EventBus
import java.io.Serializable

class ExamCenterManagerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Set only by bindCenter with a non-null value and read when a click happens, so each click
     * uses the most recently bound center.
     */
    private var center: ExCenter? = null
    private var power: Boolean = false

    private val roundText: View
    private val examCenter: TextView
    private val examMembers: TextView
    private val examNumber: TextView
    private val examModifyIcon: ImageView
    private val examModify: TextView

    init {
        inflate(R.layout.view_exam_center_manager_view)
        roundText = findViewById(R.id.round_text)
        examCenter = findViewById(R.id.examCenter)
        examMembers = findViewById(R.id.examMembers)
        examNumber = findViewById(R.id.examNumber)
        examModifyIcon = findViewById(R.id.examModifyIcon)
        examModify = findViewById(R.id.examModify)

        // Icon and label share one handler, which sends the bound center as the ExCenBean extra
        // along with state 1.
        clicks(findViewById<View>(R.id.examRelease), findViewById<View>(R.id.examReleaseIcon)) {
            val intent = Intent(context, ReleaseExamActivity::class.java)
            intent.putExtra("ExCenBean", center as Serializable?)
            intent.putExtra("state", 1)
            context.startActivity(intent)
        }
        clicks(findViewById<View>(R.id.examModifyIcon), findViewById<View>(R.id.examModify)) {
            // The same two controls mean edit for managers and leave for others, matching the icon
            // and text that bindCenter sets.
            if (power) {
                val intent = Intent(context, ModifyExamCenterActivity::class.java)
                intent.putExtra("ExCenBean", center as Serializable?)
                context.startActivity(intent)
            } else {
                context.alert {
                    title = "提示"
                    message = "确定退出考试中心？"
                    negativeButton(android.R.string.no, null)
                    positiveButton(android.R.string.ok) {
                        ExamHttpUtils.deleteMember(context,
                        center?.center_number ?: "", {
                            "退出考试中心失败".showToast(context)
                        }, {
                            // Runs in the callback that carries a response; a status other than 1
                            // shows the response message instead.
                            if (it.status == 1) {
                                "退出考试中心成功".showToast(context)
                            } else {
                                it.msg.showToast(context)
                            }
                            // Posted after any response whatever its status, but not from the
                            // failure callback, so listeners hear of a refused exit too.
                            EventBus.getDefault().post(ExitExamCenterEvent())
                        })
                    }
                }
            }
        }
        click(examMembers) {
            val intent = Intent(context, MembersOfExamCenterActivity::class.java)
            // Passes the power flag on to the members screen; cid is null until a center is bound.
            intent.putExtra("power", power).putExtra("cid", center?.id)
            context.startActivity(intent)
        }
    }

    @SuppressLint("SetTextI18n")
    fun bindCenter(power: Boolean, c: ExCenter?) {
        this.power = power
        // Only the non-manager case changes visibility and labels; a manager binding leaves the
        // layout as inflated.
        if (!power) {
            roundText.visibility = View.GONE
            findViewById<View>(R.id.releaseLayout).visibility = View.INVISIBLE
            examModifyIcon.setImageResource(R.drawable.exam_exit)
            examModify.text = "退出考试中心"
        }
        // A null center leaves the previously bound center and its texts in place.
        if (c != null) {
            center = c
            examCenter.text = c.name
            examMembers.text = "人数：${c.pnum}人"
            examNumber.text = "考试中心号：${c.center_number}"
        }
    }
}
