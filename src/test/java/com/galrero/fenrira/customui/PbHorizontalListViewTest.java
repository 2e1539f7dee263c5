/*
 * Checks HorizontalListView, the scrolling market strip, together with PbLeftRightIndicator's edge
 * arrows. An adapter of eight fixed-size items fills a 300 px list three at a time. The test reads
 * the visible range, sets the arrows from it, jumps toward the end with scrollToIndex and sets the
 * arrows again. A tap must reach the click listener with the item's adapter position.
 */
package com.galrero.fenrira.customui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PbHorizontalListViewTest {

    /** The market strip: its edge arrows follow the scroll, a tap reports the market. */
    @Test
    public void scrollsToAnItemAndReportsTheTappedOne() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        String[] markets = {"CME", "CBOT", "NYMEX", "COMEX", "LME", "SGX", "HKEX", "ICE"};
        // Each item is forced to 100x40 px, so the 300 px list shows exactly three items,
        // positions 0 to 2.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, markets) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                v.setLayoutParams(new ViewGroup.LayoutParams(100, 40));
                return v;
            }
        };
        HorizontalListView list = new HorizontalListView(a);
        list.setAdapter(adapter);
        List<Integer> tapped = new ArrayList<>();
        list.setOnItemClickListener((parent, view, position, id) -> tapped.add(position));
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 40);
        // The two plain views stand in for the left and right arrows. setArrowVisibility only
        // switches their visibility.
        View left = new View(a);
        View right = new View(a);

        assertEquals(0, list.getFirstVisiblePosition());
        assertEquals(2, list.getLastVisiblePosition());
        PbLeftRightIndicator.setArrowVisibility(list, left, right);
        // At position 0 there is nothing to the left, so the left arrow hides while the right one
        // shows.
        assertEquals(View.INVISIBLE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());

        list.scrollToIndex(6);
        // Eight items in three slots make 5 the last possible first position (8 − 3). A jump to 6
        // therefore shows positions 5 to 7.
        assertEquals(5, list.getFirstVisiblePosition());
        // Child views count from the first visible item, so child 0 is now position 5, SGX.
        assertEquals("SGX", ((TextView) list.getChildAt(0)).getText().toString());
        PbLeftRightIndicator.setArrowVisibility(list, left, right);
        assertEquals(View.VISIBLE, left.getVisibility());
        // Position 7, the last item, is now visible, so the arrows swap: left shows and right
        // hides.
        assertEquals(View.INVISIBLE, right.getVisibility());

        // Child 1 is position 6, HKEX. The position and id passed are the adapter's 6, not the
        // child index 1, and the listener receives 6.
        list.performItemClick(list.getChildAt(1), 6, 6);
        assertEquals(List.of(6), tapped);
    }
}
