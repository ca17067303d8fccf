/*
 * Gson helpers that parse JSON into objects and read single fields from a JsonElement. Every
 * failure is swallowed and returns a fallback value instead of throwing.
 */
package com.syvato.commonlib.ext

import com.syvato.commonlib.gson.GsonUtil
import com.google.gson.JsonArray
import com.google.gson.JsonElement

/**
 * T::class.java loses generic arguments, so a type such as List<X> is parsed without its element
 * type. A parse error prints the stack trace and returns null.
 */
inline fun <reified T> String.parseObj(): T? {
    return try {
        GsonUtil.getGsonInstance().fromJson(this, T::class.java)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}


inline fun <reified T> JsonElement.parseObj(): T? {
    return try {
        GsonUtil.getGsonInstance().fromJson(this, T::class.java)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}


fun JsonElement.getAsJsonElement(name: String): JsonElement? {
    return try {
        val jsonObject = this.asJsonObject
        jsonObject.get(name)
    } catch (e: Exception) {
        null
    }
}

/**
 * A missing key, non-object receiver or non-numeric value all return 0, so 0 cannot tell a real
 * zero from a failure.
 */
fun JsonElement.getAsInt(name: String): Int {
    return try {
        val jsonObject = this.asJsonObject
        jsonObject.get(name).asInt
    } catch (e: Exception) {
        0
    }
}


/**
 * Any failure, including a missing key, falls back to an empty string.
 */
fun JsonElement.getAsString(name: String): String {
    return try {
        val jsonObject = this.asJsonObject
        jsonObject.get(name).asString
    } catch (e: Exception) {
        ""
    }
}


fun JsonElement.getAsJSONArray(name: String): JsonArray? {
    return try {
        val jsonObject = this.asJsonObject
        jsonObject.get(name).asJsonArray
    } catch (e: Exception) {
        null
    }
}

/**
 * Serializes with the shared Gson instance from GsonUtil.
 */
fun Any?.toJson(): String {
    return GsonUtil.getGsonInstance().toJson(this)
}
