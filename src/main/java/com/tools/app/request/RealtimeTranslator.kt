/*
 * Streams microphone audio to a speech-translation WebSocket and passes its partial and final
 * translations to one listener. start() stores the languages and opens the socket. onOpen sends a
 * START JSON frame. A reply with status STA starts a 16 kHz mono PCM recorder, whose IO coroutine
 * reports a volume level and sends each chunk it reads as a binary frame. TRN replies become
 * onResult calls on the main thread. The socket callbacks ignore any socket other than the current
 * one, and they reconnect while started is true. stop() ends both recording and the socket.
 */
package com.tools.app.request

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import com.google.gson.JsonObject
import com.tools.app.MainHandler
import com.tools.app.common.ViewUtils
import com.tools.app.common.gson
import com.tools.app.utils.Logger
import com.xmzbq.bear.translator.R
import java.util.concurrent.TimeUnit
import kotlin.math.log10
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString.Companion.toByteString

/**
 * 百度同声传译
 */
object RealtimeTranslator : WebSocketListener() {

    private var webSocket: WebSocket? = null
    private var started = false
    private var connected = false

    /**
     * Shared by the immediate reconnects in onClosing (limit 5) and the delayed ones from
     * onFailure (limit 10), and reset only by start(). For example, after three closing
     * reconnects, failures can add seven more before onFailure gives up.
     */
    private var reconnectCount = 0

    private var listener: TranslationListener? = null

    /**
     * Recomputed by each startRecording() and used both as the recorder's buffer size and as the
     * read chunk size.
     */
    private var bufferSize = 0
    private var audioRecord: AudioRecord? = null
    private var recordJob: Job? = null
    private const val SAMPLE_RATE = 16000

    /**
     * Built on the first connect() and reused by every reconnect, with 6 second connect, read and
     * write timeouts.
     */
    private val okHttpClientLazy = lazy {
        OkHttpClient.Builder()
            .connectTimeout(6000, TimeUnit.MILLISECONDS)
            .readTimeout(6000, TimeUnit.MILLISECONDS)
            .writeTimeout(6000, TimeUnit.MILLISECONDS)
            .build()
    }

    private var fromLanguage = "zh"
    private var toLanguage = "en"

    private val scope = MainScope()

    // Synchronized with the socket callbacks below, so a fast callback on OkHttp's thread sees the
    // new socket assigned before it compares it with its own.
    @Synchronized
    private fun connect() {
        // replaceFirst changes only the first "http", so an https base URL becomes wss and an http
        // one becomes ws.
        val request = Request.Builder()
            .url(BaiduTranslator.baseUrl.replaceFirst("http", "ws") + "/ws/realtime_speech_trans").build()
        // Returns before the handshake; the callbacks below then run for this socket, and
        // callbacks from any older socket fail the identity checks.
        webSocket = getHttpClient().newWebSocket(request, this)
    }

    private fun sendStartFrame() {
        // The sampling_rate sent here must match the rate the recorder is opened with, so both use
        // SAMPLE_RATE.
        val startFrame = mapOf(
            "type" to "START",
            "from" to fromLanguage,
            "to" to toLanguage,
            "app_id" to "YOUR_APP_ID",
            "app_key" to "YOUR_APP_KEY",
            "sampling_rate" to SAMPLE_RATE
        )
        webSocket?.send(gson().toJson(startFrame))
    }

