/*
 * Carries height and weight between Gson and Android parcels. Gson fills the fields through their
 * serialized names. The Parcel constructor and writeToParcel must read and write the same two
 * floats in the same order, height first, or the values swap on the way back.
 */
package com.obrato.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A model class holding the user's height (cm) and weight (kg).
 */
public class BioData implements Parcelable {

    @SerializedName("height")
    private float height;
    @SerializedName("weight")
    private float weight;

    public BioData() {
    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    public BioData(Parcel source) {
        height = source.readFloat();
        weight = source.readFloat();
    }

    @Override
    public int describeContents() {
        // Only plain floats are written and no file descriptors, so no content flags are needed.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(height);
        dest.writeFloat(weight);
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild the object from a parcel.
     */
    public static final Parcelable.Creator<BioData> CREATOR
            = new Parcelable.Creator<BioData>() {
        public BioData[] newArray(int size) {
            return new BioData[size];
        }

        public BioData createFromParcel(Parcel source) {
            return new BioData(source);
        }
    };
}
