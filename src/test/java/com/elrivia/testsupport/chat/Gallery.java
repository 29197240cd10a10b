/*
 * A content provider registered under MediaStore's authority answers every query with one row
 * whose DATA column is the path of the last picked picture. pick drives the whole flow. It checks
 * that the screen's latest request was ACTION_PICK, writes a red JPEG to the cache directory, sets
 * up this provider, registers a stream that reads that file for the picked Uri, and hands the
 * screen RESULT_OK with that Uri. The static picture field links pick to query and to the stream;
 * it is null until pick has run.
 */
package com.elrivia.testsupport.chat;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The device's gallery: the picked row names the picture's file, whose bytes it hands on. */
public final class Gallery extends ContentProvider {
    /**
     * Static because Robolectric creates the provider instance itself, which pick never sees.
     */
    static File picture;

    /** The user allowed the gallery before. */
    public static void allow(Activity screen) {
        // Granted to the whole application, so the screen's permission checks pass without a
        // prompt.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The screen asked the gallery for a picture; the user picks one (red, of the given size, kept as the file named). */
    public static void pick(Activity screen, String name, int width, int height) throws IOException {
        // receiveResult below needs this same intent to route the result to the screen's request.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        picture = new File(screen.getCacheDir(), name);
        Bitmap red = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        // Resolver queries for the picked Uri come to this class because it is registered under
        // MediaStore.AUTHORITY.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // The file is opened anew on each call, so every reader gets the whole picture from its
        // start.
        shadowOf(screen.getContentResolver()).registerInputStreamSupplier(picked, () -> {
            try {
                return new FileInputStream(picture);
            } catch (java.io.FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Override public boolean onCreate() { return true; }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Only DATA is returned, whatever projection, selection or order is asked for.
        MatrixCursor row = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        row.addRow(new Object[] {picture.getPath()});
        return row;
    }

    /**
     * Every Uri is typed JPEG, matching the format pick writes.
     */
    @Override public String getType(Uri uri) { return "image/jpeg"; }
    /**
     * Read-only: writes are not supported.
     */
    @Override public Uri insert(Uri uri, ContentValues values) { throw new UnsupportedOperationException(); }
    @Override public int delete(Uri uri, String selection, String[] args) { throw new UnsupportedOperationException(); }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { throw new UnsupportedOperationException(); }
}
