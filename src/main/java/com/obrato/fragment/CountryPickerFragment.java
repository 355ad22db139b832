/*
 * Country picker with a search box: typing filters the full country array, and tapping a row fills
 * the search box with that country. Continue reports the search box text rather than getData, so
 * whatever is typed is sent, even text that matches no list entry. The base class hides the unit
 * switch for COUNTRY and registers this class as text watcher, filter listener and item click
 * listener.
 */
package com.obrato.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Filter;

import com.obrato.R;
import com.obrato.enums.FragmentType;
import com.obrato.fragment.listener.FragmentActionListener;
import com.obrato.util.CommonUtils;

import java.util.Arrays;
import java.util.List;

public class CountryPickerFragment extends ListPickerFragment implements TextWatcher, Filter.FilterListener, AdapterView.OnItemClickListener {

    @Override
    List<String> getListData(boolean leftSI) {
        return Arrays.asList(getResources().getStringArray(R.array.country));
    }

    @Override
    FragmentType getFragmentType() {
        return FragmentType.COUNTRY;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sends the search field text, not getData, so it can differ from the last tapped
            // item.
            case R.id.continue_button:
                ((FragmentActionListener) getActivity()).onFragmentAction(getSearchView().getText().toString(),
                        CountryPickerFragment.class, new Bundle());
                break;
            case R.id.left_selector:
                regeneratePicker(true);
                break;
            case R.id.right_selector:
                regeneratePicker(false);
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each keystroke rebuilds the adapter from the whole country array before filtering, so
        // deleting characters widens the results again.
        getAdapter().clear();
        getAdapter().addAll(getListData(true));
        getAdapter().getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onFilterComplete(int count) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setData(getAdapter().getItem(position));
        // Setting the text fires onTextChanged, which refilters the list down to the chosen name.
        getSearchView().setText(getAdapter().getItem(position));
        try {
            getSearchView().clearFocus();
            // Failures while dropping focus or hiding the keyboard are only printed, so the chosen
            // country stays set either way.
            CommonUtils.hideSoftKeyboard(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
