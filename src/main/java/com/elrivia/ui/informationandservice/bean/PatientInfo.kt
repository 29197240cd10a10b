/*
 * Holds one form field as key, editable value, title, hint and required flag, defaulting to empty
 * strings and false.
 */
package com.elrivia.ui.informationandservice.bean

class PatientInfo(
        val key: String = "",
        var value: String = "",
        val title: String = "",
        val hint: String = "",
        val isMust: Boolean = false,
) {

}
