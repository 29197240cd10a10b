/*
 * Export outcome emitted when the export HTTP response succeeds.
 */
package com.elrivia.app.ui.emr

object Success : Result()
