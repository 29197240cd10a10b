/*
 * Wraps Picasso behind static entry points that turn a string, Uri, file or drawable resource into
 * a Builder. The Builder's methods configure one RequestCreator and end in into() or a blocking
 * get(). Every request is built through Builder.wrap, so each carries the shared IMAGE_TAG and the
 * RGB_565 config, which lets pause() and resume() act on all of them at once. The three
 * Transformation classes run inside Picasso on decoded bitmaps, and the two Target classes turn
 * Picasso callbacks into simpler success and failure hooks. download() instead runs a blocking get
 * on ThreadExecutors and feeds DownloadTarget directly.
 */
package com.elrivia.utils.byme;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Px;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.elrivia.utils.BitmapUtils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.IOException;

public class ImageLoader {

    public static final String TAG = ImageLoader.class.getSimpleName();

    /**
     * Private marker object that Builder.wrap attaches to each request; Picasso groups requests by
     * tag identity, so pause() and resume() reach only requests made through this class.
     */
    private static final Object IMAGE_TAG = new Object();

    /**
     * Picasso holds back work for every request tagged with IMAGE_TAG until resume() is called
     * with the same tag.
     */
    public static void pause() {
        Picasso.get().pauseTag(IMAGE_TAG);
    }

    public static void resume() {
        Picasso.get().resumeTag(IMAGE_TAG);
    }

    /**
     * The string goes through getUri first, so an absolute or scheme-less path becomes a file Uri
     * and null or empty input becomes a null Uri.
     */
    public static Builder load(String url) {
        return new Builder(getUri(url));
    }

    public static Builder load(Uri uri) {
        return new Builder(uri);
    }

    public static Builder load(File file) {
        return new Builder(file);
    }

    public static Builder load(@DrawableRes int resId) {
        return new Builder(resId);
    }

    /**
     * Picasso keeps only a weak reference to a Target, so the caller must hold the target strongly
     * until a callback arrives.
     */
    public static void load(String url, Target target) {
        new Builder(getUri(url)).into(target);
    }

    /**
     * Blocking call: Picasso's get() throws IllegalStateException on the main thread, so call it
     * only from a background thread.
     */
    public static Bitmap get(String url) throws IOException {
        return new Builder(getUri(url)).get();
    }

    public static Bitmap get(Uri uri) throws IOException {
        return new Builder(uri).get();
    }

    /**
     * A null url or target returns silently with no callback. Otherwise the blocking get runs on
     * ThreadExecutors, and onBitmapReady or onFailure runs on that thread rather than the main
     * thread. Any exception from the load or from onBitmapReady ends in onFailure.
     */
    public static void download(String url, final DownloadTarget target) {
        if (url == null || target == null) {
            return;
        }
        ThreadExecutors.execute(() -> {
            try {
                Bitmap bitmap = get(url);
                target.onBitmapReady(bitmap);
            } catch (Exception e) {
                target.onFailure(e);
            }
        });
    }

    public static void clear(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Picasso makes no request for a null path, so into() cancels any pending load for this
        // view and sets its placeholder, which here is none, leaving the view empty.
        new Builder((String) null).into(imageView);
    }

    /**
     * Examples: "/sdcard/a.jpg" becomes a file Uri for that path, and "img/a.png" has no scheme so
     * it is also treated as a file. A string with a scheme such as http or content is parsed as
     * is. Null or empty input returns null.
     */
    public static Uri getUri(String path) {
        if (!TextUtils.isEmpty(path)) {
            if (path.startsWith("/")) {// absolute paths are loaded as local files
                return toFileUri(path);
            }
            Uri uri = Uri.parse(path);
            return uri.getScheme() == null ? toFileUri(path) : uri;
        }
        return null;
    }

    private static Uri toFileUri(String path) {
        return Uri.fromFile(new File(path));
    }

    /**
     * Rounds the bitmap's corners through BitmapUtils; mCorner is the radius in pixels.
     */
    static final class RoundTransformation implements Transformation {

        final int mCorner;

        RoundTransformation(@Px int corner) {
            mCorner = corner;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap bitmap = BitmapUtils.toRoundCorner(source, mCorner);
            // Picasso requires a transformation that returns a new bitmap to recycle the source,
            // and throws otherwise.
            source.recycle();
            return bitmap;
        }

        @Override
        public String key() {
            // Picasso folds this key into its memory cache key, so it must change with the radius;
            // e.g. radius 12 gives "round12", kept apart from a cached "round8".
            return "round" + mCorner;
        }
    }

    /**
     * Crops the bitmap to a round shape through BitmapUtils; it has no parameters, so its key is a
     * constant.
     */
    static final class CircleTransformation implements Transformation {

        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap bitmap = BitmapUtils.toRoundBitmap(source);
            source.recycle();
            return bitmap;
        }

