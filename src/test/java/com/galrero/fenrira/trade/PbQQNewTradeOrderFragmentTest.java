/*
 * Exercises the stock-option order page of an option account. It places a buy-to-open order and
 * finds it among the filled orders, tries the close-all action on a held row, and checks that the
 * order spinner closes on a status timeout. Each test logs in, opens the page on the same contract
 * and waits for the positions list to fill. The pages' lists live in adapters under titled
 * headers, so the helpers find a list by the text around it, read every row through the adapter as
 * space-joined texts, and poll the app until a row holds all the given parts. Each test runs in a
 * sandbox of its own.
 */
package com.galrero.fenrira.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.trade.optionandstockpages.options.interfaces.PbOptionRequestUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** G1: the stock-option order page (802201) of a logged-in option account, its tabs and an order. */
@RunWith(RobolectricTestRunner.class)
public class PbQQNewTradeOrderFragmentTest {

    /** The texts of a view and its children, joined by spaces. */
    public static String texts(View v) {
        // Walks depth-first: a text view's trimmed text comes first, then each child's texts, so a
        // row reads in layout order.
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText().toString().trim()).append(' ');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        // Collapses every run of whitespace, including newlines inside a text, to one space, so
        // callers can match parts such as "10 10".
        return sb.toString().replaceAll("\\s+", " ");
    }

    /** The rows (as their texts) of the list shown under a header with the given title, as its adapter gives them to the list. */
    public static List<String> rows(View root, String header) {
        List<String> rows = new ArrayList<>();
        // A list qualifies when it has an adapter and its parent's texts contain the header, so
        // the header must sit in the same parent as the list.
        if (root instanceof AdapterView && ((AdapterView<?>) root).getAdapter() != null
                && texts((View) root.getParent()).contains(header)) {
            AdapterView<?> list = (AdapterView<?>) root;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Builds each row with a null convertView, so every adapter position is read, not
                // only the rows the list has laid out.
                rows.add(texts(list.getAdapter().getView(i, null, list)));
            }
        } else if (root instanceof ViewGroup) {
            // Otherwise every child is searched, and the rows of all qualifying lists are joined
            // into one result.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                rows.addAll(rows(((ViewGroup) root).getChildAt(i), header));
            }
        }
        return rows;
    }

    /** The list shown under a header with the given title, or null. */
    static AdapterView<?> listUnder(View root, String header) {
        // Uses the same test as rows(), but returns the first qualifying list in depth-first
        // order.
        if (root instanceof AdapterView && ((AdapterView<?>) root).getAdapter() != null
                && texts((View) root.getParent()).contains(header)) {
            return (AdapterView<?>) root;
        }
        // The loop condition also ends the search at once on a view that is not a group.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            AdapterView<?> list = listUnder(((ViewGroup) root).getChildAt(i), header);
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    public static boolean anyRow(List<String> rows, String... parts) {
        for (String row : rows) {
            boolean all = true;
            for (String p : parts) {
                // A row matches only if it contains every part. With no parts, any row matches;
                // with no rows, the result is false.
                all &= row.contains(p);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /** Runs the app until the list under header has a row with parts, for at most 10 s of real time (the stand-ins' threads run late on a loaded machine). */
    public static boolean waitForRow(View root, String header, String... parts) {
        // settleUntil runs the app until the condition holds or 10000 ms pass, and its result
        // tells whether the row turned up.
        return PbAppStart.settleUntil(() -> anyRow(rows(root, header), parts), 10000);
    }

    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.trade.PbQQNewTradeOrderFragment")   // a sandbox of its own: each start is a new process
    public void placesAnOptionOrderAndShowsPositionsAndEntrusts() throws Exception {
        PbAppStart start = new PbAppStart();
        // The test goes on only if tradeLogin returns null for this option account.
        assertNull(PbAppStart.tradeLogin(start.toMainScreen(), "6", "60000001", "666666"));
        start.run(null, null, 2000);                      // what the login opens
        Activity page = start.openPage(802201, new Intent().putExtra("MarketID", (short) 1020).putExtra("ContractID", "10008003"));
        PbAppStart.settle(2000);
        View root = page.getWindow().getDecorView();
        // The assertion message is the rows seen, so a failure shows what the positions list held.
        assertTrue(rows(root, "持仓/可用").toString(), waitForRow(root, "持仓/可用", "50ETF购 1月2800", "10 10"));

        PbAppStart.find(root, "qq_addprice").performClick();       // from the counterparty price to a typed one
        ((android.widget.EditText) PbAppStart.find(root, "pb_qq_price")).setText("");
        PbAppStart.find(root, "qq_order_1").performClick();      // no price: stopped with the alert
        View alert = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("请输入价格", ((TextView) PbAppStart.find(alert, "txt_msg")).getText().toString());
        PbAppStart.find(alert, "btn_pos").performClick();
        ((android.widget.EditText) PbAppStart.find(root, "pb_qq_price")).setText("0.0600");
        // Remembers the current latest dialog, so the wait below can tell when the confirmation
        // has replaced it.
        Dialog before = ShadowDialog.getLatestDialog();
        PbAppStart.find(root, "qq_order_1").performClick();      // buy to open at 0.06
        // Polls up to 10 s until a dialog other than the remembered one has become the latest.
        PbAppStart.settleUntil(() -> ShadowDialog.getLatestDialog() != before, 10000);
        Dialog confirm = ShadowDialog.getLatestDialog();
        View dialog = confirm.getWindow().getDecorView();
        assertEquals("10008003", ((TextView) PbAppStart.find(dialog, "txt_optioncodevalue")).getText().toString());
        assertEquals("买入开仓", ((TextView) PbAppStart.find(dialog, "txt_jylxvalue")).getText().toString());
        PbAppStart.find(dialog, "btn_pos").performClick();
        PbAppStart.settle(1000);

        ((TabLayout) PbAppStart.find(root, "pb_option_trade_radio_btn")).getTabAt(6).select();
        assertTrue(rows(root, "已成/挂单").toString(), waitForRow(root, "已成/挂单", "50ETF购 1月2900", "买开", "0.0600", "1/1"));   // above the last price: filled

        View kc = start.openPage(802216, new Intent()).getWindow().getDecorView();   // the 可撤 tab with its cancel buttons
        PbAppStart.settle(2000);
        // The cancel page's texts must hold the two cancel buttons next to each other.
        assertTrue(texts(kc), texts(kc).contains("撤买 撤卖"));
    }

    @Test
    @Config(instrumentedPackages = "sandbox.optionquickclose")
    public void closeAllOnAHeldOptionAsksToSellItsWholePosition() throws Exception {
        PbAppStart start = new PbAppStart();
        assertNull(PbAppStart.tradeLogin(start.toMainScreen(), "6", "60000001", "666666"));
        start.run(null, null, 2000);
        Activity page = start.openPage(802201, new Intent().putExtra("MarketID", (short) 1020).putExtra("ContractID", "10008003"));
        PbAppStart.settle(2000);
        View root = page.getWindow().getDecorView();
        assertTrue(rows(root, "持仓/可用").toString(), waitForRow(root, "持仓/可用", "50ETF购 1月2800", "10 10"));

        AdapterView<?> held = listUnder(root, "持仓/可用");
        // The position of the first row naming the contract, found by matching that row's text
        // back in a second reading of the same rows.
        int at = rows(root, "持仓/可用").indexOf(rows(root, "持仓/可用").stream().filter(r -> r.contains("50ETF购 1月2800")).findFirst().get());
        Dialog before = ShadowDialog.getLatestDialog();
        // The row view is rebuilt from the adapter at that position, and an ACTION_DOWN on its 全平
        // view starts the action.
        PbAppStart.find(held.getAdapter().getView(at, null, held), "tv_cc_quanping")
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));   // the row's 全平
        PbAppStart.settleUntil(() -> ShadowDialog.getLatestDialog() != before, 10000);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The confirmation asks to sell to close, covering the whole position.
        assertEquals("卖出平仓", ((TextView) PbAppStart.find(dialog, "txt_jylxvalue")).getText().toString());
        assertTrue(texts(dialog), texts(dialog).contains("确认全部平仓"));
    }

    @Test
    @Config(instrumentedPackages = "sandbox.optionstatustimeout")
    public void aTradeStatusTimeoutClosesTheSendingSpinner() throws Exception {
        PbAppStart start = new PbAppStart();
        assertNull(PbAppStart.tradeLogin(start.toMainScreen(), "6", "60000001", "666666"));
        start.run(null, null, 2000);
        Activity page = start.openPage(802201, new Intent().putExtra("MarketID", (short) 1020).putExtra("ContractID", "10008003"));
        PbAppStart.settle(2000);
        // A request helper created for the open page. Its spinner and its status handler are
        // driven directly, without placing an order.
        PbOptionRequestUtils utils = PbOptionRequestUtils.createWith(page);
        utils.showCircleProgress(0, true);                  // the sending spinner of an order
        Dialog spinner = ShadowDialog.getLatestDialog();
        utils.onDataCurStatus(90002, 0, 6021, 0, 1, null);  // the trade module's status: no reply in time
        PbAppStart.settle(500);
        // The timeout status must have dismissed the spinner dialog captured above.
        assertFalse(spinner.isShowing());
    }
}
