package com.tools.app.audio

import com.tools.app.App
import com.tools.app.net.toRequestBody
import com.tools.app.request.BaiduTranslator
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request

object AudioHelper {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Synthesises speech for the text through the service and saves the clip; the callback gets
     * the clip's path on the main thread, or "" on failure.
     */
    fun synthesize(text: String, lang: String, callback: (String) -> Unit) {
        scope.launch {
            val path = runCatching {
                val request = Request.Builder()
                    .url("${BaiduTranslator.baseUrl}/rpc/2.0/tts/v1/synthesis")
                    .post(mapOf("text" to text, "lang" to lang).toRequestBody())
                    .build()
                BaiduTranslator.okHttpClient.newCall(request).execute().use { response ->
                    val bytes = response.body?.bytes()
                    if (response.isSuccessful && bytes != null && bytes.isNotEmpty()) saveClip(bytes) else ""
                }
            }.getOrDefault("")
            withContext(Dispatchers.Main) { callback(path) }
        }
    }

    /** Writes an audio clip under the app's files and returns its path. */
    internal fun saveClip(bytes: ByteArray): String {
        val dir = File(App.getInstance().filesDir, "tts").apply { mkdirs() }
        val file = File(dir, "${System.currentTimeMillis()}_${bytes.size}.wav")
        file.writeBytes(bytes)
        return file.absolutePath
    }

    /** The lower-case extension of a path, "" when it has none. */
    fun getExtension(path: String): String = path.substringAfterLast('/').substringAfterLast('.', "").lowercase()

    /** The document format of a file, as the service and the result viewers name it. */
    fun getFileType(path: String): String = getExtension(path)
}
