/*
 * Turns file names and Base64 strings into Bitmaps. A lazily built singleton injects its Context
 * and decodes a fallback picture up front. Attachment icons are rendered from vector resources on
 * first request and cached by resource id, so repeat calls for the same type share one Bitmap
 * object.
 */
package com.elrivia.helpers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.core.graphics.drawable.toBitmap
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.elrivia.app.DiComponentManager
import com.elrivia.ui.R
import com.velsavio.logs.IMLog
import javax.inject.Inject

class BitmapConverter private constructor(){
    companion object {

        val instance: BitmapConverter by lazy { BitmapConverter()}
    }

    @Inject
    protected lateinit var context: Context

    private val TAG = javaClass.simpleName

    private val attachmentTypeMap = HashMap<Int, Bitmap>()
    private var defaultPp: Bitmap

    init {
        // Injection must run first, because context is lateinit and the next line reads it.
        DiComponentManager.getInstance().appComponent.inject(this)
        defaultPp = BitmapFactory.decodeResource(context.resources, R.drawable.default_pp)
    }

    fun getAttachmentTypeBitmap(fileName: String): Bitmap {
        val index = fileName.lastIndexOf('.')
        // Matching is case-sensitive on the text after the last dot. With no dot, lastIndexOf
        // gives -1 and the whole name is compared, so "report" or "a.PDF" get the generic
        // attachment icon.
        val ext = fileName.substring(index + 1)
        val id = when (ext) {
            "txt" -> R.drawable.icon_text
            "doc" -> R.drawable.ic_icon_word
            "docx" -> R.drawable.ic_icon_word
            "pdf" -> R.drawable.ic_icon_pdf
            "xls" -> R.drawable.excel_icon
            "xlsx" -> R.drawable.excel_icon
            "ppt" -> R.drawable.ic_icon_presentation
            "pptx" -> R.drawable.ic_icon_presentation
            "bmp", "jpg", "jpeg", "png", "gif" -> R.drawable.ic_icon_image
            else -> R.drawable.attachment_icon
        }

        if (attachmentTypeMap[id] == null) {
            val vectorDrawable = VectorDrawableCompat.create(context.resources, id, null)!!
            attachmentTypeMap[id] = vectorDrawable.toBitmap()
        }

        return attachmentTypeMap[id]!!
    }

    //convert base64 to bitmap, falling back to the default picture

    fun convertBase64ToBitmap(base64: String?): Bitmap {
        // Null, empty or undecodable input leaves this default in place, and decoding errors are
        // only logged.
        var bitmap = defaultPp
        try {
            if (base64 != null && base64.isNotEmpty()) {
                val bytes = Base64.decode(base64, Base64.DEFAULT)
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            }
        } catch (e: Exception) {
            IMLog.e(TAG, "convertBase64ToBitmap: exception=${e.message}")
        }
        return bitmap
    }

}
