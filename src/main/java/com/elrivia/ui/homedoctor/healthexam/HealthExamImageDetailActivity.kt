/*
 * Shows one image: when the view binds, Glide loads the "image" intent extra as a bitmap into
 * image_view.
 */
package com.elrivia.ui.homedoctor.healthexam

import android.os.Bundle
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.elrivia.base.better.kotlin.NiceActivity
import com.elrivia.ui.R

class HealthExamImageDetailActivity : NiceActivity(R.layout.activity_health_exam_image_detail) {
    override fun onBindView(savedInstanceState: Bundle?) {
        Glide.with(this).load(intent.getStringExtra("image")).asBitmap()
            .into(findViewById<ImageView>(R.id.image_view))
    }
}
