/*
 * Shows a single web page inside the app. start packs a title and a url into the intent. onCreate
 * reads them back: the title goes into the title bar, the back button finishes the activity, and
 * the WebView loads the url.
 */
package com.tools.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.tools.app.base.BaseActivity
import com.xmzbq.bear.translator.R

/**
 * Shows one web page (privacy policy, terms, feedback …) under a title bar with its title.
 */
class WebViewActivity : BaseActivity() {

    companion object {
        const val EXTRA_TITLE = "title"
        const val EXTRA_URL = "url"

        fun start(context: Context, title: String, url: String) {
            context.startActivity(Intent(context, WebViewActivity::class.java).apply {
                putExtra(EXTRA_TITLE, title)
                putExtra(EXTRA_URL, url)
                // Starting an activity from a context that is not an Activity, such as the
                // application, needs FLAG_ACTIVITY_NEW_TASK, or Android throws an exception.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        // setContentView must run before this line. requireViewById throws when the id is missing,
        // instead of returning null. A missing title extra leaves the title empty.
        ActivityCompat.requireViewById<TextView>(this, R.id.web_title).text = intent.getStringExtra(EXTRA_TITLE)
        ActivityCompat.requireViewById<View>(this, R.id.web_back).setOnClickListener { finish() }
        val webView = ActivityCompat.requireViewById<WebView>(this, R.id.web_view)
        // Links inside the page open here, not in a browser.
        webView.webViewClient = WebViewClient()
        // A missing url extra falls back to an empty string instead of passing null to loadUrl.
        webView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: "")
    }
}
