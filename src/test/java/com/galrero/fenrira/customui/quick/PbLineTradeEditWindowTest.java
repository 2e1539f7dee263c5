/*
 * Walks the chart's price-line order flow end to end. A cloud sign-in runs on a worker thread, a
 * futures trade login follows, and the detail page for cu2602 is opened and brought to the front
 * through helpers of PbMarketDetailActivityTest. The 更多 menu opens a popup whose 画线下单 entry asks
 * to bind the trade account, and after 绑定 the edit window must reach LINE_TRADE_EDIT_MODE. The
 * first test then draws a line, checks that confirming without a side is refused, buys, and waits
 * for the condition order to be reported and listed. The second only checks that the window opens
 * while the default locale is Arabic.
 */
package com.galrero.fenrira.customui.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.sdk.PbSDK;
import com.galrero.fenrira.stockdetail.PbMarketDetailActivityTest;
import com.galrero.uimanager.data.melvador.model.PbLineTradeModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;
import java.util.concurrent.Executors;

/**
 * Price-line orders on the chart (D6): signed in to the cloud and logged in to futures trade, the
 * detail menu's 画线下单 binds the account to the cloud condition service once (the user confirms),
 * a buy line placed at the chart's price is sent to the condition stand-in of stubs/ and comes back
 * in the contract's list of untriggered lines.
 */
@RunWith(RobolectricTestRunner.class)
public class PbLineTradeEditWindowTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own app starter.
     */
    private final PbAppStart app = new PbAppStart();

    /**
     * Returns all text of the newest dialog, or an empty string when no dialog has been shown, so
     * the polling loops can call startsWith without a null check.
     */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? "" : PbAppStart.texts(d.getWindow().getDecorView());
    }

    @Test
    @Config(instrumentedPackages = "sandbox.linetrade")
    public void buyLinePlacedOnTheChartIsTakenByTheConditionServiceAndListed() throws Exception {
        Activity main = app.toMainScreen();
        // get() blocks until the sign-in on the worker thread has finished, so it is done before
        // the trade login starts, and any exception it throws fails the test.
        Executors.newSingleThreadExecutor().submit(() -> PbSDK.login().loginCloudCertifyServerWithUserAccount("13800000001", "123456", "")).get();
        assertNull(PbAppStart.tradeLogin(main, "8", "80000001", "888888"));
        Activity page = PbMarketDetailActivityTest.detail(app, 2000, "cu2602");
        PbMarketDetailActivityTest.front(app, page);
        View root = page.getWindow().getDecorView();

        PbMarketDetailActivityTest.click(PbAppStart.find(root, "bottom_menu_panel"), "更多");
        PbMarketDetailActivityTest.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "画线下单");
        // The bind question arrives asynchronously; at most 50 polls of 200 ms bound the wait at
        // about 10 s.
        for (int i = 0; i < 50 && !dialogText().startsWith("是否绑定当前交易账号"); i++) {
            PbAppStart.settle(200);
        }
        PbMarketDetailActivityTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "绑定");
        // The window is found in the page's view tree by its id name and then cast, so that id
        // must keep naming a PbLineTradeEditWindow.
        PbLineTradeEditWindow window = (PbLineTradeEditWindow) PbAppStart.find(root, "ind_detail_qhxh_bottom_linetrade_relayout");
        for (int i = 0; i < 50 && window.getEditMode() != PbLineTradeEditWindow.LINE_TRADE_EDIT_MODE; i++) {
            PbAppStart.settle(200);
        }
        assertEquals(PbLineTradeEditWindow.LINE_TRADE_EDIT_MODE, window.getEditMode());

        PbMarketDetailActivityTest.draw(page);      // the new line stands at the chart's middle price
        // The line's price is read back from the window, not computed here, and must not be empty.
        String price = window.getLineTradeData().value;
        assertFalse(price.isEmpty());
        // a line with no side chosen is not sent
        PbAppStart.find(root, "pb_linetrade_confirm_bt").performClick();
        PbAppStart.settle(300);
        // Confirming with no side chosen must bring up exactly the direction prompt.
        assertEquals("请选择委托方向|", dialogText());
        PbAppStart.find(root, "pb_linetrade_buy_bt").performClick();
        PbAppStart.find(root, "pb_linetrade_confirm_bt").performClick();
        // Waits, again for at most about 10 s, for the answer dialog, whose text begins with 云条件单.
        for (int i = 0; i < 50 && !dialogText().startsWith("云条件单"); i++) {
            PbAppStart.settle(200);
        }
        // the window tells what the condition stand-in answered, then lists the contract's untriggered lines
        assertEquals("云条件单已生成|", dialogText());
        // The list fills in after the answer, so it is polled as well.
        for (int i = 0; i < 50 && window.getLineTradeList().isEmpty(); i++) {
            PbAppStart.settle(200);
        }
        assertEquals(1, window.getLineTradeList().size());
        PbLineTradeModel line = window.getLineTradeList().get(0);
        // Both prices are parsed to doubles and must match exactly, so a difference in formatting
        // such as trailing zeros does not matter.
        assertEquals(Double.parseDouble(price), Double.parseDouble(line.value), 0);
        // A buy line is expected to come back in the list with direction 0.
        assertEquals("0", line.direction);
    }

    /** The window also opens on a phone whose language writes its own digits (Arabic here). */
    @Test
    @Config(instrumentedPackages = "sandbox.linetradedigits")
    public void windowOpensUnderALanguageWithOtherDigits() throws Exception {
        Activity main = app.toMainScreen();
        Executors.newSingleThreadExecutor().submit(() -> PbSDK.login().loginCloudCertifyServerWithUserAccount("13800000001", "123456", "")).get();
        assertNull(PbAppStart.tradeLogin(main, "8", "80000001", "888888"));
        Activity page = PbMarketDetailActivityTest.detail(app, 2000, "cu2602");
        PbMarketDetailActivityTest.front(app, page);
        View root = page.getWindow().getDecorView();
        // The default locale is saved and restored in finally, so a failure cannot leave Arabic
        // set for later code in this sandbox.
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("ar"));
        try {
            PbMarketDetailActivityTest.click(PbAppStart.find(root, "bottom_menu_panel"), "更多");
            PbMarketDetailActivityTest.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "画线下单");
            for (int i = 0; i < 50 && !dialogText().startsWith("是否绑定当前交易账号"); i++) {
                PbAppStart.settle(200);
            }
            PbMarketDetailActivityTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "绑定");
            PbLineTradeEditWindow window = (PbLineTradeEditWindow) PbAppStart.find(root, "ind_detail_qhxh_bottom_linetrade_relayout");
            for (int i = 0; i < 50 && window.getEditMode() != PbLineTradeEditWindow.LINE_TRADE_EDIT_MODE; i++) {
                PbAppStart.settle(200);
            }
            assertEquals(PbLineTradeEditWindow.LINE_TRADE_EDIT_MODE, window.getEditMode());
            // Besides reaching edit mode, the window must be shown on screen.
            assertTrue(window.isShown());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
