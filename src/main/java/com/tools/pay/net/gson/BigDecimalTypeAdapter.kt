/*
 * Gson adapter that turns a JSON number or numeric string into a BigDecimal. Null, blank,
 * unparsable or non-scalar values give BigDecimal.ZERO, so the field is not left null.
 */
package com.tools.pay.net.gson

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.math.BigDecimal

class BigDecimalTypeAdapter : TypeAdapter<BigDecimal>() {

    override fun read(reader: JsonReader?): BigDecimal {
        return when (reader?.peek()) {
            // For example, "12.50" parses to 12.50, while "" or "abc" falls back to zero.
            JsonToken.NUMBER, JsonToken.STRING -> reader.nextString()?.takeIf { it.isNotBlank() }
                ?.toBigDecimalOrNull() ?: BigDecimal.ZERO
            JsonToken.NULL -> { reader.nextNull(); BigDecimal.ZERO }
            else -> { reader?.skipValue(); BigDecimal.ZERO }
        }
    }

    override fun write(writer: JsonWriter?, value: BigDecimal?) {
        writer?.value(value)
    }
}
