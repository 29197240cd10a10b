package com.elrivia.app.ui.videoChat

import io.reactivex.functions.Predicate

internal class ViewModelPredicate(private val function: (value: Any?) -> Any?) : Predicate<Any?> {
    override fun test(value: Any): Boolean = function(value) as Boolean
}
