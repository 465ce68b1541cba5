/*
 * Shows one original image per row, loading each from a string passed to loadImage. setOriginals
 * replaces the list and rebinds every row. Each bind loads the image and hides the imageView
 * layer, so this adapter only ever shows the originals.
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

class PicTransOriginalAdapter(private val context: Context? = null): RecyclerView.Adapter<BaseViewHolderWithBinding<PicTransImageResultItemBinding>>() {

    /**
     * Each entry is handed to loadImage unchanged; an empty list gives zero rows.
     */
    private val originals = ArrayList<String>()
    private var highlightedHolder: BaseViewHolderWithBinding<PicTransImageResultItemBinding>? = null
    private var highlightedPosition = 0

    override fun onBindViewHolder(
        holder: BaseViewHolderWithBinding<PicTransImageResultItemBinding>,
        position: Int
    ) {
        // A non-recyclable holder keeps each row's view tied to its item, so a view bound for one
        // position is not reused for another.
        holder.setIsRecyclable(false)
        with(holder.binding) {
            // Load original image
            originalImage.loadImage(originals[position])
            imageView.visibility = View.GONE
            // highlightedPosition is never changed in this class, so the holder remembered here is
            // always the one for the first row.
            if (position == highlightedPosition)
                highlightedHolder = holder
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolderWithBinding<PicTransImageResultItemBinding> {
        val binding = PicTransImageResultItemBinding.inflate(LayoutInflater.from(parent.context),
            parent, false)
        return BaseViewHolderWithBinding(binding)
    }

    override fun getItemCount() = originals.size

    fun setOriginals(original: ArrayList<String>) {
        originals.clear()
        originals.addAll(original)
        notifyDataSetChanged()
    }
}
