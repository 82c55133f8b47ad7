/*
 * Gson model for a JSON passcode string, left null when the key is missing.
 */
package org.zendarex.mobileapp

import com.google.gson.annotations.SerializedName

data class StatusPasscodeModelBridge(
    @SerializedName("passcode")
    val passcode: String?
)
