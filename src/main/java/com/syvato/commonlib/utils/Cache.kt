/*
 * Wraps the default MMKV instance as a key-value store. put sends a value to the encode overload
 * that matches its runtime type. Each getter decodes one type and returns the given default when
 * the key is absent.
 */
package com.syvato.commonlib.utils

import android.os.Parcelable
import com.tencent.mmkv.MMKV

/**
 * des：
 * <p>
 *     mmkv 存储
 */
object Cache {

    /**
     * Created on first use, so MMKV must already be initialized before any method here runs.
     */
    private val kv: MMKV by lazy { MMKV.defaultMMKV() }

    fun <T> put(key: String, value: T) {
        // Values of any other type, and null, match no branch, so nothing is written.
        when (value) {
            is String -> {
                kv.encode(key, value)
            }

            is Boolean -> {
                kv.encode(key, value)
            }

            is Double -> {
                kv.encode(key, value)
            }

            is Float -> {
                kv.encode(key, value)
            }

            is Int -> {
                kv.encode(key, value)
            }

            is Long -> {
                kv.encode(key, value)
            }

            is Parcelable -> {
                kv.encode(key, value)
            }

            is ByteArray -> {
                kv.encode(key, value)
            }
        }
    }

    @JvmStatic
    fun getString(key: String, default: String = "") =
        kv.decodeString(key, default)

    fun getBoolean(key: String, defaultValue: Boolean = false) =
        kv.decodeBool(key, defaultValue)

    fun getDouble(key: String, defaultValue: Double = 0.0) =
        kv.decodeDouble(key, defaultValue)

    fun getFloat(key: String, defaultValue: Float = 0f) =
        kv.decodeFloat(key, defaultValue)

    fun getInt(key: String, defaultValue: Int = 0) =
        kv.decodeInt(key, defaultValue)

    fun getLong(key: String, defaultValue: Long = 0L) =
        kv.decodeLong(key, defaultValue)

    /**
     * classType is passed because the concrete Parcelable class cannot be recovered from T at
     * runtime; the result is null when nothing is stored.
     */
    fun <T : Parcelable> getParcelable(key: String, classType: Class<T>): T? =
        kv.decodeParcelable(key, classType)

    fun getByteArray(key: String, default: ByteArray = byteArrayOf()) =
        kv.decodeBytes(key, default)

    fun removeValueForKey(key: String) = kv.removeValueForKey(key)

    fun removeValuesForKeys(vararg keys: String) = kv.removeValuesForKeys(keys)

    /**
     * clearAll wipes every key in the default instance, including keys written outside this
     * object.
     */
    fun clear() {
        kv.clearAll()
    }
}
