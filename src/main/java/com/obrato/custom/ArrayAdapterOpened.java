package com.obrato.custom;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An ArrayAdapter that opens the list it shows to subclasses, for filters of their own.
 */
public class ArrayAdapterOpened<T> extends ArrayAdapter<T> {
    private final List<T> objects;

    public ArrayAdapterOpened(Context context, int resource) {
        this(context, resource, new ArrayList<T>());
    }

    private ArrayAdapterOpened(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        this.objects = objects;
    }

    /**
     * The object to hold while the list is copied.
     */
    public Object getLock() {
        return objects;
    }

    /**
     * The list the adapter shows: it changes with add, addAll and clear.
     */
    public List<T> getObjectsArray() {
        return objects;
    }
}
