/*
 * Shows the saved document translations as a list grouped by day, with one header row per date and
 * one row per record. Header rows and record rows share the RecordItem type: a header has a tag
 * and no data, and a record has data. The title bar toggles a select mode. In that mode, tapping a
 * row checks or unchecks it in the adapter's selectedItems set instead of opening it. The delete
 * buttons remove the selected rows, or all rows, through a confirmation dialog and the translation
 * DAO, then refresh the list.
 */
package com.tools.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ActivityRecordBinding
import app.ui.binding.PicTransRecordTagItemBinding
import app.ui.binding.RecordDocItemBinding
import com.tools.app.FlowEvents
import com.tools.app.base.BaseActivity
import com.tools.app.base.BaseViewHolderWithBinding
import com.tools.app.common.FileUtils
import com.tools.app.common.LangConstants
import com.tools.app.common.dpToPx
import com.tools.app.common.ensureWriteStoragePermission
import com.tools.app.common.formatFileSize
import com.tools.app.common.getLanguageName
import com.tools.app.common.showToast
import com.tools.app.db.AppDatabase
import com.tools.app.db.DocTranslation
import com.tools.app.flowbus.postEvent
import com.tools.app.utils.Logger
import com.tools.app.utils.SpanUtils
import com.xmzbq.bear.translator.R
import dialog.ConfirmDialog
import model.BaseItem

class DocRecordActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, DocRecordActivity::class.java))
        }
    }

    private val binding by lazy { ActivityRecordBinding.inflate(layoutInflater) }

    private val adapter = DocRecordAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupViews()
    }

    private fun setupViews() {
        // Starting or leaving select mode always starts from an empty selection; setting
        // selectMode rebinds every row so the check marks show or hide.
        binding.titleBar.setRightTextClick {
            adapter.selectedItems.clear()
            adapter.selectMode = !adapter.selectMode
            binding.titleBar.setRightText(
                if (adapter.selectMode) getString(R.string.cancel)
                else getString(R.string.edit)
            )
            binding.deleteGroup.visibility =
                if (adapter.selectMode) VISIBLE else GONE
        }

        binding.deleteButton.setOnClickListener {
            val selected = adapter.selectedItems
            if (selected.isEmpty()) return@setOnClickListener
            val tips = getString(R.string.delete_select_confirm_tip)
            ConfirmDialog(this).setMessage(tips).setPositiveButton(getString(R.string.ok)) {
                // Any selected item without data is mapped to id 0 rather than skipped.
                AppDatabase.getInstance().docTranslationDao().deleteByIds(selected.map {
                    it.data?.id ?: 0L
                })
                // Reloading drops the date headers left with no records, and shows the empty view.
                loadRecords()
                // setData does not notify the adapter, so the list only redraws because of this
                // notify call; select mode stays on after the deletion.
                adapter.selectedItems.clear()
                adapter.notifyDataSetChanged()
            }.show()
        }

        binding.deleteAllButton.setOnClickListener {
            // Mark every item as selected while the confirmation is shown
            adapter.selectAll()
            val tips = getString(R.string.delete_all_confirm_tip)
            ConfirmDialog(this).setMessage(tips).setPositiveButton(getString(R.string.ok)) {
                AppDatabase.getInstance().docTranslationDao().deleteAll(this)
                // The list is cleared in place instead of reloaded, so the empty view is shown
                // here directly.
                adapter.items.clear()
                adapter.selectedItems.clear()
                adapter.notifyDataSetChanged()
                binding.empty.visibility = VISIBLE
            }.apply {
                // Runs whether the dialog is confirmed or cancelled, so a cancelled delete-all
                // leaves nothing selected.
                setOnDismissListener {
                    adapter.clearSelection()
                }
            }.show()
        }

        // Pull-to-refresh is turned off; loadRecords still calls finishRefresh.
        binding.refreshLayout.setEnableRefresh(false)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.titleBar.setTitle(R.string.doc_trans_record)
        binding.recyclerView.adapter = adapter
        loadRecords()
    }

    private fun loadRecords() {
        // Queried on the thread that calls loadRecords, and the result is used right away.
        val allRecords = AppDatabase.getInstance().docTranslationDao().getAllTranslations()
        binding.refreshLayout.finishRefresh()
        // Builds the header and record rows but does not notify; the first load happens in
        // setupViews, after the adapter is attached and before the first layout pass.
        adapter.setData(allRecords)
        // The empty view depends on the item count, which includes headers. It is set after each
        // load.
        binding.empty.visibility = if (adapter.itemCount == 0) VISIBLE else GONE
    }

    /**
     * A row of the list: a date header when only tag is set, a record when data is set.
     */
    inner class RecordItem(tag: String = "", data: DocTranslation? = null) :
        BaseItem<DocTranslation>(tag, data)

    /**
     * Holds the row list and the selection state; the row types and binding are defined in
     * DocRecordAdapter.
     */
    abstract class SelectableAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Every change rebinds all rows, so RecordHolder.bind picks up the new mode and swaps the
         * row's click listener.
         */
        var selectMode: Boolean = false
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        /**
         * Shares element objects with items; the linked set keeps the order in which rows were
         * selected.
         */
        val selectedItems = LinkedHashSet<RecordItem>()
        val items = ArrayList<RecordItem>()

        fun selectAll() {
            selectedItems.addAll(items)
            notifyDataSetChanged()
        }

        fun clearSelection() {
            selectedItems.clear()
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    inner class DocRecordAdapter : SelectableAdapter() {
        private val textViewType = 1
        private val recordViewType = 2

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == textViewType) {
                val binding = PicTransRecordTagItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                TextHolder(binding)
            } else {
                val binding = RecordDocItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                RecordHolder(binding)
            }
        }

        /**
         * Headers and records are told apart by the holder type, which getItemViewType chose from
         * whether the row has data.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is TextHolder) {
                holder.bindText(items[position])
            } else if (holder is RecordHolder) {
                // Divider only between consecutive records of the same date
                val showLine =
                    (position != items.size - 1) && items[position + 1].data != null
                holder.bind(items[position], showLine)
            }
        }

        override fun getItemViewType(position: Int): Int {
            // A null data field marks a header row.
            return if (items[position].data == null) textViewType else recordViewType
        }

        /**
         * Replaces the rows but does not call notifyDataSetChanged; callers that already show the
         * list must notify.
         */
        fun setData(list: List<DocTranslation>) {
            bindItems(list)
        }

        // Inserts a date header item before each group of records sharing a date
        private fun bindItems(list: List<DocTranslation>) {
            items.clear()
            var lastDate = ""
            for (record in list) {
                // Times are formatted in the device's local time zone, so the day a record falls
                // on depends on that zone.
                val date = DateFormat.format("yyyy-MM-dd", record.editTime).toString()
                if (lastDate == date) {
                    items.add(RecordItem(data = record))
                } else {
                    lastDate = date
                    items.add(RecordItem(date))
                    items.add(RecordItem(data = record))
                }
            }
            Logger.d("items size:" + items.size)
        }

        inner class TextHolder(
            binding: PicTransRecordTagItemBinding,
            bindItem: ((PicTransRecordTagItemBinding) -> Unit)? = null
        ) : BaseViewHolderWithBinding<PicTransRecordTagItemBinding>(binding, bindItem) {
            /**
             * The header's text is the formatted day stored in tag.
             */
            fun bindText(item: RecordItem) {
                binding.dateTagText.text = item.tag
            }
        }

        inner class RecordHolder(
            binding: RecordDocItemBinding, bindItem: ((RecordDocItemBinding) -> Unit)? = null
        ) : BaseViewHolderWithBinding<RecordDocItemBinding>(binding, bindItem) {

            fun bind(item: RecordItem, showLine: Boolean) {
                // Header rows carry no data and are never bound here.
                val record = item.data ?: return
                binding.title.text = record.title
                // The icon depends on the record's format, and the language names are joined by a
                // small arrow image with 4 dp of space on each side.
                binding.icon.setImageResource(LangConstants.iconFor(record.format))
                binding.fromTo.text = SpanUtils().append(getLanguageName(record.srcLang))
                    .appendSpace(dpToPx(4))
                    .appendImage(R.drawable.ic_doc_lang)
                    .appendSpace(dpToPx(4)).append(getLanguageName(record.dstLang)).build()
                binding.size.text = formatFileSize(record.size)
                // Opens the record's result screen. In select mode this listener is replaced
                // further down, so the guard only matters if the mode changes without a rebind.
                binding.root.setOnClickListener {
                    if (selectMode) return@setOnClickListener
                    DocTranslateResultActivity.start(this@DocRecordActivity, item.data)
                    postEvent(FlowEvents.docRecordOpened)
                }
                // Downloads the translated file from dstUrl under the record's title, after
                // write-storage permission is granted. The outcome is reported only by toast.
                binding.button.setOnClickListener {
                    if (selectMode) return@setOnClickListener
                    val fileName = record.title
                    ensureWriteStoragePermission(this@DocRecordActivity) {
                        val downloadUrl = record.dstUrl
                        FileUtils.download(this@DocRecordActivity,
                            downloadUrl,
                            fileName,
                            object : FileUtils.Companion.DownloadListener {
                                override fun onProgress(progress: Double) {
                                }

                                override fun onFailure() {
                                    showToast(R.string.doc_download_fail)
                                }

                                override fun onSuccess(path: String) {
                                    showToast(
                                        getString(
                                            R.string.doc_download_success,
                                            fileName,
                                            FileUtils.downloadDir()
                                        )
                                    )
                                }
                            })
                    }
                }

                // Views are recycled, so the line and the check mark are set on every bind, both
                // shown and hidden.
                if (showLine) {
                    binding.line.visibility = VISIBLE
                } else {
                    binding.line.visibility = GONE
                }
                if (selectMode) {
                    binding.check.visibility = VISIBLE
                    if (selectedItems.contains(item)) {
                        binding.check.setImageResource(R.drawable.check_yes)
                    } else {
                        binding.check.setImageResource(R.drawable.check_no)
                    }

                    // In select mode this listener replaces the one that opens the record. The
                    // check image is updated directly, so tapping a row does not rebind the list.
                    binding.root.setOnClickListener {
                        // Toggles membership, so a second tap on the same row removes it again.
                        if (selectedItems.contains(item)) {
                            selectedItems.remove(item)
                            binding.check.setImageResource(R.drawable.check_no)
                        } else {
                            selectedItems.add(item)
                            binding.check.setImageResource(R.drawable.check_yes)
                        }
                    }
                } else {
                    binding.check.visibility = GONE
                }

            }

        }

    }
}
