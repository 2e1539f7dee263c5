package com.galrero.fenrira.stockdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.customui.PbQuickTradeDialog;
import com.galrero.fenrira.customui.hqdetail.PbHqBottomBtnData;
import com.galrero.fenrira.customui.hqdetail.PbHqBottomMenuPanel;
import com.galrero.fenrira.customui.render.PbRenderView;
import com.galrero.fenrira.customui.render.klineview.PbFFKLineFrame;
import com.galrero.fenrira.customui.render.klineview.PbFFKLineView;
import com.galrero.fenrira.customui.render.klineview.PbFFKLineViewForLand;
import com.galrero.fenrira.customui.render.trendview.PbFFTrendView;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.jni.HQStandInMarket;
import com.galrero.hqunit.jni.ShadowNativeHQModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.galrero.uimanager.data.PbJYDataManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Contract detail as the user meets it: the app started, a contract's detail opened by its page id
 * with the extras a quote list row puts, the quote, trend, K-line and order book drawn from the
 * quote stand-in of stubs/, and a quick order sent to the trade stand-in. Each test starts the app in a sandbox of its own (a package name no
 * class has makes Robolectric load the app anew), so the app's singletons don't keep another
 * test's application.
 */
@RunWith(RobolectricTestRunner.class)
public class PbMarketDetailActivityTest {

    private final PbAppStart app = new PbAppStart();

    /** Opens the detail page as a quote list row does (market, code, groupflag, stockindex). */
    public static Activity detail(PbAppStart app, int market, String code) {
        app.run(null, null, 1000); // what the start still opens
        Intent intent = new Intent().putExtra("market", (short) market).putExtra("code", code).putExtra("stockindex", 0);
        Activity from = app.started.get(app.started.size() - 1).get();
        Activity page = app.openPage(801001, intent);
        for (int i = 0; i < 3 && page == from; i++) {
            page = app.run(null, null, 3000); // the UI loop thread may take a while
        }
        PbAppStart.settle(2000);
        return page;
    }

    public static String text(View root, String id) {
        return ((TextView) PbAppStart.find(root, id)).getText().toString();
    }

    static double number(View root, String id) {
        return Double.parseDouble(text(root, id).replace("%", ""));
    }

    /** The first shown view of the given class under root, or null. */
    public static <T extends View> T shown(View root, Class<T> type) {
        if (type.isInstance(root) && root.isShown()) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = shown(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View byText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = byText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Brings the page to the front as Android does: finished activities go, the others started before it pause. */
    public static void front(PbAppStart app, Activity page) {
        for (ActivityController<? extends Activity> c : app.started) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                c.destroy();
            } else if (c.get() != page && !c.get().isDestroyed()) {
                c.pause();
            }
        }
    }

