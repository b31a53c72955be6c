/*
 * Runs the phone-number step of sign-in: it picks a default dialing code, formats typed digits
 * with a mask for that code, and asks the shared view model for an SMS code or an OAuth check.
 * onViewCreated wires the toolbar, buttons, keyboard action and visibility, then starts flow
 * collectors on the view lifecycle, and only after that fills in a default country if none is
 * selected. The view model's flows drive everything that follows: a selected country redraws the
 * label and reinstalls the mask, uiState toggles the button and field, and authState switches to
 * the next screen. The fragment keeps two local pieces of state, the latest phone number and the
 * active mask watcher.
 */
package com.garvotix.music.core.standalone.fragments.auth.ui

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.garvotix.music.BuildConfig
import com.garvotix.music.R
import com.garvotix.music.core.data.CompanyName
import com.garvotix.music.core.standalone.baseUI.BindingFragment
import com.garvotix.music.core.standalone.fragments.auth.ui.auth_county_code.AuthCountryCodeFragment
import com.garvotix.music.core.standalone.fragments.auth.vm.AuthViewModel
import com.garvotix.music.core.standalone.fragments.auth.vm.ErrorState
import com.garvotix.music.core.standalone.utils.enums.AuthType
import com.garvotix.music.core.standalone.utils.enums.State
import com.garvotix.music.core.standalone.utils.enums.UiState
import com.garvotix.music.core.standalone.utils.extension.backStack
import com.garvotix.music.core.standalone.utils.extension.getAttrColor
import com.garvotix.music.core.standalone.utils.extension.hideKeyboard
import com.garvotix.music.core.standalone.utils.extension.hideProgress
import com.garvotix.music.core.standalone.utils.extension.setFragment
import com.garvotix.music.core.standalone.utils.extension.showDialog
import com.garvotix.music.core.standalone.utils.extension.showKeyboard
import com.garvotix.music.core.standalone.utils.extension.showProgress
import com.garvotix.music.databinding.StandaloneFragmentAuthPhoneBinding
import com.garvotix.music.entity.authEntities.CountriesEntity.Country
import com.garvotix.music.util.PhoneUtil
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.component.KoinComponent
import ru.tinkoff.decoro.FormattedTextChangeListener
import ru.tinkoff.decoro.watchers.FormatWatcher
import ru.tinkoff.decoro.watchers.MaskFormatWatcher

/**
 * The fragment expects to be created through getInstance, which puts the auth mode and optional
 * guid into its arguments.
 */
class AuthPhoneFragment : BindingFragment<StandaloneFragmentAuthPhoneBinding>(StandaloneFragmentAuthPhoneBinding::inflate), KoinComponent {
    /**
     * Scoped to the activity by Koin, so this view model is shared with the other auth screens and
     * outlives this fragment's view.
     */
    private val viewModel: AuthViewModel by activityViewModel()

    /**
     * Copied from viewModel.phone by a collector and stays empty until the first emission; it is
     * passed to the code-entry screens and decides whether an error restores the button.
     */
    private var phoneNumber: String = ""
    /**
     * Holds the mask watcher currently attached to the phone field, so it can be detached before a
     * mask for another code is installed.
     */
    private var phoneFormatWatcher: FormatWatcher? = null
    private val authType: AuthType by lazy {
        // Read lazily from arguments; if "AUTH_TYPE" is absent the cast of null to the non-null
        // AuthType throws on first access.
        arguments?.get("AUTH_TYPE") as AuthType
    }

