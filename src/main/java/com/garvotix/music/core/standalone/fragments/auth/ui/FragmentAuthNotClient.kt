/*
 * Shows a dialog telling the user that sign-in is limited to the operator's clients, with wording
 * and buttons chosen by the build's company flavor. onCreate picks a dark or light theme from the
 * stored preference. setupFragmentViews then fills the text and wires the buttons. The first
 * button always pops the parent back stack and closes the dialog, but its label depends on the
 * flavor. Outside the develop flavor, a second button opens the operator website; in the develop
 * flavor, a note about keeping the app appears instead.
 */
package com.garvotix.music.core.standalone.fragments.auth.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.garvotix.music.BuildConfig
import com.garvotix.music.R
import com.garvotix.music.core.data.CompanyName
import com.garvotix.music.core.data.FlavorConstants
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.standalone.baseUI.BindingDialogFragment
import com.garvotix.music.databinding.FragmentAuthNotKcellBinding
import com.garvotix.music.logging.logError
import org.koin.android.ext.android.inject
import org.koin.core.component.KoinComponent

internal class FragmentAuthNotClient :
    BindingDialogFragment<FragmentAuthNotKcellBinding>(FragmentAuthNotKcellBinding::inflate), KoinComponent {

    private val preferences: Prefs by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate because a DialogFragment only applies setStyle if it is
        // called before its dialog is created.
        if (preferences.isDarkTheme) setStyle(
            STYLE_NO_TITLE,
            R.style.AppTheme_Dark
        )
        else setStyle(STYLE_NO_TITLE, R.style.AppTheme_Light)
    }

    override fun setupFragmentViews() = with(binding) {
        super.setupFragmentViews()
        val developFlavor = if (BuildConfig.COMPANY == CompanyName.DEVELOP) {
            true
        } else {
            false
        }
        // The develop flavor gets the operator-clients-only title, and every other company gets
        // the subscribers-only title.
        binding.text.text = if (developFlavor) {
            getString(R.string.auth_title_only_operator_clients)
        } else getString(R.string.auth_title_only_for_subscribers)
        bEnterAnotherPhone.text =
            if (developFlavor) getString(R.string.alert_got_it) else getString(R.string.auth_enter_another_phone)
        bEnterAnotherPhone.setOnClickListener {
            this@FragmentAuthNotClient.parentFragmentManager.popBackStack()
            dismiss()
        }

        // The note and the subscribe button are never visible together. Develop shows only the
        // note, and other flavors show only the button.
        tvDontDeleteApp.visibility = if (developFlavor) View.VISIBLE else View.GONE

        bBecomeSubscriber.visibility = if (!developFlavor) View.VISIBLE else View.GONE
        bBecomeSubscriber.text =
            getString(R.string.operator_subscriber_title, getString(R.string.operator_name))
        bBecomeSubscriber.setOnClickListener {
            // The NEW_TASK flag starts the viewer as its own task. The catch logs a failure, such
            // as no app handling the URL, instead of letting it crash the dialog.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(FlavorConstants.operatorWebsite()))
            intent.apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK }
            try {
                startActivity(intent)
            } catch (e: Exception) {
                e.logError()
            }
        }
    }

    companion object {
        fun newInstance() = FragmentAuthNotClient()
    }
}
