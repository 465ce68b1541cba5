/*
 * Builds the consent text with SpanUtils and wires the two buttons to the constructor's callbacks.
 * The window fills the screen with a transparent background, and closing is possible only through
 * the buttons.
 */
package com.tools.app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.PrivacyDialogBinding
import com.tools.app.common.openPrivacyPolicy
import com.tools.app.common.openTerms
import com.tools.app.utils.SpanUtils
import com.xmzbq.bear.translator.R

/**
 * First-launch privacy consent. It can't be dismissed without a choice: accept or reject closes it
 * and runs the matching callback; the two names in the text open the user agreement and privacy
 * policy.
 */
class PrivacyDialog(
    context: Context,
    private val onAccept: () -> Unit,
    private val onReject: () -> Unit
) : Dialog(context) {

    private val binding = PrivacyDialogBinding.inflate(LayoutInflater.from(context))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Back presses and outside taps don't close it, so one of the two buttons must be used.
        setCancelable(false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Full-screen size over a transparent background, so only the layout's own drawing shows.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // In this builder each setClickSpan styles the text appended just before it, so only the
        // agreement and policy names become links; the text joining them comes from the
        // vip_check_tip_part2 string.
        binding.content.text = SpanUtils.from(binding.content)
            .append(context.getString(R.string.privacy_dialog_content_part1))
            .append(context.getString(R.string.user_agreement))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = openTerms(context)
            })
            .append(context.getString(R.string.vip_check_tip_part2))
            .append(context.getString(R.string.privacy_policy))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = openPrivacyPolicy(context)
            })
            .append(context.getString(R.string.privacy_dialog_content_part2))
            .build()
        binding.acceptButton.setOnClickListener {
            // Dismissing before the callback means a callback that finishes the activity or opens
            // another dialog finds this one closed.
            dismiss()
            onAccept()
        }
        binding.rejectButton.setOnClickListener {
            dismiss()
            onReject()
        }
    }
}
