package com.tools.app.request

/**
 * One translated segment of a text reply: the source line and its translation.
 */
data class TransResult(val src: String, val dst: String)
