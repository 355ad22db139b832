/*
 * Holds the single flag the server returns after a photo upload. Gson reads it through the
 * photo_status key, and it passes between components as a Parcelable.
 */
package com.obrato.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A model class holding the reply to a photo upload: whether the photo is stored.
 */
public class PhotoStatus implements Parcelable {

    /**
     * Same JSON key as User's photoStatus field.
     */
    @SerializedName("photo_status")
    private boolean photoStatus;

    public PhotoStatus() {
    }

    public PhotoStatus(Parcel source) {
        // Any int other than 1 reads back as false; writeToParcel only ever writes 0 or 1.
        photoStatus = source.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is written as the int 1 or 0, which the Parcel constructor turns back into
        // true or false.
        dest.writeInt(photoStatus ? 1 : 0);
    }

    public boolean getPhotoStatus() {
        return photoStatus;
    }

    public void setPhotoStatus(boolean photoStatus) {
        this.photoStatus = photoStatus;
    }

    public static final Parcelable.Creator<PhotoStatus> CREATOR
            = new Parcelable.Creator<PhotoStatus>() {
        public PhotoStatus[] newArray(int size) {
            return new PhotoStatus[size];
        }

        public PhotoStatus createFromParcel(Parcel source) {
            return new PhotoStatus(source);
        }
    };
}
