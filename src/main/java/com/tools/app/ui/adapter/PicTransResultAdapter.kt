/*
 * Shows translated images over their originals, one pair per row, and toggles the translation
 * layer when a row is tapped. setData replaces both lists and rebinds every row. Each bind loads
 * both images and remembers the holder at highlightedPosition. toggleHighlightedImage flips the
 * layer of that remembered row, so setHighlightedPosition must be called before that row is bound
 * for the choice to apply.
 */
package com.tools.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.PicTransImageResultItemBinding
import com.tools.app.base.BaseViewHolderWithBinding
import com.tools.app.common.loadImage

class PicTransResultAdapter(private val context: Context? = null): RecyclerView.Adapter<BaseViewHolderWithBinding<PicTransImageResultItemBinding>>() {

    private val originals = ArrayList<String>()
    private val translations = ArrayList<String>()
    private var highlightedHolder: BaseViewHolderWithBinding<PicTransImageResultItemBinding>? = null
    private var highlightedPosition = 0

    override fun onBindViewHolder(
        holder: BaseViewHolderWithBinding<PicTransImageResultItemBinding>,
        position: Int
    ) {
        // Non-recyclable holders keep highlightedHolder pointing at the view of its own row, never
        // at a view reused for another position.
        holder.setIsRecyclable(false)
        with(holder.binding) {
            // Load original image
            originalImage.loadImage(originals[position])
            imageView.loadImage(translations[position])
            root.setOnClickListener { toggleImage(this) }
            if (position == highlightedPosition)
                highlightedHolder = holder
        }
    }

    private fun toggleImage(binding: PicTransImageResultItemBinding) {
        // This switches between VISIBLE and GONE. A view that is INVISIBLE counts as not visible,
        // so it becomes VISIBLE.
        binding.imageView.visibility = if (binding.imageView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolderWithBinding<PicTransImageResultItemBinding> {
        val binding = PicTransImageResultItemBinding.inflate(LayoutInflater.from(parent.context),
            parent, false)
        return BaseViewHolderWithBinding(binding)
    }

    /**
     * The row count follows translations, and onBindViewHolder reads both lists at the same index,
     * so originals must hold at least as many entries as translations.
     */
    override fun getItemCount() = translations.size

    fun setData(original: ArrayList<String>, translation: ArrayList<String>) {
        originals.clear()
        translations.clear()
        originals.addAll(original)
        translations.addAll(translation)
        notifyDataSetChanged()
    }

    fun toggleHighlightedImage() {
        highlightedHolder?.binding?.let {
            toggleImage(it)
        }
    }

    fun setHighlightedPosition(position: Int) {
        highlightedPosition = position
    }
}
