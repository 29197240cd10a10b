/*
 * Offers the user a demo by email. Tapping the schedule button opens a chooser with a prefilled
 * plain-text email, and tapping no-thanks finishes at once. Both routes end in
 * finishWithSuccessfulResult, which returns RESULT_OK along with any username and password extras
 * from the launching intent.
 */
package com.elrivia.app.ui.frontDoor

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.elrivia.app.utils.SecurityUtils
import com.elrivia.ui.R
import com.elrivia.ui.SignUpWebViewActivity
import com.elrivia.ui.databinding.ActivityScheduleADemoBinding

class ScheduleADemoActivity : AppCompatActivity(), SecurityUtils.PinProtectionFreeActivity {

    private lateinit var binding: ActivityScheduleADemoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(
            this,
            R.layout.activity_schedule_a_demo)

        binding.scheduleDemo.setOnClickListener {
            val emailIntent = Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("demo@scheduling.example"));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Schedule a Demo");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Please tell us what day and time would work for your demo.");
            emailIntent.setType("text/plain");

            // The chooser is started for a result so that onActivityResult can close this screen
            // once the user leaves the email flow.
            startActivityForResult(Intent.createChooser(emailIntent, "Send mail"), COMPOSE_EMAIL_CODE);
        }

        binding.noThanks.setOnClickListener { finishWithSuccessfulResult() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result for this request code finishes with success, whatever its resultCode. A
        // cancelled chooser also counts as done.
        if (COMPOSE_EMAIL_CODE == requestCode) {
            finishWithSuccessfulResult()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun finishWithSuccessfulResult() {
        val resultIntent = Intent()
        // Each credential extra is copied only when the launching intent contains it. A missing
        // key is simply left out of the result.
        if (intent.hasExtra(SignUpWebViewActivity.USERNAME)) {
            resultIntent.putExtra(
                SignUpWebViewActivity.USERNAME,
                intent.getStringExtra(SignUpWebViewActivity.USERNAME)
            )
        }
        if (intent.hasExtra(SignUpWebViewActivity.PASSWORD)) {
            resultIntent.putExtra(
                SignUpWebViewActivity.PASSWORD,
                intent.getStringExtra(SignUpWebViewActivity.PASSWORD)
            )
        }
        setResult(RESULT_OK, resultIntent)
        finish()
    }
}
