package com.tools.app.utils

import android.app.Activity
import android.graphics.Color
import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowInsetsControllerCompat

object StatusBarUtils {

    /**
     * Matches the status bar icons to the current status bar colour: dark icons on a light or
     * transparent bar, light icons on a dark bar.
     */
    fun setup(activity: Activity) {
        val window = activity.window
        val color = window.statusBarColor
        val light = Color.alpha(color) == 0 || ColorUtils.calculateLuminance(color) > 0.5
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = light
    }
}
