/*
 * Hosts the 4G bonus fragment in a themed activity, adding it only on first creation.
 */
package com.garvotix.music.bonusgb

import android.os.Bundle
import com.garvotix.music.R
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.ui.BindingActivityAppCompat
import com.garvotix.music.databinding.ActivityAuthBinding
import org.koin.android.ext.android.inject

/**
 * Host of BonusGBFragment (started for Navigation.ACTION_SHOW_4G_BONUS); the fragment's cross
 * finishes it.
 */
class BonusGBActivity : BindingActivityAppCompat<ActivityAuthBinding>(ActivityAuthBinding::inflate) {

    private val prefs: Prefs by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate so the inflated views take the dark or light
        // style from prefs.
        setTheme(if (prefs.isDarkTheme) R.style.AppTheme_Dark else R.style.AppTheme_Light)
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, BonusGBFragment(), BonusGBFragment::class.java.name)
                .commit()
        }
    }
}
