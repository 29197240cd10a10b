package com.elrivia.base

abstract class AbsPresenter<V : ImView<*>, M : ImModel>(val view: V) {
    abstract val m: M


    val model: M by lazy {
        m
    }


}
