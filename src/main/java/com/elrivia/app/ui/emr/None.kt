/*
 * Result case that carries no data, separate from Loading, Success and Failed.
 */
package com.elrivia.app.ui.emr

object None : Result()
