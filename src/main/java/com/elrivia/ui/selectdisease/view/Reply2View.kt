/*
 * Builds a consultation-reply card from a ReplyInfo. It fills in the reply text, the phone and
 * chat buttons and the signature image. When a price is set, it shows the fee and loads two
 * payment QR image URLs on an IO coroutine, then applies them on the main thread. The satisfaction
 * area either shows the rating already given or offers two buttons. Those buttons submit a rating
 * of 5 or 1, and a successful submission stores it in the bean and redraws the area.
 */
package com.elrivia.ui.selectdisease.view

import android.content.Context
import android.graphics.Color
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.elrivia.base.better.MineException
import com.elrivia.base.better.RawResponse
import com.elrivia.base.better.http.core.OkFaker
import com.elrivia.base.better.http.core.OkSource
import com.elrivia.base.better.kotlin.NiceOkFaker
import com.elrivia.base.better.kotlin.helper.append
import com.elrivia.base.better.kotlin.helper.backgroundResource
import com.elrivia.base.better.kotlin.helper.get
import com.elrivia.base.better.kotlin.helper.getErrorMessage
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.base.better.kotlin.helper.setImageUrl
import com.elrivia.base.better.kotlin.helper.simpleResponsePlugin
import com.elrivia.base.better.kotlin.helper.toast
import com.elrivia.database.UserManager
import com.elrivia.ui.R
import com.elrivia.ui.selectdisease.bean.ReplyInfo
import com.elrivia.utils.AppGlobal
import com.elrivia.utils.absUrl
import com.elrivia.utils.click
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * All setup happens in init from rBean; afterwards the bean is only held by the click lambdas,
 * which commitAppraise mutates.
 */
