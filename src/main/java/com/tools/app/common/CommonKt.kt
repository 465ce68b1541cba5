/*
 * Top-level helpers shared across the app: opening web pages, speaking saved translations, gating
 * paid features, formatting durations, prices and sizes, clipboard and toast output, image
 * decoding and a shared Gson. Several gates read the same persisted settings: isProUser combines a
 * FunReportSdk flag with AppSettings.isPro, and the free-use count raised by incrementCounter
 * decides, through isLegacyChannelRestricted, whether checkVip lets a non-VIP user through. The
 * speak extensions reuse a stored audio file when it exists; otherwise they synthesize once, save
 * the new path on the database record and play it. Process-wide state kept here is the SDK init
 * flag, per-view click times and the lazily built Gson.
 */
package com.tools.app.common

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.`fun`.report.sdk.FunReportSdk
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.tools.app.App
import com.tools.app.FlowEvents
import com.tools.app.MainHandler
import com.tools.app.PermissionTool
import com.tools.app.WebViewActivity
import com.tools.app.audio.AudioHelper
import com.tools.app.audio.SpeechPlayer
import com.tools.app.base.AppSettings
import com.tools.app.db.AppDatabase
import com.tools.app.db.Chat
import com.tools.app.db.Translate
import com.tools.app.flowbus.postEvent
import com.tools.app.net.gson.BigDecimalTypeAdapter
import com.tools.app.net.gson.BooleanTypeAdapter
import com.tools.app.net.gson.DoubleTypeAdapter
import com.tools.app.net.gson.FloatTypeAdapter
import com.tools.app.net.gson.IntTypeAdapter
import com.tools.app.net.gson.LongTypeAdapter
import com.tools.app.net.gson.StringTypeAdapter
import com.tools.app.ui.VipActivity
import com.tools.app.utils.AssetUtils
import com.tools.pay.PaySdk
import com.xmzbq.bear.translator.R
import pricing.PricePlan
import startup.SdkBootstrap
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.io.File
import java.io.InputStream
import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.WeakHashMap

private var sdkInitialized = false

/**
 * Only the first call runs the SDK setup; later calls skip it and just run end. Init runs before
 * start, and the flag is set only after both; end runs last.
 */
fun initSdks(end: (() -> Unit)? = null) {
    if (sdkInitialized) {
        end?.invoke()
        return
    }
    FunReportSdk.getInstance().init()
    SdkBootstrap.init()
    FunReportSdk.getInstance().start()
    // If init or start throws, this line is never reached, so the next call runs the whole setup
    // again.
    sdkInitialized = true
    end?.invoke()
}

/**
 * Each open* helper starts WebViewActivity with a title and a URL, both read from string resources
 * of the given context.
 */
fun openDocTransMore(context: Context) {
    WebViewActivity.start(context, context.getString(R.string.doc_trans_more_title), context.getString(R.string.doc_trans_more_url))
}

fun openFeedback(context: Context) {
    WebViewActivity.start(context, context.getString(R.string.user_feedback), context.getString(R.string.feedback_url))
}

fun openPrivacyPolicy(context: Context) {
    WebViewActivity.start(context, context.getString(R.string.privacy), context.getString(R.string.privacy_policy_url))
}

fun openTerms(context: Context) {
    WebViewActivity.start(context, context.getString(R.string.terms), context.getString(R.string.user_agreement_url))
}

fun openVipSubscribe(context: Context) {
    WebViewActivity.start(context, context.getString(R.string.vip_subscribe_text), context.getString(R.string.vip_subscribe_url))
}

fun openVipTerms(context: Context) {
    WebViewActivity.start(context, context.getString(R.string.vip_terms_text), context.getString(R.string.vip_terms_url))
}

/**
 * Free-use limit read by isLegacyChannelRestricted: with counts 0, 1 and 2 a non-pro user is still
 * let through, and from 3 on they are not.
 */
private val versionThreshold = 3

fun Chat.speak(onStart: (() -> Unit)?, onEnd: (() -> Unit)?) {
    // Nothing is played, and neither callback runs, when there is no cached audio and the target
    // language is neither zh nor en.
    if (!canSpeakHistoryItem()) return
    if (AssetUtils.fileExists(targetTTS)) {
        SpeechPlayer.play(targetTTS, onStart, onEnd)
    } else {
        // The path is stored on the record and written to the database before playback, so the
        // next call finds the file and skips synthesis; an empty path means synthesis gave
        // nothing, and then no callback runs.
        AudioHelper.synthesize(target, toLang) { path ->
            if (path.isNotEmpty()) {
                targetTTS = path
                AppDatabase.getInstance().chatDao().updateChat(this)
                SpeechPlayer.play(path, onStart, onEnd)
            }
        }
    }
}

