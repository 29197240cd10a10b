package com.elrivia.ui.skillsandexperience.bean

/**
 * The serial letters of a topic's options, in order: the first option is "A", the second "B".
 * An answer is these letters joined ("AC").
 */
val nativeOptions: List<String> = ('A'..'Z').map { "$it" }
