package com.elrivia.ui.skillsandexperience.utils

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.DatePicker
import com.elrivia.ui.R
import com.elrivia.utils.KtScreenUtils
import com.elrivia.utils.click
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Shows a full-width date picker dialog and passes the picked date to a callback, formatted as
 * yyyy-MM-dd. This singleton holds the activity and the dialog through weak references. A second
 * show from the same activity reuses the live dialog and toggles its visibility, while a different
 * activity drops it and builds a new one.
 */
object TimeLink {
    private const val datePattern = "yyyy-MM-dd"

    private var act: WeakReference<Activity>? = null
    private var dlog: WeakReference<Dialog>? = null
    fun show (activity: Activity, block: (String) -> Unit) {
        if (act?.get() !== activity) {
            act = WeakReference(activity)
            dlog?.clear()
            dlog = null
        }
        // When the cached dialog is reused, the block from this call is not attached. The confirm
        // button still runs the block from the call that created the dialog.
        var dialog = dlog?.get()
        if (dialog != null) {
            when {
                dialog.isShowing -> dialog.dismiss()
                else -> dialog.show()
            }
            return
        }
        val view = activity.layoutInflater.inflate(R.layout.dialog_view_time_link,null)
        dialog = Dialog(activity, R.style.transparentFrameWindowStyle)
        dialog.setContentView(view,ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        dialog.setCanceledOnTouchOutside(true)
        dlog = WeakReference(dialog)

        val window: Window? = dialog.window
        window?.setWindowAnimations(R.style.main_menu_animstyle);

        window?.attributes?.x  = 0
        window?.attributes?.y  =  KtScreenUtils.getSysHeight(activity)
        window?.attributes?.width  = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT

        window?.decorView?.setPadding(0,0,0,0)
        if (window != null) dialog.onWindowAttributesChanged(window.attributes)
        // The calendar starts at the current date and is shared by the picker listener and the
        // confirm click, so confirming without touching the picker gives today. DatePicker months
        // are zero-based like Calendar.MONTH, so they are stored unchanged.
        var calendar = Calendar.getInstance()

        (view.findViewById<DatePicker>(R.id.dPicker)).init(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        ) { _, year, month, day ->
            calendar.set(Calendar.YEAR,year)
            calendar.set(Calendar.MONTH,month)
            calendar.set(Calendar.DAY_OF_MONTH,day)
        }
        val sure: View = view.findViewById(R.id.sure)
        sure.click {
            val sdf = SimpleDateFormat(datePattern, Locale.PRC)
            val timeStr = sdf.format(calendar.time)
            block.invoke(timeStr)
            dialog.dismiss()
        }
        dialog.show()
    }
}
