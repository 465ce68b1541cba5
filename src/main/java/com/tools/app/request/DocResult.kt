package com.tools.app.request

/**
 * A finished document translation: the uploaded file, the URL of the translated file and its name.
 */
data class DocResult(val sourcePath: String, val targetPath: String, val fileName: String)
