/*
 * A Gson adapter for String that never returns null: null and non-scalar values become an empty
 * string, and booleans and numbers become their text.
 */
package com.tools.app.net.gson

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class StringTypeAdapter : TypeAdapter<String>() {

    override fun read(reader: JsonReader?): String {
        return when (reader?.peek()) {
            JsonToken.STRING -> reader.nextString()
            JsonToken.NULL -> {
                reader.nextNull()
                ""
            }

            // true becomes "true".
            JsonToken.BOOLEAN -> reader.nextBoolean().toString()
            JsonToken.NUMBER -> {
                // nextString returns the literal text of the number, so 1.50 stays "1.50" instead
                // of being reformatted.
                reader.nextString()
            }

            else -> {
                reader?.skipValue()
                ""
            }
        }
    }


    override fun write(out: JsonWriter?, value: String?) {
        out?.value(value)
    }


}
