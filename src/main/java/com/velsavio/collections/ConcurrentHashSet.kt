/*
 * Keeps its elements in a private hash set and runs each overridden operation while holding this
 * instance's monitor, so concurrent adds, removes and lookups happen one at a time; iteration is
 * refused.
 */
package com.velsavio.collections

import java.util.HashSet

class ConcurrentHashSet<T> : HashSet<T>() {
    /**
     * Holds the elements; every overridden member reads and writes this set, not the inherited
     * storage.
     */
    private val set: HashSet<T> = HashSet()

    override fun add(element: T): Boolean = synchronized {
        return set.add(element)
    }

    override val size: Int
        get() = synchronized {
            set.size
        }

    override fun addAll(elements: Collection<T>): Boolean = synchronized {
        return set.addAll(elements)
    }

    /**
     * Clears and refills under one lock, so other threads never see a half-replaced set; returns
     * false when the source is empty.
     */
    fun cloneFrom(collection: Collection<T>): Boolean = synchronized {
        set.clear()
        set.addAll(collection)
    }

    override fun remove(element: T): Boolean = synchronized {
        return set.remove(element)
    }

    override fun removeAll(elements: Collection<T>): Boolean = synchronized {
        return set.removeAll(elements)
    }

    override fun clear() = synchronized {
        set.clear()
    }

    override fun contains(element: T): Boolean = synchronized {
        return set.contains(element)
    }

    override fun containsAll(elements: Collection<T>): Boolean = synchronized {
        return set.containsAll(elements)
    }

    override fun isEmpty(): Boolean = synchronized {
        return set.isEmpty()
    }

    /**
     * Any for loop or iterator-based call on this set throws.
     */
    override fun iterator(): Nothing = throw UnsupportedOperationException(
        "Not supported for SynchronizedHashSet class"
    )

    /**
     * Locks on this instance, the same monitor an outside synchronized(set) block would take.
     */
    private inline fun <V> synchronized(func: () -> V) = synchronized(this, func)
}
