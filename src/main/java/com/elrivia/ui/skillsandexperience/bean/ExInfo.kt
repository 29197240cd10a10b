/*
 * Holds the given label and InputTxtBean pairs as an array, in argument order.
 */
package com.elrivia.ui.skillsandexperience.bean

import com.elrivia.ui.skillsandexperience.view.InputTxtView
import kotlin.Pair

class ExInfo(
    vararg iBeans: Pair<String, InputTxtView.InputTxtBean>
) {

    // 输入界面的信息
    val iBeans = iBeans
}
