/*
 * A DropListItem that holds only a title; CategorySpinner builds these from XML entries.
 */
package com.elrivia.ui.drugapp.widget

class DefaultDropListItem(override val title: CharSequence) : DropListItem
