/*
 * Base activity whose onCreate sets the layout that subclasses return from attachLayoutRes,
 * skipping it when that id is 0. It then calls initData, so any layout is already inflated when
 * data setup runs.
 */
package com.elrivia.base

import android.content.Context
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import com.elrivia.utils.sys.ToastUtils

abstract class KotlinBaseActivity : FragmentActivity() {
    private var contentField: Context? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mLayoutId = attachLayoutRes()
        if (mLayoutId != 0) {
            setContentView(mLayoutId)
        }
        initData()
    }

    open fun showToast(msg: String) {
        ToastUtils.showToast(this, msg)
    }

    protected abstract fun initData()
    protected abstract fun attachLayoutRes(): Int
    /**
     * Returns the activity itself as a Context, cached in contentField on the first call.
     */
    fun getContent(): Context {
        if (contentField == null) {
            contentField = this
        }
        return contentField!!
    }
}
