/*
 * Holds one shared string key constant whose value equals its name.
 */
package com.elrivia.ui.homedoctor.newpatientfile

/**
 * @Description: Contants
 */
object Contants {
    const val KEY_DATA = "KEY_DATA"
}
