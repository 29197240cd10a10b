/*
 * Department entry for single-choice lists; a null name displays as empty text.
 */
package com.elrivia.ui.famousdoctor

import android.net.Uri
import com.elrivia.view.adapter.SingleChoiceItem

data class Department(val name: String?, val uri: Uri?) : SingleChoiceItem {
    override val text: CharSequence get() = name ?: ""

}
