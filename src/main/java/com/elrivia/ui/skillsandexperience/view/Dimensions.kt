/*
 * Resolves a few dimension resources once, from the application context, when the object is first
 * used.
 */
package com.elrivia.ui.skillsandexperience.view

import com.elrivia.base.better.kotlin.helper.getDimension
import com.elrivia.base.better.kotlin.helper.getDimensionPixelSize
import com.elrivia.comm.App
import com.elrivia.ui.R

internal object Dimensions {

    private val context = App.getContext()

    /**
     * DP_4 is a float from getDimension, while the others are integer pixel sizes.
     */
    val DP_4 = context.getDimension(R.dimen.dp_4)
    val DP_12 = context.getDimensionPixelSize(R.dimen.dp_12)
    val DP_20 = context.getDimensionPixelSize(R.dimen.dp_20)
}
