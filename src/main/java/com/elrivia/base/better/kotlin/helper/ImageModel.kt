/*
 * Holds an image source with optional placeholder and error drawables for subclasses to load from.
 */
package com.elrivia.base.better.kotlin.helper

import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import com.elrivia.comm.App

/**
 * 资源包装类
 */
abstract class ImageModel<T>(val source: T?, val placeholderDrawable: Drawable?, val errorDrawable: Drawable?) {
    constructor(source: T?) : this(source, null, null)

    /**
     * A resource id of 0 means no drawable; other ids are resolved immediately through the
     * application context.
     */
    constructor(source: T?, @DrawableRes placeholderResource: Int, errorResource: Int) : this(source,
            if (placeholderResource == 0) null else App.getContext().getCompatDrawable(placeholderResource),
            if (errorResource == 0) null else App.getContext().getCompatDrawable(errorResource))
}
