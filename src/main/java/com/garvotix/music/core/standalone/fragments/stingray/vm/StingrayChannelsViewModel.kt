package com.garvotix.music.core.standalone.fragments.stingray.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.garvotix.music.app_entities.model.StingrayChannel
import com.garvotix.music.core.player.ListInfo
import com.garvotix.music.core.player.PlayerHelper
import com.garvotix.music.core.standalone.baseVM.BaseViewModel
import com.garvotix.music.db.dao_api.StingrayChannelsDaoApi

/**
 * The Stingray channels stored by the sync worker, and playing one of them.
 */
class StingrayChannelsViewModel(
    private val stingrayChannelsDaoApi: StingrayChannelsDaoApi,
    private val playerHelper: PlayerHelper,
) : BaseViewModel() {

    private val _channels = MutableLiveData<List<StingrayChannel>>()
    val channels: LiveData<List<StingrayChannel>> = _channels

    fun loadChannels() = launchWithHandler {
        _channels.value = stingrayChannelsDaoApi.getStingrayChannels().filterIsInstance<StingrayChannel>()
    }

    fun play(channel: StingrayChannel) {
        val list = _channels.value.orEmpty()
        playerHelper.play(list, list.indexOf(channel), ListInfo(type = ListInfo.Type.STINGRAY))
    }
}
