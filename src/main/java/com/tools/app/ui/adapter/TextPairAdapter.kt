/*
 * Shows a single header row with a source and a target text view, and lets callers set both texts
 * directly. The views are captured when that row is bound. Until the first bind, setTexts does
 * nothing; after that it writes straight into the views without notifying the RecyclerView.
 */
package com.tools.app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RealtimeHeaderBinding
import com.tools.app.base.BaseViewHolderWithBinding

class TextPairAdapter: RecyclerView.Adapter<BaseViewHolderWithBinding<RealtimeHeaderBinding>>() {

    private var sourceView: TextView? = null
    private var targetView: TextView? = null

    override fun onBindViewHolder(
        holder: BaseViewHolderWithBinding<RealtimeHeaderBinding>,
        position: Int
    ) {
        with(holder.binding) {
            sourceView = source
            targetView = target
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolderWithBinding<RealtimeHeaderBinding> {
        val binding = RealtimeHeaderBinding.inflate(LayoutInflater.from(parent.context),
            parent, false)
        return BaseViewHolderWithBinding(binding)
    }

    /**
     * There is always exactly one row, so onBindViewHolder never needs the position.
     */
    override fun getItemCount() = 1

    fun setTexts(source: String, target: String) {
        // Both views are null before the first bind, so the safe calls make this a no-op until
        // then.
        sourceView?.text = source
        targetView?.text = target
    }
}
