package com.galrero.fenrira.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.trade.login.PbTradeLoginFragmentTest;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.commutils.fileutils.PbPreferenceEngine;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The gold order page (802601) for a gold account logged in on the trade tab (own sandbox, see PbTradeLoginFragmentTest). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.goldorder")
public class PbGJSTradeOrderFragmentTest {

    /** Opens the order page on a contract, as its quote page's trade button does. */
    private static View page(PbAppStart start, String code) {
        Activity page = start.openPage(802601, new Intent().putExtra("MarketID", (short) 3000).putExtra("ContractID", code));
        PbAppStart.settle(2000);
        return page.getWindow().getDecorView();
    }

    /** Taps buy and confirms; returns the order as the account's entrusts list it once it has filled. */
    private static JSONObject buyFilled(View page, String code) {
        PbAppStart.find(page, "order_buy_in_open").performClick();
        PbAppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_pos").performClick();
        JSONObject[] filled = new JSONObject[1];
        PbAppStart.settleUntil(() -> {
            JSONArray entrusts = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT().get("data");
            for (Object o : entrusts == null ? new JSONArray() : entrusts) {
                if (code.equals(((JSONObject) o).getAsString("63")) && "3".equals(((JSONObject) o).getAsString("156"))) {
                    filled[0] = (JSONObject) o;
                }
            }
            return filled[0] != null;
        }, 10000);
        return filled[0];
    }

    @Test
    public void orderPageOpensAndTypedAndDefaultPriceOrdersFill() {
        PbAppStart start = new PbAppStart();
        Activity main = PbTradeLoginFragmentTest.openTradeTab(start);
        PbTradeLoginFragmentTest.chooseType(start, main, "黄金交易");
        PbTradeLoginFragmentTest.logIn(main, "70000001", "777777");

        View page = start.openPage(802601, new Intent()).getWindow().getDecorView();
        assertEquals("贵金属交易", ((TextView) PbAppStart.find(page, "tv_public_head_middle_name")).getText().toString());
        assertEquals("1000000.00", ((TextView) PbAppStart.find(page, "pb_jy_zq_ky_amount")).getText().toString());

        // Au(T+D) at a price typed on the page's keyboard, above the ask the buy button shows
        View td = page(start, "Au(T+D)");
        String typed = ((int) Double.parseDouble(((TextView) PbAppStart.find(td, "tv_order_buy_open")).getText().toString()) + 1) + ".5";
        PbAppStart.find(td, "pb_qq_price").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        View keys = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (char c : typed.toCharArray()) {
            PbAppStart.find(keys, c == '.' ? "btn_price_point" : "btn_price_" + c).performClick();
        }
        assertEquals(typed, ((TextView) PbAppStart.find(td, "pb_qq_price")).getText().toString());
        assertEquals("限价委托", ((TextView) PbAppStart.find(td, "tv_pb_jy_type_choose")).getText().toString());
        assertEquals(typed + "0", buyFilled(td, "Au(T+D)").getAsString("129"));

        // Au99.99 at the default price (对手价): the order goes at the ask, a price the broker takes
        View spot = page(start, "Au99.99");
        assertEquals("对手价", ((TextView) PbAppStart.find(spot, "pb_qq_price")).getText().toString());
        assertNotNull(buyFilled(spot, "Au99.99"));

        // at 对手价 the buy button shows the ask and the sell button the bid; the price step + steps the ask
        View step = page(start, "Au99.99");
        double ask = Double.parseDouble(((TextView) PbAppStart.find(step, "tv_order_buy_open")).getText().toString());
        assertTrue(Double.parseDouble(((TextView) PbAppStart.find(step, "tv_order_sell_open")).getText().toString()) < ask);
        PbAppStart.find(step, "qq_addprice").performClick();
        String stepped = ((TextView) PbAppStart.find(step, "pb_qq_price")).getText().toString();
        assertEquals(ask + 0.01, Double.parseDouble(stepped), 0.001);
        assertEquals(stepped, ((TextView) PbAppStart.find(step, "tv_order_buy_open")).getText().toString());
    }

    /** 快捷反手 tapped twice on the held long Au(T+D) before the first order's reply: the second tap is refused, one close order goes. */
    @Test
    @Config(instrumentedPackages = "sandbox.goldkjfs")
    public void quickReverseTappedTwiceBeforeItsReplyRunsOnce() {
        PbAppStart start = new PbAppStart();
        Activity main = PbTradeLoginFragmentTest.openTradeTab(start);
        PbTradeLoginFragmentTest.chooseType(start, main, "黄金交易");
        PbTradeLoginFragmentTest.logIn(main, "70000001", "777777");
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", false);   // 下单确认 off: a tap sends at once
        View td = page(start, "Au(T+D)");
        ((RadioButton) PbAppStart.find(td, "pb_gjs_cc_radio")).setChecked(true);
        PbAppStart.settle(1000);
        ListView positions = (ListView) PbAppStart.find(td, "pb_qq_trade_cc_listview");
        PbAppStart.find(positions.getAdapter().getView(0, null, positions), "qq_trade_cc_layout").performClick();   // opens the row's menu
        PbAppStart.settle(500);
        View row = positions.getAdapter().getView(0, null, positions);
        PbAppStart.find(row, "text_cc_fanshou").performClick();
        PbAppStart.find(row, "text_cc_fanshou").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("之前的快捷反手还未完成，请稍后再操作！"));
        PbAppStart.settle(2000);
        String closes = "";
        for (Object o : (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT().get("data")) {
            closes += "1".equals(((JSONObject) o).getAsString("117")) ? ((JSONObject) o).getAsString("130") + " " : "";
        }
        assertEquals("2 ", closes);   // one close, of the 2 held
    }
}
