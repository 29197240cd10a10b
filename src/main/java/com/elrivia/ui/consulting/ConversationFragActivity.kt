package com.elrivia.ui.consulting

import android.support.v4.app.FragmentTransaction
import android.view.View
import com.elrivia.base.KotlinBaseActivity
import com.elrivia.ui.R
import com.elrivia.ui.consulting.im.view.ConversationFrag
import com.elrivia.view.HeadLayoutTitleView
import kotlinx.android.synthetic.main.onversation_frag_activity.*

class ConversationFragActivity : KotlinBaseActivity() {
    private var transaction: FragmentTransaction? = null
    private var mConversationFrag: ConversationFrag? = null


    override fun initData() {
        mHeadLayoutTitleView.setTitle("医师宝在线记录")

        mHeadLayoutTitleView.setImageRightOnClickListener(object :
            HeadLayoutTitleView.OnViewClickListener {
            override fun setImgLeftOnClickListener(v: View?) {
                finish()
            }

            override fun setImgRightOnClickListener(v: View?) {

            }

        })
        transaction = supportFragmentManager.beginTransaction()
        mConversationFrag = supportFragmentManager.findFragmentById(R.id.frameLayout) as? ConversationFrag
        if (mConversationFrag == null) {
            mConversationFrag = ConversationFrag()
            transaction?.add(R.id.frameLayout, mConversationFrag!!)
        }
        transaction?.show(mConversationFrag!!)
        transaction?.commit()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.onversation_frag_activity
    }

}
