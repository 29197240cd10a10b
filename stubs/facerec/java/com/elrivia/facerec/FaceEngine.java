// Stand-in for the facerec module's face comparison engine (no engine on this machine): it finds no two faces alike.
package com.elrivia.facerec;

import android.graphics.Bitmap;

public final class FaceEngine {

    private FaceEngine() {
    }

    /**
     * Whether the face in frame is the person of the saved face photo at facePath.
     */
    public static boolean isSamePerson(Bitmap frame, String facePath) {
        return false;
    }
}
