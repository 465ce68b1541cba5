// Stand-in for the maker's billing SDK's "find my VIP account" dialog
// (com.tools.pay.ui.VipAccountDialog), which can't be had here. There is no account server, so it
// answers at once: an account is found only when the user is already VIP (which only a test's own
// call can make so).
package com.tools.pay.ui

import android.app.Activity
import com.tools.pay.PaySdk

class VipAccountDialog(private val activity: Activity, private val onResult: (Boolean) -> Unit) {
    fun show() {
        onResult(PaySdk.isVip())
    }
}
