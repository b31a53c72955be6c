package com.garvotix.music.core.data.legacy

import com.garvotix.music.entity.authEntities.CountriesEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

/**
 * A value-less signal: assigning it to a flow wakes the collectors. It never equals anything, so
 * a StateFlow holding it emits on every assignment instead of conflating repeats.
 */
object Trigger {
    override fun equals(other: Any?): Boolean = false
    override fun hashCode(): Int = 0
}

/**
 * On every trigger, the phone country currently stored in [prefs]; nothing while no phone code is
 * stored, so a screen can seed its own default until the user picks one.
 */
fun MutableStateFlow<Trigger>.mappedCodeCountryFlow(prefs: Prefs): Flow<CountriesEntity.Country> =
    filter { prefs.userPhoneNumberCodeCountry.isNotEmpty() }.map {
        CountriesEntity.Country(
            lang = prefs.language,
            name = prefs.userCountryName,
            phoneCode = prefs.userPhoneNumberCodeCountry
        )
    }
