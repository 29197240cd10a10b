/*
 * Holds the app's custom permission name as one nested string constant.
 */
package com.elrivia.ui;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.elrivia.ui.permission.JPUSH_MESSAGE";
    }
}
