/*
 * Builds a vertical card for one reply record. It shows the record's remark text and a signature
 * image from a URL when one is present. When the record has a price, it also shows a fee line, two
 * payment images read from local files, and a button for confirming payment. All binding happens
 * once in init. The only later change is made by payConfirm: once the server accepts a
 * confirmation, it switches the shared button to its disabled paid state.
 */
package com.elrivia.ui.informationandservice.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.elrivia.base.better.kotlin.NiceOkFaker
import com.elrivia.base.better.kotlin.RequestPairs
import com.elrivia.base.better.kotlin.dialogs.alert
import com.elrivia.base.better.kotlin.helper.append
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.base.better.kotlin.helper.setImageFile
import com.elrivia.base.better.kotlin.helper.setImageUrl
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.base.better.kotlin.helper.simpleResponsePlugin
import com.elrivia.base.better.kotlin.helper.toast
import com.elrivia.comm.URLConfig
import com.elrivia.ui.R
import com.elrivia.ui.informationandservice.bean.ReplyData
import com.elrivia.utils.dp2px
import com.elrivia.utils.inflate
import java.io.File

@SuppressLint("ViewConstructor")
class ReplyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, rBean: ReplyData) :
    LinearLayout(context, attrs, defStyleAttr) {
    /**
     * This button is a field, unlike the other child views, because payConfirm's success callback
     * updates it after init has finished.
     */
    private val pay_state_btn: Button

    init {
        inflate(R.layout.view_reply)
        orientation = VERTICAL
        setBackgroundResource(R.drawable.bac_e9f5f3_10)
        val padding = context.dp2px(10f)
        setPadding(padding, padding, padding, padding)
        val numStr = rBean.remark
        val replyTv = findViewById<TextView>(R.id.reply_tv)
        replyTv.text = numStr
        pay_state_btn = findViewById<Button>(R.id.pay_state_btn)
        val price_label_tv = findViewById<TextView>(R.id.price_label_tv)
        val payment_layout = findViewById<View>(R.id.payment_layout)
        // A null, empty or whitespace-only price hides the whole payment section, including the
        // button; for example, a price of " " counts as absent.
        if (rBean.price.isNullOrBlank()) {
            price_label_tv.setGone(true)
            payment_layout.setGone(true)
            pay_state_btn.setGone(true)
        } else {
            pay_state_btn.setGone(false)
            price_label_tv.setGone(false)
            payment_layout.setGone(false)
            // Any is_pay value other than null or "0" counts as paid, so "1" and "2" both show the
            // disabled label; only null and "0" leave the button clickable.
            if (rBean.is_pay!=null&&rBean.is_pay!="0") {
                pay_state_btn.setString("已收款")
                pay_state_btn.isEnabled = false
            } else {
                pay_state_btn.setString("确认收款")
                pay_state_btn.isEnabled = true
                pay_state_btn?.setOnClickListener { view ->
                    val mBtn = view as Button
                    // The request is sent only from the dialog's positive button; choosing no
                    // leaves the button enabled and unchanged.
                    context.alert(message = "是否确认收款？", title = "提示") {
                        negativeButton(android.R.string.no)
                        positiveButton(android.R.string.yes) {
                            payConfirm(rBean.idX)
                        }
                    }
                }
            }
            val str = "指导服务费："
            // For example, a price of "50" becomes "￥50", which is passed to append with a red
            // ForegroundColorSpan after the fixed label.
            val priceStr = "￥" + rBean.price
            price_label_tv.text = str.append(priceStr, ForegroundColorSpan(Color.RED))
            val weixin_iv = findViewById<ImageView>(R.id.weixin_iv)
            weixin_iv.setImageFile(File(URLConfig.Weixin_loc_jpg))
            val zhifubao_iv = findViewById<ImageView>(R.id.zhifubao_iv)
            zhifubao_iv.setImageFile(File(URLConfig.Zhifubao_loc_jpg))
        }

        val pic = rBean.pic
        val signIv = findViewById<ImageView>(R.id.sign_iv)
        // Only null hides the signature; an empty string is still passed to setImageUrl.
        if (pic != null) {
            signIv.setVisible(true)
            signIv.setImageUrl(pic)
        } else {
            signIv.setGone(true)
        }
    }

    private fun payConfirm(id:String) {
        NiceOkFaker.post {
            url("http://www.service.example/api/jkb.php?")
            formParameters {
                "action" - "add_request"
                "data" - RequestPairs().apply {
                    "id" - id
                    "type" - 10
                }
            }
            simpleResponsePlugin()
            // The button changes only here, after a successful response; the onError branch below
            // just shows a toast and leaves the button enabled so the user can try again.
            onSimpleSuccess {
                pay_state_btn.setString("已收款")
                pay_state_btn.isEnabled = false
            }
            onError {
                this@ReplyView.toast("确认收款失败，请重试")
            }
        }.request()
    }
}
