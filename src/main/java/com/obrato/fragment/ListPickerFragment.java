/*
 * Shared base for the picker screens, which shows one scrolling list, an optional unit switch and
 * a continue button. onCreateView reads the User from the host activity's intent, builds the
 * adapter from the subclass's getListData, and restores the saved choice for age, height or
 * weight. For those three types, onScroll enlarges the middle visible row and copies its text into
 * data, and onScrollStateChanged snaps that row into place once scrolling stops. Subclasses report
 * data to the host, which onAttach requires to implement FragmentActionListener.
 */
package com.obrato.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrato.PickerActivity;
import com.obrato.R;
import com.obrato.adapter.FilterablePicketAdapter;
import com.obrato.adapter.ListPicketAdapter;
import com.obrato.custom.ArrayAdapterOpened;
import com.obrato.enums.FragmentType;
import com.obrato.fragment.listener.FragmentActionListener;
import com.obrato.model.PickerPosition;
import com.obrato.model.User;
import com.obrato.util.UiUtils;

import java.util.List;

public abstract class ListPickerFragment extends Fragment implements AbsListView.OnScrollListener, View.OnClickListener {
    private ArrayAdapterOpened<String> adapter;
    private ListView listView;
    /**
     * Starts empty; filled by getPosition on restore, by onScroll while scrolling, or by
     * subclasses on tap.
     */
    private String data = "";
    private boolean leftSI;
    private Button continueButton;
    private TextView leftSelector;
    private TextView rightSelector;
    private EditText search;

