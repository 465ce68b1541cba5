/*
 * Screen that shows the app version, with a back control that closes it.
 */
package com.tools.app.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.tools.app.base.BaseActivity
import com.xmzbq.bear.translator.R

/**
 * The app's name and version.
 */
class AboutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        // requireViewById throws when the layout lacks the view.
        ActivityCompat.requireViewById<View>(this, R.id.about_back).setOnClickListener { finish() }
        // versionName can be null, which shows as an empty version in the about_version string.
        val version = packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        ActivityCompat.requireViewById<TextView>(this, R.id.about_version).text = getString(R.string.about_version, version)
    }
}
