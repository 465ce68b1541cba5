/*
 * Fragment that shows the AI page's inflated layout.
 */
package com.tools.app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ui.binding.AiFragmentBinding

/**
 * AI tab page, shown by MainActivity.switchFragment("AI"); no tab creates it.
 */
class AIChatFragment : Fragment() {
    /**
     * Inflated on first use from the fragment's own layoutInflater, not from the inflater passed
     * to onCreateView.
     */
    private val binding by lazy { AiFragmentBinding.inflate(layoutInflater) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }
}
