package com.tools.app.common

import java.io.File

/**
 * Writes texts to a plain UTF-8 file, one text after another, each ending with a line break.
 */
class TextFileWriter {
    fun writeTexts(texts: List<String>, path: String) {
        val file = File(path)
        file.parentFile?.mkdirs()
        file.bufferedWriter(Charsets.UTF_8).use { writer ->
            texts.forEach {
                writer.write(it)
                writer.newLine()
            }
        }
    }
}
