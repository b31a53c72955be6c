/*
 * A view model that adds no state or methods to BaseViewModel and passes only app to it.
 */
package com.garvotix.music.core.vm

import android.app.Application
import com.garvotix.music.core.standalone.baseVM.BaseViewModel
import com.garvotix.music.repository.api.ArtistApi

class MenuViewModel(
    app: Application,
    artistApi: ArtistApi
) : BaseViewModel(app)
