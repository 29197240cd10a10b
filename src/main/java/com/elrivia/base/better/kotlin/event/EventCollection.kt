package com.elrivia.base.better.kotlin.event

/**
 * Several events set at once; LiveEventProxy posts each of them on its own.
 */
class EventCollection(val events: List<Event>) : Event()
