/*
 * Lists language codes by display name and reports the tapped code to a listener. setItems
 * replaces the list and rebinds every row. setDarkMode only stores a flag that onBindViewHolder
 * reads, so dark styling reaches only rows bound after the call.
 */
package com.tools.app.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ItemLangBinding
import com.tools.app.base.BaseViewHolderWithBinding
import com.tools.app.common.getLanguageName

class LangAdapter: RecyclerView.Adapter<BaseViewHolderWithBinding<ItemLangBinding>>() {

    private val langs = mutableListOf<String>()
    private var listener: OnLangClickListener? = null
    private var dark = false

    override fun onBindViewHolder(
        holder: BaseViewHolderWithBinding<ItemLangBinding>,
        position: Int
    ) {
        val item = langs[position]
        with(holder.binding) {
            label.text = getLanguageName(item)
            // In dark mode the label turns white, and both label and icon are drawn at 0.5 alpha,
            // which is half opacity. Calling setDarkMode before setItems lets the first bind of
            // every row use this styling.
            if (dark) {
                label.setTextColor(Color.WHITE)
                label.alpha = 0.5f
                icon.alpha = 0.5f
            }
            // The listener receives the language code itself, not the row position.
            root.setOnClickListener { listener?.onLangClick(item) }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolderWithBinding<ItemLangBinding> {
        val binding = ItemLangBinding.inflate(LayoutInflater.from(parent.context),
            parent, false)
        return BaseViewHolderWithBinding(binding)
    }

    override fun getItemCount() = langs.size

    fun setItems(value: List<String>) {
        langs.clear()
        langs.addAll(value)
        notifyDataSetChanged()
    }

    fun setDarkMode(isDark: Boolean) {
        dark = isDark
    }

    fun setOnLangClickListener(lis: OnLangClickListener) {
        listener = lis
    }

    interface OnLangClickListener {
        fun onLangClick(lang: String)
    }
}
