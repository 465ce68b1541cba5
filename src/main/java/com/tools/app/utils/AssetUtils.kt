package com.tools.app.utils

import android.content.Context
import java.io.File

object AssetUtils {

    /** The asset's text as UTF-8, or "" when it can't be read. */
    fun readAsset(context: Context, name: String): String {
        return try {
            context.assets.open(name).bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            ""
        }
    }

    /** True for a non-empty path naming an existing file. */
    fun fileExists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).isFile
}
