/*
 * Supplies the text SingleChoiceAdapter writes into each row's text1.
 */
package com.elrivia.view.adapter

interface SingleChoiceItem {
    val text: CharSequence
}
