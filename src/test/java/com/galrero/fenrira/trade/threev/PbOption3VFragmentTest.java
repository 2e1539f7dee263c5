package com.galrero.fenrira.trade.threev;

import static com.galrero.fenrira.trade.PbQQNewTradeOrderFragmentTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.fenrira.PbAppStart;
import com.galrero.hqunit.jni.HQStandInMarket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** G5: 3V analysis and trading (902007, 802210, 802211). */
@RunWith(RobolectricTestRunner.class)
public class PbOption3VFragmentTest {

    /** Taps the first choice of the bottom list shown last. */
    static void chooseFirst() {
        ListView list = (ListView) PbAppStart.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "lv_3v_dialog");
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    /** Taps the choice of the bottom list shown last whose text holds title. */
    static void choose(String title) {
        ListView list = (ListView) PbAppStart.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "lv_3v_dialog");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (texts(item).contains(title)) {
                list.performItemClick(item, i, i);
                return;
            }
        }
        throw new AssertionError(title + " not offered");
    }

    /** The user goes back from shown to page, which comes to the front again. */
    static void back(PbAppStart start, Activity shown, Activity page) {
        shown.finish();
        reshow(start, page);
        PbAppStart.settle(500);
    }

    /** The user leaves page for a moment and comes back to it. */
    static void reshow(PbAppStart start, Activity page) {
        for (org.robolectric.android.controller.ActivityController<? extends Activity> c : start.started) {
            if (c.get() == page) {
                c.pause().resume();
            }
        }
    }

    /**
     * The phone keeps Beijing time, as the app's users do: an option record dates its expiry as the phone's
     * today plus the days left that the exchange counts from its own today (on a UTC clock, one day early from
     * 16:00), and the page asks for the options of that expiry's month.
     */
    @Before
    public void keepBeijingTime() {
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.trade.threev.PbOption3VFragment")
    public void findsAStrategyAnalysesItAndOrdersIt() throws Exception {
        PbAppStart start = new PbAppStart();
        assertNull(PbAppStart.tradeLogin(start.toMainScreen(), "6", "60000001", "666666"));
        start.run(null, null, 2000);
        Activity page = start.openPage(902007, new Intent());
        PbAppStart.settle(2000);
        View root = page.getWindow().getDecorView();
        View risk = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((CheckBox) PbAppStart.find(risk, "pb_3v_cb")).setChecked(true);
        PbAppStart.find(risk, "pb_3v_dialog_ok_right").performClick();
        PbAppStart.find(root, "btn_panshi").performClick();   // the view: a big rise, volatility rising, the nearest month
        chooseFirst();
        PbAppStart.find(root, "btn_bodong").performClick();
        chooseFirst();
        PbAppStart.find(root, "btn_shijian").performClick();
        chooseFirst();
        ListView found = (ListView) PbAppStart.find(root, "listview_celve");
        PbAppStart.settleUntil(() -> found.getAdapter().getCount() > 0, 10000);
        View strategy = found.getAdapter().getView(0, null, found);
        // a big rise with rising volatility: buy the call at the money, the strike nearest the underlying's price of the hour
        String strike = texts(strategy).replaceAll(".*买 购 (2\\.[89]000).*", "$1");
        assertTrue(texts(strategy), strike.matches("2\\.[89]000"));

        PbAppStart.find(strategy, "btn_fenxi").performClick();
        PbAppStart.settle(500);
        Activity analysis = start.run(null, null, 2000);
        assertEquals("Pb3vFenxiActivity", analysis.getClass().getSimpleName());
        String month = "买" + HQStandInMarket.get().find(1020, "10008001").expiry / 100;   // the options' expiry month (yyyymm)
        assertTrue(PbAppStart.texts(analysis.getWindow().getDecorView()), PbAppStart.texts(analysis.getWindow().getDecorView()).contains(month + "购" + strike));   // the leg and its gain and loss at expiry
        // The maxima are read off the chart as drawn at the last quote push. The stand-in pushes on
        // subscribing (before the page's first layout), then every 3 s only while the market trades;
        // coming back to the laid-out page subscribes again at any hour.
        reshow(start, analysis);
        TextView maxGain = (TextView) PbAppStart.find(analysis.getWindow().getDecorView(), "tv_zdsy_value");
        PbAppStart.settleUntil(() -> "无穷".equals(maxGain.getText().toString()), 10000);
        assertEquals("无穷", maxGain.getText().toString());   // a bought call gains without bound
        String loss = ((TextView) PbAppStart.find(analysis.getWindow().getDecorView(), "tv_zdks_value")).getText().toString();
        assertTrue(loss, loss.matches("-\\d+\\.\\d\\d"));   // and loses at most the premium times the multiplier,
        assertEquals(((TextView) PbAppStart.find(analysis.getWindow().getDecorView(), "tv_qlj_value")).getText().toString(), loss);   // its value at the last price
        back(start, analysis, page);

        PbAppStart.find(root, "btn_wudang").performClick();
        Activity depth = start.run(null, null, 2000);
        assertEquals("ThreeVWuDangActivity", depth.getClass().getSimpleName());
        assertTrue(PbAppStart.texts(depth.getWindow().getDecorView()), PbAppStart.texts(depth.getWindow().getDecorView()).contains(month));
        back(start, depth, page);

        PbAppStart.find(root, "btn_xiadan").performClick();
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("2.8000".equals(strike) ? "10008001" : "10008003", ((TextView) PbAppStart.find(confirm, "txt_optioncodevalue")).getText().toString());
        PbAppStart.find(confirm, "btn_pos").performClick();
        PbAppStart.settleUntil(() -> "委托已发送".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("委托已发送", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.trade.threev.PbOption3VFragment")
    public void sellsACoveredCallAtItsPrice() throws Exception {
        PbAppStart start = new PbAppStart();
        assertNull(PbAppStart.tradeLogin(start.toMainScreen(), "6", "60000001", "666666"));
        start.run(null, null, 2000);
        Activity page = start.openPage(902007, new Intent());
        PbAppStart.settle(2000);
        View root = page.getWindow().getDecorView();
        if (ShadowDialog.getLatestDialog() != null) {   // the risk notice shows once a run
            View risk = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            ((CheckBox) PbAppStart.find(risk, "pb_3v_cb")).setChecked(true);
            PbAppStart.find(risk, "pb_3v_dialog_ok_right").performClick();
        }
        PbAppStart.find(root, "btn_panshi").performClick();   // a big fall with falling volatility: sell the call at the money
        choose("大跌");
        PbAppStart.find(root, "btn_bodong").performClick();
        choose("减少");
        PbAppStart.find(root, "btn_shijian").performClick();
        chooseFirst();
        ListView found = (ListView) PbAppStart.find(root, "listview_celve");
        PbAppStart.settleUntil(() -> found.getAdapter().getCount() > 0, 10000);
        assertTrue(texts(found.getAdapter().getView(0, null, found)), texts(found.getAdapter().getView(0, null, found)).contains("卖 购"));

        CheckBox covered = (CheckBox) PbAppStart.find(root, "cb_beidui");
        assertTrue(covered.isEnabled());
        covered.setChecked(true);
        PbAppStart.find(root, "btn_xiadan").performClick();
        PbAppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_pos").performClick();
        PbAppStart.settleUntil(() -> "委托已发送".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("委托已发送", ShadowToast.getTextOfLatestToast());   // the price is sent as a number
    }
}
