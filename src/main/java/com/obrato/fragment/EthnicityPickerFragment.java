/*
 * Ethnicity picker that reports a choice as soon as a row is tapped: there is no continue step,
 * since showSelector hides the continue button and the unit switch for ETHNICITY. The list is the
 * ethnicity string array and does not depend on the unit flag.
 */
package com.obrato.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obrato.R;
import com.obrato.enums.FragmentType;
import com.obrato.fragment.listener.FragmentActionListener;

import java.util.Arrays;
import java.util.List;

public class EthnicityPickerFragment extends ListPickerFragment implements AdapterView.OnItemClickListener {

    @Override
    List<String> getListData(boolean leftSI) {
        return Arrays.asList(getResources().getStringArray(R.array.ethnicity));
    }

    @Override
    FragmentType getFragmentType() {
        return FragmentType.ETHNICITY;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stores the tapped item first so that getData passes it to the host in the same call.
        setData(getAdapter().getItem(position));
        ((FragmentActionListener) getActivity()).onFragmentAction(getData(),
                EthnicityPickerFragment.class, new Bundle());
    }
}
