/*
 * Supplies the fragment's host activity on demand; requireActivity throws if the fragment is not
 * attached when called.
 */
package com.garvotix.music.core.standalone.fragments.auth.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

internal class SocialNetworkActivityProvider(
    private val fragment: Fragment,
) : () -> FragmentActivity {
    override fun invoke(): FragmentActivity = fragment.requireActivity()
}
