/*
 * Runs stock and margin trading pages through the UI in Robolectric. The helper bought logs in,
 * opens an order page, and may type a price. It types 100 on the count keyboard, confirms, and
 * keeps the dialog's price in the field price. Tests then switch tabs with tab, or call againUntil
 * to refresh a tab until a fill shows. Their assertions compare rows and the cash left against
 * that price. Other tests cover the fixed-money count keyboard and its settings page, cancelling
 * an open order, the sell page's position rows and the search history file.
 */
package com.galrero.fenrira.trade.optionandstockpages.stocks;

import static com.galrero.fenrira.trade.PbQQNewTradeOrderFragmentTest.anyRow;
import static com.galrero.fenrira.trade.PbQQNewTradeOrderFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.uimanager.data.PbStockSearchDataItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Stock trading (F1-F3) as the user meets it: a stock account logged in, the stock order page
 * (802101) on 浦发银行, a buy entered and confirmed, then its entrust and position tabs, all from
 * the trade stand-in; a buy below the market cancelled from the entrust tab; a margin account's
 * buy (F4, 802501) in its entrust tab, and its short sale (802505) returned in kind (802507); its
 * financing buy (802503) in its deals tab.
 */
@RunWith(RobolectricTestRunner.class)
public class PbZQTradeWTFragmentTest {

    /**
     * Each test method gets its own instance, so app and price start fresh for every test.
     */
    private final PbAppStart app = new PbAppStart();
    /**
     * Set by typeTimesMarket and overwritten by bought from the confirm dialog. Tests later use it
     * to find their order's row and to work out the cash spent.
     */
    private String price;

    /**
     * Logged in, on the buy page (pageId) of a Shanghai stock: 100 typed on the count keyboard (its
     * 数量 field tapped) at the page's price (times 0), or at times the latest price typed on the
     * page's price keyboard (its price field tapped), confirmed; returns the page.
     */
    private View bought(String loginType, String account, String password, int pageId, String code, double times) throws Exception {
        // tradeLogin must return null before anything else runs, and the test fails at once on any
        // other result.
        assertNull(PbAppStart.tradeLogin(app.toMainScreen(), loginType, account, password));
        app.run(null, null, 2000);
        // The market and contract go in as intent extras, and MarketID must be a short.
        Activity page = app.openPage(pageId, new Intent().putExtra("MarketID", (short) 1000).putExtra("ContractID", code));
        PbAppStart.settle(2000);
        View root = page.getWindow().getDecorView();
        // With times 0 no price is typed and the page's own price is used; any positive times
        // types a price first.
        if (times > 0) {
            typeTimesMarket(root, times);
        }
        // The count field opens its keyboard on a touch-up event and not on a click, so a bare
        // ACTION_UP is dispatched and the keyboard is then found as the latest popup window.
        PbAppStart.find(root, "pb_zq_amount").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        View keys = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Clear comes first so any count the page filled in is dropped; 1, 0, 0 then builds 100,
        // and wc closes the keyboard.
        for (String key : new String[] {"btn_count_clear", "btn_count_1", "btn_count_0", "btn_count_0", "btn_count_wc"}) {
            PbAppStart.find(keys, key).performClick();
        }
        assertEquals("100", ((TextView) PbAppStart.find(root, "pb_zq_amount")).getText().toString());
        PbAppStart.find(root, "btn_jy_zq_buy_sell_ll").performClick();
        PbAppStart.settle(1000);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(code, ((TextView) PbAppStart.find(dialog, "txt_optioncodevalue")).getText().toString());
        assertEquals("买入", ((TextView) PbAppStart.find(dialog, "txt_jylxvalue")).getText().toString());
        // The price is read back from the confirm dialog because with times 0 nothing was typed,
        // so only the dialog shows what was sent.
        price = ((TextView) PbAppStart.find(dialog, "txt_wtjgvalue")).getText().toString();
        PbAppStart.find(dialog, "btn_pos").performClick();
        PbAppStart.settle(2000);
        return root;
    }

    /** Types times the page's latest price on its price keyboard. */
    private void typeTimesMarket(View root, double times) {
        // The latest price is scaled and rounded to two places: at 1.02 and a latest price of 7.50
        // this gives 7.65.
        price = String.format("%.2f", times * Double.parseDouble(((TextView) PbAppStart.find(root, "zq_jy_tv_nowprice")).getText().toString()));
        typePrice(root, price);
    }

