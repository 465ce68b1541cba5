/*
 * Builds on a plain Dialog inflated from the activity. The two link texts open the agreement
 * pages, and both the close and accept paths end in dismiss() with no callback of their own.
 */
package com.tools.app.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import app.ui.binding.DialogAuthBinding
import com.tools.app.common.ViewUtils
import com.tools.app.common.openPrivacyPolicy
import com.tools.app.common.openTerms
import com.xmzbq.bear.translator.R

/**
 * Asks the user to agree to the user agreement and privacy policy before paying; the button
 * accepts only with the box ticked.
 */
class AuthDialog(private val activity: Activity) : Dialog(activity) {

    private val binding = DialogAuthBinding.inflate(activity.layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // A transparent window background, so only the layout's own shape shows.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding.userAgreementText.setOnClickListener { openTerms(activity) }
        binding.privacyText.setOnClickListener { openPrivacyPolicy(activity) }
        binding.closeButton.setOnClickListener { dismiss() }
        binding.okButton.setOnClickListener {
            // An unticked box leaves the dialog open and shows a toast instead.
            if (binding.checkBox.isChecked) {
                dismiss()
            } else {
                ViewUtils.showToast(R.string.plz_agree_pay_user_agreement)
            }
        }
    }
}