    /** Clicks the shown view with this text, or the parent that takes its clicks. */
    public static void click(View root, String text) {
        View v = byText(root, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        PbAppStart.settle(500);
    }

    /** Draws the window once, as the screen does each frame. */
    public static void draw(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
    }

    @Test
    @Config(instrumentedPackages = "sandbox.detail")
    public void stockFutureAndOptionDetailsShowQuoteTrendAndOrderBook() {
        app.toMainScreen();
        String[][] contracts = {{"1000", "600000", "浦发银行"}, {"2000", "cu2602", "沪铜2602"}, {"1020", "10008001", "50ETF购1月2800"}};
        for (String[] c : contracts) {
            Activity page = detail(app, Integer.parseInt(c[0]), c[1]);
            assertTrue(page instanceof PbMarketDetailActivity);
            View root = page.getWindow().getDecorView();
            assertTrue(text(root, "tv_llayout_middle_up"), text(root, "tv_llayout_middle_up").startsWith(c[2]));
            assertTrue(number(root, "tv_detail_now_price") > 0);
            // the five-level order book: asks above bids
            for (int i = 1; i < 5; i++) {
                assertTrue(number(root, "trend_s" + (i + 1) + "_price") > number(root, "trend_s" + i + "_price"));
                assertTrue(number(root, "trend_b" + (i + 1) + "_price") < number(root, "trend_b" + i + "_price"));
            }
            assertTrue(number(root, "trend_s1_price") > number(root, "trend_b1_price"));
            // the intraday trend chart with the day's points of the stand-in
            PbFFTrendView trend = shown(root, PbFFTrendView.class);
            assertTrue(trend.getWidth() > 0 && trend.getHeight() > 0);
            assertTrue(trend.ipData.getTrendData().size() > 0);
            draw(page);
        }
    }

    @Test
    @Config(instrumentedPackages = "sandbox.detailkline")
    public void klinePeriodSwitchIndicatorAndLandscapeChart() {
        app.toMainScreen();
        Activity page = detail(app, 1000, "600000");
        View root = page.getWindow().getDecorView();

        byText(root, "日K").performClick();
        PbAppStart.settle(2000);
        PbFFKLineView kline = shown(root, PbFFKLineView.class);
        assertTrue(kline.getKLineRecords().size() > 20);
        int firstDay = kline.getKLineRecords().get(0).date;
        int dayCycle = kline.getCycle();

        byText(root, "周K").performClick();
        PbAppStart.settle(2000);
        kline = shown(root, PbFFKLineView.class);
        assertNotEquals(dayCycle, kline.getCycle());
        assertTrue(kline.getKLineRecords().size() > 20 && kline.getKLineRecords().get(0).date < firstDay);
        draw(page);

        // a tap on the sub chart (what the chart's tap gesture hands it) moves it to the next indicator, computed on the K-lines
        PbRenderView.PbDrawLimit sub = kline.subViews.get(0);
        String before = sub.getBindIndex().getIndexImpls().getBean().getIndexId();
        long t = SystemClock.uptimeMillis();
        kline.onTouchArea(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, (sub.left + sub.right) / 2, (sub.top + sub.bottom) / 2, 0));
        String after = sub.getBindIndex().getIndexImpls().getBean().getIndexId();
        assertNotEquals(before, after);
        assertTrue(sub.computed.length > 0 && sub.computed[0].length == kline.getKLineRecords().size());
        draw(page);

        // the switch button of the chart turns the screen to the landscape chart
        PbAppStart.find(root, "trend_switch_btn").performClick();
        PbAppStart.settle(500);
        RuntimeEnvironment.setQualifiers("+land");
        ActivityController<?> controller = app.started.get(app.started.size() - 1);
        controller.configurationChange(new Configuration(page.getResources().getConfiguration()));
        PbAppStart.settle(2000);
        assertEquals("浦发银行", text(root, "tv_detail_qhxh_name"));
        PbFFKLineViewForLand land = shown(root, PbFFKLineViewForLand.class);
        assertTrue(land.getKLineRecords().size() > 0 && land.getWidth() > land.getHeight());
        draw(page);
    }

    /** A tap on the sub chart's title, the indicator's name, opens the K-line's indicator picker. */
    @Test
    @Config(instrumentedPackages = "sandbox.detailindexpicker")
    public void tapOnTheSubChartTitleOpensTheIndicatorPicker() {
        app.toMainScreen();
        Activity page = detail(app, 1000, "600000");
        front(app, page);
        View root = page.getWindow().getDecorView();
        byText(root, "日K").performClick();
        PbAppStart.settle(2000);
        draw(page);
        PbFFKLineView kline = shown(root, PbFFKLineView.class);
        PbRenderView.PbDrawLimit sub = kline.subViews.get(0);
        int[] at = new int[2];
        kline.getLocationInWindow(at);
        float x = at[0] + (kline.mLineLeft + sub.indexNameX) / 2;
        float y = at[1] + sub.indexNameY;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        PbAppStart.settle(500);
        PopupWindow picker = shown(root, PbFFKLineFrame.class).indexPopWindow;
        assertTrue(picker != null && picker.isShowing());
    }

