/*
 * Supplies colors from a fixed ten-entry palette, parsed once on first use, by cycling through it
 * with an integer index.
 */
package com.elrivia.ui.homedoctor.newpatientfile.publichealth

import android.graphics.Color

object ColorProvider {

    private val colors by lazy {
        listOf(
                Color.parseColor("#FE8F19"),
                Color.parseColor("#6554C0"),
                Color.parseColor("#2834FF"),
                Color.parseColor("#12D9BF"),
                Color.parseColor("#FE00D0"),
                Color.parseColor("#029841"),
                Color.parseColor("#FB2626"),
                Color.parseColor("#2783FF"),
                Color.parseColor("#6739FF"),
                Color.parseColor("#2DA8FF")
        )
    }

    /**
     * Returns a color from the palette, wrapping around when the index exceeds its size.
     */
    fun color(index: Int): Int {
        // Index 12 gives 12 % 10 = 2, the third entry; a negative index keeps its sign under %, so
        // callers must pass a non-negative index.
        return colors[index % colors.size]
    }
}
