/*
 * A Parcelable price entry: price and vol as strings, deal, volume, inVol and outVol as doubles,
 * and the ints status and spStatus. Every parameter has a default, so PriceItem() gives price "0",
 * vol "0" and zeros elsewhere. The Parcel constructor reads two strings, four doubles and two ints
 * in exactly the order writeToParcel writes them. Changing either one requires the same change in
 * the other.
 */
package com.drateto.function.`object`

import android.os.Parcel
import android.os.Parcelable

class PriceItem(
    price: String = "0",
    vol: String = "0",
    deal: Double = 0.0,
    volume: Double = 0.0,
    inVol: Double = 0.0,
    outVol: Double = 0.0,
    status: Int = 0,
    spStatus: Int = 0
) : Parcelable {
    @JvmField var price = "0" //元
    @JvmField var vol = "0" //股
    @JvmField var deal = 0.0 //成交金額 元
    @JvmField var volume = 0.0 //成交股量 股
    @JvmField var inVol = 0.0 //內盤 股
    @JvmField var outVol = 0.0 //外盤 股
    var status = 0
    var spStatus = 0

    /**
     * The init block runs after the property initializers, so the constructor arguments overwrite
     * the "0" and 0.0 defaults.
     */
    init {
        this.price = price
        this.vol = vol
        this.deal = deal
        this.volume = volume
        this.inVol = inVol
        this.outVol = outVol
        this.status = status
        this.spStatus = spStatus
    }

    /**
     * Delegates to the primary constructor, with the arguments read in writeToParcel's order. The
     * !! throws if a null string was read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readInt()
    )

    /**
     * Multi-line text, one "name = value" per line separated by "\r\n".
     */
    override fun toString(): String {
        val builder = StringBuilder()
        builder.append("PriceItem{\r\n")
        builder.append("price = ").append(price).append("\r\n")
        builder.append("vol = ").append(vol).append("\r\n")
        builder.append("deal = ").append(deal).append("\r\n")
        builder.append("volume = ").append(volume).append("\r\n")
        builder.append("inVol = ").append(inVol).append("\r\n")
        builder.append("outVol = ").append(outVol).append("\r\n")
        builder.append("status = ").append(status).append("\r\n")
        builder.append("spStatus = ").append(spStatus).append("\r\n")
        builder.append("}")
        return builder.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(price)
        parcel.writeString(vol)
        parcel.writeDouble(deal)
        parcel.writeDouble(volume)
        parcel.writeDouble(inVol)
        parcel.writeDouble(outVol)
        parcel.writeInt(status)
        parcel.writeInt(spStatus)
    }

    private class PriceItemCreator : Parcelable.Creator<PriceItem?> {
        override fun createFromParcel(parcel: Parcel): com.drateto.function.`object`.PriceItem {
            return com.drateto.function.`object`.PriceItem(parcel)
        }

        /**
         * Returns an array of nulls, which matches the nullable element type of
         * Creator<PriceItem?>.
         */
        override fun newArray(size: Int): Array<com.drateto.function.`object`.PriceItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<com.drateto.function.`object`.PriceItem?> =
            com.drateto.function.`object`.PriceItem.PriceItemCreator()
    }
}
