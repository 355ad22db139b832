/*
 * Client-side user profile that Gson fills from JSON keys and that moves between Android
 * components as a Parcelable. Parcel order is fixed: the Parcel constructor must read fields in
 * exactly the order writeToParcel writes them. updateUser merges a newer copy into this one and
 * keeps local strings, age and bio data where the newer copy leaves them blank. Picker positions
 * for age, height and weight are rebuilt on every getPickerPositions call from the age, the bio
 * data and the two unit flags.
 */
package com.obrato.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obrato.enums.ConversionDirection;
import com.obrato.util.BiometricUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A model class representing a user.
 */
public class User implements Parcelable {

    /**
     * Codes used as values of the gender string field.
     */
    public static final String GENDER_MALE = "M";
    public static final String GENDER_FEMALE = "F";

    @SerializedName("_id")
    private String id;
    @SerializedName("fb_id")
    private String fbId;
    @SerializedName("gl_id")
    private String glId;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("age")
    private float age;
    @SerializedName("gender")
    private String gender;
    @SerializedName("ethnicity")
    private String ethnicity;
    @SerializedName("country")
    private String country;
    @SerializedName("photo_status")
    private boolean photoStatus;
    @SerializedName("bio_data")
    private BioData bioData;
    @SerializedName("notify_email")
    private String notifyEmail;
    @SerializedName("email")
    private String email;
    @SerializedName("winner")
    private boolean winner;
    @SerializedName("leaderboard")
    private boolean leaderboard;

    /**
     * Not written to the parcel and not restored from it; getPickerPositions rebuilds it from
     * scratch on every call.
     */
    private List<PickerPosition> pickerPositions;

    /**
     * These flags have no SerializedName, so Gson matches them by field name, and the defaults
     * stay when JSON omits them. When heightSI or weightSI is false, generatePickerPositions
     * converts height with ft_in and weight with lbs.
     */
    private boolean fromInternet = false;
    private boolean heightSI = true;
    private boolean weightSI = true;

