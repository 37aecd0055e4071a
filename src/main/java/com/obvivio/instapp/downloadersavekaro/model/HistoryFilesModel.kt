/*
 * Carries one downloaded file's path, name, video flag, owner's user name and timestamp between
 * screens as a Parcelable. The parcel constructor must read fields in exactly the order
 * writeToParcel writes them, so a new field goes at the same place in both.
 */
package com.obvivio.instapp.downloadersavekaro.model

import android.os.Parcel
import android.os.Parcelable

class HistoryFilesModel() : Parcelable {
    var filePath: String ?=null
    var filename: String ?=null
    var isVideo: Boolean=false
    var username: String ?=null
    var timestamp: Long=0

    constructor(parcel: Parcel) : this() {
        filePath = parcel.readString()
        filename = parcel.readString()
        // isVideo travels as one byte, 1 for true and 0 for false.
        isVideo = parcel.readByte() != 0.toByte()
        username = parcel.readString()
        timestamp = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(filePath)
        parcel.writeString(filename)
        parcel.writeByte(if (isVideo) 1 else 0)
        parcel.writeString(username)
        parcel.writeLong(timestamp)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HistoryFilesModel> {
        override fun createFromParcel(parcel: Parcel): HistoryFilesModel {
            return HistoryFilesModel(parcel)
        }

        override fun newArray(size: Int): Array<HistoryFilesModel?> {
            return arrayOfNulls(size)
        }
    }
}
