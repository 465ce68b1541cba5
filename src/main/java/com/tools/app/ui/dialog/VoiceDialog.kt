/*
 * Recording starts from onCreate and from the main button through startRecording, which gives the
 * shared AudioRecorder a new listener and then starts it. The listener drives the countdown title,
 * the wave and the status text. onFinish passes the recorded file to the speech translator, whose
 * success hands back only the recognised source text. onStop cancels a recording still running, so
 * dismissing for any reason ends it.
 */
package com.tools.app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.binding.VoiceDialogBinding
import com.tools.app.audio.AudioRecorder
import com.tools.app.common.getLanguageName
import com.tools.app.common.showToast
import com.tools.app.request.BaiduTranslator
import com.tools.app.request.TranslateCallback
import com.tools.app.request.TranslateResult
import com.xmzbq.bear.translator.R

/**
 * Voice input: records at once when shown, stops on the main button, and hands the recognised
 * text of the recording to onResult. Closing or switching to the keyboard drops the recording.
 */
class VoiceDialog(
    context: Context,
    private val fromLang: String,
    private val toLang: String,
    private val onResult: (String) -> Unit
) : Dialog(context) {

    private val binding = VoiceDialogBinding.inflate(LayoutInflater.from(context))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Full width and wrapped height, anchored to the bottom of the screen.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        binding.closeButton.setOnClickListener { dismiss() }
        // The keyboard button only closes the dialog, leaving the input field for typing.
        binding.keyboardButton.setOnClickListener { dismiss() }
        binding.mainButton.setOnClickListener {
            // While recording it stops the recorder; otherwise it starts a new recording with a
            // fresh listener.
            if (AudioRecorder.get().isRecording()) {
                AudioRecorder.get().stopRecording()
            } else {
                startRecording()
            }
        }
        startRecording()
    }

    override fun onStop() {
        // A recording still running when the dialog stops is cancelled rather than sent for
        // recognition.
        if (AudioRecorder.get().isRecording()) {
            AudioRecorder.get().cancelRecording()
        }
        binding.soundWave.stop()
        super.onStop()
    }

    private fun startRecording() {
        // The title starts from the full 60 seconds.
        binding.title.text = context.getString(R.string.speak_lang_time, getLanguageName(fromLang), 60L)
        binding.mainButton.setText(R.string.click_to_stop)
        binding.soundWave.start()
        // The recorder is shared through get(), so each start replaces whatever listener was set
        // before.
        AudioRecorder.get().setListener(object : AudioRecorder.RecordListener {
            override fun onError() {
                showToast(R.string.audio_record_fail)
                stopped()
            }

            override fun onTick(duration: Long) {
                binding.title.text = context.getString(
                    R.string.speak_lang_time,
                    getLanguageName(fromLang),
                    (60_000 - duration) / 1000
                )
            }

            override fun onCancel() {
                stopped()
            }

            override fun onFinish(duration: Long, resultPath: String) {
                stopped()
                binding.status.setText(R.string.translate_ing)
                recognize(resultPath)
            }

            override fun onStart() {
                binding.status.setText(R.string.voice_status_listening)
            }

            override fun onVolume(volume: Double) {
                // Volume is scaled by 5 and the wave clips at 1, so a volume of 0.2 or more draws
                // a full bar.
                binding.soundWave.setPeak((volume * 5).toFloat())
            }
        })
        AudioRecorder.get().start()
    }

    private fun stopped() {
        binding.status.text = ""
        binding.soundWave.stop()
        binding.mainButton.setText(R.string.click_mic_to_continue)
    }

    private fun recognize(path: String) {
        BaiduTranslator.speechTranslate(path, fromLang, toLang, object : TranslateCallback {
            override fun onError() {
                // On failure the dialog stays open so the user can record again.
                binding.status.text = ""
                showToast(R.string.audio_translate_fail)
            }

            override fun onSuccess(result: TranslateResult) {
                // A result that arrives after the dialog has closed is dropped, so onResult runs
                // only while it is visible.
                if (isShowing) {
                    onResult(result.sourceText)
                    dismiss()
                }
            }
        })
    }
}
