/*
 * Routes ViewModelEvents to an activity: it registers itself as an observer in onCreate, and each
 * event goes first to the intercept hooks of its created fragments, then to
 * dispatchViewModelEvent, then to onViewModelEvent. The dispatch step maps the event code to
 * progress, refresh-list or state-layout calls and then handles any attached intent. Subclasses
 * supply those views through getRefreshLayout and getDynamicLayout, which return null here.
 */
package com.elrivia.base.better.kotlin

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.os.Bundle
import android.support.annotation.LayoutRes

import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.event.EventObservableView
import com.elrivia.base.better.kotlin.helper.dismissProgress
import com.elrivia.base.better.kotlin.helper.showProgress
import com.elrivia.base.better.kotlin.helper.toast
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.load.dynamiclayout.DynamicLayout

abstract class NiceEventActivity @JvmOverloads constructor(@LayoutRes layoutResId: Int = 0) : NiceActivity(layoutResId), EventObservableView {
    override fun onCreate(savedInstanceState: Bundle?) {
        ViewModelEvents.observe(this)
        super.onCreate(savedInstanceState)
    }

    /**
     * Final so the order stays fixed: fragments first, then this activity's dispatch, then
     * onViewModelEvent, and the first step that returns true ends the chain.
     */
    final override fun onEventChanged(event: Event) {
        val fragmentManager = supportFragmentManager
        for (fragment in fragmentManager.fragments) {
            // Only fragments whose lifecycle has reached CREATED may intercept, and the safe cast
            // skips fragments that are not NiceEventFragment.
            if (fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                val niceFragment = fragment as? NiceEventFragment
                if (niceFragment != null && niceFragment.onInterceptViewModelEvent(event)) {
                    return
                }
            }
        }
        if (dispatchViewModelEvent(event)) return
        onViewModelEvent(event)
    }

    /**
     * NiceEventFragment calls this before its own dispatch, so returning true here keeps the event
     * from that fragment's handlers.
     */
    open fun onInterceptViewModelEvent(event: Event): Boolean {
        return false
    }

    /**
     * Codes with no branch show a non-null message as a toast. As written this always returns
     * false, so onViewModelEvent runs after every dispatch unless an override returns true.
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
                // In the layout branches a null layout skips the branch, and a null message keeps
                // the layout's current text.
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
            10014 -> finish()
            else -> if (event.message != null) toast(this, event.message!!)
        }
        // The intent is handled after the code branch, so one event can update the UI and
        // navigate. With no component the intent becomes RESULT_OK data and the activity finishes.
        // Otherwise what -1 starts it plainly, and any other code is the request code: for
        // example, what 10003 finishes the refresh and then calls startActivityForResult(intent,
        // 10003).
        val intent = event.intent
        if (intent != null) {
            if (intent.component == null) {
                setResult(Activity.RESULT_OK, intent)
                finish()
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

    open fun getRefreshLayout(): RefreshRecyclerLayout? {
        return null
    }

    open fun getDynamicLayout(): DynamicLayout? {
        return null
    }
}
