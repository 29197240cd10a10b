/*
 * Shows the bitmap left in PictureResultDataHolder and lets the user accept it or go back. Okay
 * ends with RESULT_OK, which TakePictureActivity turns into its own result. Undo returns with no
 * result set, so the caller gets a cancel and the user can shoot again.
 */
package com.velsavio.camera

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import com.elrivia.ui.R

class PicturePreviewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picture_preview)

        findViewById<AppCompatImageView>(R.id.imageView)!!.also { imageView ->
            imageView.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                // Set in a global layout listener that removes itself, so it runs once, after the
                // view is laid out.
                override fun onGlobalLayout() {
                    imageView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // The holder must be filled before this activity starts; if it is null, for
                    // example because decoding failed, the activity crashes here.
                    val bitmap: Bitmap = PictureResultDataHolder.pictureResult
                        ?: throw IllegalArgumentException("bitmap is empty")
                    imageView.setImageBitmap(bitmap)
                }
            })
        }

        findViewById<View>(R.id.okayButton)!!.setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }

        findViewById<View>(R.id.undoButton)!!.setOnClickListener {
            // Back with no setResult gives the caller RESULT_CANCELED.
            onBackPressed()
        }
    }
}
