/*
 * Sends translation requests to the service on a shared IO scope and hands the answers back on the
 * main thread. Each public call launches one coroutine, adds its Job to jobs and gives the job to
 * a completion handler; cancelAll cancels those jobs and every call on the shared HTTP client.
 * Requests go through post, which turns a bad status, an empty body or a missing result object
 * into an exception, so each caller's runCatching maps any failure to its error callback. Document
 * translation creates a task, then polls it until it succeeds or fails.
 */
package com.tools.app.request

import android.util.Base64
import com.google.gson.JsonObject
import com.tools.app.audio.AudioHelper
import com.tools.app.common.gson
import com.tools.app.net.toRequestBody
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import com.tools.app.net.okHttpClient as netClient

/**
 * 百度翻译: text, speech, document and picture translation against the service at [baseUrl].
 */
object BaiduTranslator {

    /** The service's base address; every request and the realtime socket read it. */
    @JvmStatic
    var baseUrl = "https://aip.baidubce.com"

    /**
     * Delegates to the app-wide client, so cancelAll also stops calls other code made on it.
     */
    val okHttpClient: OkHttpClient
        get() = netClient

    /** Requests in flight; each removes itself when it completes or is cancelled. */
    val jobs: MutableList<Job> = CopyOnWriteArrayList()

    /**
     * SupervisorJob keeps one failed request from cancelling the others; IO suits the blocking
     * execute in post.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun translate(text: String, targetLang: String, callback: TextTranslateCallback) {
        val job = scope.launch { translateRequest(callback, targetLang, text) }
        jobs.add(job)
        job.invokeOnCompletion(TranslateCancelHandler(job))
    }

    fun speechTranslate(path: String, from: String, to: String, callback: TranslateCallback) {
        val job = scope.launch {
            // Any failure here, including a reply without source or target, becomes null and so
            // onError.
            val result = runCatching {
                val voice = Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP)
                val json = post(
                    "/rpc/2.0/mt/v2/speech-translation",
                    mapOf("from" to from, "to" to to, "format" to "wav", "voice" to voice)
                )
                val tts = json["target_tts"]?.asString.orEmpty()
                // An empty or absent target_tts leaves extra null; otherwise the decoded audio is
                // saved and its path kept.
                TranslateResult(
                    json["source"].asString,
                    json["target"].asString,
                    if (tts.isEmpty()) null else AudioHelper.saveClip(Base64.decode(tts, Base64.NO_WRAP))
                )
            }.getOrNull()
            withContext(Dispatchers.Main) {
                if (result != null) callback.onSuccess(result) else callback.onError()
            }
        }
        jobs.add(job)
        job.invokeOnCompletion(SpeechTranslateCancelHandler(job))
    }

    fun docTranslate(path: String, from: String, to: String, listener: DocResultListener) {
        val job = scope.launch {
            val file = File(path)
            // Creating the task returns its id; a failed upload or a reply without an id ends in
            // onError without polling.
            val id = runCatching {
                val input = mapOf(
                    "content" to Base64.encodeToString(file.readBytes(), Base64.NO_WRAP),
                    "format" to AudioHelper.getFileType(path),
                    "filename" to file.name
                )
                post("/rpc/2.0/mt/v2/doc-translation/create", mapOf("from" to from, "to" to to, "input" to input))["id"].asString
            }.getOrNull()
            if (id == null) {
                notifyDocError(listener)
                return@launch
            }
            // Held in IntRefs so retryDocWait, which receives them with the scope, sees the counts
            // that each pass raises.
            val waitCount = Ref.IntRef()
            val retryCount = Ref.IntRef()
            while (isActive) {
                retryDocWait(this, waitCount, retryCount, listener)
                // Rechecked after the wait so a cancelled job sends no further query.
                if (!isActive) break
                val json = runCatching { post("/rpc/2.0/mt/v2/doc-translation/query", mapOf("id" to id)) }.getOrNull()
                // No status (a failed query or a reply without one) raises retryCount; any status
                // other than Succeeded or Failed means the task is still running and raises
                // waitCount.
                when (json?.get("status")?.asString) {
                    null -> retryCount.element++
                    "Succeeded" -> {
                        // url is the address of the translated file, kept as DocResult.targetPath.
                        notifyDocResult(listener, DocResult(path, json["url"].asString, json["filename"].asString))
                        return@launch
                    }
                    "Failed" -> {
                        notifyDocError(listener)
                        return@launch
                    }
                    else -> waitCount.element++
                }
            }
        }
        jobs.add(job)
        job.invokeOnCompletion(TranslateCancelHandler(job))
    }

    fun picTranslate(
        imagePath: String,
        from: String,
        to: String,
        onSuccess: (src: String, dst: String, pasteImage: ByteArray?) -> Unit,
        onError: (String) -> Unit
    ) {
        val job = scope.launch {
            // Kept as a Result rather than null so the failure's message reaches onError.
            val result = runCatching {
                val image = Base64.encodeToString(File(imagePath).readBytes(), Base64.NO_WRAP)
                val json = post(
                    "/rpc/2.0/mt/v1/pic-translation",
                    mapOf("from" to from, "to" to to, "image" to image, "paste" to 1)
                )
                val paste = json["paste_img"]?.asString.orEmpty()
                Triple(
                    json["src"].asString,
                    json["dst"].asString,
                    if (paste.isEmpty()) null else Base64.decode(paste, Base64.NO_WRAP)
                )
            }
            withContext(Dispatchers.Main) {
                result.onSuccess { onSuccess(it.first, it.second, it.third) }
                    .onFailure { onError(it.message ?: it.toString()) }
            }
        }
        jobs.add(job)
        job.invokeOnCompletion(TranslateCancelHandler(job))
    }

    /** Cancels every request in flight; their callbacks are not called. */
    fun cancelAll() {
        jobs.forEach { it.cancel() }
        // OkHttp's dispatcher cancel also aborts a call blocked in execute, which cancelling the
        // coroutine alone does not interrupt.
        okHttpClient.dispatcher.cancelAll()
    }

    /** Posts JSON to the service and returns the reply's "result" object; throws on any failure. */
    private fun post(path: String, params: Map<String, Any>): JsonObject {
        // baseUrl is read on every call, so a change applies to the next request; params become
        // the body through toRequestBody.
        val request = Request.Builder().url(baseUrl + path).post(params.toRequestBody()).build()
        okHttpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) error("HTTP ${response.code}")
            val json = gson().fromJson(response.body?.string().orEmpty(), JsonObject::class.java)
                ?: error("empty reply")
            // Service errors come as a reply without result; their error_msg becomes the exception
            // message.
            return json.getAsJsonObject("result") ?: error(json["error_msg"]?.asString ?: "no result")
        }
    }
}
