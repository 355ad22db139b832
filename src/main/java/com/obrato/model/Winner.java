/*
 * Parcelable wrapper for one winner flag, which Gson reads from the JSON key winner. The flag
 * travels through the parcel as an int, 1 for true and 0 for false, and CREATOR rebuilds instances
 * through the Parcel constructor.
 */
package com.obrato.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A model class holding a flag indicating whether the user is a winner.
 */
public class Winner implements Parcelable{

    @SerializedName("winner")
    private boolean winner;

    public Winner() {
    }

    public Winner(Parcel source) {
        // Any stored int other than 1 reads back as false.
        winner = source.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(winner ? 1 : 0);
    }

    public boolean isWinner() {
        return winner;
    }

    public void setWinner(boolean winner) {
        this.winner = winner;
    }

    public static final Parcelable.Creator<Winner> CREATOR
            = new Parcelable.Creator<Winner>() {
        public Winner[] newArray(int size) {
            return new Winner[size];
        }

        public Winner createFromParcel(Parcel source) {
            return new Winner(source);
        }
    };
}
