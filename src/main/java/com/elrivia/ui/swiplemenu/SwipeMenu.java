package com.elrivia.ui.swiplemenu;

/**
 * The menu a list row shows when swiped; a SwipeMenuCreator fills it.
 */
public class SwipeMenu {
}
