/*
 * Shows pairs of strings with the newest first. addPairFirst puts a pair at the head of the list
 * and reports a single insertion at index 0, so existing rows shift down without a full rebind.
 */
package com.tools.app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ItemPairBinding
import com.tools.app.base.BaseViewHolderWithBinding
import java.util.LinkedList

class PairListAdapter: RecyclerView.Adapter<BaseViewHolderWithBinding<ItemPairBinding>>() {

    /**
     * A LinkedList makes adding at the head cheap, but the indexed read in onBindViewHolder walks
     * the list, so its cost grows with the position.
     */
    private val pairs = LinkedList<Pair<String, String>>()

    override fun onBindViewHolder(
        holder: BaseViewHolderWithBinding<ItemPairBinding>,
        position: Int
    ) {
        val item = pairs[position]
        with(holder.binding) {
            first.text = item.first
            second.text = item.second
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolderWithBinding<ItemPairBinding> {
        val binding = ItemPairBinding.inflate(LayoutInflater.from(parent.context),
            parent, false)
        return BaseViewHolderWithBinding(binding)
    }

    override fun getItemCount() = pairs.size

    fun addPairFirst(pair: Pair<String, String>) {
        pairs.addFirst(pair)
        // Example: with three pairs, the new pair takes position 0 and the old ones move to
        // positions 1 to 3.
        notifyItemRangeInserted(0, 1)
    }
}
