/*
 * Copies a HealthManageContent into the project, puts the project at the given index in projects,
 * attaches the list to the item and saves through the model only when the item has content.
 */
package com.elrivia.ui.homedoctor.healthexam

import com.elrivia.bean.HealthManageContent
import com.elrivia.bean.kentity.HealthExamItemV2
import com.elrivia.bean.kentity.SimpleHealthProject

internal class SetAnalyzeUpdate(
    private val model : HealthExamDetailModel,
    private val project : SimpleHealthProject,
    private val healthManageContent : HealthManageContent,
    private val projects : MutableList<SimpleHealthProject>,
    private val item : HealthExamItemV2
) {
    /**
     * index must be within projects, or the set call throws; signImage defaults to null, which
     * clears any earlier sign.
     */
    operator fun invoke(index : Int, signImage : String? = null) {
        project.title = healthManageContent.disease
        project.analyze = healthManageContent.healthAnalysis
        project.guide = healthManageContent.healthGuide
        project.tip = healthManageContent.healthTip
        project.sign = signImage
        project.signTime = healthManageContent.healthSignTime
        projects[index] = project
        item.projects = projects
        item.content?.let {
            model.saveContent(item.id, it, project)
        }
    }
}
