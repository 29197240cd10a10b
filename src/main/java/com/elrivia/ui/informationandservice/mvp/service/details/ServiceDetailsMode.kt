/*
 * Builds a service order detail screen by taking the order and the account from the launching
 * Intent, loading whichever is missing, and then stacking section views through callbacks the
 * caller supplies. showDetails is the entry point. It either renders at once or goes through
 * loadServiceDetails, which may fetch the order over Http3, and every path ends in
 * showServiceDetails. srBean and userInfo are the shared mutable state: each loading path assigns
 * them before showServiceDetails reads them, and nothing renders while srBean is null. No view is
 * attached here directly: addSv appends views, reply swaps a NoReturnView for a ReplyView, and
 * update follows that swap.
 */
package com.elrivia.ui.informationandservice.mvp.service.details

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import com.elrivia.base.StepByStepLoadUtils
import com.elrivia.base.better.kotlin.helper.step
import com.elrivia.bean.AccountData
import com.elrivia.comm.App
import com.elrivia.net.Http3
import com.elrivia.net.ActionParams
import com.elrivia.ui.informationandservice.bean.BuySingleBean
import com.elrivia.ui.informationandservice.bean.ServiceReplyBean
import com.elrivia.ui.informationandservice.utils.DUtils
import com.elrivia.ui.informationandservice.view.NoReturnView
import com.elrivia.ui.informationandservice.view.PatientHealthStatus2View
import com.elrivia.ui.informationandservice.view.PatientInformation2View
import com.elrivia.ui.informationandservice.view.ReplyView
import com.elrivia.ui.informationandservice.view.ServiceAgencies2View
import com.elrivia.ui.informationandservice.view.ServiceDisease2View
import com.elrivia.ui.informationandservice.view.ServiceNeeds2View
import com.elrivia.utils.AccountUtils
import com.elrivia.utils.dp2px
import com.google.gson.Gson
import java.io.IOException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers

/**
 * The constructor Intent is read only in the initializers below and is not kept.
 * loadServiceDetails later reads "cid" from the Activity's own intent instead.
 */
class ServiceDetailsMode(intent: Intent)  : ServiceDetailsImMode {

    private val loadUtils: StepByStepLoadUtils by lazy {
        StepByStepLoadUtils()
    }

    /**
     * A missing "SrBean" extra leaves this null, and it is fetched later. The title is computed
     * once here, so an order loaded afterwards does not change it. Category "1" picks the first
     * title; any other category, or a null order, picks the second.
     */
    private var srBean: BuySingleBean.BuySingleData? = intent.getSerializableExtra("SrBean") as BuySingleBean.BuySingleData?
    var userInfo: AccountData? = intent.getSerializableExtra("userInfo") as AccountData?
    override val title: String =
        if (srBean?.category == "1") {
            "健康指导 远程预诊"
        } else {
            "服务单详情"
        }

    override fun showDetails(
        activity: Activity,
        update: () -> Unit,
        addSv: (View) -> Unit,
        reply: (NoReturnView, ReplyView) -> Unit
    ) {
        // With both present the details render at once. A missing account is loaded first, and loadServiceDetails
        // then fetches the service order if that is missing too. The last branch covers an order
        // that is missing while the account is present.
        if (srBean != null && userInfo != null) {
            showServiceDetails(activity, update, addSv, reply)
        } else if(userInfo == null){
            // userInfo is assigned before loadServiceDetails runs so that the request below sends the loaded
            // username.
            AccountUtils().init(activity,{ it ->
                userInfo = it
                // The order may already be present here, and loadServiceDetails checks for that
                // before making any request.
                loadServiceDetails(activity, update, addSv, reply)
            })
        } else if (srBean == null){
            // The account is present and only the order is missing.
            loadServiceDetails(activity, update, addSv, reply)
        }
    }

    private fun loadServiceDetails(context: Activity,
                    update: () -> Unit,
                    addSv: (View) -> Unit,
                    reply: (NoReturnView, ReplyView) -> Unit) {
        // This re-check is needed because the account-loading path reaches here whether or not the
        // order came with the Intent.
        if (srBean != null) {
            showServiceDetails(context, update, addSv, reply)
        } else {
            // Without an order, it is fetched by the "cid" intent extra. If the response has no
            // data, srBean stays null and showServiceDetails renders nothing.
            Http3.Builder()
                .post()
                .url("https://www.health-api.example/api/jkb.php?")
                .params(
                    ActionParams.getMap(
                        context, "add_request", mutableMapOf(
                            "type" to "9",
                            "ysb_username" to (userInfo?.username ?: ""),
                            "id" to context.intent.getStringExtra("cid")
                        )
                    )
                )
                .exe({ _, _ -> },
                    { json ->
                        if (ServiceReplyBean::class.java == String::class.java) {
                            val bean = json as ServiceReplyBean
                            bean.data?.run {
                                srBean = BuySingleBean.BuySingleData(this)
                            }
                            showServiceDetails(context, update, addSv, reply)
                        } else {
                            // The response text is parsed with Gson. Fields missing from the JSON
                            // stay null, so a reply without data leaves srBean untouched.
                            try {
                                val gson = Gson()
                                val bean = gson.fromJson(json, ServiceReplyBean::class.java)
                                bean.data?.run {
                                    // The reply's data is wrapped into the order type, which
                                    // replaces the null srBean.
                                    srBean = BuySingleBean.BuySingleData(this)
                                }
                                // This is called even when data was null. In that case
                                // showServiceDetails does nothing because srBean is still null.
                                showServiceDetails(context, update, addSv, reply)
                            } catch (e: Exception) {
                                // On a parse failure the error is only logged, so no section
                                // appears and update is not called.
                                Log.e("TAGTAG", e.message, e)
                            }
                        }
                    })
        }
    }