    private val userGuid: String? by lazy {
        // Null unless the caller passed a guid; only the OAuth paths use it, and they skip the
        // request when it is null.
        arguments?.get("USER_GUID") as String?
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpToolbar()
        setUpButtons()
        setUpTextListener()
        setUpVisibility()
        // Collectors start before the default country below is chosen, so a country the view model
        // already holds in countryByIp may be applied during this call.
        initObserver()
        val countryCodePref = viewModel.countryCode
        // A default is chosen only while nothing is selected, so a country picked earlier in the
        // shared view model is kept when this screen is shown again.
        if (viewModel.selectItem.value==null) {
            if (BuildConfig.COMPANY == CompanyName.DEVELOP) {
                // при разработке по умолчанию устанавливаем +998 код страны
                val countryCode =
                    if (countryCodePref.isNotEmpty() && (countryCodePref == "+7" || countryCodePref != "+998")) countryCodePref else "+998"
                viewModel.setCountry(
                    Country(
                        viewModel.language,
                        viewModel.countryName,
                        countryCode
                    )
                )
            } else {
                // Each build group falls back to its own literal only when the stored code is
                // empty; for example, in the group at the second branch an empty preference yields
                // "+992", and "+7" stays "+7".
                when (BuildConfig.COMPANY) {
                    CompanyName.MOBIUZ, CompanyName.BEELINE -> {
                        val countryCode = if (countryCodePref.isEmpty()) "+998" else countryCodePref
                        viewModel.setCountry(
                            Country(
                                viewModel.language,
                                viewModel.countryName,
                                countryCode
                            )
                        )
                    }
                    CompanyName.MEGAFON, CompanyName.ZETMOBILE -> {
                        val countryCode = if (countryCodePref.isEmpty()) "+992" else countryCodePref
                        viewModel.setCountry(
                            Country(
                                viewModel.language,
                                viewModel.countryName,
                                countryCode
                            )
                        )
                    }

                    else -> {
                        val countryCode = if (countryCodePref.isEmpty()) "+7" else countryCodePref
                        viewModel.setCountry(
                            Country(
                                viewModel.language,
                                viewModel.countryName,
                                countryCode
                            )
                        )
                    }
                }
            }
        }
    }

