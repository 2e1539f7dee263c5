/*
 * Checks MultiColumnSnapper on a plain RecyclerView of twenty 100 px rows, laid out in a 300 by
 * 500 list and scrolled 130 px down. findSnapView must choose the row whose top is nearest the
 * list's top. calculateDistanceToFinalSnap must give the scroll that brings that row there.
 */
package com.galrero.fenrira.selfstock.multicolumn.widgets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MultiColumnSnapperTest {

    /** After a scroll the row whose top is nearest the list's top is snapped, by its offset. */
    @Test
    public void snapsRowNearestToTop() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        LinearLayoutManager lm = new LinearLayoutManager(list.getContext());
        list.setLayoutManager(lm);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 20;
            }
        });
        // Measuring and laying out the list creates its rows, so scrollBy has views to move.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 500);
        // After 130 px, row 0's top is at -130, row 1's at -30 and row 2's at 70; row 1 is
        // nearest, 30 px away.
        list.scrollBy(0, 130);

        MultiColumnSnapper snapper = new MultiColumnSnapper();
        View snap = snapper.findSnapView(lm);
        assertEquals(1, lm.getPosition(snap));
        // The distance is {dx, dy}; a dy of -30 scrolls back by 30, so row 1's top meets the
        // list's top.
        assertArrayEquals(new int[]{0, -30}, snapper.calculateDistanceToFinalSnap(lm, snap));
    }
}
