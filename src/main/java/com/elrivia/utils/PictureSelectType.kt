/*
 * Chooses whether PictureSelector.start picks from the gallery or takes a photo.
 */
package com.elrivia.utils

enum class PictureSelectType {

    ALBUM, CAMERA
}
