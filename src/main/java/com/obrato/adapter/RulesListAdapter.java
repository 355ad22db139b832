/*
 * Shows a list of strings as plain rows that can't be selected. It inflates the rules row layout
 * and caches each row's text view in a Holder kept as the view's tag.
 */
package com.obrato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrato.R;
import com.obrato.custom.ArrayAdapterOpened;

public class RulesListAdapter extends ArrayAdapterOpened<String> {
    private LayoutInflater inflater;

    public RulesListAdapter(Context context) {
        super(context, R.layout.list_item_rules);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row reports disabled, so the list treats none of them as clickable.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String item = getItem(position);
        Holder holder;
        // New rows are inflated and tagged with a Holder; recycled rows reuse the tag, or get a
        // Holder if it is missing.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_rules, parent, false);
            holder = Holder.newInstance(convertView);
        } else {
            holder = (Holder) convertView.getTag();
            if (holder == null) {
                holder = Holder.newInstance(convertView);
            }
        }
        holder.title.setText(item);
        return convertView;
    }

    private void setItemsViewCount(View convertView, ViewGroup parent) {
        convertView.setMinimumHeight(parent.getMeasuredHeight()/getCount()
                + parent.getMeasuredHeight()/(getCount()*10));
    }

    /**
     * Assumes the row layout holds a TextView with the id android.R.id.text1.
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
