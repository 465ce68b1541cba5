/*
 * Posts text to the text translation endpoint, parses the JSON reply into TransResult pairs, and
 * passes them to notifyTranslateSuccess, or calls dispatchTranslateError instead.
 */
package com.tools.app.request

import com.google.gson.JsonObject
import com.tools.app.common.gson
import com.tools.app.common.incrementCounter
import com.tools.app.net.toRequestBody
import okhttp3.Request
import okhttp3.RequestBody

// Translates the text in one blocking request; any failure, including an empty reply, reports an error.
internal suspend fun translateRequest(callback: TextTranslateCallback, targetLang: String, text: String) {
    try {
        val body: RequestBody = mapOf(
            "from" to "auto",
            "to" to targetLang,
            "q" to text
        ).toRequestBody()
        val request = Request.Builder()
            .url("${BaiduTranslator.baseUrl}/rpc/2.0/mt/texttrans/v1")
            .post(body)
            .build()
        // execute blocks the calling thread until a reply or failure; network exceptions fall
        // through to the catch block.
        val response = BaiduTranslator.okHttpClient.newCall(request).execute()
        incrementCounter()
        // use closes the response; a failed status or null body yields an empty string, handled as
        // an error below.
        val responseStr: String =
            response.use { if (it.isSuccessful) it.body?.string() ?: "" else "" }
        if (responseStr.isNotEmpty()) {
            // A reply lacking result or trans_result, or shaped otherwise, throws here and is
            // reported as an error.
            val list = gson()
                .fromJson(responseStr, JsonObject::class.java)
                .getAsJsonObject("result")
                .getAsJsonArray("trans_result")
                .map {
                    TransResult(
                        it.asJsonObject["src"].asString,
                        it.asJsonObject["dst"].asString
                    )
                }
            notifyTranslateSuccess(callback, list)
        } else {
            dispatchTranslateError(callback)
        }
    } catch (t: Throwable) {
        dispatchTranslateError(callback)
    }
}
