/*
 * A contract for items that each supply one read-only title text.
 */
package com.elrivia.ui.drugapp.widget

interface DropListItem {
  val title: CharSequence
}