    /**
     * Does nothing while srBean is null. Otherwise the five section views are queued in a fixed
     * order, and that order decides where they stack through addSv. The reply section comes last,
     * and it arrives only after its own network request answers.
     */
    private fun showServiceDetails(context: Activity,
                   update: () -> Unit,
                   addSv: (View) -> Unit,
                   reply: (NoReturnView, ReplyView) -> Unit) {
        srBean?.run {
            // The context given to step runs on Dispatchers.Main.immediate and logs uncaught
            // coroutine exceptions under TAGTAG.
            step(
                Dispatchers.Main.immediate
                        + CoroutineExceptionHandler { _, thro ->
                    Log.e("TAGTAG", thro.message, thro)
                }) {
                add(20) {
                    // this@run is the order itself. Only this section also receives userInfo.
                    addSv(PatientInformation2View(context, null, 0, this@run, userInfo).apply {
                        layoutParams = sectionParams
                    })
                }
                add(80) {
                    addSv(PatientHealthStatus2View(context, null, 0, this@run).apply {
                        layoutParams = sectionParams
                    })
                }
                add(80) {
                    addSv(ServiceDisease2View(context, null, this@run).apply {
                        layoutParams = sectionParams
                    })
                }
                add(80) {
                    addSv(ServiceNeeds2View(context, null, 0, this@run).apply {
                        layoutParams = sectionParams
                    })
                }
                add(80) {
                    addSv(ServiceAgencies2View(context, null, 0, this@run).apply {
                        layoutParams = sectionParams
                    })
                }
                // This sends the same "add_request" type "9" call that loadServiceDetails makes,
                // but the id comes from the loaded order, falling back to an empty string when the
                // order has none.
                add(20) {
                    Http3.Builder()
                        .post()
                        .url("https://www.health-api.example/api/jkb.php?")
                        .params(
                            ActionParams.getMap(context,"add_request",
                                mutableMapOf(
                                    "type" to "9",
                                    "ysb_username" to (userInfo?.username ?: ""),
                                    "id" to (id?:"")
                                ))
                        )
                        .exe({ _, _ -> },
                            { json ->
                                // Shows the first reply, or a view for sending one when there is none yet
                                val showReply = { bean: ServiceReplyBean ->
                                    val data = bean.data
                                    val replies = data?.reply
                                    if (data == null || replies == null || replies.size <= 0) {
                                        // The callback gets the shown NoReturnView and a string.
                                        // It builds a ReplyView from that string and hands both to
                                        // reply, so the caller can replace one view with the
                                        // other.
                                        addSv(
                                            NoReturnView(
                                                context,
                                                null,
                                                0,
                                                this@run,
                                                userInfo
                                            ) { nView, str ->
                                                reply(
                                                    nView, ReplyView(context, null, 0, str).apply {
                                                        layoutParams = lastP
                                                    })
                                                // update runs only after reply has received the new
                                                // view.
                                                update()
                                            }.apply {
                                                layoutParams = lastP
                                            })
                                    } else {
                                        // Only the first reply is shown, and any later ones in the
                                        // list are ignored.
                                        addSv(
                                            ReplyView(
                                                context,
                                                null,
                                                0,
                                                replies[0]
                                            ).apply {
                                                layoutParams = lastP
                                            })
                                    }
                                }
                                if (ServiceReplyBean::class.java == String::class.java) {
                                    showReply(json as ServiceReplyBean)
                                } else {
                                    try {
                                        val gson = Gson()
                                        showReply(gson.fromJson(json, ServiceReplyBean::class.java))
                                    } catch (e: Exception) {
                                        Log.e("TAGTAG", e.message, e)
                                    }
                                }
                            })
                }

            }
            // This runs after step(...) returns and inside the same srBean?.run, so it happens
            // only when an order exists. It is skipped when the account or its category is null.
            userInfo?.category?.let {
                DUtils().setReply(it, id)
            }
        }
    }

    /**
     * Full width, wrapped height. Margins are 12dp left and right, 10dp on top,
     * and none at the bottom, so stacked sections are spaced by their top margins only.
     */
    internal val sectionParams: LinearLayout.LayoutParams by lazy {
        // The property is lazy, so one LayoutParams instance is built on first use and then
        // assigned to each of the five section views.
        LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            setMargins(App.getContext().dp2px(12f), App.getContext().dp2px(10f), App.getContext().dp2px(12f), 0)
        }
    }
    /**
     * This is the same as sectionParams plus a 10dp bottom margin, used only for the final reply section so it
     * does not touch the end of the list.
     */
    internal val lastP: LinearLayout.LayoutParams by lazy {
        // This single lazy instance is shared by whichever NoReturnView or ReplyView ends the
        // list, including the ReplyView built later in the send callback.
        LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            setMargins(App.getContext().dp2px(12f), App.getContext().dp2px(10f), App.getContext().dp2px(12f), App.getContext().dp2px(10f))
        }
    }

    /**
     * Passes the account's category to AccountUtils.saveBuyMedicineSingleData. It does nothing
     * while userInfo is null, for example before the account has loaded.
     */
    override fun refreshReadTime() {
        userInfo?.run {
            AccountUtils().saveBuyMedicineSingleData(category)
        }
    }
}
