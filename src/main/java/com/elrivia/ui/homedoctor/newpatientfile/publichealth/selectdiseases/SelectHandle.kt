/*
 * Turns a tapped disease category into a DiseaseTarget according to its place in the parent chain.
 * select looks up to three levels up to find the top category, maps that category's id to a type
 * number, and fills the target's fields depending on how deep the item sits. Under id 10163,
 * select also lists every other leaf of the same branch as extras. deselected builds the target
 * used when an item is unchecked.
 */
package com.elrivia.ui.homedoctor.newpatientfile.publichealth.selectdiseases

import com.elrivia.ui.homedoctor.bean.DiseaseCategory
import com.elrivia.ui.homedoctor.bean.DiseaseTarget

object SelectHandle {

    fun select(target: DiseaseCategory): DiseaseTarget? {
        // For root→A→B→target this yields root. For root→A→target, parent.parent.parent is null,
        // so it falls back to root. For root→target both are null, and grandParent becomes
        // target.parent.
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
            if (grandParent.id == 10163L) {
                // Builds a type 3 target with the branch under the top category as title and the
                // parent and target as the two states. It returns null if target.parent.parent is
                // missing.
                return target.parent?.parent?.run {
                    DiseaseTarget(id, 3, diseaseType = grandParent.title, diseaseTitle = title, diseaseState1 = target.parent?.title, diseaseState2 = target.title, diseaseOrder1 = target.parent?.orderId ?: 0, diseaseOrder2 = target.orderId, current = target).also { result ->
                        result.extras = ArrayList<DiseaseTarget>().apply {
                            // Extras start with a type 4 entry for the top category, followed by a
                            // type 3 entry for each other leaf two levels below the branch.
                            add(DiseaseTarget(grandParent.id, 4, diseaseType = grandParent.title, diseaseTitle = grandParent.title))
                            subClasses?.forEach {
                                it.subClasses?.forEach { subClass ->
                                    if (subClass != target) {
                                        val target = DiseaseTarget(it.parent?.id
                                                ?: 0L, 3, diseaseType = grandParent.title, diseaseTitle = it.parent?.title, diseaseState1 = it.title, diseaseState2 = subClass.title, diseaseOrder1 = it.orderId, diseaseOrder2 = subClass.orderId)
                                        add(target)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return target.parent?.run {
                // For a direct child of the top category, the target's own id is used; deeper
                // items take the parent's id and carry the target as state1.
                if (grandParent == this) {
                    DiseaseTarget(target.id, disease, diseaseType = grandParent.title, diseaseTitle = target.title, current = target)
                } else {
                    DiseaseTarget(id, disease, diseaseType = grandParent.title, diseaseTitle = title, diseaseState1 = target.title, diseaseOrder1 = target.orderId, current = target)
                }.run {
                    // Types 5 and 6 each get a single type 4 extra naming the top category.
                    if (disease == 5 || disease == 6) {
                        extras = mutableListOf(DiseaseTarget(grandParent.id, 4, diseaseType = grandParent.title))
                    }
                    this
                }
            }
        }
        return null
    }

    fun deselected(target: DiseaseCategory): DiseaseTarget {
        if (target.subClasses.isNullOrEmpty()) {
            return DiseaseTarget(target.id, current = target)
        }
        // For an item with children, current is the first checked child, which is null when none
        // is checked.
        val subClass = target.subClasses?.firstOrNull { it.isChecked }
        return DiseaseTarget(target.id, current = subClass)
    }
}
