/*
 * Builds a fixed header row. It inflates view_list_head into itself, then sets horizontal
 * orientation, the color_e9f5f3 background and a minimum height of 48f converted by dp2px. It
 * holds no state and takes no data.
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
class ListHeadView constructor(context: Context,
                               attrs: AttributeSet? = null,
                               defStyleAttr: Int = 0):LinearLayout(context,attrs, defStyleAttr) {

    init {
        inflate(R.layout.view_list_head)
        super.setOrientation(HORIZONTAL)
        super.setBackgroundColor(ContextCompat.getColor(context,R.color.color_e9f5f3))
        super.setMinimumHeight(context.dp2px( 48f))
    }


}
