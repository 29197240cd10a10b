/*
 * A layout-based fragment that reads its presenter lazily from the ImView that getV returns,
 * calling getV only once.
 */
package com.elrivia.base.fragment

import com.elrivia.base.ImPresenter
import com.elrivia.base.ImView

/**
 * 内置m层的baseFragment
 */
abstract class MFragment<P: ImPresenter>(layoutId: Int):BaseFragment(layoutId) {

    private val imView by lazy {
        getV()
    }

    val presenter by lazy {
        imView.p
    }

    abstract fun getV():ImView<P>

}
