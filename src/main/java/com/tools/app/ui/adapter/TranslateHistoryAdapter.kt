/*
 * Lists past translations with their source and target text, and opens the translation screen when
 * an entry is tapped. setItems replaces the list and rebinds every row.
 */
package com.tools.app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RecentItemBinding
import com.tools.app.base.BaseViewHolderWithBinding
import com.tools.app.db.Translate
import com.tools.app.ui.TranslateActivity

class TranslateHistoryAdapter: RecyclerView.Adapter<BaseViewHolderWithBinding<RecentItemBinding>>() {

    private val items = mutableListOf<Translate>()

    override fun onBindViewHolder(holder: BaseViewHolderWithBinding<RecentItemBinding>, position: Int) {
        val item = items[position]
        with(holder.binding) {
            source.text = item.source
            target.text = item.target
            // The item is captured at bind time, so a tap opens the entry that row showed when it
            // was last bound.
            holder.itemView.setOnClickListener {
                // Only entries with a positive id open TranslateActivity; a tap on an entry with
                // an id of 0 or below does nothing.
                if (item.id > 0) {
                    TranslateActivity.start(it.context, item)
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolderWithBinding<RecentItemBinding> {
        val binding = RecentItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BaseViewHolderWithBinding(binding)
    }

    override fun getItemCount() = items.size

    fun setItems(value: List<Translate>) {
        items.clear()
        items.addAll(value)
        notifyDataSetChanged()
    }
}
