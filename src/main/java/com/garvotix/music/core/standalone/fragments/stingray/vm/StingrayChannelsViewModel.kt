/*
 * A BaseViewModel subclass built from a Stingray channels DAO and PlayerHelper; it declares no
 * members of its own.
 */
package com.garvotix.music.core.standalone.fragments.stingray.vm

import com.garvotix.music.core.player.PlayerHelper
import com.garvotix.music.core.standalone.baseVM.BaseViewModel
import com.garvotix.music.db.dao_api.StingrayChannelsDaoApi

class StingrayChannelsViewModel(
    stingrayChannelsDaoApi: StingrayChannelsDaoApi,
    playerHelper: PlayerHelper,
) : BaseViewModel()
