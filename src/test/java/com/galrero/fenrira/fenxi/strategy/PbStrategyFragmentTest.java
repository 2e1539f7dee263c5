package com.galrero.fenrira.fenxi.strategy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galrero.fenrira.PbAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.strategy")
public class PbStrategyFragmentTest {

    /** J2: the analysis tab's strategy page takes a strategy chosen on its select page and shows its option legs and P/L: a bull spread of calls, then a bear spread of puts. */
    @Test
    public void chosenStrategiesShowTheirOptionLegsAndProfitAndLoss() {
        PbAppStart app = new PbAppStart();
        app.toMainScreen();
        Activity main = app.openPage(801201, new Intent().putExtra("fromWebView", true).putExtra("fromSelect", 902008));
        PbAppStart.settle(2000);
        View page = PbAppStart.find(main.getWindow().getDecorView(), "pb_strategy_list").getRootView();
        assertTrue(PbAppStart.texts(page).contains("|50ETF|"));
        choose(app, main, page, 2);
        // a bull spread buys a call and sells one of a higher strike; a bear spread buys a put and sells one of a lower strike
        shows(page, "\\|牛市价差\\|买入\\|认购\\|\\d+月\\|2\\.[89]00\\|.*\\|卖出\\|认购\\|\\d+月\\|(2\\.[89]00|3\\.500)\\|");
        choose(app, main, page, 4);
        shows(page, "\\|熊市价差\\|买入\\|认沽\\|\\d+月\\|2\\.[89]00\\|.*\\|卖出\\|认沽\\|\\d+月\\|(2\\.200|2\\.800)\\|");
    }

    /** Opens the select page from the strategy page and takes the strategy at position. */
    private static void choose(PbAppStart app, Activity main, View page, int position) {
        PbAppStart.find(page, "tv_spec_trade_bdl").performClick();
        Intent asked = shadowOf(main).getNextStartedActivity();
        Activity select = app.run(asked, null, 2000);
        RecyclerView list = (RecyclerView) PbAppStart.find(select.getWindow().getDecorView(), "pb_strategy_select_list");
        list.getChildAt(position).performClick();
        shadowOf(main).receiveResult(asked, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    /** The page comes to show the legs, then the maximum gain and loss (a spread bounds both). */
    private static void shows(View page, String legs) {
        String pattern = "(?s).*" + legs + ".*\\|\\d+\\.\\d\\d\\|-\\d+\\.\\d\\d\\|.*";
        PbAppStart.settleUntil(() -> PbAppStart.texts(page).matches(pattern), 20000);
        assertTrue(PbAppStart.texts(page), PbAppStart.texts(page).matches(pattern));
    }
}
