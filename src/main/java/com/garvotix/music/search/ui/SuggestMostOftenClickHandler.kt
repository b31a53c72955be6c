/*
 * Passes a tapped frequent-search name straight to the fragment's searchMostOftenClick.
 */
package com.garvotix.music.search.ui

internal class SuggestMostOftenClickHandler(private val fragment: FragmentSuggest) : (String) -> Unit {
    override fun invoke(name: String) {
        fragment.searchMostOftenClick(name)
    }
}