    @Test
    @Config(instrumentedPackages = "sandbox.detailquick")
    public void quickOrderFromGoldDetailGoesToTheTradeStandIn() throws Exception {
        Activity main = app.toMainScreen();
        assertNull(PbAppStart.tradeLogin(main, "7", "70000001", "777777"));
        Activity page = detail(app, 3000, "Au(T+D)");
        PbAppStart.find(page.getWindow().getDecorView(), "btn_detail_buttom_buy").performClick();
        PbAppStart.settle(1000);
        // the quick-trade dialog of page 802400: the contract, the side and the opponent price, one lot to open
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PbQuickTradeDialog && dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        assertTrue(text(root, "pb_quick_trade_dialog_title").matches("黄金T\\+D 买入 \\d+\\.\\d\\d"));
        assertEquals("开仓 1", text(root, "pb_quick_trade_dialog_content"));
        PbAppStart.find(root, "btn_confirm").performClick();
        PbAppStart.settle(3000);
        // the entrust went to the trade stand-in (the trade code keeps its brackets), the page tells it is sent,
        // and it is in today's entrusts that the gold entrust page (H5, 902602) lists
        assertFalse(dialog.isShowing());
        assertEquals("委托已发送", ShadowToast.getTextOfLatestToast());
        PbAppStart.settle(2000);
        JSONArray entrusts = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT().get("data");
        assertEquals(1, entrusts.size());
        assertEquals("Au(T+D)", ((JSONObject) entrusts.get(0)).getAsString("63"));
        assertEquals("1", ((JSONObject) entrusts.get(0)).getAsString("130"));
    }

    /** The head's more of a gold detail opens its 盘口: the book's values, each beside its label. */
    @Test
    @Config(instrumentedPackages = "sandbox.detailgoldpankou")
    public void goldDetailPanKouShowsTheBook() throws Exception {
        Activity main = app.toMainScreen();
        assertNull(PbAppStart.tradeLogin(main, "7", "70000001", "777777"));
        Activity page = detail(app, 3000, "Au(T+D)");
        front(app, page);
        PbAppStart.find(page.getWindow().getDecorView(), "iv_detail_more").performClick();
        PbAppStart.settle(1000);
        String book = PbAppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(book, book.matches("最新\\|\\d+\\.\\d\\d\\|开盘\\|\\d+\\.\\d\\d\\|.*\\|持仓\\|\\d+\\|仓差\\|.*"));
    }

