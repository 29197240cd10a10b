/*
 * Specializes ImageModel to String sources; each constructor passes its arguments unchanged to the
 * matching ImageModel constructor, with placeholder and error given as drawables or resource ids.
 */
package com.elrivia.base.better.kotlin.helper

import android.graphics.drawable.Drawable

class UrlImageModel : ImageModel<String> {
    constructor(source: String?) : super(source)

    constructor(
        source: String?, placeholderDrawable: Drawable?, errorDrawable: Drawable?
    ) : super(source, placeholderDrawable, errorDrawable)

    constructor(
        source: String?, placeholderResource: Int, errorResource: Int
    ) : super(source, placeholderResource, errorResource)
}
