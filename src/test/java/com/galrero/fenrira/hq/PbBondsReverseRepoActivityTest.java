package com.galrero.fenrira.hq;

import static com.galrero.fenrira.trade.PbQQNewTradeOrderFragmentTest.anyRow;
import static com.galrero.fenrira.trade.PbQQNewTradeOrderFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.fenrira.PbAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Pledged bond reverse repo (F6) as the user meets it: a stock account logged in, the repo page
 * (802152) lists the Shanghai repos with their rates from the quote stand-in; tapping one opens the
 * stock order page in repo mode (with the days the cash is held), and lending 1000 yuan there puts
 * a reverse-repo order in the entrust list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.galrero.fenrira.hq.PbBondsReverseRepoActivity")   // a sandbox of its own
public class PbBondsReverseRepoActivityTest {

    @Test
    public void lendsOnARepoFromTheRepoList() throws Exception {
        PbAppStart app = new PbAppStart();
        assertNull(PbAppStart.tradeLogin(app.toMainScreen(), "0", "10000001", "111111"));
        app.run(null, null, 2000);
        Activity page = app.openPage(802152, new Intent());
        PbAppStart.settle(2000);
        ListView list = (ListView) PbAppStart.find(page.getWindow().getDecorView(), "pb_bonds_reverse_list");
        View row = list.getChildAt(0);
        assertTrue(PbAppStart.texts(row), PbAppStart.texts(row).matches("GC001\\|204001\\|1\\.\\d{3}%\\|.*"));

        row.performClick();
        View root = app.run(null, null, 3000).getWindow().getDecorView();
        assertEquals(View.VISIBLE, PbAppStart.find(root, "bonds_reverse_repo_layout").getVisibility());
        ((TextView) PbAppStart.find(root, "pb_zq_amount")).setText("10");
        PbAppStart.find(root, "btn_jy_zq_buy_sell_ll").performClick();
        PbAppStart.settle(1000);
        PbAppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_pos").performClick();
        PbAppStart.settle(2000);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) PbAppStart.find(root, "pb_head_navigation_tab3")).getChildAt(0);
        // lent at the list's rate, which the market meets: the order fills at the stand-in's next check; the
        // stock account gets no push, so the user goes to 成交 and back to 委托 to see it
        PbAppStart.settleUntil(() -> {
            tabs.getChildAt(3).performClick();     // 成交
            PbAppStart.settle(500);
            tabs.getChildAt(2).performClick();     // 委托
            PbAppStart.settle(1000);
            return anyRow(rows(root, "状态"), "GC001", "204001", "逆回购", "10/10", "已成");
        }, 15000);
        assertTrue(rows(root, "状态").toString(), anyRow(rows(root, "状态"), "GC001", "204001", "逆回购", "10/10", "已成"));
    }
}
