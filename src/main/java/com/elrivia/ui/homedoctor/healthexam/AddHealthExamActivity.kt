/*
 * Shows AddHealthExamFragment in the simple fragment layout and hands it the RecordFileBean that
 * arrives in the intent under "record_file".
 */
package com.elrivia.ui.homedoctor.healthexam

import android.os.Bundle
import com.elrivia.base.better.kotlin.NiceActivity
import com.elrivia.base.better.kotlin.helper.requireParcelableExtra
import com.elrivia.base.better.kotlin.helper.withBundle
import com.elrivia.ui.R
import dao.RecordFileBean

/**
 * 提交健康体检
 */
class AddHealthExamActivity : NiceActivity(R.layout.activity_simple_fragment) {
  override fun onBindView(savedInstanceState: Bundle?) {
    // fragment
    val fid = R.id.frame_container
    // The fragment is added only when the container is empty, so after recreation the restored
    // fragment is kept and no second copy is stacked on it.
    if (supportFragmentManager.findFragmentById(fid) as AddHealthExamFragment? == null) {
      val file: RecordFileBean = intent.requireParcelableExtra("record_file")
      supportFragmentManager.beginTransaction().add(
        fid, AddHealthExamFragment().withBundle("record_file" to file)
      ).commit()
    }
  }
}
