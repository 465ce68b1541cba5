/*
 * Calls onError in the caller's context; dispatchTranslateError moves it to main.
 */
package com.tools.app.request

internal suspend fun notifyTranslateError(callback: TextTranslateCallback) =
    callback.onError()
