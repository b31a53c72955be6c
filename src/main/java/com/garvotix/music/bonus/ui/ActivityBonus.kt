/*
 * Hosts a bonus screen whose theme, layout and wiring are set up in onCreate: the theme comes from
 * the stored theme name, then the view model's bonusState and bonusResult streams and the close
 * button are handed to helper objects that receive this activity. showFragment and
 * showErrorAndFinish are public entry points for adding a fragment or showing an error and then
 * closing. When a billing request returns RESULT_OK, the view model is refreshed.
 */
package com.garvotix.music.bonus.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.app.music.bonus.view.BonusResultObserver
import com.app.music.bonus.view.BonusStateObserver
import com.app.music.bonus.view.CrossClickListener
import com.app.music.bonus.viewmodel.BonusViewModel
import com.app.music.core.storage.prefs.SettingsStore
import com.app.music.core.ui.BaseActivity
import com.app.music.core.util.BonusRepository
import com.app.music.core.util.ToastHelper
import com.shared.text.formatMessage
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel
import uz.beeline.music.R

private const val REQUEST_CODE_BILLING = 1
/**
 * Delay in milliseconds between showing the error toast and finishing the activity.
 */
private const val TIME_FINISH_SHOW_ERROR = 3000L

class ActivityBonus : BaseActivity() {

    val viewModel by viewModel<BonusViewModel>()
    private val prefs by inject<SettingsStore>()
    private val repository by inject<BonusRepository>()

    /**
     * Works only once the layout is inflated: if fragment_container is absent, neither the toast
     * nor finish happens. A null message falls back to the generic error string, and either text
     * passes through formatMessage. The container view only serves to post the delayed finish.
     */
    fun showErrorAndFinish(message: String?) {
        findViewById<FrameLayout>(R.id.fragment_container)?.let {
            ToastHelper.show(
                applicationContext,
                (message ?: getString(R.string.error_try_later)).formatMessage(),
                Toast.LENGTH_LONG
            )
            it.postDelayed({
                finish()
            }, TIME_FINISH_SHOW_ERROR)
        }
    }

    fun showFragment(fragment: Fragment) {
        // Fragments are added rather than replaced, tagged with their class name, so two calls
        // stack two fragments in the container.
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, fragment, fragment::class.java.name)
            .commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and other request codes are ignored.
        if (requestCode == REQUEST_CODE_BILLING && resultCode == Activity.RESULT_OK) {
            viewModel.refresh()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setTheme has to run before setContentView so the inflated views use it; any stored name
        // other than "dark" gives the light theme.
        setTheme(if (prefs.themeName() == "dark") R.style.AppTheme_Dark else R.style.AppTheme_Light)
        setContentView(R.layout.activity_bonus)
        // Both observers are bound to this activity's lifecycle, so they stop receiving updates
        // once it is destroyed.
        viewModel.bonusState.observe(this, BonusStateObserver(this))
        viewModel.bonusResult.observe(this, BonusResultObserver(this))
        findViewById<ImageView>(R.id.cross).setOnClickListener(CrossClickListener(this))
    }

    companion object {
        const val ZERO_VALUE = 0
    }
}
