package com.obrato.fragment;

import android.os.Bundle;
import android.view.View;

import com.obrato.R;
import com.obrato.enums.FragmentType;
import com.obrato.fragment.listener.FragmentActionListener;
import com.obrato.util.BiometricUtils;
import com.obrato.util.SharedPreferenceHelper;

import java.util.List;

/**
 * Weight picker offering two unit lists, kilograms on the left and pounds on the right as labelled
 * in showSelector. Continue saves the chosen unit in the bundle under WEIGHT_SI and in shared
 * preferences, then sends the centred value. Each switch sets the flag before rebuilding, because
 * getListData and getPosition use it.
 */
public class WeightPickerFragment extends ListPickerFragment {
    /**
     * Bundle key for the unit flag sent with the weight value; true means the left, kilogram list.
     */
    public static final String WEIGHT_SI = "weight SI";

    @Override
    List<String> getListData(boolean leftSI) {
        return BiometricUtils.generateWeight(leftSI);
    }

    @Override
    FragmentType getFragmentType() {
        return FragmentType.WEIGHT;
    }

    @Override
    protected String getDefaultItem() {
        // Used when the saved weight is empty or "0"; selected only if the current list contains
        // "60".
        return "60";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continue_button:
                Bundle bundleSI = new Bundle();
                bundleSI.putBoolean(WEIGHT_SI, isLeftSI());
                // Stored before the host callback, so the preference already reflects this choice
                // when the host reacts.
                SharedPreferenceHelper.saveWeightSI(getActivity(), isLeftSI());
                ((FragmentActionListener) getActivity()).onFragmentAction(getData(),
                        WeightPickerFragment.class, bundleSI);
                break;
            case R.id.left_selector:
                // The flag changes first because regeneratePicker only uses its argument, while
                // continue reads isLeftSI.
                setLeftSI(true);
                regeneratePicker(true);
                break;
            case R.id.right_selector:
                setLeftSI(false);
                regeneratePicker(false);
                break;
        }
    }
}
