/*
 * Loads the country list from the repository as a Flow, marks the country saved in prefs as
 * checked and keeps both a full list and a search-filtered copy. A search text flow re-filters
 * from the full list on each change. Selecting an item writes its name and phone code to prefs and
 * moves the check mark in both lists. The screen observes viewState, which pairs the filtered list
 * with the current search text.
 */
package com.garvotix.music.core.standalone.fragments.auth.ui.auth_county_code

import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.garvotix.music.BuildConfig
import com.garvotix.music.core.data.CompanyName
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.standalone.baseVM.BaseViewModel
import com.garvotix.music.entity.authEntities.CountriesEntity
import com.garvotix.music.repository.api.AuthorizeApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

class AuthCountryCodeViewModel(private val repository: AuthorizeApi, private val prefs: Prefs) : BaseViewModel() {


    /**
     * Full list after the build filter; searches always start from it.
     */
    private val originalList = MutableStateFlow<List<CountryItem>?>(null)
    private val countryList = MutableStateFlow<List<CountryItem>?>(null)
    private val searchText = MutableStateFlow("")

    /**
     * combine waits for both flows, so the first state carries a null list and empty text until
     * countries load.
     */
    val viewState: Flow<ViewState> = combine(countryList, searchText) { list, text -> ViewState(list, text) }

    init {
        initListData()
        initFilteredList()
    }

    private fun initListData() {
        repository.countriesLiveData.asFlow()
            .map { list ->
                // Develop builds only offer Uzbekistan and Kazakhstan
                list.filter {
                    if (BuildConfig.COMPANY == CompanyName.DEVELOP) it.phoneCode == "+998" || it.name == "Qozog'iston" || it.name == "Қазақстан" || it.name == "Казахстан" || it.name == "Kazakhstan" else true
                }
            }
            .onEach { list ->
                val selectedCountry = CountriesEntity.Country(
                    prefs.language,
                    prefs.userCountryName,
                    prefs.userPhoneNumberCodeCountry
                )
                // An item is checked when it equals a Country built from the stored language,
                // country name and phone code.
                list.map { CountryItem(data = it, checked = it == selectedCountry) }.apply {
                    originalList.value = this
                    countryList.value = this
                }
            }.launchIn(viewModelScope)
    }


    private fun initFilteredList() {
        searchText
            .onEach {
                // The plus is dropped from both sides, so "+99" and "99" both match "+998"; "ka"
                // matches "Kazakhstan" ignoring case.
                it.removePrefix("+").let { filterText ->
                    countryList.update {
                        // Empty text restores the full list; before loading this stays null.
                        if (filterText.isEmpty()) originalList.value
                        else originalList.value?.filter { item ->
                            item.data.name.startsWith(filterText, true)
                                    || item.data.phoneCode
                                .removePrefix("+")
                                .startsWith(filterText, true)
                        }
                    }
                }
            }.launchIn(viewModelScope)
    }


    /**
     * Looks only in the filtered list, so an unknown or hidden id changes nothing.
     */
    fun selectItem(selectedItemId: String) {
        countryList.value?.find { it.id == selectedItemId }?.let { selectedItem ->
            prefs.apply {
                userCountryName = selectedItem.data.name
                userPhoneNumberCodeCountry = selectedItem.data.phoneCode
            }
            // The check moves to the chosen item, so at most one item stays checked; in the
            // unfiltered list too, which a later search filters again.
            listOf(countryList, originalList).forEach { flow ->
                flow.update { list ->
                    list?.map {
                        it.copy(checked = it.id == selectedItem.id)
                    }
                }
            }
        }
    }

    fun searchTextChange(text: String) {
        // StateFlow skips equal values, so retyping the same text does not filter again.
        searchText.update { text }
    }

}
