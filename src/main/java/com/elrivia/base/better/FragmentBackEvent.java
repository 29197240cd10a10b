/*
 * Back-press callback for fragments, returning a boolean result to whichever caller dispatches it.
 */
package com.elrivia.base.better;

/**
 * 同Activity#onBackPressed()
 */
public interface FragmentBackEvent {

    boolean onBackPressed();

}
