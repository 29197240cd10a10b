/*
 * Holds permission arrays meant to be requested together: the two storage permissions and the
 * camera permission. Neither this class nor Group can be instantiated.
 */
package com.elrivia.utils.byme.permission;

import android.Manifest;

/**
 * Permissions that are asked for together.
 */
public final class Permissions {

    private Permissions() {
    }

    public static final class Group {
        public static final String[] STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        public static final String[] CAMERA = {
                Manifest.permission.CAMERA
        };

        private Group() {
        }
    }
}
