/*
 * Lets Dart change and query the host activity's screen orientation over the "orientation_helper"
 * channel. Construction registers the instance as that channel's handler. Each set call logs,
 * posts the change to the main looper and replies true at once, before the change is applied.
 * currentLockState records the last requested orientation, so the lock variant can check it again
 * 500 ms later. Queries read the live configuration rather than that field.
 */
package org.zendarex.mobileapp

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.util.Log
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class OrientationHelper(
    private val activity: Activity,
    flutterEngine: FlutterEngine
) : MethodCallHandler {

    private val channel: MethodChannel = MethodChannel(
        flutterEngine.dartExecutor.binaryMessenger,
        "orientation_helper"
    )
    private val TAG = "OrientationHelper"

    // Handler for delayed operations
    private val handler = Handler(Looper.getMainLooper())

    // Track current orientation lock status
    private var currentLockState = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

    init {
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "setPortrait" -> {
                setPortraitOrientation()
                // Replies true immediately, while the orientation is applied later by the posted
                // runnable, so Dart can't assume it is in effect when the call completes.
                result.success(true)
            }
            "setLandscape" -> {
                setLandscapeOrientation()
                result.success(true)
            }
            "forceLandscape" -> {
                forceLandscapeOrientation()
                result.success(true)
            }
            "lockLandscape" -> {
                lockLandscapeOrientation()
                result.success(true)
            }
            "getCurrentOrientation" -> {
                // Reads the configuration, which can still lag behind a change that was just
                // requested.
                result.success(getCurrentOrientation())
            }
            else -> result.notImplemented()
        }
    }

    private fun setLandscapeOrientation() {
        Log.d(TAG, "Setting landscape orientation")
        handler.post {
            // Sensor landscape lets the device turn between both landscape directions, whereas
            // forceLandscape below keeps one fixed landscape direction.
            currentLockState = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
    }

    private fun forceLandscapeOrientation() {
        Log.d(TAG, "Force setting landscape orientation")
        handler.post {
            currentLockState = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    private fun lockLandscapeOrientation() {
        Log.d(TAG, "Lock landscape orientation permanently")
        handler.post {
            currentLockState = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

            // Add a delayed runnable to reapply landscape orientation if needed
            handler.postDelayed({
                // Check if orientation changed and reapply if necessary
                if (activity.requestedOrientation != currentLockState) {
                    // Example: lockLandscape followed by setPortrait within 500 ms leaves both
                    // values portrait. This check then finds no mismatch and does not force
                    // landscape back.
                    activity.requestedOrientation = currentLockState
                    Log.d(TAG, "Re-applied landscape lock")
                }
            }, 500)
        }
    }

    private fun setPortraitOrientation() {
        Log.d(TAG, "Setting portrait orientation")
        handler.post {
            currentLockState = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private fun getCurrentOrientation(): String {
        // Return the current screen orientation as string
        val orientation = activity.resources.configuration.orientation
        // Any value other than landscape or portrait, such as undefined, maps to "unknown".
        return when (orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> "landscape"
            Configuration.ORIENTATION_PORTRAIT -> "portrait"
            else -> "unknown"
        }
    }
}
