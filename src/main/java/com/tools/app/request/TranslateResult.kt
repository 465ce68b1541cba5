package com.tools.app.request

/**
 * Result of a speech translation; extra is the path of the target speech clip, if the service sent one.
 */
data class TranslateResult(val sourceText: String, val targetText: String, val extra: String?)
