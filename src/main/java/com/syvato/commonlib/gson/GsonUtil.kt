/*
 * One Gson with a Joda DateTime adapter; getGsonInstance creates it on the first call and returns
 * the same instance after that.
 */
package com.syvato.commonlib.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import org.joda.time.DateTime

/**
 * Shared Gson. DateTime is written as epoch millis and read from millis or an ISO/"yyyy-MM-dd HH:mm:ss" string.
 */
object GsonUtil {
    private val gson: Gson by lazy {
        GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeAdapter).create()
    }

    @JvmStatic
    fun getGsonInstance(): Gson = gson

    private object DateTimeAdapter : JsonSerializer<DateTime>, JsonDeserializer<DateTime> {
        override fun serialize(src: DateTime, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement =
            JsonPrimitive(src.millis)

        override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): DateTime? {
            val s = json.asString.trim()
            // A blank string gives a null field instead of an error.
            if (s.isEmpty()) return null
            // Numbers and digit strings are read as millis, so 123456 gives that many millis after
            // the epoch. Otherwise each space becomes T, turning the yyyy-MM-dd HH:mm:ss form into
            // ISO, and a string DateTime.parse rejects throws.
            return s.toLongOrNull()?.let { DateTime(it) } ?: DateTime.parse(s.replace(' ', 'T'))
        }
    }
}