    /**
     * Set by onScroll and read when scrolling goes idle to snap back to the centred row.
     */
    private int positionChosen = -1;
    private TextView viewChosen;
    private User user;
    private LinearLayout continueButtonWrapper;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof FragmentActionListener)) {
            throw new IllegalArgumentException("Activity must implement " +
                    FragmentActionListener.class.getSimpleName());
        }
    }

    abstract List<String> getListData(boolean leftSI);

    abstract FragmentType getFragmentType();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_picker, container, false);
        // The saved user arrives inside the EXTRA_ARG bundle; a missing user is replaced by a
        // blank one so the rest of setup can proceed.
        user = getActivity().getIntent().getBundleExtra(PickerActivity.EXTRA_ARG).getParcelable(PickerActivity.EXTRA_USER);
        user = user == null ? new User() : user;
        // Indexed by screen: 0 is age, 1 is height and 2 is weight, as read below.
        List<PickerPosition> pickerPositions = user.getPickerPositions();

        leftSI = true;
        leftSelector = (TextView) view.findViewById(R.id.left_selector);
        rightSelector = (TextView) view.findViewById(R.id.right_selector);
        leftSelector.setOnClickListener(this);
        rightSelector.setOnClickListener(this);
        search = ((EditText) view.findViewById(R.id.search_selector));
        listView = (ListView) view.findViewById(R.id.list_view);

        // Country swaps in a filterable adapter before any data is added; setFilterListener casts
        // the adapter, so the swap must come first.
        adapter = new ListPicketAdapter(getActivity(), getFragmentType());

        if (getFragmentType() == FragmentType.ETHNICITY) {
            setOnItemClickListener((AdapterView.OnItemClickListener) this);
        }
        if (getFragmentType() == FragmentType.COUNTRY) {
            adapter = new FilterablePicketAdapter(getActivity());
            setTextChangedListener((TextWatcher) this);
            setFilterListener((Filter.FilterListener) this);
            setOnItemClickListener((AdapterView.OnItemClickListener) this);
            // Setting the text triggers onTextChanged, which refills and filters the already
            // swapped adapter.
            search.setText(user.getCountry());
        }

        FragmentType fragmentType = getFragmentType();
        // First fill always uses the left unit; height and weight rebuild below with the saved
        // unit.
        adapter.addAll(getListData(leftSI));
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnScrollListener(this);

        if (fragmentType.equals(FragmentType.AGE)) {
            listView.setSelection(getPosition(pickerPositions.get(0).getValue()));
        } else if (fragmentType.equals(FragmentType.HEIGHT)) {
            // The flag is set before getPosition, which searches the list for the saved unit, e.g.
            // the inch list when isSI is false.
            setLeftSI(pickerPositions.get(1).isSI());
            regeneratePicker(pickerPositions.get(1).isSI());
            listView.setSelection(getPosition(pickerPositions.get(1).getValue()));
        } else if (fragmentType.equals(FragmentType.WEIGHT)) {
            setLeftSI(pickerPositions.get(2).isSI());
            regeneratePicker(pickerPositions.get(2).isSI());
            listView.setSelection(getPosition(pickerPositions.get(2).getValue()));
        }

        continueButton = (Button) view.findViewById(R.id.continue_button);
        continueButton.setOnClickListener(this);
        continueButtonWrapper = (LinearLayout) view.findViewById(R.id.continue_button_wrapper);

        // Highlights the current unit for all types; height and weight already did this in
        // regeneratePicker.
        colorValidateSelector(leftSI);

        showSelector(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the action bar title follows whichever picker is showing.
        chooseTitle(this.getClass());
    }

    /**
     * Finds the saved value, or the subclass default when it is empty or "0", and also stores it
     * as data so continue works without scrolling. Returns one less than the match, so the row
     * before it is at the top, e.g. a match at index 110 gives setSelection(109) and one at index
     * 0 gives -1. With no match, or with the base null default, it returns -1 and data is left as
     * it was.
     */
    private int getPosition(String chosenEntity) {
        List<String> listData = getListData(leftSI);
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).equals(TextUtils.isEmpty(chosenEntity) || "0".equals(chosenEntity) ? getDefaultItem() : chosenEntity)) {
                setData(listData.get(i));
                return --i;
            }
        }
        return -1;
    }

    protected String getDefaultItem() {
        return null;
    }

    protected String getData() {
        return data;
    }

    protected void setData(String data) {
        this.data = data;
    }

    protected ArrayAdapterOpened<String> getAdapter() {
        return adapter;
    }

    public EditText getSearchView() {
        return search;
    }

    public ListView getListView() {
        return listView;
    }

    public boolean isLeftSI() {
        return leftSI;
    }

    public void setLeftSI(boolean leftSI) {
        this.leftSI = leftSI;
    }

    private void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    private void setTextChangedListener(TextWatcher listener) {
        search.addTextChangedListener(listener);
    }

    private void setFilterListener(Filter.FilterListener listener) {
        ((FilterablePicketAdapter) adapter).setFilterListener(listener);
    }

    private void chooseTitle(Class fragmentClass) {
        // Generic title for any subclass not listed below.
        int title = R.string.parameters_activity_title;
        if (fragmentClass == AgePickerFragment.class) {
            title = R.string.age_fragment_title;
        } else if (fragmentClass == HeightPickerFragment.class) {
            title = R.string.height_fragment_title;
        } else if (fragmentClass == WeightPickerFragment.class) {
            title = R.string.weight_fragment_title;
        } else if (fragmentClass == EthnicityPickerFragment.class) {
            title = R.string.ethnicity_fragment_title;
        } else if (fragmentClass == CountryPickerFragment.class) {
            title = R.string.country_fragment_title;
        }
        UiUtils.setupActionBar(((AppCompatActivity) getActivity()).getSupportActionBar(),
                true, true, title, true, R.drawable.ic_action_back);
    }

    /**
     * The flag chooses the left unit's list. It does not update the leftSI field, so callers set
     * that first.
     */
    protected void regeneratePicker(boolean leftSI) {
        // The highlight changes first; the list is then emptied and refilled from getListData for
        // the requested unit.
        colorValidateSelector(leftSI);
        adapter.clear();
        adapter.addAll(getListData(leftSI));
        adapter.notifyDataSetChanged();
    }

    private void colorValidateSelector(boolean leftSI) {
        if (leftSI) {
            leftSelector.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.bg_green_stroke_gender_male));
            rightSelector.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.bg_white_stroke_gender_female));
        } else {
            leftSelector.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.bg_white_stroke_gender_male));
            rightSelector.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.bg_green_stroke_gender_female));
        }
        // Top and bottom padding are reapplied after the swap because a new background drawable
        // can replace a view's padding.
        leftSelector.setPadding(leftSelector.getPaddingLeft(),
                getResources().getDimensionPixelSize(R.dimen.margin_top_medium),
                leftSelector.getPaddingRight(),
                getResources().getDimensionPixelSize(R.dimen.margin_top_medium));
        rightSelector.setPadding(rightSelector.getPaddingLeft(),
                getResources().getDimensionPixelSize(R.dimen.margin_top_medium),
                rightSelector.getPaddingRight(),
                getResources().getDimensionPixelSize(R.dimen.margin_top_medium));
    }

    private void showSelector(View view) {
        LinearLayout selectorWrapper = (LinearLayout) view.findViewById(R.id.selector_wrapper);
        // Hidden by default, so AGE and ETHNICITY never show the unit switch.
        selectorWrapper.setVisibility(View.GONE);

        switch (getFragmentType()) {
            case AGE:
                break;
            case WEIGHT:
                selectorWrapper.setVisibility(View.VISIBLE);
                leftSelector.setText(R.string.weight_integer_kg);
                rightSelector.setText(R.string.weight_integer_lb);
                break;
            case HEIGHT:
                selectorWrapper.setVisibility(View.VISIBLE);
                leftSelector.setText(R.string.height_integer_cm);
                rightSelector.setText(R.string.height_integer_inch);
                break;
            case COUNTRY:
                selectorWrapper.setVisibility(View.VISIBLE);
                // The selector wrapper stays visible only to host the search box; both unit
                // buttons are hidden.
                leftSelector.setVisibility(View.GONE);
                rightSelector.setVisibility(View.GONE);
                search.setVisibility(View.VISIBLE);
                listView.setPadding(getResources().getDimensionPixelSize(R.dimen.padding_large),
                        listView.getPaddingTop(),
                        getResources().getDimensionPixelSize(R.dimen.padding_medium),
                        listView.getPaddingBottom());
                listView.setDividerHeight(0);
                break;
            case ETHNICITY:
                listView.setPadding(getResources().getDimensionPixelSize(R.dimen.padding_large),
                        listView.getPaddingTop(),
                        getResources().getDimensionPixelSize(R.dimen.padding_medium),
                        listView.getPaddingBottom());
                listView.setDividerHeight(0);
                // Ethnicity reports on tap, so both the button and its wrapper are removed.
                continueButton.setVisibility(View.GONE);
                continueButtonWrapper.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // List-style screens do not snap to a centre row.
        if (getFragmentType() == FragmentType.COUNTRY || getFragmentType() == FragmentType.ETHNICITY) {
            return;
        }
        if (scrollState == SCROLL_STATE_IDLE) {
            // Snaps the row recorded by the last onScroll, offset from the top by nine tenths of
            // its height, e.g. a 100 px row stops 90 px down.
            view.smoothScrollToPositionFromTop(positionChosen, viewChosen.getHeight() - (viewChosen.getHeight() / 10));
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (getFragmentType() == FragmentType.ETHNICITY || getFragmentType() == FragmentType.COUNTRY) {
            return;
        }

        // Called before any rows are laid out; without rows there is no middle row to read.
        if (listView.getChildAt(0) == null) {
            return;
        }

        // Middle of the visible rows, e.g. 5 visible rows give child index 2, so positionChosen is
        // firstVisibleItem plus 2.
        int bigItemIndex = visibleItemCount / 2;
        positionChosen = firstVisibleItem + bigItemIndex;
        viewChosen = ((TextView) listView.getChildAt(bigItemIndex));
        viewChosen.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.list_item_text_size_big));
        // The centred row's text becomes the value that continue reports.
        data = viewChosen.getText().toString();

        // Only the rows right next to the centre go back to the small size; rows further out keep
        // the size they already have.
        if (listView.getChildAt(bigItemIndex - 1) != null) {
            ((TextView) listView.getChildAt(bigItemIndex - 1)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.list_item_text_size_small));

        }

        if (listView.getChildAt(bigItemIndex + 1) != null) {
            ((TextView) listView.getChildAt(bigItemIndex + 1)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.list_item_text_size_small));
        }
    }
}
