/*
 * Holds one media item's two URLs and a video flag, and lets it pass between Android components as
 * a Parcelable. The parcel constructor reads the fields in the same order that writeToParcel
 * writes them: mediaUrl, then displayUrl, then isVideo as a byte. A change to one side must be
 * matched on the other.
 */
package com.obvivio.instapp.downloadersavekaro.model

import android.os.Parcel
import android.os.Parcelable

class UserMediaModel() : Parcelable {
    var displayUrl: String ?=null
    var isVideo: Boolean=false
    var mediaUrl: String ?=null

    constructor(parcel: Parcel) : this() {
        mediaUrl = parcel.readString()
        displayUrl = parcel.readString()
        // The flag is stored as byte 1 or 0, and any nonzero byte reads back as true.
        isVideo = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mediaUrl)
        parcel.writeString(displayUrl)
        parcel.writeByte(if (isVideo) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserMediaModel> {
        override fun createFromParcel(parcel: Parcel): UserMediaModel {
            return UserMediaModel(parcel)
        }

        override fun newArray(size: Int): Array<UserMediaModel?> {
            return arrayOfNulls(size)
        }
    }


}
