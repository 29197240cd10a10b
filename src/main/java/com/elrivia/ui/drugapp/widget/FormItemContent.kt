/*
 * Holds one form field's value: text, image URL, selected position and tag. `into` writes it into
 * a TextView. It first resets the view to an empty editable buffer and appends the text. If an
 * image URL is set, it fetches the image; the callback shrinks the bitmap to the dp_45 dimension
 * and passes it to `insertImage` at index 0 with a space as text. Fetch failures are only logged.
 */
package com.elrivia.ui.drugapp.widget

import android.graphics.drawable.BitmapDrawable
import android.text.SpannableStringBuilder
import android.util.Log
import android.widget.EditText
import android.widget.TextView
import com.elrivia.base.better.kotlin.helper.getDimensionPixelSize
import com.elrivia.base.better.kotlin.helper.insertImage
import com.elrivia.comm.App
import com.elrivia.ui.R
import com.elrivia.utils.BitmapUtils
import com.elrivia.utils.ImageFetcher
import kotlinx.coroutines.CoroutineExceptionHandler

data class FormItemContent(
    var text: CharSequence? = null, var imageUrl: String? = null,
    var selectedPosition: Int = -1, var tag: Any? = null
) {
    /**
     * Empty only when every field still has its default; -1 means no selection.
     */
    fun isEmpty() = text == null && imageUrl == null && selectedPosition == -1 && tag == null

    fun into(textView: TextView) {
        // Setting an empty buffer with type EDITABLE clears any previous content, so
        // `editableText` can be appended to below.
        textView.setText(SpannableStringBuilder(), TextView.BufferType.EDITABLE)
        textView.editableText?.let {
            text?.let { t -> it.append(t) }
            imageUrl?.let { url ->
                ImageFetcher.fetch(url, CoroutineExceptionHandler { _, throwable ->
                    Log.e("FormItemContent", throwable.message, throwable)
                }, callback = { t ->
                    // Shrink the fetched image and append it inline after the text
                    val bitmap = BitmapUtils.getBitmapCompressed2(
                        t, App.getContext().getDimensionPixelSize(R.dimen.dp_45)
                    )
                    val drawable = BitmapDrawable(bitmap)
                    drawable.setBounds(0, 0, bitmap.width, bitmap.height)
                    it.insertImage(drawable, 0, text = " ")
                })
            }
            // Places the cursor after the appended text in editable fields.
            if (textView is EditText) textView.setSelection(textView.length())
        }
    }
}
