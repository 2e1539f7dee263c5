package com.galrero.fenrira.trade.tradedetailpages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.customui.render.trendview.PbFFTrendFrame;
import com.galrero.fenrira.settings.PbTradeBottomTagUtils;
import com.galrero.fenrira.trade.tradedetailpages.adapters.PbTradeBottomAdapter;
import com.galrero.uimanager.data.PbJYDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Futures and foreign-futures trading as the user meets it: the app started, a trade account
 * logged in, the order page opened by its page id, an order entered and confirmed, and the
 * order seen in the page's entrust list (trade and quote stand-ins of stubs/).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // a sandbox of its own: the started app's threads and singletons stay out of the other tests
public class PbTradeDetailActivityTest {

    private final PbAppStart app = new PbAppStart();

    static String text(View root, String id) {
        return ((TextView) PbAppStart.find(root, id)).getText().toString();
    }

    /** The app started and the account logged in; a settlement statement shown after the login is confirmed. */
    private void loggedIn(String loginType, String account, String password) throws Exception {
        Activity main = app.toMainScreen();
        assertNull(PbAppStart.tradeLogin(main, loginType, account, password));
        Activity shown = app.run(null, null, 2000);
        if (shown instanceof com.galrero.fenrira.trade.PbTradeJSDActivity) {
            PbAppStart.find(shown.getWindow().getDecorView(), "btn_jyjsd").performClick();
            PbAppStart.settle(500);
        }
    }

    /** Opens the order page on a contract, as the trade button of its quote page does. */
    private Activity orderPage(int pageId, int market, String code) {
        Intent intent = new Intent().putExtra("MarketID", (short) market).putExtra("ContractID", code);
        Activity page = app.openPage(pageId, intent);
        PbAppStart.settle(2000);
        return page;
    }

