/*
 * Builds its view through createView and reads its presenter lazily from the ImView that getV
 * returns. initView is posted to the view, so it runs later on the UI thread, not inside
 * onActivityCreated.
 */
package com.elrivia.base.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.elrivia.base.ImPresenter
import com.elrivia.base.ImView

/**
 * 内置m层的baseFragment
 */
abstract class M2Fragment<P: ImPresenter>:Fragment() {

    /**
     * getV is called only on the first access to presenter.
     */
    private val imView by lazy {
        getV()
    }

    val presenter by lazy {
        imView.p
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return createView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // If createView returned null, initView never runs.
        view?.post {
            initView()
        }
    }

    abstract fun getV():ImView<P>

    abstract fun createView():View?

    abstract fun initView()

}
