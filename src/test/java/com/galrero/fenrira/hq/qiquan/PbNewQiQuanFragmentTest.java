/*
 * Robolectric tests of the options T-board on page 801000. The first test checks the underlying's
 * name and price and the single strike row with its call and put quotes. The second logs in to
 * trading and confirms the day's statement if that page appears. It then long-presses the first
 * call, picks 快买 and confirms the quick-trade dialog, and waits for the sent-order toast.
 */
package com.galrero.fenrira.hq.qiquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.customui.PbQuickTradeDialog;
import com.galrero.fenrira.stockdetail.PbMarketDetailActivityTest;
import com.galrero.fenrira.trade.PbTradeJSDActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PbNewQiQuanFragmentTest {

    /** B4: the quotes tab opens on the T-board of the first underlying, its strike row with call and put quotes. */
    @Test
    public void theQuotesTabShowsTheTBoardOfTheStandInsOptions() {
        PbAppStart app = new PbAppStart();
        app.toMainScreen();
        View root = app.openPage(801000, new Intent()).getWindow().getDecorView();

        assertEquals("豆粕2605", ((TextView) PbAppStart.find(root, "tv_biaodiname")).getText().toString());
        // A price containing -- would mean no quote has been shown yet.
        assertFalse(((TextView) PbAppStart.find(root, "tv_now_price")).getText().toString().contains("--"));
        // The middle list must hold exactly one strike, 3000.0.
        assertEquals("3000.0|", PbAppStart.texts(PbAppStart.find(root, "listview_middle")));
        String calls = PbAppStart.texts(PbAppStart.find(root, "listview_left"));
        String puts = PbAppStart.texts(PbAppStart.find(root, "listview_right"));
        // The call row splits into five fields.
        assertEquals(5, calls.split("\\|").length);
        assertFalse(calls + puts, (calls + puts).contains("--"));
    }

    /** B4: a long press on a T-board call, 快买 and confirm: the order goes to the trade stand-in and the board tells it is sent. */
    @Test
    @Config(instrumentedPackages = "sandbox.tboardquick")
    public void aQuickBuyFromTheTBoardIsSent() throws Exception {
        PbAppStart app = new PbAppStart();
        Activity main = app.toMainScreen();
        // The test expects tradeLogin to return null here.
        assertNull(PbAppStart.tradeLogin(main, "8", "80000001", "888888"));
        // The activity that follows the login is either the statement page or another page.
        Activity shown = app.run(null, null, 2000);
        if (shown instanceof PbTradeJSDActivity) {      // the day's statement is confirmed first
            PbAppStart.find(shown.getWindow().getDecorView(), "btn_jyjsd").performClick();
            PbAppStart.settle(500);
        }
        View root = app.openPage(801000, new Intent()).getWindow().getDecorView();
        ((RecyclerView) PbAppStart.find(root, "listview_left")).getChildAt(0).performLongClick();
        View menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        PbMarketDetailActivityTest.click(menu, "快买");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must be a showing PbQuickTradeDialog.
        assertTrue(dialog instanceof PbQuickTradeDialog && dialog.isShowing());
        PbAppStart.find(dialog.getWindow().getDecorView(), "btn_confirm").performClick();
        // The toast is checked again after the wait, so a timeout fails the test on the assertion.
        PbAppStart.settleUntil(() -> "委托已发送".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("委托已发送", ShadowToast.getTextOfLatestToast());
    }
}
