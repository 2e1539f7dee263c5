/*
 * Logs in a futures account, confirms the day's statement if it opens, and buys one lot of cu2602
 * from the order page. It then reads every row of the trade log page into one text and checks it
 * for the order-sent entry. Some rows draw their time and text themselves instead of holding them
 * in TextViews. For those rows, `text` reads the two fields by reflection from the drawing view.
 */
package com.galrero.fenrira.trade;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.galrero.fenrira.PbAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The trade operation log (E10): a futures order written to the log as the order page sends it,
 * then shown by the log page (802030) (own sandbox, see PbTradeLoginFragmentTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.tradelog")
public class PbTradeLogDetailActivityTest {

    /**
     * getDeclaredField looks only at the view's own class, so it throws NoSuchFieldException if
     * the field is declared in a superclass or named differently.
     */
    static Object text(View line, String field) throws Exception {
        java.lang.reflect.Field f = line.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(line);
    }

    @Test
    public void anOrderShowsInTheTradeLog() throws Exception {
        PbAppStart start = new PbAppStart();
        assertNull(PbAppStart.tradeLogin(start.toMainScreen(), "8", "80000001", "888888"));
        Activity shown = start.run(null, null, 2000);
        // Until the statement is confirmed it stands in front of the other pages, so it is
        // confirmed before the order page is opened.
        if (shown instanceof PbTradeJSDActivity) {      // the day's statement is confirmed first
            PbAppStart.find(shown.getWindow().getDecorView(), "btn_jyjsd").performClick();
            PbAppStart.settle(500);
        }
        // MarketID is put as a short so the extra has the type the page reads; an int extra would
        // be a different type.
        Activity order = start.openPage(802301, new Intent().putExtra("MarketID", (short) 2000).putExtra("ContractID", "cu2602"));
        PbAppStart.settle(2000);
        PbAppStart.find(order.getWindow().getDecorView(), "rl_btn_buy").performClick();
        PbAppStart.settle(1000);
        // The buy raises a confirm dialog, and its positive button sends the order that the log
        // records.
        PbAppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_pos").performClick();
        PbAppStart.settle(2000);

        Activity log = start.openPage(802030, new Intent());
        PbAppStart.settle(2000);
        View root = log.getWindow().getDecorView();
        RecyclerView list = (RecyclerView) PbAppStart.find(root, "pb_my_trade_log_recyclerview");
        StringBuilder rows = new StringBuilder();
        // Each row is built and bound by hand from the adapter, so every item is read whatever the
        // list has laid out.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(new FrameLayout(log), list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            View line = PbAppStart.find(holder.itemView, "pb_log_progress_dash_line");     // a row's time and text, drawn by the view
            // Rows without the dash line view add only their TextView texts; the others also add
            // the time and content read from that view.
            rows.append(PbAppStart.texts(holder.itemView)).append(line == null ? "" : text(line, "timeText") + " " + text(line, "contentText")).append('\n');
        }
        // The checks match the start and end of the entry and skip the middle, which holds the
        // price.
        assertTrue(rows.toString(), rows.toString().contains("委托发送成功(沪铜2602, ") && rows.toString().contains(", 买入开仓, 1手)"));
    }
}
