/*
 * Checks that the contract search adapter notifies its observers only from the main thread. A
 * recording observer notes the thread of each change callback. Filtering run directly on another
 * thread must leave that record empty, while a filter request made on the main thread must end
 * with exactly one entry, the main looper's thread.
 */
package com.galrero.fenrira.trade.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DataSetObserver;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PbFastSearchAdapterTest {

    /** Order pages' contract search: clearing the typed code refreshes the list on the UI thread only. */
    @Test
    public void clearedSearchTextRefreshesTheListOnTheUiThread() throws Exception {
        PbFastSearchAdapter adapter = new PbFastSearchAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(), new ArrayList<>(), null);
        // Both callbacks append, so a second or duplicate notification adds an entry and fails the
        // equality check at the end.
        List<Thread> notified = new ArrayList<>();
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notified.add(Thread.currentThread());
            }

            @Override
            public void onInvalidated() {
                notified.add(Thread.currentThread());
            }
        });
        // on a device performFiltering runs on the filter's worker thread, publishResults on the UI thread
        PbFastSearchAdapter.ArrayFilter filter = (PbFastSearchAdapter.ArrayFilter) adapter.getFilter();
        Thread worker = new Thread(() -> filter.performFiltering(""));
        worker.start();
        // Joining before the check ensures the worker's filtering has finished, so an empty record
        // is not just a notification still to come.
        worker.join();
        assertTrue(notified.isEmpty());
        filter.filter("");
        // Idling the main looper runs what the filter request posted there; without it the record
        // could still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Looper.getMainLooper().getThread()), notified);
    }
}
