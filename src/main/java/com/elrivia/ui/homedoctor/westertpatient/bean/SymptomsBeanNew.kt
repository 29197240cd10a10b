/*
 * Pairs a category name with its symptoms, a list that starts empty and is never null.
 */
package com.elrivia.ui.homedoctor.westertpatient.bean

import dao.SymptomsBean

class SymptomsBeanNew {
    var categoryName: String? = null
    var symptomsBeanList: MutableList<SymptomsBean> = ArrayList()
}
