// Stand-in for Matisse's SelectionCreator (com.zhihu.matisse): the picker's settings, then the start of the picker screen.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.Set;

public final class SelectionCreator {
    private final Matisse matisse;
    final Set<MimeType> mimeTypes;
    final boolean mediaTypeExclusive;
    boolean countable;
    CaptureStrategy captureStrategy;
    int maxSelectable = 1;
    int orientation = -1;
    float thumbnailScale = 0.5f;
    GlideEngine imageEngine = new GlideEngine();

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
        this.mediaTypeExclusive = mediaTypeExclusive;
    }

    /** Selected images show their order number instead of a check mark. */
    public SelectionCreator countable(boolean countable) {
        this.countable = countable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        this.captureStrategy = captureStrategy;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        // Values below 1 become 1 here, whereas Matisse throws an IllegalArgumentException for
        // them.
        this.maxSelectable = Math.max(1, maxSelectable);
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    /** Thumbnails are loaded at this share of their cell's size. */
    public SelectionCreator thumbnailScale(float scale) {
        // No range check here; Matisse rejects a scale outside (0, 1] with an
        // IllegalArgumentException.
        thumbnailScale = scale;
        return this;
    }

    public SelectionCreator imageEngine(GlideEngine engine) {
        imageEngine = engine;
        return this;
    }

    /** Opens the picker; the chosen images come back to the activity's onActivityResult (see Matisse.obtainResult). */
    public void forResult(int requestCode) {
        Activity activity = matisse.getActivity();
        if (activity == null) return;
        MatisseActivity.spec = this;
        activity.startActivityForResult(new Intent(activity, MatisseActivity.class), requestCode);
    }

    public boolean isCountable() {
        return countable;
    }

    public int getMaxSelectable() {
        return maxSelectable;
    }

    public int getOrientation() {
        return orientation;
    }

    public float getThumbnailScale() {
        return thumbnailScale;
    }

    public GlideEngine getImageEngine() {
        return imageEngine;
    }

    public boolean accepts(String mimeType) {
        for (MimeType type : mimeTypes) {
            if (type.mimeType.equals(mimeType)) return true;
        }
        return false;
    }
}
