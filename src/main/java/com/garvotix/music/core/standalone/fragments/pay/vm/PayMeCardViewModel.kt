package com.garvotix.music.core.standalone.fragments.pay.vm

import com.garvotix.music.payment.payment_gomusic.PaymeViewModel

/** The bank-card (Payme) view model; the current card screens use [PaymeViewModel]. */
typealias PayMeCardViewModel = PaymeViewModel
