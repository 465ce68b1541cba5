/*
 * Shows the saved text translation records in a list, with a date header on the first row of each
 * day, and lets the user open, copy, select and delete them. The activity builds a TextAdapter
 * only for the "TEXT" type and loads its first page into it. Pull-to-refresh passes the number of
 * rows already shown so the next page is appended. SelectableAdapter holds the row list and the
 * selection set that the title-bar toggle, the delete buttons and the long-press menu all change,
 * and each delete path also updates the database and the empty view.
 */
package com.tools.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ActivityRecordBinding
import app.ui.binding.PopMenuBinding
import app.ui.binding.RecordTextItemBinding
import com.tools.app.base.BaseActivity
import com.tools.app.base.BaseViewHolder
import com.tools.app.base.BaseViewHolderWithBindingData
import com.tools.app.common.ViewUtils
import com.tools.app.common.copyToClipboard
import com.tools.app.common.getLanguageName
import com.tools.app.db.AppDatabase
import com.tools.app.db.Translate
import com.tools.app.utils.DateUtils
import com.tools.app.utils.SpanUtils
import com.xmzbq.bear.translator.R
import com.scwang.smart.refresh.layout.api.RefreshLayout
import dialog.ConfirmDialog
import java.text.SimpleDateFormat
import java.util.Locale

class RecordActivity : BaseActivity() {
    /**
     * Row count passed to getPage; it stays 0 until the first refresh, so the first load replaces
     * the list instead of appending to it.
     */
    private var itemCount = 0
    /**
     * Falls back to "TEXT" when the launching intent carries no type, so a plain launch still gets
     * an adapter.
     */
    private val mType: String by lazy { intent.getStringExtra("type") ?: "TEXT" }
    private val mBinding: ActivityRecordBinding by lazy {
        ActivityRecordBinding.inflate(
            layoutInflater
        )
    }
    private var mAdapter: SelectableAdapter<*, *>? = null

