/*
 * Shows the user's membership state and identity on the profile screen, and sends taps on its rows
 * to payment, membership, feedback, about, contact and account-removal actions. One coroutine
 * collects UserManager's user info flow and rewrites the badge, button text, status line, name and
 * avatar on each emission. A second coroutine fills userId from PaySdk, and the contact handler
 * reads it later. Until that fetch returns, a contact tap shows the email dialog instead of the
 * user id dialog. Unregistering asks for confirmation, then clears settings, payment state, login,
 * database tables and local data.
 */
package com.tools.app.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.ui.binding.FragmentMeBinding
import com.tools.app.base.AppSettings
import com.tools.app.base.BaseFragment
import com.tools.app.common.LocalDataCleaner
import com.tools.app.common.ViewUtils
import com.tools.app.common.copyToClipboard
import com.tools.app.common.openFeedback
import com.tools.app.db.AppDatabase
import com.tools.app.request.UserManager
import dialog.ConfirmDialog
import com.tools.app.ui.dialog.UserIdDialog
import com.tools.pay.PaySdk
import com.xmzbq.bear.translator.R
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MeFragment : BaseFragment() {
    /**
     * Inflated on first access, which is the binding.root call in onCreateView; the same binding
     * is reused afterwards.
     */
    private val binding by lazy { FragmentMeBinding.inflate(layoutInflater) }
    /**
     * Stays empty until PaySdk.fetchUserId returns; onContactClick picks its dialog by whether
     * this is still empty.
     */
    private var userId = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The avatar starts payment, and only when PaySdk.canPay() allows it.
        binding.avatar.setOnClickListener(::onPayClick)
        ViewUtils.setClickListeners(binding.vipCard, binding.vipButton) {
            VipActivity.start(hostActivity)
        }
        binding.feedback.setOnClickListener(::onFeedbackClick)
        binding.about.setOnClickListener(::onAboutClick)
        binding.contact.setOnClickListener(::onContactClick)
        binding.unregister.setOnClickListener(::onUnregisterClick)
        // With collectLatest, a newer user info emission cancels any unfinished handling of the
        // previous one; the coroutine ends with the fragment's lifecycleScope.
        lifecycleScope.launch {
            UserManager.userInfoFlow().collectLatest {
                // A null user is shown exactly like a non-VIP user.
                if (it != null && it.isVip()) {
                    binding.vipBadge.visibility = View.VISIBLE
                    binding.vipButton.text = getString(R.string.renewal_vip_now)
                    if (it.isForever()) {
                        binding.vipStatus.text = getString(R.string.vip_forever)
                    } else {
                        binding.vipStatus.text = getString(R.string.vip_expire, it.expireDate())
                    }
                } else {
                    binding.vipBadge.visibility = View.GONE
                    binding.vipButton.text = getString(R.string.pay_vip_now)
                    binding.vipStatus.text = getString(R.string.not_vip)
                }
                if (it != null) {
                    val id = it.userId()
                    // An empty user id falls back to the device id, so a user with id "" shows
                    // "ID：" followed by the device id.
                    binding.userName.text = "ID：" + (id.ifEmpty { it.deviceId() })
                    ViewUtils.loadImage(binding.avatar, it.avatarUrl(), R.drawable.avatar)
                } else {
                    binding.userName.text = getString(R.string.app_name)
                    binding.avatar.setImageResource(R.drawable.avatar)
                }
            }
        }
        // Launched separately so the fetch does not wait for the collection above to finish.
        lifecycleScope.launch {
            userId = PaySdk.fetchUserId()
        }
    }

    private fun onFeedbackClick(v: View) {
        openFeedback(hostActivity)
    }

    /**
     * Reached only as the positive button of the contact dialog.
     */
    private fun onCopyEmailClick(v: View) {
        copyToClipboard(getString(R.string.email))
    }

    private fun onPayClick(v: View) {
        if (PaySdk.canPay()) {
            PaySdk.pay(hostActivity)
        }
    }

    private fun onAboutClick(v: View) {
        val activity = hostActivity
        val intent = Intent(activity, AboutActivity::class.java)
        activity.startActivity(intent)
    }

    private fun onContactClick(v: View) {
        if (userId.isNotEmpty()) {
            UserIdDialog(hostActivity, userId).show()
        } else {
            ConfirmDialog(hostActivity)
                .setTitle(getString(R.string.contact))
                .setMessage(getString(R.string.email))
                .setPositiveButton(getString(R.string.copy), ::onCopyEmailClick)
                .show()
        }
    }

    private fun onUnregisterClick(v: View) {
        ConfirmDialog(hostActivity)
            .setMessage(getString(R.string.unregister_tip))
            .setPositiveButton(getString(R.string.ok), ::performUnregister)
            .show()
    }

    /**
     * Clears settings, payment state, login, every database table and local files, in that order,
     * once the user confirms.
     */
    private fun performUnregister(v: View) {
        AppSettings.clear()
        PaySdk.clear()
        UserManager.logout()
        AppDatabase.getInstance().clearAllTables()
        LocalDataCleaner.clean()
    }
}
