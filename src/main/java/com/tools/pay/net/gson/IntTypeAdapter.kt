/*
 * Gson adapter for Int that accepts numbers and numeric strings and otherwise yields 0.
 */
package com.tools.pay.net.gson

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class IntTypeAdapter : TypeAdapter<Int>() {

    override fun read(reader: JsonReader?): Int {
        return when (reader?.peek()) {
            // If nextInt rejects a number such as 3.5, nextDouble consumes it so the stream moves
            // on, and the result is 0 rather than a truncated 3.
            JsonToken.NUMBER -> runCatching { reader.nextInt() }.onFailure { reader.nextDouble() }.getOrNull() ?: 0
            JsonToken.STRING -> reader.nextString()?.takeIf { it.isNotBlank() }?.toIntOrNull() ?: 0
            JsonToken.NULL -> { reader.nextNull(); 0 }
            else -> { reader?.skipValue(); 0 }
        }
    }

    override fun write(writer: JsonWriter?, value: Int?) {
        writer?.value(value)
    }
}
