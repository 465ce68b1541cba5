/*
 * Holds one push message that Gson fills from the JSON keys id, title, msg, msgType, noticeTime
 * and isRead, and that can be passed between Android components as a Parcelable or as
 * Serializable. The Parcel constructor and writeToParcel must keep the same order, five strings
 * and then the read flag as an int. Changing one without the other shifts every later field.
 */
package com.tools.pay.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PushMessage() : Parcelable, Serializable {
    /**
     * Starts empty, and the Parcel constructor turns a null string back into empty, so messageId
     * is not null after unparcelling.
     */
    @SerializedName("id")
    private var messageId = ""

    /**
     * 消息标题
     */
    @SerializedName("title")
    private var title: String? = null

    /**
     * 消息内容
     */
    @SerializedName("msg")
    private var message: String? = null

    /**
     * 消息类型
     */
    @SerializedName("msgType")
    private var messageType: String? = null

    /**
     * 接收时间
     */
    @SerializedName("noticeTime")
    private var noticeTime: String? = null
    /**
     * 阅读状态
     */
    @SerializedName("isRead")
    private var read = 0

    constructor(parcel: Parcel) : this() {
        messageId = parcel.readString() ?: ""
        title = parcel.readString()
        message = parcel.readString()
        messageType = parcel.readString()
        noticeTime = parcel.readString()
        read = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(messageId)
        parcel.writeString(title)
        parcel.writeString(message)
        parcel.writeString(messageType)
        parcel.writeString(noticeTime)
        parcel.writeInt(read)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PushMessage> {
            override fun createFromParcel(parcel: Parcel): PushMessage {
                return PushMessage(parcel)
            }

            override fun newArray(size: Int): Array<PushMessage?> {
                return arrayOfNulls(size)
            }
        }
    }
}
