/*
 * Runs real-time interpretation: tapping the mic checks the record-audio permission and goes
 * through requireVip. It then starts RealtimeTranslator with the current language pair and
 * switches the UI into its recording state. The translator's listener, registered once in
 * initView, writes in-progress text to partialAdapter and moves each finished sentence into
 * finalAdapter one callback later. Stop, swap and onFinish return the UI to idle. onPause stops
 * translation and onDestroy destroys the translator.
 */
package com.tools.app.ui

import android.Manifest
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.`fun`.report.sdk.FunReportSdk
import com.tools.app.PermissionTool
import com.tools.app.base.BaseActivity
import com.tools.app.common.isFastClick
import com.tools.app.common.requireVip
import com.tools.app.common.showToast
import com.tools.app.common.getLanguageName
import com.tools.app.request.RealtimeTranslator
import com.tools.app.ui.adapter.PairListAdapter
import com.tools.app.ui.adapter.TextPairAdapter
import com.xmzbq.bear.translator.R
import app.ui.binding.ActivityRealtimeBinding

/** 同声传译页面 */
class RealtimeActivity : BaseActivity() {

    private val binding: ActivityRealtimeBinding by lazy {
        ActivityRealtimeBinding.inflate(layoutInflater)
    }

    /**
     * These are the source and target language codes passed to RealtimeTranslator.start, and swap
     * exchanges them.
     */
    private var mFromLang = "zh"
    private var mToLang = "en"

    private val partialAdapter = TextPairAdapter()
    private val finalAdapter = PairListAdapter()

    /** 暂存已结束的句子，下次回调时显示到最终列表 */
    private var pendingSentence: Pair<String, String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initView()
        // A report event is sent each time the page is created.
        FunReportSdk.getInstance().f("tscy_c")
    }

    /** 初始化页面 */
    private fun initView() = with(binding) {
        back.setOnClickListener {
            onBackPressed()
        }
        // 列表布局翻转，让新消息在最底部
        recyclerView.layoutManager = LinearLayoutManager(this@RealtimeActivity, LinearLayoutManager.VERTICAL, true)
        // partialAdapter comes first, and because the layout is reversed its row sits at the
        // bottom. addPairFirst therefore puts the newest finished sentence right above the
        // in-progress row.
        recyclerView.adapter = ConcatAdapter(partialAdapter, finalAdapter)

        fromLang.text = getLanguageName(mFromLang)
        toLang.text = getLanguageName(mToLang)
        // 语言互换
        swap.setOnClickListener {
            val temp = mToLang
            mToLang = mFromLang
            mFromLang = temp
            fromLang.text = getLanguageName(mFromLang)
            toLang.text = getLanguageName(mToLang)
            // 停止旧连接，用户需要重新点击麦克风
            stop.performClick()
        }
        // 停止录音
        stop.setOnClickListener {
            // Taps that isFastClick flags within a 1000 ms window are ignored.
            if (it.isFastClick(1000L)) return@setOnClickListener
            // The translator is stopped only if it is active, but the UI is reset either way.
            if (RealtimeTranslator.isActive()) {
                RealtimeTranslator.stop()
            }
            micGroup.visibility = View.VISIBLE
            stop.visibility = View.INVISIBLE
            wave.visibility = View.GONE
            wave.stop()
            tip.setText(R.string.click_mic_to_continue)
        }

        // 开始录音
        mic.setOnClickListener {
            if (it.isFastClick(1000L)) return@setOnClickListener
            // If permission is missing, a request is made and this tap does nothing, so the user
            // must tap again after granting.
            if (!checkRecordAudioPermission()) return@setOnClickListener
            // Inside the callback, isVip only decides whether the payment report event is sent,
            // and translation starts in both cases.
            requireVip(this@RealtimeActivity) { isVip ->
                if (isVip) {
                    FunReportSdk.getInstance().f("pay_tscy_s")
                }
                // 开始翻译
                RealtimeTranslator.start(mFromLang, mToLang)
                micGroup.visibility = View.INVISIBLE
                stop.visibility = View.VISIBLE
                wave.visibility = View.VISIBLE
                wave.start()
                // The partial row shows a placeholder prompt naming the source language until the
                // first result arrives.
                partialAdapter.setTexts("", getString(R.string.realtime_start_speak, getLanguageName(mFromLang)))
            }
        }

        // 设置回调
        RealtimeTranslator.setListener(object : RealtimeTranslator.TranslationListener {
            // Example: callbacks (a,false), (ab,true) and (c,false) show a, then ab, then c in the
            // partial row. Only the third callback moves (ab) into the final list, so a finished
            // sentence never appears in both places at once.
            override fun onResult(source: String, target: String, sentenceFinish: Boolean) {
                // 显示没翻译完的文字
                partialAdapter.setTexts(source, target)
                // 有暂存的句子，显示到最终列表里
                pendingSentence?.let { finalAdapter.addPairFirst(it) }
                pendingSentence = null
                // 句子结束时先暂存，下次回调时显示
                if (sentenceFinish) {
                    pendingSentence = Pair(source, target)
                }
            }

            override fun onStart() {}

            // 根据音量渲染波形
            override fun onVolume(volume: Double) {
                // The volume is multiplied by 5 to get the wave's peak height.
                wave.setPeak((volume * 5).toFloat())
            }

            override fun onFinish() {
                // These steps match the idle-state reset done in the stop listener.
                micGroup.visibility = View.VISIBLE
                stop.visibility = View.INVISIBLE
                wave.visibility = View.GONE
                wave.stop()
                tip.setText(R.string.click_mic_to_continue)
            }
        })
    }

    /** 检查是否获取录音权限 */
    private fun checkRecordAudioPermission(): Boolean {
        val hasPermission =
            PermissionTool.isGranted(Manifest.permission.RECORD_AUDIO)
        if (!hasPermission) {
            // A rationale string is passed with the request, and the trailing lambda shows a toast
            // asking the user to allow recording.
            PermissionTool.requestPermission(
                this,
                Manifest.permission.RECORD_AUDIO,
                getString(R.string.permission_apply_audio)
            ) {
                showToast(R.string.please_allow_audio_record_permission)
            }
        }
        // The result reflects the state before any request was made.
        return hasPermission
    }

    override fun onPause() {
        super.onPause()
        // 切到后台时，停止翻译
        RealtimeTranslator.stop()
    }

    override fun onDestroy() {
        // The translator is destroyed before the superclass teardown runs.
        RealtimeTranslator.destroy()
        super.onDestroy()
    }
}
