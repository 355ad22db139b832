/*
 * Age picker screen: the list comes from BiometricUtils.generateAge and ignores the unit flag, and
 * the scroll-centred value is what gets reported. Continue passes getData, the item last centred
 * by scrolling or matched when the screen opened, to the host activity with an empty bundle.
 */
package com.obrato.fragment;

import android.os.Bundle;
import android.view.View;

import com.obrato.R;
import com.obrato.enums.FragmentType;
import com.obrato.fragment.listener.FragmentActionListener;
import com.obrato.util.BiometricUtils;

import java.util.List;

public class AgePickerFragment extends ListPickerFragment {

    @Override
    List<String> getListData(boolean leftSI) {
        return BiometricUtils.generateAge();
    }

    @Override
    FragmentType getFragmentType() {
        return FragmentType.AGE;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continue_button:
                ((FragmentActionListener) getActivity()).onFragmentAction(getData(),
                        AgePickerFragment.class, new Bundle());
                break;
            case R.id.left_selector:
                // The unit switch is hidden for AGE in showSelector, and since the age list
                // ignores the flag, a rebuild only refreshes the same values.
                regeneratePicker(true);
                break;
            case R.id.right_selector:
                regeneratePicker(false);
                break;
        }
    }

}
