/*
 * Exercises CheckoutWebActivity through Host, opening each screen the way Dart does and playing
 * page messages, back presses and taps. The tests then compare the resulting log lines, the
 * scripts sent to the page, and the screen's finish and result. Each test gets a fresh Host and
 * MainActivity. open clears the log, so assertions see only what follows.
 */
package org.zendarex.mobileapp

import android.content.Intent
import com.google.gson.Gson
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CheckoutWebActivityTest {
    private val host = Host()
    /**
     * callHandler with no data puts a null value, and JSONObject leaves that key out, so the close
     * message carries only handlerName.
     */
    private val appClose = "JavaScript: window.WVJBReceive({\"handlerName\":\"APP_CLOSE\"})"
    /**
     * A closing screen logs in this order: its script, then the finish from idle, then ACTIVE to
     * Dart when Host destroys it.
     */
    private val closed = listOf(appClose, "finished, result 0", "to Dart: zendarex ACTIVE null")

    /**
     * The default arguments carry only webview_url, leaving every other model field unset.
     */
    private fun open(method: String, json: String = """{"webview_url":"https://pay.example"}""") {
        host.dart("zendarex", method, json)
        host.log.clear()
    }

    /**
     * Strips the call wrapper so the handler name and data can be read as JSON.
     */
    private fun sent(script: String) = JSONObject(script.removePrefix("window.WVJBReceive(").removeSuffix(")"))

    private fun toDart() = host.log.filter { it.startsWith("to Dart") }

    @Test
    fun loadedPageIsSentTheRequestUnderTheEventInUpperCase() {
        val request = """"queue":"q","product_id":"p","store_id":"s","promocode":"PC","use_coins":false,""" +
            """"cart_id":"c","tcca":"tc","select":"se","callback":"cb","date":"d","time":"ti","variant_id":"v","action":"ac""""
        open("OPEN_RESERVE_CHECKOUT", """{"token":"t","refresh":"r","lang":"en","currency":"THB",""" +
            """"webview_url":"https://pay.example",$request}""")
        host.loaded()
        val message = sent(host.scripts.single())
        assertEquals("RESERVE_CHECKOUT", message.getString("handlerName"))
        assertEquals("""{"webview":"1","a":"t","r":"r","lang":"en","currency_code":"THB",$request}""", message.getString("data"))
    }

    @Test
    fun requestLeavesOutEachOptionalFieldThatIsUnset() {
        open("OPEN_CHECKOUT")
        host.loaded()
        assertEquals("""{"webview":"1","a":null,"r":null,"lang":null,"currency_code":null}""",
            sent(host.scripts.single()).getString("data"))
    }

    @Test
    fun paymentSuccessClosesTheScreenAndSendsTheOrderId() {
        open("OPEN_CHECKOUT")
        host.page("PAYMENT_SUCCESS", """{"order_id":42,"payment_method":"card"}""")
        assertEquals(listOf("to Dart: zendarex PAYMENT_SUCCESS {\"order_id\":42}") + closed, host.log)
    }

    @Test
    fun unreadablePaymentDataSendsZero() {
        for (data in listOf("\"paid\"", null, """{"payment_method":"card"}""")) {
            open("OPEN_CHECKOUT")
            host.page("PAYMENT_SUCCESS", data)
            assertEquals(listOf("to Dart: zendarex PAYMENT_SUCCESS {\"order_id\":0}", "to Dart: zendarex ACTIVE null"), toDart())
            assertTrue(host.log.contains(appClose))
        }
    }

    @Test
    fun pageWordsCloseTheScreenAndWithdrawTellsDart() {
        for (word in listOf("TIMEOUT", "TIMEOUT_VOUCHER", "COMPLETED")) {
            open("OPEN_CHECKOUT")
            host.page(word, null)
            assertEquals(closed, host.log)
        }
        open("OPEN_CHECKOUT")
        host.page("WITHDRAW", null)
        assertEquals(listOf("to Dart: zendarex WITHDRAW null") + closed, host.log)
    }

    @Test
    fun pageEventsReachDart() {
        open("OPEN_CHECKOUT")
        host.page("SHARE_REF_CODE", """{"url":"https://ref.example/abc","text":"Join"}""")
        host.page("CONTENT_TICKET_PROTECT", "\"https://ticket.example\"")
        host.page("REFRESH_TOKEN", "\"fresh-token\"")
        host.page("TOKEN_EXPIRED", null)
        assertTrue(host.scripts.isEmpty())
        host.page("OPEN_CONCERT_DETAIL", "\"123\"")
        assertEquals(listOf(
            "to Dart: zendarex SHARE_REF_CODE https://ref.example/abc",
            "to Dart: zendarex CONTENT_TICKET_PROTECT https://ticket.example",
            "to Dart: zendarex REFRESH_TOKEN fresh-token",
            "to Dart: zendarex TOKEN_EXPIRED null",
            "to Dart: zendarex OPEN_CONCERT_DETAIL 123",
            "to Dart: zendarex ACTIVE null"
        ), toDart())
        assertTrue(host.activity.isDestroyed)
    }

    @Test
    fun outsideLinksOpenAViewIntentAndTheScreenStaysWhenNoAppTakesThem() {
        open("OPEN_CHECKOUT")
        host.page("ACTION_URL", "\"https://bank.example/pay\"")
        val client = shadowOf(host.activity.webView).webViewClient
        assertTrue(client.shouldOverrideUrlLoading(host.activity.webView, "ascendmoney:pay?id=1"))
        assertFalse(client.shouldOverrideUrlLoading(host.activity.webView, "https://pay.example/next"))
        host.idle()
        assertEquals(listOf("opened: https://bank.example/pay", "opened: ascendmoney:pay?id=1"), host.log)
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        host.page("ACTION_URL", "\"https://bank.example/pay\"")
        assertTrue(client.shouldOverrideUrlLoading(host.activity.webView, "ascendmoney:pay?id=1"))
        host.idle()
        assertEquals(2, host.log.size)
        assertFalse(host.activity.isFinishing)
    }

    @Test
    fun pageShowsAndHidesTheTitleBar() {
        open("OPEN_CHECKOUT")
        for (word in listOf("HIDE_TITLE", "SHOW_TITLE", "OPEN_DETAIL")) host.page(word, null)
        assertEquals(listOf("app bar: hidden", "app bar: shown", "app bar: hidden"), host.log)
    }

    @Test
    fun backArrowAndPageBackAskAndTheCancelAndCloseButtonsOnlyDismiss() {
        open("OPEN_CHECKOUT")
        for ((index, step) in listOf({ host.back() }, { host.tap("imgBack") }, { host.page("BACK", null) }).withIndex()) {
            host.log.clear()
            step()
            assertEquals(listOf("popup: แจ้งเตือน / คุณต้องการจะยกเลิกคำสั่งซื้อนี้?"), host.log)
            host.tap(if (index == 1) "buttonClose" else "buttonCancel")
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
        }
        assertFalse(host.activity.isFinishing)
    }

    /**
     * Sorts the outcome with popup checked first, then BACK_TO_STAGE in any line, then the full
     * close sequence. Anything else returns the raw log.
     */
    private fun outcomeOfBack(page: String?): String {
        if (page != null) host.page("CURRENT_PAGE", "\"$page\"")
        host.log.clear()
        host.back()
        return when {
            host.log.any { it.startsWith("popup") } -> "popup"
            host.log.any { "BACK_TO_STAGE" in it } -> "back to stage"
            host.log.containsAll(closed) -> "closed"
            else -> host.log.toString()
        }
    }

    @Test
    fun backGoesByTheEventUntilThePageNamesItself() {
        val byEvent = listOf("MD_CHECKOUT", "SURVEY", "COINS", "REFEREAL_CODE", "OPEN_SEAT_WEBVIEW", "OPEN_CHECKOUT",
            "OPEN_RESERVE_CHECKOUT", "OPEN_BOOKING_STORE_WEBVIEW").associateWith { open(it); outcomeOfBack(null) }
        host.main.startActivity(CheckoutWebActivity.createIntent(host.main, Gson().fromJson("{}", WebviewModel::class.java), "seat"))
        host.idle()
        assertEquals(mapOf("MD_CHECKOUT" to "closed", "SURVEY" to "closed", "COINS" to "closed", "REFEREAL_CODE" to "closed",
            "OPEN_SEAT_WEBVIEW" to "popup", "OPEN_CHECKOUT" to "popup", "OPEN_RESERVE_CHECKOUT" to "popup",
            "OPEN_BOOKING_STORE_WEBVIEW" to "popup", "seat" to "back to stage"), byEvent + ("seat" to outcomeOfBack(null)))

        // Every row opens COINS, which alone closes, so each popup or back-to-stage outcome shows
        // the named page overriding the event.
        val byPage = listOf("SURVEY", "COINS", "MD_CHECKOUT", "REFEREAL_CODE", "seat", "queue", "stage", "checkout",
            "RESERVE_CHECKOUT", "BOOKING_STORE", "other").associateWith { open("COINS"); outcomeOfBack(it) }
        assertEquals(mapOf("SURVEY" to "closed", "COINS" to "closed", "MD_CHECKOUT" to "closed", "REFEREAL_CODE" to "closed",
            "seat" to "back to stage", "queue" to "popup", "stage" to "popup", "checkout" to "popup",
            "RESERVE_CHECKOUT" to "popup", "BOOKING_STORE" to "popup", "other" to "popup"), byPage)
    }

    @Test
    fun popupSpeaksThaiOrEnglishForEachPage() {
        val texts = mutableMapOf<String, String>()
        for (lang in listOf("th", "en")) for (page in listOf("queue", "stage", "BOOKING_STORE", "checkout", "RESERVE_CHECKOUT", "other")) {
            open("OPEN_CHECKOUT", """{"lang":"$lang","webview_url":"https://pay.example"}""")
            host.page("CURRENT_PAGE", "\"$page\"")
            host.back()
            val popup = ShadowDialog.getLatestDialog() as PopupQuestion
            texts["$lang $page"] = host.log.last() + " [${popup.buttonConfirm.text}|${popup.buttonCancel.text}]"
        }
        val reserveTh = "popup: แจ้งเตือน / คุณต้องการยกเลิกการจองหรือไม่ [ยืนยัน|ยกเลิก]"
        val orderTh = "popup: ยกเลิกคำสั่งซื้อ / คุณต้องการจะยกเลิกคำสั่งซื้อนี้? [ยืนยัน|ยกเลิก]"
        val reserveEn = "popup: Warning / Are you sure want to cancel this reservation? [Confirm|Cancel]"
        val orderEn = "popup: Cancel Order / Do you want to cancel this order? [Confirm|Cancel]"
        assertEquals(mapOf(
            "th queue" to reserveTh, "th stage" to reserveTh, "th BOOKING_STORE" to reserveTh,
            "th checkout" to orderTh, "th RESERVE_CHECKOUT" to orderTh,
            "th other" to "popup: แจ้งเตือน / คุณต้องการจะยกเลิกคำสั่งซื้อนี้? [ยืนยัน|ยกเลิก]",
            "en queue" to reserveEn, "en stage" to reserveEn, "en BOOKING_STORE" to reserveEn,
            "en checkout" to orderEn, "en RESERVE_CHECKOUT" to orderEn,
            "en other" to "popup: Warning / Do you want to cancel this order? [Confirm|Cancel]"
        ), texts)
    }

    @Test
    fun popupConfirmClosesAndRemovesTheSeatOnStageAndBookingStore() {
        val sentOnConfirm = listOf("checkout", "queue", "stage", "RESERVE_CHECKOUT", "BOOKING_STORE", "other").associateWith {
            open("OPEN_CHECKOUT")
            host.page("CURRENT_PAGE", "\"$it\"")
            host.back()
            host.tap("buttonConfirm")
            assertTrue(host.activity.isDestroyed)
            assertEquals(0, shadowOf(host.activity).resultCode)
            host.scripts.map { script -> sent(script).getString("handlerName") }
        }
        val close = listOf("APP_CLOSE")
        val removeAndClose = listOf("REMOVE_SEAT", "APP_CLOSE")
        assertEquals(mapOf("checkout" to close, "queue" to close, "stage" to removeAndClose, "RESERVE_CHECKOUT" to close,
            "BOOKING_STORE" to removeAndClose, "other" to close), sentOnConfirm)
    }
}
