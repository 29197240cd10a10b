/*
 * Transparent, title-less activity that starts a logout as soon as it is created. It then either
 * finishes itself when the logout completes or shows a non-cancelable dialog whose button opens
 * the front door screen. The view model runs the logout and signals completion through finishSelf,
 * but the dialog path never observes that signal, so the button is the only way out there. onStop
 * and onRestart tear down and rebuild the dialog, and back presses are swallowed.
 */
package com.elrivia.staffModule

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.elrivia.app.ui.frontDoor.FrontDoorActivity
import com.elrivia.app.utils.SecurityUtils
import com.elrivia.ui.R

class PushLogoutActivity : AppCompatActivity(), SecurityUtils.PinProtectionFreeActivity {

    private val TAG = this.javaClass.simpleName
    private lateinit var viewModel: PushLogoutActivityViewModel
    private var builder: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.transparent)
        viewModel = ViewModelProviders.of(this).get(PushLogoutActivityViewModel::class.java)
        // A missing extra falls back to an empty message, which is then shown in both the dialog
        // and the notification.
        val message = if (intent.hasExtra(MESSAGE)) intent.getStringExtra(MESSAGE) else ""
        // Logout starts before either branch, so it runs whether or not the dialog is shown.
        viewModel.doLogout(message)
        if (intent.getBooleanExtra(SHOW_DIALOG, false)) {
            showAlertDevicePIN(message)
        } else {
            // Only the silent path waits for the view model, and any posted value, from success or
            // failure, finishes the activity.
            viewModel.finishSelf.observe(this, Observer { if (it != null) finish() })
        }
    }

    private fun showAlertDevicePIN(message: String) {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogLayout = inflater.inflate(R.layout.logout_push, null)

        builder = Dialog(this)
            .also {
                it.requestWindowFeature(Window.FEATURE_NO_TITLE)
                // Not cancelable, and back press does nothing, so the Yes button is the only way
                // to dismiss it.
                it.setCancelable(false)
                it.setContentView(dialogLayout)
                it.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            }

        val btnYes = dialogLayout.findViewById(R.id.buttonYes) as Button
        (dialogLayout.findViewById(R.id.message) as TextView).text = message

        btnYes.setOnClickListener {
            FrontDoorActivity.Companion.startActivity(this)
            this@PushLogoutActivity.finish()
        }

        builder!!.show()
    }

    override fun onStop() {
        super.onStop()
        // Dropping the dialog on stop and nulling the field is what lets onRestart rebuild it from
        // the intent extras.
        builder?.cancel()
        builder = null
    }

    override fun onRestart() {
        super.onRestart()
        if (builder == null && intent.getBooleanExtra(SHOW_DIALOG, false)) {
            showAlertDevicePIN(if (intent.hasExtra(MESSAGE)) intent.getStringExtra(MESSAGE) else "")
        }
    }

    override fun onBackPressed() {
        // do nothing
    }

    companion object {

        /**
         * NEW_TASK lets this start from a non-activity context. showDialog defaults to true, so
         * callers get the dialog path unless they pass false.
         */
        public fun doLogout(context: Context, message: String = "", showDialog: Boolean = true) {
            val intent = Intent(context, PushLogoutActivity::class.java)
            intent.putExtra(SHOW_DIALOG, showDialog)
            intent.putExtra(MESSAGE, message)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent)
        }
    }

}
