/*
 * Checks the adapter's filter, which completes asynchronously and reports each result's item count
 * to an optional listener. filter starts a filtering pass and waits until the listener records a
 * new count. Matching is case-insensitive and works on any word of an item.
 */
package com.obrato.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilterablePicketAdapterTest {
    private final List<Integer> counts = new ArrayList<>();

    private void filter(FilterablePicketAdapter adapter, String prefix) throws InterruptedException {
        int before = counts.size();
        adapter.getFilter().filter(prefix);
        // Polls up to 500 times, 10 ms apart, for about five seconds in all; each idle lets the
        // main looper deliver the filter result.
        for (int i = 0; i < 500 && counts.size() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void keepsItemsWithAWordStartingWithThePrefix() throws InterruptedException {
        FilterablePicketAdapter adapter = new FilterablePicketAdapter(RuntimeEnvironment.getApplication(), counts::add);
        adapter.addAll(Arrays.asList("Nepal", "New Zealand", "Papua New Guinea", "Kenya", "Niger"));

        filter(adapter, "");
        // An empty prefix keeps all five items.
        assertEquals(Arrays.asList(5), counts);
        assertEquals(5, adapter.getCount());

        filter(adapter, "NE");
        assertEquals(Arrays.asList(5, 3), counts);
        // "NE" matches regardless of case, and Papua New Guinea matches on its second word; Kenya
        // and Niger have no word that starts with it.
        assertEquals(Arrays.asList("Nepal", "New Zealand", "Papua New Guinea"), adapter.getObjectsArray());
    }

    @Test
    public void filtersWithoutAListenerAndTellsOneSetLater() throws InterruptedException {
        FilterablePicketAdapter adapter = new FilterablePicketAdapter(RuntimeEnvironment.getApplication());
        adapter.addAll(Arrays.asList("Nepal", "Kenya"));
        adapter.getFilter().filter("ke");
        // There is no listener here, so the wait watches for the count to drop from 2 instead.
        for (int i = 0; i < 500 && adapter.getCount() == 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("Kenya"), adapter.getObjectsArray());

        adapter.setFilterListener(counts::add);
        filter(adapter, "");
        // The listener set afterwards hears a single call, with a count of 1.
        assertEquals(Arrays.asList(1), counts);
    }
}