        @Override
        public String key() {
            return "circle";
        }
    }

    /**
     * Caps the longer side at mMaxSize pixels through BitmapUtils, using one helper for landscape
     * bitmaps and another for portrait ones.
     */
    static final class ResizeTransformation implements Transformation {

        private final int mMaxSize;

        public ResizeTransformation(@Px int maxSize) {
            mMaxSize = maxSize;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            int width = source.getWidth();
            int heigth = source.getHeight();
            // With max 800, a 2000x1000 bitmap takes this landscape branch and a 600x1200 bitmap
            // takes the portrait branch. A 700x500 bitmap or a square 1000x1000 falls through
            // unchanged, since neither branch matches equal sides.
            if (width > heigth && width > mMaxSize) {
                Bitmap bitmap = BitmapUtils.getBitmapCompressed(source, mMaxSize);
                source.recycle();
                return bitmap;
            } else if (width < heigth && heigth > mMaxSize) {
                Bitmap bitmap = BitmapUtils.getBitmapCompressed2(source, mMaxSize);
                source.recycle();
                return bitmap;
            }
            // The source is returned as is, so it must not be recycled on this path.
            return source;
        }

        @Override
        public String key() {
            return "resize" + mMaxSize;
        }
    }

    public static class Builder {

        /**
         * Picasso's RequestCreator methods mutate and return the same instance, so each Builder
         * method ignores the return value and returns itself.
         */
        final RequestCreator creator;

        Builder(String url) {
            creator = wrap(Picasso.get().load(url));
        }

        Builder(Uri uri) {
            creator = wrap(Picasso.get().load(uri));
        }

        Builder(File file) {
            creator = wrap(Picasso.get().load(file));
        }

        Builder(@DrawableRes int res) {
            creator = wrap(Picasso.get().load(res));
        }

        /**
         * RGB_565 takes two bytes per pixel instead of four but has no alpha channel; a later
         * config() call overrides it for that request.
         */
        private static RequestCreator wrap(RequestCreator creator) {
            creator = creator
                    .config(Bitmap.Config.RGB_565)
                    .tag(IMAGE_TAG);
            return creator;
        }

        public Builder placeholder(@DrawableRes int placeholderResId) {
            creator.placeholder(placeholderResId);
            return this;
        }

        public Builder error(@DrawableRes int errorResId) {
            creator.error(errorResId);
            return this;
        }

        public Builder placeholder(Drawable placeholderDrawable) {
            creator.placeholder(placeholderDrawable);
            return this;
        }

        public Builder config(Bitmap.Config config) {
            creator.config(config);
            return this;
        }

        public Builder error(Drawable errorDrawable) {
            creator.error(errorDrawable);
            return this;
        }

        /**
         * Both sizes must be positive; otherwise the call is ignored and the image keeps its
         * decoded size.
         */
        public Builder resize(int targetWidth, int targetHeight) {
            if (targetWidth > 0 && targetHeight > 0) {
                creator.resize(targetWidth, targetHeight);
            }
            return this;
        }

        /**
         * A non-positive maxSize adds no transformation.
         */
        public Builder maxSize(int maxSize) {
            if (maxSize > 0) {
                creator.transform(new ResizeTransformation(maxSize));
            }
            return this;
        }

        public Builder onlyScaleDown() {
            creator.onlyScaleDown();
            return this;
        }

        public Builder purgeable() {
            creator.purgeable();
            return this;
        }

        public Builder noFade() {
            creator.noFade();
            return this;
        }

        /**
         * NetworkPolicy.NO_CACHE makes Picasso skip the HTTP disk cache when reading.
         */
        public Builder noDiskCache() {
            creator.networkPolicy(NetworkPolicy.NO_CACHE);
            return this;
        }

        /**
         * MemoryPolicy.NO_CACHE makes Picasso skip its memory cache lookup for this request.
         */
        public Builder noMemoryCache() {
            creator.memoryPolicy(MemoryPolicy.NO_CACHE);
            return this;
        }

        public Builder centerCrop() {
            creator.centerCrop();
            return this;
        }

        public Builder centerCrop(int alignGravity) {
            creator.centerCrop(alignGravity);
            return this;
        }

        public Builder fit() {
            creator.fit();
            return this;
        }

        public Builder centerInside() {
            creator.centerInside();
            return this;
        }

        /**
         * Transformations run in the order they are added, so calling both circle() and round()
         * applies both, one after the other.
         */
        public Builder circle() {
            creator.transform(new CircleTransformation());
            return this;
        }

        public Builder round(@Px int cornerRadius) {
            creator.transform(new RoundTransformation(cornerRadius));
            return this;
        }

        public void into(ImageView target) {
            creator.into(target);
        }

        public void into(Target target) {
            creator.into(target);
        }

        public Bitmap get() throws IOException {
            return creator.get();
        }

    }

    /**
     * Adapts Picasso's three Target callbacks to two overridable hooks. The Picasso methods are
     * final, so subclasses cannot bypass the hooks, and the prepare callback is ignored.
     */
    public static class SimpleDownloadTarget implements Target {

        @Override
        public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            onSuccess(bitmap);
        }

        @Override
        public final void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        @Override
        public final void onBitmapFailed(Exception e, Drawable placeHolderDrawable) {
            onFailure(e);
        }

        public void onSuccess(@NonNull Bitmap bitmap) {
        }

        public void onFailure(Exception e) {
        }
    }

    /**
     * Saves the loaded bitmap to savePath and reports the path or the error. Picasso can use it as
     * a Target, and download() calls onBitmapReady on it directly.
     */
    public static class DownloadTarget implements Target {

        private final String savePath;

        public DownloadTarget(String savePath) {
            this.savePath = savePath;
        }

        @Override
        public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            onBitmapReady(bitmap);
        }

        @Override
        public final void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        @Override
        public final void onBitmapFailed(Exception e, Drawable placeHolderDrawable) {
            onFailure(e);
        }

        /**
         * Success depends on the boolean from BitmapUtils.saveBitmap; false is turned into an
         * IOException passed to onFailure.
         */
        void onBitmapReady(Bitmap bitmap) {
            if (BitmapUtils.saveBitmap(savePath, bitmap)) {
                onSuccess(savePath);
            } else {
                onFailure(new IOException("the bitmap save failed"));
            }
        }

        public void onSuccess(@NonNull String savePath) {
        }

        /**
         * The default failure handling only logs; override it to react.
         */
        public void onFailure(Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

}
