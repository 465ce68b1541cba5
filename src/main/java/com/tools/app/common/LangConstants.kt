package com.tools.app.common

import android.net.Uri
import com.xmzbq.bear.translator.R

object LangConstants {

    /** A document handed to the app from outside, opened by MainActivity once it is ready. */
    var pendingUri: Uri? = null

    /** Text translation languages; "auto" (detect) first, then the codes getLanguageName names. */
    fun languages(): List<String> = listOf(
        "auto", "zh", "en", "jp", "kor", "fra", "spa", "ru", "de", "it", "pt",
        "nl", "el", "tr", "hu", "id", "pl", "swe", "dan", "may", "rom"
    )

    /**
     * Language codes of the document service. The ends, "auto" and "yue" (Cantonese), are not
     * offered for documents.
     */
    fun supportedLangCodes(): List<String> =
        listOf("auto", "zh", "en", "jp", "kor", "fra", "spa", "ru", "de", "yue")

    /** File extensions that can be sent for document translation. */
    fun supportedExtensions(): List<String> =
        listOf("pdf", "doc", "docx", "txt", "html", "xls", "xlsx", "ppt", "pptx")

    /** Result formats shown in a web view. */
    fun webFormats(): List<String> = listOf("html", "htm", "txt")

    /** Icon for a document of the given format. */
    fun iconFor(format: String): Int = R.drawable.ic_doc
}
