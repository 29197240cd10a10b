package com.elrivia.ui.homedoctor.newpatientfile.publichealth

import com.elrivia.ui.homedoctor.bean.DiseaseTarget

class Statistic(val dataList: List<DiseaseTarget>, val total: Int, val title: String? = null)
