/*
 * Loads a paged list of service records for the signed-in account and builds the RecyclerView
 * adapter that shows them. getData first resolves the account, from the activity intent or else
 * through AccountUtils, and turns it into the filter map sMap. loadPage then posts the request map
 * with the current page, parses the reply and merges it into bsData. It then either creates the
 * adapter once or notifies it with the merged list. Category "2" accounts get an item layout with
 * an inline reply form that posts back to the server; other categories get a summary layout whose
 * items open ServiceDetailsActivity.
 */
package com.elrivia.ui.informationandservice.mvp.service.single

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.elrivia.bean.AccountData
import com.elrivia.bean.BaseBean
import com.elrivia.net.Http3
import com.elrivia.net.ActionParams
import com.elrivia.ui.R
import com.elrivia.ui.informationandservice.ServiceDetailsActivity
import com.elrivia.ui.informationandservice.bean.BuySingleBean
import com.elrivia.ui.informationandservice.utils.DUtils
import com.elrivia.ui.informationandservice.view.ListHeadView
import com.elrivia.ui.informationandservice.view.ListHeadView2
import com.elrivia.ui.informationandservice.view.ListItemView
import com.elrivia.ui.informationandservice.view.ListItemView2
import com.elrivia.utils.AccountUtils
import com.elrivia.utils.HxLogin
import com.elrivia.utils.av
import com.elrivia.utils.call
import com.elrivia.utils.click
import com.elrivia.utils.dp2px
import com.elrivia.utils.formatAddressStr
import com.elrivia.utils.formatAddressStr2
import com.elrivia.utils.bottomMargin
import com.elrivia.utils.showToast
import com.elrivia.utils.text
import com.google.gson.Gson
import com.zalbedex.Utils.xadapter.v2.AnModel
import com.zalbedex.Utils.xadapter.v2.ImAnimation
import com.zalbedex.Utils.xadapter.v2.XadapterV2
import com.zalbedex.Utils.xadapter.v2.XadapterV2.XRecyclerAdapter
import java.io.Serializable

/**
 * Holds paging, filter and list state across calls to getData, so repeated refreshes and
 * load-mores share one account, one request map and one adapter.
 */
class ServiceSingleModel : ServiceSingleImModel {
    override val title: String="健康指导 远程预诊记录"

    /**
     * Page to request next; reset to 1 on refresh and advanced by one before each load-more
     * request, so the first load-more after a refresh asks for page 2.
     */
    private var page: Int = 1
    /**
     * Copied from the account. Besides being sent in sMap, it picks the item layout when the
     * adapter is first built, and only "1" and "2" add an extra filter key.
     */
    var category = ""

    /**
     * Page size sent as "pagesige" and also the divisor in the has-more test in loadPage.
     */
    val pagesige = 20
    /**
     * Lazy, so "data" is serialized from sMap on first access. That first access is the page write
     * in loadPage, which only runs once sMap is non-null, so sMap must be filled before that. Later
     * changes to sMap are not reflected in the request.
     */
    private val map: MutableMap<String, String?> by lazy {
        mutableMapOf("action" to "add_request", "pagesige" to "$pagesige", "data" to Gson().toJson(sMap))
    }

    /**
     * Filter fields serialized into the request's "data" entry; null until an account is known,
     * and loadPage ends loading without a request while it stays null.
     */
    private var sMap :MutableMap<String, String?>? = null
    /**
     * Account the list is for; once set, getData skips both lookups on later calls.
     */
    var userInfo: AccountData? = null

    /**
     * All records loaded so far: replaced by a refresh, extended by a load-more.
     */
    var bsData: BuySingleBean? = null
    /**
     * Built on the first successful load that has data and an activity, then reused; later loads
     * only notify it.
     */
    var adapter: XRecyclerAdapter<BuySingleBean.BuySingleData>? = null

