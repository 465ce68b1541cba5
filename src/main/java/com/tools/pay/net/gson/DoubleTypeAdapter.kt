/*
 * Gson adapter for Double that accepts numbers or numeric strings. Blank, unparsable, null or
 * non-scalar input returns 0.0, and the value is still consumed so the reader moves on to the next
 * token.
 */
package com.tools.pay.net.gson

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class DoubleTypeAdapter : TypeAdapter<Double>() {

    override fun read(reader: JsonReader?): Double {
        return when (reader?.peek()) {
            JsonToken.NUMBER -> reader.nextDouble()
            JsonToken.STRING -> reader.nextString()?.takeIf { it.isNotBlank() }?.toDoubleOrNull() ?: 0.0
            JsonToken.NULL -> { reader.nextNull(); 0.0 }
            else -> { reader?.skipValue(); 0.0 }
        }
    }

    override fun write(writer: JsonWriter?, value: Double?) {
        writer?.value(value)
    }
}
