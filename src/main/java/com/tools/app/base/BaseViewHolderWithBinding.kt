package com.tools.app.base

import androidx.viewbinding.ViewBinding

/**
 * A holder for a view binding. block runs once, when the holder is created, e.g. to set listeners.
 */
open class BaseViewHolderWithBinding<VB : ViewBinding>(
    val binding: VB,
    block: (VB.() -> Unit)? = null
) : BaseViewHolder(binding.root) {
    init {
        block?.invoke(binding)
    }
}
