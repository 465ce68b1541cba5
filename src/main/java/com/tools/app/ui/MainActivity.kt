/*
 * Hosts the app's bottom-tab shell. It builds three tabs, opens HOME, prepares the database and
 * recorder, and starts the SDKs after privacy consent and a phone-state permission request;
 * initSdks then opens any document URI shared in. Each tab tag maps to a fragment kept in the
 * fragment manager: switching shows one fragment and caps the others at STARTED. Back presses
 * reach the chat fragment first, and exiting takes a second press within two seconds.
 */
package com.tools.app.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.transition.Fade
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.tools.app.AppEvents
import com.tools.app.PermissionTool
import com.tools.app.audio.AudioRecorder
import com.tools.app.base.AppSettings
import com.tools.app.base.BaseActivity
import com.tools.app.common.LangConstants
import com.tools.app.common.ViewUtils
import com.tools.app.common.extractUris
import com.tools.app.common.initSdks
import com.tools.app.common.isVivoChannelRestricted
import app.ui.binding.MainBinding
import com.tools.app.db.AppDatabase
import com.tools.app.flowbus.observeEvent
import com.tools.app.request.BaiduTranslator
import com.tools.app.ui.dialog.PrivacyDialog
import com.tools.app.ui.view.TabView
import com.tools.app.utils.StatusBarUtils
import com.tools.pay.PaySdk
import com.xmzbq.bear.translator.R
import kotlinx.coroutines.launch

class MainActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Inflated on first access, which is setContentView in onCreate.
     */
    private val binding by lazy { MainBinding.inflate(layoutInflater) }

    /**
     * Rebuilt by setupTabs; each TabView's tag string is what selectTab and onTabClicked match
     * against.
     */
    private var tabs = mutableListOf<TabView>()
    private var currentTag: String = ""

    // 记录最后一次按返回键的时间
    private var lastBackPressTime: Long = 0

    override fun shouldUseEdgeToEdge(): Boolean = true
    override fun shouldShowTitleBar(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // 设置退出动画为 Fade
        window.exitTransition = Fade()
        
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // A document shared into the app waits here until the launch flow opens it.
        LangConstants.pendingUri = intent.extractUris().firstOrNull()
        setupUi()
        initData()
        // Declining the dialog finishes the activity, so the SDKs are never started without
        // consent; accepting stores the flag before continuing.
        if (AppSettings.privacyAgreed) requestPermissionsAndInitSdks()
        else PrivacyDialog(this, { AppSettings.privacyAgreed = true; requestPermissionsAndInitSdks() }) { finish() }.show()
    }

    private fun requestPermissionsAndInitSdks() {
        // A restricted channel skips the phone-state request; both branches end in initSdks and
        // then openPendingDocument.
        if (!isVivoChannelRestricted()) {
            PermissionTool.requestPermissions(
                activity = this,
                permissions = arrayOf(
                    Pair(Manifest.permission.READ_PHONE_STATE, getString(R.string.permission_apply_phone_state))
                )
            ) {
                initSdks {
                    openPendingDocument()
                }
            }
        } else {
            initSdks {
                openPendingDocument()
            }
        }

    }

    // 保存当前 ChatFragment 实例，用于处理返回键
    private var currentChatFragment: ChatTranslateFragment? = null


    /**
     * Clearing the URI after starting DocActivity opens each shared document only once; null does
     * nothing.
     */
    private fun openPendingDocument() {
        val uri = LangConstants.pendingUri
        if (uri != null) {
            DocActivity.start(this, uri)
            LangConstants.pendingUri = null
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        // The pending URI is replaced only when the new intent carries one, and it is opened at
        // once without waiting for initSdks.
        intent?.extractUris()?.firstOrNull()?.let { LangConstants.pendingUri = it }
        openPendingDocument()
    }

    private fun initData() {
        // 初始化数据库
        AppDatabase.initialize()
        // 准备录音机
        AudioRecorder.prepare()
        // 监听主动刷新通知
        observeEvent(AppEvents.TABS_REFRESH) {
            // A refresh rebuilds every tab and returns to HOME, discarding the previously selected
            // tab.
            setupTabs()
            selectTab("HOME")
        }

        // 在 RESUMED 状态下查询支付状态
        lifecycleScope.launch {
            // The block reruns each time the activity reaches RESUMED, so the pay state refreshes
            // on every return to the foreground.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                PaySdk.refreshPayState()
            }
        }
    }

    private fun setupUi() {
        // 底部导航
        setupTabs()
        selectTab("HOME")
    }

    private val tabClickListener = View.OnClickListener { view ->
        onTabClicked(view)
    }

    private fun createTab(tag: String, nameRes: Int, resId: Int): TabView {
        return TabView(this).apply {
            id = View.generateViewId()
            setTag(tag)
            setData(nameRes, resId)
            // A width of 0 with weight 1 splits the bar equally among the three tabs.
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                weight = 1f
            }
            setOnClickListener(tabClickListener)
        }
    }

    private fun setupTabs() {
        // Clearing both the views and the list keeps repeated calls from duplicating tabs.
        binding.tabLayout.removeAllViews()
        tabs.clear()

        tabs.add(createTab("HOME", R.string.tab_home, R.drawable.sel_tab_home))
        tabs.add(createTab("CHAT", R.string.tab_chat, R.drawable.sel_tab_chat))
        tabs.add(createTab("ME", R.string.tab_me, R.drawable.sel_tab_me))

        tabs.forEach {
            binding.tabLayout.addView(it)
        }
    }

    private fun onTabClicked(view: View) {
        val tag = view.tag as String
        selectTab(tag)
    }

    private fun switchFragment(tag: String) {
        val fm = supportFragmentManager
        // Fragments are reused by tag, so each one keeps its state across tab switches and is
        // added only once.
        var fragment = fm.findFragmentByTag(tag)
        val transaction = fm.beginTransaction()

        if (fragment == null) {
            fragment = when (tag) {
                "HOME" -> HomeFragment()
                "CHAT" -> {
                    currentChatFragment = ChatTranslateFragment()
                    currentChatFragment!!
                }
                "ME" -> MeFragment()
                "AI" -> AIChatFragment()
                else -> throw IllegalArgumentException()
            }
            transaction.add(R.id.fragment_container, fragment, tag)
        }

        // 统一设置所有 Fragment 的生命周期和可见性
        fm.fragments.forEach { frag ->
            if (frag == fragment) {
                transaction.show(frag)
                transaction.setMaxLifecycle(frag, Lifecycle.State.RESUMED)
            } else {
                transaction.hide(frag)
                transaction.setMaxLifecycle(frag, Lifecycle.State.STARTED)
            }
        }

        // commit() is asynchronous, so the fragment switch takes effect after this method returns.
        transaction.commit()
        currentTag = tag
    }

    private fun selectTab(tag: String) {
        tabs.forEach { it.setChecked(it.tag == tag) }
        switchFragment(tag)
        // 设置状态栏颜色
        window.statusBarColor = if (tag == "HOME") Color.TRANSPARENT else Color.WHITE
        StatusBarUtils.setup(this)
    }

    /**
     * 检查录音权限，如果没有则请求
     * @return true 表示已有权限，false 表示正在请求权限
     */
    fun hasRecordAudioPermission(): Boolean {
        if (PermissionTool.isGranted(Manifest.permission.RECORD_AUDIO)) {
            return true
        }
        // 没有权限，请求权限
        PermissionTool.requestPermission(
            this,
            Manifest.permission.RECORD_AUDIO,
            getString(R.string.permission_apply_audio),
            onDeny = {
                ViewUtils.showToast(R.string.please_allow_audio_record_permission)
            }
        )
        // The caller must retry after the grant, because this returns before the user answers; a
        // denial shows a toast.
        return false
    }

    override fun onBackPressed() {
        // 优先让 ChatFragment 处理返回键
        currentChatFragment?.let {
            if (!it.handleBackPress()) {
                // ChatFragment 处理了返回键，不执行后续操作
                return
            }
        }
        // 再次点击返回退出程序
        val currentTime = System.currentTimeMillis()
        // Example: with the last press at 0, a press at 10000 ms shows the toast and records
        // 10000. A press at 11500 (1500 ms later) exits, while one at 12500 (2500 ms later) only
        // shows the toast again.
        if (currentTime - lastBackPressTime > 2000) {
            // 超过 2 秒，显示提示信息
            ViewUtils.showToast(R.string.click_again_to_exit)
            lastBackPressTime = currentTime
        } else {
            // 2 秒内再次点击，退出程序
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // 取消百度翻译请求
        BaiduTranslator.cancelAll()
        // 释放录音机资源
        AudioRecorder.release()
        super.onDestroy()
    }
}
