/*
 * Runs the screen for editing out-of-office auto-reply settings: an on/off checkbox, an end date
 * and an end time picked from dialogs, a reply message and a sound option. The activity observes
 * the view model's LiveData, so loaded settings fill the fields through bindTo, progress toggles
 * the spinner, finish closes the screen and errors show a toast. The chosen date and time are kept
 * as Date objects in the tags of their EditTexts, and the visible text is only for display.
 * checkDataAndSave validates those tags, merges them into one expiration Date and passes an
 * OutOfOfficeModel to the view model. Setting a date clears the time, so the time must be picked
 * after the date.
 */
package com.elrivia.app.ui.settings

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import butterknife.BindView
import com.elrivia.app.model.OutOfOfficeMode
import com.elrivia.app.model.OutOfOfficeModel
import com.elrivia.app.utils.abs.AbstractButterKnifeActivity
import com.elrivia.security.ActivitySafeTakeSnapshotService
import com.elrivia.ui.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.velsavio.extensions.makeClearableEditText
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class OutOfOfficeActivity : AbstractButterKnifeActivity() {
    @BindView(R.id.progresBar)
    internal lateinit var progresBar: ProgressBar
    @BindView(R.id.etEndOfOooDate)
    internal lateinit var etEndOfOooDate: EditText
    @BindView(R.id.etEndOfOooTime)
    internal lateinit var etEndOfOooTime: EditText
    @BindView(R.id.cbEnableOOO)
    internal lateinit var cbEnableOOO: CheckBox
    @BindView(R.id.cbSoundEnabled)
    internal lateinit var cbSoundEnabled: CheckBox
    @BindView(R.id.etOOOMessage)
    internal lateinit var etOOOMessage: EditText
    @BindView(R.id.btClose)
    internal lateinit var btClose: ImageButton
    @BindView(R.id.infoPanel)
    internal lateinit var infoPanel: ConstraintLayout
    @BindView(R.id.ilEndOfOooDate)
    internal lateinit var ilEndOfOooDate: TextInputLayout
    @BindView(R.id.ilEndOfOooTime)
    internal lateinit var ilEndOfOooTime: TextInputLayout
    @BindView(R.id.ilOOOMessage)
    internal lateinit var ilOOOMessage: TextInputLayout
    @BindView(R.id.btSave)
    internal lateinit var btSave: MaterialButton
    /**
     * Both formatters only produce display text, and the stored values are never parsed back from
     * that text.
     */
    private val dateFormatter = SimpleDateFormat("MM/dd/yyyy")
    private val timeFormatter = SimpleDateFormat("hh:mm a")
    /**
     * Minute step shared by the time picker, the rounding in showTimePicker and
     * isTimeInputCorrect, so every accepted time falls on a quarter hour.
     */
    private val minInterval = 15
    lateinit private var viewModel: OutOfOfficeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivitySafeTakeSnapshotService.from(this)

        viewModel = ViewModelProviders.of(this).get(OutOfOfficeViewModel::class.java)

        viewModel.progressLiveData.observe(this, Observer { value ->
            progresBar.visibility = if (value) View.VISIBLE else View.INVISIBLE
        })
        viewModel.finishLiveData.observe(this, Observer {
            onBackPressed()
        })
        viewModel.errorLiveData.observe(this, Observer { value ->
            value?.let { Toast.makeText(this, "Error $value", Toast.LENGTH_SHORT).show() }
        })
        viewModel.settingsLiveData.observe(this, Observer { value ->
            bindTo(value)
        })

        btClose.setOnClickListener {
            onBackPressed()
        }
        // Checking the box only reveals the panel, and btSave must then be pressed. Unchecking
        // saves a disabled model at once. The listener fires on any state change, including one
        // made by bindTo.
        cbEnableOOO.setOnCheckedChangeListener { buttonView, isChecked ->
            infoPanel.visibility = if (isChecked) View.VISIBLE else View.INVISIBLE
            if (!isChecked) {
                checkDataAndSave()
            }
        }
        // A second progress observer re-reads the sound flag from the view model each time
        // progress becomes false.
        viewModel.progressLiveData.observe(this, Observer {
            if (it == false) {
                cbSoundEnabled.isChecked = viewModel.isSoundEnabled()
            }
        })
        etEndOfOooDate.setOnClickListener {
            showDatePicker()
        }
        etEndOfOooTime.setOnClickListener {
            showTimePicker()
        }
        btSave.setOnClickListener {
            checkDataAndSave()
        }
        etOOOMessage.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any edit to the message clears its error so that a stale warning does not
                // remain.
                ilOOOMessage.error = null
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        etOOOMessage.makeClearableEditText(null, null)
    }

    override fun getLayoutResId(): Int {
        return R.layout.out_of_office_activity
    }

    private fun showDatePicker() {
        // The 1,1,1 start values are replaced by updateDate before show. The listener's month is
        // zero-based like Calendar's, and the stored Date keeps the current time of day. For that
        // reason, the day checks compare against ranges and not against midnight.
        val datePickerDialog = DatePickerDialog(this, DatePickerDialog.OnDateSetListener {
            view, year, month, dayOfMonth ->
            val calendar = Calendar.getInstance()
            calendar.set(year, month, dayOfMonth)
            setEndOfOooDate(calendar.time)
        }, 1, 1, 1)
        val datePicker = datePickerDialog.datePicker
        val currentDate = Calendar.getInstance().apply {
            trimDateToMidnight(this)
        }.timeInMillis
        // Days before today cannot be picked, because the minimum is today's midnight.
        datePicker.minDate = currentDate
        val defDayCalendar = Calendar.getInstance()
        // The dialog opens on the previously chosen date, or on today if none is set.
        if (etEndOfOooDate.tag == null) {
            defDayCalendar.time = Date()
        } else {
            defDayCalendar.time = etEndOfOooDate.tag as Date
        }
        datePickerDialog.updateDate(defDayCalendar.get(Calendar.YEAR), defDayCalendar.get(Calendar.MONTH),
                defDayCalendar.get(Calendar.DAY_OF_MONTH))
        datePickerDialog.show()
    }

    private fun showTimePicker() {
        val calendar = Calendar.getInstance()
        if (etEndOfOooTime.tag != null) {
            calendar.time = etEndOfOooTime.tag as Date
        }
        // Rounds up to the next step. At 10:52, 52 % 15 = 7 gives (3 + 1) * 15 = 60, which rolls
        // over to 11:00. At 23:50 the hour wraps to 0, and only the hour and minute passed to the
        // picker change.
        var hour = calendar[Calendar.HOUR_OF_DAY]
        var minute = calendar[Calendar.MINUTE]
        // Round the minutes up to the next picker interval
        if (minute % minInterval > 0) {
            minute = (minute / minInterval + 1) * minInterval
            if (minute == 60) {
                hour++
                if (hour >= 24) {
                    hour = 0
                }
                minute = 0
            }
        }
        // The callback writes into the same calendar, so its date part is the previous time tag's
        // date or today. checkDataAndSave takes only the hour through millisecond fields from it.
        val timePickerDialog = TimePickerDialog.newInstance({ view, hrs, min, sec ->
            calendar[Calendar.HOUR_OF_DAY] = hrs
            calendar[Calendar.MINUTE] = min
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            setEndOfOooTime(calendar.time)
        }, hour, minute, false)
        timePickerDialog.setTimeInterval(1, minInterval)
        if (isSelectedTodayDay()) {
            // On today only, earlier slots are blocked, starting from the current time rounded up
            // to the next picker interval.
            val now = Calendar.getInstance()
            // Rounds the current time up to a step. At 14:07 the formula gives (15 - 7) % 15 = 8,
            // so the minimum is 14:15. At 14:30 it gives 15 % 15 = 0, so the time stays unchanged.
            now.add(Calendar.MINUTE, (minInterval - now[Calendar.MINUTE] % minInterval) % minInterval)
            timePickerDialog.setMinTime(now[Calendar.HOUR_OF_DAY], now[Calendar.MINUTE], now[Calendar.SECOND])
        }
        timePickerDialog.show(supportFragmentManager, "timePickerDialog")
    }

    /**
     * Zeroes every time-of-day field in place and leaves the date unchanged.
     */
    private fun trimDateToMidnight(calendar: Calendar) {
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MILLISECOND] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
    }

    /**
     * The checks run in order, and the first failure sets its error and returns without saving.
     * When the feature is off, no check runs and a DISABLED model with a null text and a null date
     * is sent.
     */
    private fun checkDataAndSave() {
        if (cbEnableOOO.isChecked) {
            if (etEndOfOooDate.text.isBlank() || etEndOfOooDate.tag == null) {
                ilEndOfOooDate.error = getString(R.string.enter_end_of_ooo_date)
                return
            }
            if (!isDateInputCorrect()) {
                ilEndOfOooDate.error = getString(R.string.enter_valid_end_of_ooo_date)
                return
            }
            if (etEndOfOooTime.text.isBlank() || etEndOfOooTime.tag == null) {
                ilEndOfOooTime.error = getString(R.string.enter_end_of_ooo_time)
                return
            }
            if (!isTimeInputCorrect()) {
                ilEndOfOooTime.error = getString(R.string.enter_valid_end_of_ooo_time)
                return
            }
        }
        // Takes the day from the date tag and the clock fields from the time tag. A date tag of
        // 03/14 09:41 with a time tag of 16:30:00.000 gives 03/14 16:30:00.000.
        val endOfOooDate =
            if (cbEnableOOO.isChecked) {
                val dateCalendar = Calendar.getInstance().apply {
                    time = etEndOfOooDate.tag as Date
                }
                val timeCalendar = Calendar.getInstance().apply {
                    time = etEndOfOooTime.tag as Date
                }
                dateCalendar.set(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY))
                dateCalendar.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE))
                dateCalendar.set(Calendar.SECOND, timeCalendar.get(Calendar.SECOND))
                dateCalendar.set(Calendar.MILLISECOND, timeCalendar.get(Calendar.MILLISECOND))
                dateCalendar.time
            } else
                null
        // Only an empty message falls back to the hint string. A message made only of spaces is
        // kept as it is.
        val oooText =
                if (etOOOMessage.text.isEmpty()) getString(R.string.ooo_hint) else etOOOMessage.text.toString()
        val autoReplyText = if (cbEnableOOO.isChecked) oooText else null
        val mode = if (cbEnableOOO.isChecked) OutOfOfficeMode.AUTO_REPLY else OutOfOfficeMode.DISABLED
        val enableSound = cbSoundEnabled.isChecked
        val model = OutOfOfficeModel(autoReplyText, endOfOooDate, null, mode, enableSound)
        viewModel.saveOOSettings(model)
    }

    /**
     * True when the date tag lies between today's midnight and 23:59:59, both inclusive. It is
     * false when no date is set.
     */
    private fun isSelectedTodayDay(): Boolean {
        if (etEndOfOooDate.tag == null) {
            return false
        }
        val currentDay = Calendar.getInstance().apply {
            trimDateToMidnight(this)
        }.time
        val nextDay = Calendar.getInstance().apply {
            trimDateToMidnight(this)
            add(Calendar.DAY_OF_MONTH, 1)
            add(Calendar.SECOND, -1)
        }.time
        val selectedDay = etEndOfOooDate.tag as Date
        return (selectedDay.after(currentDay) || selectedDay == currentDay) && (selectedDay.before(nextDay) || selectedDay == nextDay)
    }

    /**
     * Accepts today or any later day. This matters for dates loaded through bindTo, because the
     * picker's minDate does not restrict those.
     */
    private fun isDateInputCorrect(): Boolean {
        val currentDay = Calendar.getInstance().apply {
            trimDateToMidnight(this)
        }.time
        val selectedDay = etEndOfOooDate.tag as Date
        return selectedDay.after(currentDay) || selectedDay == currentDay
    }

    /**
     * Rejects minutes that are not a multiple of minInterval. If the chosen day is today, it also
     * rejects a time tag whose full Date is not after now.
     */
    private fun isTimeInputCorrect(): Boolean {
        val timeCalendar = Calendar.getInstance().apply {
            time = etEndOfOooTime.tag as Date
        }
        val mod = timeCalendar.get(Calendar.MINUTE) % minInterval
        if (mod > 0) {
            return false
        }
        if (isSelectedTodayDay()) {
            val currentTime = Date()
            if (!timeCalendar.time.after(currentTime)) {
                return false
            }
        }
        return true
    }

    /**
     * The date is applied before the time because setEndOfOooDate clears the time. Both fields
     * come from the same expiration Date. Any mode other than AUTO_REPLY only unchecks the box.
     */
    private fun bindTo(outOfOfficeModel: OutOfOfficeModel) {
        when (outOfOfficeModel.mode) {
            OutOfOfficeMode.AUTO_REPLY -> {
                cbEnableOOO.isChecked = true
                outOfOfficeModel.autoReplyText?.let { etOOOMessage.setText(it) }
                outOfOfficeModel.expirationDate?.let { exirationDate ->
                    setEndOfOooDate(exirationDate)
                    setEndOfOooTime(exirationDate)
                }
            }
            else -> cbEnableOOO.isChecked = false
        }
    }

    /**
     * Setting a date always clears the time, so every new day needs a fresh time, which is then
     * checked against that day's limits.
     */
    private fun setEndOfOooDate(endOfOutOfOffice: Date) {
        etEndOfOooDate.tag = endOfOutOfOffice
        etEndOfOooDate.setText(dateFormatter.format(endOfOutOfOffice))
        ilEndOfOooDate.error = null
        setEndOfOooTime(null)
    }

    /**
     * Passing null empties both the field text and its tag. Either way, any pending time error is
     * cleared.
     */
    private fun setEndOfOooTime(endOfOutOfOffice: Date?) {
        etEndOfOooTime.tag = endOfOutOfOffice
        val text = endOfOutOfOffice?.let { timeFormatter.format(it) } ?: ""
        etEndOfOooTime.setText(text)
        ilEndOfOooTime.error = null
    }
}
