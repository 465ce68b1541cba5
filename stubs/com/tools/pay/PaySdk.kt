// Stand-in for the maker's billing SDK (com.tools.pay.PaySdk), which can't be had here.
// It answers unpaid: payment never succeeds, no account is found, isVip() is false. Its plan list
// is data shipped below. Only a test's own call (the members marked "for tests only") changes that.
package com.tools.pay

import android.app.Activity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import pricing.PricePlan
import java.util.UUID

object PaySdk {

    /** The SDK's account of this device: an empty [userId] means no account is bound. */
    data class PayUser(
        val deviceId: String,
        val userId: String = "",
        val avatarUrl: String = "",
        val vip: Boolean = false,
        val forever: Boolean = false,
        val expireTime: Long = 0L
    )

    /** Two plans of each kind, one per channel (1 Alipay, 0 WeChat); none is a trial. */
    private val shippedPlans = listOf(1, 0).flatMap { channel ->
        listOf(
            PricePlan("月卡", 2800, 30, 2, channel),
            PricePlan("年卡", 9800, 365, 0, channel, subtype = 2, renewPrice = 9800),
            PricePlan("终身卡", 16800, 0, 4, channel)
        )
    }

    private var plansForTest: List<PricePlan>? = null
    private var approvedPayments = 0
    private val user = MutableStateFlow<PayUser?>(PayUser(newDeviceId()))

    /** Every pay request, in order; the plan is null for the SDK's own pay page. */
    val payRequests = mutableListOf<PricePlan?>()

    private fun newDeviceId() = UUID.randomUUID().toString().replace("-", "").take(16)

    /** The current account; null once signed out. */
    fun userFlow(): StateFlow<PayUser?> = user

    fun isVip(): Boolean = user.value?.vip == true

    /** The stand-in has no payment channel of its own, so it never offers its pay page. */
    fun canPay(): Boolean = false

    suspend fun fetchSkuList(): List<PricePlan>? = plansForTest ?: shippedPlans

    suspend fun fetchUserId(): String = user.value?.userId ?: ""

    /** Nothing to sync: the stand-in has no server. */
    suspend fun syncPayStatus() {}

    /** Nothing to refresh: the stand-in has no server. */
    suspend fun refreshPayState() {}

    /**
     * Records the request and refuses it: [onSuccess] never runs unless a test approved a payment
     * beforehand with [approveNextPaymentForTest].
     */
    fun pay(activity: Activity, plan: PricePlan? = null, onSuccess: ((PricePlan) -> Unit)? = null) {
        payRequests.add(plan)
        if (plan == null || approvedPayments == 0) return
        approvedPayments--
        val now = System.currentTimeMillis()
        user.value = user.value?.copy(
            vip = true,
            forever = plan.type == 4,
            expireTime = now + plan.period * 24L * 60 * 60 * 1000
        )
        onSuccess?.invoke(plan)
    }

    /** Drops the pay state: the account is no longer VIP and no account is bound. */
    fun clear() {
        user.value = user.value?.copy(userId = "", vip = false, forever = false, expireTime = 0L)
    }

    /** Signs the account out; [userFlow] gives null from then on. */
    fun logout() {
        user.value = null
    }

    /** For tests only: makes the user VIP, for ever or until [expireTime] (ms since the epoch). */
    fun setVipForTest(forever: Boolean, expireTime: Long = 0L) {
        user.value = user.value?.copy(vip = true, forever = forever, expireTime = expireTime)
    }

    /** For tests only: binds an account id to the user. */
    fun setUserIdForTest(userId: String) {
        user.value = user.value?.copy(userId = userId)
    }

    /** For tests only: the next [pay] with a plan succeeds. */
    fun approveNextPaymentForTest() {
        approvedPayments++
    }

    /** For tests only: replaces the shipped plan list; null restores it. */
    fun setPlansForTest(plans: List<PricePlan>?) {
        plansForTest = plans
    }

    /** For tests only: back to a fresh, unpaid install. */
    fun resetForTest() {
        plansForTest = null
        approvedPayments = 0
        payRequests.clear()
        user.value = PayUser(newDeviceId())
    }
}
