/*
 * Opens ExamPagerActivity for an exam, choosing the extras by intent type; for type 1000 it first
 * looks in ExamDao for a saved record of the same exam. Database reads run on an IO coroutine in
 * the activity's lifecycleScope, and the code switches back to the main dispatcher before showing
 * a dialog or starting the activity. When a record exists, a dialog either deletes the saved data
 * and starts fresh or loads the saved answers and resumes. The direct branches of start and both
 * dialog buttons end in startInternal, which bundles the extras, starts the activity and runs the
 * optional callback.
 */
package com.elrivia.ui.skillsandexperience.main.examiner.exam

import android.content.Intent
import com.elrivia.base.better.kotlin.NiceActivity
import com.elrivia.base.better.kotlin.helper.largeExtraOf
import com.elrivia.base.better.kotlin.helper.toBundle
import com.elrivia.base.better.kotlin.lifecycle.lifecycleScope
import com.elrivia.data.dao.ExamDao
import com.elrivia.ui.skillsandexperience.bean.ExAnswer
import com.elrivia.ui.skillsandexperience.bean.ExPager
import com.elrivia.ui.skillsandexperience.bean.ExRecord
import com.elrivia.ui.skillsandexperience.bean.ExamCenter
import com.elrivia.ui.skillsandexperience.utils.ExamDialogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ExamLauncher {

    /**
     * For type 1000 the work is launched asynchronously, so start returns before the activity
     * opens. Type 1003 drops myAnswers, other types pass it through, and no branch of start passes
     * a record.
     */
    fun start(activity: NiceActivity, intentType: Int, exPager: ExPager, exPreview: ExamCenter.ExPreview? = null, myAnswers: List<ExAnswer>? = null, after: (() -> Unit)? = null) {
        when (intentType) {
            1000 -> {
                activity.lifecycleScope.launch(Dispatchers.IO){
                    val exRecord =  ExamDao.queryRecordByExamId(exPager.id)
                    // Main.immediate runs at once when already on the main thread; otherwise it
                    // dispatches there, which the dialog and startActivity need.
                    withContext(Dispatchers.Main.immediate){
                        // An unfinished record exists: let the user choose to restart or resume it
                        if(null != exRecord){
                            startInternalWithDialog(activity, exPager ,exPreview, exRecord, after)
                        }else{
                            startInternal(activity, intentType, exPager, exPreview, after = after)
                        }
                    }
                }
            }
            1003 -> {
                startInternal(activity, intentType, exPager, exPreview, after = after)
            }
            else -> {
                startInternal(activity, intentType, exPager, exPreview, myAnswers = myAnswers,after = after)
            }

        }
    }

    private fun startInternalWithDialog(activity: NiceActivity, exPager: ExPager , exPreview: ExamCenter.ExPreview?, exRecord: ExRecord, after: (() -> Unit)?){
        // The bar's maximum is the record's topic count and its progress the completed count, with
        // examProgress shown as remaining time.
        ExamDialogUtils.showExamProgressAlert(
            context = activity,
            title = "\u60a8\u4e0a\u6b21\u8003\u8bd5\u672a\u7ed3\u675f",
            negativeButtonText = "\u91cd\u65b0\u5f00\u59cb\u8003\u8bd5",
            positiveButtonText = "\u7ee7\u7eed\u4e0a\u6b21\u8003\u8bd5",
            max = exRecord.topicCount,
            progress = exRecord.topicCompletedCount,
            remainingTime = exRecord.examProgress,
            flag = 0,
            negative = {
                activity.lifecycleScope.launch(Dispatchers.IO){
                    // Saved data is deleted before the restart, so the new session gets no record
                    // or answers.
                    ExamDao.deleteAll(exRecord.examId)
                    withContext(Dispatchers.Main.immediate){
                        startInternal(activity, 1000, exPager, exPreview, after = after)
                    }
                }
            },
            positive = {
                activity.lifecycleScope.launch(Dispatchers.IO){
                    val myAnswersFromLocal = ExamDao.queryAnswersByExamId(exPager.id)
                    withContext(Dispatchers.Main.immediate){
                        // Passing the record together with the loaded answers lets the activity
                        // resume the earlier attempt.
                        startInternal(activity, 1000, exPager, exPreview, exRecord, myAnswersFromLocal, after)
                    }
                }
            },
        )
    }

    private fun startInternal(activity: NiceActivity, intentType: Int, exPager: ExPager , exPreview: ExamCenter.ExPreview? = null, exRecord: ExRecord? = null, myAnswers: List<ExAnswer>? = null, after: (() -> Unit)?){
        // Each value goes through largeExtraOf, the null ones included.
        val args = arrayOf(
            "IntentType" to intentType,
            "ExamPager" to largeExtraOf(exPager),
            "ExamPreview" to largeExtraOf(exPreview),
            "ExamRecord" to largeExtraOf(exRecord),
            "MyAnswers" to largeExtraOf(myAnswers)
        )
        activity.startActivity(Intent(activity, ExamPagerActivity::class.java).apply {
            putExtras(args.toBundle())
        })
        // startActivity returns without waiting, so after runs once the launch is requested, not
        // when the exam ends.
        after?.invoke()
    }
}
