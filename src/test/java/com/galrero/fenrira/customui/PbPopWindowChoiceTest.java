/*
 * Checks two list choosers, a popup window built on an anchor view and a bottom dialog, against
 * the same four cycle labels. Each gets an ArrayAdapter and a callback that records the tapped
 * position, and is then driven by performItemClick on its ListView. Both must report exactly that
 * position and close themselves afterwards.
 */
package com.galrero.fenrira.customui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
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
public class PbPopWindowChoiceTest {

    /**
     * Four labels, so each chooser's list must count 4 items.
     */
    private static final String[] CYCLES = {"1分钟", "5分钟", "15分钟", "30分钟"};

    /** The settings and detail pages: the list pops up under its anchor and reports the tap. */
    @Test
    public void moreKLinePopShowsItemsAndReturnsTheChoice() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        TextView anchor = new TextView(a);
        a.setContentView(anchor);
        List<Integer> chosen = new ArrayList<>();

        // The popup shows on construction: isShowing is already true with no explicit show call.
        PbMoreKLinePopWindow pop = new PbMoreKLinePopWindow(a, anchor, false);
        pop.setContent(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, CYCLES));
        pop.setPopWindowCallback(chosen::add);
        assertTrue(pop.isShowing());

        // The popup's content view is itself the ListView; the dialog below has to search its
        // window instead.
        ListView list = (ListView) pop.getContentView();
        assertEquals(4, list.getAdapter().getCount());
        // Position and id are both 2, so the single entry in chosen shows that the callback
        // receives the position.
        list.performItemClick(null, 2, 2);
        assertEquals(List.of(2), chosen);
        assertFalse(pop.isShowing());
    }

    @Test
    public void bottomTargetListDialogReturnsTheChoice() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> chosen = new ArrayList<>();
        PbBottomTargetListDialog dialog = new PbBottomTargetListDialog(a);
        dialog.setContent(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, CYCLES));
        dialog.setTitle("标的物:");
        dialog.setDialogCallback(chosen::add);
        // Unlike the popup, the dialog appears only after show().
        dialog.show();
        assertTrue(dialog.isShowing());

        // The list is found by walking the dialog's whole view tree from the decor view.
        ListView list = findList(dialog.getWindow().getDecorView());
        list.performItemClick(null, 1, 1);
        assertEquals(List.of(1), chosen);
        assertFalse(dialog.isShowing());
    }

    /**
     * Depth-first search that returns the first ListView it meets, or null if the tree holds none.
     */
    private static ListView findList(android.view.View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = findList(g.getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }
}
