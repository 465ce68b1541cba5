package com.tools.app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import app.ui.binding.DialogCustomerPhoneBinding
import com.tools.app.common.copyToClipboard
import com.xmzbq.bear.translator.R

/**
 * Contact dialog for a user with an account: shows the user id to send to the service, and its
 * button copies the id.
 */
class UserIdDialog(context: Context, private val userId: String) : Dialog(context) {

    private val binding = DialogCustomerPhoneBinding.inflate(LayoutInflater.from(context))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding.phoneText.text = context.getString(R.string.user_id_dialog_id, userId)
        binding.okButton.setOnClickListener {
            copyToClipboard(userId)
            dismiss()
        }
        binding.closeImage.setOnClickListener { dismiss() }
    }
}
