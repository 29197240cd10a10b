/*
 * Lets the user rename an exam center: the center passed in the intent under "ExCenBean" is shown
 * in the name field, and a tap on the confirm view hands that center and the edited text to the
 * presenter. The activity supplies itself as the view for its presenter.
 */
package com.elrivia.ui.skillsandexperience.main.manager

import android.widget.EditText
import com.elrivia.base.ImView
import com.elrivia.base.MActivity
import com.elrivia.ui.R
import com.elrivia.ui.skillsandexperience.bean.ExamCenter
import com.elrivia.ui.skillsandexperience.mvp.manager.center.modify.MdfCenterImPresenter
import com.elrivia.ui.skillsandexperience.mvp.manager.center.modify.MdfCenterPresenter
import com.elrivia.ui.skillsandexperience.mvp.manager.center.modify.MdfCenterView
import com.elrivia.utils.clickWithTrigger
import com.elrivia.view.custom.ShapeBgTextViewV2

class ModifyExamCenterActivity : MActivity<MdfCenterImPresenter>(R.layout.activity_modify_exam_center), MdfCenterView {

    private var center: ExamCenter.ExCenter? = null

    override fun initToolbar() {
        bar("修改考试中心")
    }

    override fun initView() {
        // The safe cast leaves center null when the extra is missing or of another type, and that
        // null is then passed on to modify as is.
        center = intent.getSerializableExtra("ExCenBean") as? ExamCenter.ExCenter
        findViewById<EditText>(R.id.inputExamCenterTv).setText(center?.name)
        // Puts the cursor after the prefilled name, or at 0 when there is no name.
        findViewById<EditText>(R.id.inputExamCenterTv).setSelection(center?.name?.length ?: 0)
        findViewById<ShapeBgTextViewV2>(R.id.sureCreateTv).clickWithTrigger(5000) {
            // The field is read at tap time, so edits made after initView are what get sent.
            presenter.modify(this@ModifyExamCenterActivity, center,this@ModifyExamCenterActivity.findViewById<EditText>(R.id.inputExamCenterTv).text.toString())
        }
    }

    override val p: MdfCenterImPresenter get() = MdfCenterPresenter(this)

    override fun getV(): ImView<MdfCenterImPresenter> = this
}