    /** Taps the confirm button of the order confirmation dialog. */
    private static void confirmOrder(String expectedType) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertEquals(expectedType, text(root, "txt_jylxvalue"));
        PbAppStart.find(root, "btn_pos").performClick();
        PbAppStart.settle(2000);
    }

    /** Taps the bottom tab named name and lets the pager scroll to its page (a frame's scroll step at a time). */
    private static void tab(Activity page, String name) {
        TabLayout tabs = (TabLayout) PbAppStart.find(page.getWindow().getDecorView(), "pb_bottom_tag_tab_layout");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (name.equals(((TextView) tabs.getTabAt(i).getCustomView().findViewById(com.galrero.fenrira.R.id.tab_text)).getText().toString())) {
                tabs.getTabAt(i).select();
            }
        }
        View pager = PbAppStart.find(page.getWindow().getDecorView(), "pb_bottom_view_pager");
        for (int i = 0; i < 10; i++) {
            pager.computeScroll();
            PbAppStart.settle(300);
        }
    }

    /** Taps the foreign order page's bottom tab named name. */
    private static void wpTab(View root, String name) {
        AdapterView<?> tabs = (AdapterView<?>) PbAppStart.find(root, "rg_bottom_hlist");
        for (int i = 0; i < tabs.getAdapter().getCount(); i++) {
            if (name.equals(((PbTradeBottomTagUtils.BottomTag) tabs.getAdapter().getItem(i)).name)) {
                tabs.performItemClick(null, i, i);
            }
        }
        PbAppStart.settle(1000);
    }

    @Test
    public void futuresOrderGoesIntoTheEntrustList() throws Exception {
        loggedIn("8", "80000001", "888888");
        Activity page = orderPage(802301, 2000, "cu2602");
        View root = page.getWindow().getDecorView();
        assertEquals("期货交易", text(root, "tv_public_head_middle_name"));
        assertEquals("沪铜2602", text(root, "tv_contract_name"));

        PbAppStart.find(root, "rl_btn_buy").performClick();
        confirmOrder("买入开仓");
        tab(page, "委托");
        ListView entrusts = (ListView) PbAppStart.find(root, "lv_trade_detail_entrust");
        assertEquals(1, entrusts.getAdapter().getCount());
        View row = entrusts.getAdapter().getView(0, null, entrusts);
        assertEquals("沪铜2602", text(row, "pb_tv_qh_wtname"));
        assertEquals("买开", text(row, "pb_tv_qh_fx"));
        assertTrue(text(row, "pb_tv_qh_shuliang").endsWith("/1"));
    }

    /** 快捷反手 on the account's short of 5 豆粕2605: the short is bought back and 5 are bought to open, a long of the same size. */
    @Test
    @Config(instrumentedPackages = "sandbox.kjfs")
    public void quickReverseTurnsAShortIntoALong() throws Exception {
        loggedIn("8", "80000001", "888888");
        Activity page = orderPage(802301, 2100, "m2605");
        View root = page.getWindow().getDecorView();
        tab(page, "持仓");
        ListView positions = (ListView) PbAppStart.find(root, "pb_trade_new_cc_listview");
        int row = -1;
        for (int i = 0; i < positions.getAdapter().getCount(); i++) {
            row = PbAppStart.texts(positions.getAdapter().getView(i, null, positions)).startsWith("豆粕2605|") ? i : row;
        }
        positions.performItemClick(positions.getAdapter().getView(row, null, positions), row, row);
        PbAppStart.settle(500);
        PbAppStart.find(positions.getAdapter().getView(row, null, positions), "text_cc_fanshou").performClick();
        PbAppStart.settle(500);
        PbAppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_pos").performClick();   // 确认快捷反手

        assertTrue(PbAppStart.settleUntil(() -> "0".equals(held("m2605").getAsString("112")), 10000));
        assertEquals("5", held("m2605").getAsString("135"));
    }

    /** 快捷反手 tapped twice on the short of 5 豆粕2605 before the first order's reply (下单确认 off): the second tap is refused, one close and then the reverse open go. */
    @Test
    @Config(instrumentedPackages = "sandbox.kjfstwice")
    public void quickReverseTappedTwiceBeforeItsReplyRunsOnce() throws Exception {
        loggedIn("8", "80000001", "888888");
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", false);   // 下单确认 off: a tap sends at once
        Activity page = orderPage(802301, 2100, "m2605");
        View root = page.getWindow().getDecorView();
        tab(page, "持仓");
        ListView positions = (ListView) PbAppStart.find(root, "pb_trade_new_cc_listview");
        int row = -1;
        for (int i = 0; i < positions.getAdapter().getCount(); i++) {
            row = PbAppStart.texts(positions.getAdapter().getView(i, null, positions)).startsWith("豆粕2605|") ? i : row;
        }
        positions.performItemClick(positions.getAdapter().getView(row, null, positions), row, row);
        PbAppStart.settle(500);
        View position = positions.getAdapter().getView(row, null, positions);
        PbAppStart.find(position, "text_cc_fanshou").performClick();
        PbAppStart.find(position, "text_cc_fanshou").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("之前的快捷反手还未完成，请稍后再操作！"));
        PbAppStart.settleUntil(() -> ((JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT().get("data")).size() == 2, 10000);
        String orders = "";
        for (Object o : (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT().get("data")) {
            orders += ((JSONObject) o).getAsString("117") + ":" + ((JSONObject) o).getAsString("130") + " ";
        }
        assertEquals("0:5 1:5 ", orders);   // one close of the 5 held, then the reverse open (newest first)
    }

    /** Tapping a deal of a held contract in the 成交 tab puts the contract's available quantity in the amount box. */
    @Test
    public void dealOfAHeldContractFillsItsAvailableQuantity() throws Exception {
        loggedIn("8", "80000001", "888888");
        Activity page = orderPage(802301, 2000, "cu2602");
        View root = page.getWindow().getDecorView();
        PbAppStart.find(root, "rl_btn_buy").performClick();
        confirmOrder("买入开仓");
        tab(page, "成交");
        ListView deals = (ListView) PbAppStart.find(root, "lv_trade_dealings");
        assertTrue(PbAppStart.settleUntil(() -> deals.getAdapter().getCount() > 0, 10000));
        PbAppStart.find(deals.getAdapter().getView(0, null, deals), "qh_trade_wt_layout").performClick();
        PbAppStart.settle(1000);
        assertEquals(held("cu2602").getAsString("137"), text(root, "edit_quantity"));
    }

    /** The account's position of a contract, as the app holds it (an empty row when none). */
    private static JSONObject held(String code) {
        JSONObject row = new JSONObject();
        for (Object o : (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock().get("data")) {
            row = code.equals(((JSONObject) o).getAsString("63")) ? (JSONObject) o : row;
        }
        return row;
    }

    /** Touching the price box opens the price keyboard and the amount box the amount keyboard; the order goes at the typed price and amount. */
    @Test
    public void futuresPriceAndAmountTypedOnTheirKeyboards() throws Exception {
        loggedIn("8", "80000001", "888888");
        Activity page = orderPage(802301, 2000, "cu2602");
        View root = page.getWindow().getDecorView();
        String price = String.valueOf((int) Double.parseDouble(text(root, "tv_new_price")) - 100);
        PbAppStart.find(root, "edit_price").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        View keys = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (char c : price.toCharArray()) {
            PbAppStart.find(keys, "btn_price_" + c).performClick();
        }
        PbAppStart.find(keys, "btn_price_wc").performClick();
        PbAppStart.find(root, "edit_quantity").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        View countKeys = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        PbAppStart.find(countKeys, "btn_count_2").performClick();
        PbAppStart.find(countKeys, "btn_count_wc").performClick();
        assertEquals(price, text(root, "edit_price"));
        assertEquals("2", text(root, "edit_quantity"));

        PbAppStart.find(root, "rl_btn_buy").performClick();
        confirmOrder("买入开仓");
        String orders = "";
        for (Object o : (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT().get("data")) {
            orders += ((JSONObject) o).getAsString("129").replaceAll("\\.0*$", "") + "x" + ((JSONObject) o).getAsString("130") + " ";
        }
        assertTrue(orders, orders.contains(price + "x2 "));
    }

    /** A foreign-futures account (login type 9) orders from its order page; the order is numbered, kept in the account's entrusts and shown in the page's 委托 tab. */
    @Test
    public void foreignFuturesOrderGoesIntoTheEntrustList() throws Exception {
        loggedIn("9", "90000001", "999999");
        Activity page = orderPage(802801, 12100, "ES2603");
        View root = page.getWindow().getDecorView();
        assertEquals("外盘交易", text(root, "tv_public_head_middle_name"));
        assertEquals("标普500迷你2603", text(root, "tv_contract_name"));

        ((TextView) PbAppStart.find(root, "edit_quantity")).setText("1");
        PbAppStart.find(root, "rl_btn_buy").performClick();
        PbAppStart.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("委托编号："));
        JSONArray entrusts = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT().get("data");
        JSONObject order = (JSONObject) entrusts.get(entrusts.size() - 1);
        assertEquals(toast.substring(5), order.getAsString("65"));
        assertEquals("ES2603", order.getAsString("63"));
        assertEquals("0", order.getAsString("112"));

        wpTab(root, "委托");
        ListView list = (ListView) PbAppStart.find(root, "lv_trade_detail_entrust");   // the 委托 tab's list, on the order page
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("标普500迷你2603", text(row, "pb_tv_qh_wtname"));
        assertEquals("买入", text(row, "pb_tv_qh_fx"));
        assertTrue(text(row, "pb_tv_qh_shuliang").endsWith("/1"));
    }

    /** The foreign order page's 走势 tab shows the contract's trend, asked of the quote stand-in. */
    @Test
    public void foreignFuturesTrendTabShowsTheContractsTrend() throws Exception {
        loggedIn("9", "90000001", "999999");
        View root = orderPage(802801, 12100, "ES2603").getWindow().getDecorView();
        wpTab(root, "走势");
        PbFFTrendFrame trend = (PbFFTrendFrame) ((ViewGroup) PbAppStart.find(root, "fl_fragment_container")).getChildAt(0);
        assertTrue(PbAppStart.settleUntil(() -> trend.getIPTrendData().getTrendData().size() > 0, 10000));
        assertEquals("ES2603", trend.getIPTrendData().getStockRecord().ContractID);
    }

    /** The foreign order page's bottom bar, built before its tabs are known, shares the screen width among the tabs that come later. */
    @Test
    public void foreignBottomBarSplitsTheWidthAmongLaterTabs() {
        PbTradeBottomAdapter bar = new PbTradeBottomAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(), 5);
        bar.setTitles(Arrays.asList(new PbTradeBottomTagUtils.BottomTag("持仓", 0),
                new PbTradeBottomTagUtils.BottomTag("委托", 2), new PbTradeBottomTagUtils.BottomTag("成交", 3)));
        View tab = bar.getView(1, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("委托", text(tab, "hlv_tv"));
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels / 3,
                PbAppStart.find(tab, "hlv_tv").getLayoutParams().width);
    }
}