    private fun initObserver() {
        // Each non-null error is shown under the field; null values are filtered so a cleared
        // error does not reach showErrorPhone.
        viewModel.error.filterNotNull().onEach {
            showErrorPhone(it)
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        viewModel.authTypeError.filterNotNull().onEach {
            // Any non-null authTypeError replaces this screen with AuthErrorFragment, whatever its
            // value.
            setFragment(AuthErrorFragment.getInstance())
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // The IP-based country is applied only if nothing is selected yet; in the DEVELOP build
        // the name comes from the IP lookup but the code is forced to "+998".
        viewModel.countryByIp.filterNotNull().onEach { country ->
            if (viewModel.selectItem.value==null) {
                if (BuildConfig.COMPANY == CompanyName.DEVELOP) {
                    // при разработке устанавливаем +998 код страны
                    val countryCode = "+998"
                    viewModel.setCountry(
                        Country(
                            viewModel.language,
                            country.name,
                            countryCode
                        )
                    )
                } else {
                    viewModel.setCountry(
                        Country(
                            viewModel.language,
                            country.name,
                            country.code
                        )
                    )
                }
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        viewModel.uiState.onEach {
            // Every uiState value, including the current one at collection time, updates the
            // submit button and field.
            setButtonState(it)
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        viewModel.selectItem.filterNotNull().onEach {
            // Every new selection rebuilds the label and reinstalls the phone mask, so changing
            // the country code changes the mask.
            setUpText(it)
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        viewModel.phone.filterNotNull().onEach {
            phoneNumber = it
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        viewModel.authState.filterNotNull().onEach {
            // A non-null authState is handled once and then cleared by authState(), which keeps
            // the next screen from being opened twice.
            authState(it)
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun authState(authState: State) {
        authType?.let { authType ->
            when (authState) {
                State.AUTH_SMS -> {
                    // An SMS was sent: the code-entry screen gets the latest phone number, the
                    // state and the auth mode.
                    setFragment(
                        EnterCodeFragment.getInstance(
                            phoneNumber,
                            State.AUTH_SMS,
                            authType
                        )
                    )
                }

                State.AUTH_CALL -> {
                    // The code is delivered by a call, so the call info screen is opened with the
                    // same three values.
                    setFragment(
                        CallCodeInfoFragment.getInstance(
                            phoneNumber,
                            State.AUTH_CALL,
                            authType
                        )
                    )

                }

                State.NOT_OPERATOR -> {
                    setFragment(
                        FragmentAuthNotClient.newInstance()
                    )
                }
                State.DENIED -> {
                    setFragment(AuthDeniedFragment.newInstance())
                }
                else -> {
                    // nothing to do
                }
            }
        }
        // Runs for every state, including the ignored ones, so the handled state is dropped and
        // the button is restored for when the user comes back to this screen.
        viewModel.authStateRemove()
        viewModel.setUiState(UiState.BUTTON)
    }

    private fun showErrorPhone(error: ErrorState) {
        val binding = binding
        // ErrorId is resolved through string resources, ErrorMessage is shown as is, and
        // ErrorWithoutShowing leaves the previous text in place.
        when (error) {
            is ErrorState.ErrorId -> {
                binding.errorPhone.text = getString(error.errorId)
            }
            is ErrorState.ErrorMessage -> {
                binding.errorPhone.text = error.errorMessage
            }
            is ErrorState.ErrorWithoutShowing -> {
                // nothing for this fragment
            }
        }
        // The keyboard is reopened so the user can correct the number at once; the button is
        // restored only if a phone number has already been reported, otherwise the current uiState
        // stays.
        showKeyboard(binding.editTextEnterPhone)
        if (phoneNumber.isNotEmpty()) viewModel.setUiState(UiState.BUTTON)
    }

    private fun setUpVisibility() {
        val binding = binding
        /** если auth via oauth то не показывать кнопку **/
        if (authType == AuthType.AUTH_VIA_OAUTH) binding.btnAlternativeAuth.visibility = View.GONE
    }

    private fun setUpButtons() {
        val binding = binding
        when (authType) {
            AuthType.AUTH_VIA_PHONE -> {
                binding.btnCodeAgain.setOnClickListener {
                    // Taps made while a request is loading are ignored, so repeated taps do not
                    // send duplicate SMS or OAuth requests.
                    if (viewModel.uiState.value == UiState.LOADING) return@setOnClickListener
                    binding.errorPhone.text = ""
                    hideKeyboard(binding.editTextEnterPhone)
                    viewModel.generateSms()
                }
                // Only the phone mode has an alternative sign-in route; in OAuth mode
                // setUpVisibility hides this button.
                binding.btnAlternativeAuth.setOnClickListener { showSocialNetworkBottomFragment(it) }
            }
            AuthType.AUTH_VIA_OAUTH -> {
                binding.btnCodeAgain.setOnClickListener {
                    if (viewModel.uiState.value == UiState.LOADING) return@setOnClickListener
                    binding.errorPhone.text = ""
                    hideKeyboard(binding.editTextEnterPhone)
                    // Without a guid the tap only clears the error and hides the keyboard, and no
                    // request is sent.
                    userGuid?.let { guid ->
                        viewModel.oAuth(guid)
                    }
                }
            }
            else -> {
            }
        }

        // In these five builds the country code cannot be changed, so the button's drawables are
        // removed and a tap shows the notice below instead of the picker.
        if (BuildConfig.COMPANY == CompanyName.MEGAFON || BuildConfig.COMPANY == CompanyName.BEELINE || BuildConfig.COMPANY == CompanyName.MOBIUZ || BuildConfig.COMPANY == CompanyName.KCELL || BuildConfig.COMPANY == CompanyName.ZETMOBILE) {
            binding.btnSelectCountryCode.setCompoundDrawables(null, null, null, null)
        }            
        binding.btnSelectCountryCode.setOnClickListener {
            if (BuildConfig.COMPANY != CompanyName.MEGAFON && BuildConfig.COMPANY != CompanyName.BEELINE && BuildConfig.COMPANY != CompanyName.MOBIUZ && BuildConfig.COMPANY != CompanyName.KCELL && BuildConfig.COMPANY != CompanyName.ZETMOBILE) {
                setFragment(AuthCountryCodeFragment.getInstance())
            } else {
                // Picks the notice about which country the service covers: one text for two
                // builds, one for KCELL, and the third text for the other two.
                val text = when (BuildConfig.COMPANY) {
                    CompanyName.MOBIUZ, CompanyName.BEELINE -> getString(R.string.the_service_is_available_to_users_from_uzbekistan)
                    CompanyName.KCELL -> getString(R.string.the_service_is_available_to_users_from_kazakhstan)
                    else -> getString(R.string.the_service_is_available_to_users_from_tajikistan)
                }
                // Confirming the dialog opens a new AuthPhoneFragment with the same auth mode and
                // guid.
                showDialog(
                    text,
                    null,
                    getString(R.string.alert_got_it),
                    null,
                    image = R.drawable.ic_subscription_not_available,
                    action = { setFragment(AuthPhoneFragment.getInstance(authType, userGuid)) }
                )
            }
        }
        // Clearing goes through the editable text, so the attached mask watcher sees it like any
        // other edit.
        binding.btnClearText.setOnClickListener { binding.editTextEnterPhone.setText("", TextView.BufferType.EDITABLE) }
    }

    private fun setUpTextListener() {
        val binding = binding
        showKeyboard(binding.editTextEnterPhone)
        // The keyboard's Done action submits like the button: OAuth submits the guid, the phone
        // mode requests an SMS. It returns true to consume Done, and all other actions return
        // false to fall through.
        binding.editTextEnterPhone.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                binding.errorPhone.text = ""
                hideKeyboard(binding.editTextEnterPhone)
                if (authType == AuthType.AUTH_VIA_OAUTH) userGuid?.let { viewModel.oAuth(it) } else viewModel.generateSms()
                return@setOnEditorActionListener true
            }
            false
        }
    }

    private fun showSocialNetworkBottomFragment(view: View) {
        // Any sheet already shown under the same class-name tag is removed first, so only one copy
        // is on screen.
        val bottomSheetDialogFragment = SocialNetworkBottomFragment()
        requireActivity().supportFragmentManager.findFragmentByTag(SocialNetworkBottomFragment::class.java.name)?.let {
            requireActivity().supportFragmentManager.beginTransaction().remove(it).commit()
        }
        bottomSheetDialogFragment.show(requireActivity().supportFragmentManager, bottomSheetDialogFragment.javaClass.name)
    }

    private fun setUpText(selectItem: Country) {
        with(binding) {
            // The DEVELOP build shows the SMS notice aligned to the start; the other builds show a
            // centred country line.
            textContentAuthPhone.gravity = if (BuildConfig.COMPANY == CompanyName.DEVELOP) Gravity.START else Gravity.CENTER
            textContentAuthPhone.text = if (BuildConfig.COMPANY == CompanyName.DEVELOP) {
                getString(R.string.auth_sms_code_sending)
            } else {
                // For the operator builds the country name is a fixed string whatever the
                // selection says; for example, with a non-empty name a KCELL build shows "Country:
                // Kazakhstan. …", and an empty name shows only the change-country hint.
                if (selectItem.name.isNotEmpty()) {
                    val name = when (BuildConfig.COMPANY) {
                        CompanyName.MOBIUZ, CompanyName.BEELINE -> getString(R.string.uzbekistan)
                        CompanyName.MEGAFON, CompanyName.ZETMOBILE -> getString(R.string.tajikistan)
                        CompanyName.KCELL -> getString(R.string.kazakhstan)
                        else -> selectItem.name
                    }
                    "${getString(R.string.country)}: $name. ${getString(R.string.info_change_country)}"
                } else getString(R.string.info_change_country)
            }
            btnSelectCountryCode.text = selectItem.phoneCode
            // Every formatted change reports the field's current text to the view model, which
            // computes the phone number and button state from it.
            setTextWatcherForCheckingPhoneMask(selectItem.phoneCode, editTextEnterPhone) {
                viewModel.textChangeListener(it)
            }
            /** скрываем чтобы не занимало пустое место**/
            binding.textContentAuthPhone.visibility = if (BuildConfig.COMPANY == CompanyName.MEGAFON) View.GONE else View.VISIBLE
        }
    }

    private fun setTextWatcherForCheckingPhoneMask(phoneCode: String, view: EditText, onPhoneEntered: (Editable) -> Unit) {
        // The mask depends on the dialing code, so PhoneUtil builds a fresh one for each selected
        // code.
        val maskFormatter = PhoneUtil.createMaskForFormatting(phoneCode)
        val phoneWatcher = MaskFormatWatcher(maskFormatter)
        phoneWatcher.setCallback(object : FormattedTextChangeListener {
            // Returning false lets decoro apply the mask to every change instead of cancelling it.
            override fun beforeFormatting(oldValue: String?, newValue: String?): Boolean = false

            override fun onTextFormatted(formatter: FormatWatcher?, newFormattedText: String?) {
                onPhoneEntered.invoke(view.text)
            }
        })
        // The old watcher is detached before the new one is attached; otherwise two masks would
        // format the same field after a country change.
        phoneFormatWatcher?.let { view.removeTextChangedListener(it) }
        this.phoneFormatWatcher = phoneWatcher
        phoneWatcher.installOn(view)
        // Reformats the text already in the field with the new mask, so the digits typed before
        // the code change are kept and reported.
        phoneWatcher.refreshMask(view.text)
    }

    private fun setButtonState(state: UiState) {
        val binding = binding
        when (state) {
            // While a request runs, the button shows a progress label and is disabled, and the
            // field and clear button are locked so the number cannot change mid-request.
            UiState.LOADING -> {
                with(binding) {
                    btnCodeAgain.showProgress(getString(R.string.profile_subscription_just_moment), Color.BLACK)
                    btnCodeAgain.isEnabled = false
                    btnClearText.visibility = View.GONE
                    btnCodeAgain.setTextColor(requireContext().getAttrColor(R.attr.backgroundColor))
                    editTextEnterPhone.isEnabled = false
                }
            }
            // Restores the "continue" label from the progress state and unlocks the field, the
            // button and the clear button.
            UiState.BUTTON -> {
                with(binding) {
                    btnCodeAgain.hideProgress(getString(R.string.profile_subscription_continue))
                    btnCodeAgain.isEnabled = true
                    btnClearText.visibility = View.VISIBLE
                    btnCodeAgain.setTextColor(requireContext().getAttrColor(R.attr.standalone_color_button_title_active))
                    editTextEnterPhone.isEnabled = true
                }
            }
            // The number is not ready: the field stays editable but the button is disabled and
            // drawn in the background colour.
            UiState.DISABLE -> {
                with(binding) {
                    btnCodeAgain.isEnabled = false
                    btnClearText.visibility = View.GONE
                    btnCodeAgain.setTextColor(requireContext().getAttrColor(R.attr.backgroundColor))
                    editTextEnterPhone.isEnabled = true
                }
            }
            // Same as BUTTON but leaves the button label as it is, so the progress text is not
            // reset here.
            UiState.CLICKABLE -> {
                with(binding) {
                    btnCodeAgain.isEnabled = true
                    btnClearText.visibility = View.VISIBLE
                    btnCodeAgain.setTextColor(requireContext().getAttrColor(R.attr.standalone_color_button_title_active))
                    editTextEnterPhone.isEnabled = true
                }
            }
        }
    }

    private fun setUpToolbar() = with(binding.toolbar) { setNavigationOnClickListener { backStack() } }

    override fun onStop() {
        // The keyboard is hidden before the fragment stops, so it does not stay open over the next
        // screen.
        hideKeyboard(binding.editTextEnterPhone)
        super.onStop()
    }

    override fun onDestroy() {
        // Runs when the fragment itself is destroyed, not just its view, so the shared view
        // model's auth state is reset only when this screen leaves for good.
        viewModel.reset()
        super.onDestroy()
    }

    companion object {
        fun getInstance(authType: AuthType, userGuid: String?): AuthPhoneFragment {
            return AuthPhoneFragment().apply {
                // Both keys must match the ones the lazy properties read; userGuid may be null and
                // is stored as is.
                arguments = bundleOf("AUTH_TYPE" to authType, "USER_GUID" to userGuid)
            }
        }
    }
}