class Reply2View @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, rBean: ReplyInfo) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_reply2, this)
        orientation = VERTICAL
        backgroundResource = R.drawable.linear_layout_bg
        val priceLabelTv = findViewById<TextView>(R.id.price_label_tv)
        val paymentLayout = findViewById<View>(R.id.payment_layout)
        if (rBean.price.isNullOrBlank()) {
            priceLabelTv.setGone(true)
            paymentLayout.setGone(true)
            findViewById<TextView>(R.id.reply_tv).text = rBean.remark
        } else {
            // With a price set and isPay equal to 0, the remark stays hidden behind a payment
            // prompt until payment is confirmed.
            findViewById<TextView>(R.id.reply_tv).text = if (rBean.isPay == 0) "专家已回复，请先扫码付款等专家确认收款后查看" else rBean.remark
            priceLabelTv.setGone(false)
            paymentLayout.setGone(false)
            priceLabelTv.text = "咨询问诊费：".append("￥${rBean.price}", ForegroundColorSpan(Color.RED))
            GlobalScope.launch(Dispatchers.IO) {
                // Waits 80 ms on the IO dispatcher before loading the codes.
                delay(80)
                val qrcodes = loadDoctorPaymentQrcode(rBean.toUsername)
                // If both entries are null, nothing is drawn and the image views keep their layout
                // defaults.
                if (qrcodes.getOrNull(0) == null && qrcodes.getOrNull(1) == null) return@launch
                // View updates must run on the main thread, so the results are handed back here
                // after the IO work.
                withContext(Dispatchers.Main.immediate) {
                    get<ImageView>(R.id.WeChatCode).setImageUrl(qrcodes.getOrNull(0))// 微信二维码
                    get<ImageView>(R.id.alipay_code).setImageUrl(qrcodes.getOrNull(1))// 支付宝二维码
                }
            }
        }

        findViewById<View>(R.id.callPhoneIcon).click {
            AppGlobal.openDial(context, rBean.tell) // 打电话
        }
        findViewById<View>(R.id.weChatIcon).click {
            UserManager.chat(context, rBean.doctorEaseMobAccount ?: "", rBean.name) // 聊天
        }

        val signIv = findViewById<ImageView>(R.id.sign_iv)
        if (rBean.sign.isNullOrBlank()) {
            signIv.setGone(true)
        } else {
            signIv.setGone(false)
            signIv.setImageUrl(rBean.sign) // 电子签名
        }
        showSatisfaction(rBean)
    }

    /**
     * The result always has index 0 for the WeChat code and index 1 for the Alipay code; it is
     * returned directly, which is why init calls it off the main thread.
     */
    fun loadDoctorPaymentQrcode(doctorUserName: String?): Array<String?> {
        val parameters = OkFaker.Parameters()
        parameters.add("ysb_username", doctorUserName)
        return OkFaker.newPost("http://www.clinic-api.example/api/archives.php")
                .addFormParameter("action", "operation_fils")
                .addFormParameter("type", "code")
                .addFormParameter("data", parameters)
                .mapResponse { response ->
                    val resp = RawResponse.from(response)
                    if (resp.isOk) {
                        val data = resp.getDataAsJSONObject()
                        // optString yields a string even when the key is absent, and each one
                        // passes through absUrl before the blank check.
                        val codes = arrayOf<String?>(data.optString("wechat_code").absUrl(),
                                data.optString("alipay_code").absUrl())
                        // The codes are returned only when at least one is non-blank; an OK reply
                        // with both blank takes the same error path as a failed reply, and
                        // safeExecute is given a two-null array as its fallback.
                        if (!codes[0].isNullOrBlank() || !codes[1].isNullOrBlank()) {
                            return@mapResponse OkSource.just(codes)
                        }
                    }
                    OkSource.error<Array<String?>>(MineException(resp.msg))
                }
                .safeExecute(arrayOfNulls(2))
    }

    fun showSatisfaction(rBean: ReplyInfo) {
        // isSatisfactionVisible runs first and sets up the layout and listeners; the rest only
        // restyles an existing rating.
        if (!isSatisfactionVisible(rBean) || !rBean.hasComment) {
            return
        }

        val btn1 = findViewById<TextView>(R.id.satisfactionBtn1)
        val btn2 = findViewById<TextView>(R.id.btn_comment_radio1)
        val btn3 = findViewById<TextView>(R.id.btn_comment_radio2)
        // Once rated, the two choice buttons are hidden and satisfactionBtn1 shows the result
        // instead.
        btn2.visibility = View.GONE // 隐藏满意和不满意两个按钮
        btn3.visibility = View.GONE

        // Ratings come from commitAppraise as 5 for the first button and 1 for the second, so any
        // value other than 5, such as 1, shows as not satisfied.
        if (rBean.comment == 5) {
            btn1.text = "满意" // 显示状态
            btn1.isSelected = true
        } else {
            btn1.text = "不满意"
            btn1.isSelected = false
        }
    }

    private fun isSatisfactionVisible(rBean: ReplyInfo): Boolean {
        val hasComment = rBean.hasComment
        // An unrated reply that still requires payment hides the whole section.
        if (!hasComment && rBean.shouldPay) {
            findViewById<View>(R.id.satisfactionLayout)?.setGone(true) // 未评价需支付，无满意管控件
            return false
        }
        if (!hasComment) { // 未评价：满意、不满意按钮提交评价
            findViewById<View>(R.id.btn_comment_radio1).click {
                commitAppraise(rBean, 5)
            }
            findViewById<View>(R.id.btn_comment_radio2).click {
                commitAppraise(rBean, 1)
            }
        }
        findViewById<View>(R.id.satisfactionLayout)?.setGone(false)  // 显示满意和不满意按钮
        // With hasComment true, effectivePrompt and satisfactionBtn1 show while invalidPrompt and
        // satisfactionOptions hide; with false, the reverse.
        findViewById<View>(R.id.effectivePrompt)?.setGone(!hasComment) // 哪个有效哪个显示
        findViewById<View>(R.id.satisfactionBtn1)?.setGone(!hasComment)
        findViewById<View>(R.id.invalidPrompt)?.setGone(hasComment)
        findViewById<View>(R.id.satisfactionOptions)?.setGone(hasComment)
        return true
    }

    /**
     * Sends the reply id, request type 11 and the rating; on success, the rating is saved and
     * showSatisfaction is called again to show the rated state, and on error a toast shows the
     * server message or a fallback text.
     */
    private fun commitAppraise(rBean: ReplyInfo, satisfaction: Int) {
        NiceOkFaker.post {
            requestPlugin("http://www.clinic-api.example/api/jkb.php?", "add_request", "id" to rBean.id, "type" to 11, "comment" to satisfaction)
            simpleResponsePlugin()
            onSimpleSuccess {
                rBean.comment = satisfaction
                showSatisfaction(rBean)
            }
            onError { this@Reply2View.toast(it.getErrorMessage() ?: "评价失败") }
        }.request()
    }

}
