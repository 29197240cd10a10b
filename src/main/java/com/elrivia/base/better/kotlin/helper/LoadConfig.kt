/*
 * Chainable settings for a paged load: each setter mutates this instance and returns it, and the
 * chosen mode decides whether paging restarts.
 */
package com.elrivia.base.better.kotlin.helper

import com.elrivia.base.better.Pager
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

class LoadConfig(
  context: CoroutineContext = Dispatchers.Main.immediate,
  delayed: Long = 50
) {
  var mode: LoadMode = LoadMode.START
    private set
  var context: CoroutineContext = context
    private set
  var delayed: Long = delayed
    private set
  var pageSize: Int = 10
    private set
  /**
   * Read through the pager on each access, so it reflects both page() and any reset done by
   * with().
   */
  val page: Int get() = pager.get()
  /**
   * Created on first use and kept for the life of this config.
   */
  val pager: Pager by lazy { Pager() }

  var emptyMessage: String? = null
    private set
  var errorMessage: String? = null
    private set
  var errorButtonVisible = true
    private set
  var emptyButtonVisible = true
    private set

  /**
   * Only LOADMORE keeps the current page; START and REFRESH reset the pager so loading begins from
   * its reset page.
   */
  fun with(mode: LoadMode): LoadConfig {
    this.mode = mode
    if (mode != LoadMode.LOADMORE) {
      pager.reset()
    }
    return this
  }

  fun on(context: CoroutineContext): LoadConfig {
    this.context = context
    return this
  }

  fun delayed(delayed: Long): LoadConfig {
    this.delayed = delayed
    return this
  }

  /**
   * Calling with(START) or with(REFRESH) afterwards resets this again, so set the page after
   * choosing the mode.
   */
  fun page(page: Int): LoadConfig {
    pager.set(page)
    return this
  }

  fun pageSize(pageSize: Int): LoadConfig {
    this.pageSize = pageSize
    return this
  }

  fun error(message: String?): LoadConfig {
    this.errorMessage = message
    return this
  }

  fun empty(message: String?): LoadConfig {
    this.emptyMessage = message
    return this
  }

  fun errorButtonVisible(visible: Boolean): LoadConfig {
    this.errorButtonVisible = visible
    return this
  }

  fun emptyButtonVisible(visible: Boolean): LoadConfig {
    this.emptyButtonVisible = visible
    return this
  }


}
