/*
 * Replaces the platform's default sans-serif typefaces with fonts bundled in the app assets. It
 * does this by overwriting the Typeface class's private system font map through reflection.
 * setDefaultFonts builds the family-to-typeface map and hands it to replaceFont, which merges it
 * into the existing map.
 */
package com.elrivia.helpers

import android.content.Context
import android.graphics.Typeface
import android.util.Log

import java.util.HashMap

@Deprecated("Use native XML font declaration")
class FontHelper(val context: Context) {

    private val TAG = javaClass.simpleName

    private val BOLD = 1

    private val LIGHT = 4

    private val MEDIUM = 7

    private val REGULAR = 8

    fun setDefaultFonts() {
        val customFontMap = HashMap<String, Typeface>()
        // The plain family also uses the medium-weight file, paired with the REGULAR style value.
        customFontMap["sans-serif"] = getTypeface("Typedepot - CentraleSansRndMedium.otf", REGULAR)
        customFontMap["sans-serif-bold"] = getTypeface("Typedepot - CentraleSansRndBold.otf", BOLD)
        customFontMap["sans-serif-light"] = getTypeface("Typedepot - CentraleSansRndLight.otf", LIGHT)
        customFontMap["sans-serif-medium"] = getTypeface("Typedepot - CentraleSansRndMedium.otf", MEDIUM)
        replaceFont(customFontMap)

    }

    @Suppress("UNCHECKED_CAST")
    private fun replaceFont(typefaces: Map<String, Typeface>) {
        try {
            val field = Typeface::class.java.getDeclaredField("sSystemFontMap")
            field.isAccessible = true
            // If the private map is null, the custom map alone is installed; any reflection
            // failure is only logged, and the fonts stay as they were.
            val oldTypefaces = field.get(null) as MutableMap<String, Typeface>?
            val newFaces = oldTypefaces?.apply { putAll(typefaces) } ?: typefaces
            field.set(null, newFaces)
            field.isAccessible = false
        } catch (e: Exception) {
            Log.e(TAG, "Cannot set custom fonts", e)
        }

    }

    private fun getTypeface(fontFileName: String, fontType: Int): Typeface =
        Typeface.create(Typeface.createFromAsset(context.assets, fontFileName), fontType)


}
