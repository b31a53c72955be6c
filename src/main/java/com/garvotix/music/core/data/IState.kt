package com.garvotix.music.core.data

/**
 * Marker for values a [State] can carry (User, SubscriptionAccessState).
 */
interface IState
