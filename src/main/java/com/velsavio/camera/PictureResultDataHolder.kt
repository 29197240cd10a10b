/*
 * Hands a bitmap from TakePictureActivity to PicturePreviewActivity through a process-wide field.
 */
package com.velsavio.camera

import android.graphics.Bitmap

object PictureResultDataHolder {
    var pictureResult: Bitmap? = null
}
