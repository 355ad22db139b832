/*
 * Adapts a list of strings to picker rows whose layout, minimum row height and clickability all
 * depend on the FragmentType given at construction. The constructor stores the type before
 * choosing the layout, since the choice reads it. getView inflates that layout, reuses a tagged
 * Holder on recycled rows and sizes each row from the parent's measured height.
 */
package com.obrato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrato.R;
import com.obrato.custom.ArrayAdapterOpened;
import com.obrato.enums.FragmentType;

public class ListPicketAdapter extends ArrayAdapterOpened<String> {
    private LayoutInflater inflater;
    private FragmentType fragmentType;
    private int layoutResource;

    public ListPicketAdapter(Context context, FragmentType fragmentType) {
        super(context, R.layout.picker_item);
        inflater = LayoutInflater.from(context);
        this.fragmentType = fragmentType;
        setLayoutResource();
    }

    private void setLayoutResource() {
        // A switch on a null type throws, so the constructor's type must not be null; any type
        // other than the two listed gets the plain picker layout.
        switch (fragmentType) {
            case ETHNICITY:
                layoutResource = R.layout.picker_item_ethnicity;
                break;
            case COUNTRY:
                layoutResource = R.layout.picker_item_country;
                break;
            default:
                layoutResource = R.layout.picker_item;
                break;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String item = getItem(position);
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(layoutResource, parent, false);
            holder = Holder.newInstance(convertView);
        } else {
            holder = (Holder) convertView.getTag();
            if (holder == null) {
                holder = Holder.newInstance(convertView);
            }
        }
        // Runs on every bind, so a row's height follows the parent's measured size at that moment.
        setItemsViewCount(convertView, parent);
        holder.title.setText(item);
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        boolean result = false;
        // Only ETHNICITY rows use the base class's answer; rows of every other type are always
        // disabled.
        switch (fragmentType) {
            case ETHNICITY:
                result = super.isEnabled(position);
                break;
            default:
                break;
        }
        return result;
    }

    private void setItemsViewCount(View convertView, ViewGroup parent) {
        switch (fragmentType) {
            case ETHNICITY:
                convertView.setMinimumHeight(parent.getMeasuredHeight()/5);
                break;
            case COUNTRY:
                convertView.setMinimumHeight(parent.getMeasuredHeight()/9);
                break;
            default:
                // Default rows are a third plus a thirtieth of the parent's height: a 900-pixel
                // parent gives 300 + 30 = 330, and integer division drops any remainder.
                convertView.setMinimumHeight(parent.getMeasuredHeight() /3 + parent.getMeasuredHeight() /30 );
                break;
        }
    }

    /**
     * Caches a row's android.R.id.text1 view so rebinding skips the lookup.
     */
    private static final class Holder {
        TextView title;

        private static Holder newInstance(View attach) {
            Holder holder = new Holder();
            holder.title = (TextView) attach.findViewById(android.R.id.text1);
            attach.setTag(holder);
            return holder;
        }
    }
}
