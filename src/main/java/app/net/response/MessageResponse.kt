/*
 * Base for Gson responses; message stays null if JSON omits it.
 */
package app.net.response

import com.google.gson.annotations.SerializedName

open class MessageResponse {
    @SerializedName("message")
    val message: ServerMessage? = null
}
