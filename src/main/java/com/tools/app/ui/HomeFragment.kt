/*
 * Home tab that opens each feature's activity from its button and lists the newest text
 * translations from the database. The list is fed by a Room flow collected for the view's
 * lifetime, so it refreshes itself when the table changes.
 */
package com.tools.app.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.FragmentHomeBinding
import com.tools.app.base.BaseFragment
import com.tools.app.db.AppDatabase
import com.tools.app.ui.adapter.TranslateHistoryAdapter
import kotlinx.coroutines.launch

/**
 * HOME tab: one entry per feature and the three most recent text translations, which follow the
 * database as rows are added or removed.
 */
class HomeFragment : BaseFragment() {
    private val binding by lazy { FragmentHomeBinding.inflate(layoutInflater) }
    private val recentAdapter = TranslateHistoryAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.textButton.setOnClickListener { open(TranslateActivity::class.java) }
        binding.photoButton.setOnClickListener { open(OcrActivity::class.java) }
        binding.docButton.setOnClickListener { open(DocActivity::class.java) }
        binding.realtimeButton.setOnClickListener { open(RealtimeActivity::class.java) }
        binding.recentList.layoutManager = LinearLayoutManager(requireContext())
        binding.recentList.adapter = recentAdapter
        // Collecting in viewLifecycleOwner's scope stops when the view is destroyed and starts
        // again with the next view, so no collector outlives the list it fills.
        viewLifecycleOwner.lifecycleScope.launch {
            // observeRecent caps the rows at three, newest createTime first.
            AppDatabase.getInstance().translateDao().observeRecent().collect {
                recentAdapter.setItems(it)
            }
        }
    }

    private fun open(cls: Class<*>) {
        // Started from the fragment's context; every feature screen opens without extras.
        startActivity(Intent(requireContext(), cls))
    }
}
