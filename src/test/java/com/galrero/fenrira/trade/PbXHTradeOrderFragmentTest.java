package com.galrero.fenrira.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.trade.login.PbTradeLoginFragmentTest;
import com.galrero.uimanager.data.PbJYDataManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The spot order page (802701) for a spot account logged in on the trade tab (own sandbox, see PbTradeLoginFragmentTest). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.spotorder")
public class PbXHTradeOrderFragmentTest {

    /** Opens the order page on a contract, as its quote page's trade button does, and taps the order button at the default price (对手价); returns the page. */
    private static Activity order(PbAppStart start, String code, String button) {
        Activity page = start.openPage(802701, new Intent().putExtra("MarketID", (short) 4100).putExtra("ContractID", code));
        PbAppStart.settle(2000);
        PbAppStart.find(page.getWindow().getDecorView(), button).performClick();
        int toasts = ShadowToast.shownToastCount();
        PbAppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_pos").performClick();
        PbAppStart.settleUntil(() -> ShadowToast.shownToastCount() > toasts, 10000);     // the order's number
        return page;
    }

    @Test
    public void orderPageOpensAndASaleAndABuyOfTwoContractsFill() {
        PbAppStart start = new PbAppStart();
        Activity main = PbTradeLoginFragmentTest.openTradeTab(start);
        PbTradeLoginFragmentTest.chooseType(start, main, "现货交易");
        PbTradeLoginFragmentTest.logIn(main, "11000001", "101010");

        Activity empty = start.openPage(802701, new Intent());
        View page = empty.getWindow().getDecorView();
        assertEquals("现货交易", ((TextView) PbAppStart.find(page, "tv_public_head_middle_name")).getText().toString());
        assertEquals("对手价", ((TextView) PbAppStart.find(page, "pb_qq_price")).getText().toString());    // the default order price
        empty.finish();

        // the count step saved on the spot trade settings page (PbXHTradeSettingFragment.saveOrderAddNum) stands on both sides of the count
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderCount_AddNum_XH", 5);
        Activity silverPage = order(start, "AG01", "order_sell_in_open");       // a part of the silver held
        View silver = silverPage.getWindow().getDecorView();
        assertEquals("5|5|卖价", ((TextView) PbAppStart.find(silver, "zqdownmin2")).getText() + "|" + ((TextView) PbAppStart.find(silver, "zqupmin2")).getText()
                + "|" + ((TextView) PbAppStart.find(silver, "xh_jy_tv_sellpricetext")).getText());
        silverPage.finish();
        assertEquals("委托已发送,委托编号：1", ShadowToast.getTextOfLatestToast());
        View root = order(start, "CU01", "order_buy_in_open").getWindow().getDecorView();
        assertEquals("委托已发送,委托编号：2", ShadowToast.getTextOfLatestToast());

        ViewGroup tabs = (ViewGroup) PbAppStart.find(root, "pb_xh_xd_viewchoose");    // the positions tab shows both fills
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("持仓".equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
        ListView positions = (ListView) PbAppStart.find(root, "pb_qq_trade_cc_listview");
        assertTrue(PbAppStart.settleUntil(() -> positions.getAdapter().getCount() == 2, 10000));
        String shown = PbAppStart.texts(positions.getAdapter().getView(0, null, positions)) + PbAppStart.texts(positions.getAdapter().getView(1, null, positions));
        assertTrue(shown, shown.contains("白银现货|AG01|999|") && shown.contains("铜现货|CU01|1|"));
    }

    /** The price keyboard's 对手价 and 超价 keys set the price, and 完成 closes it. */
    @Test
    @Config(instrumentedPackages = "sandbox.spotpricekeys")   // a sandbox of its own, as a second start of the app
    public void priceKeyboardKeysSetThePriceAndDoneClosesIt() throws Exception {
        PbAppStart start = new PbAppStart();
        assertNull(PbAppStart.tradeLogin(start.toMainScreen(), "10", "11000001", "101010"));
        start.run(null, null, 2000);
        View root = start.openPage(802701, new Intent().putExtra("MarketID", (short) 4100).putExtra("ContractID", "AG01"))
                .getWindow().getDecorView();
        PbAppStart.settle(2000);
        PbAppStart.find(root, "pb_qq_price").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        PopupWindow keyboard = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        PbAppStart.find(keyboard.getContentView(), "btn_price_duishoujia").performClick();
        PbAppStart.find(keyboard.getContentView(), "btn_price_chaojia").performClick();
        assertEquals("对手超一", ((TextView) PbAppStart.find(root, "pb_qq_price")).getText().toString());
        PbAppStart.find(keyboard.getContentView(), "btn_price_wc").performClick();
        assertFalse(keyboard.isShowing());
    }

    /** 快捷反手 tapped twice on the held AG01 before the first order's reply: the second tap is refused, and one close and then the reverse open go. */
    @Test
    @Config(instrumentedPackages = "sandbox.spotkjfs")
    public void quickReverseTappedTwiceBeforeItsReplyRunsOnce() {
        PbAppStart start = new PbAppStart();
        Activity main = PbTradeLoginFragmentTest.openTradeTab(start);
        PbTradeLoginFragmentTest.chooseType(start, main, "现货交易");
        PbTradeLoginFragmentTest.logIn(main, "11000001", "101010");
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is XDCDFS_Set_XH", false);   // 下单确认 off: a tap sends at once
        View root = start.openPage(802701, new Intent().putExtra("MarketID", (short) 4100).putExtra("ContractID", "AG01")).getWindow().getDecorView();
        PbAppStart.settle(2000);
        ViewGroup tabs = (ViewGroup) PbAppStart.find(root, "pb_xh_xd_viewchoose");
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("持仓".equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
        ListView positions = (ListView) PbAppStart.find(root, "pb_qq_trade_cc_listview");
        assertTrue(PbAppStart.settleUntil(() -> positions.getAdapter().getCount() == 1, 10000));
        PbAppStart.find(positions.getAdapter().getView(0, null, positions), "qq_trade_cc_layout").performClick();   // opens the row's menu
        PbAppStart.settle(500);
        View row = positions.getAdapter().getView(0, null, positions);
        PbAppStart.find(row, "tv_cc_fanshou").performClick();
        PbAppStart.find(row, "tv_cc_fanshou").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("之前的快捷反手还未完成，请稍后再操作！"));
        PbAppStart.settleUntil(() -> ((JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT().get("data")).size() == 2, 10000);
        String orders = "";
        for (Object o : (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT().get("data")) {
            orders += ((JSONObject) o).getAsString("117") + ":" + ((JSONObject) o).getAsString("130") + " ";
        }
        assertEquals("0:1000 1:1000 ", orders);   // one close of the 1000 held, then the reverse open (newest first)
    }
}
