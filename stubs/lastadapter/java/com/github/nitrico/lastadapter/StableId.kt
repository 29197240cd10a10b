// Stand-in for LastAdapter (com.github.nitrico.lastadapter): an item that names its own stable RecyclerView id.
package com.github.nitrico.lastadapter

interface StableId {
    val stableId: Long
}
