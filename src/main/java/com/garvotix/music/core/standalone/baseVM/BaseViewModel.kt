/*
 * Wraps viewModelScope.launch so that an uncaught exception in the block is logged and routed to a
 * callback instead of reaching the default handler. All three launch functions end in the last
 * one. launchWithHandler posts to the shared throwableLiveData, the SingleLiveEvent form posts to
 * the caller's event, and the function form calls any handler.
 */
package com.garvotix.music.core.standalone.baseVM

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garvotix.music.core.util.SingleLiveEvent
import com.garvotix.music.logging.logError
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Base of the app's view models. Coroutines started with [launchWithHandler] report a failure on
 * [throwableLiveData] instead of crashing; the launchAndHandleError forms hand it to the caller.
 */
open class BaseViewModel(@Suppress("UNUSED_PARAMETER") app: Application? = null) : ViewModel() {

    private val _throwableLiveData = SingleLiveEvent<Throwable>()
    val throwableLiveData: LiveData<Throwable> = _throwableLiveData

    fun launchWithHandler(block: suspend CoroutineScope.() -> Unit): Job =
        launchAndHandleError(errorHandler = { _throwableLiveData.value = it }, block = block)

    fun launchAndHandleError(errorEvent: SingleLiveEvent<Throwable>, block: suspend CoroutineScope.() -> Unit): Job =
        launchAndHandleError(errorHandler = { errorEvent.value = it }, block = block)

    fun launchAndHandleError(errorHandler: (Throwable) -> Unit, block: suspend CoroutineScope.() -> Unit): Job {
        // A CoroutineExceptionHandler sees only exceptions the block does not catch, and never a
        // CancellationException. Cancelling the returned Job therefore reports nothing.
        val handler = CoroutineExceptionHandler { _, e ->
            logError(e)
            errorHandler(e)
        }
        // The handler is installed on the root coroutine of viewModelScope, where it takes effect.
        // Failures of child coroutines propagate up to it.
        return viewModelScope.launch(handler, block = block)
    }
}
