/*
 * A Parcelable playback item that carries no fields: writing puts nothing in the parcel, and
 * reading always builds a new empty item.
 */
package com.mivorio.dev660614.app689742;

import android.os.Parcel;
import android.os.Parcelable;

/** The audio item that the audio service sends with its playback state. */
public class AudioItem implements Parcelable {

    /**
     * Parcel finds CREATOR by this exact name when it unparcels, so it must stay public static
     * final.
     */
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(final Parcel in) {
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(final int size) {
            return new AudioItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
    }
}
