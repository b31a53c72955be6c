/*
 * Resolves the app's default SharedPreferences through PreferenceManager using the scope's
 * Context; the framework caches preferences per file, so each call returns the same object.
 */
package com.garvotix.music.core

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SharedPreferencesDefinition : Function2<Scope, ParametersHolder, SharedPreferences> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(scope.get<Context>())
    }
}
