/*
 * Shows the payment types listed on the cached user's subscription as a column of tappable rows,
 * and keeps the tapped one in selected. Continue logs the choice and starts that payment: a Google
 * Play purchase through the view model, the Payme card screen, or PaymentFragment for any other
 * type. The view model's state then drives the button's spinner. A successful purchase leads to
 * ActivityMain, and a failed one shows an error.
 */
package com.garvotix.music.core.standalone.fragments.pay.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.garvotix.music.R
import com.garvotix.music.analytics.Analytics
import com.garvotix.music.analytics.event.AnalyticsProperty
import com.garvotix.music.analytics.event.FirebaseAnalyticEvent
import com.garvotix.music.app_entities.subscription.PaymentType
import com.garvotix.music.core.data.State
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.standalone.baseUI.BindingFragment
import com.garvotix.music.core.standalone.utils.enums.PaymentMethodRoutes
import com.garvotix.music.core.standalone.utils.extension.setFragment
import com.garvotix.music.core.ui.ActivityMain
import com.garvotix.music.databinding.FragmentSelectPaymentMethodBinding
import com.garvotix.music.entity.toPaymentTypeItem
import com.garvotix.music.payment.PaymentFragment
import com.garvotix.music.payment.payment_gomusic.PaymeAddCardFragment
import com.garvotix.music.payment.payment_gomusic.PaymentGoMusicViewModel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Lists the payment systems the server offers this user; Continue pays with the chosen one:
 * Google Play here, a bank card on the Payme screens, an operator on the operator paywall.
 */
class SelectPaymentMethodFragment :
    BindingFragment<FragmentSelectPaymentMethodBinding>(FragmentSelectPaymentMethodBinding::inflate) {

    private val prefs: Prefs by inject()
    private val viewModel: PaymentGoMusicViewModel by viewModel()
    /**
     * Read on first use; the cast fails if the fragment was built without getInstance, which is
     * what puts ROUTE into the arguments.
     */
    private val route by lazy { requireArguments().getSerializable(ROUTE) as PaymentMethodRoutes }
    /**
     * Kept on the fragment rather than on the view, so the choice outlives a recreated view;
     * setupFragmentViews picks a default only while it is null.
     */
    private var selected: PaymentType? = null

    override fun setupFragmentViews() {
        // Types that toPaymentTypeItem(null) maps to null are dropped here, before the default is
        // picked.
        val types = prefs.user?.userSubscription?.availablePaymentTypes.orEmpty()
            .filter { it.toPaymentTypeItem(null) != null }
        if (selected == null) selected = types.firstOrNull()
        renderMethods(types)
        binding.btnNext.setButtonText(getString(R.string.profile_subscription_continue))
        // With no types, no row is drawn, selected stays null and Continue does nothing, so this
        // error is the only feedback.
        if (types.isEmpty()) showError(getString(R.string.pay_no_payment_methods))
    }

    override fun listenButtonsClicks() {
        binding.ivClose.setOnClickListener { close() }
        binding.btnNext.setAction {
            val type = selected ?: return@setAction
            // A previous error is cleared before the new attempt.
            binding.tvError.visibility = View.GONE
            Analytics.logEventToFirebase(
                FirebaseAnalyticEvent.PAY_FLOW_CHOICE_PAYMENT_METHOD,
                bundleOf(AnalyticsProperty.PAYMENT_METHOD.type to type.name)
            )
            when (type) {
                // The outcome arrives later through viewModel.state, which addObservers handles.
                PaymentType.PAYMENT_BY_GOOGLE_PAY -> viewModel.queryProductsAndPurchase(requireActivity())
                PaymentType.PAYMENT_BY_PAYME -> setFragment(PaymeAddCardFragment.newInstance())
                else -> setFragment(PaymentFragment.getInstance())
            }
        }
    }

    override fun addObservers() {
        // Collected in the view's lifecycle scope, so collection stops with the view.
        viewModel.state.onEach { state ->
            when (state) {
                is State.Loading -> binding.btnNext.showLoadingState()
                // A new subscription leads to the catalog on the main screen.
                is State.Success -> {
                    startActivity(Intent(activity, ActivityMain::class.java))
                    activity?.finish()
                }
                is State.Error -> {
                    binding.btnNext.hideLoadingState()
                    viewModel.initialize()
                    showError(getString(R.string.subscription_is_not_activated))
                }
                else -> binding.btnNext.hideLoadingState()
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Rebuilds every row from scratch. A tap stores the row's type and calls this again, so the
     * selected flag and the icons follow the new choice.
     */
    private fun renderMethods(types: List<PaymentType>) {
        binding.llMethods.removeAllViews()
        val padding = resources.getDimensionPixelSize(R.dimen.pay_method_padding)
        types.mapNotNull { it.toPaymentTypeItem(selected) }.forEach { item ->
            val icon = when {
                // The selected icon wins; an unselected row gets the white icon in the dark theme
                // and the black one otherwise.
                item.isSelected -> item.selectedImageId
                prefs.isDarkTheme -> item.unSelectedImageWhiteId
                else -> item.unSelectedImageBlackId
            }
            binding.llMethods.addView(TextView(requireContext()).apply {
                text = getString(item.stringRes)
                isSelected = item.isSelected
                setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
                compoundDrawablePadding = padding
                setPadding(padding, padding, padding, padding)
                setOnClickListener {
                    selected = item.paymentType
                    renderMethods(types)
                }
            })
        }
    }

    private fun showError(text: String) {
        binding.tvError.text = text
        binding.tvError.visibility = View.VISIBLE
    }

    private fun close() {
        // Only ROUTE_TO_CATALOG_WITH_BACK_TO_SETTINGS is handled, and it is the only
        // PaymentMethodRoutes value, so close finishes the host activity.
        when (route) {
            // Opened over the settings screen: closing goes back there.
            PaymentMethodRoutes.ROUTE_TO_CATALOG_WITH_BACK_TO_SETTINGS -> activity?.finish()
        }
    }

    companion object {
        private const val ROUTE = "ROUTE"

        fun getInstance(route: PaymentMethodRoutes) = SelectPaymentMethodFragment().apply {
            arguments = bundleOf(ROUTE to route)
        }
    }
}
