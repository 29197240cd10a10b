/*
 * Base fragment that inflates the layout named by attachLayoutRes and calls initData once that
 * view exists. Subclasses supply both; showToast is a helper that does nothing while no context is
 * attached.
 */
package com.elrivia.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.elrivia.utils.byme.Toaster

/**
 * Fragment counterpart of KotlinBaseActivity: shows attachLayoutRes(), then initData runs.
 */
abstract class KotlinBaseFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layoutId = attachLayoutRes()
        // A layout id of 0 means no view; the fragment framework then skips onViewCreated, so
        // initData never runs.
        return if (layoutId != 0) inflater.inflate(layoutId, container, false) else null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    fun showToast(msg: String) {
        // context is null while the fragment is detached, and then no toast is shown.
        context?.let { Toaster.toast(it, msg) }
    }

    protected abstract fun initData()

    protected abstract fun attachLayoutRes(): Int
}
