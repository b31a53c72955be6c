/*
 * Builds an Application.ActivityLifecycleCallbacks that sends each of its seven callbacks to the
 * given ILogger at info level as one line naming the activity and the step.
 */
package com.garvotix.music.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.garvotix.music.logging.logger.ILogger

/** Logs every activity lifecycle step as "<Activity> <step>", e.g. "SplashActivity onResume". */
fun activityLifecycleCallbacks(logger: ILogger): Application.ActivityLifecycleCallbacks =
    object : Application.ActivityLifecycleCallbacks {
        // Only the class's simple name is logged, so two activities with the same simple name in
        // different packages produce identical lines.
        private fun log(activity: Activity, step: String) = logger.info("${activity::class.java.simpleName} $step")

        // The Bundle is ignored here and in onSaveInstanceState; only the activity and the step
        // name reach the log.
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = log(activity, "onCreate")
        override fun onActivityStarted(activity: Activity) = log(activity, "onStart")
        override fun onActivityResumed(activity: Activity) = log(activity, "onResume")
        override fun onActivityPaused(activity: Activity) = log(activity, "onPause")
        override fun onActivityStopped(activity: Activity) = log(activity, "onStop")
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = log(activity, "onSaveInstanceState")
        override fun onActivityDestroyed(activity: Activity) = log(activity, "onDestroy")
    }
