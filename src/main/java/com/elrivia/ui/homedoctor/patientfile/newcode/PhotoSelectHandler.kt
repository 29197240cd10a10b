/*
 * Lets the user attach one photo to an item: after a source dialog, a picture selector takes or
 * picks a single image. When the file arrives, the item's tag keeps the file and its content
 * becomes a round, square thumbnail image sized by dp_45.
 */
package com.elrivia.ui.homedoctor.patientfile.newcode

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.view.View
import com.elrivia.base.better.kotlin.helper.appendImage
import com.elrivia.base.better.kotlin.helper.getAppCompatActivity
import com.elrivia.base.better.kotlin.helper.getDimensionPixelSize
import com.elrivia.comm.App
import com.elrivia.ui.R
import com.elrivia.utils.BitmapUtils
import com.elrivia.utils.PictureSelectType
import com.elrivia.utils.PictureSelector
import com.elrivia.utils.byme.DialogUtils

object PhotoSelectHandler : ((View, InfoItem) -> Unit) {
    override fun invoke(view: View, item: InfoItem) {
        // Without an AppCompatActivity behind the view's context nothing happens, since both the
        // dialog and the selector need one.
        val activity = view.context.getAppCompatActivity() ?: return
        DialogUtils.showPhotoSelectorDialog(activity) { _, which ->
            val pictureSelector = PictureSelector(activity)
            // The first option takes a photo, any other picks one from the album
            val type = if (which == 0) PictureSelectType.CAMERA else PictureSelectType.ALBUM
            pictureSelector.start(type, 1) { _, file ->
                item.tag = file.absoluteFile
                // The same pixel size serves for compression and for both image dimensions, so the
                // thumbnail stays square.
                val size = App.getContext().getDimensionPixelSize(R.dimen.dp_45)
                val bitmap = BitmapUtils.getBitmapCompressed2(BitmapFactory.decodeFile(file.absolutePath), size)
                val round = BitmapUtils.toRoundBitmap(bitmap)
                // Appending to an empty string leaves the content holding only the image.
                item.content = "".appendImage(BitmapDrawable(round), size, size)
            }
            false
        }
    }
}
