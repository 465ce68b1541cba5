package com.tools.app.flowbus

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Hands out ViewModels that live as long as the process, shared by every screen.
 */
object ApplicationScopeViewModelProvider : ViewModelStoreOwner {

    override val viewModelStore: ViewModelStore = ViewModelStore()

    private val provider by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
    }

    operator fun <T : ViewModel> get(modelClass: Class<T>): T = provider[modelClass]
}
