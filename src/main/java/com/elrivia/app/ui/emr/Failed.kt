/*
 * Export outcome on exportStatus that carries the throwable behind the failure.
 */
package com.elrivia.app.ui.emr

class Failed(val t: Throwable) : Result()
