// Stand-in for LastAdapter (com.github.nitrico.lastadapter): one row kind (its layout) and what happens when a row is made, bound or clicked.
package com.github.nitrico.lastadapter

import androidx.databinding.ViewDataBinding

open class Type<B : ViewDataBinding>(val layout: Int) {
    internal var onCreate: ((Holder<B>) -> Unit)? = null
    internal var onBind: ((Holder<B>) -> Unit)? = null
    internal var onClick: ((Holder<B>) -> Unit)? = null

    fun onCreate(action: (Holder<B>) -> Unit): Type<B> = apply { onCreate = action }

    fun onBind(action: (Holder<B>) -> Unit): Type<B> = apply { onBind = action }

    fun onClick(action: (Holder<B>) -> Unit): Type<B> = apply { onClick = action }
}
