/*
 * Hosts one picker fragment and returns the edited User to the caller. Callers build the launch
 * intent with getLaunchIntent, which names the fragment class and passes an args bundle that must
 * carry the User under EXTRA_USER. When a fragment reports a value through onFragmentAction, the
 * value is written into the User field that matches the sending picker. The user is then returned
 * with RESULT_OK and the activity finishes. Leaving by back also returns the current user with
 * RESULT_OK.
 */
package com.obrato;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.obrato.enums.ConversionDirection;
import com.obrato.fragment.AgePickerFragment;
import com.obrato.fragment.CountryPickerFragment;
import com.obrato.fragment.EthnicityPickerFragment;
import com.obrato.fragment.HeightPickerFragment;
import com.obrato.fragment.WeightPickerFragment;
import com.obrato.fragment.listener.FragmentActionListener;
import com.obrato.model.User;
import com.obrato.util.BiometricUtils;

/**
 * This class is used for showing various fragments for picking up something.
 */
public class PickerActivity extends AppCompatActivity implements FragmentActionListener {
    public static final int REQUEST_AGE = 1001;
    public static final int REQUEST_HEIGHT = 1002;
    public static final int REQUEST_WEIGHT = 1003;
    public static final int REQUEST_ETHNICITY = 1004;
    public static final int REQUEST_COUNTRY = 1005;

    public static final String EXTRA_USER = "user";
    public static final String EXTRA_FRAGMENT = "fragment";
    public static final String EXTRA_ARG = "args";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_OLD_POSITION = "old position";
    public static final String EXTRA_SHOW_DONE_BUTTON = "show_done";

    private Intent pendingData = new Intent();
    private Fragment currentFragment;
    private User user;
    /**
     * True until the first fragment is committed, so that one is not added to the back stack.
     */
    private boolean firstEnter;

    /**
     * Stores the fragment class by name so onCreate can instantiate it. args also becomes the
     * fragment's arguments.
     */
    public static Intent getLaunchIntent(Context context, Class<? extends Fragment> fragment, Bundle args, String title,
                                         boolean showDoneButton) {
        Intent intent = new Intent(context, PickerActivity.class);
        intent.putExtra(EXTRA_FRAGMENT, fragment.getName());
        intent.putExtra(EXTRA_ARG, args);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SHOW_DONE_BUTTON, showDoneButton);
        return intent;
    }

    /**
     * Same as the overload above, with showDoneButton false.
     */
    public static Intent getLaunchIntent(Context context, Class<? extends Fragment> fragment, Bundle args, String title) {
        return getLaunchIntent(context, fragment, args, title, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTheme(R.style.AppBaseTheme);
        setContentView(R.layout.activity_picker);

        Bundle args = getIntent().getBundleExtra(EXTRA_ARG);
        getIntent().getStringExtra(EXTRA_TITLE);
        String fragmentClassName = getIntent().getStringExtra(EXTRA_FRAGMENT);
        firstEnter = true;

        // args is required. The User it carries is the object every picker result is written into.
        user = args.getParcelable(EXTRA_USER);

        currentFragment = Fragment.instantiate(this, fragmentClassName, args);
        showFragment(currentFragment);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // The result is set before popping or finishing, so leaving by back still delivers the
        // user with RESULT_OK.
        sendDataResult();
        FragmentManager fm = getFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.activity_content, fragment);
        // Back from the first fragment therefore finishes the activity, while back from a later
        // one pops to the previous picker.
        if (firstEnter) {
            firstEnter = false;
            fragmentTransaction.commit();
        } else {
            fragmentTransaction.addToBackStack(null).commit();
        }
    }

    @Override
    public void onFragmentAction(String data, Class<? extends Fragment> clazz, Bundle args) {
        // Each branch writes the reported value and assigns currentFragment the next picker in the
        // order age, height, weight, ethnicity, country. In every case the method then returns the
        // user and finishes.
        if (clazz == AgePickerFragment.class) {
            // A value that fails to parse is ignored, and the age keeps its previous value.
            try {
                user.setAge(Float.parseFloat(data));
            } catch (Exception ignore) {
            }
            currentFragment = Fragment.instantiate(this, HeightPickerFragment.class.getName(), args);
        } else if (clazz == HeightPickerFragment.class) {
            // When the HEIGHT_SI flag is true, data is already in SI units and is parsed
            // directly. Otherwise it is converted first. The flag is saved only if the value was
            // stored without an exception.
            boolean heightSI = args.getBoolean(HeightPickerFragment.HEIGHT_SI);
            try {
                user.getBioData().setHeight(heightSI ? Float.parseFloat(data) :
                        BiometricUtils.convert(data, ConversionDirection.cm));
                user.setHeightSI(heightSI);
            } catch (Exception ignore) {
            }
            currentFragment = Fragment.instantiate(this, WeightPickerFragment.class.getName(), args);
        } else if (clazz == WeightPickerFragment.class) {
            // Handled like the height branch, using the WEIGHT_SI flag and a kg conversion.
            boolean weightSI = args.getBoolean(WeightPickerFragment.WEIGHT_SI);
            try {
                user.getBioData().setWeight(weightSI ? Float.parseFloat(data) :
                        BiometricUtils.convert(data, ConversionDirection.kg));
                user.setWeightSI(weightSI);
            } catch (Exception ignore) {
            }
            currentFragment = Fragment.instantiate(this, EthnicityPickerFragment.class.getName(), args);
        } else if (clazz == EthnicityPickerFragment.class) {
            // Ethnicity and country are stored as the raw strings the picker reported.
            user.setEthnicity(data);
            currentFragment = Fragment.instantiate(this, CountryPickerFragment.class.getName(), args);
        } else if (clazz == CountryPickerFragment.class) {
            user.setCountry(data);
        }
        sendDataResult();
        finish();
    }

    private void sendDataResult() {
        Intent data = new Intent();
        data.putExtra(EXTRA_USER, user);
        // When this activity is embedded in a parent, the result is set on the parent instead.
        if (getParent() == null) {
            this.setResult(Activity.RESULT_OK, data);
        } else {
            getParent().setResult(Activity.RESULT_OK, data);
        }
    }
}
