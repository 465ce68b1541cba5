/*
 * Gson adapter for Long that accepts numbers and numeric strings. Null, blank, unparsable or
 * non-scalar values give 0.
 */
package com.tools.pay.net.gson

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class LongTypeAdapter : TypeAdapter<Long>() {

    override fun read(reader: JsonReader?): Long {
        return when (reader?.peek()) {
            // A fractional number such as 7.9 makes nextLong throw. nextDouble then consumes it,
            // and the result is 0, not 7.
            JsonToken.NUMBER -> runCatching { reader.nextLong() }.onFailure { reader.nextDouble() }.getOrNull() ?: 0
            JsonToken.STRING -> reader.nextString()?.takeIf { it.isNotBlank() }?.toLongOrNull() ?: 0L
            JsonToken.NULL -> { reader.nextNull(); 0 }
            else -> { reader?.skipValue(); 0 }
        }
    }

    override fun write(writer: JsonWriter?, value: Long?) {
        writer?.value(value)
    }
}
