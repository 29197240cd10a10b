/*
 * Static helpers that load images into an ImageView through Glide. Sources can be a URL string, a
 * File or a drawable resource. Options include placeholder and error images, turning caching off,
 * or applying GlideRoundTransform. Each load method returns quietly for a null view, takes its
 * Glide context from the view itself, and ends with into(image). clear releases what Glide has
 * loaded into a view.
 */
package com.elrivia.utils.byme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrivia.utils.GlideRoundTransform;

import java.io.File;

public class GlideLoader {
    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private GlideLoader() {

    }

    /**
     * into(image) also cancels any earlier Glide request on the same view, so a reused view does
     * not end up showing an older image.
     */
    public static void load(ImageView image, String url) {
        if (image == null) {
            return;
        }
        Context context = image.getContext();
        Glide.with(context)
                .load(url)
                .into(image);
    }

    public static void load(ImageView image, File file) {
        if (image == null) {
            return;
        }
        Context context = image.getContext();
        Glide.with(context)
                .load(file)
                .into(image);
    }

    /**
     * DiskCacheStrategy.NONE together with skipMemoryCache(true) bypasses both caches, so each
     * call fetches and decodes the source again; this suits a URL whose content changes while the
     * address stays the same.
     */
    public static void loadNoCache(ImageView image, String url) {
        if (image == null) {
            return;
        }
        Context context = image.getContext();
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(image);
    }

    /**
     * Same cache bypass for a local file, so edits to the file show up on the next load.
     */
    public static void loadNoCache(ImageView image, File file) {
        if (image == null) {
            return;
        }
        Context context = image.getContext();
        Glide.with(context)
                .load(file)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(image);
    }

    /**
     * Loads a drawable resource through Glide instead of setting it on the view directly, so it
     * goes through the same request handling as the other loads.
     */
    public static void load(ImageView image, @DrawableRes int resId) {
        if (image == null) {
            return;
        }
        Context context = image.getContext();
        Glide.with(context)
                .load(resId)
                .into(image);
    }

    /**
     * Resource load with both caches bypassed.
     */
    public static void loadNoCache(ImageView image, @DrawableRes int resId) {
        if (image == null) {
            return;
        }
        Context context = image.getContext();
        Glide.with(context)
                .load(resId)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(image);
    }

    /**
     * loadingDrawable is shown while the request runs, and errorDrawable is shown if the request
     * fails.
     */
    public static void load(ImageView image, String url, Drawable loadingDrawable, Drawable errorDrawable) {
        if (image == null) {
            return;
        }
        Context context = image.getContext();
        Glide.with(context)
                .load(url)
                .placeholder(loadingDrawable)
                .error(errorDrawable)
                .into(image);
    }

    /**
     * Only a placeholder is set here; no separate error drawable is given.
     */
    public static void load(ImageView image, String url, Drawable defaultDrawable) {
        if (image == null) {
            return;
        }
        Context context = image.getContext();
        Glide.with(context)
                .load(url)
                .placeholder(defaultDrawable)
                .into(image);
    }

    /**
     * Same as the Drawable overload, but takes resource ids for the loading and error images.
     */
    public static void load(ImageView image, String url, @DrawableRes int loadingResId, @DrawableRes int errorResId) {
        if (image == null) {
            return;
        }
        Context context = image.getContext();
        Glide.with(context)
                .load(url)
                .placeholder(loadingResId)
                .error(errorResId)
                .into(image);
    }

    public static void load(ImageView image, String url, @DrawableRes int defaultResId) {
        if (image == null) {
            return;
        }
        Context context = image.getContext();
        Glide.with(context)
                .load(url)
                .placeholder(defaultResId)
                .into(image);
    }

    /**
     * The transform is applied to the loaded image only, not to the placeholder or error images.
     */
    public static void loadRound(ImageView image, String url, @DrawableRes int loadingResId, @DrawableRes int errorResId, int radius) {
        if (image == null) {
            return;
        }
        Context context = image.getContext();
        Glide.with(context)
                .load(url)
                .transform(new GlideRoundTransform(context, radius))
                .placeholder(loadingResId)
                .error(errorResId)
                .into(image);
    }

    /**
     * Rounded load with a single placeholder resource and no error image.
     */
    public static void loadRound(ImageView image, String url, @DrawableRes int defaultResId, int radius) {
        if (image == null) {
            return;
        }
        Context context = image.getContext();
        Glide.with(context)
                .load(url)
                .transform(new GlideRoundTransform(context, radius))
                .placeholder(defaultResId)
                .into(image);
    }

    /**
     * Rounded load with no placeholder or error image; the view keeps its current content until
     * the result arrives.
     */
    public static void loadRound(ImageView image, String url, int radius) {
        if (image == null) {
            return;
        }
        Context context = image.getContext();
        Glide.with(context)
                .load(url)
                .transform(new GlideRoundTransform(context, radius))
                .into(image);
    }

    /**
     * The loadCircle variants differ from loadRound only in passing the fixed radius 21474836
     * instead of a caller-supplied one.
     */
    public static void loadCircle(ImageView image, String url, @DrawableRes int loadingResId, @DrawableRes int errorResId) {
        if (image == null) {
            return;
        }
        Context context = image.getContext();
        Glide.with(context)
                .load(url)
                .transform(new GlideRoundTransform(context, 21474836))
                .placeholder(loadingResId)
                .error(errorResId)
                .into(image);
    }

    /**
     * Circle load with a single placeholder resource.
     */
    public static void loadCircle(ImageView image, String url, @DrawableRes int defaultResId) {
        if (image == null) {
            return;
        }
        Context context = image.getContext();
        Glide.with(context)
                .load(url)
                .transform(new GlideRoundTransform(context, 21474836))
                .placeholder(defaultResId)
                .into(image);
    }

    /**
     * Circle load with no placeholder or error image.
     */
    public static void loadCircle(ImageView image, String url) {
        if (image == null) {
            return;
        }
        Context context = image.getContext();
        Glide.with(context)
                .load(url)
                .transform(new GlideRoundTransform(context, 21474836))
                .into(image);
    }

    /**
     * Glide.clear cancels any pending load for the view and frees what Glide holds for it; this is
     * useful before a view is reused without starting a new load.
     */
    public static void clear(ImageView image) {
        if (image == null) {
            return;
        }
        Glide.clear(image);
    }
}