    @Test
    @Config(instrumentedPackages = "sandbox.detailquickwindow")
    public void futuresQuickTradeWindowFromTheMenuBuysAtTheAsk() throws Exception {
        Activity main = app.toMainScreen();
        assertNull(PbAppStart.tradeLogin(main, "8", "80000001", "888888"));
        Activity page = detail(app, 2000, "cu2602");
        front(app, page);
        View root = page.getWindow().getDecorView();
        click(PbAppStart.find(root, "bottom_menu_panel"), "更多");
        click(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "闪电下单");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我知道了");    // the first-use tip
        // the detail's own quick-trade window: buy at the ask, sell at the bid
        View window = PbAppStart.find(root, "ind_detail_qhxh_bottom_quick_trade_window");
        assertTrue(window.isShown());
        String ask = text(root, "trend_s1_price");       // read with the window's: in a session the price moves each minute
        String bid = text(root, "trend_b1_price");
        assertEquals(ask, text(window, "tv_buy_price"));
        assertEquals(bid, text(window, "tv_sell_price"));

        PbAppStart.find(window, "buy_layout").performClick();
        PbAppStart.settle(1000);
        String confirm = PbAppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(confirm, confirm.startsWith("委托确认|合约名称：|沪铜2602|合约代码：|cu2602|委托价格：|" + ask + "|委托数量：|1|交易类型：|买入开仓|"));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        PbAppStart.settleUntil(() -> "委托已发送".equals(ShadowToast.getTextOfLatestToast())
                && !((JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT().getOrDefault("data", new JSONArray())).isEmpty(), 10000);
        assertEquals("委托已发送", ShadowToast.getTextOfLatestToast());
        JSONObject entrust = (JSONObject) ((JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT().get("data")).get(0);
        assertEquals("cu2602", entrust.getAsString("63"));
        assertEquals("0", entrust.getAsString("112"));
        assertEquals(Double.parseDouble(ask), Double.parseDouble(entrust.getAsString("129")), 0);
    }

    /** D1: the order book's "more" opens 明细, the day's ticks (time, price, volume), for a stock, a future and an option. */
    @Test
    @Config(instrumentedPackages = "sandbox.detailticks")
    public void ticksOpenForAStockAFutureAndAnOption() {
        app.toMainScreen();
        String[][] contracts = {{"1000", "600000"}, {"2000", "cu2602"}, {"1020", "10008001"}};
        for (String[] c : contracts) {
            Activity page = detail(app, Integer.parseInt(c[0]), c[1]);
            front(app, page);
            PbAppStart.find(page.getWindow().getDecorView(), "wu_dang_check_more_detail").performClick();
            Dialog more = ShadowDialog.getLatestDialog();
            ListView ticks = (ListView) PbAppStart.find(more.getWindow().getDecorView(), "pb_qh_trade_cj_listview");
            PbAppStart.settleUntil(() -> ticks.getChildCount() > 0, 10000);
            assertTrue(more.isShowing() && ticks.isShown());
            String rows = PbAppStart.texts(ticks);
            assertTrue(c[1] + ": " + rows, rows.matches("(\\d\\d:\\d\\d:\\d\\d\\|\\d+(\\.\\d+)?\\|\\d+\\|.*)+"));
            more.cancel();
        }
    }

    /** A futures option's 明细, closed, then its F10, closed, then 明细 again: the sheet shows the ticks, not F10. */
    @Test
    @Config(instrumentedPackages = "sandbox.detailoptionf10")
    public void futuresOptionTicksShowAgainAfterItsF10() {
        app.toMainScreen();
        Activity page = detail(app, 2102, "m2605-C-3000");
        front(app, page);
        PbHqBottomMenuPanel panel = (PbHqBottomMenuPanel) PbAppStart.find(page.getWindow().getDecorView(), "bottom_menu_panel");
        PbHQDetailComFragment fragment = (PbHQDetailComFragment) ((PbMarketDetailActivity) page).mCurrentFragment;
        View more = null;
        for (String[] item : new String[][]{{"FUNC_MINGX", "明细"}, {"FUNC_F10", "F10"}, {"FUNC_MINGX", "明细"}}) {
            if (more != null) {
                PbAppStart.find(more, "pb_hq_detail_more_close").performClick();
            }
            // the menu item as the bottom panel hands it to the fragment
            fragment.onBottomMenuClick(panel, new PbHqBottomBtnData(item[0], "", item[1]));
            PbAppStart.settle(500);
            more = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        }
        assertNull(shown(more, WebView.class));
        assertTrue(PbAppStart.find(more, "pb_qh_trade_cj_listview").isShown());
    }

    /** D2: an MA parameter of 7, typed on the indicator's parameter page (system settings, indicators), is saved and the K-line draws its MA over 7 days. */
    @Test
    @Config(instrumentedPackages = "sandbox.detailindicatorparam")
    public void maParameterOfSevenIsSavedAndDrawn() {
        app.toMainScreen();
        app.openPage(805007, new Intent()).findViewById(com.galrero.fenrira.R.id.rlayout_indicator_setting).performClick();
        ListView indicators = app.run(null, null, 3000).findViewById(com.galrero.fenrira.R.id.dslv_indicator);
        PbAppStart.settleUntil(() -> byText(indicators, "均线") != null, 5000);
        View ma = byText(indicators, "均线");
        while (ma.getParent() != indicators) {
            ma = (View) ma.getParent();
        }
        PbAppStart.find(ma, "btn_indicator_setting").performClick();
        Activity params = app.run(null, null, 3000);
        ((android.widget.EditText) PbAppStart.find(params.getWindow().getDecorView(), "et_indicator_param")).setText("7");
        PbAppStart.find(params.getWindow().getDecorView(), "img_public_head_left_back").performClick();
        assertTrue(params.isFinishing());     // saved: a value out of its range keeps the page open with an alert
        assertEquals("7", com.galrero.fenrira.customui.render.index.indexgraph.PbIndexManager.getInstance().getIndexByID("MA").UserParams.get(0));

        Activity page = detail(app, 1000, "600000");
        View root = page.getWindow().getDecorView();
        byText(root, "日K").performClick();
        PbAppStart.settle(2000);
        PbFFKLineView kline = shown(root, PbFFKLineView.class);
        int last = kline.getKLineRecords().size() - 1;
        double sum = 0;
        for (int i = last - 6; i <= last; i++) {
            sum += kline.getKLineRecords().get(i).close;
        }
        assertEquals(sum / 7, kline.drawAR0.computed[0][last], 1);
    }

    /** D1: a future's day K-lines, and the older ones asked for on dragging to their start, come while its market is closed (03:00 on its clock). */
    @Test
    @Config(instrumentedPackages = "sandbox.detailklineclosed")
    public void futureKLinesAndOlderOnesLoadWhileItsMarketIsClosed() {
        HQStandInMarket.get().markets.get(2100).zone = ZoneOffset.ofHours(Math.floorMod(3 - LocalTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12);
        app.toMainScreen();
        Activity page = detail(app, 2100, "m2605");
        View root = page.getWindow().getDecorView();
        byText(root, "日K").performClick();
        PbAppStart.settle(2000);
        PbFFKLineView kline = shown(root, PbFFKLineView.class);
        int first = kline.getKLineRecords().size();
        assertTrue(first > 0);
        ((PbHQDetailComFragment) ((PbMarketDetailActivity) page).mCurrentFragment).getGestureOperationListener().requestMore();     // as the chart asks on a drag to its start
        PbAppStart.settle(2000);
        assertTrue(shown(root, PbFFKLineView.class).getKLineRecords().size() > first);
    }

    /** D1: a future's trend chart draws the futures account's open order as its entrust line, also after a gold login made gold the current account. */
    @Test
    @Config(instrumentedPackages = "sandbox.detailentrustline")
    public void futuresTrendDrawsItsAccountsOpenOrderWhileGoldIsCurrent() throws Exception {
        Activity main = app.toMainScreen();
        assertNull(PbAppStart.tradeLogin(main, "8", "80000001", "888888"));
        // a buy far below the price stays open
        PbJYDataManager.getInstance().Request_WT(-1, 0, 0, "SHFE", "cu2602", '0', '0', "1", "1000", "80000001", "", 0, '0', "");
        assertTrue(PbAppStart.settleUntil(() -> !PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD().isEmpty(), 10000));
        assertNull(PbAppStart.tradeLogin(main, "7", "70000001", "777777"));
        Activity page = detail(app, 2000, "cu2602");
        PbFFTrendView trend = shown(page.getWindow().getDecorView(), PbFFTrendView.class);
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(trend.getWidth(), trend.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888));
        trend.draw(canvas);
        StringBuilder drawn = new StringBuilder();
        for (int i = 0; i < Shadows.shadowOf(canvas).getTextHistoryCount(); i++) {
            drawn.append(Shadows.shadowOf(canvas).getDrawnTextEvent(i).text).append('|');
        }
        assertTrue(drawn.toString(), drawn.toString().contains("|买开1张|"));
    }

    /** An option's landscape detail opened on its day K-line shows the K-line. */
    @Test
    @Config(instrumentedPackages = "sandbox.detailoptionland")
    public void optionLandscapeOpensOnItsDayKLine() {
        Activity main = app.toMainScreen();
        Intent intent = new Intent(main, PbLandscapeDetailActivity.class).putExtra("code", "10008005")
                .putExtra("market", (short) 1020).putExtra("viewtype", 3);
        Activity page = app.open(intent, PbLandscapeDetailActivity.class.getName());
        PbAppStart.settle(2000);
        assertTrue(((PbLandscapeDetailActivity) page).qiQuanFragment.kLineView.isShown());
    }

    /** An option's landscape detail opened on its 240-minute K-line shows the K-line under that cycle's name. */
    @Test
    @Config(instrumentedPackages = "sandbox.detailoption240")
    public void optionLandscapeOpensOnItsTwoHundredFortyMinuteKLine() {
        Activity main = app.toMainScreen();
        Intent intent = new Intent(main, PbLandscapeDetailActivity.class).putExtra("code", "10008005")
                .putExtra("market", (short) 1020).putExtra("viewtype", 13);
        Activity page = app.open(intent, PbLandscapeDetailActivity.class.getName());
        PbAppStart.settle(2000);
        PbQiQuanDetaiLandscapelFragment fragment = ((PbLandscapeDetailActivity) page).qiQuanFragment;
        assertTrue(fragment.kLineView.isShown());
        assertEquals("240分钟", fragment.minuteCycleRadio.getText().toString());
    }

    /** Dragged to the start of an option's day K-line, the landscape detail asks the quote server for the option's older bars. */
    @Test
    @Config(instrumentedPackages = "sandbox.detailoptionolder")
    public void optionLandscapeAsksForTheOptionsOlderBars() throws Exception {
        Activity main = app.toMainScreen();
        Intent intent = new Intent(main, PbLandscapeDetailActivity.class).putExtra("code", "10008005")
                .putExtra("market", (short) 1020).putExtra("viewtype", 3);
        Activity page = app.open(intent, PbLandscapeDetailActivity.class.getName());
        PbAppStart.settle(2000);
        java.lang.reflect.Field field = ShadowNativeHQModule.class.getDeclaredField("sessions");
        field.setAccessible(true);
        List<String> asked = new ArrayList<>();
        for (ShadowNativeHQModule.Session s : ((Map<Long, ShadowNativeHQModule.Session>) field.get(null)).values()) {
            synchronized (s) {
                s.queried.clear();
            }
        }
        PbKLineRecord first = new PbKLineRecord();      // the oldest bar the chart holds
        first.date = 20260105;
        PbQiQuanDetaiLandscapelFragment fragment = ((PbLandscapeDetailActivity) page).qiQuanFragment;
        fragment.kLineView.getKLineData().add(0, first);
        fragment.requestEarlierKLines(0);     // as a drag to the chart's start asks
        PbAppStart.settle(1000);
        for (ShadowNativeHQModule.Session s : ((Map<Long, ShadowNativeHQModule.Session>) field.get(null)).values()) {
            synchronized (s) {
                s.queried.forEach((code, types) -> {
                    if (types.contains(13)) {
                        asked.add(code);
                    }
                });
            }
        }
        assertEquals(Collections.singletonList("1020,10008005"), asked);
    }

    /** Minute bars of two days, the first ending before the close, merge into a bar of each day. */
    @Test
    public void minuteBarsOfTwoDaysMergePerDay() {
        PbStockRecord option = new PbStockRecord();
        option.TradeFields = 2;
        option.Start = new short[]{930, 1300};
        option.End = new short[]{1130, 1500};
        ArrayList<PbKLineRecord> bars = new ArrayList<>();
        for (int[] dateTime : new int[][]{{20260105, 140000}, {20260106, 100000}, {20260106, 103000}}) {
            PbKLineRecord bar = new PbKLineRecord();
            bar.date = dateTime[0];
            bar.time = dateTime[1];
            bars.add(bar);
        }
        ArrayList<PbKLineRecord> merged = PbContractDetailUtil.processHistoryMinutesKLine(bars, 7, option);
        assertEquals(2, merged.size());
        assertEquals(20260105, merged.get(0).date);
        assertEquals(103000, merged.get(1).time);
    }
}
