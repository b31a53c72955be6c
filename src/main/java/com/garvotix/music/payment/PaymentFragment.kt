/*
 * Renders the subscription purchase screen: it collects PaymentViewModel's state and
 * isActiveSubscribe flows and redraws the bound views for each emission. The build-time
 * BuildConfig.COMPANY and the user's operator decide texts, images, store links and which buttons
 * appear. On State.Init the screen builds either the subscription menu or a replenish layout. In
 * the menu case each selection rewrites the main button's text and action, and pressing it asks
 * the view model to start a purchase. Later states switch loaders on and off, open ActivityMain or
 * go back, show a retry dialog, or swap in the replenish layout. The bottom bar stays hidden while
 * the view exists, and the back callback is attached only between onResume and onPause.
 */
package com.garvotix.music.payment

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.garvotix.music.BuildConfig
import com.garvotix.music.R
import com.garvotix.music.app_entities.subscription.PaymentType
import com.garvotix.music.app_entities.subscription.SubscriptionAlias
import com.garvotix.music.app_entities.user.AvailableSubscription
import com.garvotix.music.app_entities.user.UserInfo
import com.garvotix.music.core.data.CompanyName
import com.garvotix.music.core.data.IState
import com.garvotix.music.core.data.PrefsHelper
import com.garvotix.music.core.data.State
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.data.legacy.Utils
import com.garvotix.music.core.standalone.baseUI.BindingFragment
import com.garvotix.music.core.standalone.utils.extension.backStack
import com.garvotix.music.core.standalone.utils.extension.getAttrColor
import com.garvotix.music.core.standalone.utils.extension.hideBottomBar
import com.garvotix.music.core.standalone.utils.extension.setFragment
import com.garvotix.music.core.standalone.utils.extension.showBottomBar
import com.garvotix.music.core.standalone.utils.extension.showDialog
import com.garvotix.music.core.ui.ActivityMain
import com.garvotix.music.core.util.LinkTextViewHelper
import com.garvotix.music.core.util.Locale
import com.garvotix.music.core.util.RemoteConfig
import com.garvotix.music.core.util.ElteBexInitializationData
import com.garvotix.music.databinding.FragmentPaymentBinding
import com.garvotix.music.util.StringUtil
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.KoinComponent
import ru.eltebex.chat_gui.chat.EltebexChatScreen

