/*
 * Shows a list of capture modes, each stored as a string resource id, and marks one row as
 * selected. setItems fills the list and rebinds every row. On each bind, the row at
 * selectedPosition gets the selected state, and its root view is kept so getSelectedView can
 * return it. Taps go to the listener with the row's view and position. The adapter never moves the
 * selection itself; callers do that through setSelectedPosition.
 */
package com.tools.app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ItemCaptureModeBinding
import com.tools.app.base.BaseViewHolderWithBinding

class CaptureModeAdapter: RecyclerView.Adapter<BaseViewHolderWithBinding<ItemCaptureModeBinding>>() {

    private val modes = mutableListOf<Int>()
    private var selectedPosition: Int = 0
    private var selectedView: View? = null
    private var listener: OnCaptureModeClickListener? = null

    override fun onBindViewHolder(holder: BaseViewHolderWithBinding<ItemCaptureModeBinding>, position: Int) {
        val item = modes[position]
        with(holder.binding) {
            // Because item goes to setText(Int), each entry is read as a string resource id, not
            // as display text.
            label.setText(item)
            label.isSelected = position == selectedPosition
            if (position == selectedPosition)
                // Keeps the root view of the row last bound at selectedPosition. It stays null
                // until that row is bound, and again once that root is reused for another row.
                selectedView = root
            else if (selectedView == root)
                selectedView = null

            // The position is captured at bind time, so a tap reports the position from that row's
            // last bind.
            root.setOnClickListener { listener?.onClick(root, position) }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolderWithBinding<ItemCaptureModeBinding> {
        val binding = ItemCaptureModeBinding.inflate(LayoutInflater.from(parent.context),
            parent, false)
        return BaseViewHolderWithBinding(binding)
    }

    override fun getItemCount() = modes.size

    fun setItems(value: List<Int>) {
        modes.clear()
        modes.addAll(value)
        notifyDataSetChanged()
    }

    fun getSelectedView() = selectedView

    fun setOnItemClickListener(lis: OnCaptureModeClickListener) {
        listener = lis
    }

    fun setSelectedPosition(pos: Int) {
        // This only stores the value and does not redraw anything. The new selection appears when
        // rows are next bound, for example after setItems.
        selectedPosition = pos
    }

    interface OnCaptureModeClickListener {
        fun onClick(view: View, position: Int)
    }
}
