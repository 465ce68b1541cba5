/*
 * Gson adapter for Float. JSON numbers are read as double and narrowed, and strings are parsed
 * with toFloatOrNull. Null, blank, unparsable or non-scalar values become 0f.
 */
package com.tools.pay.net.gson

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class FloatTypeAdapter : TypeAdapter<Float>() {

    override fun read(reader: JsonReader?): Float {
        return when (reader?.peek()) {
            JsonToken.NUMBER -> reader.nextDouble().toFloat()
            JsonToken.STRING -> reader.nextString()?.takeIf { it.isNotBlank() }?.toFloatOrNull() ?: 0f
            JsonToken.NULL -> { reader.nextNull(); 0f }
            else -> { reader?.skipValue(); 0f }
        }
    }

    override fun write(writer: JsonWriter?, value: Float?) {
        writer?.value(value)
    }
}