class PaymentFragment : BindingFragment<FragmentPaymentBinding>(FragmentPaymentBinding::inflate),
    KoinComponent {
    private val viewModel: PaymentViewModel by viewModel()
    private val prefs: Prefs by inject()
    /**
     * Computed once, when the fragment is constructed. Three fixed company values always show the
     * sale, and the DEVELOP build shows it only when the saved user's operator matches the one
     * operator checked. A null user, userInfo or operator gives false. The flag is only read when
     * it is passed to subscriptionMenu.initView.
     */
    private val isShowSale: Boolean = when (BuildConfig.COMPANY) {
        CompanyName.BEELINE,
        CompanyName.MOBIUZ,
        CompanyName.KCELL -> true
        CompanyName.DEVELOP -> prefs.user?.userInfo?.operator == UserInfo.Operator.KCELL
        else -> false
    }

    /**
     * Created enabled. onResume attaches it and onPause detaches it, so back presses are routed to
     * navigationBack only while the fragment is resumed.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            navigationBack()
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, not only the first, so the view model may emit State.Init again and
        // setState rebuilds the views each time the screen returns to the foreground.
        viewModel.initialize()
    }

    override fun setupFragmentViews() = with(binding) {
        super.setupFragmentViews()

        rbvBlur.setOverlayColor(Color.parseColor("#1A223080"))
        // This picks the default image for either theme. Some companies replace it later, inside
        // the subscription selection observer.
        val headphonesImageId = if (prefs.isDarkTheme) R.drawable.ic_headphones_dark else R.drawable.ic_headphones_light
        rootContainer.setImageResource(headphonesImageId)

        // Reads the raw theme string rather than prefs.isDarkTheme, and swaps the logo only for
        // one company in the dark theme.
        if (prefs.theme == "dark" && BuildConfig.COMPANY == CompanyName.ZETMOBILE) imageLogo.setImageResource(R.drawable.zet_logo_horizontal_dark)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The bottom bar is hidden before the base setup runs, and onDestroyView shows it again,
        // so the bar stays hidden for exactly the life of this view.
        hideBottomBar()
        super.onViewCreated(view, savedInstanceState)
        initObservers()
        // KeyPath("**") matches every layer of the Lottie animation, so all of them are recoloured
        // with the theme's primary color in SRC_ATOP mode. The color is resolved from the theme
        // attribute each time the callback is queried.
        binding.dots.addValueCallback(
            KeyPath("**"),
            LottieProperty.COLOR_FILTER
        ) {
            PorterDuffColorFilter(
                getAttrColor(requireContext(), R.attr.standalone_color_primary),
                PorterDuff.Mode.SRC_ATOP
            )
        }
    }

    /**
     * Both collectors run in the view lifecycle scope. They are cancelled in onDestroyView and
     * started again when onViewCreated runs for a new view, so they never touch a stale binding.
     */
    private fun initObservers() {
        viewModel
            .state
            .onEach(::setState)
            .launchIn(viewLifecycleOwner.lifecycleScope)

        // Every emission is treated as a failed check, whatever value it carries: the check
        // button's loader stops, the animation hides, and the top alert slides in.
        viewModel.isActiveSubscribe
            .onEach {
                binding.btnCheck.hideLoadingState()
                binding.animationView.visibility = View.GONE
                showErrorAlert()
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onResume() {
        super.onResume()
        requireActivity().onBackPressedDispatcher.addCallback(onBackPressedCallback)
    }

    override fun onPause() {
        onBackPressedCallback.remove()
        super.onPause()
    }

    override fun onDestroyView() {
        showBottomBar()
        super.onDestroyView()
    }

    /**
     * Maps each state to view changes. State.Init does nothing when the user is null, and any
     * state not listed falls through to the empty else.
     */
    private fun setState(state: State<out IState>) = with(binding) {
        when (state) {
            is State.Init -> {
                state.user?.run {
                    initSubscriptions(
                        isTrialTaken = userSubscription.hasTrialUsed,
                        subscriptions = availableSubscriptions,
                        isTrialKcell = userInfo.subscriptionActivateKcell,
                        mySubscriptionAlias = userSubscription.currentSubscriptionTypeId,
                        currentOperator = userInfo.operator ?: UserInfo.Operator.NONE,
                        paymentType = state.paymentType,
                        isCurrentSubscriptionBundle = isCurrentSubscriptionBundle()
                    )
                }
            }
            is State.Loading -> {
                // The bundle-user case for this one company is shown on btnCheck, because
                // initBundleUser hides btnNext there. showError and the Success branch test the
                // same condition to clear the matching loader or choose where to go.
                if (BuildConfig.COMPANY == CompanyName.MOBIUZ && viewModel.isCurrentSubscriptionBundle()) {
                    btnCheck.showLoadingState()
                } else {
                    btnNext.showLoadingState()
                }
            }
            is State.Success -> {
                animationView.visibility = View.GONE
                if (BuildConfig.COMPANY == CompanyName.MOBIUZ && viewModel.isCurrentSubscriptionBundle()) {
                    // Bundle users came from another screen, so they are popped back to it.
                    // Everyone else gets a fresh ActivityMain, and the current activity is
                    // finished so back cannot return to payment.
                    backStack()
                } else {
                    startActivity(Intent(activity, ActivityMain::class.java))
                    activity?.finish()
                }
            }
            is State.Error -> {
                animationView.visibility = View.GONE
                // The failed subscription id is kept so the retry action in the error dialog can
                // resubscribe to the same item.
                showError(state.subscriptionId)
            }
            is State.ProlongLoading -> {
                // The animation stays visible until a Success, Error or ProlongError state, or an
                // isActiveSubscribe emission, hides it again.
                animationView.visibility = View.VISIBLE
            }
            is State.ProlongError -> {
                animationView.visibility = View.GONE
                renderProlongErrorView()
            }
            else -> {}
        }
    }

    /**
     * Replaces the purchase layout with a top-up layout. It mirrors initBundleUser, but the store
     * link and the title text are chosen per company, and per operator on the DEVELOP build.
     */
    private fun renderProlongErrorView() = with(binding) {
        btnNext.visibility = View.GONE
        subscriptionMenu.visibility = View.GONE
        textSubtitleForTrialInApp.visibility = View.GONE
        textRules1.visibility = View.GONE

        ivClose.visibility = View.VISIBLE
        ivClose.setOnClickListener { navigationBack() }

        btnReplenish.visibility = View.VISIBLE
        btnReplenish.setButtonText(getString(R.string.replenish_score))
        btnReplenish.setAction {
            // For a company not listed here, no link opens. The exception is only recorded to
            // Crashlytics, so pressing the button shows nothing to the user.
            when (BuildConfig.COMPANY) {
                CompanyName.DEVELOP -> {
                    // The operator is read from prefs at click time, not from the state that built
                    // the screen. Any operator other than the one tested falls to the second link.
                    val operator = prefs.user?.userInfo?.operator
                    if (operator == UserInfo.Operator.UCELL) {
                        openMarket(UCELL_MARKET_URL)
                    } else {
                        openMarket(KCELL_MARKET_URL)
                    }
                }
                CompanyName.MOBIUZ -> openMarket(MOBIUZ_MARKET_URL)
                CompanyName.BEELINE -> openMarket(BEELINE_MARKET_URL)
                CompanyName.ZETMOBILE -> openMarket(ZET_MARKET_URL)
                CompanyName.MEGAFON -> openMarket(MEGA_MARKET_URL)
                else -> FirebaseCrashlytics.getInstance().recordException(Exception("Unexpected company name"))
            }
        }

        btnCheck.apply {
            visibility = View.VISIBLE
            setBackground(R.drawable.button_with_state_border)
            setButtonText(getString(R.string.already_filled_up))
            setTextColor(if (prefs.isDarkTheme) R.color.dark_standalone_color_title else R.color.light_standalone_color_title)
            setAction {
                // The outcome of this check comes back through the state flow or through
                // isActiveSubscribe, not from a return value.
                viewModel.checkProlongSubs()
            }
        }

        tvTitleBundle.visibility = View.VISIBLE
        val titleText = when (BuildConfig.COMPANY) {
            CompanyName.BEELINE -> getString(R.string.prolong_error_text_beeline)
            CompanyName.MOBIUZ -> getString(R.string.prolong_error_text_mobiuz)
            CompanyName.MEGAFON -> getString(R.string.prolong_error_text_megafon)
            CompanyName.ZETMOBILE -> getString(R.string.prolong_error_text_zet)
            CompanyName.DEVELOP -> {
                val operator = prefs.user?.userInfo?.operator
                if (operator == UserInfo.Operator.UCELL) {
                    getString(R.string.prolong_error_text_ucell)
                } else {
                    getString(R.string.prolong_error_text_kcell)
                }
            }
            else -> getString(R.string.it_seems_that_your_account_is_not_enough)
        }

        tvTitleBundle.text = titleText
        tvSubtitleBundle.apply {
            text = getString(R.string.prolong_error_text_1)
            visibility = View.VISIBLE
        }
        textRules2.apply {
            text = getString(R.string.need_help)
            setTextColor(ContextCompat.getColor(requireContext(), R.color.light_standalone_color_text))
            // Tapping the help text pushes the chat screen, built from a config that is read from
            // the current context on each tap.
            setOnClickListener { setFragment(EltebexChatScreen.newInstance(
                ElteBexInitializationData.getChatConfig(requireContext())
            )) }
        }
    }

    /**
     * The order of the writes below matters, because several steps set textRules2 and the last one
     * wins. setupOperatorViews sets the base text, setupTextRules1View may override it for one
     * company, the in-app payment rule may override it again, and the selection observer can
     * rewrite it on every selection.
     */
    private fun initSubscriptions(
        isTrialTaken: Boolean,
        subscriptions: List<AvailableSubscription>,
        isTrialKcell: Boolean?,
        mySubscriptionAlias: String?,
        currentOperator: UserInfo.Operator,
        paymentType: PaymentType?,
        isCurrentSubscriptionBundle: Boolean
    ) = with(binding) {
        initSkipButton(currentOperator)

        // A missing flag counts as no operator trial. When the flag is true, btnNext skips the
        // purchase and simply opens ActivityMain.
        val isTrial = isTrialKcell ?: false
        // Only PAYMENT_BY_GOOGLE_PAY counts as an in-app payment; a null payment type gives false.
        val isTrialInApp = paymentType == PaymentType.PAYMENT_BY_GOOGLE_PAY
        // The light flow needs both the remote config flag and the DEVELOP build; on any other
        // build it is always false.
        val isKcellLightPaymentFlow =
            RemoteConfig.isLightFlowPurchase() && BuildConfig.COMPANY == CompanyName.DEVELOP

        setupOperatorViews(isTrialTaken, currentOperator)
        setupTextRules1View(isCurrentSubscriptionBundle, isTrialTaken)

        // Показывает заголовок пробного периода, если он активирован у Kcell
        setupTrialView(isTrial, !isTrialTaken && isTrialInApp)

        // Показывает подзаголовок о бесплатных днях для ZETMOBILE, если пробный период не использован
        if (BuildConfig.COMPANY == CompanyName.ZETMOBILE && !isTrialTaken) {
            binding.textSubtitleForTrialInApp.visibility = View.VISIBLE
            binding.textSubtitleForTrialInApp.text = getString(R.string.days_free_seven)
        } else
            binding.textSubtitleForTrialInApp.visibility = View.GONE

        // Отображает описания для условий оплаты при помощи google pay
        if (isKcellLightPaymentFlow && isTrialInApp && currentOperator == UserInfo.Operator.NONE) {
            textRules2.text = getString(R.string.google_play_sub_info)
        }

        if (isCurrentSubscriptionBundle && BuildConfig.COMPANY == CompanyName.MOBIUZ) {
            // The bundle path never calls initView and never registers the selection observer, so
            // btnNext's text and action stay unset and the button itself is hidden.
            initBundleUser(currentSubscriptionId = mySubscriptionAlias)
        } else {
            // Инициализируем выбор вида подписок
            subscriptionMenu.initView(subscriptions, isShowSale, isTrial, currentOperator)

            // Each emission rebuilds the button text, subtitle, action and per-company images for
            // the newly selected subscription. The observer is bound to the view lifecycle.
            subscriptionMenu.selectedSubscription.observe(viewLifecycleOwner) { selectedSubName ->
                val isPriceHidden = when (BuildConfig.COMPANY) {
                    CompanyName.BEELINE,
                    CompanyName.MOBIUZ,
                    CompanyName.MEGAFON -> true
                    else -> false
                }
                // Обновляем цену в кнопке
                val buttonText = when {
                    // Any of these conditions gives the plain continue text. Otherwise, if the
                    // trial is taken and there is no operator trial, the text is subscribe. In the
                    // remaining case the trial length is shown: trial = 604800 seconds gives
                    // toDays = 7, getDays(7) gives a plural form, and that form is lowercased with
                    // Locale.ROOT and placed between the get and for-free strings. toDays
                    // truncates, so 86399 seconds becomes 0 days.
                    isPriceHidden || isKcellLightPaymentFlow || currentOperator == UserInfo.Operator.KCELL || currentOperator == UserInfo.Operator.UCELL -> getString(R.string.profile_subscription_continue)
                    isTrialTaken && !isTrial -> getString(R.string.subscribe)
                    else -> "${getString(R.string.get)} ${
                        getDays(TimeUnit.SECONDS.toDays(selectedSubName.trial).toInt()).lowercase(
                            java.util.Locale.ROOT
                        )
                    } ${getString(R.string.for_free)}"
                }
                // A price line appears only when every condition that hides the price is false.
                // For example, price 15000.0 becomes the Int 15000 and is formatted by
                // getPriceWithSpace, then the currency and getInTime's period text are added, with
                // the next-label string in front when a trial is still on offer. toInt drops any
                // fraction.
                val buttonSubTitle =
                    if (!isPriceHidden && !isKcellLightPaymentFlow && currentOperator != UserInfo.Operator.KCELL && currentOperator != UserInfo.Operator.UCELL) when {
                        isTrialTaken && !isTrial -> "${StringUtil.getPriceWithSpace(selectedSubName.price.toInt())} ${selectedSubName.currency} ${
                            getInTime(
                                selectedSubName.alias
                            )
                        }"
                        else -> {
                            "${getString(R.string.player_large_label_next)} ${
                                StringUtil.getPriceWithSpace(selectedSubName.price.toInt())
                            } ${selectedSubName.currency} ${getInTime(selectedSubName.alias)}"
                        }
                    } else null
                btnNext.setButtonText(buttonText, buttonSubTitle)
                // For one company the title typeface is set and the text becomes the continue
                // string with no subtitle, whatever was computed above.
                if (BuildConfig.COMPANY == CompanyName.ZETMOBILE) {
                    binding.btnNext.setTitleTypeface()
                    binding.btnNext.setButtonText(
                        getString(R.string.profile_subscription_continue), null
                    )
                } else
                    binding.btnNext.setButtonText(buttonText, buttonSubTitle)

                // Until the trial is used, the menu's two-subscription title shows the
                // first-days-free text. The title typeface is applied for every operator except
                // the one excluded here.
                if (!isTrialTaken) {
                    if (currentOperator != UserInfo.Operator.KCELL)
                        binding.btnNext.setTitleTypeface()
                    subscriptionMenu.setTitleForTwoSubscriptions(getString(R.string.first__days_free))
                }

                // Меняет описание внизу для мегафона
                if (BuildConfig.COMPANY == CompanyName.MEGAFON && isPriceHidden) textRules2.text =
                    getString(R.string.mega_subs_info)

                // The action is replaced on every selection, so it always captures the latest
                // selectedSubName.id. With an operator trial, the purchase is skipped and the app
                // goes straight to ActivityMain.
                btnNext.setAction {
                    if (!isTrial)
                        viewModel.start(requireActivity(), selectedSubName.id)
                    else {
                        startActivity(
                            Intent(
                                activity,
                                ActivityMain::class.java
                            )
                        )
                        activity?.finish()
                    }
                }

                // Меняет картинку для билайна
                if (BuildConfig.COMPANY == CompanyName.BEELINE) {
                    val headphonesImageId =
                        if (prefs.isDarkTheme) R.drawable.ic_headphones_dark else R.drawable.ic_headphones_light
                    binding.rootContainer.setImageResource(headphonesImageId)
                }

                // For this operator the rules text follows the selection. The MONTH alias gives
                // the month price and any other alias gives the day price, with the trial info in
                // front until the trial is taken.
                if (currentOperator == UserInfo.Operator.KCELL) {
                    textRules2.text = if (selectedSubName.alias == SubscriptionAlias.MONTH.valueString) {
                        when (isTrialTaken) {
                            true -> getString(R.string.kcell_sub_month_price)
                            else -> "${getString(R.string.kcell_sub_info_trial)} ${getString(R.string.kcell_sub_month_price)}"
                        }
                    } else {
                        when (isTrialTaken) {
                            true -> getString(R.string.kcell_sub_day_price)
                            else -> "${getString(R.string.kcell_sub_info_trial)} ${getString(R.string.kcell_sub_day_price)}"
                        }
                    }
                }

                // Меняет картинку для мобиуз
                if (BuildConfig.COMPANY == CompanyName.MOBIUZ) {
                    val headphonesImageId =
                        if (prefs.isDarkTheme) R.drawable.ic_headphones_dark else R.drawable.ic_headphones_light
                    val bonusImageId =
                        if (prefs.isDarkTheme) R.drawable.ic_payment_bonus_gb_dark else R.drawable.ic_payment_bonus_gb_light

                    // The bonus image appears only while the MONTH alias is selected; any other
                    // selection shows the headphones image.
                    binding.rootContainer.setImageResource(
                        if (selectedSubName.alias == SubscriptionAlias.MONTH.valueString) bonusImageId
                        else headphonesImageId
                    )
                }
            }
        }
    }

    /**
     * The skip button is made visible only on the DEVELOP build when the operator is neither of
     * the two checked. In every other case its visibility is left as the layout sets it.
     */
    private fun initSkipButton(currentOperator: UserInfo.Operator?) = with(binding) {
        val isMobiUzTrialEnabled = currentOperator == UserInfo.Operator.UCELL || currentOperator == UserInfo.Operator.KCELL
        if (BuildConfig.COMPANY == CompanyName.DEVELOP && !isMobiUzTrialEnabled) {
            btnSkip.visibility = View.VISIBLE
            binding.btnSkip.setOnClickListener {
                // Reports the skip to the view model, then opens ActivityMain and finishes this
                // activity.
                viewModel.sendNotNowPressButton()
                startActivity(
                    Intent(
                        activity,
                        ActivityMain::class.java
                    )
                )
                activity?.finish()
            }
        }
    }

    /**
     * Only the first flag is read; the menu's own trial title is handled elsewhere.
     */
    private fun setupTrialView(isTrialKcell: Boolean, isTrialInApp: Boolean) = with(binding) {
        textSubtitleForTrial.visibility = if (isTrialKcell) View.VISIBLE else View.GONE
    }

    /**
     * Shows the operator's logo and sets the base rules text and menu title. Each when over
     * currentOperator is used as an expression without an else, so Operator has exactly these
     * three values.
     */
    private fun setupOperatorViews(isTrialTaken: Boolean, currentOperator: UserInfo.Operator) = with(binding) {
        ivPlus.visibility = if (currentOperator == UserInfo.Operator.NONE) View.GONE else View.VISIBLE
        ivOperatorLogo.visibility = if (currentOperator == UserInfo.Operator.NONE) View.GONE else View.VISIBLE
        val resId = when (currentOperator) {
            UserInfo.Operator.KCELL -> R.drawable.ic_kcell_logo
            UserInfo.Operator.UCELL -> R.drawable.ic_ucell_logo
            UserInfo.Operator.NONE -> null
        }
        // For NONE no image is set; the logo view is already hidden above.
        resId?.let { binding.ivOperatorLogo.setImageResource(resId) }

        // This tints the drawable set just above. It runs only for operators that have a logo, so
        // the drawable is present. The tint color depends on PrefsHelper's theme check, not on
        // prefs.isDarkTheme.
        if (currentOperator != UserInfo.Operator.NONE) binding.ivOperatorLogo.drawable.apply {
            val tintColor = Color.parseColor(if (PrefsHelper.isThemeDark()) "#C25BE1" else "#6A2380")
            colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                tintColor,
                BlendModeCompat.SRC_ATOP
            )
        }

        textRules2.text = when (currentOperator) {
            UserInfo.Operator.KCELL -> {
                if (isTrialTaken) {
                    getString(R.string.kcell_sub_month_price)
                } else {
                    "${getString(R.string.kcell_sub_info_trial)} ${getString(R.string.kcell_sub_month_price)}"
                }
            }
            UserInfo.Operator.UCELL -> {
                if (isTrialTaken) {
                    getString(R.string.ucell_sub_info_without_trial)
                } else {
                    getString(R.string.ucell_sub_info_trial)
                }
            }
            UserInfo.Operator.NONE -> getString(R.string.you_can_cancel_the_subscription_at_any_time)
        }

        // Reaches into the menu's own layout by id. The menu must contain a TextView with this id,
        // or setting its text fails.
        val subscriptionTitle = binding.subscriptionMenu.findViewById<TextView>(R.id.text_title_for_one_subscription)
        when (currentOperator) {
            UserInfo.Operator.KCELL -> subscriptionTitle.text = getString(R.string.first__days_free)
            UserInfo.Operator.NONE -> subscriptionTitle.text = getString(R.string.millions_of_tracks_of_uzbek)
            UserInfo.Operator.UCELL -> {
                val part1 = getString(R.string.millions_of_tracks_of_uzbek_ucell_part1)
                val part2 = getString(R.string.millions_of_tracks_of_uzbek_ucell_part2)
                LinkTextViewHelper.makeLink(
                    subscriptionTitle,
                    part1,
                    part2,
                    getAttrColor(requireContext(), R.attr.standalone_color_primary),
                    underlined = false
                ) {

                }
            }
        }
    }

    /**
     * Sets the first rules line per company. Several branches set only the text and leave
     * visibility as the layout has it, and one branch also overwrites textRules2 with a text
     * chosen by whether the trial is taken.
     */
    private fun setupTextRules1View(isCurrentSubscriptionBundle: Boolean, isTrialTaken: Boolean) = with(binding) {
        when (BuildConfig.COMPANY) {
            CompanyName.BEELINE -> {
                textRules1.text = getString(R.string.payment_from_sim)
                textRules1.visibility = View.VISIBLE
            }
            CompanyName.MOBIUZ -> {
                if (isCurrentSubscriptionBundle) {
                    textRules1.visibility = View.GONE
                } else {
                    textRules1.text =
                        getString(R.string.activate_bonus__mb_when_applying_for_a_monthly_subscription)
                    textRules1.visibility = View.VISIBLE
                }
            }
            CompanyName.ZETMOBILE -> {
                textRules1.text = getString(R.string.you_can_cancel_the_subscription_at_any_time)
                textRules2.text =
                    if (!isTrialTaken) getString(R.string.nest_somony_day) else getString(R.string.somony_day)
            }
            CompanyName.DEVELOP -> {
                textRules1.visibility = View.VISIBLE
                textRules1.text = getString(R.string.you_can_cancel_the_subscription_at_any_time)
            }
            CompanyName.MEGAFON -> {
                textRules1.text = getString(R.string.mega_subs_cancel_info)
            }
            else -> {
                textRules1.visibility = View.VISIBLE
            }
        }
    }

    @Suppress("SpellCheckingInspection")
    internal fun getInTime(alias: String?): String {
        return when (alias) {
            SubscriptionAlias.MONTH.valueString -> getString(R.string.per_month)
            SubscriptionAlias.DAY.valueString -> getString(R.string.per_day)
            else -> ""
        }
    }

    /**
     * Supplies three word forms, and Utils.pluralForm picks one for the count and the current
     * locale code.
     */
    internal fun getDays(days: Int): String {
        // The three forms come from resources, so the word follows the app language, and callers
        // lowercase the result themselves.
        val title = getString(R.string.day_0)
        val sTitle = getString(R.string.day_1)
        val mTitle = getString(R.string.day_2)

        return Utils.pluralForm(
            days,
            Locale.getCurrentCode(),
            title,
            sTitle,
            mTitle,
            true
        )
    }

    private fun showError(subscriptionId: String) = with(binding) {
        // For MOBIUZ no dialog is shown; the loader goes off the button State.Loading put it on,
        // so that button can be pressed again.
        if (BuildConfig.COMPANY != CompanyName.MOBIUZ) {
            btnNext.hideLoadingState()
            // The retry action calls viewModel.subscribe with the id that failed, and
            // nonActionDialog opens the chat screen. btnNext's loader is cleared first so the
            // screen is usable behind the dialog.
            showDialog(
                title = getString(R.string.subscription_is_not_activated),
                description = getString(R.string.error_loading_data_subtitle),
                negativeAction = getString(R.string.label_load_error_retry),
                positiveAction = getString(R.string.report_an_error),
                titleImage = R.drawable.ic_warning,
                nonActionDialog = { setFragment(EltebexChatScreen.newInstance(
                    ElteBexInitializationData.getChatConfig(requireContext())
                )) },
                negativeActionDialog = {
                    viewModel.subscribe(requireActivity(), subscriptionId)
                },
            )
        } else if (viewModel.isCurrentSubscriptionBundle()) {
            btnCheck.hideLoadingState()
        } else {
            btnNext.hideLoadingState()
        }
    }

    /**
     * Bundle users see only the top-up layout. It has one fixed store link, a check button that
     * re-runs the prolong check, and a help text that opens the chat.
     */
    private fun initBundleUser(currentSubscriptionId: String?) = with(binding) {
        btnNext.visibility = View.GONE
        subscriptionMenu.visibility = View.GONE
        textSubtitleForTrialInApp.visibility = View.GONE

        ivClose.visibility = View.VISIBLE
        ivClose.setOnClickListener { navigationBack() }

        btnReplenish.visibility = View.VISIBLE
        btnReplenish.setButtonText(getString(R.string.replenish_score))
        btnReplenish.setAction {
            openMarket(MOBIUZ_MARKET_URL)
        }

        btnCheck.apply {
            visibility = View.VISIBLE
            setBackground(R.drawable.button_with_state_border)
            setButtonText(getString(R.string.already_filled_up))
            setTextColor(if (prefs.isDarkTheme) R.color.dark_standalone_color_title else R.color.light_standalone_color_title)
            setAction {
                viewModel.checkProlongSubs()
            }
        }

        tvTitleBundle.visibility = View.VISIBLE
        tvTitleBundle.text =
            getString(R.string.it_seems_that_your_account_is_not_enough)
        tvSubtitleBundle.apply {
            text = getString(R.string.activate_the_tariff)
            visibility = View.VISIBLE
        }
        textRules2.apply {
            text = getString(R.string.need_help)
            setTextColor(ContextCompat.getColor(requireContext(), R.color.light_standalone_color_text))
            setOnClickListener { setFragment(EltebexChatScreen.newInstance(
                ElteBexInitializationData.getChatConfig(requireContext())
            )) }
        }
    }

    /**
     * Inside ActivityMain the back stack is popped. In any other host, ActivityMain is launched
     * and this activity is finished, so back never leaves the user on an empty host.
     */
    private fun navigationBack() =
        if (requireActivity() is ActivityMain) backStack()
        else {
            startActivity(Intent(activity, ActivityMain::class.java))
            activity?.finish()
        }

    /**
     * Opens the link in whichever app handles ACTION_VIEW for it, in a new task.
     */
    private fun openMarket(url: String) =
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

    /**
     * Timeline with the constant at 3000 ms: the alert appears at once, slides up by 400 px at
     * 3000 ms, and at 6000 ms it is hidden and moved back to 0 so the next call starts from the
     * same place.
     */
    private fun showErrorAlert() = with(binding.llTopAlert) {
        visibility = View.VISIBLE
        postDelayed({
            animate().translationY(-400f)
        }, SHOW_ERROR_ALERT_IN_MILLIS)
        postDelayed({
            visibility = View.GONE
            animate().translationY(0f)
        }, SHOW_ERROR_ALERT_IN_MILLIS + 3000L)
    }

    companion object {
        private const val BEELINE_MARKET_URL = "https://play.google.com/store/apps/details?id=uz.beeline.odp"
        private const val KCELL_MARKET_URL = "https://play.google.com/store/apps/details?id=com.kcell.myactiv"
        private const val MOBIUZ_MARKET_URL = "https://play.google.com/store/apps/details?id=uz.mobiuz.mobiservice"
        private const val ZET_MARKET_URL = "https://carrier-stores.example/sales-points"
        private const val UCELL_MARKET_URL = "https://play.google.com/store/apps/details?id=uz.ucell.ucellmobile"
        private const val MEGA_MARKET_URL = "https://carrier-support.example/download-faq"
        private const val SHOW_ERROR_ALERT_IN_MILLIS = 3000L

        /**
         * Returns a new fragment with no arguments; everything it shows comes from the view model
         * and prefs.
         */
        fun getInstance() = PaymentFragment()
    }
}
