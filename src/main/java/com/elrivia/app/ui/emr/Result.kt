/*
 * Closed set of export states that doExport publishes on exportStatus.
 */
package com.elrivia.app.ui.emr

sealed class Result
