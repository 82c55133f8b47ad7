/*
 * Writes a fully set WebviewModel to a Parcel and reads it back to compare.
 */
package org.zendarex.mobileapp

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WebviewModelTest {
    @Test
    fun parcelRoundTripKeepsEveryFieldInItsPlaceAndNullUseCoins() {
        // Every field has a distinct value, so any swapped position fails equality. null sits in
        // the use_coins place.
        val model = WebviewModel("title", "token", "refresh", "en", "product", "queue", "THB", "https://pay.example",
            "promo", null, "cart", "tcca", "store", "select", "callback", "date", "time", "variant", "action")
        val parcel = Parcel.obtain()
        model.writeToParcel(parcel, 0)
        // Rewinds the parcel so reading starts from the first written field.
        parcel.setDataPosition(0)
        assertEquals(model, WebviewModel.CREATOR.createFromParcel(parcel))
    }
}
