/*
 * Asks BalloonUtils.createBalloonForStingray for a Balloon on every call, using the context held
 * since construction.
 */
package com.garvotix.music.core.ui

import android.content.Context
import com.garvotix.music.core.util.BalloonUtils
import com.skydoves.balloon.Balloon

class OnBoardingBalloonProvider(private val context: Context): () -> Balloon{
    override fun invoke(): Balloon {
        return BalloonUtils.createBalloonForStingray(context)
    }
}
