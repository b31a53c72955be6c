/*
 * Shows a payment-flow screen offering exit, FAQ, card and support options, and logs a Firebase
 * analytics event on open and before each button's action. Every event carries the same three
 * properties: trial flag, partner id and access state. Whether the screen was reached from the
 * Payme path is read from the fragment arguments and passed on to the FAQ screen. It also affects
 * the noCard label and where the noCard button leads.
 */
package com.garvotix.music.payment.payment_gomusic

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.garvotix.music.R
import com.garvotix.music.analytics.Analytics
import com.garvotix.music.analytics.event.AnalyticsProperty
import com.garvotix.music.analytics.event.FirebaseAnalyticEvent
import com.garvotix.music.core.data.FlavorConstants
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.standalone.baseUI.BindingFragment
import com.garvotix.music.core.standalone.utils.AppConfig
import com.garvotix.music.core.standalone.utils.extension.backStack
import com.garvotix.music.core.standalone.utils.extension.setFragment
import com.garvotix.music.core.standalone.utils.extension.show
import com.garvotix.music.core.ui.ActivityMain
import com.garvotix.music.core.util.RemoteConfig
import com.garvotix.music.core.util.ElteBexInitializationData
import com.garvotix.music.databinding.FragmentNewPaymentStepThreeBinding
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.eltebex.chat_gui.chat.EltebexChatScreen

class NewPaymentStepThreeFragment : BindingFragment<FragmentNewPaymentStepThreeBinding>(
	FragmentNewPaymentStepThreeBinding::inflate
) {

	private val viewModel: PaymentGoMusicViewModel by viewModel()
	private val prefs: Prefs by inject()
	/**
	 * Computed once at construction, so later changes to the stored user are not reflected; false
	 * when the user, subscription or hasTrialUsed is null.
	 */
	private val isTrial: Boolean = prefs.user?.userSubscription?.hasTrialUsed?.not() ?: false
	/**
	 * Lazy so the arguments are read only after they are attached; requireArguments throws if the
	 * fragment was built without newInstance.
	 */
	private val isFromPayme: Boolean by lazy {
		requireArguments().getBoolean(FROM_PAYME)
	}

	companion object {

		private const val FROM_PAYME = "FROM_PAYME"

		/**
		 * The default of false means callers that omit the flag get the non-Payme behaviour.
		 */
		fun newInstance(fromPayme: Boolean = false) = NewPaymentStepThreeFragment().apply {
			arguments = bundleOf(FROM_PAYME to fromPayme)
		}
	}


	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// setupButton sets the noCard text first, so the Payme override below must run after it or
		// it would be overwritten.
		setupButton()
		Analytics.logEventToFirebase(
			FirebaseAnalyticEvent.PAY_FLOW_NOT_READY_INAPP_SCREEN_SA_GM, bundleOf(
				AnalyticsProperty.IS_TRIAL.type to isTrial,
				AnalyticsProperty.PARTNER_ID.type to FlavorConstants.partnerIdForApi,
				AnalyticsProperty.ACCESS_STATE.type to prefs.user?.userSubscription?.accessState?.name
			)
		)
		if (isFromPayme) {
			binding.noCard.text = getString(R.string.ready_to_subscribe)
		}
	}

	private fun setupButton() {
		binding.btnExit.setOnClickListener {
			Analytics.logEventToFirebase(
				FirebaseAnalyticEvent.PAY_FLOW_NOT_READY_CLOSE_INAPP_SCREEN_SA_GM, bundleOf(
					AnalyticsProperty.IS_TRIAL.type to isTrial,
					AnalyticsProperty.PARTNER_ID.type to FlavorConstants.partnerIdForApi,
					AnalyticsProperty.ACCESS_STATE.type to prefs.user?.userSubscription?.accessState?.name
				)
			)
			// Opens ActivityMain and then finishes the hosting activity, leaving the payment flow.
			startActivity(Intent(activity, ActivityMain::class.java))
			activity?.finish()
		}
		binding.scarryMoney.setOnClickListener {
			Analytics.logEventToFirebase(
				FirebaseAnalyticEvent.PAY_FLOW_NOT_READY_INAPP_SCREEN_SA_GM_1, bundleOf(
					AnalyticsProperty.IS_TRIAL.type to isTrial,
					AnalyticsProperty.PARTNER_ID.type to FlavorConstants.partnerIdForApi,
					AnalyticsProperty.ACCESS_STATE.type to prefs.user?.userSubscription?.accessState?.name
				)
			)
			setFragment(this, NewPaymentFaqFragment.newInstance(isFromPayme))
		}
		// For a KzTele2 user the label reads ready_to_subscribe; otherwise card_lost_problem,
		// unless isFromPayme replaces it in onViewCreated.
		binding.noCard.text = resources.getString(
			if (viewModel.isKzTele2User()) R.string.ready_to_subscribe else R.string.card_lost_problem
		)
		binding.noCard.setOnClickListener {
			Analytics.logEventToFirebase(
				FirebaseAnalyticEvent.PAY_FLOW_NOT_READY_INAPP_SCREEN_SA_GM_2, bundleOf(
					AnalyticsProperty.IS_TRIAL.type to isTrial,
					AnalyticsProperty.PARTNER_ID.type to FlavorConstants.partnerIdForApi,
					AnalyticsProperty.ACCESS_STATE.type to prefs.user?.userSubscription?.accessState?.name
				)
			)
			// && binds tighter than ||, so this is (isGoMusic and Payme available and isFromPayme)
			// or isKzTele2User. For example, a KzTele2 user always goes back, whatever the Payme
			// flags.
			if (AppConfig.isGoMusic
				&& RemoteConfig.isPaymeAvailable && isFromPayme
				|| viewModel.isKzTele2User()
			) {
				backStack(this)
			} else {
				// The bottom sheet is shown through childFragmentManager, so it belongs to this
				// fragment.
				val cardInfoFragment = CardInfoBottomFragment.newInstance()
				cardInfoFragment.show(childFragmentManager)
			}
		}
		binding.anotherProblem.setOnClickListener {
			Analytics.logEventToFirebase(
				FirebaseAnalyticEvent.PAY_FLOW_NOT_READY_INAPP_SCREEN_SA_GM_3, bundleOf(
					AnalyticsProperty.IS_TRIAL.type to isTrial,
					AnalyticsProperty.PARTNER_ID.type to FlavorConstants.partnerIdForApi,
					AnalyticsProperty.ACCESS_STATE.type to prefs.user?.userSubscription?.accessState?.name
				)
			)
			// The chat screen is configured from data built with the current context.
			setFragment(
				this, EltebexChatScreen.newInstance(
					ElteBexInitializationData.getChatConfig(requireContext())
				)
			)
		}
	}
}
