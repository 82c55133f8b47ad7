/*
 * Holds nullable values that Gson fills from the JSON keys named in the SerializedName
 * annotations, and passes them between Android components as a Parcelable. A Parcel stores values
 * without names, so the Parcel constructor and writeToParcel must handle all nineteen fields in
 * the same order. CREATOR rebuilds an instance through that constructor.
 */
package org.zendarex.mobileapp

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class WebviewModel(
    @SerializedName("title") val name: String?,
    @SerializedName("token") val token: String?,
    @SerializedName("refresh") val refresh: String?,
    @SerializedName("lang") val lang: String?,
    @SerializedName("product_id") val productId: String?,
    @SerializedName("queue") val queue: String?,
    @SerializedName("currency") val currency: String?,
    @SerializedName("webview_url") val webviewUrl: String?,
    @SerializedName("promocode") val promoCode: String?,
    @SerializedName("use_coins") val useCoins: Boolean?,
    @SerializedName("cart_id") val cartId: String?,
    @SerializedName("tcca") val tcca: String?,
    @SerializedName("store_id") val storeId: String?,
    @SerializedName("select") val select: String?,
    @SerializedName("callback") val callback: String?,
    @SerializedName("date") val date: String?,
    @SerializedName("time") val time: String?,
    @SerializedName("variant_id") val variantId: String?,
    @SerializedName("action") val action: String?,
) : Parcelable {
    /**
     * Reads each field by position, in exactly the order writeToParcel writes them. Adding or
     * reordering a property means changing both places together, or values land in the wrong
     * fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(token)
        parcel.writeString(refresh)
        parcel.writeString(lang)
        parcel.writeString(productId)
        parcel.writeString(queue)
        parcel.writeString(currency)
        parcel.writeString(webviewUrl)
        parcel.writeString(promoCode)
        // useCoins goes through writeValue instead of a primitive write so that null survives the
        // round trip. The constructor's readValue with a safe cast to Boolean restores it, null
        // included.
        parcel.writeValue(useCoins)
        parcel.writeString(cartId)
        parcel.writeString(tcca)
        parcel.writeString(storeId)
        parcel.writeString(select)
        parcel.writeString(callback)
        parcel.writeString(date)
        parcel.writeString(time)
        parcel.writeString(variantId)
        parcel.writeString(action)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int = 0

    /**
     * Android looks up this static creator by the name CREATOR when unparcelling. newArray returns
     * an array of the requested size filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<WebviewModel> {
        override fun createFromParcel(parcel: Parcel): WebviewModel = WebviewModel(parcel)
        override fun newArray(size: Int): Array<WebviewModel?> = arrayOfNulls(size)
    }
}
