package com.tools.app.request

import com.tools.pay.PaySdk
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The signed-in user and their VIP state, as the billing SDK keeps them.
 */
object UserManager {

    class UserInfo(private val user: PaySdk.PayUser) {
        fun isVip(): Boolean = user.vip

        fun isForever(): Boolean = user.forever

        /** The VIP expiry day, e.g. "2025-03-01". */
        fun expireDate(): String =
            SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(user.expireTime))

        fun userId(): String = user.userId

        fun deviceId(): String = user.deviceId

        fun avatarUrl(): String = user.avatarUrl
    }

    /** Emits the current user at once and on every change; null when signed out. */
    fun userInfoFlow(): Flow<UserInfo?> = PaySdk.userFlow().map { user -> user?.let { UserInfo(it) } }

    /** True while an account is bound to this device. */
    fun isLoggedIn(): Boolean = PaySdk.userFlow().value?.userId?.isNotEmpty() == true

    fun logout() {
        PaySdk.logout()
    }
}
