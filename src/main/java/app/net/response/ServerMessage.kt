/*
 * Holds a server status decoded by Gson; fields keep their defaults (0 or null) when the JSON
 * omits them.
 */
package app.net.response

import com.google.gson.annotations.SerializedName

class ServerMessage {
    @SerializedName("code")
    val code: Int = 0

    @SerializedName("messageInfo")
    val messageInfo: String? = null

    @SerializedName("serverTime")
    private val serverTime: Long = 0

    /**
     * Only exactly 200 succeeds; for example, 201 gives false.
     */
    val isSuccess: Boolean
        get() = code == 200

    override fun toString(): String {
        return "Message(code=$code, messageInfo=$messageInfo, serverTime=$serverTime)"
    }
}
