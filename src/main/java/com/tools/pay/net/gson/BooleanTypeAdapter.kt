/*
 * Gson adapter that reads a Boolean from booleans, strings or numbers. Null, objects and arrays
 * are consumed and read as false.
 */
package com.tools.pay.net.gson

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class BooleanTypeAdapter : TypeAdapter<Boolean>() {

    override fun read(reader: JsonReader?): Boolean {
        return when (reader?.peek()) {
            JsonToken.BOOLEAN -> reader.nextBoolean()
            // parseBoolean is true only for "true", ignoring case, so "1" or "yes" give false.
            JsonToken.STRING -> java.lang.Boolean.parseBoolean(reader.nextString())
            // Any non-zero integer is true: 2 gives true and 0 gives false.
            JsonToken.NUMBER -> reader.nextInt() != 0
            JsonToken.NULL -> { reader.nextNull(); false }
            else -> { reader?.skipValue(); false }
        }
    }

    override fun write(writer: JsonWriter?, value: Boolean?) {
        writer?.value(value)
    }
}
