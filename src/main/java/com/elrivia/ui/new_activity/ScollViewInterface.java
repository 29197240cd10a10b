/*
 * Callback through which Scollview passes each scroll change, with the new and old horizontal and
 * vertical offsets.
 */
package com.elrivia.ui.new_activity;

public interface ScollViewInterface {
     void onScrollChangedsss(int l, int t, int oldl, int oldt);
}
