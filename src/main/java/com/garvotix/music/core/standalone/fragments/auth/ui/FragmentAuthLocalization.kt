/*
 * Adds one radio button per language from FlavorConstants at view creation and checks the one
 * whose code matches the stored language. Each language entry is read as a code followed by a
 * display name. A tap goes through selectLanguage, which acts only on a different code, and then
 * always leaves through the activity's back handling.
 */
package com.garvotix.music.core.standalone.fragments.auth.ui

import androidx.core.view.ViewCompat
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.garvotix.music.R
import com.garvotix.music.core.App
import com.garvotix.music.core.data.FlavorConstants
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.standalone.utils.enums.SelectLanguageRoutes
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.core.util.RestringHelper
import org.koin.android.ext.android.inject

/**
 * Language choice: the pick is stored, applied to Restring and the app resources, and announced
 * with ACTION_THEME_OR_LANGUAGE_CHANGED (open activities recreate). Then the screen goes back.
 */
class FragmentAuthLocalization : Fragment(R.layout.standalone_fragment_localization) {

    private val prefs: Prefs by inject()
    private val navigation: Navigation by inject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requireViewById<Toolbar>(view, R.id.toolbar).setNavigationOnClickListener { goBack() }
        val group = ViewCompat.requireViewById<RadioGroup>(view, R.id.rg_languages)
        // The buttons are added in code, so the group is rebuilt on each view creation. Each gets
        // a generated id so that RadioGroup can keep only one checked.
        FlavorConstants.availableLanguages(requireContext()).forEach { language ->
            val code = language[0]
            group.addView(RadioButton(requireContext()).apply {
                id = View.generateViewId()
                text = language[1]
                tag = code
                isChecked = code == prefs.language
                // A click listener rather than a checked-change listener, so setting isChecked
                // above does not count as a selection.
                setOnClickListener { selectLanguage(code) }
            })
        }
    }

    private fun selectLanguage(code: String) {
        // Tapping the current language skips saving and the announcement, so no activity is
        // recreated for nothing.
        if (code != prefs.language) {
            // The code is stored before applyLocale and the announcement, and neither of those is
            // given the code.
            prefs.language = code
            RestringHelper.applyLocale()
            (requireActivity().application as? App)?.applyLocale()
            navigation.themeOrLanguageChanged()
        }
        goBack()
    }

    /** Back to where the screen was opened from: the profile container closes at its root. */
    @Suppress("DEPRECATION")
    private fun goBack() = requireActivity().onBackPressed()

    companion object {
        fun newInstance(route: SelectLanguageRoutes): Fragment =
            FragmentAuthLocalization().apply { arguments = bundleOf("ROUTE" to route) }
    }
}
