/*
 * Parcelable that carries no fields: writeToParcel writes nothing, and the CREATOR builds a new
 * empty instance for each read.
 */
package com.mivorio.dev762574.app853325;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    public static final Parcelable.Creator<AudioItem> CREATOR = new Creator() {

        public final Object createFromParcel(Parcel parcel) {
            // Nothing is read back from the parcel, matching writeToParcel, which writes no data.
            return new AudioItem((byte) 0);
        }

        public final Object[] newArray(int i) {
            return new AudioItem[i];
        }

    };


    private AudioItem() {
    }

    AudioItem(byte byte0) {
        this();
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel parcel, int i) {
    }

}
