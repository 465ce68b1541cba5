/*
 * Shows saved picture-translation records from the database in a three-column grid, with a
 * full-width date header before each run of records from the same day. refreshList reads every
 * record through the DAO and passes it to the adapter's setData, which builds the header and
 * record items. It then sets up the grid, adds the spacing decoration once, and shows either the
 * list or the empty view based on the item count. refreshList runs at startup, after the clear
 * dialog deletes everything, and from the observeEvent callback on FlowBusEvents. Tapping a record
 * opens its result page and posts finishResultPage.
 */
package com.tools.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tools.app.FlowBusEvents
import com.tools.app.FlowEvents
import com.tools.app.base.BaseActivity
import com.tools.app.base.BaseViewHolderWithBinding
import com.tools.app.common.dpToPx
import com.tools.app.common.loadImage
import com.tools.app.db.AppDatabase
import com.tools.app.db.PicTranslation
import com.tools.app.flowbus.observeEvent
import com.tools.app.flowbus.postEvent
import com.tools.app.utils.Logger
import com.xmzbq.bear.translator.R
import app.ui.binding.ActivityPicTranslationRecordBinding
import app.ui.binding.PicTransRecordItemBinding
import app.ui.binding.PicTransRecordTagItemBinding
import dialog.ConfirmDialog
import model.BaseItem

class PicTranslationRecordActivity : BaseActivity() {

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets this be started from a Context that is not an Activity.
         */
        fun start(context: Context) {
            val intent = Intent(context, PicTranslationRecordActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private val mBinding: ActivityPicTranslationRecordBinding by lazy {
        ActivityPicTranslationRecordBinding.inflate(layoutInflater)
    }

    /**
     * One adapter instance lives for the whole activity, and each refresh replaces its items
     * through setData.
     */
    private val mAdapter = PicTranslationAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mBinding.root)
        // setupClearButton ends by calling refreshList, so this call also fills the list the first
        // time.
        setupClearButton()
        observeEvent(FlowBusEvents) {
            refreshList()
        }
    }

    private fun setupClearButton() {
        mBinding.clear.setOnClickListener {
            ConfirmDialog(this).apply {
                setMessage(getString(R.string.pic_translation_clear_dialog_tip))
                setNegativeButton(getString(R.string.cancel))
                // The delete and the reload both run synchronously inside the click callback,
                // between showLoading and hideLoading.
                setPositiveButton(getString(R.string.ok)) {
                    showLoading("")
                    AppDatabase.getInstance().picTranslationDao().deleteAll()
                    refreshList()
                    hideLoading()
                }
                show()
            }
        }
        refreshList()
    }

    private fun refreshList() {
        // setData only groups records that sit next to each other, so the order getAll returns
        // decides whether a day gets one header or several.
        val list = AppDatabase.getInstance().picTranslationDao().getAll()
        mBinding.refreshLayout.setEnableRefresh(false)
        mAdapter.setData(list)
        mBinding.recyclerView.apply {
            // A new GridLayoutManager and SpanSizeLookup are attached on every refresh.
            layoutManager = GridLayoutManager(this@PicTranslationRecordActivity, 3).apply {
                setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // 日期标题占满一整行
                        if (mAdapter.getItemViewType(position) == 1) {
                            // A view type of 1 equals TYPE_HEADER, so header rows take all 3 spans
                            // and records take 1 each.
                            return 3
                        }
                        return 1
                    }
                })
            }
            val padding = dpToPx(15)
            // Without this check, every refresh would stack another decoration and multiply the
            // spacing.
            if (itemDecorationCount == 0) {
                addItemDecoration(GridSpaceItemDecoration(padding))
            }
            adapter = mAdapter
        }
        // The count includes header rows, but a header is only added together with a record, so
        // zero means there are no records.
        mBinding.empty.visibility = if (mAdapter.itemCount == 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
        mBinding.refreshLayout.visibility = if (mAdapter.itemCount != 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
        mBinding.hint.visibility = if (mAdapter.itemCount != 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
        mBinding.clear.visibility = if (mAdapter.itemCount != 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    inner class PicTranslationAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * An item with a tag and null data is a header, and an item with data is a record.
         */
        inner class PicTranslationItem(
            tag: String = "",
            data: PicTranslation? = null
        ) : BaseItem<PicTranslation>(tag, data)

        private val TYPE_HEADER = 1
        private val TYPE_TRANSLATION = 2
        private val mItems: ArrayList<PicTranslationItem> = arrayListOf()

        /**
         * setData clears and rebuilds mItems but does not notify observers itself. Example: three
         * records whose days are A, A, B give [header A, rec, rec, header B, rec], which is five
         * items.
         */
        fun setData(list: List<PicTranslation>) {
            // 按时间分组
            mItems.clear()
            // No formatted day ever matches this initial value, so the first record always opens a
            // header.
            var oldDay = ""
            list.forEach {
                // Records are grouped by the year-month-day string of editTime.
                val day = DateFormat.format("yyyy-MM-dd", it.editTime).toString()
                if (oldDay == day) {
                    mItems.add(PicTranslationItem(data = it))
                } else {
                    mItems.add(PicTranslationItem(day))
                    mItems.add(PicTranslationItem(data = it))
                    oldDay = day
                }
            }

            Logger.d("items size:${mItems.size}")
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder, position: Int
        ) {
            // The holder type comes from onCreateViewHolder, which switches on getItemViewType, so
            // each holder gets an item of the matching kind.
            when (holder) {
                is HeaderViewHolder -> {
                    holder.bindHeader(mItems[position])
                }

                is ItemViewHolder -> {
                    holder.bindItem(mItems[position])
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Every view type other than TYPE_HEADER gets the record layout.
            return when (viewType) {
                TYPE_HEADER -> {
                    val binding = PicTransRecordTagItemBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    )
                    HeaderViewHolder(binding)
                }

                else -> {
                    val binding = PicTransRecordItemBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    )
                    ItemViewHolder(binding)
                }
            }
        }

        override fun getItemCount(): Int {
            return mItems.size
        }

        override fun getItemViewType(position: Int): Int {
            // A row's type depends only on whether data is null, not on its tag.
            return if (mItems[position].data == null) TYPE_HEADER else TYPE_TRANSLATION
        }

        inner class ItemViewHolder(
            binding: PicTransRecordItemBinding, block: (PicTransRecordItemBinding.() -> Unit)? = null
        ) : BaseViewHolderWithBinding<PicTransRecordItemBinding>(binding, block) {

            fun bindItem(item: PicTranslationItem) {
                // Header items have no data and return here without binding anything.
                if (item.data == null) return

                binding.coverImage.loadImage(item.data.imgPath)
                val pages = item.data.size
                // The text always starts at page 1, followed by the record's size value.
                binding.countText.text = "1/${pages}"

                binding.root.setOnClickListener {
                    PicTranslateResultActivity.start(it.context, item.data)
                    // The event is posted right after the result page is requested.
                    postEvent(FlowBusEvents.finishResultPage)
                }
            }
        }

        inner class HeaderViewHolder(
            binding: PicTransRecordTagItemBinding,
            block: (PicTransRecordTagItemBinding.() -> Unit)? = null
        ) : BaseViewHolderWithBinding<PicTransRecordTagItemBinding>(binding, block) {

            /**
             * The header shows the day string stored in the tag by setData.
             */
            fun bindHeader(item: PicTranslationItem) {
                binding.dateTagText.text = item.tag
            }
        }
    }
}
