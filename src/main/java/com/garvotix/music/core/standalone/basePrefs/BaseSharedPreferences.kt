/*
 * Wraps one private SharedPreferences file and turns typed reads and writes into Kotlin property
 * delegates. Subclasses declare fields such as `var x by booleanPref(key)`. Each read goes
 * straight to prefs, and each write opens a fresh editor and applies it, so nothing is cached in
 * this class. Object values pass through the same Gson instance in both directions.
 */
package com.garvotix.music.core.standalone.basePrefs

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import java.lang.reflect.Type
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The app's default SharedPreferences file with property delegates. Objects are stored as Gson
 * JSON; storing null removes the key.
 */
open class BaseSharedPreferences(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
    private val gson = Gson()

    fun getPrefs(): SharedPreferences = prefs

    fun getEditor(): SharedPreferences.Editor = prefs.edit()

    fun getSerializable(key: String, clazz: Class<*>): Any? = getSerializable(key, clazz as Type)

    fun getSerializable(key: String, type: Type): Any? =
        prefs.getString(key, null)?.let { json -> runCatching { gson.fromJson<Any>(json, type) }.getOrNull() }

    fun setSerializable(key: String, value: Any?) {
        // apply writes to disk in the background, but a read right after it already sees the new
        // value in memory.
        if (value == null) getEditor().remove(key).apply()
        else getEditor().putString(key, gson.toJson(value)).apply()
    }

    protected fun booleanPref(key: String, default: Boolean = false) = pref(
        { prefs.getBoolean(key, default) }, { getEditor().putBoolean(key, it).apply() })

    protected fun intPref(key: String, default: Int = 0) = pref(
        { prefs.getInt(key, default) }, { getEditor().putInt(key, it).apply() })

    protected fun longPref(key: String, default: Long = 0L) = pref(
        { prefs.getLong(key, default) }, { getEditor().putLong(key, it).apply() })

    protected fun stringPref(key: String, default: String = "") = pref(
        { prefs.getString(key, default) ?: default }, { getEditor().putString(key, it).apply() })

    protected fun stringPrefNullable(key: String) = pref<String?>(
        { prefs.getString(key, null) }, { getEditor().putString(key, it).apply() })

    /**
     * Gson parses into clazz, so the unchecked cast matches whatever it builds. Missing or
     * unparseable JSON reads as null, and assigning null removes the key.
     */
    @Suppress("UNCHECKED_CAST")
    protected fun <T> serializablePref(key: String, clazz: Class<T>) = pref<T?>(
        { getSerializable(key, clazz) as T? }, { setSerializable(key, it) })

    /**
     * thisRef and property are ignored, so the key captured in the lambdas is the only link
     * between a property and its stored value.
     */
    private fun <T> pref(get: () -> T, set: (T) -> Unit) = object : ReadWriteProperty<Any, T> {
        override fun getValue(thisRef: Any, property: KProperty<*>): T = get()
        override fun setValue(thisRef: Any, property: KProperty<*>, value: T) = set(value)
    }
}
