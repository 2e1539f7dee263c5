/*
 * Robolectric test of the 我的行情 view on page 801000. The test chooses that view from the title
 * popup and checks the exact tab names. It opens the 上期所 tab and checks a futures row with a
 * price. Then it adds the first precious-metal board in the settings page, confirms, and cycles
 * the main activity's lifecycle, after which the same tab layout must show the added board last.
 */
package com.galrero.fenrira.hq;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrero.fenrira.PbAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.myhq")
public class PbWoDeHangQingFragmentTest {

    /** B7: "my quotes" shows the boards checked in its header settings, its 上期所 board the futures with prices; a board added in the header settings joins its tabs. */
    @Test
    public void myQuotesShowsTheCheckedBoards() {
        PbAppStart app = new PbAppStart();
        app.toMainScreen();
        Activity main = app.openPage(801000, new Intent());
        PbAppStart.find(main.getWindow().getDecorView(), "tv_public_head_middle_name_wodehangqing").performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) PbAppStart.find(pop.getContentView(), "lv_pop_item");
        // Item 0 of the popup is 我的行情.
        PbAppStart.find(list.getAdapter().getView(0, null, list), "rl_item").performClick();
        PbAppStart.settle(2000);
        android.support.design.widget.TabLayout tabs = (android.support.design.widget.TabLayout) PbAppStart.find(main.getWindow().getDecorView(), "pb_tabs_layout");
        assertTrue(PbAppStart.texts(tabs), PbAppStart.texts(tabs).equals("自选|个股|股票期权|上期所|"));
        // Tab index 3 is 上期所, the last of the four tabs checked just above.
        tabs.getTabAt(3).select();
        PbAppStart.settleUntil(() -> PbAppStart.texts(main.getWindow().getDecorView()).contains("沪铜2602"), 20000);
        // The list is searched inside fl_childfragment, so the rows come from the list of the
        // fragment hosted there.
        String rows = PbAppStart.texts(PbAppStart.find(PbAppStart.find(main.getWindow().getDecorView(), "fl_childfragment"), "listView_right"));
        // The 沪铜 price must be an integer, and the code field may carry more text after cu2602.
        assertTrue(rows, rows.matches("(.*\\|)?沪铜2602\\|cu2602[^|]*\\|\\d+\\|.*"));

        PbAppStart.find(main.getWindow().getDecorView(), "iv_wdhq_add").performClick();
        // run returns the settings activity that the add button opened, after waiting up to 2000.
        Activity settings = app.run(null, null, 2000);
        GridView gold = (GridView) PbAppStart.find(settings.getWindow().getDecorView(), "myHqSettingGridViewGJS");
        // Item 0 of the myHqSettingGridViewGJS grid is the board the final assertion expects as
        // 上海黄金.
        gold.performItemClick(gold.getChildAt(0), 0, 0);
        PbAppStart.settle(1000);
        PbAppStart.find(settings.getWindow().getDecorView(), "tv_public_head_right_wdhq").performClick();
        // The test finds the main activity's controller among the started ones and drives it
        // through pause, stop, restart, start and resume. The tabs are checked only after this
        // cycle.
        for (org.robolectric.android.controller.ActivityController<? extends Activity> c : app.started) {
            if (c.get() == main) {
                c.pause().stop().restart().start().resume();
            }
        }
        PbAppStart.settle(2000);
        // The same TabLayout object is read again, so the board must have been added to the
        // existing tabs.
        assertTrue(PbAppStart.texts(tabs), PbAppStart.texts(tabs).equals("自选|个股|股票期权|上期所|上海黄金|"));
    }
}