fun Translate.speak(onStart: (() -> Unit)?, onEnd: (() -> Unit)?) {
    if (!canSpeakTranslateItem()) return
    if (AssetUtils.fileExists(targetTTS)) {
        SpeechPlayer.play(targetTTS, onStart, onEnd)
    } else {
        // Same flow as Chat.speak, but the record is saved through translateDao.
        AudioHelper.synthesize(target, toLang) { path ->
            if (path.isNotEmpty()) {
                targetTTS = path
                AppDatabase.getInstance().translateDao().update(this)
                SpeechPlayer.play(path, onStart, onEnd)
            }
        }
    }
}

/**
 * Returns true when the caller may go on now, and the callback then gets false; otherwise the VIP
 * page opens, false is returned, and the callback gets true only when that page calls back.
 */
fun checkVip(context: Context, callback: ((Boolean) -> Unit)?): Boolean {
    return if (PaySdk.isVip() || isLegacyChannelRestricted()) {
        callback?.invoke(false)
        true
    } else {
        VipActivity.start(context) { callback?.invoke(true) }
        false
    }
}

/**
 * Whole units, truncated: 90061000 ms is 90061 s, which gives 1 day, 1 hour, 1 minute and 1
 * second; the sub-second rest is dropped.
 */
fun splitDuration(millis: Long): LongArray {
    val totalSeconds = millis / 1000
    val secondsPerDay = 60 * 60 * 24
    val day = totalSeconds / secondsPerDay
    var rest = totalSeconds % secondsPerDay
    val secondsPerHour = 60 * 60
    val hour = rest / secondsPerHour
    rest %= secondsPerHour
    val minute = rest / 60
    val second = rest % 60
    return longArrayOf(day, hour, minute, second)
}

/**
 * If the service is not a ClipboardManager, nothing is copied and no toast is shown.
 */
