/*
 * A Gson adapter for Long that accepts numbers and numeric strings and returns 0 for null, blank,
 * fractional, out-of-range or non-scalar values.
 */
package com.tools.app.net.gson

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class LongTypeAdapter : TypeAdapter<Long>() {

    override fun read(reader: JsonReader?): Long {
        return when (reader?.peek()) {
            JsonToken.NUMBER -> {
                // nextLong accepts 1e3 as 1000 but throws for 9.5, and in that case it leaves the
                // token unread.
                val res = runCatching {
                    reader.nextLong()
                }
                if (res.isFailure) {
                    // Consumes the rejected number so that parsing continues past it; the result
                    // is then 0.
                    reader.nextDouble()
                }
                res.getOrDefault(0)
            }

            JsonToken.STRING -> {
                val str = reader.nextString()
                // toLongOrNull rejects "9.5" and blank text, so both give 0.
                if (str.isNullOrBlank()) 0 else str.toLongOrNull() ?: 0
            }

            JsonToken.NULL -> {
                reader.nextNull()
                0
            }

            else -> {
                reader?.skipValue()
                0
            }
        }
    }


    override fun write(out: JsonWriter?, value: Long?) {
        out?.value(value)
    }


}
