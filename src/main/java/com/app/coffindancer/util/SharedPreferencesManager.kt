/*
 * Wraps one private SharedPreferences file. Loads fall back to null, 0 or a caller-chosen boolean
 * when a key is unset. Every write uses apply, so it is visible to later loads at once while the
 * disk write happens in the background.
 */
package com.app.coffindancer.util

import android.content.Context
import android.content.SharedPreferences

/**
 * All of the app's settings and bookkeeping live in one preferences file.
 */
class SharedPreferencesManager {
    companion object {
        private const val PREFERENCES_NAME = "coffindancer_preferences"

        private fun preferences(context: Context): SharedPreferences =
            context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

        /** Null when the key is unset. */
        fun loadString(context: Context, key: String): String? = preferences(context).getString(key, null)

        /** 0 when the key is unset. */
        fun loadInt(context: Context, key: String): Int = preferences(context).getInt(key, 0)

        /**
         * Unlike the string and int loads, the caller picks the fallback; AdManager passes true
         * for personalizedAds.
         */
        fun loadBoolean(context: Context, key: String, defaultValue: Boolean): Boolean =
            preferences(context).getBoolean(key, defaultValue)

        fun save(context: Context, key: String, value: String) {
            preferences(context).edit().putString(key, value).apply()
        }

        fun save(context: Context, key: String, value: Int) {
            preferences(context).edit().putInt(key, value).apply()
        }

        fun save(context: Context, key: String, value: Boolean) {
            preferences(context).edit().putBoolean(key, value).apply()
        }

        /**
         * After removal, the next load gives that method's fallback.
         */
        fun remove(context: Context, key: String) {
            preferences(context).edit().remove(key).apply()
        }
    }
}
