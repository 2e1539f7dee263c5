/*
 * Runs the new-share subscription flow as a user would, from a stock trade login to the
 * subscription page. Page rows are read through rows(), which finds the visible list with the
 * shared id and renders every adapter row into text. The steps follow a fixed order: select all,
 * subscribe and confirm, subscribe again to get the refusal, then switch to the allotment tab and
 * query it. The default time zone is changed first, because the dates of both the query and the
 * subscriptions depend on it.
 */
package com.galrero.fenrira.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galrero.fenrira.PbAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * New-share subscription (F5) as the user meets it: a stock account logged in, the subscription page
 * (802150) lists the new shares and the account's quota from the trade stand-in; all are selected and
 * subscribed at once (a second subscription is refused with the server's reason); the allotment tab
 * then lists the numbers each subscription got.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.galrero.fenrira.trade.PbTradeXgsgActivity")   // a sandbox of its own
public class PbTradeXgsgActivityTest {

    /** The texts of each row of the list shown under root. */
    private static String rows(View root) {
        // Rows are read from whichever list is currently visible, so the same helper serves both
        // the subscription tab and the allotment tab.
        AdapterView<?> list = shownList(root);
        StringBuilder b = new StringBuilder();
        // getView with a null convertView builds a fresh row for every position, so rows past the
        // visible area are read too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            b.append(PbAppStart.texts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return b.toString();
    }

    /**
     * A depth-first search for a visible AdapterView with the id pb_qh_trade_cj_listview. The
     * isShown check picks the list of the tab in front when several tabs share that id. It returns
     * null when no such list is shown.
     */
    private static AdapterView<?> shownList(View v) {
        AdapterView<?> found = v instanceof AdapterView && v.isShown() && v.getId() == v.getResources().getIdentifier(
                "pb_qh_trade_cj_listview", "id", v.getContext().getPackageName()) ? (AdapterView<?>) v : null;
        // The loop stops at the first match, so a shown list that comes earlier in child order
        // wins.
        for (int i = 0; v instanceof ViewGroup && found == null && i < ((ViewGroup) v).getChildCount(); i++) {
            found = shownList(((ViewGroup) v).getChildAt(i));
        }
        return found;
    }

    @Test
    public void subscribesTheNewSharesAndSeesTheirAllotments() throws Exception {
        // the phone keeps Beijing time, as the app's users do: the allotment query asks for the week up to the
        // phone's today, and the broker dates a subscription in Beijing time (on a UTC clock, the next day from 16:00)
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
        PbAppStart app = new PbAppStart();
        // Any non-null result from tradeLogin fails the test before the page is opened.
        assertNull(PbAppStart.tradeLogin(app.toMainScreen(), "0", "10000001", "111111"));
        app.run(null, null, 2000);
        Activity page = app.openPage(802150, new Intent());
        // The settle gives the page time to receive the share list and the quota before they are
        // read.
        PbAppStart.settle(2000);
        View root = page.getWindow().getDecorView();
        // xgsg_shed holds the account's quota, so 5000 must come from the server's answer.
        assertEquals("5000", ((TextView) PbAppStart.find(root, "xgsg_shed")).getText().toString());
        assertTrue(rows(root), rows(root).contains("东方材料|732999|12.500元|1.00万股|5000|"));

        PbAppStart.find(root, "sg_quanxuan").performClick();
        PbAppStart.settle(500);
        // The one-key button is enabled only once rows are checked, so this proves that the
        // select-all took effect.
        assertTrue(PbAppStart.find(root, "xgsg_yijian").isEnabled());      // rows checked: one-key subscription offered
        PbAppStart.find(root, "xgsg_yijian").performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(PbAppStart.texts(dialog), PbAppStart.texts(dialog).contains("申购确认"));
        // btn_pos confirms the subscription; the following settle lets the server's answer arrive
        // before the second attempt.
        PbAppStart.find(dialog, "btn_pos").performClick();
        PbAppStart.settle(1000);
        PbAppStart.find(root, "xgsg_yijian").performClick();        // again: refused, and the page says why
        PbAppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_pos").performClick();
        PbAppStart.settle(1000);
        // Every shown dialog is scanned, not only the latest, because the refusal need not be in
        // the dialog opened last. Dismissed dialogs are skipped through isShowing.
        String shown = "";
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            shown += d.isShowing() ? PbAppStart.texts(d.getWindow().getDecorView()) : "";
        }
        assertTrue(shown, shown.contains("同一新股只能申购一次"));

        // rb_ph switches to the allotment tab, and xgsg_zq_cx then asks for the allotments. Its
        // list becomes the visible one that shownList finds.
        PbAppStart.find(root, "rb_ph").performClick();
        PbAppStart.settle(1000);
        PbAppStart.find(root, "xgsg_zq_cx").performClick();
        PbAppStart.settle(1500);
        // Both shares appear with their own allotted numbers, which shows that the single one-key
        // subscription covered every selected row.
        assertTrue(rows(root), rows(root).contains("东方材料|732999|100000001|5|"));
        assertTrue(rows(root), rows(root).contains("南方电子|301999|100000001|6|"));
    }
}
