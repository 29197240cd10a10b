/*
 * Publishes the filtered projects, paired with the name they were compared by, to the model's
 * _comparesResult value.
 */
package com.elrivia.ui.homedoctor.healthexam

import com.elrivia.bean.kentity.SimpleHealthProject

class CompareResultHandler (
    private val builder: CompareRequestBuilder
) : (List<SimpleHealthProject>) -> Unit {

    override fun invoke(it: List<SimpleHealthProject>) {
        builder.model._comparesResult.value = CompareResult(builder.name, it)
    }

}
