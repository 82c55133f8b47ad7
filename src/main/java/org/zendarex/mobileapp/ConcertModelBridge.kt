/*
 * Gson-mapped holder for one nullable string read from JSON key "id".
 */
package org.zendarex.mobileapp

import com.google.gson.annotations.SerializedName

data class ConcertModelBridge(
        @SerializedName("id")
    val id: String?
)
