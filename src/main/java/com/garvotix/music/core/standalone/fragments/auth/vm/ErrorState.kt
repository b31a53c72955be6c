package com.garvotix.music.core.standalone.fragments.auth.vm

import androidx.annotation.StringRes
import com.garvotix.music.R

sealed class ErrorState {
    /** Without an id, the generic "something went wrong" text is shown. */
    data class ErrorId(@StringRes val errorId: Int = R.string.something_went_wrong) : ErrorState()
    data class ErrorMessage(val errorMessage: String) : ErrorState()
    object ErrorWithoutShowing : ErrorState()
}
