/*
 * Shows one text field whose hint and text come from intent extras. The toolbar's right action
 * posts the typed text as an InputTextEvent on EventBus, hides the keyboard and closes the screen.
 */
package com.elrivia.ui.productswhichis.common

import com.elrivia.base.KtBaseActivity
import com.elrivia.bean.event.InputTextEvent
import com.elrivia.ui.R
import com.elrivia.utils.hideKeyboard
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.activity_input_text.*

class InputTextActivity : KtBaseActivity(R.layout.activity_input_text) {

    override fun initToolbar() {
        bar(intent.getStringExtra("bar_title"), intent.getStringExtra("bar_right")) {
            EventBus.getDefault().post(InputTextEvent(et.text.toString()))
            hideKeyboard(this)
            finish()
        }
    }

    override fun initView() {
        et.hint = intent.getStringExtra("et_hint")
        val text: String = intent.getStringExtra("et_text")
        et.setText(text)
        // Puts the cursor after the prefilled text, e.g. at index 5 for "hello".
        et.setSelection(text.length)
    }
}
