/*
 * Shows one month's log under a month label. Picking a date in the dialog updates the calendar,
 * relabels the month and passes the date to the view model. Log updates from viewModel.logs are
 * dispatched into the adapter. View model events fill the total text and the integral text, and
 * onPrepared starts the view model.
 */
package com.elrivia.ui.account.integral

import android.app.DatePickerDialog
import android.os.Bundle
import android.widget.TextView
import com.elrivia.base.better.kotlin.NiceViewModelActivity
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.helper.format
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.ui.R
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import java.util.Calendar

/**
 * 积分明细: the integral log of one month, the visit totals and the current integral.
 */
class IntegralLogActivity : NiceViewModelActivity<IntegralLogModel>(R.layout.activity_integral_log) {

    override val viewModel: IntegralLogModel by viewModels()

    /**
     * One calendar both labels the month and seeds the date picker, so reopening the picker starts
     * at the last chosen date.
     */
    private val calendar = Calendar.getInstance()

    /**
     * Lazy, so the view model builds the adapter only at the first log update, from the same
     * refresh layout that getRefreshLayout returns.
     */
    private val adapter by lazy { viewModel.getAdapter(findViewById(R.id.recycler_layout)) }

    override fun getRefreshLayout(): RefreshRecyclerLayout? = findViewById(R.id.recycler_layout)

    override fun onBindEvent(savedInstanceState: Bundle?) {
        val monthText = findViewById<TextView>(R.id.month_text)
        monthText.setString(calendar.time.format("yyyy年MM月"))
        monthText.setOnClickListener {
            DatePickerDialog(this, { _, year, month, day ->
                calendar.set(year, month, day)
                monthText.setString(calendar.time.format("yyyy年MM月"))
                viewModel.onDateChanged(calendar.time)
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        }
        // A null update is skipped rather than dispatched.
        viewModel.logs.observe(this) { it?.dispatchTo(adapter) }
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        viewModel.start()
    }

    override fun onViewModelEvent(event: Event) {
        when (event.what) {
            IntegralLogModel.CODE_TOTAL_MESSAGE -> findViewById<TextView>(R.id.total_text).setString(event.message)
            IntegralLogModel.CODE_UPDATE_INTEGRAL -> findViewById<TextView>(R.id.integral_text).text = event.getCharSequence("integral")
        }
    }
}
