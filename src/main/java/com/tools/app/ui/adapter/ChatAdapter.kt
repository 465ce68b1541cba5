/*
 * Shows translation chat records, each with a time, source text and target text, using the
 * right-hand layout for direction 1 and the left-hand one otherwise. The adapter owns messages;
 * its add, prepend and set methods change it and send the matching RecyclerView notification. A
 * tap on the target text speaks it and animates the speak icon, and a long press opens a
 * copy/delete popup above the source text.
 */
package com.tools.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.tools.app.common.canSpeakHistoryItem
import com.tools.app.common.copyToClipboard
import com.tools.app.common.dpToPx
import com.tools.app.common.isFastClick
import com.tools.app.common.setOnLongClickListeners
import com.tools.app.common.speak
import com.tools.app.db.AppDatabase
import com.tools.app.db.Chat
import com.tools.app.utils.DateUtils
import com.xmzbq.bear.translator.R
import app.ui.binding.PopMenuBinding
import java.text.SimpleDateFormat
import java.util.LinkedList
import java.util.Locale

/**
 * Messages of direction 1 use the right-hand layout; every other type uses the left-hand layout.
 */
class ChatAdapter(private val context: Context) : RecyclerView.Adapter<ChatAdapter.ChatHolder>() {
    /**
     * formatTime picks one of these per call: today's messages show only the hour and minute,
     * older ones add the month and day.
     */
    private val dateTimeFormat = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    /**
     * Changing this list directly skips the adapter notifications that the methods below send.
     */
    val messages = LinkedList<Chat>()

    private fun formatTime(time: Long): String {
        val fmt = if (DateUtils.isSameDay(time, System.currentTimeMillis())) {
            timeFormat
        } else {
            dateTimeFormat
        }
        return fmt.format(time)
    }

    /**
     * The inserted range starts at the old size: with 3 messages and 2 new ones, positions 3 and 4
     * are announced.
     */
    fun addMessages(list: List<Chat>) {
        val pos = messages.size
        messages.addAll(list)
        notifyItemRangeInserted(pos, list.size)
    }

    /**
     * Each item goes to the front in turn, so the given order is reversed: [a, b] prepended to [c]
     * gives [b, a, c]. Every old position shifts, hence the full rebind.
     */
    fun prependMessages(list: List<Chat>) {
        for (m in list) {
            messages.addFirst(m)
        }
        notifyDataSetChanged()
    }

    /**
     * onCreateViewHolder tests only for rightType, so any other view type gets the left layout.
     */
    private var leftType = 0

    private val rightType = 1

    override fun getItemViewType(position: Int): Int {
        val item = messages[position]
        if (item.direction == 1) {
            return rightType
        }
        return leftType
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): ChatHolder {
        if (viewType == rightType) {
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.item_chat_right, parent, false)
            return ChatHolder(view)
        } else {
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.item_chat_left, parent, false)
            return ChatHolder(view)
        }
    }

    override fun onBindViewHolder(holder: ChatHolder, position: Int) {
        val item = messages[position]
        holder.timeView.text = formatTime(item.createTime)
        holder.sourceView.text = item.source
        holder.targetView.text = item.target
        holder.speakView.visibility = if (item.canSpeakHistoryItem()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun getItemCount(): Int = messages.size

    fun setMessages(list: List<Chat>) {
        messages.clear()
        messages.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Both layouts must hold views with ids time, source, target and speak, or the non-null
     * assertions throw when a holder is created.
     */
    inner class ChatHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val timeView: TextView = itemView.findViewById(R.id.time)!!
        val sourceView: TextView = itemView.findViewById(R.id.source)!!
        val targetView: TextView = itemView.findViewById(R.id.target)!!
        val speakView: LottieAnimationView = itemView.findViewById(R.id.speak)!!

        init {
            targetView.setOnClickListener {
                onTargetClick(it)
            }
            setOnLongClickListeners(itemView, targetView) {
                onTargetLongClick(itemView, it)
            }
        }

        /**
         * A negative position means the holder is no longer tied to adapter data. The first speak
         * callback plays the Lottie animation, the second cancels it and restores the static
         * drawable.
         */
        private fun onTargetClick(view: View) {
            val pos = bindingAdapterPosition
            if (pos < 0) {
                return
            }
            if (view.isFastClick(2000)) {
                return
            }
            messages[pos].speak({
                speakView.setImageAssetsFolder("speak/images")
                speakView.setAnimation("speak/data.json")
                speakView.playAnimation()
            }, {
                speakView.cancelAnimation()
                speakView.setImageResource(R.drawable.speak)
            })
        }

        /**
         * Returns true even when nothing is shown, so the long press is always consumed. popWindow
         * is declared first so the button handlers can dismiss the window created after them.
         */
        private fun onTargetLongClick(itemView: View, view: View): Boolean {
            val pos = bindingAdapterPosition
            if (pos < 0) {
                return true
            }
            val chat = messages[pos]
            val inflater = LayoutInflater.from(itemView.context)
            var popWindow: PopupWindow? = null
            val binding = PopMenuBinding.inflate(inflater)
            binding.copyButton.setOnClickListener {
                popWindow?.dismiss()
                copyToClipboard(chat.target)
            }
            binding.deleteButton.setOnClickListener {
                popWindow?.dismiss()
                messages.removeAt(pos)
                AppDatabase.getInstance().chatDao().deleteChat(chat)
                notifyItemRemoved(pos)
            }
            popWindow = PopupWindow(
                binding.root, dpToPx(125), dpToPx(46), true
            )

            // The y offset lifts the window by the anchor's height plus its own 46 dp, placing it
            // just above sourceView and 68 dp right: a 60 px sourceView at density 3 gives -60 -
            // 138 = -198 px.
            popWindow.showAsDropDown(
                sourceView, dpToPx(68), -sourceView.getHeight() - dpToPx(46)
            )
            return true
        }
    }
}
