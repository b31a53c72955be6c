/*
 * Shows an about-service screen whose three rows each open a web page under a title taken from a
 * string resource. The page is pushed as a FragmentWebView through setFragment. The rules page
 * comes from FlavorConstants. The other two pages are chosen at click time by build company and
 * current app language, with an English page as the fallback. Companies not listed get an empty
 * string from the else branch, and develop builds hide those two rows.
 */
package com.garvotix.music.core.standalone.fragments.profile.ui

import androidx.core.view.isVisible

import com.garvotix.music.BuildConfig
import com.garvotix.music.R
import com.garvotix.music.core.data.CompanyName
import com.garvotix.music.core.data.FlavorConstants
import com.garvotix.music.core.standalone.baseUI.BindingFragment
import com.garvotix.music.core.standalone.utils.extension.setFragment
import com.garvotix.music.core.ui.FragmentWebView
import com.garvotix.music.core.util.Locale
import com.garvotix.music.databinding.StandaloneFragmentAboutServiceBinding

class AboutServiceFragment : BindingFragment<StandaloneFragmentAboutServiceBinding>(
    StandaloneFragmentAboutServiceBinding::inflate
) {

    /**
     * The base setup runs first inside the binding scope, and then the listeners are attached.
     * Links are looked up on each click, so the language current at click time decides which page
     * opens.
     */
    override fun setupFragmentViews() {
        with(binding) {
            super.setupFragmentViews()

            // The navigation icon finishes the whole host activity instead of going back within
            // it. The safe call does nothing when the fragment is detached.
            toolbar.setNavigationOnClickListener { activity?.finish() }

            containerOpportunities.setOnClickListener {
                // Titles are read inside the click handler, so they follow the resources in force
                // when the user taps.
                val title = getString(R.string.about_opportunities)
                openLink(getOpportunitiesLink(), title)
            }
            containerQuestions.setOnClickListener {
                val title = getString(R.string.about_questions)
                openLink(getQuestionsLink(), title)
            }
            containerRules.setOnClickListener {
                val title = getString(R.string.about_terms)
                // The rules link is the same for every company and language on this screen.
                openLink(FlavorConstants.serviceRulesLink, title)
            }

            // Develop builds have no opportunities or FAQ pages
            if (BuildConfig.COMPANY == CompanyName.DEVELOP) {
                // Only visibility changes here, and the click listeners stay attached to the
                // hidden rows.
                containerOpportunities.isVisible = false
                containerQuestions.isVisible = false
            }
        }
    }

    /**
     * Hands a new FragmentWebView, built from the link and title, to setFragment.
     */
    private fun openLink(link: String, title: String) {
        setFragment(FragmentWebView.newInstance(link, title))
    }

    /**
     * Picks the company first and then the language. Each company pairs Russian with one local
     * language, which is Uzbek, Kazakh or Tajik, and every other language gets the English page.
     * For example, a KCELL build with Locale.current KAZAKH yields operator_c_description_kz.html,
     * and with UZBEK it yields the _en page.
     */
    private fun getOpportunitiesLink(): String {
        return when (BuildConfig.COMPANY) {
            CompanyName.BEELINE -> when (com.garvotix.music.core.util.Locale.current) {
                com.garvotix.music.core.util.Locale.Language.RUSSIAN -> "https://music-a.example/rules/vozmojnosti_ru.html"
                com.garvotix.music.core.util.Locale.Language.UZBEK -> "https://music-a.example/rules/vozmojnosti_uz.html"
                else -> "https://music-a.example/rules/vozmojnosti_en.html"
            }

            // MOBIUZ pages sit on a different host from BEELINE's, while KCELL, MEGAFON and
            // ZETMOBILE share one host.
            CompanyName.MOBIUZ -> when (com.garvotix.music.core.util.Locale.current) {
                com.garvotix.music.core.util.Locale.Language.RUSSIAN -> "https://storage.example/files/oferta/operator_b_description_ru.html"
                com.garvotix.music.core.util.Locale.Language.UZBEK -> "https://storage.example/files/oferta/operator_b_description_uz.html"
                else -> "https://storage.example/files/oferta/operator_b_description_en.html"
            }

            CompanyName.KCELL -> when (com.garvotix.music.core.util.Locale.current) {
                com.garvotix.music.core.util.Locale.Language.RUSSIAN -> "https://cdn.example/files/oferta/operator_c_description_ru.html"
                com.garvotix.music.core.util.Locale.Language.KAZAKH -> "https://cdn.example/files/oferta/operator_c_description_kz.html"
                else -> "https://cdn.example/files/oferta/operator_c_description_en.html"
            }

            CompanyName.MEGAFON -> when (com.garvotix.music.core.util.Locale.current) {
                com.garvotix.music.core.util.Locale.Language.RUSSIAN -> "https://cdn.example/files/oferta/operator_d_description_ru.html"
                com.garvotix.music.core.util.Locale.Language.TAJIK -> "https://cdn.example/files/oferta/operator_d_description_tj.html"
                else -> "https://cdn.example/files/oferta/operator_d_description_en.html"
            }

            CompanyName.ZETMOBILE -> when (com.garvotix.music.core.util.Locale.current) {
                com.garvotix.music.core.util.Locale.Language.RUSSIAN -> "https://cdn.example/files/oferta/operator_e_description_ru.html"
                com.garvotix.music.core.util.Locale.Language.TAJIK -> "https://cdn.example/files/oferta/operator_e_description_tj.html"
                else -> "https://cdn.example/files/oferta/operator_e_description_en.html"
            }

            else -> ""
        }
    }

    /**
     * Uses the same company-then-language scheme as getOpportunitiesLink, but for FAQ pages. The
     * MOBIUZ file names end in _uzb and _eng, unlike the _uz and _en suffixes used elsewhere, so
     * copy names exactly when adding a language.
     */
    private fun getQuestionsLink(): String {
        return when (BuildConfig.COMPANY) {
            CompanyName.BEELINE -> when (com.garvotix.music.core.util.Locale.current) {
                com.garvotix.music.core.util.Locale.Language.RUSSIAN -> "https://music-a.example/rules/vopros_ru.html"
                com.garvotix.music.core.util.Locale.Language.UZBEK -> "https://music-a.example/rules/vopros_uz.html"
                else -> "https://music-a.example/rules/vopros_en.html"
            }

            CompanyName.MOBIUZ -> when (com.garvotix.music.core.util.Locale.current) {
                com.garvotix.music.core.util.Locale.Language.RUSSIAN -> "https://storage.example/files/oferta/operator_b_faq_ru.html"
                com.garvotix.music.core.util.Locale.Language.UZBEK -> "https://storage.example/files/oferta/operator_b_faq_uzb.html"
                else -> "https://storage.example/files/oferta/operator_b_faq_eng.html"
            }

            CompanyName.KCELL -> when (com.garvotix.music.core.util.Locale.current) {
                com.garvotix.music.core.util.Locale.Language.RUSSIAN -> "https://cdn.example/files/oferta/operator_c_faq_ru.html"
                com.garvotix.music.core.util.Locale.Language.KAZAKH -> "https://cdn.example/files/oferta/operator_c_faq_kz.html"
                else -> "https://cdn.example/files/oferta/operator_c_faq_en.html"
            }

            CompanyName.MEGAFON -> when (com.garvotix.music.core.util.Locale.current) {
                com.garvotix.music.core.util.Locale.Language.RUSSIAN -> "https://cdn.example/files/oferta/operator_d_faq_ru.html"
                com.garvotix.music.core.util.Locale.Language.TAJIK -> "https://cdn.example/files/oferta/operator_d_faq_tj.html"
                else -> "https://cdn.example/files/oferta/operator_d_faq_en.html"
            }

            CompanyName.ZETMOBILE -> when (com.garvotix.music.core.util.Locale.current) {
                com.garvotix.music.core.util.Locale.Language.RUSSIAN -> "https://cdn.example/files/oferta/operator_e_faq_ru.html"
                com.garvotix.music.core.util.Locale.Language.TAJIK -> "https://cdn.example/files/oferta/operator_e_faq_tj.html"
                else -> "https://cdn.example/files/oferta/operator_e_faq_en.html"
            }

            else -> ""
        }
    }

    companion object {

        /**
         * Creates a fragment with no arguments, since everything it needs is read from BuildConfig
         * and Locale when used.
         */
        fun getInstance() = AboutServiceFragment()
    }
}
