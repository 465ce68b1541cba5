package com.tools.app.base

import androidx.viewbinding.ViewBinding

/**
 * A binding holder that also keeps the item it shows. block runs once, when the holder is created,
 * with the holder and its binding, so listeners set there can read the current item.
 */
open class BaseViewHolderWithBindingData<T, VB : ViewBinding>(
    binding: VB,
    block: ((BaseViewHolderWithBindingData<T, VB>, VB) -> Unit)? = null
) : BaseViewHolderWithBinding<VB>(binding) {
    var item: T? = null

    init {
        block?.invoke(this, binding)
    }
}
