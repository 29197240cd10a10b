/*
 * Callback for a click on a view together with its list position.
 */
package com.elrivia.utils;

import android.view.View;

/**
 * 列表中带位置的点击回调
 */
public interface CommonListener {
    void commonListener(View view, int position);
}
