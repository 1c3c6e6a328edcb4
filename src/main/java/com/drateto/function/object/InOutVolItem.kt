/*
 * A Parcelable holding the inVol, outVol and min strings and an isTick flag, all stored as given.
 * writeToParcel and the Parcel constructor use the same field order: inVol, outVol, min, isTick.
 * CREATOR rebuilds items through that constructor, so any change to the field order must be made
 * in both places together.
 */
package com.drateto.function.`object`

import android.os.Parcel
import android.os.Parcelable

class InOutVolItem : Parcelable {
    var inVol: String = ""
    var outVol: String = ""
    var min: String = ""
    var isTick = false

    constructor(inVol: String, outVol: String, min: String, isTick: Boolean) : super() {
        this.inVol = inVol
        this.outVol = outVol
        this.min = min
        this.isTick = isTick
    }

    constructor(parcel: Parcel) {
        // The !! throws if a null string was read. writeToParcel only writes the non-null fields.
        inVol = parcel.readString()!!
        outVol = parcel.readString()!!
        min = parcel.readString()!!
        // Parcel.readBoolean and writeBoolean require Android API level 29 or higher.
        isTick = parcel.readBoolean()
    }

    /**
     * Multi-line text, one "name = value" per line separated by "\r\n".
     */
    override fun toString(): String {
        val builder = StringBuilder()
        builder.append("InOutVolItem{\r\n")
        builder.append("inVol = ").append(inVol).append("\r\n")
        builder.append("outVol = ").append(outVol).append("\r\n")
        builder.append("min = ").append(min).append("\r\n")
        builder.append("isTick = ").append(isTick).append("\r\n")
        builder.append("}")
        return builder.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(inVol)
        parcel.writeString(outVol)
        parcel.writeString(min)
        parcel.writeBoolean(isTick)
    }

    private class InOutVolItemCreator : Parcelable.Creator<InOutVolItem?> {
        /**
         * Rebuilds an item by reading the fields in writeToParcel's order.
         */
        override fun createFromParcel(parcel: Parcel): com.drateto.function.`object`.InOutVolItem {
            return com.drateto.function.`object`.InOutVolItem(parcel)
        }

        override fun newArray(size: Int): Array<com.drateto.function.`object`.InOutVolItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<com.drateto.function.`object`.InOutVolItem?> =
            com.drateto.function.`object`.InOutVolItem.InOutVolItemCreator()
    }
}
