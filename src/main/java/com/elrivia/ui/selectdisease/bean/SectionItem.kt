/*
 * Declares the integer itemType that each implementing item must supply.
 */
package com.elrivia.ui.selectdisease.bean

interface SectionItem {

    val itemType: Int

}
