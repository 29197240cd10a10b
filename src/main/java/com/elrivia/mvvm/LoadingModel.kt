/*
 * Spinner state; DEFAULT is not loading, so BasicFragment shows no spinner for it.
 */
package com.elrivia.mvvm

data class LoadingModel(
  var isLoading: Boolean = false,
  var description: String = ""
) {
  companion object {
    val DEFAULT: LoadingModel = LoadingModel()
  }
}
