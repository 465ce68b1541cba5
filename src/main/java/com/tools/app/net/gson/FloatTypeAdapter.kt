/*
 * A Gson adapter for Float that accepts numbers and numeric strings and returns 0f for null,
 * blank, unparseable or non-scalar values.
 */
package com.tools.app.net.gson

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class FloatTypeAdapter : TypeAdapter<Float>() {

    override fun read(reader: JsonReader?): Float {
        return when (reader?.peek()) {
            // The value is read as a double and then narrowed, so 1e40 becomes Infinity and extra
            // digits are rounded.
            JsonToken.NUMBER -> reader.nextDouble().toFloat()
            JsonToken.STRING -> {
                val str = reader.nextString()
                // "2.5" gives 2.5f, while "" or "abc" give 0f.
                if (str.isNullOrBlank()) 0f else str.toFloatOrNull() ?: 0f
            }

            JsonToken.NULL -> {
                reader.nextNull()
                0f
            }

            else -> {
                reader?.skipValue()
                0f
            }
        }
    }


    override fun write(out: JsonWriter?, value: Float?) {
        out?.value(value)
    }


}