    /**
     * Resolves the account only while userInfo is still null, then loads a page. With isRefresh
     * true the list restarts at page 1; otherwise the next page is appended.
     */
    override fun getData(activity: Activity?, isRefresh: Boolean,
                         loadOver: (onRefresh: Boolean, hasMoreData: Boolean) -> Unit,
                         cb: (adapter: XRecyclerAdapter<BuySingleBean.BuySingleData>) -> Unit) {
        if (userInfo == null) {
            // The intent extra is tried first; the same "userInfo" key is what this class passes
            // on to the detail screen in the item click handler below.
            userInfo = activity?.intent?.getSerializableExtra("userInfo") as AccountData?
            userInfo?.run {
                this@ServiceSingleModel.category = userInfo!!.category
                // type is fixed to "3"; the other values come straight from the account, and the
                // map's String? values allow them to be null.
                sMap = mutableMapOf("type" to "3",
                        "ysb_username" to userInfo!!.username,
                        "province" to userInfo!!.sheng,
                        "city" to userInfo!!.shi,
                        "category" to userInfo!!.category)
                // Category "1" narrows by department (ks) and "2" by county (xian); any other
                // category sends only province and city.
                if(category == "1"){
                    sMap!!["department"] = userInfo!!.ks//科室
                }else if(category == "2"){
                    sMap!!["county"] = userInfo!!.xian//县区
                }
            }
        }

        // If the intent had no account, AccountUtils loads it asynchronously and loadPage runs inside
        // that callback. If it is still null, loading ends with no more data.
        if (userInfo == null) {
            // Same filter building as above, repeated inside the callback because the account only
            // arrives there; loadPage has to wait for it since it needs sMap.
            AccountUtils().run {
                init(activity!!) {
                    it?.let {
                        userInfo = it
                        userInfo?.run {
                            this@ServiceSingleModel.category = userInfo!!.category
                            sMap = mutableMapOf("type" to "3",
                                    "ysb_username" to userInfo!!.username,
                                    "province" to userInfo!!.sheng,
                                    "city" to userInfo!!.shi,
                                    "category" to userInfo!!.category)
                            if(category == "1"){
                                sMap!!["department"] = userInfo!!.ks//科室
                            }else if(category == "2"){
                                sMap!!["county"] = userInfo!!.xian//县区
                            }
                        }
                    }

                    if (userInfo == null) {
                        loadOver(isRefresh, false)
                    }else{
                        loadPage(activity, isRefresh, loadOver, cb)
                    }
                }
            }
        } else {
            loadPage(activity, isRefresh, loadOver, cb)
        }

    }

