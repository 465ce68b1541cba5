/*
 * A Gson adapter that reads BigDecimal leniently and returns zero, without failing, for null,
 * blank, unparseable or non-scalar values; it writes values unchanged.
 */
package com.tools.app.net.gson

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.math.BigDecimal

class BigDecimalTypeAdapter : TypeAdapter<BigDecimal>() {

    override fun read(reader: JsonReader?): BigDecimal {
        // A null reader gives a null peek, so it falls to the last branch and returns ZERO.
        return when (reader?.peek()) {
            JsonToken.NUMBER, JsonToken.STRING -> {
                // nextString returns the raw literal for NUMBER tokens as well, so 0.1 stays
                // exactly 0.1 instead of passing through a double.
                val number = reader.nextString()
                if (number.isNullOrBlank()) {
                    BigDecimal.ZERO
                } else {
                    number.toBigDecimalOrNull() ?: BigDecimal.ZERO
                }
            }

            JsonToken.NULL -> {
                reader.nextNull()
                BigDecimal.ZERO
            }

            else -> {
                // skipValue consumes a whole array or object, which keeps the reader positioned at
                // the next value.
                reader?.skipValue()
                BigDecimal.ZERO
            }
        }
    }


    override fun write(out: JsonWriter?, value: BigDecimal?) {
        out?.value(value)
    }


}
