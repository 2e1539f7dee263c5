/*
 * Robolectric test of the market chooser on page 801000. Tapping the title opens a popup list, and
 * the test compares the whole list of market names, in order. It then picks 股票 from that list and
 * checks that the screen shows the 概览 tab with index rows carrying a price, a change and a
 * percent.
 */
package com.galrero.fenrira.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrero.fenrira.PbAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class PbHQFragmentLoaderTest {

    /** B1: the quotes tab's title lists the markets of the login types; choosing 股票 shows its indexes with price, change (field 17, signed only when down) and percent. */
    @Test
    public void theMarketChosenInTheTitleShowsItsList() {
        PbAppStart app = new PbAppStart();
        app.toMainScreen();
        Activity main = app.openPage(801000, new Intent());
        PbAppStart.find(main.getWindow().getDecorView(), "tv_public_head_middle_name_wodehangqing").performClick();
        // The test takes the latest popup window of the Robolectric application shadow as the one
        // the title tap opened.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) PbAppStart.find(pop.getContentView(), "lv_pop_item");
        StringBuilder markets = new StringBuilder();
        // Each item is followed by a bar, the same format texts produces, so the whole list is
        // compared in order in one string.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            markets.append(list.getAdapter().getItem(i)).append('|');
        }
        assertEquals("我的行情|股票|股票期权|期货|现货|外汇贵金属|外盘|外盘延时|全部行情|自选|", markets.toString());

        // getView builds the row view for item 1, 股票, and its rl_item is clicked directly.
        PbAppStart.find(list.getAdapter().getView(1, null, list), "rl_item").performClick();
        PbAppStart.settle(2000);
        String screen = PbAppStart.texts(main.getWindow().getDecorView());
        // find, not matches, so the index rows may sit anywhere on the screen. The change field
        // allows only a leading minus sign, while the percent field allows either sign.
        assertTrue(screen, Pattern.compile("\\|股票\\|概览\\|.*\\|上证指数\\|\\d+\\.\\d\\d\\|-?[\\d.]+\\|[-+]?[\\d.]+%\\|深证成指\\|").matcher(screen).find());
    }
}
