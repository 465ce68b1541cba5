/*
 * A Gson adapter for Double that accepts numbers and numeric strings and returns 0.0 for null,
 * blank, unparseable or non-scalar values.
 */
package com.tools.app.net.gson

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class DoubleTypeAdapter : TypeAdapter<Double>() {

    override fun read(reader: JsonReader?): Double {
        return when (reader?.peek()) {
            JsonToken.NUMBER -> reader.nextDouble()
            JsonToken.STRING -> {
                val str = reader.nextString()
                // "1e3" gives 1000.0, while "" or "abc" give 0.0.
                if (str.isNullOrBlank()) 0.0 else str.toDoubleOrNull() ?: 0.0
            }

            JsonToken.NULL -> {
                reader.nextNull()
                0.0
            }

            else -> {
                // Skipping consumes the array or object, so later fields still parse.
                reader?.skipValue()
                0.0
            }
        }
    }


    override fun write(out: JsonWriter?, value: Double?) {
        out?.value(value)
    }


}
