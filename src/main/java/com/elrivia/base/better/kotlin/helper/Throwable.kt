package com.elrivia.base.better.kotlin.helper

import com.elrivia.base.better.MineException

/**
 * The message a failed request shows: the server's message that a MineException carries, or null
 * for any other error, so callers fall back to their own text.
 */
val Throwable.errorMessage: String?
    get() = (this as? MineException)?.message
