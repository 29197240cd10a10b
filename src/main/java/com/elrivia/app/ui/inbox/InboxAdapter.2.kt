package com.elrivia.app.ui.inbox

/**
 * View type ids for list rows; the two values must stay distinct.
 */
private const val THREAD_ITEM = 1


private const val SPINNER_ITEM = 2

private const val SPINNER_ITEM_ID = Long.MIN_VALUE
