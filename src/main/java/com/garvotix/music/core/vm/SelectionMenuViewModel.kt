/*
 * Shares the assigned selection through Sharer; while selection is null, shareClick does nothing.
 */
package com.garvotix.music.core.vm

import com.garvotix.music.app_entities.Selection
import com.garvotix.music.core.standalone.baseVM.BaseViewModel
import com.garvotix.music.core.util.Sharer

/**
 * Selection menu: share.
 */
class SelectionMenuViewModel(
    private val sharer: Sharer
) : BaseViewModel() {

    var selection: Selection? = null

    fun shareClick() {
        selection?.let { sharer.share(it) }
    }
}
