/*
 * Base for fragments that load a file from a URL with an optional format. The loading helpers act
 * only when hosted by a BaseActivity and post to the main thread through the fragment's
 * lifecycleScope.
 */
package com.tools.app.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.tools.app.base.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class LoadFileFragment : Fragment() {
    /**
     * An empty format is the default when the caller gives none.
     */
    abstract fun loadFile(url: String, format: String = "")

    fun showLoading() {
        if (activity is BaseActivity) {
            lifecycleScope.launch(Dispatchers.Main) {
                (activity as BaseActivity).showLoading("")
            }
        }
    }

    fun hideLoading() {
        if (activity is BaseActivity) {
            lifecycleScope.launch(Dispatchers.Main) {
                (activity as BaseActivity).hideLoading()
            }
        }
    }
}
