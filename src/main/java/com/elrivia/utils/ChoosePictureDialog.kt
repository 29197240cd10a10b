/*
 * Shows a bottom-anchored dialog with take-picture, choose-picture and cancel buttons, and reports
 * the chosen action through ChoosePictureCallBack. The dialog spans the full width, wraps its
 * height, animates in and out, and closes on a touch outside it. Each button dismisses the dialog
 * before any callback, and a null callback leaves the buttons only closing it.
 */
package com.elrivia.utils

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import com.elrivia.ui.R
import com.elrivia.utils.sys.ScreenUtils

object ChoosePictureDialog {

    fun showDialog(
        activity: Activity,
        callBack: ChoosePictureCallBack?
    ) {
        val view =
            activity.layoutInflater.inflate(R.layout.dialog_view_picture_choose_dialog,
                null)
        val mDialog: Dialog = Dialog(activity,
            R.style.transparentFrameWindowStyle)
        // Full width with wrapped height lets the button panel stretch across the screen instead
        // of sizing to its content.
        mDialog.setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        mDialog.setCanceledOnTouchOutside(true)
        val window: Window? =  mDialog.window
        if (window != null) {
            window.setWindowAnimations(R.style.main_menu_animstyle)
            window.attributes.x = 0
            // Offsetting the window by the full screen height places the dialog at the bottom of
            // the screen.
            window.attributes.y = ScreenUtils.getScreenHeight(activity)
            window.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // The edited attributes are handed back to the dialog so the position and size take
            // effect.
            mDialog.onWindowAttributesChanged(window.attributes)
        }

        val takePictureBtn: Button = view.findViewById<View>(R.id.mTvPaizhao) as Button
        val choosePictureBtn: Button = view.findViewById<View>(R.id.mTvXuan) as Button
        val cancelBtn: Button = view.findViewById<View>(R.id.mTvmQuxiao) as Button

        // Dismissing first means the dialog is already closing when the callback runs.
        takePictureBtn.setOnClickListener {
            mDialog.dismiss()
            callBack?.takePicture()
        }

        choosePictureBtn.setOnClickListener {
            mDialog.dismiss()
           callBack?.choosePicture()
        }

        // Cancel only closes the dialog and calls neither callback method.
        cancelBtn.setOnClickListener {
            mDialog.dismiss()
        }
        mDialog.show()
    }
}
