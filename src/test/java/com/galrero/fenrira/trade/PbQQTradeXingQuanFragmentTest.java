/*
 * Tests the option exercise page for account 6. `expiresToday` first gives the held call today's
 * expiry so the page offers it. The test then logs in, waits for the holding row and exercises all
 * 10 through the confirm dialog, answering a second prompt if one appears. It switches to the
 * entrust tab, waits for the entrust to show as 已报, cancels it, and waits for 已撤单. Rows are read
 * and waited for with helpers shared from PbQQNewTradeOrderFragmentTest.
 */
package com.galrero.fenrira.trade;

import static com.galrero.fenrira.trade.PbQQNewTradeOrderFragmentTest.rows;
import static com.galrero.fenrira.trade.PbQQNewTradeOrderFragmentTest.texts;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galrero.fenrira.PbAppStart;
import com.galrero.hqunit.jni.HQStandInMarket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** G3: the exercise page (802204): a held call of this month is exercised, its entrust listed and cancelled. */
@RunWith(RobolectricTestRunner.class)
public class PbQQTradeXingQuanFragmentTest {

    /** The held call 10008001 expires this month, the only month whose options the page offers. */
    public static void expiresToday(String... codes) {
        // Each code in market 1020 gets today's date as an eight-digit year-month-day integer, so
        // it must run before the page loads its list. find is assumed to return the contract,
        // since a missing one would throw here.
        for (String code : codes) {
            HQStandInMarket.get().find(1020, code).expiry = Integer.parseInt(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
        }
    }

    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.trade.PbQQTradeXingQuanFragment")   // a sandbox of its own
    public void exercisesAHeldCallAndListsTheExercise() throws Exception {
        expiresToday("10008001");
        PbAppStart start = new PbAppStart();
        assertNull(PbAppStart.tradeLogin(start.toMainScreen(), "6", "60000001", "666666"));
        // Lets whatever page the login opens come up and settle before the exercise page is opened
        // on top of it.
        start.run(null, null, 2000);
        Activity page = start.openPage(802204, new Intent());
        PbAppStart.settle(2000);
        View root = page.getWindow().getDecorView();
        ListView held = (ListView) PbAppStart.find(root, "lv_xqcc");
        // Waits for a row under the 行权价值 header holding the call's name and the held 10; on
        // failure the message lists the rows seen.
        assertTrue(rows(root, "行权价值").toString(), PbQQNewTradeOrderFragmentTest.waitForRow(root, "行权价值", "50ETF购", "10"));

        // Clicking the first held row raises the exercise dialog. Its text is polled for up to
        // 10000 ms until it shows the 10 that can be exercised.
        held.performItemClick(held.getAdapter().getView(0, null, held), 0, 0);
        PbAppStart.settleUntil(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("可行权数量：10"), 10000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()), texts(dialog.getWindow().getDecorView()).contains("可行权数量：10"));
        PbAppStart.find(dialog.getWindow().getDecorView(), "btn_pos").performClick();
        PbAppStart.settle(500);
        // A further prompt is confirmed only when the latest dialog is a new one and still
        // showing; otherwise the exercise went through with the first confirm.
        if (ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing()) {   // out of the money: asked again
            PbAppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_pos").performClick();
        }
        PbAppStart.settle(2000);

        // The rb_xqwt tab lists exercise entrusts, and the new one must show quantity 10 and state
        // 已报.
        PbAppStart.find(root, "rb_xqwt").performClick();
        assertTrue(rows(root, "委托时间").toString(), PbQQNewTradeOrderFragmentTest.waitForRow(root, "委托时间", "10", "已报"));

        ListView entrusts = (ListView) PbAppStart.find(root, "lv_xqwt");
        // The first entrust row raises the 撤单确认 dialog, and confirming it must turn the row's
        // state to 已撤单.
        entrusts.performItemClick(entrusts.getAdapter().getView(0, null, entrusts), 0, 0);   // the user cancels it
        View cancel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(cancel), texts(cancel).contains("撤单确认"));
        PbAppStart.find(cancel, "btn_pos").performClick();
        assertTrue(rows(root, "委托时间").toString(), PbQQNewTradeOrderFragmentTest.waitForRow(root, "委托时间", "10", "已撤单"));
    }
}
