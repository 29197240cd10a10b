/*
 * Two mutable feature flags, both false until a caller sets them.
 */
package com.elrivia.models

class AppFeatures {
    var emrExport: Boolean = false
    var telemed: Boolean = false
}
