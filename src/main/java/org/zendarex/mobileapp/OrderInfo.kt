/*
 * Gson-mapped pair of a nullable order id and payment method, keyed "order_id" and
 * "payment_method".
 */
package org.zendarex.mobileapp

import com.google.gson.annotations.SerializedName

data class OrderInfo(
        @SerializedName("order_id")
    val orderId: Int?,
        @SerializedName("payment_method")
    val paymentMethod: String?
)
