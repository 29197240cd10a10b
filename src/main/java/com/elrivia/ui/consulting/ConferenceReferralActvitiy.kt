package com.elrivia.ui.consulting

import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import android.util.Log
import android.view.View
import com.elrivia.base.KotlinBaseActivity
import com.elrivia.ui.R
import com.elrivia.ui.consulting.im.view.ChatFragment
import com.elrivia.ui.new_fragment.NewConsultationListFragment
import com.elrivia.utils.StringUtil
import com.elrivia.utils.network.MyHttpClient
import com.elrivia.utils.network.NetWorkReceiverUtils
import com.elrivia.utils.sys.ToastUtils
import kotlinx.android.synthetic.main.cnference_referral_act.*
import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair
import org.json.JSONException
import org.json.JSONObject

class ConferenceReferralActvitiy : KotlinBaseActivity() {
    private var mNewConsultationListFragment: NewConsultationListFragment? = null
    private var transaction: FragmentTransaction? = null
    private var groupId: String? = null//环信群id
    private var groupName: String? = null//组名
    private var mChatFragment: ChatFragment? = null

    override fun initData() {
        groupId = intent.getStringExtra("hx_account")
        groupName = intent.getStringExtra("name")
        radiogroup.check(R.id.radio_but0)
        transaction = supportFragmentManager.beginTransaction()
        hideFragment()
        if (mChatFragment == null) {
            mChatFragment = createChatFragment(groupId, groupName)
            transaction?.add(R.id.frameLayout, mChatFragment!!)
        }
        transaction?.show(mChatFragment!!)
        transaction?.commit()
        radiogroup.setOnCheckedChangeListener({ group, checkedId ->
            transaction = supportFragmentManager.beginTransaction()
            hideFragment()
            when (checkedId) {
                R.id.radio_but0 -> {
                    if (mChatFragment == null) {
                        mChatFragment = createChatFragment(groupId, groupName)
                        transaction?.add(R.id.frameLayout, mChatFragment!!)
                    }
                    transaction?.show(mChatFragment!!)
                }
                R.id.radio_but1 -> {
                    if (mNewConsultationListFragment == null) {
                        mNewConsultationListFragment = NewConsultationListFragment()
                        transaction?.add(R.id.frameLayout, mNewConsultationListFragment!!)
                    }
                    transaction?.show(mNewConsultationListFragment!!)
                }

                R.id.radio_but2 -> {
                    if (mConsultationExpertListFragment == null) {
                        mConsultationExpertListFragment = ConsultationExpertListFragment()
                        transaction?.add(R.id.frameLayout, mConsultationExpertListFragment!!)
                    }
                    transaction?.show(mConsultationExpertListFragment!!)
                }

            }

            transaction?.commit()
        })
    }

    private fun createChatFragment(groupId: String?, groupName: String?): ChatFragment =
        ChatFragment().apply {
            arguments = Bundle().apply {
                putInt("chatType", 2)
                putString("userId", groupId)
                putString("name", groupName)
            }
        }

    private var mConsultationExpertListFragment: ConsultationExpertListFragment? = null

    private fun setIsNew() {
        val path = StringBuilder()
        path.append("https://www.doctor-api.example/api/Query.php?")

        if (NetWorkReceiverUtils.getInstance().network) {
            Thread {
                // POST
                try {
                    val params: ArrayList<NameValuePair> = ArrayList()
                    params.add(BasicNameValuePair("action", "listDoctorSheet"))
                    params.add(BasicNameValuePair("state", "0"))
                    val post = MyHttpClient()
                    val response = post.posts(params, path.toString(), this@ConferenceReferralActvitiy)
                    Log.e("response===", "is new ==$response")
                    val jsonObject = JSONObject(response)
                    val jsonArray = jsonObject.getJSONArray("dataList")
                    var count = 0
                    if (StringUtil.isJSONArrayNotEmpty(jsonArray)) {
                        for (i in 0 until jsonArray.length()) {
                            val shit = jsonArray.getJSONObject(i)
                            if (shit.getString("isnew") == "1") {
                                count++
                            }
                        }
                    }
                    runOnUiThread {
                        Log.e("is new", "is new yisheng count is $count")
                        if (count > 0) {
                            rb1_weidu.visibility = View.VISIBLE
                            rb1_weidu.text = count.toString() + ""
                        } else {
                            rb1_weidu.visibility = View.GONE
                        }
                    }
                } catch (e: JSONException) {

                }
            }.start()
            Thread {
                // POST
                try {
                    val params: ArrayList<NameValuePair> = ArrayList()
                    params.add(BasicNameValuePair("action", "DoctorapplySheetlist"))
                    val post = MyHttpClient()
                    val response = post.posts(params, path.toString(), this@ConferenceReferralActvitiy)
                    Log.e("response===", "is new ==$response")
                    val jsonObject = JSONObject(response)
                    val dataList = jsonObject.getJSONObject("dataList")
                    val jsonArray = dataList.getJSONArray("list")
                    var count = 0
                    if (StringUtil.isJSONArrayNotEmpty(jsonArray)) {
                        for (i in 0 until jsonArray.length()) {
                            val shit = jsonArray.getJSONObject(i)
                            if (shit.getString("isnew") == "1" && shit.getString("isshow") == "1") {
                                count++
                            }
                        }
                    }
                    val finalCount = count
                    runOnUiThread {
                        if (finalCount > 0) {
                            rb1_weidu2.visibility = View.VISIBLE
                            rb1_weidu2.text = "" + finalCount
                        } else {
                            rb1_weidu2.visibility = View.GONE
                        }
                    }
                } catch (e: JSONException) {

                }
            }.start()
        } else {
            ToastUtils.showLongToast(this, "请连接网络!")
        }

    }

    private fun hideFragment() {
        if (mChatFragment != null) {
            transaction?.hide(mChatFragment!!)
        }
        if (mNewConsultationListFragment != null) {
            transaction?.hide(mNewConsultationListFragment!!)
        }
        if (mConsultationExpertListFragment != null) {
            transaction?.hide(mConsultationExpertListFragment!!)
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.cnference_referral_act
    }
}
