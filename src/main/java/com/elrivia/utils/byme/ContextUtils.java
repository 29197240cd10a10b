/*
 * Walks down the chain of wrapped contexts through getBaseContext until it meets an
 * AppCompatActivity, and returns null once the chain reaches a context that is not a wrapper.
 */
package com.elrivia.utils.byme;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.app.AppCompatActivity;

/**
 * 由 Context 找到所在的 Activity
 */
public class ContextUtils {

    public static AppCompatActivity getCompatActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof AppCompatActivity) {
                return (AppCompatActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
