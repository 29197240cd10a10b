package com.elrivia.base

/**
 * A KtBaseActivity whose presenter comes from its view (getV).
 */
abstract class MActivity<P : ImPresenter>(layoutId: Int, eventBusEnabled: Boolean = false) :
    KtBaseActivity(layoutId, eventBusEnabled) {

    private val imView by lazy {
        getV()
    }

    /**
     * Built once from getV's view, on first access.
     */
    val presenter by lazy {
        imView.p
    }

    abstract fun getV(): ImView<P>
}
