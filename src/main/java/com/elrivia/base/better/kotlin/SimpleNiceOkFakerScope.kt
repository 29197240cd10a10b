/*
 * Keeps a list of NiceOkFaker requests that can be cancelled one at a time, by tag, or all at
 * once. Every method locks on this instance. Each removal from the list is paired with a cancel
 * call on the removed request.
 */
package com.elrivia.base.better.kotlin

class SimpleNiceOkFakerScope : NiceOkFakerScope, Iterable<NiceOkFaker> {
    /**
     * Created on the first addRequest and set back to null by cancelAll; count and iterator treat
     * null as empty.
     */
    private var resources: MutableList<NiceOkFaker>? = null

    override fun addRequest(faker: NiceOkFaker) {
        synchronized(this) {
            (resources ?: ArrayList<NiceOkFaker>()
                .also {
                    resources = it
                })
                .add(faker)
        }
    }

    override fun cancelByTag(tag: Any) {
        synchronized(this) {
            val resources = this.resources ?: return
            val iterator = resources.iterator()
            while (iterator.hasNext()) {
                val faker = iterator.next()
                // Tags are matched by identity, so an equal but distinct object matches nothing.
                if (tag === faker.tag) {
                    iterator.remove()
                    faker.cancel()
                }
            }
        }
    }

    override fun cancel(faker: NiceOkFaker): Boolean =
        synchronized(this) {
            if (resources?.remove(faker) == true) {
                faker.cancel()
                true
            } else {
                false
            }
        }

    override fun cancelAll() {
        synchronized(this) {
            val resources = this.resources
            // The list is detached before cancelling, so a later addRequest starts a fresh list.
            this.resources = null
            resources?.forEach {
                it.cancel()
            }
        }
    }

    override fun count(): Int
            = synchronized(this) {
        resources?.size ?: 0
    }

    /**
     * Runs over a copy of the list taken under the lock.
     */
    override fun iterator(): Iterator<NiceOkFaker> = synchronized(this) {
        resources?.toList() ?: emptyList<NiceOkFaker>()
    }.iterator()
}
