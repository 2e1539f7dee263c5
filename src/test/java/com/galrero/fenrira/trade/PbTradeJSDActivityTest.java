package com.galrero.fenrira.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.fenrira.PbAppStart;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeJSDManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // a sandbox of its own: the started app's threads and singletons stay out of the other tests
public class PbTradeJSDActivityTest {

    /**
     * The account's settlement statement (trade stand-in, 6072) shows after a futures login when
     * this trade date's is not confirmed yet, else from the trade home's entry (802312); confirming
     * it closes the page.
     */
    @Test
    public void statementShowsAfterFuturesLoginAndIsConfirmed() throws Exception {
        PbAppStart app = new PbAppStart();
        Activity main = app.toMainScreen();
        assertNull(PbAppStart.tradeLogin(main, "8", "80000001", "888888"));
        Activity page = app.run(null, null, 2000);
        if (!(page instanceof PbTradeJSDActivity)) {
            page = app.openPage(802312, new Intent());
            PbAppStart.settle(1000);
        }
        assertTrue(String.valueOf(page), page instanceof PbTradeJSDActivity);
        View root = page.getWindow().getDecorView();
        assertEquals("交易结算单", ((TextView) PbAppStart.find(root, "tv_public_head_middle_name")).getText().toString());
        String statement = ((TextView) PbAppStart.find(root, "tv_txt")).getText().toString();
        assertTrue(statement, statement.contains("客户号 80000001"));
        assertTrue(statement, statement.contains("cu2602 沪铜2602 买 "));

        View confirm = PbAppStart.find(root, "btn_jyjsd");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        assertTrue(page.isFinishing());
    }

    /**
     * The web statement (802309): the trade server gives the futures account's key to the monitoring
     * center's site (6026), and the page posts it there (no such site here: the page waits on it), with no
     * error shown and its confirm button enabled.
     */
    @Test
    @Config(instrumentedPackages = "sandbox.jsdweb")
    public void webStatementGetsTheAccountsKey() throws Exception {
        PbAppStart app = new PbAppStart();
        assertNull(PbAppStart.tradeLogin(app.toMainScreen(), "8", "80000001", "888888"));
        app.run(null, null, 2000);
        PbTradeJSDWebActivity page = (PbTradeJSDWebActivity) app.openPage(802309, new Intent());
        View confirm = PbAppStart.find(page.getWindow().getDecorView(), "btn_trade_jyjsd");
        assertTrue(PbAppStart.settleUntil(confirm::isEnabled, 10000));
        assertNull(page.errorDialog);
    }

    /**
     * A statement shown and not confirmed, then the account logged out on the account page: the
     * check for a missing statement (an order page's resume, a quick order) finds no account and
     * asks for none.
     */
    @Test
    @Config(instrumentedPackages = "sandbox.jsdlogout")
    public void missingStatementCheckWithNoAccountLoggedIn() throws Exception {
        PbAppStart app = new PbAppStart();
        assertNull(PbAppStart.tradeLogin(app.toMainScreen(), "8", "80000001", "888888"));
        Activity page = app.run(null, null, 2000);
        if (!(page instanceof PbTradeJSDActivity)) {
            page = app.openPage(802312, new Intent());
            PbAppStart.settle(1000);
        }
        assertTrue(PbAppStart.find(page.getWindow().getDecorView(), "btn_jyjsd").isEnabled());   // shown, not confirmed
        ListView accounts = (ListView) PbAppStart.find(app.openPage(802011, new Intent()).getWindow().getDecorView(), "lv_trade_account_switch");
        PbAppStart.find(accounts.getChildAt(0), "btn_already_acc_logout").performClick();
        PbAppStart.settle(200);
        PbAppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_pos").performClick();
        PbAppStart.settle(500);
        assertNull(PbJYDataManager.getInstance().getCurrentUser());

        PbTradeJSDManager.getInstance().checkMissingJSD(null);
    }
}
