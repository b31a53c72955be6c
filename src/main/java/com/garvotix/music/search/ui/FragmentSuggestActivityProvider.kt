/*
 * Supplies the fragment's host activity on demand; requireActivity throws if the fragment isn't
 * attached when invoked.
 */
package com.garvotix.music.search.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class FragmentSuggestActivityProvider(private val fragment: Fragment) : () -> FragmentActivity {
    override fun invoke() = fragment.requireActivity()
}
