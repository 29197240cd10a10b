/*
 * Applies each emitted string to the header button: "HIDE" removes the button from layout, and any
 * other value becomes its text.
 */
package com.elrivia.app.ui.chat

import android.view.View
import io.reactivex.functions.Consumer

internal class HeaderButtonConsumer<T>(
  private val holder: ChatAdapter.HeaderHolder
) : Consumer<String> {

  override fun accept(value: String) {
    if (value == "HIDE") {
      holder.button.visibility = View.GONE
    } else {
      holder.button.text = value
    }
  }
}
