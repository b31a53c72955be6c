package com.garvotix.music.core.ui

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.skydoves.balloon.Balloon

/** Size of the mini player's cover. */
fun playableMinCoverSizeOf(context: Context): Int = PlayableMinCoverSizeProvider(context)()

/** Size of the full player's cover. */
fun largeCoverSizeOf(context: Context): Int = LargeCoverSizeProvider(context)()

/** The Stingray onboarding hint shown over the forward button. */
fun createOnBoardingBalloon(context: Context): Balloon = OnBoardingBalloonProvider(context)()

/** Scroller that brings the playing row to the top of the queue. */
fun createSmoothScroller(context: Context): RecyclerView.SmoothScroller = TopSnapSmoothScroller(context)
