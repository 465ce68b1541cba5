/*
 * Holds the source and target language codes in two fields, starting as auto and en, and shows
 * their names through getLanguageName. User actions (a swap or a menu pick) update the fields,
 * redraw both labels and then notify the single listener. The public setters redraw but never
 * notify. The target menu leaves out auto, so only the source can hold it.
 */
package com.tools.app.ui.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.TopBarTranslateBinding
import com.tools.app.common.LangConstants
import com.tools.app.common.dpToPx
import com.tools.app.common.getLanguageName
import com.tools.app.ui.adapter.LangAdapter
import com.xmzbq.bear.translator.R

/**
 * Top bar of the translation screens: back, the source and target languages and a swap button.
 * Tapping a language opens a list to pick another; every change is reported to the listener.
 */
class TranslateTitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    interface LanguageChangedListener {
        fun onLanguageChanged(src: String, dst: String)
    }

    private val binding = TopBarTranslateBinding.inflate(LayoutInflater.from(context), this)
    private var srcLang = "auto"
    private var dstLang = "en"
    private var listener: LanguageChangedListener? = null

    init {
        binding.backButton.setOnClickListener { (context as? Activity)?.finish() }
        binding.exchangeButton.setOnClickListener {
            // "auto" can't be a target, so a swap from auto-detection keeps the languages.
            if (srcLang == "auto") return@setOnClickListener
            val src = srcLang
            srcLang = dstLang
            dstLang = src
            // Labels are redrawn before the listener runs, so the swapped pair is on screen by the
            // time the callback receives it.
            showLanguages()
            notifyChanged()
        }
        binding.langFrom.setOnClickListener {
            // The source menu includes auto. onPick only stores the code, and the popup's click
            // handler does the redraw and the notify.
            showLanguageMenu(binding.langFrom, LangConstants.languages()) {
                srcLang = it
            }
        }
        binding.langTo.setOnClickListener {
            // auto is filtered out here, so it can never become the target. The swap button's
            // early return depends on this.
            showLanguageMenu(binding.langTo, LangConstants.languages().filter { it != "auto" }) {
                dstLang = it
            }
        }
        showLanguages()
    }

    /**
     * Hosts read the current pair through these getters, for example when they start a
     * translation.
     */
    fun getSrcLang(): String = srcLang

    fun getDstLang(): String = dstLang

    /**
     * Meant for code that restores or presets a language. It calls no listener, so it fires no
     * change callback and does not validate the code.
     */
    fun setSrcLanguage(lang: String) {
        srcLang = lang
        showLanguages()
    }

    fun setDstLanguage(lang: String) {
        dstLang = lang
        showLanguages()
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    fun setLanguageChangedListener(listener: LanguageChangedListener) {
        this.listener = listener
    }

    private fun showLanguages() {
        binding.langFrom.text = getLanguageName(srcLang)
        binding.langTo.text = getLanguageName(dstLang)
    }

    private fun notifyChanged() {
        listener?.onLanguageChanged(srcLang, dstLang)
    }

    private fun showLanguageMenu(anchor: TextView, langs: List<String>, onPick: (String) -> Unit) {
        // pop is declared before the adapter callback and assigned once the window exists, so the
        // callback can dismiss the very popup it is shown in.
        var pop: PopupWindow? = null
        val rv = RecyclerView(context)
        rv.setBackgroundResource(R.drawable.pop)
        rv.layoutManager = LinearLayoutManager(context)
        val adapter = LangAdapter()
        adapter.setItems(langs)
        adapter.setOnLangClickListener(object : LangAdapter.OnLangClickListener {
            override fun onLangClick(lang: String) {
                pop?.dismiss()
                onPick(lang)
                showLanguages()
                notifyChanged()
            }
        })
        rv.adapter = adapter
        // A new 100×300dp popup and adapter are built on every tap. The true argument makes the
        // window focusable, so it takes input focus while shown.
        val window = PopupWindow(rv, dpToPx(100), dpToPx(300), true)
        pop = window
        window.showAsDropDown(anchor)
    }
}
