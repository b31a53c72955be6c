package com.garvotix.music.core.standalone.fragments.auth.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.util.NetworkUtils
import com.garvotix.music.logging.logError
import com.garvotix.music.repository.api.AuthorizeApi
import com.garvotix.music.repository.api.UserRepository
import kotlinx.coroutines.launch

class OnBoardingViewModel(
    private val authorizeApi: AuthorizeApi,
    private val userRepository: UserRepository,
    private val prefs: Prefs,
    private val networkUtils: NetworkUtils,
) : ViewModel() {

    init {
        // The phone screen comes next: its country list and the IP country are loaded while the
        // user reads the onboarding (the IP lookup only while no country is stored).
        viewModelScope.launch {
            runCatching {
                if (prefs.userPhoneNumberCodeCountry.isEmpty()) authorizeApi.loadGeoByIp()
                authorizeApi.loadCountriesCode()
            }.onFailure { logError(it) }
        }
    }
}