    public User() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them. Booleans travel as ints, and any
     * value other than 1 reads as false; pickerPositions is left null.
     */
    public User(Parcel source) {
        id = source.readString();
        fbId = source.readString();
        glId = source.readString();
        firstName = source.readString();
        lastName = source.readString();
        age = source.readFloat();
        gender = source.readString();
        ethnicity = source.readString();
        country = source.readString();
        photoStatus = source.readInt() == 1;
        // BioData's class loader lets the nested Parcelable be rebuilt; a null written by
        // writeParcelable reads back as null.
        bioData = source.readParcelable(BioData.class.getClassLoader());
        notifyEmail = source.readString();
        email = source.readString();
        fromInternet = source.readInt() == 1;
        heightSI = source.readInt() == 1;
        weightSI = source.readInt() == 1;
        winner = source.readInt() == 1;
        leaderboard = source.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here must be read at the same position in the Parcel constructor, or every
     * later field reads shifted data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(fbId);
        dest.writeString(glId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeFloat(age);
        dest.writeString(gender);
        dest.writeString(ethnicity);
        dest.writeString(country);
        dest.writeInt(photoStatus ? 1 : 0);
        dest.writeParcelable(bioData, flags);
        dest.writeString(notifyEmail);
        dest.writeString(email);
        dest.writeInt(fromInternet ? 1 : 0);
        dest.writeInt(heightSI ? 1 : 0);
        dest.writeInt(weightSI ? 1 : 0);
        dest.writeInt(winner ? 1 : 0);
        dest.writeInt(leaderboard ? 1 : 0);
    }

    public static final Parcelable.Creator<User> CREATOR
            = new Parcelable.Creator<User>() {
        public User[] newArray(int size) {
            return new User[size];
        }

        public User createFromParcel(Parcel source) {
            return new User(source);
        }
    };

    /**
     * Merges another user into this one. A null or empty incoming string keeps the current value,
     * an incoming age of 0 keeps the current age, and a null incoming bioData keeps the current
     * one. For example, current id "a1" with incoming "" stays "a1". Every boolean is overwritten,
     * so an incoming winner=false clears a stored true. pickerPositions is not touched.
     */
    public void updateUser(User user) {
        this.setId(TextUtils.isEmpty(user.getId()) ? id : user.getId());
        this.setFbId(TextUtils.isEmpty(user.getFbId()) ? fbId : user.getFbId());
        this.setGlId(TextUtils.isEmpty(user.getGlId()) ? glId : user.getGlId());
        this.setFirstName(TextUtils.isEmpty(user.getFirstName()) ? firstName : user.getFirstName());
        this.setLastName(TextUtils.isEmpty(user.getLastName()) ? lastName : user.getLastName());
        this.setAge(user.getAge() == 0.0f ? age : user.getAge());
        this.setGender(TextUtils.isEmpty(user.getGender()) ? gender : user.getGender());
        this.setEthnicity(TextUtils.isEmpty(user.getEthnicity()) ? ethnicity : user.getEthnicity());
        this.setCountry(TextUtils.isEmpty(user.getCountry()) ? country : user.getCountry());
        this.setPhotoStatus(user.getPhotoStatus());
        this.setBioData(user.getBioData() == null ? bioData : user.getBioData());
        this.setNotifyEmail(TextUtils.isEmpty(user.getNotifyEmail()) ? notifyEmail : user.getNotifyEmail());
        this.setEmail(TextUtils.isEmpty(user.getEmail()) ? email : user.getEmail());
        this.setFromInternet(user.isFromInternet());
        this.setHeightSI(user.isHeightSI());
        this.setWeightSI(user.isWeightSI());
        this.setWinner(user.isWinner());
        this.setLeaderboard(user.isLeaderboard());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public String getGlId() {
        return glId;
    }

    public void setGlId(String glId) {
        this.glId = glId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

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

    public boolean getPhotoStatus() {
        return photoStatus;
    }

    public void setPhotoStatus(boolean photoStatus) {
        this.photoStatus = photoStatus;
    }

    public BioData getBioData() {
        return bioData;
    }

    public void setBioData(BioData bioData) {
        this.bioData = bioData;
    }

    public String getNotifyEmail() {
        return notifyEmail;
    }

    public void setNotifyEmail(String notifyEmail) {
        this.notifyEmail = notifyEmail;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isFromInternet() {
        return fromInternet;
    }

    public void setFromInternet(boolean fromInternet) {
        this.fromInternet = fromInternet;
    }

    public boolean isHeightSI() {
        return heightSI;
    }

    public void setHeightSI(boolean heightSI) {
        this.heightSI = heightSI;
    }

    public boolean isWeightSI() {
        return weightSI;
    }

    public void setWeightSI(boolean weightSI) {
        this.weightSI = weightSI;
    }

    public boolean isWinner() {
        return winner;
    }

    public void setWinner(boolean winner) {
        this.winner = winner;
    }

    public boolean isLeaderboard() {
        return leaderboard;
    }

    public void setLeaderboard(boolean leaderboard) {
        this.leaderboard = leaderboard;
    }

    /**
     * The list is replaced on every call, so changes made to a list returned earlier are discarded
     * by the next call.
     */
    public List<PickerPosition> getPickerPositions() {
        generatePickerPositions();
        return pickerPositions;
    }

    /**
     * Generates picker position objects for age, height and weight based on the {@link User#heightSI} and
     * {@link User#weightSI} flags and the {@link User#bioData} object.
     */
    private void generatePickerPositions() {
        // The list always holds three entries, in the order age, height, weight.
        pickerPositions = new ArrayList<>();

        PickerPosition ageItem = new PickerPosition();
        // Age has no unit alternative, so its entry is always flagged SI.
        ageItem.setIsSI(true);
        ageItem.setValue(BiometricUtils.getDisplayable(getAge()));

        pickerPositions.add(ageItem);

        if (getBioData() != null) {

            PickerPosition heightItem = new PickerPosition();
            heightItem.setIsSI(isHeightSI());
            // Height is stored once in bioData; when heightSI is false it is passed as a string to
            // convertAndDisplay with ft_in, otherwise it is formatted as is.
            heightItem.setValue(isHeightSI() ? BiometricUtils.getDisplayable(getBioData().getHeight()) : BiometricUtils.convertAndDisplay(String.valueOf(getBioData().getHeight()), ConversionDirection.ft_in));

            pickerPositions.add(heightItem);

            PickerPosition weightItem = new PickerPosition();
            weightItem.setIsSI(isWeightSI());
            // Same rule as height: lbs conversion when weightSI is false, plain formatting
            // otherwise.
            weightItem.setValue(isWeightSI() ? BiometricUtils.getDisplayable(getBioData().getWeight()) : BiometricUtils.convertAndDisplay(String.valueOf(getBioData().getWeight()), ConversionDirection.lbs));

            pickerPositions.add(weightItem);
        } else {

            // Without bio data, blank entries keep height at index 1 and weight at index 2, so the
            // list shape does not change.
            pickerPositions.add(new PickerPosition());
            pickerPositions.add(new PickerPosition());
        }
    }

    /**
     * Checks whether age, gender, ethnicity, country, height and weight are all set.
     *
     * @return true if all of these values are present, false - otherwise.
     */
    public boolean isValid() {
        // Zero counts as unset for age, height and weight. Short-circuit && returns false on a
        // null bioData before its getters are reached.
        return age != 0 && !TextUtils.isEmpty(gender) && !TextUtils.isEmpty(ethnicity) &&
                !TextUtils.isEmpty(country) && bioData != null && bioData.getHeight() != 0 &&
                bioData.getWeight() != 0;
    }
}
