/*
 * Drives WVJBWebView's JavaScript interface directly to check how page messages reach registered
 * handlers.
 */
package org.zendarex.mobileapp

import android.os.Looper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WVJBWebViewTest {
    @Test
    fun pageMessagesRunTheirHandlerOnTheMainLooperWithParsedData() {
        val view = WVJBWebView(RuntimeEnvironment.getApplication())
        val received = ArrayList<Any>()
        view.registerHandler("NAMED") { data: Any, callback: CallBackFunction? -> received.add(data); assertNull(callback) }
        val bridge = shadowOf(view).getJavascriptInterface("WVJBInterface") as WVJBWebView.JavascriptBridge
        bridge.send("NAMED", "\"text\"")
        bridge.send("NAMED", """{"id":7}""")
        bridge.send("NAMED", null)
        bridge.send("UNNAMED", "\"ignored\"")
        // send only posts to the main looper, so nothing has run yet.
        assertTrue(received.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
        // Three calls ran. The UNNAMED message found no handler and was dropped without error.
        assertEquals(3, received.size)
        assertEquals("text", received[0])
        assertEquals(7, (received[1] as JSONObject).getInt("id"))
        // Missing data reaches the handler as an empty string, not null.
        assertEquals("", received[2])
    }
}
