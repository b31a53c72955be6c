/*
 * A bottom sheet that starts Google or Facebook sign-in through SocialNetworkViewModel and handles
 * each result as it arrives. A signed-in result hands the user guid to the OAuth phone view model
 * and replaces the activity's main container with the phone screen, then closes the sheet. A
 * not-signed-in result only updates the status text.
 */
package com.garvotix.music.core.standalone.fragments.auth.ui

import androidx.core.view.ViewCompat
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.garvotix.music.R
import com.garvotix.music.core.standalone.fragments.auth.vm.SocialNetworkViewModel
import com.garvotix.music.core.standalone.fragments.auth.vm.SocialNetworkViewModel.SignInResult
import com.garvotix.music.core.standalone.fragments.auth.vm.SocialNetworkViewModel.SocialNetwork
import com.garvotix.music.core.standalone.utils.enums.AuthType
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Sign-in through a social network. A signed-in account still needs a phone number: the phone
 * screen opens in AUTH_VIA_OAUTH mode with the account guid.
 */
class SocialNetworkBottomFragment : BottomSheetDialogFragment() {

    private val viewModel: SocialNetworkViewModel by lazy(
        SocialNetworkViewModelProvider(this, null, SocialNetworkActivityProvider(this), null, null)
    )
    private val oAuthPhoneViewModel by lazy(
        OAuthPhoneViewModelProvider(this, null, SocialNetworkActivityProvider(this), null, null)
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.standalone_fragment_social_network, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val status = ViewCompat.requireViewById<TextView>(view, R.id.tv_status)
        ViewCompat.requireViewById<View>(view, R.id.btn_google).setOnClickListener { viewModel.signIn(SocialNetwork.GOOGLE) }
        ViewCompat.requireViewById<View>(view, R.id.btn_facebook).setOnClickListener { viewModel.signIn(SocialNetwork.FACEBOOK) }
        // Null values are skipped. Each non-null result is reported back through resultHandled
        // before it is acted on.
        viewModel.result.filterNotNull().onEach { result ->
            viewModel.resultHandled()
            when (result) {
                is SignInResult.NotSignedIn -> status.text = getString(R.string.auth_social_not_signed_in)
                is SignInResult.SignedIn -> {
                    // The guid goes both to the OAuth phone view model and into the phone screen's
                    // arguments.
                    oAuthPhoneViewModel.setUserGuid(result.userGuid)
                    // The activity's fragment manager is used, not this sheet's, because the phone
                    // screen replaces the activity's fragment_container.
                    requireActivity().supportFragmentManager.beginTransaction()
                        .replace(
                            R.id.fragment_container,
                            AuthPhoneFragment.getInstance(AuthType.AUTH_VIA_OAUTH, result.userGuid)
                        )
                        .addToBackStack(null)
                        .commitAllowingStateLoss()
                    // Dismissed after the transaction is queued; the end of the sheet's view
                    // lifecycle then stops this collection.
                    dismiss()
                }
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }
}
