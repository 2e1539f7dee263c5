/*
 * Builds a PbTabLayout from lists of labels and checks what its selection listener reports. The
 * first addTabLayout call passes a start position of 1. Selecting through setTapSelected and
 * through a tab's own select both reach the listener with the position. A second call with a new
 * list and listener replaces both the tabs and the listener, so its positions come back offset by
 * 10.
 */
package com.galrero.fenrira.customui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.galrero.fenrira.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PbTabLayoutTest {

    /** The quote pages' group tabs: named from the list, a selection reports its position, a new list replaces them. */
    @Test
    public void tabsReportTheChosenGroup() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before the tabs are built, so views inflated from this context use it.
        a.setTheme(R.style.PbAppTheme);
        PbTabLayout tabs = new PbTabLayout(a);
        List<Integer> chosen = new ArrayList<>();
        tabs.addTabLayout(new ArrayList<>(Arrays.asList("全部", "沪深", "创业板")),
                R.layout.pb_normal_fragment_group_tab_item, (tab, position) -> chosen.add(position), 1);
        assertEquals(3, tabs.getTabCount());
        // The start selection at 1 does not appear in chosen later, so only the selections that
        // follow are reported.
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals("沪深", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tab_text)).getText().toString());

        tabs.setTapSelected(2);
        tabs.getTabAt(0).select();
        assertEquals(List.of(2, 0), chosen);

        tabs.addTabLayout(new ArrayList<>(Arrays.asList("自选", "持仓")),
                R.layout.pb_normal_fragment_group_tab_item, (tab, position) -> chosen.add(10 + position));
        assertEquals(2, tabs.getTabCount());
        tabs.setTapSelected(1);
        // Only 11 is added: the old listener receives nothing more, and position 1 of the new list
        // comes through the new listener.
        assertEquals(List.of(2, 0, 11), chosen);
    }
}
