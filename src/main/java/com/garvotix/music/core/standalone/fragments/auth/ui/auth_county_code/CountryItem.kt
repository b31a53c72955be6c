package com.garvotix.music.core.standalone.fragments.auth.ui.auth_county_code

import com.garvotix.music.entity.authEntities.CountriesEntity

/**
 * Several countries share a phone code (+7), so the id joins code and name.
 */
data class CountryItem(val data: CountriesEntity.Country, val checked: Boolean) {
    val id: String get() = "${data.phoneCode}|${data.name}"
}

data class ViewState(val list: List<CountryItem>?, val text: String)
