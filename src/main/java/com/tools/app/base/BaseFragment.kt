package com.tools.app.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Base of the tab pages.
 */
abstract class BaseFragment : Fragment() {

    /** The activity this page is attached to; throws when it is not attached. */
    protected val hostActivity: FragmentActivity
        get() = requireActivity()
}
