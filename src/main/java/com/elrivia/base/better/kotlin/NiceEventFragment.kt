/*
 * Lets a fragment react to ViewModelEvents the same way NiceEventActivity does, registering itself
 * in onCreate. Each event is offered first to the host's onInterceptViewModelEvent when the host
 * is a NiceEventActivity, then to dispatchViewModelEvent, then to onViewModelEvent. Codes that
 * finish or set a result act on the host activity and do nothing while the fragment is detached.
 */
package com.elrivia.base.better.kotlin

import android.app.Activity
import android.os.Bundle
import android.support.annotation.LayoutRes

import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.event.EventObservableView
import com.elrivia.base.better.kotlin.helper.dismissProgress
import com.elrivia.base.better.kotlin.helper.showProgress
import com.elrivia.base.better.kotlin.helper.toast
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.load.dynamiclayout.DynamicLayout

abstract class NiceEventFragment @JvmOverloads constructor(@LayoutRes layoutResId: Int = 0) : NiceFragment(layoutResId), EventObservableView {
    override fun onCreate(savedInstanceState: Bundle?) {
        ViewModelEvents.observe(this)
        super.onCreate(savedInstanceState)
    }

    /**
     * Final so the host's intercept always comes before this fragment's own handling, and a true
     * result at any step ends the chain.
     */
    final override fun onEventChanged(event: Event) {
        val holder = getActivity()
        // A null host, or a host that is not a NiceEventActivity, goes straight to dispatch.
        if (holder is NiceEventActivity && holder.onInterceptViewModelEvent(event)) return
        if (dispatchViewModelEvent(event)) return
        onViewModelEvent(event)
    }

    /**
     * 子方法，Fragment优先于所在的Activity处理
     */
    open fun onInterceptViewModelEvent(event: Event): Boolean {
        return false
    }

    /**
     * Uses the same code table as NiceEventActivity, with the progress and toast helpers given
     * this fragment. Unmatched codes toast a non-null message, and because the method always
     * returns false, onViewModelEvent follows.
     */
    open fun dispatchViewModelEvent(event: Event): Boolean {
        when (event.what) {
            10001 -> showProgress(this, event.message)
            10002 -> dismissProgress(this)
            10003 -> getRefreshLayout()?.finishRefresh()
            10004 -> getRefreshLayout()?.finishLoadMore()
            10005 -> getRefreshLayout()?.finishLoadMore(false)
            10006 -> getRefreshLayout()?.refreshFailure()
            10007 -> getRefreshLayout()?.loadMoreFailure()
            10008 -> {
                val layout = getDynamicLayout()
                if (layout != null) {
                    if (event.message != null) layout.setLoadingText(event.message)
                    layout.showLoading()
                }
            }
            10009 -> {
                val layout = getDynamicLayout()
                if (layout != null) {
                    if (event.message != null) layout.setEmptyText(event.message)
                    layout.setEmptyButtonVisible(true).showEmpty()
                }
            }
            10010 -> {
                val layout = getDynamicLayout()
                if (layout != null) {
                    if (event.message != null) layout.setEmptyText(event.message)
                    layout.setEmptyButtonVisible(false).showEmpty()
                }
            }
            10011 -> {
                val layout = getDynamicLayout()
                if (layout != null) {
                    if (event.message != null) layout.setErrorText(event.message)
                    layout.setErrorButtonVisible(true).showError()
                }
            }
            10012 -> {
                val layout = getDynamicLayout()
                if (layout != null) {
                    if (event.message != null) layout.setErrorText(event.message)
                    layout.setErrorButtonVisible(false).showError()
                }
            }
            10013 -> {
                val layout = getDynamicLayout()
                layout?.showContent()
            }
            // Goes through the nullable activity, so a detached fragment skips the finish instead
            // of failing.
            10014 -> this.activity?.finish()
            else -> if (event.message != null) toast(this, event.message!!)
        }
        // An intent with no component becomes the host's RESULT_OK data before the host finishes.
        // With a component, what -1 starts it plainly, and any other value is the request code, so
        // the result comes back to this fragment's onActivityResult under that code.
        val intent = event.intent
        if (intent != null) {
            if (intent.component == null) {
                this.activity?.apply {
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            } else {
                if (event.what == -1) {
                    startActivity(intent)
                } else {
                    startActivityForResult(intent, event.what)
                }
            }
        }
        return false
    }

    open fun onViewModelEvent(event: Event) {}

    /**
     * Both default to null, which makes the refresh and layout codes no-ops until a subclass
     * overrides them.
     */
    open fun getRefreshLayout(): RefreshRecyclerLayout? {
        return null
    }

    open fun getDynamicLayout(): DynamicLayout? {
        return null
    }
}
