package com.galrero.fenrira.fenxi.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.fenxi.strategy.views.adapter.PbStrategyCenterAdapter;
import com.galrero.fenrira.fenxi.strategy.views.comp.PbStrategyCenterSelectPop;
import com.galrero.tradeModule.TradeStandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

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

    /** J2: with an option account logged in, the bear spread's count typed on the 份数 keyboard opens both legs. */
    @Test
    public void aStrategyOrderWithItsCountTypedOnTheKeyboardSendsBothLegs() throws Exception {
        PbAppStart app = new PbAppStart();
        assertNull(PbAppStart.tradeLogin(app.toMainScreen(), "6", "60000001", "666666"));
        app.run(null, null, 2000);                      // what the login opens
        Activity main = app.openPage(801201, new Intent().putExtra("fromWebView", true).putExtra("fromSelect", 902008));
        PbAppStart.settle(2000);
        View page = PbAppStart.find(main.getWindow().getDecorView(), "pb_strategy_list").getRootView();
        choose(app, main, page, 4);
        shows(page, "\\|熊市价差\\|买入\\|认沽\\|");

        EditText count = (EditText) PbAppStart.find(PbAppStart.find(page, "trade"), "pb_hq_quick_trade_num");     // 份数, under the legs' counts
        count.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        View keys = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (String key : new String[] {"btn_count_clear", "btn_count_1", "btn_count_2", "btn_count_wc"}) {
            PbAppStart.find(keys, key).performClick();
        }
        assertEquals("12", count.getText().toString());
        PbAppStart.settle(1000);                        // the legs' rows as the page rebuilt them
        PbAppStart.find(page, "tv_trade_open").performClick();
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("是否对2条合约开仓?", ((TextView) PbAppStart.find(confirm, "txt_msg")).getText().toString());
        PbAppStart.find(confirm, "btn_pos").performClick();
        List<TradeStandInServer.Entrust> entrusts = TradeStandInServer.get().account("6", "60000001").entrusts;
        assertTrue(PbAppStart.settleUntil(() -> entrusts.size() == 2, 10000));
        assertEquals("0 12|1 12|", entrusts.get(0).side + " " + entrusts.get(0).qty + "|" + entrusts.get(1).side + " " + entrusts.get(1).qty + "|");
    }

    /** J2: the strategy select page keeps its grid when the user comes back to it. */
    @Test
    @Config(instrumentedPackages = "sandbox.strategyselect")
    public void theSelectPageKeepsItsGridWhenShownAgain() {
        PbAppStart app = new PbAppStart();
        app.toMainScreen();
        Activity main = app.openPage(801201, new Intent().putExtra("fromWebView", true).putExtra("fromSelect", 902008));
        PbAppStart.settle(2000);
        PbAppStart.find(PbAppStart.find(main.getWindow().getDecorView(), "pb_strategy_list").getRootView(), "tv_spec_trade_bdl").performClick();
        Activity select = app.run(shadowOf(main).getNextStartedActivity(), null, 2000);
        RecyclerView list = (RecyclerView) PbAppStart.find(select.getWindow().getDecorView(), "pb_strategy_select_list");
        int left = list.getChildAt(2).getLeft();

        app.started.stream().filter(c -> c.get() == select).findFirst().get().pause().resume();
        PbAppStart.settle(1000);
        assertEquals(left, list.getChildAt(2).getLeft());
    }

    /** The price list of a put leg marks the strike next to the money 虚一档 each time it opens. */
    @Test
    public void aPutLegMarksTheSameTierEachTimeThePriceListOpens() {
        PbStrategyBean.PbStrategyItemBean bean = new PbStrategyBean.PbStrategyItemBean();
        bean.CorP_X = 1;
        bean.priceList_total.addAll(java.util.Arrays.asList("2.700", "2.800", "2.900", "3.000"));
        bean.priceList_xuzhi.addAll(java.util.Arrays.asList("2.700", "2.800", "2.900"));
        PbStrategyCenterAdapter<String> adapter = new PbStrategyCenterAdapter<>();
        android.widget.FrameLayout parent = new android.widget.FrameLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 2; i++) {
            adapter.updateList(bean, PbStrategyCenterSelectPop.VIEW_TYPE_PRICE);
            View row = adapter.getView(2, null, parent);
            assertEquals("虚一档", ((TextView) row.findViewById(com.galrero.fenrira.R.id.pb_strategy_pop_xuzhi)).getText().toString());
        }
    }

    /** A row that showed a month shows the check box again when the same list turns to prices. */
    @Test
    public void aMonthRowShowsTheCheckBoxWhenTheListTurnsToPrices() {
        PbStrategyBean.PbStrategyItemBean bean = new PbStrategyBean.PbStrategyItemBean();
        bean.monthList_available.addAll(java.util.Arrays.asList("06月", "07月"));
        bean.priceList_total.addAll(java.util.Arrays.asList("2.700", "2.800"));
        PbStrategyCenterAdapter<String> adapter = new PbStrategyCenterAdapter<>();
        android.widget.FrameLayout parent = new android.widget.FrameLayout(RuntimeEnvironment.getApplication());
        adapter.updateList(bean, PbStrategyCenterSelectPop.VIEW_TYPE_MONTH);
        View row = adapter.getView(0, null, parent);
        adapter.updateList(bean, PbStrategyCenterSelectPop.VIEW_TYPE_PRICE);
        assertEquals(View.VISIBLE, adapter.getView(0, row, parent).findViewById(com.galrero.fenrira.R.id.pb_strategy_checkbox).getVisibility());
    }

    /** Opens the select page from the strategy page and takes the strategy at position. */
    private static void choose(PbAppStart app, Activity main, View page, int position) {
        PbAppStart.find(page, "tv_spec_trade_bdl").performClick();
        Intent asked = shadowOf(main).getNextStartedActivity();
        Activity select = app.run(asked, null, 2000);
        RecyclerView list = (RecyclerView) PbAppStart.find(select.getWindow().getDecorView(), "pb_strategy_select_list");
        list.getChildAt(position).performClick();
        shadowOf(main).receiveResult(asked, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        app.started.stream().filter(c -> c.get() == main).findFirst().get().pause().resume();      // the strategy page shows again
    }

    /** The page comes to show the legs, then the maximum gain and loss (a spread bounds both). */
    private static void shows(View page, String legs) {
        String pattern = "(?s).*" + legs + ".*\\|\\d+\\.\\d\\d\\|-\\d+\\.\\d\\d\\|.*";
        PbAppStart.settleUntil(() -> PbAppStart.texts(page).matches(pattern), 20000);
        assertTrue(PbAppStart.texts(page), PbAppStart.texts(page).matches(pattern));
    }
}
