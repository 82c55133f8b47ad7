/*
 * Checks how MainActivity answers Dart on two channels, using Host's log. On the zendarex channel
 * the open methods start checkout screens. On orientation_helper, calls change or report the
 * activity's orientation.
 */
package org.zendarex.mobileapp

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Looper
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val host = Host()

    @Test
    fun startBindsBothChannels() {
        // With nothing set, the orientation reply is portrait. Opening a screen replies null and,
        // with no title given, shows "Payment" under the checkout event.
        host.dart("orientation_helper", "getCurrentOrientation", null)
        host.dart("zendarex", "OPEN_CHECKOUT", """{"webview_url":"https://pay.example"}""")
        assertEquals(listOf("reply: portrait", "reply: null", "screen: checkout, title Payment, url https://pay.example"), host.log)
    }

    @Test
    fun eachOpenMethodStartsTheScreenWithItsEvent() {
        val events = mapOf(
            "OPEN_SEAT_WEBVIEW" to "stage", "OPEN_CHECKOUT" to "checkout",
            "OPEN_RESERVE_CHECKOUT" to "RESERVE_CHECKOUT", "MD_CHECKOUT" to "MD_CHECKOUT", "COINS" to "COINS",
            "REFEREAL_CODE" to "REFEREAL_CODE", "SURVEY" to "SURVEY",
            "OPEN_BOOKING_STORE_WEBVIEW" to "BOOKING_STORE"
        )
        for ((method, event) in events) {
            host.dart("zendarex", method, """{"title":"Show $method","webview_url":"https://pay.example/$method"}""")
            assertEquals("screen: $event, title Show $method, url https://pay.example/$method", host.log.last())
        }
    }

    /**
     * Destroying without a finish still sends ACTIVE, so the message follows destruction.
     */
    @Test
    fun closedScreenTellsDartActive() {
        host.dart("zendarex", "OPEN_CHECKOUT", """{"webview_url":"https://pay.example"}""")
        host.screen!!.pause().stop().destroy()
        assertEquals("to Dart: zendarex ACTIVE null", host.log.last())
    }

    @Test
    fun orientationMethodsReplyTrueAndSetTheRequestedOrientation() {
        val expected = listOf(
            "setPortrait" to ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
            "setLandscape" to ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
            "forceLandscape" to ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
            "setPortrait" to ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
            "lockLandscape" to ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        )
        for ((method, orientation) in expected) {
            host.log.clear()
            host.dart("orientation_helper", method, null)
            assertEquals(listOf("reply: true", "orientation: $orientation"), host.log)
        }
    }

    @Test
    fun lockLandscapeReappliesTheKeptStateAfter500Ms() {
        val messenger = host.main.flutterEngine!!.dartExecutor.binaryMessenger
        messenger.callFromDart("orientation_helper", "lockLandscape", null, object : MethodChannel.Result {
            override fun success(result: Any?) {}
            override fun notImplemented() {}
        })
        shadowOf(Looper.getMainLooper()).idle()
        host.main.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.main.requestedOrientation)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.main.requestedOrientation)
    }

    @Test
    fun currentOrientationFollowsTheConfigurationAndOtherMethodsAreNotImplemented() {
        RuntimeEnvironment.setQualifiers("+land")
        host.dart("orientation_helper", "getCurrentOrientation", null)
        host.main.resources.configuration.orientation = Configuration.ORIENTATION_UNDEFINED
        host.dart("orientation_helper", "getCurrentOrientation", null)
        host.dart("orientation_helper", "setUpsideDown", null)
        assertEquals(listOf("reply: landscape", "reply: unknown", "reply: not implemented"), host.log)
    }
}
