/*
 * Runs the phone-number sign-in screen. It keeps the phone as one digit string, built from the
 * selected country's code and the typed number, and exposes input, error and result state as
 * flows. At start it loads the country list, plus a geo lookup when no code is stored, and watches
 * the stored country, forcing a fixed phone code for some builds. Both oAuth and generateSms end
 * in generateSmsCode. That method reuses a running timer for the same phone, or calls the backend
 * and maps its error code to an error or an auth state.
 */
package com.garvotix.music.core.standalone.fragments.auth.vm

import android.app.Application
import android.text.Editable
import androidx.core.os.bundleOf
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.garvotix.music.BuildConfig
import com.garvotix.music.R
import com.garvotix.music.analytics.Analytics
import com.garvotix.music.analytics.event.AnalyticsProperty
import com.garvotix.music.analytics.event.FirebaseAnalyticEvent
import com.garvotix.music.app_entities.user.UsedSmsChannel
import com.garvotix.music.core.data.CompanyName
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.standalone.baseVM.BaseViewModel
import com.garvotix.music.core.standalone.fragments.auth.timer.IManagerTimer
import com.garvotix.music.core.standalone.fragments.auth.timer.TimerState
import com.garvotix.music.core.standalone.utils.enums.State
import com.garvotix.music.core.standalone.utils.enums.UiState
import com.garvotix.music.entity.authEntities.CountriesEntity
import com.garvotix.music.entity.authEntities.GenerateSmsCodeResultDto
import com.garvotix.music.entity.authEntities.GeoByIpEntity
import com.garvotix.music.repository.api.AuthorizeApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class AuthViewModel(
    app: Application,
    private val repository: AuthorizeApi,
    private val prefs: Prefs,
    private val managerTimer: IManagerTimer,
) : BaseViewModel(app) {
    /**
     * Starts DISABLE. textChangeListener switches it between DISABLE and CLICKABLE, and oAuth and
     * generateSms set LOADING, which nothing here clears.
     */
    private val _uiState: MutableStateFlow<UiState> = MutableStateFlow(UiState.DISABLE)
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    /**
     * Holds digits only: country code digits, then typed digits. For example, "+998" with "90 123"
     * gives "99890123".
     */
    private val _phone: MutableStateFlow<String> = MutableStateFlow("")
    val phone: StateFlow<String> = _phone.asStateFlow()

    /**
     * Null means no error. reset sets ErrorWithoutShowing, not null, and generateSmsCode clears it
     * to null before each request.
     */
    private val _error: MutableStateFlow<ErrorState?> = MutableStateFlow(null)
    val error: StateFlow<ErrorState?> = _error.asStateFlow()

    /**
     * Set true only when binding returns error code 0 with a null response.
     */
    private val _authTypeError: MutableStateFlow<Boolean?> = MutableStateFlow(null)
    val authTypeError: StateFlow<Boolean?> = _authTypeError.asStateFlow()

    private val _selectItem = MutableStateFlow<CountriesEntity.Country?>(null)
    val selectItem: StateFlow<CountriesEntity.Country?> = _selectItem.asStateFlow()

    /**
     * A StateFlow drops a value equal to the current one, so authStateRemove's null lets the same
     * state, such as AUTH_SMS, reach collectors again.
     */
    private val _authState = MutableStateFlow<State?>(null)
    val authState: StateFlow<State?> = _authState.asStateFlow()

    val countryByIp: Flow<GeoByIpEntity.Country> = repository.countryByIp.asFlow()

    val language: String = prefs.language

    val countryCode = prefs.userPhoneNumberCodeCountry

    val countryName = prefs.userCountryName

    init {
        loadCountriesCodes()
        // For the listed builds, the stored country keeps its lang and name, but its phone code is
        // replaced with the fixed one.
        prefs.observeCodeCountry().onEach { storedCountry ->
            _selectItem.value = when (BuildConfig.COMPANY) {
                CompanyName.BEELINE,
                CompanyName.MOBIUZ,
                -> CountriesEntity.Country(
                    lang = storedCountry.lang,
                    name = storedCountry.name,
                    phoneCode = "+998"
                )

                CompanyName.MEGAFON,
                CompanyName.ZETMOBILE,
                -> CountriesEntity.Country(
                    lang = storedCountry.lang,
                    name = storedCountry.name,
                    phoneCode = "+992"
                )

                CompanyName.KCELL -> CountriesEntity.Country(
                    lang = storedCountry.lang,
                    name = storedCountry.name,
                    phoneCode = "+7"
                )

                else -> storedCountry
            }
        }.launchIn(viewModelScope)
    }

    private fun loadCountriesCodes() {
        // The geo lookup runs only when no phone code is stored, while the country list always
        // loads. Both run in separate launches, so their order isn't fixed.
        if (prefs.userPhoneNumberCodeCountry.isEmpty()) launchWithHandler {
            repository.loadGeoByIp()
        }
        launchWithHandler {
            repository.loadCountriesCode()
        }
    }

    /**
     * Uses the phone as it is when the launch starts. A nonzero code shows the server message, and
     * code 0 with a null response flags authTypeError. Otherwise it requests the SMS code.
     */
    fun oAuth(userGuid: String): Job = launchWithHandler {
        setUiState(UiState.LOADING)
        val phone = _phone.value
        val response = repository.bindPhoneToUser(userGuid, phone)
        if (response.error.code == 0) {
            if (response.response == null) {
                _authTypeError.value = true
            } else generateSmsCode()
        } else {
            _error.value = ErrorState.ErrorMessage(response.error.message)
        }
    }

    fun authStateRemove() {
        _authState.value = null
    }

    private fun generateSmsCode() {
        // Any thrown failure shows the generic ErrorId with its default "something went wrong".
        launchAndHandleError(errorHandler = {
            _error.value = ErrorState.ErrorId()
        }) {
            val phone = _phone.value
            _error.value = null

            val activeTimer =
                managerTimer.timerState.value as? TimerState.Active

            // phone is never null, so a missing or non-Active timer compares null with a string
            // and gives false. It is true only for an active timer on exactly this phone.
            val hasActiveTimer = activeTimer?.phoneNumber == phone

            if (hasActiveTimer) {
                // Timer active → don't call generateSmsCode again
                _authState.value = State.AUTH_SMS
                return@launchAndHandleError
            }

            // Cancel any old timer
            managerTimer.cancel()

            // Analytics - sending phone
            Analytics.logEventToFirebase(FirebaseAnalyticEvent.AUTH_PHONE_ENTERED)
            Analytics.logEventToFirebase(
                FirebaseAnalyticEvent.AUTH_NEW_PASSWORD_REQUESTED,
                bundleOf(AnalyticsProperty.PROPERTY_PHONE_NUMBER.type to phone)
            )

            // This is reached only when no timer matched; any old timer was cancelled above before
            // the request.
            val response = repository.generateSmsCode(phone)
            // The cast and the channel save run before errorCode is checked, so the channel is
            // stored whichever branch follows. An error answer may carry no data: the channel is
            // then Undefined.
            val smsCodeResult = response.data as GenerateSmsCodeResultDto?

            // Save the SMS channel used by the backend
            val usedSmsChannel = UsedSmsChannel.fromDto(smsCodeResult?.usedChannel ?: "")
            // The channel is stored before the error code is checked, so it is saved on failure
            // too.
            prefs.setSmsChannel(usedSmsChannel)

            when (response.errorCode) {
                0 -> {
                    // Analytics - phone validated
                    Analytics.logEventToFirebase(FirebaseAnalyticEvent.AUTH_PHONE_VALIDATED)

                    // A null result or a null denied flag counts as denied, not as success.
                    if (smsCodeResult?.denied == false) {
                        _authState.value = State.AUTH_SMS

                        // Analytics - password received
                        Analytics.logEventToFirebase(FirebaseAnalyticEvent.AUTH_NEW_PASSWORD_RECEIVED)
                    } else {
                        _authState.value = State.DENIED
                    }
                }

                -3 -> {
                    // Each non-zero code is logged with the phone number before its error or state
                    // is set.
                    logNumber(phone, response.errorCode)
                    _error.value = ErrorState.ErrorId(R.string.feedback_phone_wrong)
                }

                1050 -> {
                    logNumber(phone, response.errorCode)
                    _error.value =
                        ErrorState.ErrorId(R.string.check_the_correctness_of_the_entered_number)
                }

                // Unlike the other failures, this sets an auth state instead of an error message.
                1051 -> {
                    logNumber(phone, response.errorCode)
                    _authState.value = State.NOT_OPERATOR
                }

                else -> {
                    logNumber(phone, response.errorCode)
                    _error.value = ErrorState.ErrorMessage(response.errorMessage)
                }
            }
        }
    }

    /**
     * Skips the phone-binding step that oAuth does first.
     */
    fun generateSms() {
        setUiState(UiState.LOADING)
        generateSmsCode()
    }

    fun textChangeListener(text: Editable?) {
        // Both null and empty text disable the action.
        _uiState.value = if (text.isNullOrEmpty()) UiState.DISABLE else UiState.CLICKABLE
        // With no country selected, phoneCode is null, and toString gives "null", which has no
        // digits. _phone is then only the typed digits.
        val filterCode = _selectItem.let { it.value?.phoneCode.toString() }.filter { it.isDigit() }
        val filterPhone = text.toString().filter { it.isDigit() }
        _phone.value = filterCode + filterPhone
    }

    fun setUiState(state: UiState) {
        _uiState.value = state
    }

    /**
     * Clears the input state but leaves selectItem and authState untouched.
     */
    fun reset() {
        _phone.value = ""
        _uiState.value = UiState.DISABLE
        _error.value = ErrorState.ErrorWithoutShowing
    }

    /**
     * errorCode is nullable, and a null code goes into the bundle as null.
     */
    private fun logNumber(number: String, errorCode: Int?) {
        Analytics.logEventToFirebase(
            FirebaseAnalyticEvent.AUTH_PHONE_ERROR,
            bundleOf(
                AnalyticsProperty.ERROR_CODE.type to errorCode,
                AnalyticsProperty.PROPERTY_PHONE_NUMBER.type to number
            )
        )
    }

    /**
     * Saves code and name to prefs and updates selectItem. _phone keeps the old code until
     * textChangeListener runs again.
     */
    fun setCountry(country: CountriesEntity.Country) {
        prefs.userPhoneNumberCodeCountry = country.phoneCode
        prefs.userCountryName = country.name
        _selectItem.value = country
    }
}
