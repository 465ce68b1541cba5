package com.tools.app

import android.app.Application

/**
 * The application object; the manifest names it, so it exists before any screen or service.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private lateinit var instance: App

        @JvmStatic
        fun getInstance(): App = instance
    }
}
