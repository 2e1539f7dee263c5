package com.galrero.fenrira.trade.optionandstockpages.stocks;

import static com.galrero.fenrira.trade.PbQQNewTradeOrderFragmentTest.anyRow;
import static com.galrero.fenrira.trade.PbQQNewTradeOrderFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.fenrira.PbAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Stock trading (F1-F3) as the user meets it: a stock account logged in, the stock order page
 * (802101) on 浦发银行, a buy entered and confirmed, then its entrust and position tabs, all from
 * the trade stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PbZQTradeWTFragmentTest {

    private final PbAppStart app = new PbAppStart();

    /** Logged in, on the buy page (pageId) of a Shanghai stock: 100 at the page's price, confirmed; returns the page. */
    private View bought(String loginType, String account, String password, int pageId, String code) throws Exception {
        assertNull(PbAppStart.tradeLogin(app.toMainScreen(), loginType, account, password));
        app.run(null, null, 2000);
        Activity page = app.openPage(pageId, new Intent().putExtra("MarketID", (short) 1000).putExtra("ContractID", code));
        PbAppStart.settle(2000);
        View root = page.getWindow().getDecorView();
        ((TextView) PbAppStart.find(root, "pb_zq_amount")).setText("100");
        PbAppStart.find(root, "btn_jy_zq_buy_sell_ll").performClick();
        PbAppStart.settle(1000);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(code, ((TextView) PbAppStart.find(dialog, "txt_optioncodevalue")).getText().toString());
        assertEquals("买入", ((TextView) PbAppStart.find(dialog, "txt_jylxvalue")).getText().toString());
        PbAppStart.find(dialog, "btn_pos").performClick();
        PbAppStart.settle(2000);
        return root;
    }

    /** Taps the stock page's tab with this title. */
    private static void tab(View root, String title) {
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
        View root = bought("0", "10000001", "111111", 802101, "600000");
        tab(root, "委托");
        assertTrue(rows(root, "状态").toString(), anyRow(rows(root, "状态"), "浦发银行", "600000", "买入", "/100"));
        tab(root, "持仓");
        assertTrue(rows(root, "持仓/可用").toString(), anyRow(rows(root, "持仓/可用"), "浦发银行", "8.20"));
        assertTrue(anyRow(rows(root, "持仓/可用"), "五粮液", "200 200", "125.50"));
    }
}
