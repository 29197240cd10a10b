/*
 * Shows medicine purchase requests fetched for the account passed in the intent. Each row can be
 * answered inline through a reply form, opened in a chat, or called by phone. lazyLoad builds a
 * JSON filter from the account and calls refresh, which posts it, parses the reply into
 * BuySingleBean, keeps it in buySingleBean and hands it to initAdapter. The scroll listener and a
 * delayed scan after binding both raise lastMaxPosition, and getIds pairs it with buySingleBean to
 * send the ids of rows marked new, up to that position, to ReplyToReadService. Until lazyLoad has
 * set sMap, refresh only ends the spinner.
 */
package com.elrivia.ui.informationandservice

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.elrivia.base.ImView
import com.elrivia.base.MActivity
import com.elrivia.bean.AccountData
import com.elrivia.bean.BaseBean
import com.elrivia.net.Http3
import com.elrivia.net.ActionParams
import com.elrivia.service.ReplyToReadService
import com.elrivia.ui.R
import com.elrivia.ui.consulting.im.HxLoginHelper
import com.elrivia.ui.consulting.im.view.HxChatActivity
import com.elrivia.ui.informationandservice.bean.BuySingleBean
import com.elrivia.ui.informationandservice.mvp.service.buy.BuyMedicineImPresenter
import com.elrivia.ui.informationandservice.mvp.service.buy.BuyMedicineView
import com.elrivia.ui.informationandservice.utils.DUtils
import com.elrivia.ui.informationandservice.view.ListHeadView
import com.elrivia.ui.informationandservice.view.ListHeadView2
import com.elrivia.ui.informationandservice.view.ListItemView
import com.elrivia.ui.informationandservice.view.ListItemView2
import com.elrivia.utils.AccountUtils
import com.elrivia.utils.av
import com.elrivia.utils.call
import com.elrivia.utils.callback.SimpleCallback
import com.elrivia.utils.click
import com.elrivia.utils.formatAddressStr2
import com.elrivia.utils.showToast
import com.elrivia.utils.storage.SharePreferenceUtil
import com.elrivia.utils.sys.ToastUtils
import com.elrivia.utils.text
import com.fingerth.commonadapter.recycleradapter.CommonRecyclerAdapter
import com.fingerth.commonadapter.recycleradapter.Holder
import com.google.gson.Gson
import com.hyphenate.chat.EMClient
import kotlinx.android.synthetic.main.activity_buy_medicine_single.*

class BuyMedicineSingleActivity : MActivity<BuyMedicineImPresenter>(R.layout.activity_buy_medicine_single), BuyMedicineView {

    override fun getV(): ImView<BuyMedicineImPresenter> = this

    override val p: BuyMedicineImPresenter get() = TODO("Not yet implemented")

    override fun initToolbar() {
        bar(presenter.title)
    }

    // Base request parameters shared by every refresh; lazyLoad adds the "data" entry holding the
    // JSON filter before the first refresh.
    private val map: MutableMap<String, String> = mutableMapOf(
            "action" to "add_request",
            "page" to "1",
            "pagesige" to "100"
    )
    // Stays null until lazyLoad finds an account with a non-empty category; refresh checks it to
    // decide whether to post at all.
    private var sMap: MutableMap<String, String>? = null
    var userInfo: AccountData? = null

