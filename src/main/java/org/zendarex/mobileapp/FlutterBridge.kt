/*
 * Connects the Flutter engine's messenger to native checkout screens and back again. init builds
 * the channel and installs a handler that turns each known incoming method into a
 * CheckoutWebActivity launch, after parsing its JSON argument with Gson. The companion helpers use
 * the same stored channel to send events to Dart. The channel field is the only shared state, so
 * the helpers do nothing until init has run. The helpers call invokeMethod directly, so callers
 * must already be on the platform main thread, as Flutter channels require.
 */
package org.zendarex.mobileapp

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

/**
 * Process-wide bridge on the "zendarex" method channel. Dart calls here open CheckoutWebActivity
 * screens, and the companion helpers push events back to Dart.
 */
class FlutterBridge {
    companion object {


        /**
         * Method names must match the Dart side exactly: incoming branches compare call.method
         * against these, and outgoing helpers send them as the method name.
         */
        private const val ACTION_OPEN_SEAT_WEBVIEW: String = "OPEN_SEAT_WEBVIEW"
        private const val ACTION_OPEN_CHECKOUT: String = "OPEN_CHECKOUT"
        private const val ACTION_OPEN_RESERVE_CHECKOUT: String = "OPEN_RESERVE_CHECKOUT"
        private const val ACTION_OPEN_CONCERT_DETAIL: String = "OPEN_CONCERT_DETAIL"
        private const val ACTION_OPEN_MERCHANDISE_CHECKOUT: String = "MD_CHECKOUT"
        private const val ACTION_OPEN_COINS: String = "COINS"
        private const val ACTION_REFEREAL_CODE: String = "REFEREAL_CODE"
        private const val ACTION_CONTENT_TICKET_PROTECT: String = "CONTENT_TICKET_PROTECT"
        private const val ACTION_SURVEY: String = "SURVEY"
        private const val ACTION_BACK: String = "BACK"
        private const val INIT_TOKEN: String = "INIT_TOKEN"
        private const val ACTION_REFRESH_TOKEN: String = "REFRESH_TOKEN"
        private const val ACTION_TOKEN_EXPIRED: String = "TOKEN_EXPIRED"
        private const val ACTION_OPEN_BOOKING_STORE_WEBVIEW: String = "OPEN_BOOKING_STORE_WEBVIEW"
        private const val ACTION_PAYMENT_SUCCESS: String = "PAYMENT_SUCCESS"
        private const val ACTION_WITHDRAW: String = "WITHDRAW"
        private const val ACTION_ACTIVE: String = "ACTIVE"
        private const val SHARE_REF_CODE: String = "SHARE_REF_CODE"
        private const val ACTION_TIMEOUT: String = "TIMEOUT"
        private const val ACTION_CART_ID: String = "CART_ID"
            const val LOGOUT = "LOGOUT"

        /**
         * The Dart side has to create its channel with this same name, or no calls cross between
         * the two sides.
         */
        private val KEY_CONCERT: String = "zendarex"

        /**
         * Null before init, and the helpers use safe calls, so an event sent too early is dropped
         * with no error or log.
         */
        var channel: MethodChannel? = null

        /**
         * Each call creates a fresh channel and overwrites the field, so events follow the most
         * recent messenger. The context is held by the handler lambda for as long as that channel
         * keeps the handler.
         */
        fun init(binaryMessenger: BinaryMessenger, context: Context) {
            channel = MethodChannel(binaryMessenger, KEY_CONCERT)

            // The branches are independent ifs on call.method, so at most one matches. Method
            // names not listed here are answered notImplemented.
            channel?.setMethodCallHandler { call, result ->
                if(call.method == ACTION_OPEN_SEAT_WEBVIEW) {
                    // Arguments must arrive as a JSON string shaped like WebviewModel. Gson throws
                    // on malformed JSON, and that exception leaves this call without the reply
                    // sent at the end.
                    val model = Gson().fromJson<WebviewModel>(call.arguments.toString(), WebviewModel::class.java)

                    // startActivity is posted to the main looper, so the handler returns and
                    // replies success before the screen actually opens.
                    Handler(Looper.getMainLooper()).post {
                        // The mode string is all that separates these branches; each action passes
                        // its own value into createIntent.
                        context.startActivity(CheckoutWebActivity.createIntent(context, model
                            , "stage"))
                    }


                }
                if(call.method == ACTION_OPEN_CHECKOUT) {
                    val model = Gson().fromJson<WebviewModel>(call.arguments.toString(), WebviewModel::class.java)

                    Handler(Looper.getMainLooper()).post {
                        context.startActivity(CheckoutWebActivity.createIntent(context, model
                            , "checkout"))
                    }


                }
                if(call.method == ACTION_OPEN_RESERVE_CHECKOUT) {
                    val model = Gson().fromJson<WebviewModel>(call.arguments.toString(), WebviewModel::class.java)

                    Handler(Looper.getMainLooper()).post {
                        context.startActivity(CheckoutWebActivity.createIntent(context, model
                            , "RESERVE_CHECKOUT"))
                    }


                }
                if(call.method == ACTION_OPEN_MERCHANDISE_CHECKOUT) {
                    val model = Gson().fromJson<WebviewModel>(call.arguments.toString(), WebviewModel::class.java)

                    Handler(Looper.getMainLooper()).post {
                        context.startActivity(CheckoutWebActivity.createIntent(context, model
                            , "MD_CHECKOUT"))
                    }


                }
                if(call.method == ACTION_OPEN_COINS) {
                    val model = Gson().fromJson<WebviewModel>(call.arguments.toString(), WebviewModel::class.java)

                    Handler(Looper.getMainLooper()).post {
                        context.startActivity(CheckoutWebActivity.createIntent(context, model
                            , "COINS"))
                    }


                }
                if(call.method == ACTION_REFEREAL_CODE) {
                    val model = Gson().fromJson<WebviewModel>(call.arguments.toString(), WebviewModel::class.java)

                    Handler(Looper.getMainLooper()).post {
                        context.startActivity(CheckoutWebActivity.createIntent(context, model
                            , "REFEREAL_CODE"))
                    }


                }
                if(call.method == ACTION_SURVEY) {
                    val model = Gson().fromJson<WebviewModel>(call.arguments.toString(), WebviewModel::class.java)

                    Handler(Looper.getMainLooper()).post {
                        context.startActivity(CheckoutWebActivity.createIntent(context, model
                            , "SURVEY"))
                    }

                }
                // Mode strings don't always equal the action names: this branch passes
                // "BOOKING_STORE", and OPEN_RESERVE_CHECKOUT passes "RESERVE_CHECKOUT".
                if(call.method == ACTION_OPEN_BOOKING_STORE_WEBVIEW) {
                    val model = Gson().fromJson<WebviewModel>(call.arguments.toString(), WebviewModel::class.java)

                    Handler(Looper.getMainLooper()).post {
                        context.startActivity(CheckoutWebActivity.createIntent(context, model
                            , "BOOKING_STORE"))
                    }


                }
                // This list must mirror the branches above, because a branch added without its
                // name here still opens the screen but tells Dart notImplemented. Example: "COINS"
                // launches a screen and replies success(null), while "BACK" matches nothing and
                // gets notImplemented.
                if(call.method in listOf(ACTION_OPEN_SEAT_WEBVIEW, ACTION_OPEN_CHECKOUT, ACTION_OPEN_RESERVE_CHECKOUT,
                        ACTION_OPEN_MERCHANDISE_CHECKOUT, ACTION_OPEN_COINS, ACTION_REFEREAL_CODE, ACTION_SURVEY,
                        ACTION_OPEN_BOOKING_STORE_WEBVIEW)) result.success(null) else result.notImplemented()
            }
        }



        /**
         * Sends the order id as a JSON string, for example {"order_id":42}, not as a map, so Dart
         * has to decode it.
         */
        fun paymentSuccess(orderId: Int) {

            val bridge = ConcertOrderBridge(
                orderId = orderId
            )

            channel?.invokeMethod(ACTION_PAYMENT_SUCCESS,  Gson().toJson(bridge))
        }

        /**
         * Passes data through untouched; unlike paymentSuccess, no JSON wrapping happens here.
         */
        fun refreshToken(data: String) {
            channel?.invokeMethod(ACTION_REFRESH_TOKEN,  data)
        }

        /**
         * No result callback is given to invokeMethod, here or in any other helper, so a reply
         * from Dart, an error or a missing Dart handler all go unnoticed.
         */
        fun tokenExpired() {
            channel?.invokeMethod(ACTION_TOKEN_EXPIRED,  null)
        }

        /**
         * The product id goes over as a plain string argument.
         */
        fun openConcertDetail(productId: String) {
            channel?.invokeMethod(ACTION_OPEN_CONCERT_DETAIL,  productId)
        }

        fun shareRefCode(url: String) {
            channel?.invokeMethod(SHARE_REF_CODE,  url)
        }

        fun flutterActiveScreen() {
            channel?.invokeMethod(ACTION_ACTIVE,  null)
        }

        fun flutterWithdraw() {
            channel?.invokeMethod(ACTION_WITHDRAW,  null)
        }

        fun openContentTicketProtect(url: String) {
            channel?.invokeMethod(ACTION_CONTENT_TICKET_PROTECT,  url)
        }
    }
}
