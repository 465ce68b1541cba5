/*
 * Gson adapter that yields a String for any token. Strings and numbers come back as their text,
 * booleans as "true" or "false", and null, objects or arrays as "" after being consumed.
 */
package com.tools.pay.net.gson

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class StringTypeAdapter : TypeAdapter<String>() {

    override fun read(reader: JsonReader?): String {
        return when (reader?.peek()) {
            JsonToken.STRING, JsonToken.NUMBER -> reader.nextString()
            JsonToken.BOOLEAN -> reader.nextBoolean().toString()
            JsonToken.NULL -> { reader.nextNull(); "" }
            else -> { reader?.skipValue(); "" }
        }
    }

    override fun write(writer: JsonWriter?, value: String?) {
        writer?.value(value)
    }
}
