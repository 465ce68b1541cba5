package com.tools.app.common

import com.tools.app.App

/**
 * Deletes the files the app keeps on the device (recordings, pictures, documents, caches).
 * Settings and the database are cleared by their owners.
 */
object LocalDataCleaner {
    fun clean() {
        val context = App.getInstance()
        listOfNotNull(
            context.filesDir,
            context.cacheDir,
            context.getExternalFilesDir(null),
            context.externalCacheDir
        ).forEach { dir ->
            dir.listFiles()?.forEach { it.deleteRecursively() }
        }
    }
}
