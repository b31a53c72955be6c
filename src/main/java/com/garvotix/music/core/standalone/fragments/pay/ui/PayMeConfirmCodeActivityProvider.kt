/*
 * Supplies the fragment's host activity on each call, and requireActivity throws when the fragment
 * is detached.
 */
package com.garvotix.music.core.standalone.fragments.pay.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class PayMeConfirmCodeActivityProvider(private val fragment: Fragment) : () -> FragmentActivity {

    override fun invoke(): FragmentActivity {
        return fragment.requireActivity()
    }
}
