/*
 * Static helpers that show or hide the soft keyboard through InputMethodManager, and test whether
 * a touch falls outside an EditText.
 */
package com.elrivia.utils.byme;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    /**
     * Needs a focused view with a window token; otherwise nothing happens. HIDE_NOT_ALWAYS leaves
     * a keyboard opened with SHOW_FORCED on screen, such as one opened by showKeyboard, while
     * hideKeyboard(View) with flags 0 hides it.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = activity.getCurrentFocus();
        if (imm != null && imm.isActive() && focusedView != null
                && focusedView.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void showKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        }
    }

    public static void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Returns false for any view that is not an EditText. Touch coordinates are truncated to int
     * before they are tested against the view's global visible rectangle.
     */
    public static boolean isOutsideEditArea(View v, MotionEvent event) {
        if (v instanceof EditText) {
            Rect editArea = new Rect();
            v.getGlobalVisibleRect(editArea);
            return !editArea.contains((int) event.getX(), (int) event.getY());
        }
        return false;
    }
}
