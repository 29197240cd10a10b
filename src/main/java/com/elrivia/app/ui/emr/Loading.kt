/*
 * Export outcome that doExport emits before it sends the request.
 */
package com.elrivia.app.ui.emr

object Loading : Result()
