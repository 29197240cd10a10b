package com.elrivia.ui.homedoctor.healthexam

import com.elrivia.bean.kentity.SimpleHealthProject

/**
 * 体检比较结果
 */
data class CompareResult(
  val name: String,
  val projects: List<SimpleHealthProject>
)
