/*
 * Sets up a header row in the same way from view_list_head2. The layout is inflated into this
 * LinearLayout, laid out horizontally, tinted color_e9f5f3 and kept at least dp2px(48f) tall. No
 * child view is read back after inflation.
 */
package com.elrivia.ui.informationandservice.view

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.LinearLayout
import com.elrivia.ui.R
import com.elrivia.utils.dp2px
import com.elrivia.utils.inflate

@SuppressLint("ViewConstructor")
class ListHeadView2 constructor(context: Context,
                                attrs: AttributeSet? = null,
                                defStyleAttr: Int = 0):LinearLayout(context,attrs, defStyleAttr) {

    init {
        inflate(R.layout.view_list_head2)
        super.setOrientation(HORIZONTAL)
        super.setBackgroundColor(ContextCompat.getColor(context,R.color.color_e9f5f3))
        super.setMinimumHeight(context.dp2px( 48f))
    }


}
