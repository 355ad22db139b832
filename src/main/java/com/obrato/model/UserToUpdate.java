/*
 * Parcelable subset of the user profile: age, gender, ethnicity, country and bio data, under the
 * same JSON key names User uses. It can be filled from a User through its copying constructor,
 * built empty and set field by field, or rebuilt from a parcel through CREATOR. The Parcel
 * constructor must read the five fields in the order writeToParcel writes them: age, gender,
 * ethnicity, country, bioData.
 */
package com.obrato.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A model class representing the user data that can be updated.
 */
public class UserToUpdate implements Parcelable{

    /**
     * Same codes as User.GENDER_MALE and User.GENDER_FEMALE; the two classes must agree on them.
     */
    public static final String GENDER_MALE = "M";
    public static final String GENDER_FEMALE = "F";

    @SerializedName("age")
    private float age;
    @SerializedName("gender")
    private String gender;
    @SerializedName("ethnicity")
    private String ethnicity;
    @SerializedName("country")
    private String country;
    @SerializedName("bio_data")
    private BioData bioData;

    public UserToUpdate() {
    }

    public UserToUpdate(Parcel source) {
        age = source.readFloat();
        gender = source.readString();
        ethnicity = source.readString();
        country = source.readString();
        // BioData's class loader is needed to rebuild the nested Parcelable; a null written below
        // reads back as null.
        bioData = source.readParcelable(BioData.class.getClassLoader());
    }

    /**
     * Copies the five fields from a user; a null user leaves age at 0 and the rest null. bioData
     * is shared by reference, so changes through one object's BioData show in the other.
     */
    public UserToUpdate(User user) {
        if (user != null) {
            age = user.getAge();
            gender = user.getGender();
            ethnicity = user.getEthnicity();
            country = user.getCountry();
            bioData = user.getBioData();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor, or later fields read shifted data.
        dest.writeFloat(age);
        dest.writeString(gender);
        dest.writeString(ethnicity);
        dest.writeString(country);
        dest.writeParcelable(bioData, flags);
    }

    public static final Parcelable.Creator<UserToUpdate> CREATOR
            = new Parcelable.Creator<UserToUpdate>() {
        public UserToUpdate[] newArray(int size) {
            return new UserToUpdate[size];
        }

        public UserToUpdate createFromParcel(Parcel source) {
            return new UserToUpdate(source);
        }
    };

    public float getAge() {
        return age;
    }

    public void setAge(float age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public BioData getBioData() {
        return bioData;
    }

    public void setBioData(BioData bioData) {
        this.bioData = bioData;
    }

}
