/*
 * Tests the covered lock page for account 6 after login. It checks that the held underlying 510050
 * is listed and picks it. It then expects 100000 lockable, locks 10000 through the confirm dialog,
 * and picks the row again to read 90000 lockable and 10000 unlockable. The test runs in a sandbox
 * of its own.
 */
package com.galrero.fenrira.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.fenrira.PbAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** G2: the covered lock page (802208): the option account's underlying locked for covered calls. */
@RunWith(RobolectricTestRunner.class)
public class PbQqBdsdActivityTest {

    /**
     * Reads a view's text by id; the cast fails if the id names a view that is not a TextView.
     */
    static String text(View root, String id) {
        return ((TextView) PbAppStart.find(root, id)).getText().toString();
    }

    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.trade.PbQqBdsdActivity")   // a sandbox of its own: each start is a new process
    public void locksTheHeldUnderlyingForCoveredCalls() throws Exception {
        PbAppStart start = new PbAppStart();
        assertNull(PbAppStart.tradeLogin(start.toMainScreen(), "6", "60000001", "666666"));
        start.run(null, null, 2000);                      // what the login opens
        Activity page = start.openPage(802208, new Intent());
        PbAppStart.settle(2000);
        View root = page.getWindow().getDecorView();
        ListView held = (ListView) PbAppStart.find(root, "lv_bdzqcc");
        // The first argument only builds the failure message, listing every row under the page
        // root.
        assertTrue(PbQQNewTradeOrderFragmentTest.rows(root, "").toString(),
                PbQQNewTradeOrderFragmentTest.anyRow(PbQQNewTradeOrderFragmentTest.rows(held, ""), "510050"));

        held.performItemClick(held.getAdapter().getView(0, null, held), 0, 0);   // the user picks the held 50ETF
        PbAppStart.settle(1500);
        // Picking the holding loads its lockable amount, 100000 before any lock.
        assertEquals("100000", text(root, "tv_bdsd_can_lock_amount"));
        ((EditText) PbAppStart.find(root, "et_bdsd_amount")).setText("10000");
        PbAppStart.find(root, "btn_suoding").performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The confirm dialog must repeat the typed amount before it is accepted.
        assertTrue(PbQQNewTradeOrderFragmentTest.texts(dialog), PbQQNewTradeOrderFragmentTest.texts(dialog).contains("锁定数量：10000"));
        PbAppStart.find(dialog, "btn_pos").performClick();
        PbAppStart.settle(3000);
        // Picking the row again reloads the amounts after the lock: 100000 − 10000 leaves 90000
        // lockable, and the 10000 locked become unlockable.
        held.performItemClick(held.getAdapter().getView(0, null, held), 0, 0);
        PbAppStart.settle(1500);
        assertEquals("90000", text(root, "tv_bdsd_can_lock_amount"));
        assertEquals("10000", text(root, "tv_bdsd_can_unlock_amount"));
    }
}
