/*
 * Drives the merged-exercise page end to end in Robolectric: an options account is logged in, page
 * 802214 opens, one call row and one put row are tapped in the held list, and five units are
 * exercised. The shown maximum must reach 5 before the count is typed. The order number arrives as
 * a toast, and the 申报委托 tab's rows must list both legs with the count. Each wait goes through
 * PbAppStart.settleUntil, because rows and results arrive only after the looper has run.
 */
package com.galrero.fenrira.trade.optionandstockpages.hebingxingquan;

import static com.galrero.fenrira.trade.PbQQNewTradeOrderFragmentTest.waitForRow;
import static com.galrero.fenrira.trade.PbQQNewTradeOrderFragmentTest.rows;
import static com.galrero.fenrira.trade.PbQQNewTradeOrderFragmentTest.texts;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.trade.PbQQTradeXingQuanFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** G3: merged exercise (802214): a held call and a held put of this month with a higher strike are exercised together. */
@RunWith(RobolectricTestRunner.class)
public class PbOptionHBXQActivityTest {

    /** Taps the row of the held list whose texts hold part. */
    static void pick(ListView held, String part) {
        // The loop builds each row fresh from the adapter and does not use the ListView's laid-out
        // children, so rows not yet laid out can still be matched.
        for (int i = 0; i < held.getAdapter().getCount(); i++) {
            View row = held.getAdapter().getView(i, null, held);
            if (texts(row).contains(part)) {
                // The row's position is passed as both position and id, and the loop stops at the
                // first matching row, so a second match is never tapped.
                held.performItemClick(row, i, i);
                return;
            }
        }
        // The failure message lists every row's texts, so a missing leg shows what the list did
        // hold.
        throw new AssertionError(part + " not held: " + rows(held, ""));
    }

    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.trade.optionandstockpages.hebingxingquan.PbOptionHBXQActivity")
    public void exercisesAHeldCallAndPutTogether() throws Exception {
        // Both option codes are handed to PbQQTradeXingQuanFragmentTest.expiresToday before login,
        // so it is set up before the page opens.
        PbQQTradeXingQuanFragmentTest.expiresToday("10008001", "10008004");
        PbAppStart start = new PbAppStart();
        assertNull(PbAppStart.tradeLogin(start.toMainScreen(), "6", "60000001", "666666"));
        start.run(null, null, 2000);
        Activity page = start.openPage(802214, new Intent());
        PbAppStart.settle(2000);
        View root = page.getWindow().getDecorView();
        ListView held = (ListView) PbAppStart.find(root, "lv_xqcc");
        // The list fills after the page opens, so the test waits until a put row shows before
        // tapping; a call row alone would make the later pick of 沽 throw.
        PbAppStart.settleUntil(() -> rows(held, "").toString().contains("沽"), 10000);
        pick(held, "购");
        pick(held, "沽");
        TextView most = (TextView) PbAppStart.find(root, "pb_hbxq_maxnum");
        // The maximum is computed by the page after both legs are picked, so the test waits for it
        // before typing the count.
        assertTrue(most.getText().toString(), PbAppStart.settleUntil(() -> most.getText().toString().contains("5"), 10000));

        ((EditText) PbAppStart.find(root, "pb_hbxq_num")).setText("5");
        PbAppStart.find(root, "pb_hbxq_btn").performClick();
        // Tapping the exercise button raises a confirm dialog, and only its btn_pos sends the
        // order.
        PbAppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_pos").performClick();
        PbAppStart.settleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("委托编号:"), 10000);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("委托编号:"));

        // The tab is switched only after the toast, so the entrust rows include the new order,
        // which must name both 50ETF legs and the count 5.
        PbAppStart.find(root, "pb_rb_sbwt").performClick();
        assertTrue(rows(root, "").toString(), waitForRow(root, "", "50ETF购", "50ETF沽", "5"));
    }
}
