/*
 * Shorthand for the process-wide default greenrobot EventBus instance.
 */
package com.elrivia.ui.skillsandexperience.utils

import de.greenrobot.event.EventBus

fun eventBus(): EventBus = EventBus.getDefault()