    /** Types price on the page's price keyboard (the price field tapped). */
    public static void typePrice(View root, String price) {
        PbAppStart.find(root, "pb_zq_price").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        View keys = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Each character maps to a key id, so "7.65" taps btn_price_7, btn_price_point,
        // btn_price_6 and btn_price_5; the string must hold only digits and a point.
        for (char ch : price.toCharArray()) {
            PbAppStart.find(keys, ch == '.' ? "btn_price_point" : "btn_price_" + ch).performClick();
        }
        PbAppStart.settle(500);
    }

    /**
     * Until shown holds (for at most 15 s of real time), the user taps 成交 and back to the tab titled title,
     * which asks again as it shows: an order fills at the stand-in's next check (each second of real time),
     * and a stock account gets no push.
     */
    public static boolean againUntil(View root, String title, java.util.function.BooleanSupplier shown) {
        // Returns whether shown turned true within 15 s. Leaving for 成交 and coming back makes the
        // tab fetch its data again on each try.
        return PbAppStart.settleUntil(() -> {
            tab(root, "成交");
            tab(root, title);
            return shown.getAsBoolean();
        }, 15000);
    }

    /** Taps the stock page's tab with this title. */
    static void tab(View root, String title) {
        // The tabs are the children of the first child of pb_head_navigation_tab3, each cast to a
        // TextView. Every tab whose text equals the title is tapped; with no match nothing is
        // tapped, but the settle still runs.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) PbAppStart.find(root, "pb_head_navigation_tab3")).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (title.equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
        PbAppStart.settle(2000);
    }

    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.trade.PbZQTradeBuyFragment")   // a sandbox of its own: each start is a new process
    public void buysAStockAndSeesTheEntrustAndThePositions() throws Exception {
        View root = bought("0", "10000001", "111111", 802101, "600000", 1.02);   // above the market: it fills whatever the hour
        tab(root, "委托");
        // "/100" matches the entrust row's text for the 100-share order.
        assertTrue(rows(root, "状态").toString(), anyRow(rows(root, "状态"), "浦发银行", "600000", "买入", "/100"));
        tab(root, "持仓");
        // Its boolean result is dropped; the assertion on the next line reports the rows if the
        // fill never showed.
        againUntil(root, "持仓", () -> anyRow(rows(root, "持仓/可用"), "浦发银行", "1100 1100"));
        assertTrue(rows(root, "持仓/可用").toString(), anyRow(rows(root, "持仓/可用"), "浦发银行", "1100 1100"));
        // A second holding is checked with its count and price, so one fill leaves other rows
        // alone.
        assertTrue(anyRow(rows(root, "持仓/可用"), "五粮液", "200 200", "125.50"));
        tab(root, "买入");
        // The 买入 tab's available cash must equal 500000 less 100 times the dialog price: at 7.65
        // that is 499235.00.
        assertEquals(String.format("%.2f", 500000 - 100 * Double.parseDouble(price)),
                ((TextView) PbAppStart.find(root, "pb_jy_zq_ky_amount")).getText().toString());
    }

    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.customui.keyboard.PbZqOrderCountKeyBoard")
    public void fixedMoneyKeyFillsTheCountThatAmountBuys() throws Exception {
        assertNull(PbAppStart.tradeLogin(app.toMainScreen(), "0", "10000001", "111111"));
        app.run(null, null, 2000);
        View root = app.openPage(802101, new Intent().putExtra("MarketID", (short) 1000).putExtra("ContractID", "600000")).getWindow().getDecorView();
        PbAppStart.settle(2000);
        typePrice(root, "8.00");
        PbAppStart.find(root, "pb_zq_amount").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        View keys = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        PbAppStart.find(keys, "pb_zq_xd_num_fixmoney_radio").performClick();   // 定额
        // The exact count is 6250, and cutting it down to whole hundreds gives the 6200 asserted.
        PbAppStart.find(keys, "btn_count_first").performClick();               // 5万元 at 8.00: 6250, cut down to a 100
        assertEquals("6200", ((TextView) PbAppStart.find(root, "pb_zq_amount")).getText().toString());
    }

    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.trade.PbZQAmountKeyBoradSettingActivity")
    public void fixedMoneySettingsIconOpensItsSettingsPage() throws Exception {
        assertNull(PbAppStart.tradeLogin(app.toMainScreen(), "0", "10000001", "111111"));
        app.run(null, null, 2000);
        View root = app.openPage(802101, new Intent().putExtra("MarketID", (short) 1000).putExtra("ContractID", "600000")).getWindow().getDecorView();
        PbAppStart.settle(2000);
        PbAppStart.find(root, "pb_zq_amount").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        View keys = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        PbAppStart.find(keys, "pb_zq_xd_num_fixmoney_radio").performClick();   // 定额
        PbAppStart.settle(300);
        View icon = PbAppStart.find(keys, "pb_key_setting");
        // performClick alone would fire on a hidden view, so the icon is checked to be shown and
        // to have a size after the fixed-money mode is chosen.
        assertTrue(icon.isShown() && icon.getWidth() > 0 && icon.getHeight() > 0);   // a user sees it
        icon.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.galrero.fenrira.trade.PbZQAmountKeyBoradSettingActivity.class.getName(), opened.getComponent().getClassName());
        // The settings page opens in fixed-money mode, so FixMoneyOrCount must be true; it reads
        // false if the extra is missing.
        assertTrue(opened.getBooleanExtra("FixMoneyOrCount", false));
    }

    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.trade.PbZqRZRQTradeWTFragment")
    public void marginAccountBuysAndSeesItsEntrust() throws Exception {
        // A times of 0 keeps the page's own price, as the only check here is that the order lists
        // as 信用买入.
        View root = bought("5", "50000001", "555555", 802501, "600000", 0);    // margin: collateral buy
        tab(root, "委托");
        assertTrue(rows(root, "状态").toString(), anyRow(rows(root, "状态"), "浦发银行", "600000", "信用买入", "/100"));

        // a short sale (802505) of 贵州茅台 is owed, then returned in kind (802507) from the shares held
        root = app.openPage(802505, new Intent().putExtra("MarketID", (short) 1000).putExtra("ContractID", "600519")).getWindow().getDecorView();
        PbAppStart.settle(2000);
        typeTimesMarket(root, 0.97);                                     // a sale below the market fills
        ((TextView) PbAppStart.find(root, "pb_zq_amount")).setText("100");
        PbAppStart.find(root, "btn_jy_zq_buy_sell_ll").performClick();
        PbAppStart.settle(1000);
        PbAppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_pos").performClick();
        // it fills at the stand-in's next check (each second of real time): the user opens the debts page again until it shows
        View[] opened = new View[1];
        PbAppStart.settleUntil(() -> {
            // Each try opens page 802507 again, so its list is fetched afresh until the sale has
            // filled and shows as owed.
            opened[0] = app.openPage(802507, new Intent()).getWindow().getDecorView();
            PbAppStart.settle(2000);
            return anyRow(rows(opened[0], ""), "贵州茅台", "600519", "100");
        }, 15000);
        View debts = opened[0];
        android.widget.ListView list = (android.widget.ListView) PbAppStart.find(debts, "lv_rzrq_xqhq");
        assertTrue(rows(debts, "").toString(), anyRow(rows(debts, ""), "贵州茅台", "600519", "100"));
        // The first laid-out child is tapped as row 0, so the debt row must come first in the
        // list.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // btn_quanbu fills the return count with the whole owed amount, checked as 100.
        PbAppStart.find(debts, "btn_quanbu").performClick();
        assertEquals("100", ((TextView) PbAppStart.find(debts, "edit_huanquan")).getText().toString());
        PbAppStart.find(debts, "btn_huanquan_confirm").performClick();
        PbAppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_pos").performClick();
        PbAppStart.settle(2000);
        // After the return is confirmed, the debt list must be empty, so the whole debt was
        // returned.
        assertEquals(0, list.getAdapter().getCount());
        // The toast must be 委托编号: followed by digits only.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("委托编号: \\d+"));
    }

    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.trade.optionandstockpages.stocks.adapters.StockDealingsAdapter")
    public void marginFinancingBuyIsListedAsABuyInTheDeals() throws Exception {
        // 1.02 times the latest price puts the buy above the market, so it fills.
        View root = bought("5", "50000001", "555555", 802503, "600000", 1.02);   // 融资买入 above the market: it fills
        tab(root, "成交");
        // Deals are read from the 成交 tab itself, so againUntil refreshes that same tab until the
        // buy is listed.
        againUntil(root, "成交", () -> anyRow(rows(root, "成交"), "浦发银行", "融资买入"));
        assertTrue(rows(root, "成交").toString(), anyRow(rows(root, "成交"), "浦发银行", "融资买入", "100"));
    }

    /** The view of this id shown on screen whose texts hold text. */
    private static View shown(View v, String id, String text) {
        // Searches depth first and returns the first view that has the id, is shown and holds the
        // text; it returns null when no view matches.
        View found = null;
        if (v.getId() == v.getResources().getIdentifier(id, "id", v.getContext().getPackageName()) && v.isShown()
                && PbAppStart.texts(v).contains(text)) {
            return v;
        }
        // The loop stops at the first child subtree with a match, so earlier children win over
        // later ones.
        for (int i = 0; v instanceof ViewGroup && found == null && i < ((ViewGroup) v).getChildCount(); i++) {
            found = shown(((ViewGroup) v).getChildAt(i), id, text);
        }
        return found;
    }

    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.trade.optionandstockpages.stocks.PbZQTradeWTFragment")
    public void cancelsAnOpenBuyFromTheEntrustList() throws Exception {
        View root = bought("0", "10000001", "111111", 802101, "600000", 0.97);   // below the market: it stays open
        tab(root, "委托");
        // The open order is found by the dialog price and the status 已报 before it is cancelled.
        assertTrue(rows(root, "状态").toString(), anyRow(rows(root, "状态"), "浦发银行", price, "已报"));
        // Searching by shown and by price picks the visible container of this order's row, since
        // several rows can share the id.
        shown(root, "ll_public_container", price).performClick();     // the row opens, with its cancel button
        PbAppStart.settle(500);
        shown(root, "tv_public_cancel_trans", "撤单").performClick();
        PbAppStart.settle(500);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(PbAppStart.texts(dialog), PbAppStart.texts(dialog).contains("撤单确认"));
        PbAppStart.find(dialog, "btn_pos").performClick();
        PbAppStart.settle(500);
        // the page asks for its entrusts again a second (of real time) after the cancel
        PbAppStart.settleUntil(() -> anyRow(rows(root, "状态"), "浦发银行", price, "已撤"), 10000);
        assertTrue(rows(root, "状态").toString(), anyRow(rows(root, "状态"), "浦发银行", price, "已撤"));
    }

    /** On the sell page (802102) a tapped row of its 持仓 list fills the count with that row's holding, row after row. */
    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.trade.PbZQTradeSellFragment")
    public void sellPagePositionRowFillsItsHeldCount() throws Exception {
        assertNull(PbAppStart.tradeLogin(app.toMainScreen(), "0", "10000001", "111111"));
        app.run(null, null, 2000);
        View root = app.openPage(802102, new Intent()).getWindow().getDecorView();
        PbAppStart.settle(2000);
        // The 持仓 radio button shows the position list, which then loads.
        PbAppStart.find(root, "pb_zq_cc_radio").performClick();
        android.widget.ListView list = (android.widget.ListView) PbAppStart.find(root, "pb_zq_trade_cc_listview");
        // The wait lasts until the adapter exists and holds exactly two rows, as the loop below
        // taps rows 0 and 1.
        assertTrue(PbAppStart.settleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000));
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The row's held count is read before the tap, and the count field must equal it
            // afterwards.
            String held = ((TextView) PbAppStart.find(row, "tv_zq_cc")).getText().toString();
            PbAppStart.find(row, "zq_trade_cc_layout").performClick();
            PbAppStart.settle(500);
            assertEquals(held, ((TextView) PbAppStart.find(root, "pb_zq_amount")).getText().toString());
        }
    }

    /** A contract of a long name picked on the buy page's code search goes into the page's search history file. */
    @Test
    @Config(instrumentedPackages = "sandbox.zqsearchhistory")
    public void aContractOfALongNamePickedOnTheBuyPageIsKeptInItsHistory() throws Exception {
        assertNull(PbAppStart.tradeLogin(app.toMainScreen(), "0", "10000001", "111111"));
        app.run(null, null, 2000);
        Activity page = app.openPage(802101, new Intent().putExtra("MarketID", (short) 1000).putExtra("ContractID", "600000"));
        PbAppStart.settle(2000);
        // The name is kept long so the test shows a long name is stored whole.
        PbStockSearchDataItem fund = new PbStockSearchDataItem();
        fund.market = 1000;
        fund.code = "513050";
        fund.extcode = "513050";
        fund.name = "易方达中证海外中国互联网50交易型开放式指数证券投资基金联接基金";
        // addToHistory is called directly on the buy fragment of the opened page, without any
        // search UI.
        PbTradeDetailActivity.getZqBuyFragment((PbTradeDetailActivity) page).addToHistory(fund);
        // The file is read straight from the app's files directory and decoded as UTF-8, so the
        // name must be stored in that encoding to match.
        byte[] saved = java.nio.file.Files.readAllBytes(new java.io.File(page.getFilesDir(), "pb_zq_searchhistory.dat").toPath());
        assertTrue(new String(saved, "UTF-8").contains(fund.name));
    }
}
