/*
 * A Gson adapter for Boolean that accepts boolean, string and number tokens and returns false for
 * null or anything else.
 */
package com.tools.app.net.gson

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class BooleanTypeAdapter : TypeAdapter<Boolean>() {

    override fun read(reader: JsonReader?): Boolean {
        return when (reader?.peek()) {
            JsonToken.BOOLEAN -> reader.nextBoolean()
            // toBoolean is true only for "true" in any letter case, so "yes" or "1" read as false.
            JsonToken.STRING -> reader.nextString().toBoolean()
            // Any non-zero integer is true, e.g. 2 or -1; only 0 is false.
            JsonToken.NUMBER -> reader.nextInt() != 0
            JsonToken.NULL -> {
                reader.nextNull()
                false
            }

            else -> {
                reader?.skipValue()
                false
            }
        }
    }


    override fun write(out: JsonWriter?, value: Boolean?) {
        out?.value(value)
    }


}
