/*
 * Receives which picture action the user tapped in the dialog.
 */
package com.elrivia.utils

interface ChoosePictureCallBack {

    fun takePicture()

    fun choosePicture()

}
