package com.tools.app.ui

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import java.io.File

/**
 * Shows a document of a web format in a WebView: an http(s) or content URL as it is, a local path
 * as a file URL.
 */
class WebFragment : LoadFileFragment() {
    private val webView by lazy {
        WebView(requireContext()).apply {
            webViewClient = WebViewClient()
            settings.allowFileAccess = true
            settings.allowContentAccess = true
        }
    }

    override fun loadFile(url: String, format: String) {
        if (url.startsWith("http") || url.startsWith("content") || url.startsWith("file")) {
            webView.loadUrl(url)
        } else {
            webView.loadUrl(Uri.fromFile(File(url)).toString())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return webView
    }
}