fun copyToClipboard(text: String) {
    (App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.let {
        it.setPrimaryClip(ClipData.newPlainText("copy", text))
        showToast(R.string.copy_success)
    }
}

fun copyTextWithToast(
    context: Context,
    content: String,
    label: String = "content",
    toast: String = ""
) {
    (context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.let {
        it.setPrimaryClip(ClipData.newPlainText(label, content))
        // An empty toast text falls back to the copy_success string; NO_GRAVITY keeps the toast at
        // its default place.
        showTextToast(toast.ifEmpty { context.getString(R.string.copy_success) }, gravity = Gravity.NO_GRAVITY)
    }
}

fun PricePlan.formatPrice(): String {
    // Type 4 always shows the fixed "0.01"; other types show price divided by 100 and by period,
    // e.g. price 3600 and period 12 give 3.0, shown as "3", and any result below 0.01 is raised to
    // 0.01.
    return if (type == 4) {
        "0.01"
    } else {
        val value = (price / 100.0 / period).coerceAtLeast(0.01)
        moneyFormat.format(value)
    }
}

fun ensureWriteStoragePermission(activity: FragmentActivity, callback: () -> Unit) {
    // Below Android 10 (API 29) the write permission must be granted first; from Android 10 on,
    // the callback runs at once.
    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
        if (!PermissionTool.isGranted(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionTool.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, activity.getString(R.string.permission_apply_external_storage), { callback() }) {
                // On refusal only this toast is shown, and the callback is not run.
                showToast(R.string.plz_grant_storage)
            }
        } else {
            callback()
        }
    } else {
        callback()
    }
}

/**
 * Binary units with two decimals: 1536 gives "1.50KB" and 1048576 gives "1.00MB"; String.format
 * uses the default locale, so the decimal separator can be a comma.
 */
fun formatFileSize(size: Long): String = if (size < 1024) {
    "${size}B"
} else if (size < 1024 * 1024) {
    "${"%.2f".format(size * 1f / 1024)}KB"
} else {
    "${"%.2f".format(size * 1f / (1024 * 1024))}MB"
}

fun Intent.extractUris(): List<Uri> {
    // LinkedHashSet drops duplicate URIs and keeps their order, with data first and then the clip
    // items in index order.
    val set = LinkedHashSet<Uri>()
    if (data != null) set.add(data!!)
    val clip = clipData
    // With neither data nor clipData, an empty list comes back at once.
    if (clip == null && set.isEmpty()) return emptyList()
    clip?.let {
        for (i in 0 until it.itemCount) {
            val item = it.getItemAt(i)
            item.uri?.let { uri -> set.add(uri) }
        }
    }
    return ArrayList(set)
}

// The build channel ("baidu") and flavor ("kaoLaFanYiJun") are compile-time constants.
fun isKsChannelRestricted(): Boolean = "baidu" in arrayOf("huawei", "xiaomi", "ks", "oppo", "qq") && !isProUser()

/**
 * The checked literal is in this array, so the result reduces to not pro and fewer than
 * versionThreshold free uses.
 */
fun isLegacyChannelRestricted(): Boolean = "baidu" in arrayOf("huawei", "xiaomi", "oppo", "qq", "baidu") && !isProUser() && (AppSettings.freeUseCount < versionThreshold)

fun isHuaweiOppoChannelRestricted(): Boolean =
    "baidu" in arrayOf("huawei", "oppo") && !isProUser()

fun isVivoChannelRestricted(): Boolean =
    "baidu" in arrayOf("huawei", "xiaomi", "vivo", "oppo", "qq") && !isProUser()

/**
 * Returns the stored value before the increment, so the first call gives the initial count.
 */
fun getAndIncrementCounter(): Long {
    val counter = AppSettings.counter
    AppSettings.counter = counter + 1
    return counter
}

/**
 * The two literals differ, so this is false whatever the channel check returns.
 */
fun isSpecialBuild(): Boolean = "kaoLaFanYiJun" == "xiaoXiongFanYi" && isLegacyChannelRestricted()

/**
 * Any code not listed here, including an empty one, maps to the auto-detect label.
 */
fun getLanguageName(lang: String): String = when (lang) {
    "zh" -> "中文"
    "en" -> "英语"
    "jp" -> "日语"
    "kor" -> "韩语"
    "dan" -> "丹麦语"
    "may" -> "马来语"
    "swe" -> "瑞典语"
    "fra" -> "法语"
    "spa" -> "西班牙"
    "rom" -> "罗马尼亚语"
    "ru" -> "俄语"
    "it" -> "意大利语"
    "id" -> "印尼语"
    "hu" -> "匈牙利语"
    "nl" -> "荷兰语"
    "de" -> "德语"
    "tr" -> "土耳其语"
    "el" -> "希腊语"
    "pt" -> "葡萄牙语"
    "pl" -> "波兰语"
    else -> "自动检测"
}

/**
 * Speakable when audio was already synthesized, or when the target language is one that synthesis
 * is tried for (zh or en).
 */
fun Chat.canSpeakHistoryItem(): Boolean = targetTTS.isNotEmpty() || (toLang == "zh" || toLang == "en")

fun Translate.canSpeakTranslateItem(): Boolean = targetTTS.isNotEmpty() || (toLang == "zh" || toLang == "en")

/**
 * Types 3, 6 and any other unlisted type get an empty label.
 */
fun PricePlan.getPriceTypeLabel(): String = when (type) {
    0 -> "连续包年"
    1 -> "性价比高"
    2 -> "超值低价"
    4 -> "一次性买断"
    5 -> "限时特惠"
    else -> ""
}

/**
 * Uses the system display density, not the context's, and adds 0.5 so the result is rounded: 10 dp
 * at density 2.75 is 27.5 + 0.5, giving 28 px.
 */
fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/**
 * 5 gives "05" and 12 gives "12"; for clock fields from splitDuration.
 */
fun padTwoDigits(number: Long): String = if (number < 10) "0$number" else "$number"

/**
 * Reads the width in pixels from the given context's resources.
 */
fun getScreenWidth(context: Context): Int {
    val displayMetrics = context.resources.displayMetrics
    return displayMetrics.widthPixels
}

/**
 * Each call adds one free use; once the count reaches versionThreshold, checkVip stops letting a
 * non-pro user through.
 */
fun incrementCounter() {
    AppSettings.freeUseCount = AppSettings.freeUseCount + 1
}

/**
 * Pro if either source says so; both channel checks and the free-use gate depend on this.
 */
fun isProUser(): Boolean = FunReportSdk.getInstance().isFlagged() || AppSettings.isPro

/**
 * These channel checks compare two fixed literals, so their results do not change at run time.
 */
fun isQqChannelRestricted(): Boolean = "qq" == "baidu" && !isProUser()

fun isVivoChannel(): Boolean = "vivo" == "baidu"

fun isVivoChannelRestricted2(): Boolean = isVivoChannel() && !isProUser()

fun isXiaomiChannel(): Boolean = "xiaomi" == "baidu"

/**
 * Runs action when checkVip lets the user through (VIP, or free uses left), with false. Otherwise
 * the VIP page opens, and action runs with true only after that page reports a purchase.
 */
fun requireVip(activity: Context, action: (Boolean) -> Unit) {
    checkVip(activity) { paid -> action(paid) }
}

fun showToast(resId: Int) {
    ViewUtils.showToast(resId)
}

fun showToast(text: String) {
    ViewUtils.showToast(text)
}

/**
 * A short toast; a gravity places it (as Toast.setGravity), NO_GRAVITY keeps the default place.
 */
fun showTextToast(text: String, gravity: Int) {
    val show = {
        val toast = Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT)
        if (gravity != Gravity.NO_GRAVITY) toast.setGravity(gravity, 0, 0)
        toast.show()
    }
    // Toasts are built and shown on the main thread; calls from other threads are posted to the
    // main handler.
    if (Looper.myLooper() == Looper.getMainLooper()) show() else MainHandler.handler().post { show() }
}