    @SuppressLint("MissingPermission")
    private fun startRecording() {
        // Keeps a repeated STA reply from opening a second recorder while one is still capturing.
        if (audioRecord != null && audioRecord?.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
            return //正在录音
        }
        // 缓冲区字节大小
        bufferSize = AudioRecord.getMinBufferSize(
            SAMPLE_RATE,
            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT
        )
        val audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION
        val record = AudioRecord(
            audioSource, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT, bufferSize
        )
        // A recorder that fails to initialize is released at once, and stop() ends the whole
        // session, including the socket.
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            record.release()
            ViewUtils.showToast(R.string.audio_record_fail)
            stop()
            return
        }
        audioRecord = record
        record.startRecording()
        recordJob = scope.launch(Dispatchers.IO) {
            val buffer = ByteArray(bufferSize)
            // The loop ends when stop() stops and nulls audioRecord.
            while (audioRecord?.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                val size = record.read(buffer, 0, buffer.size)
                if (size > 0) {
                    // Only the bytes this read filled are measured and sent.
                    val data = buffer.copyOf(size)
                    // Squares every byte of the chunk, averages over the byte count and converts
                    // to decibels. For example, bytes 10, -10, 10, -10 give a sum of 400, a mean
                    // of 100 and 20 dB. An all-zero chunk gives log10(0), which is negative
                    // infinity and is clamped to 0.
                    var sum = 0L
                    for (i in data) {
                        sum += i * i
                    }
                    var volume = 10 * log10(sum.toDouble() / size)
                    if (volume < 0) {
                        volume = 0.0
                    }
                    // The volume callback runs on the main thread. The send only happens after it
                    // returns, so chunks stay in read order.
                    withContext(Dispatchers.Main) {
                        listener?.onVolume(volume)
                    }
                    sendBytes(data)
                }
            }
        }
        // Released here, once no read is running on it any more.
        recordJob?.invokeOnCompletion { record.release() }
    }

    fun destroy() {
        listener = null
        stop()
    }

    @Synchronized
    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosed(webSocket, code, reason)
        Logger.d("Realtime onClosed code=$code")
        // Reacts only if this is still the current socket, so closing a replaced socket neither
        // clears the new one nor reports finish.
        if (this.webSocket == webSocket) {
            connected = false
            this.webSocket?.cancel()
            this.webSocket = null
            scope.launch(Dispatchers.Main) {
                listener?.onFinish()
            }
        }
    }

    @Synchronized
    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosing(webSocket, code, reason)
        Logger.d("Realtime onClosing $code $reason")
        if (this.webSocket == webSocket) {
            // A close during a session reconnects at once, at most five times in total.
            if (started && reconnectCount < 5) {
                reconnectCount++
                connect()
            } else {
                stop()
            }
        }
    }

    @Synchronized
    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        super.onFailure(webSocket, t, response)
        Logger.d("Realtime onFailure ")
        if (this.webSocket == webSocket) {
            if (started && reconnectCount < 10) {
                // Retries after 2 seconds. ReconnectTask raises the counter when it runs, not
                // here, so several failures during the wait can post several tasks.
                MainHandler.handler().postDelayed(ReconnectTask(), 2000L)
            } else {
                // Once retries are exhausted or the session has been stopped, the listener gets
                // onFinish.
                stop()
                connected = false
                scope.launch(Dispatchers.Main) {
                    listener?.onFinish()
                }
            }
        }
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        super.onMessage(webSocket, text)
        Logger.d("Realtime onMessage text $text")
        if (text.isEmpty()) {
            return
        }
        // Any malformed reply, or one missing an expected field, throws inside runCatching and is
        // dropped. Replies with a non-zero code are ignored.
        runCatching {
            val json = gson().fromJson(text, JsonObject::class.java)
            val code = json["code"].asInt
            if (code == 0) {
                val data = json["data"].asJsonObject
                val status = data["status"].asString

                if (status == "STA") {
                    scope.launch(Dispatchers.Main) {
                        listener?.onStart()
                    }
                    startRecording()
                } else if (status == "TRN") {
                    val result = data["result"].asJsonObject
                    var sourceText = ""
                    var targetText = ""
                    var finish = false
                    val type = result["type"].asString
                    // MID carries the running partial text. FIN carries a finished sentence and
                    // sets finish. Any other type still sends empty strings with finish false.
                    if (type == "MID") {
                        sourceText = result["asr"].asString
                        targetText = result["asr_trans"].asString
                    } else if (type == "FIN") {
                        sourceText = result["sentence"].asString
                        targetText = result["sentence_trans"].asString
                        finish = true
                    }
                    scope.launch(Dispatchers.Main) {
                        listener?.onResult(sourceText, targetText, finish)
                    }
                }
            }
        }
    }

    @Synchronized
    override fun onOpen(webSocket: WebSocket, response: Response) {
        super.onOpen(webSocket, response)
        Logger.d("Realtime onOpen")
        if (this.webSocket == webSocket) {
            connected = true
            sendStartFrame()
        }
    }

    /**
     * Set the listener first, or the callbacks are lost. Resetting the counter gives each new
     * session its full reconnect allowance.
     */
    fun start(fromLanguage: String, toLanguage: String) {
        started = true
        reconnectCount = 0
        this.fromLanguage = fromLanguage
        this.toLanguage = toLanguage
        connect()
    }

    /**
     * started is cleared first, so the socket's closing callback and any pending ReconnectTask see
     * it and do not reconnect.
     */
    fun stop() {
        started = false
        // A read may still be running on the recording job; the job releases the recorder after it.
        audioRecord?.stop()
        audioRecord = null
        recordJob?.cancel()
        recordJob = null
        closeSocket()
    }

    private fun closeSocket() {
        webSocket?.close(1000, "user close")
    }

    private fun getHttpClient(): OkHttpClient {
        return okHttpClientLazy.value
    }

    private fun sendBytes(data: ByteArray) {
        webSocket?.send(data.toByteString())
    }

    /**
     * True only between onOpen and a close or failure, and only while the session has not been
     * stopped.
     */
    fun isActive(): Boolean {
        return started && connected
    }

    fun setListener(listener: TranslationListener) {
        this.listener = listener
    }

    /**
     * Every method is invoked on the main thread through scope.
     */
    interface TranslationListener {
        fun onStart()
        fun onVolume(volume: Double)
        fun onResult(source: String, target: String, sentenceFinish: Boolean)
        fun onFinish()
    }

    /**
     * Posted by onFailure to the main handler. It runs after the delay and, if the session is
     * still started, opens a new socket.
     */
    private class ReconnectTask : Runnable {
        override fun run() {
            // A stop() during the wait ends the session, so nothing reconnects.
            if (!started) return
            Logger.d("Realtime onFailure reconnect $reconnectCount")
            reconnectCount++
            connect()
        }
    }

}
