/*
 * Specializes ImageModel to Uri sources; each constructor passes its arguments unchanged to the
 * matching ImageModel constructor, with placeholder and error given as drawables or resource ids.
 */
package com.elrivia.base.better.kotlin.helper

import android.graphics.drawable.Drawable
import android.net.Uri

class UriImageModel : ImageModel<Uri> {
    constructor(source: Uri?) : super(source)

    constructor(
        source: Uri?, placeholderDrawable: Drawable?, errorDrawable: Drawable?
    ) : super(source, placeholderDrawable, errorDrawable)

    constructor(
        source: Uri?, placeholderResource: Int, errorResource: Int
    ) : super(source, placeholderResource, errorResource)
}
