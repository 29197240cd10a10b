/*
 * A paged list fragment that reads its presenter lazily from getV's ImView, created on first
 * access.
 */
package com.elrivia.base.fragment

import com.elrivia.base.ImPresenter
import com.elrivia.base.ImView

abstract class MaListFragment<P:ImPresenter,T>constructor(layoutId: Int): AListOfFragment<T>(layoutId) {

    private val imView by lazy {
        getV()
    }

    val presenter by lazy {
        imView.p
    }

    abstract fun getV():ImView<P>
}
