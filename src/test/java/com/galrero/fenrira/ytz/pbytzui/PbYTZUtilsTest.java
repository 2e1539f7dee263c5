/*
 * Checks the Java side of the price-alert item in a contract detail's bottom menu. As a visitor, a
 * tap must open a web page under modules/reg/. After a cloud sign-in on a worker thread, a tap
 * must open a new web page on the alert route for cu2602 on market 2000. The detail page, the
 * bringing to front and the menu clicks come from PbMarketDetailActivityTest helpers.
 */
package com.galrero.fenrira.ytz.pbytzui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.home.PbWebViewNoNativeTitleActivity;
import com.galrero.fenrira.sdk.PbSDK;
import com.galrero.fenrira.stockdetail.PbMarketDetailActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Executors;

/**
 * Price alerts (D7) from a contract's detail menu: the alert pages are H5, so what the Java side
 * does is checked: a visitor is sent to the register page, a signed-in user gets the alert page
 * of the resource pack for the contract.
 */
@RunWith(RobolectricTestRunner.class)
public class PbYTZUtilsTest {

    private final PbAppStart app = new PbAppStart();

    private static String loadedUrl(Activity activity) {
        // Settles first because a module answer may replace the URL after the activity starts;
        // String.valueOf turns a null mUrl into text so the assertion message can still print it.
        PbAppStart.settle(200);
        return String.valueOf(((PbWebViewNoNativeTitleActivity) activity).mUrl);   // a module answer may be the last URL loaded
    }

    @Test
    @Config(instrumentedPackages = "sandbox.alert")
    public void alertFromTheDetailAsksAVisitorToRegisterAndOpensTheAlertPageOfTheContract() throws Exception {
        app.toMainScreen();
        Activity page = PbMarketDetailActivityTest.detail(app, 2000, "cu2602");
        PbMarketDetailActivityTest.front(app, page);
        View menu = PbAppStart.find(page.getWindow().getDecorView(), "bottom_menu_panel");

        PbMarketDetailActivityTest.click(menu, "预警");
        Activity register = app.run(null, null, 2000);
        assertTrue(register instanceof PbWebViewNoNativeTitleActivity);
        assertTrue(loadedUrl(register), loadedUrl(register).contains("modules/reg/"));
        register.finish();

        // The sign-in runs on a single worker thread, and get() blocks until it ends, so the
        // second tap already sees the signed-in user.
        Executors.newSingleThreadExecutor().submit(() -> PbSDK.login().loginCloudCertifyServerWithUserAccount("13800000001", "123456", "")).get();
        // The detail has to be brought back in front after the register page was finished, before
        // its menu is tapped again.
        PbMarketDetailActivityTest.front(app, page);
        PbMarketDetailActivityTest.click(menu, "预警");
        Activity alert = app.run(null, null, 2000);
        // alert != register makes sure a new page opened instead of the finished register page
        // being returned.
        assertTrue(alert instanceof PbWebViewNoNativeTitleActivity && alert != register);
        assertTrue(loadedUrl(alert), loadedUrl(alert).endsWith("pbres/web0/modules/alerted/index.html#/alert/3?hqMarket=2000&hqCode=cu2602"));
    }
}
