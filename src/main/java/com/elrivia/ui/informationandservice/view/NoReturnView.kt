/*
 * Builds the reply form for an unanswered service request. The form has a free/paid choice, a
 * signature image and a send button. Sending first asks IntegralHelper for a points balance;
 * sendInternal then checks the text and signature, uploads the signature file in a coroutine and
 * posts the reply. On status 1 the caller's black callback gets a ReplyData. The paid label's
 * price is read from UserManager at init and again whenever the window regains focus, so a price
 * set in another screen shows on return. The chosen signature path lives in ivSign's tag, which is
 * what sendInternal uploads.
 */
package com.elrivia.ui.informationandservice.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import com.elrivia.base.better.http.core.OkCallback
import com.elrivia.base.better.kotlin.dialogs.alert
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.setImageUrl
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.toast
import com.elrivia.bean.AccountData
import com.elrivia.bean.BaseBean
import com.elrivia.comm.URLConfig
import com.elrivia.database.UserManager
import com.elrivia.net.Http3
import com.elrivia.net.ActionParams
import com.elrivia.ui.R
import com.elrivia.ui.group.SoftKeyBoardListener
import com.elrivia.ui.informationandservice.bean.BuySingleBean
import com.elrivia.ui.informationandservice.bean.ReplyData
import com.elrivia.ui.new_activity.ApplypersonalActivity
import com.elrivia.ui.paycode.PayCodeActivity
import com.elrivia.utils.DialogProgress
import com.elrivia.utils.FileUpper
import com.elrivia.utils.PreferencesUtil
import com.elrivia.utils.clickWithTrigger
import com.elrivia.utils.dp2px
import com.elrivia.utils.formatAddressStr2
import com.elrivia.utils.inflate
import com.elrivia.utils.showToast
import com.elrivia.utils.byme.ContextUtils
import com.elrivia.utils.byme.DialogUtils
import com.elrivia.utils.byme.IntegralHelper
import com.elrivia.utils.byme.Toaster
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 信息与服务(没有回复) -- 回复的view
 * @param rb   外层的bean
 * @param userInfo  页面展示的用户信息bean
 * @param black 回调 回复成功了就在这返回data
 */
