/*
 * Shows a send screen for a public-health record. It takes the title bar's text from the launching
 * intent, relabels three buttons as send targets (county or district, city and province
 * disease-control centres), and loads a stored electronic-signature image. Tapping the signature
 * opens a selector dialog, and the value picked there replaces the shown image.
 */
package com.elrivia.ui.homedoctor.newpatientfile.publichealth.send

import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatImageView
import com.elrivia.base.better.kotlin.NiceActivity
import com.elrivia.base.better.kotlin.helper.onClick
import com.elrivia.base.better.kotlin.helper.setImageUrl
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.ui.R
import com.elrivia.utils.PreferencesUtil
import com.elrivia.utils.byme.DialogUtils
import com.elrivia.view.TitleBar

class PublishHealthSendActivity: NiceActivity(R.layout.activity_publish_health_send) {

    override fun onBindView(savedInstanceState: Bundle?) {

        findViewById<TitleBar>(R.id.title_bar).apply {
            // The caller supplies the title through the "title" string extra.
            setTitle(intent.getStringExtra("title"))
        }

        // These buttons keep their layout ids but get new labels here, so the ids do not match
        // their send targets.
        findViewById<AppCompatButton>(R.id.btn_save_forever).setString("发送至县（区）疾控中心")
        findViewById<AppCompatButton>(R.id.btn_save_temp).setString("发送至市疾控中心")
        findViewById<AppCompatButton>(R.id.btn_clear).setString("发送至省疾控中心")

        //获取电子签章
        findViewById<AppCompatImageView>(R.id.iv_sign)
            .setImageUrl(PreferencesUtil.get(this@PublishHealthSendActivity, "DianZi_QianZhang", "") as String)
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        arrayOf(
            findViewById<AppCompatButton>(R.id.btn_save_forever),
            findViewById<AppCompatButton>(R.id.btn_save_temp),
            findViewById<AppCompatButton>(R.id.btn_clear)
        ).onClick {

        }

        findViewById<AppCompatImageView>(R.id.iv_sign).onClick {
            // The listener gets the chosen signature as a String and loads it into the same image
            // view. This code only updates the view; it does not write the preference back.
            DialogUtils.showSignSelectorDialog(this@PublishHealthSendActivity, DialogUtils.OnConfirmListener<String> {
                findViewById<AppCompatImageView>(R.id.iv_sign).setImageUrl(it)
            })
        }
    }
}
