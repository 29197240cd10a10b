/*
 * Runs face recognition on a camera preview. Its helper is built lazily from the preview, the face
 * rectangle view and the "from" extra, which defaults to 1.
 */
package com.elrivia.ui.homedoctor.newpatientfile.face

import android.os.Bundle
import android.view.TextureView
import com.elrivia.base.better.kotlin.NiceActivity
import com.elrivia.facerec.widget.FaceRectView
import com.elrivia.ui.R

class FaceRecActivity : NiceActivity(R.layout.activity_face_rec) {
	private val helper: FaceRecHelper by lazy {
		val from = intent.getIntExtra("from", 1)
		val texture = findViewById<TextureView>(R.id.preview)
		val rectView = findViewById<FaceRectView>(R.id.face_rect_view)
		val helper = FaceRecHelper(this, texture, rectView, from)
		helper
	}

	override fun onPrepared(savedInstanceState: Bundle?) {
		helper.start()
	}

	/**
	 * Reading helper here builds it if onPrepared never ran.
	 */
	override fun onDestroy() {
		helper.close()
		super.onDestroy()
	}
}
