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

    /** J2: the analysis tab's strategy page takes a strategy chosen on its select page and shows its option legs and P/L: a bull spread sells a call of a higher strike than it buys, so its gain is bounded. */
    @Test
    public void aChosenStrategyShowsItsOptionLegsAndProfitAndLoss() {
        PbAppStart app = new PbAppStart();
        app.toMainScreen();
        Activity main = app.openPage(801201, new Intent().putExtra("fromWebView", true).putExtra("fromSelect", 902008));
        PbAppStart.settle(2000);
        View page = PbAppStart.find(main.getWindow().getDecorView(), "pb_strategy_list").getRootView();
        assertTrue(PbAppStart.texts(page).contains("|50ETF|"));
        PbAppStart.find(page, "tv_spec_trade_bdl").performClick();
        Intent asked = shadowOf(main).getNextStartedActivity();
        Activity select = app.run(asked, null, 2000);
        RecyclerView list = (RecyclerView) PbAppStart.find(select.getWindow().getDecorView(), "pb_strategy_select_list");
        assertTrue(PbAppStart.texts(list), PbAppStart.texts(list).contains("|牛市价差|"));
        list.getChildAt(2).performClick();
        shadowOf(main).receiveResult(asked, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        String legs = "(?s).*\\|牛市价差\\|买入\\|认购\\|1月\\|2\\.[89]00\\|.*\\|卖出\\|认购\\|1月\\|(2\\.900|3\\.500)\\|.*\\|\\d+\\.\\d\\d\\|-\\d+\\.\\d\\d\\|.*";
        PbAppStart.settleUntil(() -> PbAppStart.texts(page).matches(legs), 20000);
        String shown = PbAppStart.texts(page);
        assertTrue(shown, shown.matches(legs));
    }
}