    /**
     * Sends one page request and folds the result into bsData and the adapter; it is reached only
     * after getData has tried to build sMap.
     */
    private fun loadPage(activity: Activity?, isRefresh: Boolean, loadOver: (onRefresh: Boolean, hasMoreData: Boolean) -> Unit,
                         cb: (adapter: XRecyclerAdapter<BuySingleBean.BuySingleData>) -> Unit){
        // Without an account filter no request is made and the caller is told there is nothing
        // more to load.
        if(sMap == null){
            loadOver(isRefresh, false)
            return
        }
        if (isRefresh) {
            page = 1
        } else {
            page++
        }
        // Only "page" changes between requests; every other entry stays as first built.
        map["page"] = page.toString()
        // The first lambda handles a failed request and just ends loading with no more data; the
        // second receives the response body.
        Http3.Builder()
                .post()
                .url("https://www.health.example/api/jkb.php?")
                .params(map)
                .exe({ _, _ ->
                    loadOver(isRefresh, false)
                }) { s: String ->
                    AccountUtils().run { saveBuyMedicineSingleData(userInfo!!.category) }

                    // Stays null if parsing or setRead throws; the code below then treats the
                    // response as an empty page.
                    var buySingleBean: BuySingleBean? = null
                    try {
                        val gson = Gson()
                        // "reply":false is turned into an empty object so Gson can parse it
                        val replace = s.replace("\"reply\":false", "\"reply\":{}", false)
                        val dUtils = DUtils()
                        // The value returned by setRead, not the raw parse, becomes the page that
                        // is stored and displayed.
                        buySingleBean =  dUtils.setRead(gson.fromJson(replace, BuySingleBean::class.java))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // More pages are assumed only when the page is non-empty and its size is a
                    // multiple of pagesige: 20 or 40 items give true, 13 or 0 give false. A final
                    // page of exactly 20 items therefore still reports more, and the next load
                    // decides.
                    val loadMore = !(buySingleBean == null || buySingleBean.data == null || buySingleBean.data.size == 0) &&
                            buySingleBean.data.size % pagesige == 0

                    // loadOver runs before bsData and the adapter are updated.
                    loadOver(isRefresh, loadMore)

                    // A refresh replaces everything, even with null after a failed parse, in which
                    // case the adapter is left untouched below.
                    if (isRefresh) {
                        bsData = buySingleBean
                    } else {
                        // A load-more appends only when both the new page and bsData already have
                        // data lists.
                        buySingleBean?.data?.run { bsData?.data?.addAll(this) }
                    }

                    // With no activity the data is still kept in bsData, but nothing is shown.
                    if (activity != null) {
                        bsData?.data?.let { mList ->
                            if (adapter == null) {
                                val withData = XadapterV2<BuySingleBean.BuySingleData>(activity)
                                        .data(mList)
                                // Layout and binding are chosen once, from category at creation
                                // time; a later category change does not rebuild the adapter.
                                adapter = (if(category == "2"){
                                    withData.layoutId(R.layout.item_rv_record_buy_single_view)
                                            .itemAnimation(object : ImAnimation {
                                                override val anModel: AnModel = AnModel.ONLY_DOWN
                                                override val start = 3
                                            })
                                            .bind { context, h, mList, rb, position ->
                                                    val data = rb
                                                    val listLayout = h.getView<LinearLayout>(R.id.listLayout)
                                                    val view = h.getView<ImageView>(R.id.information_pic)
                                                    Glide.with(context).load(data.img)
                                                            .error(R.drawable.loading_spinner_error)
                                                            .into(view)
                                                    // addtime is read as seconds and gets "000" appended
                                                    // to become milliseconds, so "123" becomes 123000.
                                                    h.text(R.id.information_name to data.name,
                                                            R.id.information_specifications to data.size,
                                                            R.id.information_num to data.buy_num,
                                                            R.id.information_manufacturer to data.factory,
                                                            R.id.information_remark to data.remark,
                                                            R.id.information_address to data.county,
                                                            R.id.time_tv to DUtils().conversionTime((data.addtime + "000").toLong())
                                                    )

                                                    val isNewView = h.getView<View>(R.id.information_is_view)
                                                    val belowView = h.getView<View>(R.id.below_view)

                                                    // The spacer below the item shows only on the last
                                                    // row.
                                                    belowView.visibility = if (position == mList.size - 1) View.VISIBLE else View.GONE

                                                    val replyTv = h.getView<TextView>(R.id.reply_tv)

                                                    // Rows are recycled, so the reply area and button
                                                    // are reset on every bind before this record's own
                                                    // state is applied.
                                                    listLayout.removeAllViews()
                                                    replyTv.text = "回复"
                                                    replyTv.setBackgroundResource(R.drawable.bac_00b192_5)

                                                    val replyId = data.reply?.idX

                                                    // A reply counts as present only when its idX is
                                                    // non-blank; the {} substituted for "reply":false
                                                    // parses to an object without idX, so such records
                                                    // show the reply button.
                                                    if (data.reply != null && replyId != null && !replyId.isBlank()) {
                                                        isNewView.visibility = View.INVISIBLE
                                                        replyTv.visibility = View.INVISIBLE

                                                        // An existing reply is shown read-only, and the
                                                        // new-item mark and reply button are hidden.
                                                        listLayout.av(ListHeadView2(context),
                                                                ListItemView2(context, ie = true, reply = data.reply))
                                                    } else {
                                                        isNewView.visibility = View.VISIBLE
                                                        replyTv.visibility = View.VISIBLE

                                                        // The button toggles: with the form open it clears
                                                        // it and restores the reply label; otherwise it adds
                                                        // the editable form and switches to the close label
                                                        // and grey background.
                                                        replyTv.click {
                                                            if (listLayout.childCount > 0) {

                                                                listLayout.removeAllViews()
                                                                replyTv.text = "回复"
                                                                replyTv.setBackgroundResource(R.drawable.bac_00b192_5)

                                                            } else {

                                                                // The form's callback supplies the user's input; it
                                                                // is merged into m last, so any key it shares with
                                                                // the defaults below overrides them.
                                                                listLayout.av(ListHeadView(context), ListItemView(context, ie = true) { pairList ->
                                                                    val m = mutableMapOf<String, String>()
                                                                    // type "6" and category "2" are fixed; the other
                                                                    // fields identify the record, this account and the
                                                                    // chat accounts on both sides, with empty strings
                                                                    // where the account lacks a value.
                                                                    m.put("type", "6")
                                                                    m.put("did", data.id)
                                                                    m.put("ysb_username", userInfo?.username ?: "")
                                                                    m.put("jkb_username", data.jkb_username)
                                                                    m.put("name", userInfo?.dwname ?: "")// 机构名字
                                                                    m.put("address", formatAddressStr2(userInfo?.xian, userInfo?.address))// 机构地址
                                                                    m.put("tell", userInfo?.mobile ?: "")
                                                                    m.put("category", "2")
                                                                    m.put("sendhx", data.hx)//推送环信
                                                                    m.put("hx", userInfo?.hx_account ?: "")//返回环信

                                                                    m.putAll(pairList)

                                                                    Http3.Builder()
                                                                            .post()
                                                                            .url("https://www.health.example/api/jkb.php?")
                                                                            .params(ActionParams.getMap(context, "add_request", m.toMap()))
                                                                            .exe({ _, _ ->
                                                                                try {
                                                                                    "网络错误".showToast(context)
                                                                                } catch (e1: Exception) {
                                                                                }
                                                                            }) { s ->
                                                                                try {
                                                                                    // status 1 marks success; the server message is
                                                                                    // shown either way.
                                                                                    val bean = Gson().fromJson<BaseBean>(s, BaseBean::class.java)
                                                                                    bean.msg.showToast(context)
                                                                                    if (bean.status == 1) {
                                                                                        bean.run {
                                                                                            // idX takes id as read inside bean.run, and price,
                                                                                            // pay_type and remark come from m, so they are null
                                                                                            // unless the form supplied those keys.
                                                                                            data.reply.idX = id
                                                                                            data.reply.price = m["price"]
                                                                                            data.reply.pay_type = m["pay_type"]
                                                                                            data.reply.remark = m["remark"]
                                                                                        }

                                                                                        // The form is swapped for the read-only reply view
                                                                                        // in place, without rebinding the row.
                                                                                        listLayout.removeAllViews()

                                                                                        replyTv.visibility = View.INVISIBLE
                                                                                        isNewView.visibility = View.INVISIBLE

                                                                                        listLayout.av(ListHeadView2(context),
                                                                                                ListItemView2(context, ie = true, reply = data.reply))
                                                                                    }
                                                                                } catch (e: Exception) {
                                                                                    "网络错误".showToast(context)
                                                                                }
                                                                            }
                                                                })
                                                                replyTv.text = "关闭"
                                                                replyTv.setBackgroundResource(R.drawable.bac_e6e6e6_05_1)
                                                            }
                                                        }
                                                    }
                                                    // Starts a chat with the record's hx account, using
                                                    // this account for the login.
                                                    h.getView<View>(R.id.weChatIcon).click {
                                                        HxLogin().doHxLogin(activity, userInfo, data.hx)
                                                    }

                                                    // Dials the phone number stored on the record.
                                                    h.getView<View>(R.id.callPhoneIcon).click {
                                                        call(context, data.tell)
                                                    }
                                            }
                                }else{
                                    // Any category other than "2" uses the summary layout.
                                    withData.layoutId(R.layout.item_rv_record_service_view)
                                            .itemAnimation(object : ImAnimation {
                                                override val anModel: AnModel = AnModel.ONLY_DOWN
                                                override val start = 5
                                            })
                                            .bind { context, h, mList, rb, position ->
                                                h.getView<ImageView>(R.id.item_service_img).let { hv ->
                                                    if ("女" == rb.sex) {
                                                        if (rb.img.isNullOrEmpty()) {
                                                            Glide.with(context).load(R.drawable.ico_woman).into(hv)
                                                        } else {
                                                            Glide.with(context).load(rb.img).error(R.drawable.ico_woman).into(hv)
                                                        }
                                                    } else {
                                                        if (rb.img.isNullOrEmpty()) {
                                                            Glide.with(context).load(R.drawable.ico_man).into(hv)
                                                        } else {
                                                            Glide.with(context).load(rb.img).error(R.drawable.ico_man).into(hv)
                                                        }
                                                    }
                                                }

                                                // Only the last row gets a 9dp bottom margin; others
                                                // are reset to 0 since rows are recycled.
                                                h.getView<View>(R.id.itemLayout).bottomMargin = if (position == mList.size - 1) dp2px(context, 9f) else 0

                                                h.text(
                                                        R.id.name to rb.name,
                                                        R.id.time to DUtils().conversionTime((rb.addtime + "000").toLong()),
                                                        R.id.content_tv to rb.servicedemand,
                                                        R.id.city_tv to formatAddressStr(rb.province, rb.city),
                                                        R.id.department_tv to rb.department
                                                )

                                                // The tip is visible only for records not yet read.
                                                h.getView<View>(R.id.right_tip).visibility = if (rb.read) View.INVISIBLE else View.VISIBLE
                                            }
                                            .itemClickListener { _, h, _, rb, _ ->
                                                val intent = Intent(activity, ServiceDetailsActivity::class.java)
                                                // Record and account are passed to the detail screen
                                                // as Serializable extras.
                                                intent.putExtra("SrBean", rb as Serializable)
                                                intent.putExtra("userInfo", userInfo as Serializable?)
                                                activity.startActivity(intent)
                                                // The record is marked read in memory and its tip
                                                // hidden at once, so the row updates without
                                                // reloading the list.
                                                if (!rb.read) {
                                                    rb.read = true
                                                    h.getView<View>(R.id.right_tip).visibility = View.INVISIBLE
                                                }
                                            }
                                }).create()
                                // cb receives the adapter only here, when it is created.
                                cb(adapter!!)
                            } else {
                                // Later loads pass the merged list to the existing adapter.
                                adapter?.notify(mList)
                            }
                        }
                    }
                }
    }

}
