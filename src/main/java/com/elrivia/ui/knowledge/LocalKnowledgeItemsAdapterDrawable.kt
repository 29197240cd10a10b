/*
 * Builds the ic_add drawable at its intrinsic size, wrapped in an InsetDrawable that adds the same
 * inset on every side.
 */
package com.elrivia.ui.knowledge

import android.content.Context
import android.graphics.drawable.InsetDrawable
import com.elrivia.base.better.kotlin.helper.dp
import com.elrivia.base.better.kotlin.helper.getCompatDrawable
import com.elrivia.ui.R

class LocalKnowledgeItemsAdapterDrawable(val context: Context) : Function0<InsetDrawable> {
    override fun invoke(): InsetDrawable {
        val drawable = context.getCompatDrawable(R.drawable.ic_add)
        // The bounds are set to the intrinsic size before wrapping.
        drawable.setBounds(
                0,
                0,
                drawable.intrinsicWidth,
                drawable.intrinsicHeight
        )
        // The inset is the larger intrinsic side minus 15.dp; with a 72 px icon and 15.dp at 45
        // px, each side is inset by 27 px.
        return InsetDrawable(
                drawable,
                Math.max(drawable.intrinsicWidth, drawable.intrinsicHeight) - 15.dp
        )
    }
}
