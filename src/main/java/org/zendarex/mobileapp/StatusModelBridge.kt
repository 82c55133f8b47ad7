/*
 * Gson model for a JSON status flag, left null when the key is absent.
 */
package org.zendarex.mobileapp

import com.google.gson.annotations.SerializedName

data class StatusModelBridge(
    @SerializedName("status")
    val status: Boolean?
)
