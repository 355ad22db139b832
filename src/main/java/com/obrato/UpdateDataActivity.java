/*
 * Lets a signed-in user enter or edit age, height, weight, ethnicity, country and gender, then
 * saves them locally and to the server before moving on. The User loaded from shared preferences
 * in onCreate is the one object every step reads and writes. Picker screens receive it in a bundle
 * and hand back an edited copy, which onActivityResult merges in. After each change, fillData,
 * colorValidateGender and validateData run in that order to redraw the fields and decide whether
 * Continue is enabled. Saving chains an update request and a user fetch, while pressing back logs
 * out instead of returning.
 */
package com.obrato;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obrato.custom.BiometricsValidatorBuilder;
import com.obrato.enums.ConversionDirection;
import com.obrato.fragment.AgePickerFragment;
import com.obrato.fragment.CountryPickerFragment;
import com.obrato.fragment.EthnicityPickerFragment;
import com.obrato.fragment.HeightPickerFragment;
import com.obrato.fragment.WeightPickerFragment;
import com.obrato.model.BioData;
import com.obrato.model.User;
import com.obrato.request.BaseRequest;
import com.obrato.request.LogoutRequest;
import com.obrato.request.UserRequest;
import com.obrato.request.UserUpdateRequest;
import com.obrato.util.BiometricUtils;
import com.obrato.util.SharedPreferenceHelper;
import com.obrato.util.UiUtils;

import java.util.List;

import retrofit.Response;
import retrofit.Retrofit;

