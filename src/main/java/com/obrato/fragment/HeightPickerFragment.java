/*
 * Height picker offering two unit lists, centimetres on the left and inches on the right as
 * labelled in showSelector. Continue stores the chosen unit in the bundle under HEIGHT_SI and in
 * shared preferences, then sends the centred value. Switching units sets the flag before
 * rebuilding, since getListData and getPosition read it.
 */
package com.obrato.fragment;

import android.os.Bundle;
import android.view.View;

import com.obrato.R;
import com.obrato.enums.FragmentType;
import com.obrato.fragment.listener.FragmentActionListener;
import com.obrato.util.BiometricUtils;
import com.obrato.util.SharedPreferenceHelper;

import java.util.List;

public class HeightPickerFragment extends ListPickerFragment {
    /**
     * Bundle key for the unit flag sent with the height value; true means the left, centimetre
     * list.
     */
    public static final String HEIGHT_SI = "height SI";

    @Override
    List<String> getListData(boolean leftSI) {
        return BiometricUtils.generateHeight(leftSI);
    }

    @Override
    FragmentType getFragmentType() {
        return FragmentType.HEIGHT;
    }

    @Override
    protected String getDefaultItem() {
        // Preselected when the saved height is empty or "0"; getPosition only finds it if the
        // current list contains "160".
        return "160";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continue_button:
                Bundle bundleSI = new Bundle();
                bundleSI.putBoolean(HEIGHT_SI, isLeftSI());
                // Saved before the callback, so whatever the host does next already sees the
                // chosen unit.
                SharedPreferenceHelper.saveHeightSI(getActivity(), isLeftSI());
                ((FragmentActionListener) getActivity()).onFragmentAction(getData(),
                        HeightPickerFragment.class, bundleSI);
                break;
            case R.id.left_selector:
                // Done before regeneratePicker, which only uses its argument and leaves the stored
                // flag that continue reports unchanged.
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
