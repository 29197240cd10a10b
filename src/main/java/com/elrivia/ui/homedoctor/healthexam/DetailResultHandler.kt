/*
 * Stores the loaded exam record in the model and announces new records on a shared event bus. It
 * then schedules comparison requests for each named project.
 */
package com.elrivia.ui.homedoctor.healthexam

import com.elrivia.base.better.kotlin.helper.L
import com.elrivia.base.better.kotlin.viewModelScope
import com.elrivia.bean.kentity.HealthExamItemV2
import com.hhh.liveeventbus.LiveEventBus
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DetailResultHandler (
    private val builder: DetailRequestBuilder
) : (HealthExamItemV2) -> Unit {

    override fun invoke(it: HealthExamItemV2) {
        builder.model._detailResult.value = it
        // When isNew is 1, posts the record's id and pid as an array on the
        // update_health_exam_list_item channel, where any subscriber can receive them.
        if (it.isNew == 1) {
            LiveEventBus.getDefault().with("update_health_exam_list_item", Array<Long>::class.java).post(arrayOf(it.id, it.pid))
        }
        // Load the comparison data for each named project after a short delay
        builder.model.viewModelScope.launch {
            // This runs in the model's viewModelScope, so pending comparisons are dropped if that
            // scope is cancelled. Records whose pid equals 0.L get no comparisons, and projects
            // with a null name are skipped.
            delay(600.L)
            if (it.pid != 0.L) {
                it.projects.forEach { project ->
                    project.name?: return@forEach
                    builder.model.getCompares(project.name, it.id, it.pid)
                }
            }
        }
    }

}
