package com.elrivia.base

abstract class AbsPresenter<V : ImView<*>, M : ImModel>(val view: V) {
    abstract val m: M


    val model: M by lazy {
        m
    }

    // model and view in function form, as presenters also call them
    @JvmName("requireModel")
    fun getModel(): M = model

    @JvmName("requireView")
    fun getView(): V = view


}