public class UpdateDataActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Working copy of the profile: the screen draws from it, every picker receives it, and
     * savePersonalData stores it before the update request.
     */
    private User user;

    private TextView age;
    private TextView height;
    private TextView weight;
    private TextView ethnicity;
    private TextView country;
    private TextView genderMale;
    private TextView genderFemale;
    private Button continueButton;
    /**
     * Localized display label of the chosen gender, not the User constant. Null or empty means no
     * gender is picked, which keeps the form invalid.
     */
    private String gender;

    /**
     * Mirrors the Continue button's enabled state and is recomputed only by validateData.
     */
    private boolean isValid = false;
    /**
     * True when the stored user was not valid on entry. It only chooses the action bar title in
     * onResume.
     */
    private boolean isFirstTime = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = SharedPreferenceHelper.getUser(this);
        // With no stored user, a blank User is created so the form starts empty. A stored user
        // without bio data gets an empty BioData, so the user always carries one when it is
        // bundled for the pickers.
        if (user == null) {
            user = new User();
            user.setBioData(new BioData());
        } else {
            user.setBioData(user.getBioData() == null ? new BioData() : user.getBioData());
        }
        isFirstTime = !user.isValid();
        initActivity();
    }

    private void initActivity() {
        setContentView(R.layout.activity_update_data);
        // Records this class as the last screen shown, before any view is wired.
        SharedPreferenceHelper.saveLastScreen(this, getClass());
        continueButton = (Button) findViewById(R.id.continue_button);
        continueButton.setOnClickListener(this);
        // Stays disabled until validateData finds all five fields valid and a gender chosen.
        continueButton.setEnabled(false);

        age = (TextView) findViewById(R.id.age);
        age.setOnClickListener(this);
        height = (TextView) findViewById(R.id.height);
        height.setOnClickListener(this);
        weight = (TextView) findViewById(R.id.weight);
        weight.setOnClickListener(this);
        ethnicity = (TextView) findViewById(R.id.ethnicity);
        ethnicity.setOnClickListener(this);
        country = (TextView) findViewById(R.id.country);
        country.setOnClickListener(this);

        genderMale = (TextView) findViewById(R.id.gender_male);
        genderMale.setOnClickListener(this);
        genderFemale = (TextView) findViewById(R.id.gender_female);
        genderFemale.setOnClickListener(this);

        // Order matters here: fillData sets the gender label that colorValidateGender and
        // validateData both read.
        fillData();
        colorValidateGender();
        validateData();
    }

    private void fillData() {
        // Maps the stored gender constant to its label. With any other value, gender keeps its
        // current label, so on first load no button is highlighted.
        if (User.GENDER_FEMALE.equals(user.getGender())) {
            gender = getString(R.string.gender_female);
        } else if (User.GENDER_MALE.equals(user.getGender())) {
            gender = getString(R.string.gender_male);
        }

        // Zero means unset, so a zero age, height or weight leaves the field's current text
        // untouched. Empty ethnicity and country are treated the same way.
        if (user.getAge() != 0) {
            age.setText(BiometricUtils.getDisplayable(user.getAge()));
        }
        if (user.getBioData() != null) {
            if (user.getBioData().getHeight() != 0) {
                // Height is stored as a number and shown either in centimetres through the
                // placeholder string or converted to feet and inches, depending on the saved unit
                // preference. Weight below follows the same pattern, with kilograms or converted
                // pounds.
                height.setText(SharedPreferenceHelper.isHeightSI(this) ?
                        getString(R.string.height_integer_cm_placeholder, BiometricUtils.getDisplayable(user.getBioData().getHeight()))
                        : BiometricUtils.convertAndDisplay(String.valueOf(user.getBioData().getHeight()), ConversionDirection.ft_in));
            }
            if (user.getBioData().getWeight() != 0) {
                weight.setText(SharedPreferenceHelper.isWeightSI(this) ?
                        getString(R.string.weight_integer_kg_placeholder, BiometricUtils.getDisplayable(user.getBioData().getWeight()))
                        : getString(R.string.weight_integer_lb_placeholder, BiometricUtils.convertAndDisplay(String.valueOf(user.getBioData().getWeight()), ConversionDirection.lbs)));
            }
        }

        if (!TextUtils.isEmpty(user.getEthnicity())) {
            ethnicity.setText(user.getEthnicity());
        }
        if (!TextUtils.isEmpty(user.getCountry())) {
            country.setText(user.getCountry());
        }
    }

    private void colorValidateGender() {
        // Highlights the chosen gender and outlines the other. When no gender label matches,
        // neither background changes.
        if (getString(R.string.gender_male).equals(gender)) {
            genderMale.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_green_stroke_gender_male));
            genderFemale.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_white_stroke_gender_female));
        } else if (getString(R.string.gender_female).equals(gender)){
            genderMale.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_white_stroke_gender_male));
            genderFemale.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_green_stroke_gender_female));
        }
        // Setting a background drawable can replace a view's padding with the drawable's own. So
        // the top and bottom padding is set again for both views after every call, keeping the
        // left and right values.
        genderMale.setPadding(genderMale.getPaddingLeft(), getResources().getDimensionPixelSize(R.dimen.margin_top_medium),
                genderMale.getPaddingRight(), getResources().getDimensionPixelSize(R.dimen.margin_top_medium));
        genderFemale.setPadding(genderFemale.getPaddingLeft(), getResources().getDimensionPixelSize(R.dimen.margin_top_medium),
                genderFemale.getPaddingRight(), getResources().getDimensionPixelSize(R.dimen.margin_top_medium));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstTime) {
            UiUtils.setupActionBar(getSupportActionBar(), true, true, R.string.parameters_activity_title, false, R.drawable.ic_action_back);
        } else {
            UiUtils.setupActionBar(getSupportActionBar(), true, true, R.string.update_parameters_activity_title, false, R.drawable.ic_action_back);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The bundle is built for every click, though only the picker cases use it.
        Bundle userBundle = new Bundle();
        userBundle.putParcelable(PickerActivity.EXTRA_USER, user);

        switch (v.getId()) {
            case R.id.continue_button:
                if (isValid) {
                    savePersonalData();
                } else {
                    Toast.makeText(this, getString(R.string.error_biometric_validation), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.gender_male:
                gender = getString(R.string.gender_male);
                // gender was set just above, so this line always stores GENDER_MALE here and
                // GENDER_FEMALE in the female case.
                user.setGender(getString(R.string.gender_female).equals(gender) ? User.GENDER_FEMALE : User.GENDER_MALE);
                // Redraws the highlight and rechecks validity so Continue reflects the new choice.
                colorValidateGender();
                validateData();
                break;
            case R.id.gender_female:
                gender = getString(R.string.gender_female);
                user.setGender(getString(R.string.gender_female).equals(gender) ? User.GENDER_FEMALE : User.GENDER_MALE);
                colorValidateGender();
                validateData();
                break;
            case R.id.age:
                // The request codes tell the pickers apart, but onActivityResult handles every
                // result the same way.
                Intent intent = PickerActivity.getLaunchIntent(this, AgePickerFragment.class, userBundle, "");
                startActivityForResult(intent, PickerActivity.REQUEST_AGE);
                break;
            case R.id.height:
                intent = PickerActivity.getLaunchIntent(this, HeightPickerFragment.class, userBundle, "");
                startActivityForResult(intent, PickerActivity.REQUEST_HEIGHT);
                break;
            case R.id.weight:
                intent = PickerActivity.getLaunchIntent(this, WeightPickerFragment.class, userBundle, "");
                startActivityForResult(intent, PickerActivity.REQUEST_WEIGHT);
                break;
            case R.id.ethnicity:
                intent = PickerActivity.getLaunchIntent(this, EthnicityPickerFragment.class, userBundle, "");
                startActivityForResult(intent, PickerActivity.REQUEST_ETHNICITY);
                break;
            case R.id.country:
                intent = PickerActivity.getLaunchIntent(this, CountryPickerFragment.class, userBundle, "");
                startActivityForResult(intent, PickerActivity.REQUEST_COUNTRY);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker hands back the edited user under the "user" key. updateUser merges it into
        // the current user, and then the whole screen is redrawn from it. A picker that closes
        // without a result hands back no data, and the user stays as it was.
        User userFixed = data == null || data.getExtras() == null ? null : data.getExtras().<User>getParcelable(PickerActivity.EXTRA_USER);
        if (userFixed != null) {
            user.updateUser(userFixed);
        }
        // Runs even when the picker returned nothing. Because fillData skips zero and empty
        // values, a field the picker cleared keeps its old text.
        fillData();
        colorValidateGender();
        validateData();
    }

    /**
     * The validator checks the five text views, and gender is checked separately. For example, all
     * five fields valid but no gender chosen still gives isValid false and a disabled button.
     */
    private void validateData() {
        BiometricsValidatorBuilder validator = BiometricsValidatorBuilder.newInstance();
        validator.validate(age).validate(weight).validate(height).validate(ethnicity).validate(country);
        if (validator.isValid() && !TextUtils.isEmpty(gender)) {
            isValid = true;
        } else {
            isValid = false;
        }
        List<TextView> invalidFields = validator.getInvalidFields();
        paintFieldsGreen(invalidFields, age);
        paintFieldsGreen(invalidFields, height);
        paintFieldsGreen(invalidFields, weight);
        paintFieldsGreen(invalidFields, ethnicity);
        paintFieldsGreen(invalidFields, country);
        continueButton.setEnabled(isValid);
    }

    /**
     * Only fields the validator accepted get the green outline and padding. A field listed in
     * invalidFields keeps whatever background it already has.
     */
    private void paintFieldsGreen(List<TextView> invalidFields, TextView field) {
        if (!invalidFields.contains(field)) {
            field.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_green_stroke));
            field.setPadding(getResources().getDimensionPixelSize(R.dimen.padding_large),
                    getResources().getDimensionPixelSize(R.dimen.padding_medium),
                    getResources().getDimensionPixelSize(R.dimen.padding_large),
                    getResources().getDimensionPixelSize(R.dimen.padding_medium));
        }
    }

    private void savePersonalData() {
        // The user is saved locally first and then read back from preferences, so the request
        // sends the stored copy.
        SharedPreferenceHelper.saveUser(this, user);
        UserUpdateRequest request = new UserUpdateRequest(this, SharedPreferenceHelper.getUser(this), userUpdateCallback);
        request.executeAsync();
    }

    BaseRequest.CallbackListener<Boolean> userUpdateCallback = new BaseRequest.CallbackListener<Boolean>() {
        @Override
        public void success(Response<Boolean> response, Retrofit retrofit) {
            // A true body means the server accepted the update. The user is then fetched again so
            // the stored copy comes from the server.
            if (response.body()) {
                UserRequest request = new UserRequest(UpdateDataActivity.this, userCallback);
                request.executeAsync();
            } else {
                showGeneralError();
            }
        }

        @Override
        public void failure(Throwable t) {
            showGeneralError();
        }

        @Override
        public void error(Response<Boolean> error) {
            // An HTTP error shows the response message. A network failure or a false body shows
            // the generic connection error instead.
            Toast.makeText(UpdateDataActivity.this, error.message(), Toast.LENGTH_SHORT).show();
        }
    };

    BaseRequest.CallbackListener<User> userCallback = new BaseRequest.CallbackListener<User>() {
        @Override
        public void success(Response<User> response, Retrofit retrofit) {
            User user = response.body();
            user.setFromInternet(true);
            // Only a valid server user is saved and leads to the next screen. An invalid one
            // leaves this screen open with no message.
            if (user.isValid()) {
                SharedPreferenceHelper.saveUser(UpdateDataActivity.this, user);
                changeActivity();
            }
        }

        @Override
        public void failure(Throwable t) {
            showGeneralError();
        }

        @Override
        public void error(Response<User> error) {
            Toast.makeText(UpdateDataActivity.this, error.message(), Toast.LENGTH_SHORT).show();
        }
    };

    private  void showGeneralError() {
        Toast.makeText(UpdateDataActivity.this, R.string.error_no_internet_connection, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // Back never returns to the previous screen. It starts a logout request, and every
        // callback outcome runs doLogout, so local data is cleared even when the server call
        // fails.
        LogoutRequest request = new LogoutRequest(this, logoutCallback);
        request.executeAsync();
    }

    private void doLogout() {
        // Local user, session string and all preferences are wiped before the cookies, so nothing
        // of the session is kept on the device.
        SharedPreferenceHelper.saveUser(this, null);
        SharedPreferenceHelper.saveSessionString(this, null);
        SharedPreferenceHelper.clearSharedPreferences(this);
        // Creating a WebView makes sure the cookie store is initialized before clearing it
        new WebView(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        // With no stored user, the welcome screen shows the login buttons again. Finishing removes
        // this screen from the stack.
        Intent intent = new Intent(this, WelcomeActivity.class);
        startActivity(intent);
        finish();
    }

    BaseRequest.CallbackListener<String> logoutCallback = new BaseRequest.CallbackListener<String>() {
        @Override
        public void success(Response<String> response, Retrofit retrofit) {
            doLogout();
        }

        @Override
        public void failure(Throwable t) {
            doLogout();
        }

        @Override
        public void error(Response<String> error) {
            doLogout();
        }
    };

    private void changeActivity() {
        // Reads the photo status of this screen's user field. True skips to the sharing screen;
        // otherwise the rules screen opens with the "is back stack" extra set.
        if (user.getPhotoStatus()) {
            Intent intent = new Intent(this, SharingActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, RulesActivity.class);
            intent.putExtra("is back stack", true);
            startActivity(intent);
        }
        finish();
    }
}
