/*
 * Parcelable holder for one notification email string, which Gson maps to the JSON key
 * notify_email. The Parcel constructor and writeToParcel read and write that single string, and
 * CREATOR rebuilds instances through the Parcel constructor.
 */
package com.obrato.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A model class holding the notification email address.
 */
public class NotifyEmail implements Parcelable{

    @SerializedName("notify_email")
    private String notifyEmail;

    public NotifyEmail() {
    }

    public NotifyEmail(Parcel source) {
        notifyEmail = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor, which reads back exactly this one string.
        dest.writeString(notifyEmail);
    }

    public String getNotifyEmail() {
        return notifyEmail;
    }

    public void setNotifyEmail(String notifyEmail) {
        this.notifyEmail = notifyEmail;
    }

    public static final Parcelable.Creator<NotifyEmail> CREATOR
            = new Parcelable.Creator<NotifyEmail>() {
        public NotifyEmail[] newArray(int size) {
            return new NotifyEmail[size];
        }

        public NotifyEmail createFromParcel(Parcel source) {
            return new NotifyEmail(source);
        }
    };
}
