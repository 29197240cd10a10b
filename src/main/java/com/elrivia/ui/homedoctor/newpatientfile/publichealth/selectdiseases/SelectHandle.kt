package com.elrivia.ui.homedoctor.newpatientfile.publichealth.selectdiseases

import com.elrivia.ui.homedoctor.bean.DiseaseCategory
import com.elrivia.ui.homedoctor.bean.DiseaseTarget

object SelectHandle {

    /**
     * Returns null when target has no parent. Otherwise it walks up at most three levels to the
     * top category. A target three levels down resolves to parent.parent.parent. A target one
     * level down resolves to its own parent.
     */
    fun select(target: DiseaseCategory): DiseaseTarget? {
        val parent = target.parent?.parent?.parent ?: target.parent?.parent
        val grandParent = if (parent == null) {
            target.parent
        } else {
            parent
        }
        if (grandParent != null) {
            // the top-level category decides the target type
            val disease = when (grandParent.id) {
                -1L -> {
                    2
                }
                10628L -> {
                    5
                }
                10674L -> {
                    6
                }
                else -> {
                    1
                }
            }
            // For this category, the result uses type 3 and is keyed by the target's grandparent.
            // It is null if there is no grandparent.
            if (grandParent.id == 10163L) {
                return target.parent?.parent?.run {
                    DiseaseTarget(id, 3, categoryTitle = grandParent.title, grandParentTitle = title, parentTitle = target.parent?.title, title = target.title, parentOrderId = target.parent?.orderId ?: 0, orderId = target.orderId, extraTarget = target).also { result ->
                        result.extras = ArrayList<DiseaseTarget>().apply {
                            // extras starts with a type 4 entry for the top category. It then adds
                            // every other leaf two levels below the grandparent, leaving out
                            // target itself.
                            add(DiseaseTarget(grandParent.id, 4, categoryTitle = grandParent.title, grandParentTitle = grandParent.title))
                            subClasses?.forEach {
                                it.subClasses?.forEach { subClass ->
                                    if (subClass != target) {
                                        val target = DiseaseTarget(it.parent?.id
                                                ?: 0L, 3, categoryTitle = grandParent.title, grandParentTitle = it.parent?.title, parentTitle = it.title, title = subClass.title, parentOrderId = it.orderId, orderId = subClass.orderId)
                                        add(target)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return target.parent?.run {
                // A direct child of the top category uses its own id. A deeper target uses its
                // parent's id.
                if (grandParent == this) {
                    DiseaseTarget(target.id, disease, categoryTitle = grandParent.title, grandParentTitle = target.title, extraTarget = target)
                } else {
                    DiseaseTarget(id, disease, categoryTitle = grandParent.title, grandParentTitle = title, parentTitle = target.title, parentOrderId = target.orderId, extraTarget = target)
                }.run {
                    // Types 5 and 6 carry one type 4 entry for the top category in extras.
                    if (disease == 5 || disease == 6) {
                        extras = listOf(DiseaseTarget(grandParent.id, 4, categoryTitle = grandParent.title))
                    }
                    this
                }
            }
        }
        return null
    }

    fun deselected(target: DiseaseCategory): DiseaseTarget {
        if (target.subClasses.isNullOrEmpty()) {
            return DiseaseTarget(target.id, extraTarget = target)
        }
        // extraTarget is null when no sub-item is checked.
        val subClass = target.subClasses?.firstOrNull { it.isChecked }
        return DiseaseTarget(target.id, extraTarget = subClass)
    }
}
