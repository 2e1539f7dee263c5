package com.galrero.fenrira.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.settings.PbAutoPresetSpreadSettingActivity;
import com.galrero.fenrira.trade.conditionalorder.PbConditionalOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The futures trade menu's other pages (PbTradeOtherActivity, picked by page id) with a futures
 * account logged in to the trade stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // a sandbox of its own: the started app's threads and singletons stay out of the other tests
public class PbTradeOtherActivityTest {

    private final PbAppStart app = new PbAppStart();

    static String text(View root, String id) {
        return ((TextView) PbAppStart.find(root, id)).getText().toString();
    }

    private Activity futuresPage(int pageId) throws Exception {
        Activity main = app.toMainScreen();
        assertNull(PbAppStart.tradeLogin(main, "8", "80000001", "888888"));
        Activity shown = app.run(null, null, 2000);
        if (shown instanceof PbTradeJSDActivity) {
            PbAppStart.find(shown.getWindow().getDecorView(), "btn_jyjsd").performClick();
            PbAppStart.settle(500);
        }
        Activity page = app.openPage(pageId, new Intent());
        PbAppStart.settle(2000);
        assertTrue(String.valueOf(page), page instanceof PbTradeOtherActivity);
        return page;
    }

    /**
     * Exercise (802310): the held call on soybean meal is listed; exercising one lot of it leaves one
     * available, and 放弃行权 lists it with its button.
     */
    @Test
    public void commodityOptionIsExercised() throws Exception {
        Activity page = futuresPage(802310);
        View root = page.getWindow().getDecorView();
        assertEquals("行权", text(root, "tv_public_head_middle_name"));
        ListView list = (ListView) PbAppStart.find(root, "lv_xqcc");
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("豆粕2605购\n3000", text(row, "tv_position_name_part1"));
        assertEquals("2", text(row, "tv_canuse"));

        PbAppStart.find(row, "iv_xingquan_zhuangtai").performClick();
        PbAppStart.settle(500);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(text(dialog, "txt_msg").endsWith("可行权数量：2"));
        ((TextView) PbAppStart.find(dialog, "edit_num")).setText("1");
        PbAppStart.find(dialog, "btn_pos").performClick();
        PbAppStart.settle(500);
        Dialog loss = ShadowDialog.getLatestDialog();      // an exercise worth less than nothing is asked once more
        if (loss.isShowing() && "继续行权".equals(text(loss.getWindow().getDecorView(), "btn_pos"))) {
            PbAppStart.find(loss.getWindow().getDecorView(), "btn_pos").performClick();
        }
        PbAppStart.settle(3000);
        row = list.getAdapter().getView(0, null, list);
        assertEquals("1", text(row, "tv_canuse"));

        PbAppStart.find(root, "rb_fqxq").performClick();      // 放弃行权 lists the same holding; on DCE its button cancels the agreed exercise
        PbAppStart.settle(500);
        list = (ListView) PbAppStart.find(root, "lv_fqxq");
        assertEquals(1, list.getAdapter().getCount());
        row = list.getAdapter().getView(0, null, list);
        assertEquals("1", text(row, "tv_canuse"));
        PbAppStart.find(row, "iv_xingquan_zhuangtai").performClick();
        PbAppStart.settle(500);
        assertEquals("豆粕2605购3000\n是否取消协议行权", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "txt_msg"));
    }

    /**
     * Stop-loss open (802320, the trade drawer's entry) on copper, the contract of the order page:
     * the opening order is placed and its cloud stop-loss order created, then listed in the
     * stop-loss/take-profit list (the drawer's other entry).
     */
    @Test
    @Config(instrumentedPackages = "sandbox.zsorder")   // a sandbox of its own, as a second start of the app
    public void stopLossOpenOrderIsPlacedWithItsCloudStop() throws Exception {
        Activity main = app.toMainScreen();
        assertNull(PbAppStart.tradeLogin(main, "8", "80000001", "888888"));
        Activity shown = app.run(null, null, 2000);
        if (shown instanceof PbTradeJSDActivity) {
            PbAppStart.find(shown.getWindow().getDecorView(), "btn_jyjsd").performClick();
            PbAppStart.settle(500);
        }
        PbAppStart.cloudSignInAndBind();
        Activity orderPage = app.openPage(802301, new Intent().putExtra("MarketID", (short) 2000).putExtra("ContractID", "cu2602"));
        PbAppStart.settle(2000);
        Activity page = app.openPage(802320, new Intent());
        PbAppStart.settle(2000);
        assertTrue(String.valueOf(page), page instanceof PbTradeOtherActivity);
        View root = page.getWindow().getDecorView();
        assertEquals("止损止盈", text(root, "tv_public_head_middle_name"));
        ((TextView) PbAppStart.find(root, "stoploss_price_diff")).setText("100");
        ((TextView) PbAppStart.find(root, "edit_price")).setText("77000");
        ((TextView) PbAppStart.find(root, "edit_quantity")).setText("1");
        PbAppStart.find(root, "btn_zs_open").performClick();
        PbAppStart.settle(500);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("买入开仓", text(dialog, "txt_jylxvalue"));
        PbAppStart.find(dialog, "btn_pos").performClick();
        PbAppStart.settle(3000);
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("止损单发送成功", text(dialog, "txt_msg"));
        PbAppStart.find(dialog, "btn_pos").performClick();
        page.finish();
        for (org.robolectric.android.controller.ActivityController<? extends Activity> c : app.started) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                c.pause().stop().destroy();      // finished pages go, as Android does (the statement page and this one)
            }
        }
        PbAppStart.settle(500);
        com.galrero.fenrira.stockdetail.PbMarketDetailActivityTest.front(app, orderPage);

        PbAppStart.find(orderPage.getWindow().getDecorView(), "trademenu_stoploss").performClick();
        for (int i = 0; i < 20; i++) {      // asked once: the advanced condition-order pages
            Dialog first = ShadowDialog.getLatestDialog();
            if (first.isShowing() && PbAppStart.texts(first.getWindow().getDecorView()).startsWith("高级版条件单上线")) {
                PbAppStart.find(first.getWindow().getDecorView(), "btn_pos").performClick();
                break;
            }
            PbAppStart.settle(200);
        }
        Activity list = app.run(null, null, 3000);
        assertTrue(String.valueOf(list), list instanceof PbConditionalOrderActivity);
        RecyclerView orders = (RecyclerView) PbAppStart.find(list.getWindow().getDecorView(), "pb_my_orders_recycler_view");
        PbAppStart.settle(2000);
        RecyclerView.Adapter adapter = orders.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(orders, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        String row = PbAppStart.texts(holder.itemView);
        assertTrue(row, row.startsWith("沪铜2602|") && row.contains("|止损开仓/自动止损止盈|止损价差为 100 |卖出平仓"));
    }

    /** One-key stop (802311): the held soybean-meal call is picked and set for self-hedging, listed under 查询 and cancelled there. */
    @Test
    @Config(instrumentedPackages = "sandbox.zdc")   // a sandbox of its own, as a second start of the app
    public void oneKeyStopIsSetListedAndCancelled() throws Exception {
        Activity page = futuresPage(802311);
        View root = page.getWindow().getDecorView();
        assertEquals("一键止损", text(root, "tv_public_head_middle_name"));
        ListView holds = (ListView) PbAppStart.find(root, "pb_qq_trade_cc_listview");
        holds.performItemClick(holds.getAdapter().getView(0, null, holds), 0, 0);
        PbAppStart.settle(500);
        assertEquals("m2605-C-3000", text(root, "option_input"));
        ((TextView) PbAppStart.find(root, "num_input")).setText("1");
        PbAppStart.find(root, "btn_zdc").performClick();
        PbAppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_pos").performClick();
        PbAppStart.settle(2000);

        PbAppStart.find(root, "rb_xqwt").performClick();
        PbAppStart.settle(2000);
        ListView list = (ListView) PbAppStart.find(root, "lv_yszlb");
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1|期权|已设置", text(row, "tv_zdccd_num") + "|" + text(row, "tv_zdccd_type") + "|" + text(row, "tv_zdccd_state1"));
        PbAppStart.find(row, "iv_zdccd_state2").performClick();
        PbAppStart.settle(500);
        PbAppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_pos").performClick();
        PbAppStart.settle(2000);
        assertEquals("已取消", text(list.getAdapter().getView(0, null, list), "tv_zdccd_state1"));
    }

    /**
     * The preset spreads of 止损止盈 (自动止损止盈价差参数): the price keyboard's + steps a breed's
     * stop-loss spread by the breed's tick, written with the tick's decimals.
     */
    @Test
    @Config(instrumentedPackages = "sandbox.spread")   // a sandbox of its own, as a second start of the app
    public void presetSpreadStepsByTheBreedsTick() throws Exception {
        Activity main = app.toMainScreen();
        assertNull(PbAppStart.tradeLogin(main, "8", "80000001", "888888"));
        app.run(null, null, 2000);
        Activity page = app.run(new Intent(main, PbAutoPresetSpreadSettingActivity.class), null, 2000);
        ViewGroup rows = (ViewGroup) PbAppStart.find(page.getWindow().getDecorView(), "lv_jy_qh_variety_container");
        assertEquals("沪铜|沪金", text(rows.getChildAt(0), "tv_name") + "|" + text(rows.getChildAt(1), "tv_name"));
        assertEquals("1", stepUp(rows.getChildAt(0)));      // copper's tick 1.00: a whole number
        assertEquals("0.01", stepUp(rows.getChildAt(1)));   // gold's tick 0.01
    }

    private static String stepUp(View row) {
        TextView zs = (TextView) PbAppStart.find(row, "pb_spread_zs");
        zs.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        View keys = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        PbAppStart.find(keys, "btn_price_jia").performClick();
        return zs.getText().toString();
    }

    /**
     * 止损止盈 (802320) with the futures funds configured in two rows (moneyWt 权益 and 可用): after
     * the funds page has fetched the account's funds, they show in those two rows.
     */
    @Test
    @Config(instrumentedPackages = "sandbox.zsfunds")   // a sandbox of its own, as a second start of the app
    public void stopLossPageShowsTwoConfiguredFundRows() throws Exception {
        Activity main = app.toMainScreen();
        net.minidev.json.JSONObject funds = new net.minidev.json.JSONObject();
        funds.put("icount", "2");
        funds.put("item1", "权益,97");
        funds.put("item2", "可用,111");
        com.galrero.pbkit.config.system.PbTradeConfigJson.getInstance().readSectionJSONObject("futureConfig").put("moneyWt", funds);
        assertNull(PbAppStart.tradeLogin(main, "8", "80000001", "888888"));
        Activity shown = app.run(null, null, 2000);
        if (shown instanceof PbTradeJSDActivity) {
            PbAppStart.find(shown.getWindow().getDecorView(), "btn_jyjsd").performClick();
            PbAppStart.settle(500);
        }
        app.openPage(802010, new Intent());
        PbAppStart.settle(1000);
        View root = app.openPage(802320, new Intent()).getWindow().getDecorView();
        PbAppStart.settle(1000);
        assertEquals("权益:|可用:1000000", text(root, "tv_equity_tag") + "|" + text(root, "tv_avaliable_tag") + text(root, "tv_avaliable"));
        assertTrue(text(root, "tv_equity"), text(root, "tv_equity").matches("[0-9.]+"));
    }
}
