/*
 * Shows one modal payment dialog with a QR image loaded by Glide, then polls the order status on a
 * single-thread scheduler until payment succeeds or the dialog closes. showDialog stores the
 * callback and a fresh params map. doIt compares its map by identity with params, so polls left
 * over from an earlier dialog stop once a newer one starts. A success sets isSuccess before
 * dismissing, so the dismiss listener calls payCancel only for other dismissals.
 */
package com.calvono.publicframework.tool

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.calvono.publicframework.R
import com.calvono.publicframework.requestdata.Request
import com.google.gson.Gson
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import org.json.JSONObject
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

object PayQrDialog {
    /**
     * Becomes true only on a status of 1, so the dismiss listener can tell success from cancel. It
     * is reset for each new dialog.
     */
    private var isSuccess = false
    private var dialog: Dialog? = null
    private var call: CallBack? = null
    /**
     * Serves as the identity token of the current poll. doIt and its responses stop once this no
     * longer refers to their map.
     */
    private var params: Map<String, String>? = null
    /**
     * Has one thread, so scheduled poll starts never overlap one another.
     */
    private val executor = Executors.newSingleThreadScheduledExecutor()

    /**
     * Delegates to the full overload with renew set to false.
     */
    fun showDialog(
        activity: Activity,
        type: String,
        url: String,
        total: String,
        orderId: String,
        call: CallBack
    ) {
        showDialog(activity, type, url, total, orderId, false, call)
    }

    fun showDialog(
        activity: Activity,
        type: String,
        url: String,
        total: String,
        orderId: String,
        renew: Boolean,
        call: CallBack
    ) {
        // While a dialog is showing, a second call is ignored and its callback is never stored or
        // invoked.
        if (dialog != null && dialog!!.isShowing) {
            return
        }

        isSuccess = false
        this.call = call

        val inflate = activity.layoutInflater.inflate(R.layout.dialog_view_pay_qr_dialog, null)
        // For example, at density 2.0 the 400 dp width becomes 800 px.
        val width = dp2px(activity, 400f)
        val height = dp2px(activity, 440f)
        dialog = Dialog(activity, R.style.transparentFrameWindowStyle)
        dialog!!.setContentView(inflate, ViewGroup.LayoutParams(width, height))
        dialog!!.setCanceledOnTouchOutside(false)
        val pay_iv: ImageView = inflate.findViewById(R.id.pay_iv)
        val price_tv: TextView = inflate.findViewById(R.id.price_tv)
        val bottom_tv: TextView = inflate.findViewById(R.id.bottom_tv)
        val progressBar: ProgressBar = inflate.findViewById(R.id.progressBar)
        price_tv.text = "支付¥${total}元"

        if (type == "sm1") {
            bottom_tv.text =
                "请使用支付宝扫一扫\n扫描二维码支付"
        } else if (type == "sm2") {
            bottom_tv.text =
                "请使用微信扫一扫\n扫描二维码支付"
        }

        // Only urls starting with "http" are loaded. Any other value shows the error text instead
        // of the image.
        if (url.startsWith("http")) {
            progressBar.visibility = View.VISIBLE
            showIv(
                activity, url, pay_iv,
                progressBar, bottom_tv
            )
        } else {
            bottom_tv.text = "二维码错误，请检查订单"
        }

        inflate.findViewById<View>(R.id.back_iv).setOnClickListener { v: View? -> dialog!!.dismiss() }

        // Runs for the back button, for system dismissal and for success alike, so isSuccess
        // decides whether payCancel is sent.
        dialog!!.setOnDismissListener { dialog1: DialogInterface? ->
            if (!isSuccess) {
                this.call?.payCancel()
            }
        }

        val map = mutableMapOf<String, Any>("order_sn" to orderId)
        // With renew set, the data JSON becomes {"order_sn":orderId,"type":1}, keeping insertion
        // order.
        if (renew) map["type"] = 1

        val params = mutableMapOf(
            "action" to "order_status",
            "data" to Gson().toJson(map),
        )
        // Replacing params makes any still-scheduled poll from a previous dialog fail the identity
        // check in doIt.
        this.params = params
        Log.v("devlog", "map: $params")
        dialog!!.show()
        // The first poll runs after 3 seconds. Each error or unpaid answer schedules the next one
        // 5 seconds later.
        executor.schedule(Runnable { doIt(params) }, 3, TimeUnit.SECONDS)

    }

    /**
     * times counts load attempts. A failure at 1 or 2 starts another load, so there are at most
     * three, and after the third failure the error text is shown. The listeners return false, so
     * Glide still applies its own handling.
     */
    private fun showIv(
        activity: Activity,
        url: String,
        pay_iv: ImageView,
        progressBar: ProgressBar,
        bottom_tv: TextView,
        times: Int = 1
    ) {
        Glide.with(activity).load(url)
            .thumbnail(0.3f).listener(object : RequestListener<String, GlideDrawable> {
                override fun onException(
                    e: java.lang.Exception, model: String?, target: Target<GlideDrawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    if (times <= 2) {
                        showIv(activity, url, pay_iv, progressBar, bottom_tv, times + 1)
                    } else
                        bottom_tv.text = "二维码错误，请检查订单"
                    return false
                }

                override fun onResourceReady(
                    resource: GlideDrawable?, model: String?,
                    target: Target<GlideDrawable>,
                    isFromMemoryCache: Boolean,
                    isFirstResource: Boolean
                ): Boolean {
                    // Hides the spinner once the image is ready.
                    progressBar.visibility = View.INVISIBLE
                    return false
                }
            }).into(pay_iv)
    }

    // 弹窗显示期间轮询订单状态，未支付或请求失败时 5 秒后再查
    private fun doIt(map: Map<String, String>) {
        // Polling ends without rescheduling once the dialog is gone or a newer dialog has replaced
        // params.
        if (map === params && dialog != null && dialog!!.isShowing) {
            JavaHttpUtils.post(map, Request.shopIpurl, object : StringCallback() {
                override fun onError(call: Call?, e: Exception?, id: Int) {
                    executor.schedule(Runnable { doIt(map) }, 5, TimeUnit.SECONDS)
                }

                override fun onResponse(response: String?, id: Int) {
                    Log.v("devlog", "response : $response")
                    // A response for a superseded dialog is dropped, and nothing is rescheduled.
                    if (map !== params) return
                    // A null or unparseable response becomes an empty object, so optInt gives 0
                    // and the poll is repeated.
                    val jsonObject = try { JSONObject(response) } catch (e: Exception) { JSONObject() }
                    if (jsonObject.optInt("status") == 1) {
                        // This is set before dismiss so the dismiss listener skips payCancel.
                        isSuccess = true
                        call?.paySuccess()
                        dialog?.dismiss()
                    } else {
                        executor.schedule(Runnable { doIt(map) }, 5, TimeUnit.SECONDS)
                    }
                }
            })
        }
    }

    private fun dp2px(context: Context, dipValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 rounds to the nearest pixel. For example, 3 dp at density 1.5 is 4.5, which
        // becomes 5 rather than 4.
        return (dipValue * scale + 0.5f).toInt()
    }
}
