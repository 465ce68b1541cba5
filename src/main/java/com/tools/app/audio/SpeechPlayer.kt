/*
 * Holds at most one MediaPlayer. play() first releases the current one, which runs its end
 * callback, then prepares the new clip asynchronously and starts it once prepared.
 */
package com.tools.app.audio

import android.media.MediaPlayer

/**
 * Plays one clip at a time; a new play ends the one before it.
 */
object SpeechPlayer {

    private var player: MediaPlayer? = null
    private var onEnd: (() -> Unit)? = null

    fun play(path: String, onStart: (() -> Unit)?, onEnd: (() -> Unit)?) {
        player?.let { finish(it) }
        val mp = MediaPlayer()
        player = mp
        this.onEnd = onEnd
        try {
            mp.setDataSource(path)
            mp.setOnPreparedListener {
                it.start()
                onStart?.invoke()
            }
            mp.setOnCompletionListener { finish(it) }
            mp.setOnErrorListener { p, _, _ ->
                finish(p)
                true
            }
            mp.prepareAsync()
        } catch (e: Exception) {
            finish(mp)
        }
    }

    private fun finish(mp: MediaPlayer) {
        // Callbacks from a player that has already been replaced are ignored, so a stale
        // completion cannot release or end the current clip.
        if (player != mp) return
        player = null
        val end = onEnd
        onEnd = null
        mp.release()
        end?.invoke()
    }
}
