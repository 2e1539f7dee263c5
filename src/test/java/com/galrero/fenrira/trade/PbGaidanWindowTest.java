/*
 * Places a futures buy below the market, moves it with the 改价 window, and checks that the account
 * ends with the first order cancelled and a second one open at the new price. The test logs in and
 * gets past the settlement page if one appears. It then types a limit price 10 below the last
 * price, confirms the order, switches the bottom tabs to 可撤 and scrolls the pager so the
 * working-order list is laid out. The tap helper presses keys on the window's price keyboard, and
 * its delete key lets a new price replace the one the field held.
 */
package com.galrero.fenrira.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.fenrira.PbAppStart;
import com.galrero.uimanager.data.PbJYDataManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The futures order page's 改价 window (PbGaidanWindow) on a working order (own sandbox: the futures account's orders stay its own). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.gaidan")
public class PbGaidanWindowTest {

    /**
     * Maps each character to a key: . to btn_price_point, < to btn_price_del, and a digit to its
     * own btn_price_ key.
     */
    private static void tap(View keys, String typed) {
        for (char c : typed.toCharArray()) {
            PbAppStart.find(keys, c == '.' ? "btn_price_point" : c == '<' ? "btn_price_del" : "btn_price_" + c).performClick();
        }
    }

    /** A buy of gold below the market waits; 改价 with a price typed with a decimal point on the window's keyboard cancels it and orders again at that price: one open entrust at the new price. */
    @Test
    public void priceTypedWithAPointOnTheKeyboardMovesTheOrder() throws Exception {
        PbAppStart app = new PbAppStart();
        // The test goes on only if tradeLogin returns null for this account.
        assertNull(PbAppStart.tradeLogin(app.toMainScreen(), "8", "80000001", "888888"));
        Activity shown = app.run(null, null, 2000);
        // When the login lands on PbTradeJSDActivity, btn_jyjsd is clicked to get past it before
        // the order page opens.
        if (shown instanceof PbTradeJSDActivity) {
            PbAppStart.find(shown.getWindow().getDecorView(), "btn_jyjsd").performClick();
            PbAppStart.settle(500);
        }
        Activity page = app.openPage(802301, new Intent().putExtra("MarketID", (short) 2000).putExtra("ContractID", "au2606"));
        PbAppStart.settle(2000);
        View root = page.getWindow().getDecorView();
        // The integer part of the last price minus 10, so a last price of 2500.6 gives 2490, low
        // enough that the buy waits instead of filling.
        int below = (int) Double.parseDouble(((TextView) PbAppStart.find(root, "tv_new_price")).getText().toString()) - 10;
        PbAppStart.find(root, "iv_reduce_price").performClick();      // a price of one's own, typed on the phone's keyboard
        ((TextView) PbAppStart.find(root, "edit_price")).setText(String.valueOf(below));
        PbAppStart.find(root, "rl_btn_buy").performClick();
        PbAppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_pos").performClick();
        PbAppStart.settle(2000);

        TabLayout tabs = (TabLayout) PbAppStart.find(root, "pb_bottom_tag_tab_layout");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Finds the 可撤 tab by the text of its custom view instead of by its position.
            if ("可撤".equals(((TextView) tabs.getTabAt(i).getCustomView().findViewById(com.galrero.fenrira.R.id.tab_text)).getText().toString())) {
                tabs.getTabAt(i).select();
            }
        }
        View pager = PbAppStart.find(root, "pb_bottom_view_pager");
        for (int i = 0; i < 10; i++) {      // the pager scrolls to the tab's page a frame at a time
            // computeScroll advances the scroll by one step, and settle runs the loop between
            // steps.
            pager.computeScroll();
            PbAppStart.settle(300);
        }
        ListView working = (ListView) PbAppStart.find(root, "pb_qh_trade_kc_listview");
        // Builds the first row's view from the adapter and clicks its 改价 button. With one order
        // placed, that row is the waiting buy.
        PbAppStart.find(working.getAdapter().getView(0, null, working), "pb_tv_qh_gaijia").performClick();
        PbAppStart.settle(500);

        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The window's price field. The ACTION_UP touch below opens the window's keyboard.
        TextView price = (TextView) PbAppStart.find(window, "pb_gaidan_price");
        price.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        String moved = (below + 1) + ".5";
        // Three presses of the delete key come first, then the new price, and afterwards the field
        // must show only that price. With below at 2490, the new price is 2491.5.
        tap(window, "<<<" + moved);
        assertEquals(moved, price.getText().toString());
        PbAppStart.find(window, "pb_gaidan_confirm_bt").performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        String message = ((TextView) PbAppStart.find(confirm.getWindow().getDecorView(), "txt_msg")).getText().toString();
        // Only the message's first line, up to the first newline, is compared.
        assertEquals("将委托单的挂单价改为" + moved + ", 请确认?", message.substring(0, message.indexOf('\n')));
        PbAppStart.find(confirm.getWindow().getDecorView(), "btn_pos").performClick();
        // the first order is cancelled, and once its report (56005) says so the order goes again at the typed price
        PbAppStart.settleUntil(() -> ((JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT().get("data")).size() == 2, 10000);
        JSONArray entrusts = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT().get("data");
        assertEquals(2, entrusts.size());
        JSONObject open = (JSONObject) entrusts.get(0), old = (JSONObject) entrusts.get(1);
        // The list's order is not relied on. Whichever entry has field 156 equal to "4" is taken
        // as the old order.
        if ("4".equals(open.getAsString("156"))) {
            open = old;
            old = (JSONObject) entrusts.get(0);
        }
        assertEquals("the first order cancelled", "4", old.getAsString("156"));
        // The new order's field 129, parsed as a number, must equal the typed price exactly.
        assertEquals(Double.parseDouble(moved), Double.parseDouble(open.getAsString("129")), 0);
        assertEquals("已报", open.getAsString("157"));
    }
}
