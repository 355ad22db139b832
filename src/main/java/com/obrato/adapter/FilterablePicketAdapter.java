/*
 * Shows a list of strings as single-text rows and narrows it by typed text. getFilter lazily
 * builds one ArrayFilter. On the filtering thread, its performFiltering copies the items under the
 * adapter's lock and keeps those that match the text. Its publishResults then replaces the
 * adapter's contents with the matches and notifies both the list and the optional FilterListener.
 * The listener can be passed to the constructor or set later through setFilterListener, which also
 * hands it to a filter that already exists.
 */
package com.obrato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.obrato.R;
import com.obrato.custom.ArrayAdapterOpened;

import java.util.ArrayList;
import java.util.Collection;

public class FilterablePicketAdapter extends ArrayAdapterOpened<String>{
    private ArrayFilter mFilter;
    private LayoutInflater inflater;
    /**
     * Told the match count after each filter pass; it may stay null.
     */
    private Filter.FilterListener filterListener;

    public FilterablePicketAdapter(Context context, Filter.FilterListener filterListener) {
        super(context, R.layout.list_item_rules);
        inflater = LayoutInflater.from(context);
        this.filterListener = filterListener;
    }

    public FilterablePicketAdapter(Context context) {
        super(context, R.layout.list_item_rules);
        inflater = LayoutInflater.from(context);
    }

    public void setFilterListener(Filter.FilterListener filterListener) {
        this.filterListener = filterListener;
        if (mFilter != null) {
            // Keeps an existing filter in step, because getFilter builds the filter only once and
            // won't pick up the new listener on its own.
            mFilter.filterListener = filterListener;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String item = getItem(position);
        Holder holder;
        // A fresh row is inflated and gets a Holder stored as its tag, while a recycled row reuses
        // that tag, so the text view is looked up only once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_rules, parent, false);
            holder = Holder.newInstance(convertView);
        } else {
            holder = (Holder) convertView.getTag();
            // A recycled view that carries no Holder tag gets one built now.
            if (holder == null) {
                holder = Holder.newInstance(convertView);
            }
        }
        holder.title.setText(item);
        return convertView;
    }

    private void setItemsViewCount(View convertView, ViewGroup parent) {
        convertView.setMinimumHeight(parent.getMeasuredHeight()/getCount());
    }

    /**
     * Caches the row's text view found by android.R.id.text1, so the row layout must contain a
     * TextView with that id.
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

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            // Built once with the current listener; a later setFilterListener hands its listener
            // on to this filter too.
            mFilter = new ArrayFilter(filterListener);
        }
        return mFilter;
    }
    private class ArrayFilter extends Filter {
        FilterListener filterListener;
        public ArrayFilter(FilterListener filterListener) {
            this.filterListener = filterListener;
        }

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // No text means no narrowing: every item is returned, as a copy.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<String> list;
                // Copying under the adapter's lock lets the matching below run off the UI thread
                // without the list changing during iteration.
                synchronized (getLock()) {
                    list = new ArrayList<String>(getObjectsArray());
                }
                results.values = list;
                results.count = list.size();
            } else {
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<String> values;
                synchronized (getLock()) {
                    values = new ArrayList<String>(getObjectsArray());
                }
                int count = values.size();
                ArrayList<String> newValues = new ArrayList<String>();
                for (int i = 0; i < count; i++) {
                    final String value = values.get(i);
                    final String valueText = value.toLowerCase();
                    // Matches ignore case and hit either the start of the whole string or the
                    // start of any space-separated word; the prefix "ru" keeps "Rules" and "House
                    // rules" but not "Truce".
                    if (valueText.startsWith(prefixString)) {
                        newValues.add(value);
                    } else {
                        final String[] words = valueText.split(" ");
                        final int wordCount = words.length;

                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].startsWith(prefixString)) {
                                newValues.add(value);
                                break;
                            }
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread and replaces the adapter's items with the matches, so the list
            // then shows only those.
            clear();
            addAll((Collection<? extends String>) results.values);
            // An empty result invalidates the data set instead of reporting a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
            // The one-argument constructor leaves no listener to tell.
            if (filterListener != null) {
                filterListener.onFilterComplete(results.count);
            }
        }

    }
}