@SuppressLint("ViewConstructor")
class NoReturnView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    rb: BuySingleBean.BuySingleData,
    userInfo: AccountData?,
    black: (v: NoReturnView, data: ReplyData) -> Unit
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * 显示价格的
     */
    private val feeRadio: RadioButton

    init {
        inflate(R.layout.view_no_return)
        orientation = VERTICAL
        setBackgroundResource(R.drawable.bac_e9f5f3_10)
        val padding = context.dp2px(10f)
        setPadding(padding, padding, padding, padding)

        val remarkTv = findViewById<TextView>(R.id.remark_tv)
        val group = findViewById<RadioGroup>(R.id.fee_group)
        val ivSign = findViewById<ImageView>(R.id.iv_sign)
        feeRadio = findViewById(R.id.fee_radio)
        val user = UserManager.getUser()
        // Declared var because the checked-change listener reassigns it with the latest user
        // price.
        var price: String? = user?.price
        //显示在view上
        feeRadio.setString(opt(price.isNullOrBlank(), " 收费", " 收费(￥$price)"))
        group.setOnCheckedChangeListener { radioGroup, i ->
            val user = UserManager.getUser()
            price = user?.price
            if (i == R.id.fee_radio) {
                val weixinFile = File(URLConfig.Weixin_loc_jpg)
                val zhifubaoFile = File(URLConfig.Zhifubao_loc_jpg)
                // A paid reply needs a price first. Choosing cancel switches back to the free
                // option, so the fee option is not left checked without a price. Choosing OK opens
                // the settings screen and leaves the fee option checked.
                if (price.isNullOrEmpty()) {
                    alert(context) {
                        setTitle("提示")
                        setMessage("您还未设置问诊服务费金额，是否去设置？")
                        setCancelable(false)
                        negativeButton(android.R.string.no) {
                            //取消
                            group.check(R.id.no_fee_radio)
                        }
                        positiveButton(android.R.string.ok) {
                            //去设置
                            Intent(context, ApplypersonalActivity::class.java).also {
                                context.startActivity(it)
                            }
                        }
                    }
                    return@setOnCheckedChangeListener
                }
                // The dialog appears only when both local QR image files are missing; either file
                // on its own is enough.
                if (!weixinFile.exists() && !zhifubaoFile.exists()) {
                    alert(context) {
                        setTitle("提示")
                        setMessage("您还未设置收款二维码，是否去设置？")
                        setCancelable(false)
                        negativeButton(android.R.string.no) {
                            //取消
                            group.check(R.id.no_fee_radio)
                        }
                        positiveButton(android.R.string.ok) {
                            //去设置
                            Intent(context, PayCodeActivity::class.java).also {
                                context.startActivity(it)
                            }
                        }
                    }
                    return@setOnCheckedChangeListener
                }
            }
        }

        findViewById<TextView>(R.id.btn1).clickWithTrigger(2000) {
            //回复
            IntegralHelper().obtain(object : OkCallback<Int> {
                override fun onSuccess(result: Int) {
                    // A balance of -1000 or lower blocks the reply, e.g. -999 still sends but
                    // -1000 shows the shortage toast.
                    if (result <= -1000) {
                        Toaster.toast(context, "积分不足，无法回复")
                    } else sendInternal(rb, userInfo, remarkTv, ivSign, black)
                }

                override fun onError(error: Throwable?) {
                    Toaster.toast(context, "回复失败")
                }
            })
        }

        // The stored signature, empty by default, is both displayed and kept in the tag. Since
        // sendInternal reads only the tag, the picker below must update the image and the tag
        // together.
        val sign = PreferencesUtil.get(context, "DianZi_QianZhang", "").toString()
        ivSign.tag = sign
        ivSign.setImageUrl(sign)
        ivSign.setOnClickListener {
            DialogUtils.showSignSelectorDialog(context, object : DialogUtils.OnConfirmListener<String> {
                override fun onConfirm(p: String?) {
                    ivSign.setImageUrl(p)
                    ivSign.tag = p
                }
            })
        }

        val activity = ContextUtils.getCompatActivity(context)
        if (activity != null) {
            // When the keyboard opens, a grandparent ScrollView is scrolled to its bottom so the
            // input stays visible. Any other ancestor is left alone.
            SoftKeyBoardListener(activity).setListener(object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(height: Int) {
                    val grandParent = parent?.parent
                    if (grandParent is ScrollView) {
                        grandParent.smoothScrollTo(0, grandParent.height)
                    }
                }

                override fun keyBoardHide(height: Int) {
                }
            })
        }
    }

    /**
     * Refreshes the paid label after returning from the price settings screen, using the same
     * format as init.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            val user = UserManager.getUser()
            val price = user?.price
            //显示在view上
            feeRadio.setString(opt(price.isNullOrBlank(), " 收费", " 收费(￥$price)"))
        }
    }

    /**
     * Checks are made in a fixed order: reply text, then signature, then upload, then post. Each
     * early return happens before the progress dialog is shown, so nothing needs dismissing.
     * Network work runs in GlobalScope, not tied to this view's lifetime.
     */
    internal fun sendInternal(
        rb: BuySingleBean.BuySingleData,
        userInfo: AccountData?,
        remarkTv: TextView,
        ivSign: ImageView,
        black: (v: NoReturnView, data: ReplyData) -> Unit
    ) {
        val remark = remarkTv.text.toString()
        // A blank reply stops here with a toast and no network call.
        if (remark.isBlank()) {
            //toast
            toast("请输入回复内容")
            return
        }
        // Any missing userInfo field is sent as an empty string rather than left out, so every key
        // is always present.
        val map = mutableMapOf(
            "type" to "6",
            "did" to rb.id,
            "ysb_username" to (userInfo?.username ?: ""),
            "ys_name" to (userInfo?.realname ?: ""),
            "jkb_username" to rb.jkb_username,
            "name" to (userInfo?.dwname ?: ""),
            "address" to formatAddressStr2(userInfo?.xian, userInfo?.address),
            "tell" to (userInfo?.mobile ?: ""),
            "category" to rb.category,
            "sendhx" to rb.hx,
            "department" to (userInfo?.ks ?: ""),
            "hx" to (userInfo?.hx_account ?: ""),
            "remark" to remark
        )
        // price and an empty pay_type are added only for paid replies. For free replies
        // map["price"] stays absent, which later makes ReplyData.price null.
        if (feeRadio.isChecked) {
            val user = UserManager.getUser()
            val price = user?.price
            map.putAll(listOf("price" to if (price != null) price else "", "pay_type" to ""))
        }
        val tag = ivSign.tag
        // A null or blank tag, such as the empty preference default, means no signature was
        // chosen.
        if (tag == null || tag.toString().isBlank()) {
            toast("请选择签名")
            return
        }
        val progress = DialogProgress(context)
        progress.show()
        // The progress dialog is dismissed on every exit: upload failure, network error, or
        // response.
        GlobalScope.launch {
            val url = FileUpper.upload(coroutineContext, tag.toString())
            // A null URL from FileUpper means the upload failed, and the reply is not posted.
            if (url == null) {
                progress.dismiss()
                this@NoReturnView.toast("签名上传失败")
                return@launch
            }
            // The uploaded signature URL goes into the request as pic and is also handed back in
            // ReplyData.
            map["pic"] = url
            Http3.Builder().post()
                .url("https://www.service.example/api/jkb.php?")
                .params(ActionParams.getMap(context, "add_request", map.toMap()))
                .exe<BaseBean>({ call, e ->
                    try {
                        progress.dismiss()
                        "网络错误".showToast(context)
                    } catch (ex: Exception) {
                    }
                }) { result ->
                    progress.dismiss()
                    // The server message is shown whatever the status.
                    result.msg.showToast(context)
                    // Only status 1 counts as a successful reply and triggers the callback.
                    if (result.status == 1) {
                        val data = ReplyData()
                        //1.意思是回复成功了
                        data.idX = result.id
                        // This holds the fee amount, or "" for a paid reply whose price was null,
                        // or null for a free reply.
                        data.price = map["price"]
                        data.remark = remark
                        data.pic = url
                        black(this@NoReturnView, data)
                    }
                }
        }
    }

}
