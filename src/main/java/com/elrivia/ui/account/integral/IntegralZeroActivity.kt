/*
 * Screen where the user picks an account, asks for a verification code and confirms it, with each
 * action passed to IntegralZeroModel and each result returned as an event. AccountVerifier watches
 * the username field and reports an Info. That Info is shown in username_masking and also kept in
 * the view's tag, which the send button later reads to know the target account. Tapping the
 * masking view clears both it and the username field. Event code 10 shows the phone number the
 * code was sent to and starts a resend countdown.
 */
package com.elrivia.ui.account.integral

import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.widget.EditText
import android.widget.TextView
import com.elrivia.base.better.kotlin.NiceViewModelActivity
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.base.better.kotlin.helper.getString
import com.elrivia.base.better.kotlin.helper.onClick
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.base.better.kotlin.lifecycle.lifecycleScope
import com.elrivia.ui.R
import com.elrivia.ui.referrer.utils.AccountVerifier
import com.elrivia.view.DrawableTextView
import com.elrivia.view.HighlightTextView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class IntegralZeroActivity : NiceViewModelActivity<IntegralZeroModel>(R.layout.activity_integral_zero) {
    override val viewModel by viewModels<IntegralZeroModel>()
    private val verifier = AccountVerifier()

    override fun onBindEvent(savedInstanceState: Bundle?) {
        findViewById<DrawableTextView>(R.id.username_masking)?.onClick {
            it.setString(null)
            it.setGone(true)
            findViewById<EditText>(R.id.username_edit).setString(null)
        }
        findViewById<TextView>(R.id.code_send_btn)?.onClick {
            // The safe cast sends null to sendCode when the tag is unset or holds something other
            // than an Info.
            viewModel.sendCode(findViewById<DrawableTextView>(R.id.username_masking).tag as? AccountVerifier.Info)
        }
        findViewById<AppCompatButton>(R.id.confirm_button)?.onClick {
            viewModel.reset(findViewById<EditText>(R.id.code_edit).getString())
        }
        verifier.bind(findViewById(R.id.username_edit), object : AccountVerifier.Callback {
            override fun onResult(info: AccountVerifier.Info?) {
                // EMPTY_INFO is handled like null, so the masking view is hidden for it as well.
                if (info != null && info != AccountVerifier.EMPTY_INFO) {
                    findViewById<DrawableTextView>(R.id.username_masking).setVisible(true)
                    findViewById<DrawableTextView>(R.id.username_masking).setString(
                        "${info.username}（${info.realname}）")
                } else {
                    findViewById<DrawableTextView>(R.id.username_masking).setString(null)
                    findViewById<DrawableTextView>(R.id.username_masking).setGone(true)
                }
                // The tag is set in both branches, so after a failed lookup the send button passes
                // null or EMPTY_INFO rather than a stale earlier account.
                findViewById<DrawableTextView>(R.id.username_masking).tag = info
            }
        })
    }

    override fun onViewModelEvent(event: Event) {
        if (event.what == 10) {
            val mobile = event.getString("mobile")
            findViewById<HighlightTextView>(R.id.code_send_tip).setString("已向手机号" + mobile + "发送验证码")
            // Disabling the button stops repeat requests until the completion handler turns it
            // back on.
            findViewById<TextView>(R.id.code_send_btn).isEnabled = false

            // Countdown before the code can be requested again
            lifecycleScope.launch {
                // Counting from 60 down to 0 gives 61 ticks one second apart, showing 60s through
                // 0s, so the countdown lasts about 61 seconds.
                for (second in 60 downTo 0) {
                    findViewById<TextView>(R.id.code_send_btn).setString("已发送($second" + "s)")
                    delay(1000)
                }
            }.invokeOnCompletion {
                findViewById<TextView>(R.id.code_send_btn).setString("获取验证码")
                findViewById<TextView>(R.id.code_send_btn).isEnabled = true
            }
        }
    }
}
