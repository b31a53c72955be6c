/*
 * Shows the onboarding layout with one start button. The button opens AuthActivity in its
 * onboarding mode and finishes this activity, so back from sign-in does not return here. The theme
 * comes from Prefs and is applied before the activity is created.
 */
package com.garvotix.music.onboarding

import androidx.core.app.ActivityCompat
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.garvotix.music.R
import com.garvotix.music.auth.ui.AuthActivity
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.standalone.fragments.auth.vm.OnBoardingViewModel
import com.garvotix.music.core.standalone.utils.enums.StartScreenAuth
import com.garvotix.music.core.util.Navigation
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The welcome screen for a signed-out user; its button leads to sign-in.
 */
class OnBoardingActivity : AppCompatActivity() {

    private val prefs: Prefs by inject()
    private val viewModel: OnBoardingViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must precede super.onCreate and setContentView; set any later, the views would inflate
        // with the default theme.
        setTheme(if (prefs.isDarkTheme) R.style.AppTheme_Dark else R.style.AppTheme_Light)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_on_boarding)
        viewModel // created at once: it preloads the country list for the phone screen
        // requireViewById throws when btn_start is missing from the layout instead of returning
        // null.
        ActivityCompat.requireViewById<Button>(this, R.id.btn_start).setOnClickListener {
            startActivity(
                Intent(this, AuthActivity::class.java)
                    .putExtra(Navigation.ACTION_STANDALONE_AUTH, StartScreenAuth.AUTH_ON_BOARDING)
            )
            // Removes onboarding from the back stack once sign-in has been started.
            finish()
        }
    }
}