/**
 * Weak keys, so the map does not keep views that are gone.
 */
private val lastClickTimes = WeakHashMap<View, Long>()

/**
 * True when this view's last counted click was less than interval ms ago. Otherwise this click is
 * counted and the result is false.
 */
fun View.isFastClick(interval: Long): Boolean {
    val now = SystemClock.elapsedRealtime()
    val last = lastClickTimes[this]
    // A blocked click does not move the stored time: with interval 500, clicks at 0, 300 and 600
    // ms give false, true and false.
    if (last != null && now - last < interval) return true
    lastClickTimes[this] = now
    return false
}

private val gsonInstance: Gson by lazy {
    // Each adapter is registered for both the primitive and the boxed class, because Kotlin Int
    // and Int? map to different Java types.
    GsonBuilder()
        .registerTypeAdapter(Int::class.java, IntTypeAdapter())
        .registerTypeAdapter(Int::class.javaObjectType, IntTypeAdapter())
        .registerTypeAdapter(Long::class.java, LongTypeAdapter())
        .registerTypeAdapter(Long::class.javaObjectType, LongTypeAdapter())
        .registerTypeAdapter(Double::class.java, DoubleTypeAdapter())
        .registerTypeAdapter(Double::class.javaObjectType, DoubleTypeAdapter())
        .registerTypeAdapter(Float::class.java, FloatTypeAdapter())
        .registerTypeAdapter(Float::class.javaObjectType, FloatTypeAdapter())
        .registerTypeAdapter(Boolean::class.java, BooleanTypeAdapter())
        .registerTypeAdapter(Boolean::class.javaObjectType, BooleanTypeAdapter())
        .registerTypeAdapter(String::class.java, StringTypeAdapter())
        .registerTypeAdapter(BigDecimal::class.java, BigDecimalTypeAdapter())
        .create()
}

/** The app's Gson, lenient about numbers, booleans and nulls sent as other JSON types. */
fun gson(): Gson = gsonInstance

/**
 * Shows the picture at path (a file path or a content/file URI), decoded with BitmapFactory; the
 * view is cleared when it can't be read.
 */
fun ImageView.loadImage(path: String?) {
    val bitmap = decodeImage(context, path)
    if (bitmap != null) setImageBitmap(bitmap) else setImageDrawable(null)
}

/**
 * Decodes a file path or URI, halving the size until both sides are at most 2 x maxSize.
 */
internal fun decodeImage(context: Context, path: String?, maxSize: Int = 1080): Bitmap? {
    // The open lambda is called twice, because the first stream is used up by the bounds pass.
    if (path.isNullOrEmpty()) return null
    val open: () -> InputStream? = if (path.contains("://")) {
        { context.contentResolver.openInputStream(Uri.parse(path)) }
    } else {
        { File(path).takeIf { it.isFile }?.inputStream() }
    }
    return try {
        // Bounds-only pass: only the width and height are read, and no pixels are decoded.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        val stream = open() ?: return null
        stream.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        // For 4000x3000 with maxSize 1080, the limit is 2160: sample 1 fails, and sample 2 gives
        // 2000x1500, which fits; if the bounds could not be read, the sizes stay negative and the
        // sample stays 1.
        while (bounds.outWidth / sample > maxSize * 2 || bounds.outHeight / sample > maxSize * 2) {
            sample *= 2
        }
        open()?.use {
            BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
        }
    } catch (e: Exception) {
        // Any read or decode error gives null, so loadImage clears the view.
        null
    }
}

/** One long-click listener for several views. */
fun setOnLongClickListeners(vararg views: View, listener: (View) -> Boolean) {
    // The listener's return value decides whether the long click is consumed.
    views.forEach { view -> view.setOnLongClickListener { listener(it) } }
}

/**
 * Syncs the pay state with the billing service, then posts vipStatusChanged so open pages can
 * follow the new state.
 */
fun syncVipStatus() {
    // The event is posted only after syncPayStatus returns, so pages that receive it read the
    // updated state.
    MainScope().launch {
        PaySdk.syncPayStatus()
        postEvent(FlowEvents.vipStatusChanged)
    }
}

/** Money with at most two decimals and no trailing zeros, e.g. 3.0 gives "3", 0.01 gives "0.01". */
val moneyFormat = DecimalFormat("0.##")
