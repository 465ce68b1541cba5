/*
 * Lists language codes by their display names, greys out one disabled code and marks the current
 * code as selected. setLanguages replaces the list and sets both codes together. Tapping a row
 * makes its code current, reports the code to the listener and rebinds every row so the selection
 * mark moves.
 */
package com.tools.app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ItemDocTransLangBinding
import com.tools.app.base.BaseViewHolderWithBinding
import com.tools.app.common.getLanguageName

class DocTransLangAdapter: RecyclerView.Adapter<BaseViewHolderWithBinding<ItemDocTransLangBinding>>() {

    private val languages = mutableListOf<String>()
    private var listener: OnDocLangClickListener? = null
    /**
     * Both codes default to "en" until setLanguages runs, so until then an "en" row would be both
     * current and disabled.
     */
    private var disableLang = "en"
    private var currentLang = "en"

    override fun onBindViewHolder(
        holder: BaseViewHolderWithBinding<ItemDocTransLangBinding>,
        position: Int
    ) {
        val item = languages[position]
        with(holder.binding) {
            label.text = getLanguageName(item)
            label.isEnabled = item != disableLang
            label.isSelected = item == currentLang
            label.setOnClickListener {
                // currentLang is set before the full rebind below, so that rebind moves the
                // selected mark from the old row to the tapped one.
                currentLang = item
                listener?.onLangClick(item)
                notifyDataSetChanged()
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolderWithBinding<ItemDocTransLangBinding> {
        val binding = ItemDocTransLangBinding.inflate(LayoutInflater.from(parent.context),
            parent, false)
        return BaseViewHolderWithBinding(binding)
    }

    fun setLanguages(value: List<String>, currLang: String, disabled: String) {
        languages.clear()
        languages.addAll(value)
        currentLang = currLang
        disableLang = disabled
        notifyDataSetChanged()
    }

    fun setOnLangClickListener(lis: OnDocLangClickListener) {
        listener = lis
    }

    override fun getItemCount() = languages.size

    interface OnDocLangClickListener {
        fun onLangClick(lang: String)
    }
}
