/*
 * Single-method callback interface whose create method receives a SwipeMenu.
 */
package com.elrivia.ui.swiplemenu;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
