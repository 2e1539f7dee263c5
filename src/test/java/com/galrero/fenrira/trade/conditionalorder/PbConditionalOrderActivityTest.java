package com.galrero.fenrira.trade.conditionalorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.trade.PbTradeJSDActivity;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.melvador.PbBindAccountManager;
import com.galrero.uimanager.data.melvador.model.PbConditionTradeModel;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // the sandbox of the app tests
public class PbConditionalOrderActivityTest {

    static String text(View root, String id) {
        return ((TextView) PbAppStart.find(root, id)).getText().toString();
    }

    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            PbAppStart.settle(200);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The texts of the first row of a list, as its adapter binds it. */
    private static String row(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        return PbAppStart.texts(holder.itemView);
    }

    /** Taps the positive button of the dialog shown last. */
    private static void confirmDialog(String message) {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && PbAppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(message));
        PbAppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_pos").performClick();
        PbAppStart.settle(1000);
    }

    /**
     * From copper's condition page (802317) a price order is set in its editor (802316), confirmed
     * on the confirm page, listed among the user's orders, and triggered by the condition-order
     * stand-in as the copper price has crossed it.
     */
    /** The app started and the futures account logged in; the day's statement confirmed. */
    private static PbAppStart futuresLogin() throws Exception {
        PbAppStart app = new PbAppStart();
        Activity main = app.toMainScreen();
        assertNull(PbAppStart.tradeLogin(main, "8", "80000001", "888888"));
        Activity shown = app.run(null, null, 2000);
        if (shown instanceof PbTradeJSDActivity) {
            PbAppStart.find(shown.getWindow().getDecorView(), "btn_jyjsd").performClick();
            PbAppStart.settle(500);
        }
        return app;
    }

    @Test
    public void priceOrderIsCreatedListedAndTriggered() throws Exception {
        PbAppStart app = futuresLogin();
        PbAppStart.cloudSignInAndBind();
        assertTrue(!TextUtils.isEmpty(PbBindAccountManager.getInstance().getCurrentBindId()));
        Activity page = app.openPage(802317, new Intent().putExtra("hq_market", 2000).putExtra("hq_code", "cu2602"));
        assertTrue(String.valueOf(page), page instanceof PbConditionalOrderActivity);
        ViewGroup kinds = (ViewGroup) PbAppStart.find(page.getWindow().getDecorView(), "kaicang_lv");
        assertEquals("价格条件单", text(kinds.getChildAt(0), "pb_entry_title"));

        kinds.getChildAt(0).performClick();
        Activity editor = app.run(null, null, 3000);
        assertTrue(String.valueOf(editor), editor instanceof PbOrderEditActivity);
        View root = editor.getWindow().getDecorView();
        assertEquals("价格条件单", text(root, "pb_title_choose"));
        assertEquals("沪铜2602", text(root, "pb_con_name_tv").trim());
        // the monitored price one tick up and back: copper's last price, which the price meets at once (>=)
        View trigger = PbAppStart.find(root, "pb_con_trigger_self_price");
        PbAppStart.find(trigger, "btn_selector_jia").performClick();
        PbAppStart.find(trigger, "btn_selector_jian").performClick();
        PbAppStart.find(PbAppStart.find(root, "pb_con_entrust_count"), "btn_selector_jia").performClick();
        PbAppStart.settle(500);
        PbAppStart.find(root, "pb_con_setting_commit_tv").performClick();

        Activity confirm = app.run(null, null, 3000);
        assertTrue(String.valueOf(confirm), confirm instanceof PbOrderConfirmActivity);
        View confirmRoot = confirm.getWindow().getDecorView();
        ((CompoundButton) PbAppStart.find(confirmRoot, "pb_confirm_risk_ckb")).setChecked(true);
        PbAppStart.find(confirmRoot, "pb_confirm_submit").performClick();
        PbAppStart.settle(500);
        confirmDialog("已达到触发条件");
        confirmDialog("创建成功");
        assertTrue(confirm.isFinishing());
        // the condition server places the order at its next check, and the list asks for the orders when it opens
        assertTrue(PbAppStart.settleUntil(() -> String.valueOf(PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT()).contains("cu2602"), 15000));
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());

        Activity list = app.run(null, null, 3000);
        assertTrue(String.valueOf(list), list instanceof PbConditionalOrderActivity);
        RecyclerView orders = (RecyclerView) PbAppStart.find(list.getWindow().getDecorView(), "pb_my_orders_recycler_view");
        // met at once, the order is placed: it is listed among the completed ones
        ((TabLayout) PbAppStart.find(list.getWindow().getDecorView(), "pb_tabs_layout_1")).getTabAt(1).select();
        PbAppStart.settleUntil(() -> row(orders).startsWith("沪铜2602|"), 15000);
        String row = row(orders);
        assertTrue(row, row.startsWith("沪铜2602|价格条件单|价格上穿（≥） ") && row.contains("买入开仓，对手价，1手"));
        // its order reached the account's entrusts
        JSONArray entrusts = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT().get("data");
        assertTrue(String.valueOf(entrusts), entrusts.stream().anyMatch(o -> "cu2602".equals(((JSONObject) o).getAsString("63"))));
    }

    /** On copper's price order editor the trigger price and the count are typed on the condition keyboards (their digits), and the order is created with them. */
    @Test
    public void triggerPriceTypedOnTheKeyboardMakesTheOrder() throws Exception {
        PbAppStart app = futuresLogin();
        PbAppStart.cloudSignInAndBind();
        app.openPage(802317, new Intent().putExtra("hq_market", 2000).putExtra("hq_code", "cu2602"));
        ((ViewGroup) PbAppStart.find(app.started.get(app.started.size() - 1).get().getWindow().getDecorView(), "kaicang_lv")).getChildAt(0).performClick();
        Activity editor = app.run(null, null, 3000);
        View root = editor.getWindow().getDecorView();
        View price = PbAppStart.find(PbAppStart.find(root, "pb_con_trigger_self_price"), "tv_selector_edit");
        price.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        View keys = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (char c : "90000".toCharArray()) {          // far above copper: the order waits
            PbAppStart.find(keys, "btn_price_" + c).performClick();
        }
        PbAppStart.find(keys, "btn_price_wc").performClick();
        assertEquals("90000", ((TextView) price).getText().toString());
        // the count on the condition count keyboard: 1 2, 删除, 完成
        View count = PbAppStart.find(PbAppStart.find(root, "pb_con_entrust_count"), "tv_selector_edit");
        count.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        keys = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (String key : new String[] {"btn_count_1", "btn_count_2", "btn_count_del", "btn_count_wc"}) {
            PbAppStart.find(keys, key).performClick();
        }
        assertEquals("1", ((TextView) count).getText().toString());
        PbAppStart.settle(500);
        PbAppStart.find(root, "pb_con_setting_commit_tv").performClick();

        Activity confirm = app.run(null, null, 3000);
        ((CompoundButton) PbAppStart.find(confirm.getWindow().getDecorView(), "pb_confirm_risk_ckb")).setChecked(true);
        PbAppStart.find(confirm.getWindow().getDecorView(), "pb_confirm_submit").performClick();
        PbAppStart.settle(500);
        confirmDialog("创建成功");
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        Activity list = app.run(null, null, 3000);
        String row = row((RecyclerView) PbAppStart.find(list.getWindow().getDecorView(), "pb_my_orders_recycler_view"));
        assertTrue(row, row.startsWith("沪铜2602|") && row.contains("|价格条件单|价格上穿（≥） 90000 时|") && row.contains("，1手"));
    }

    /** Submits, as the confirm page does, a copper order to buy 1 when the last price is at or below value: it stays monitored. */
    private static void submitMonitored(String value) {
        PbConditionTradeModel model = new PbConditionTradeModel();
        model.tjdType = "1";
        model.bindId = PbBindAccountManager.getInstance().getCurrentBindId();
        model.contractName = "cu2602";
        model.exchangeCode = "SHFE";
        model.contractCode = "cu2602";
        model.hqMarket = 2000;
        model.hqCode = "cu2602";
        model.conditionChoiced = 1;
        model.triggerType = "最新价";
        model.operator = "<=";
        model.value = value;
        model.counter = 1;
        model.volume = 1;
        model.direction = "0";
        model.OffsetFlag = "0";
        model.limitPriceType = "最新价";
        String[] back = new String[1];
        PbOrderInterface.commitConditionRequest(model, (success, msg) -> back[0] = success + " " + msg);
        await(() -> back[0] != null);
        assertEquals("true 条件单提交成功", back[0]);
    }

    /** The list of the user's monitored orders (802317, 我的条件单), once it holds at least count orders. */
    private static RecyclerView monitoredOrders(PbAppStart app, int count) {
        Activity page = app.openPage(802317, new Intent().putExtra("pagetype", PbConditionalOrderActivity.LIST_VIEW));
        RecyclerView orders = (RecyclerView) PbAppStart.find(page.getWindow().getDecorView(), "pb_my_orders_recycler_view");
        await(() -> ((PbMyOrdersAdapter) orders.getAdapter()).getContentSize() >= count);
        return orders;
    }

    /** The newest order, at the top of the list, is deleted there: it leaves the list. */
    @Test
    public void topOrderIsDeletedFromTheList() throws Exception {
        PbAppStart app = futuresLogin();
        PbAppStart.cloudSignInAndBind();
        submitMonitored("1");
        RecyclerView orders = monitoredOrders(app, 1);
        PbMyOrdersAdapter adapter = (PbMyOrdersAdapter) orders.getAdapter();
        int count = adapter.getContentSize();
        String id = adapter.getData().get(0).mConditionTradeModel.id;
        orders.findViewHolderForAdapterPosition(0).itemView.performClick();
        PbAppStart.settle(500);
        PbAppStart.find(orders.findViewHolderForAdapterPosition(0).itemView, "pb_order_delete").performClick();
        confirmDialog("确认删除当前条件单吗");
        await(() -> adapter.getContentSize() == count - 1);
        assertFalse(adapter.getData().stream().anyMatch(e -> id.equals(e.mConditionTradeModel.id)));
    }

    /** The detail of an order far down the list (the 51st) shows that order. */
    @Test
    public void detailOfAnOrderFarDownShowsThatOrder() throws Exception {
        PbAppStart app = futuresLogin();
        PbAppStart.cloudSignInAndBind();
        for (int i = 1; i <= 51; i++) {
            submitMonitored(String.valueOf(i));
        }
        RecyclerView orders = monitoredOrders(app, 51);
        orders.scrollToPosition(50);
        PbAppStart.settle(500);
        View row = orders.findViewHolderForAdapterPosition(50).itemView;
        String trigger = text(row, "pb_order_trigger_content");
        PbAppStart.find(row, "pb_order_detail").performClick();
        Activity detail = app.run(null, null, 3000);
        assertTrue(String.valueOf(detail), detail instanceof PbMyOrdersDetailActivity);
        assertEquals(trigger, text(detail.getWindow().getDecorView(), "pb_order_trigger_content"));
    }

    /** The conditional positions page (802321) opens on the account's positions, to pick one for a stop order. */
    @Test
    public void conditionalPositionsPageListsThePositions() throws Exception {
        PbAppStart app = futuresLogin();
        Activity page = app.openPage(802321, new Intent());
        assertTrue(String.valueOf(page), page instanceof PbConditionchicangActivity);
        PbAppStart.settle(1000);
        PbConditionChicangFragment positions = (PbConditionChicangFragment) ((PbConditionchicangActivity) page).getSupportFragmentManager().getFragments().get(0);
        java.util.List<String> codes = new java.util.ArrayList<>();
        for (com.galrero.uimanager.data.PbFutureOption p : positions.ccView.getAdapterData()) {
            codes.add(p.getHqCode());
        }
        assertTrue(codes.toString(), codes.containsAll(java.util.Arrays.asList("cu2602", "m2605")));
    }

    /** An option position's price difference is computed from an average price below one (short 10008007 at 0.0020, its price near 0.0010). */
    @Test
    public void optionPositionBelowOneShowsItsPriceDifference() throws Exception {
        PbAppStart app = new PbAppStart();
        assertNull(PbAppStart.tradeLogin(app.toMainScreen(), "6", "60000001", "666666"));
        app.run(null, null, 2000);
        Activity page = app.openPage(802321, new Intent());
        PbAppStart.settle(1000);
        PbConditionChicangFragment positions = (PbConditionChicangFragment) ((PbConditionchicangActivity) page).getSupportFragmentManager().getFragments().get(0);
        String difference = "";
        for (com.galrero.uimanager.data.PbFutureOption p : positions.ccView.getAdapterData()) {
            difference = "10008007".equals(p.getHqCode()) ? p.getYinlijiacha().toString() : difference;
        }
        assertEquals(difference, 0.0010, Math.abs(Double.parseDouble(difference)), 0.00015);
    }
}
