/*
 * Logs in a stock account and then a futures account, and opens the account switch page. It picks
 * the stock row, which must close the page and make that account current. On a reopened page it
 * logs the futures account out through its row's button and a confirm dialog. Afterwards only the
 * stock account stays listed and logged in. The row order is read from the list's text rather than
 * assumed.
 */
package com.galrero.fenrira.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galrero.fenrira.PbAppStart;
import com.galrero.uimanager.data.PbJYDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The account switch page (802011): switching between two logged-in accounts and logging one out (own sandbox). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.accountswitch")
public class PbTradeAccountSwitchActivityTest {

    @Test
    public void switchesToAnotherAccountAndLogsOneOut() throws Exception {
        PbAppStart start = new PbAppStart();
        Activity main = start.toMainScreen();
        assertNull(PbAppStart.tradeLogin(main, "0", "10000001", "111111"));
        // Both logins must succeed, so two accounts are logged in when the page opens.
        assertNull(PbAppStart.tradeLogin(main, "8", "80000001", "888888"));
        start.run(null, null, 2000);

        Activity page = start.openPage(802011, new Intent());
        ListView list = (ListView) PbAppStart.find(page.getWindow().getDecorView(), "lv_trade_account_switch");
        String shown = PbAppStart.texts(list);
        // Accounts show masked, each followed by its kind, with fields joined by '|'.
        assertTrue(shown, shown.contains("10****01|证券|") && shown.contains("80****01|期货|"));
        // Whichever masked account appears first in the text is taken as row 0; for example, if
        // 80****01 comes first, the stock row is 1.
        int stock = shown.indexOf("10****01") < shown.indexOf("80****01") ? 0 : 1;
        // Picking an account's row must finish the page and make that account the current user.
        list.performItemClick(list.getChildAt(stock), stock, stock);
        assertTrue(page.isFinishing());
        assertEquals("10000001", PbJYDataManager.getInstance().getCurrentUser().getAccount());

        page = start.openPage(802011, new Intent());
        list = (ListView) PbAppStart.find(page.getWindow().getDecorView(), "lv_trade_account_switch");
        // 1 − stock is the futures row, and its logout button raises a confirm dialog.
        PbAppStart.find(list.getChildAt(1 - stock), "btn_already_acc_logout").performClick();
        PbAppStart.settle(200);
        Dialog confirm = ShadowDialog.getLatestDialog();
        PbAppStart.find(confirm.getWindow().getDecorView(), "btn_pos").performClick();
        PbAppStart.settle(500);
        shown = PbAppStart.texts(list);
        // The list is read again after the logout, so it must no longer hold the futures account.
        assertTrue(shown, shown.contains("10****01") && !shown.contains("80****01"));
        assertEquals(1, PbJYDataManager.getInstance().getAlreadyLoginUserArray().size());
    }
}
