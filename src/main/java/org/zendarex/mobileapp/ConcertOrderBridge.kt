/*
 * Gson-mapped holder for a nullable order id; FlutterBridge.paymentSuccess serializes it for Dart.
 */
package org.zendarex.mobileapp

import com.google.gson.annotations.SerializedName

data class ConcertOrderBridge(
        @SerializedName("order_id")
    val orderId: Int?,
)