    override fun initView() {
        // The account arrives as a serializable extra under "userInfo"; a missing extra leaves it
        // null, and lazyLoad then never loads.
        userInfo = intent.getSerializableExtra("userInfo") as AccountData?
        refreshLayout.setOnRefreshListener { refresh() }
        // Only a newly reached last visible position triggers getIds, so scrolling back over rows
        // already seen does not start the service again.
        rv.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    val findLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                    if (findLastVisibleItemPosition > lastMaxPosition) {
                        lastMaxPosition = findLastVisibleItemPosition
                        getIds()
                    }
                }
            }
        })
    }

    // Loading starts only with an account whose category is non-empty; otherwise sMap stays null
    // and pull-to-refresh just ends after a delay.
    override fun lazyLoad() {
        userInfo?.let {
            if (it.category.isNotEmpty()) {
                sMap = mutableMapOf(
                        "type" to "3",
                        "ysb_username" to it.username, //用户名
                        "province" to it.sheng,
                        "city" to it.shi, //城市
                        "county" to it.xian,
                        "category" to it.category,
                )
                // The filter is sent as one JSON string in the "data" parameter rather than as
                // separate form fields.
                map["data"] = Gson().toJson(sMap)
                refresh()
            }
        }
    }

    private var buySingleBean: BuySingleBean? = null
    private var adapter: CommonRecyclerAdapter<BuySingleBean.BuySingleData>? = null
    private fun refresh() {
        if (sMap != null) {
            Http3.Builder().post().url("https://www.api-server.example/api/jkb.php?").params(map).exe {
                // Runs on every response, before parsing, so the category is saved even when the
                // body fails to parse.
                AccountUtils().saveBuyMedicineSingleData(userInfo!!.category)
                val rBean = try {
                    // A literal "reply":false is rewritten to an empty object so Gson can read the
                    // reply field as an object; any other parse failure yields null.
                    Gson().fromJson(it.replace("\"reply\":false", "\"reply\":{}"), BuySingleBean::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                // The spinner ends whether or not parsing worked; a failed parse also sets
                // buySingleBean to null, which makes getIds return early.
                refreshLayout.finishRefresh()
                buySingleBean = rBean
                rBean?.let { initAdapter(it) }
            }
        } else {
            refreshLayout.finishRefresh(2000)
        }
    }

    private fun initAdapter(rBean: BuySingleBean) {
        // A local copy allows the null check to smart-cast the mutable property.
        val adapter = adapter
        if (adapter == null) {
            // The adapter is built from a response's list; a later response builds it again from
            // its own list.
            this.adapter = object : CommonRecyclerAdapter<BuySingleBean.BuySingleData>(this@BuyMedicineSingleActivity, rBean.data) {
                override fun setLayoutId(viewType: Int): Int = R.layout.item_rv_record_buy_single_view
                override fun onBind(holder: Holder, position: Int, rb: BuySingleBean.BuySingleData) {
                    val listLayout = holder.getView<LinearLayout>(R.id.listLayout)
                    Glide.with(context)
                            .load(rb.img)
                            .error(R.drawable.loading_spinner_error)
                            .into(holder.getView<ImageView>(R.id.information_pic)) //图片
                    holder.text(
                            R.id.information_name to rb.name,
                            R.id.information_specifications to rb.size,
                            R.id.information_num to rb.buy_num,
                            R.id.information_manufacturer to rb.factory,
                            R.id.information_remark to rb.remark,
                            R.id.information_address to rb.county,
                            R.id.time_tv to DUtils().conversionTime("${rb.addtime}000".toLong())
                    )
                    val isNew = holder.getView<View>(R.id.information_is_view)
                    // The bottom spacer shows only under the last row, e.g. position 9 of 10
                    // items.
                    holder.getView<View>(R.id.below_view).visibility = if (mDatas.size - 1 == position) View.VISIBLE else View.GONE
                    val replyTv = holder.getView<TextView>(R.id.reply_tv)
                    // Holders are recycled, so the form area, label and background are reset
                    // before this row's state is applied.
                    listLayout.removeAllViews()
                    replyTv.text = "回复"
                    replyTv.setBackgroundResource(R.drawable.bac_00b192_5)
                    // A reply without an id counts as unanswered: the new marker and reply button
                    // show, and the button toggles an inline form.
                    if (rb.reply?.idX.isNullOrBlank()) {
                        isNew.visibility = View.VISIBLE
                        replyTv.visibility = View.VISIBLE
                        replyTv.click {
                            // A second tap on an open form closes it and restores the label and
                            // style.
                            if (listLayout.childCount > 0) {
                                listLayout.removeAllViews()
                                replyTv.text = "回复"
                                replyTv.setBackgroundResource(R.drawable.bac_00b192_5)
                            } else {
                                listLayout.av(
                                        ListHeadView(context),
                                        ListItemView(context, null, 0, 0, true) { list ->
                                            val username = userInfo?.username ?: ""
                                            val dwname = userInfo?.dwname ?: ""
                                            val mobile = userInfo?.mobile ?: ""
                                            val hx = userInfo?.hx_account ?: ""
                                            // The form's pairs are spread last, so any key they
                                            // share with the fixed fields replaces the fixed
                                            // value.
                                            val map = mutableMapOf(
                                                    "type" to "6",
                                                    "did" to rb.id,
                                                    "ysb_username" to username,
                                                    "jkb_username" to rb.jkb_username,
                                                    "name" to dwname,
                                                    "address" to formatAddressStr2(userInfo?.xian, userInfo?.address),
                                                    "tell" to mobile,
                                                    "category" to "2",
                                                    "hx" to hx,
                                                    *list.toTypedArray()
                                            )
                                            // The pairs are wrapped by ActionParams.getMap under
                                            // the action "add_request"; a transport error only
                                            // shows a toast.
                                            Http3.Builder().post().url("https://www.api-server.example/api/jkb.php?")
                                                    .params(ActionParams.getMap(context, "add_request", map.toMap()))
                                                    .exe({ _, _ ->
                                                        "网络错误".showToast(context)
                                                    }) { str ->
                                                        try {
                                                            // The server message is shown whatever the status; a
                                                            // parse error shows the same network-error toast as
                                                            // a failed call.
                                                            val bean = Gson().fromJson<BaseBean>(str, BaseBean::class.java)
                                                            bean.msg.showToast(context)
                                                            if (bean.status == 1) {
                                                                // On status 1 the row's reply object is filled from
                                                                // the returned id and the submitted values, so a
                                                                // rebind takes the answered branch.
                                                                rb.reply.idX = bean.id
                                                                // These are read back from the submitted map; keys
                                                                // the form did not supply give null.
                                                                rb.reply.price = map["price"]
                                                                rb.reply.pay_type = map["pay_type"]
                                                                rb.reply.remark = map["remark"]
                                                                listLayout.removeAllViews()
                                                                // The form is replaced by the read-only reply view,
                                                                // and the button is hidden so the request cannot be
                                                                // answered twice.
                                                                replyTv.visibility = View.INVISIBLE
                                                                listLayout.av(
                                                                        ListHeadView2(context),
                                                                        ListItemView2(context, null, 0, 0, true, rb.reply)
                                                                )
                                                            }
                                                        } catch (e: Exception) {
                                                            "网络错误".showToast(context)
                                                        }
                                                    }
                                        }
                                )
                                // While the form is open the button acts as a close control with a
                                // different background.
                                replyTv.text = "关闭"
                                replyTv.setBackgroundResource(R.drawable.bac_e6e6e6_05_1)
                            }
                        }
                    } else {
                        isNew.visibility = View.INVISIBLE
                        replyTv.visibility = View.INVISIBLE
                        // Answered rows show the stored reply read-only and hide both the new
                        // marker and the reply button.
                        listLayout.av(
                                ListHeadView2(context),
                                ListItemView2(context, null, 0, 0, true, rb.reply)
                        )
                    }
                    //微信
                    holder.getView<View>(R.id.weChatIcon).click {
                        userInfo?.let {
                            // Logs in with the current account's chat credentials, then opens a
                            // chat with the row's hx account.
                            doHxLogin(it.hx_account, rb.hx, it.hx_pwd)
                        }
                    }
                    //打电话
                    holder.getView<View>(R.id.callPhoneIcon).click {
                        // Dials the number stored on the row.
                        call(context, rb.tell)
                    }
                }
                private fun doHxLogin(hxAccId: String, hx_account: String, hxPwd: String) {
                    //登录之前先退出环信
                    EMClient.getInstance().logout(true)
                    HxLoginHelper.loginToHX(
                            hxAccId,
                            hxPwd,
                            object : SimpleCallback<Any> {
                                override fun onResult(result: Boolean, t: Any) {
                                    if (result) {
                                        Log.e("tag", "登入成功")
                                        HxChatActivity.launch(context as Activity, hx_account, 1)
                                        SharePreferenceUtil.setLoginHxState(context, true)
                                    } else {
                                        //哪里请求失败，需要告诉哪里
                                        (context as Activity).runOnUiThread {
                                            // Two known error strings from the chat login map to
                                            // specific messages; any other result is shown as its
                                            // own text.
                                            if (t == "Username or password is wrong") {
                                                ToastUtils.showToast(context, "环信密码错误，请联系管理员")
                                            } else if (t == "User dosn't exist") {
                                                ToastUtils.showToast(context, "没有环信账号，请联系管理员")
                                            } else {
                                                ToastUtils.showToast(context, t.toString())
                                            }
                                        }
                                    }
                                }
                            })
                }
            }
            // The list is first attached here; later responses arrive through the else branch,
            // which clears the adapter and calls this method again.
            rv.adapter = this.adapter
            // 列表填充完毕后计算当前item的最大值
            // 等待列表填充
            rv.postDelayed({
                for ((index, _) in rBean.data.withIndex()) {
                    val vh = rv.findViewHolderForAdapterPosition(index) as Holder?
                    if (vh != null) {
                        if (index > lastMaxPosition) {
                            lastMaxPosition = index
                        }
                        continue
                    } else {
                        // lastMaxPosition only ever grows. If every row is already bound, the loop
                        // ends with it at the last row.
                        if (index - 1 > lastMaxPosition) {
                            lastMaxPosition = index - 1
                        }
                        break
                    }
                }
                // Reports the rows seen on first display, without waiting for a scroll.
                getIds()
            }, 500)
        } else {
            // A later refresh rebuilds the adapter from its rows, matching buySingleBean, which
            // keeps only the latest response, and getIds reads from that.
            this.adapter = null
            initAdapter(rBean)
        }
    }

    /**
     * 获取lastMaxPosition之前id列表
     */
    private fun getIds() {
        // With no parsed response there is nothing to report.
        val bean = buySingleBean ?: return
        val arrayList = arrayListOf<String>()
        (0..minOf(lastMaxPosition, bean.data.size - 1)).forEach {
            // Only rows flagged is_new "1" are collected, e.g. flags "1","0","1" at 0–2 with
            // lastMaxPosition 2 collect the first and third ids.
            if (bean.data[it].is_new == "1") {
                arrayList.add(bean.data[it].id)
            }
        }
        // The service is started only when at least one id was collected, and it receives them as
        // the "ids" extra.
        if (arrayList.size > 0) {
            val intent = Intent(this, ReplyToReadService::class.java)
            intent.putExtra("ids", arrayList)
            //开启服务
            startService(intent)
        }
    }

    // Highest adapter position counted as seen; the scroll listener and the post-bind scan raise
    // it, and getIds reads it.
    private var lastMaxPosition = 0

}
