/*
 * Records microphone audio on a background thread into a WAV file. start opens an AudioRecord and
 * launches recordLoop. The loop appends raw samples, reports volume and each new whole second, and
 * stops on stopRecording, cancelRecording, a read error or 60 s. The header is written last, once
 * the data size is known. The volatile flags recording and cancelled are how other threads steer
 * the loop. Listener calls are posted to the main looper.
 */
package com.tools.app.audio

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import com.tools.app.App
import com.tools.app.MainHandler
import java.io.File
import java.io.RandomAccessFile
import kotlin.math.sqrt

/**
 * Records 16 kHz mono 16-bit PCM from the microphone into a WAV file, at most 60 s.
 * Listener calls arrive on the main thread.
 */
class AudioRecorder private constructor() {

    interface RecordListener {
        fun onStart()
        fun onVolume(volume: Double)
        fun onTick(duration: Long)
        fun onFinish(duration: Long, resultPath: String)
        fun onCancel()
        fun onError()
    }

    /**
     * Read on the main thread when each posted call runs, so the listener present at that moment
     * receives the event.
     */
    private var listener: RecordListener? = null
    private var audioRecord: AudioRecord? = null
    private var thread: Thread? = null

    /**
     * Written by callers and read by the recording thread on every pass. Volatile makes a stop
     * visible to the loop at once.
     */
    @Volatile
    private var recording = false

    @Volatile
    private var cancelled = false

    fun setListener(listener: RecordListener) {
        this.listener = listener
    }

    fun isRecording(): Boolean = recording

    @SuppressLint("MissingPermission")
    fun start() {
        // A second start while the loop runs is ignored, so only one thread writes at a time.
        if (recording) return
        val minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        // SAMPLE_RATE / 5 is 3200 bytes, which is 100 ms of 16-bit mono at 32000 bytes per second.
        // The buffer is at least that large, or the platform minimum if that is larger.
        val bufferSize = maxOf(minSize, SAMPLE_RATE / 5)
        val record = AudioRecord(
            MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT, bufferSize
        )
        // An AudioRecord that failed to initialise, for example without the microphone permission,
        // is released and reported through onError.
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            record.release()
            post { it.onError() }
            return
        }
        val file = File(recordDir(), "${System.currentTimeMillis()}.wav")
        audioRecord = record
        recording = true
        cancelled = false
        record.startRecording()
        post { it.onStart() }
        thread = Thread { recordLoop(record, file, bufferSize) }.apply { start() }
    }

    fun stopRecording() {
        recording = false
    }

    fun cancelRecording() {
        cancelled = true
        recording = false
    }

    private fun recordLoop(record: AudioRecord, file: File, bufferSize: Int) {
        val buffer = ByteArray(bufferSize)
        var bytes = 0L
        var lastSecond = 0L
        var failed = false
        RandomAccessFile(file, "rw").use { out ->
            out.setLength(0)
            out.write(ByteArray(44))
            while (recording) {
                val size = record.read(buffer, 0, buffer.size)
                if (size < 0) {
                    failed = true
                    break
                }
                out.write(buffer, 0, size)
                bytes += size
                val volume = rms(buffer, size)
                val duration = bytes * 1000 / BYTES_PER_SECOND
                post { it.onVolume(volume) }
                // onTick fires only when the whole second changes. For example, after 64000 bytes
                // the duration is 2000 ms, so lastSecond becomes 2.
                if (duration / 1000 != lastSecond) {
                    lastSecond = duration / 1000
                    post { it.onTick(duration) }
                }
                // The cap is 60000 ms, reached at 1,920,000 bytes.
                if (duration >= MAX_DURATION) break
            }
            // Overwrites the 44 zero bytes written at the start with the real header, now that the
            // data size is known.
            out.seek(0)
            out.write(wavHeader(bytes))
        }
        // Cleared here as well, so that after a 60 s stop or a read failure isRecording reports
        // false and start can run again.
        recording = false
        record.stop()
        record.release()
        // Clears the field only if it still holds this recording. A newer start that has already
        // replaced it keeps its own recorder.
        if (audioRecord == record) audioRecord = null
        val duration = bytes * 1000 / BYTES_PER_SECOND
        // cancelled is checked first, so a cancel deletes the file and reports onCancel even if
        // the read had also failed.
        when {
            cancelled -> {
                file.delete()
                post { it.onCancel() }
            }
            failed -> {
                file.delete()
                post { it.onError() }
            }
            else -> post { it.onFinish(duration, file.absolutePath) }
        }
    }

    /** Root mean square of the 16-bit samples, from 0 (silence) to 1 (full scale). */
    private fun rms(buffer: ByteArray, size: Int): Double {
        var sum = 0.0
        var i = 0
        while (i + 1 < size) {
            // Builds a little-endian signed 16-bit sample. The high byte keeps its sign, so the
            // bytes 0x00, 0x80 give -32768.
            val sample = (buffer[i].toInt() and 0xff) or (buffer[i + 1].toInt() shl 8)
            sum += sample.toDouble() * sample
            i += 2
        }
        val count = size / 2
        // Dividing by 32768 maps full scale to 1. A read of fewer than 2 bytes gives 0.
        return if (count == 0) 0.0 else sqrt(sum / count) / 32768.0
    }

    private fun post(action: (RecordListener) -> Unit) {
        MainHandler.handler().post { listener?.let(action) }
    }

    companion object {
        private const val SAMPLE_RATE = 16000
        private const val BYTES_PER_SECOND = SAMPLE_RATE * 2L
        private const val MAX_DURATION = 60_000L

        private val instance by lazy { AudioRecorder() }

        fun get(): AudioRecorder = instance

        /** Creates the recorder and the folder its clips go to. */
        fun prepare() {
            instance
            recordDir()
        }

        /** Stops any recording without a result. */
        fun release() {
            instance.cancelRecording()
        }

        private fun recordDir(): File = File(App.getInstance().cacheDir, "record").apply { mkdirs() }

        /** The 44-byte header of a PCM WAV file holding dataSize bytes. */
        private fun wavHeader(dataSize: Long, sampleRate: Int = SAMPLE_RATE): ByteArray {
            val header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN)
            // The RIFF size is the 36 header bytes that follow this field plus the data. For 64000
            // bytes of data it is 64036.
            header.put("RIFF".toByteArray()).putInt((36 + dataSize).toInt()).put("WAVE".toByteArray())
            // PCM format 1, one channel, byte rate sampleRate * 2 (32000), block align 2, 16 bits
            // per sample.
            header.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(sampleRate)
                .putInt(sampleRate * 2).putShort(2).putShort(16)
            header.put("data".toByteArray()).putInt(dataSize.toInt())
            return header.array()
        }
    }
}
