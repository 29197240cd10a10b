/*
 * Bundles DiseaseTarget rows with a total and an optional title.
 */
package com.elrivia.ui.homedoctor.newpatientfile.publichealth

import com.elrivia.ui.homedoctor.bean.DiseaseTarget

class Statistic(val dataList: MutableList<DiseaseTarget>, val total: Int, val title: String? = null)
