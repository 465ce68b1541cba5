package com.tools.app.base

import android.content.Context
import android.content.SharedPreferences
import com.tools.app.MainHandler

/**
 * The app's stored settings (SharedPreferences "app_settings").
 */
object AppSettings {
    private val prefs: SharedPreferences
        get() = MainHandler.appContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE)

    /** Paid features used without VIP so far. */
    var freeUseCount: Int
        get() = prefs.getInt("free_use_count", 0)
        set(value) = prefs.edit().putInt("free_use_count", value).apply()

    /** Next value handed out by getAndIncrementCounter; starts at 1. */
    var counter: Long
        get() = prefs.getLong("counter", 1L)
        set(value) = prefs.edit().putLong("counter", value).apply()

    var isPro: Boolean
        get() = prefs.getBoolean("is_pro", false)
        set(value) = prefs.edit().putBoolean("is_pro", value).apply()

    /** Whether the user has agreed to the privacy policy on first launch. */
    var privacyAgreed: Boolean
        get() = prefs.getBoolean("privacy_agreed", false)
        set(value) = prefs.edit().putBoolean("privacy_agreed", value).apply()

    fun isLeftGuideShown(): Boolean = prefs.getBoolean("left_guide_shown", false)

    fun setLeftGuideShown(shown: Boolean) = prefs.edit().putBoolean("left_guide_shown", shown).apply()

    fun isRightGuideShown(): Boolean = prefs.getBoolean("right_guide_shown", false)

    fun setRightGuideShown(shown: Boolean) = prefs.edit().putBoolean("right_guide_shown", shown).apply()

    fun isFirstLaunch(): Boolean = prefs.getBoolean("first_launch", true)

    fun setFirstLaunch(first: Boolean) = prefs.edit().putBoolean("first_launch", first).apply()

    /** Start of the 48-hour offer window in ms, 0 when none has started. */
    fun getNoSubStartTime(): Long = prefs.getLong("no_sub_start_time", 0L)

    fun setNoSubStartTime(time: Long) = prefs.edit().putLong("no_sub_start_time", time).apply()

    /** Drops every stored setting, as on a fresh install. */
    fun clear() = prefs.edit().clear().apply()
}
