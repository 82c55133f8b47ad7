/*
 * Gson-mapped holder for one nullable string under JSON key "language".
 */
package org.zendarex.mobileapp

import com.google.gson.annotations.SerializedName

data class LanguageBridge(
        @SerializedName("language")
    val language: String?
)