    abstract class SelectableAdapter<T : Any, H : BaseViewHolder> :
        RecyclerView.Adapter<H>() {
        /**
         * The setter rebinds every row so each one shows or hides its check icon and swaps its
         * click handler.
         */
        var isSelectMode: Boolean = false
            set(value) {
                field = value
                notifyDataSetChanged()
            }
        /**
         * Rows the user has ticked; the title toggle, the delete buttons and the popup's delete
         * all read or change this set.
         */
        val selected = mutableSetOf<T>()
        val items = mutableListOf<T>()

        /**
         * Notifies only the new range; with 20 rows shown and 10 new ones this calls
         * notifyItemRangeInserted(20, 10).
         */
        fun appendItems(list: List<T>) {
            val start = items.size
            items.addAll(list)
            notifyItemRangeInserted(start, list.size)
        }

        /**
         * Ticks every loaded row; rows not yet paged in are not added.
         */
        fun selectAll() {
            selected.addAll(items)
            notifyDataSetChanged()
        }

        fun replaceItems(value: MutableList<T>) {
            items.clear()
            items.addAll(value)
            notifyDataSetChanged()
        }

        fun clearSelection() {
            selected.clear()
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    inner class TextAdapter : SelectableAdapter<Translate, BaseViewHolderWithBindingData<Translate, RecordTextItemBinding>>() {
        private val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BaseViewHolderWithBindingData<Translate, RecordTextItemBinding> {
            val binding =
                RecordTextItemBinding.inflate(LayoutInflater.from(this@RecordActivity), parent, false)
            val activity = this@RecordActivity
            val adapter = this
            return BaseViewHolderWithBindingData(binding) { holder, binding ->
                binding.root.setOnClickListener {
                    holder.item?.also { item ->
                        TranslateActivity.start(activity, item)
                    }
                }

                binding.root.setOnLongClickListener {
                    // Declared before the buttons so their listeners can dismiss the window that
                    // is created after them.
                    var pop: PopupWindow? = null
                    val popBinding = PopMenuBinding.inflate(LayoutInflater.from(activity))
                    popBinding.copyButton.setOnClickListener {
                        pop?.dismiss()
                        holder.item?.also { copyToClipboard(it.target) }
                    }
                    popBinding.deleteButton.setOnClickListener {
                        pop?.dismiss()
                        val item = holder.item
                        // The position is read at click time, because earlier removals may have
                        // shifted this row since it was bound.
                        val position = holder.adapterPosition
                        adapter.items.removeAt(position)
                        adapter.notifyItemRemoved(position)
                        // The row that moves up may now be the first of its day and show the date.
                        if (position < adapter.items.size) adapter.notifyItemChanged(position)
                        updateEmptyView()
                        if (item != null) {
                            // The row also leaves the selection, so a later bulk delete does not
                            // try to delete it again.
                            adapter.selected.remove(item)
                            AppDatabase.getInstance().translateDao().delete(item)
                        }
                    }
                    // Passing true makes the popup focusable, so a touch outside it dismisses it.
                    pop = PopupWindow(
                        popBinding.root,
                        ViewUtils.dpToPx(125),
                        ViewUtils.dpToPx(46),
                        true
                    )
                    // The negative y offset lifts the 46dp-high popup above the target text by the
                    // text's height plus its own height, and it is shifted 68dp to the right.
                    pop.showAsDropDown(
                        binding.target,
                        ViewUtils.dpToPx(68),
                        -binding.target.height - ViewUtils.dpToPx(46)
                    )
                    true
                }
            }
        }

        override fun onBindViewHolder(
            holder: BaseViewHolderWithBindingData<Translate, RecordTextItemBinding>,
            position: Int
        ) {
            val item = items[position]
            holder.item = item
            val binding = holder.binding
            binding.time.text = format.format(item.createTime)
            // The date shows only when this row's day differs from the previous row's day; rows
            // from days A, A, B show, hide, then show it.
            if (position > 0) {
                val preItem = items[position - 1]
                val same = DateUtils.isSameDay(item.createTime, preItem.createTime)
                binding.time.visibility = if (same) View.GONE else View.VISIBLE
            } else {
                binding.time.visibility = View.VISIBLE
            }
            // Builds the language label: source language name, a gap, the arrow image, a gap, then
            // the target language name.
            binding.fromTo.text = SpanUtils().apply {
                append(getLanguageName(item.fromLang))
                appendSpace(30)
                appendImage(R.drawable.to)
                appendSpace(30)
                append(getLanguageName(item.toLang))
            }.build()
            binding.source.text = item.source
            binding.target.text = item.target

            if (isSelectMode) {
                binding.check.visibility = View.VISIBLE
                if (selected.contains(item)) {
                    binding.check.setImageResource(R.drawable.check_yes)
                } else {
                    binding.check.setImageResource(R.drawable.check_no)
                }
                // In select mode a tap only toggles the row in the selection and swaps its icon
                // directly, without rebinding the row.
                binding.root.setOnClickListener {
                    if (selected.contains(item)) {
                        selected.remove(item)
                        binding.check.setImageResource(R.drawable.check_no)
                    } else {
                        selected.add(item)
                        binding.check.setImageResource(R.drawable.check_yes)
                    }
                }
            } else {
                binding.check.visibility = View.GONE
                // Restore opening the record after leaving select mode
                binding.root.setOnClickListener {
                    TranslateActivity.start(this@RecordActivity, item)
                }
            }
        }
    }

    companion object {
        /**
         * Each caller passes the record type that decides which list this screen shows.
         */
        fun start(context: Context, type: String) {
            val intent = Intent(context, RecordActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mBinding.root)
        initViews()
    }

    private fun initViews() {
        mBinding.docTranslateWarning.visibility = View.GONE
        mBinding.titleBar.setRightTextClick {
            onRightTextClick(it)
        }
        mBinding.deleteButton.setOnClickListener {
            onDeleteClick()
        }
        mBinding.deleteAllButton.setOnClickListener {
            onDeleteAllClick()
        }
        mBinding.refreshLayout.setOnRefreshListener {
            onRefresh(it)
        }
        mBinding.recyclerView.layoutManager = LinearLayoutManager(this)

        // Only the "TEXT" type creates an adapter; any other type leaves mAdapter null.
        if (mType == "TEXT") {
            mBinding.titleBar.setTitle(R.string.text_record)
            val textAdapter = TextAdapter()
            mAdapter = textAdapter
            mBinding.recyclerView.adapter = textAdapter
        }
        loadData()
    }

    private fun onRightTextClick(v: View) {
        // Toggle select mode
        mAdapter?.selected?.clear()
        mAdapter?.isSelectMode = !(mAdapter?.isSelectMode ?: false)
        mBinding.titleBar.setRightText(
            if (mAdapter?.isSelectMode == true) getString(R.string.cancel)
            else getString(R.string.edit)
        )
        mBinding.deleteGroup.visibility = if (mAdapter?.isSelectMode == true) View.VISIBLE else View.GONE
    }

    private fun onDeleteClick() {
        // Keeps a reference to the adapter's live set, so the dialog callback sees any ticks made
        // after it opens.
        val selected = mAdapter?.selected ?: return

        if (selected.isEmpty()) return
        // Confirm deletion
        val dialog = ConfirmDialog(this)
        dialog.setMessage(getString(R.string.delete_select_confirm_tip))
            .setPositiveButton(getString(R.string.ok)) {
                // Runs only when the user confirms; cancelling keeps both the selection and select
                // mode.
                confirmDeleteSelected(selected)
            }
            .show()
    }

    private fun confirmDeleteSelected(selected: Set<*>) {
        if (mAdapter is TextAdapter) {
            // Every selected element is cast to Translate here, since this branch runs only when
            // the adapter is a TextAdapter.
            val ids = selected.map { (it as Translate).id }.toList()
            AppDatabase.getInstance().translateDao().deleteByIds(ids)
            mAdapter?.let {
                (it.items as MutableCollection<Any?>).removeAll(selected)
                it.selected.clear()
                it.notifyDataSetChanged()
                updateEmptyView()
            }
        }
    }

    private fun onDeleteAllClick() {
        // Every row is ticked before the dialog opens, and onDismiss clears the ticks again
        // whether or not the user confirmed.
        mAdapter?.selectAll()
        val dialog = ConfirmDialog(this)
            .setMessage(getString(R.string.delete_all_confirm_tip))
            .setPositiveButton(getString(R.string.ok)) { confirmDeleteAll() }
        dialog.setOnDismissListener { onDismiss() }
        dialog.show()
    }

    private fun confirmDeleteAll() {
        if (mAdapter is TextAdapter) {
            // Empties the whole table, including rows that were never paged into the list.
            AppDatabase.getInstance().translateDao().clear()
            mAdapter?.let {
                it.items.clear()
                it.selected.clear()
                it.notifyDataSetChanged()
                updateEmptyView()
            }
        }
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        // With 20 rows shown, getPage(20) is requested next and its results are appended after
        // them.
        itemCount = mAdapter?.itemCount ?: 0
        loadData()
    }

    private fun loadData() {
        if (mType == "TEXT") {
            val translates = AppDatabase.getInstance().translateDao().getPage(itemCount)
            // The refresh indicator is stopped as soon as the query returns, even when it returns
            // no rows.
            mBinding.refreshLayout.finishRefresh()
            // This cast holds only because initViews creates a TextAdapter for the same "TEXT"
            // type.
            val textAdapter = mAdapter as TextAdapter
            if (itemCount == 0) {
                textAdapter.replaceItems(translates.toMutableList())
            } else {
                textAdapter.appendItems(translates)
            }
        }
        updateEmptyView()
    }

    // The empty view follows the count after loading and after each delete.
    private fun updateEmptyView() {
        // With no adapter the comparison is false, so the empty view stays hidden.
        mBinding.empty.visibility = if (mAdapter?.itemCount == 0) View.VISIBLE else View.GONE
    }

    // 处理弹窗消失
    private fun onDismiss() {
        mAdapter?.clearSelection()
    }
}
