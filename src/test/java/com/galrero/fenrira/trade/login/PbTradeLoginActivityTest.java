/*
 * Opens the login page of each of six further products by its login type and logs in to that
 * product's account. Each account first gets a wrong password, which must be refused, and then the
 * right one. Futures logins stop on the day's statement page, which is confirmed. Each page must
 * finish, since it was started for a result, and the account must be the data manager's current
 * user.
 */
package com.galrero.fenrira.trade.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.galrero.fenrira.PbAppStart;
import com.galrero.uimanager.data.PbJYDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The trade login page of each product, in a sandbox of its own (see PbTradeLoginFragmentTest). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.tradelogintypes")
public class PbTradeLoginActivityTest {

    /**
     * The login page of each other product, as a quick trade opens it for its login type (USE_LOGINTYPE):
     * a wrong password is refused, the right one logs the account in and the page closes with the result.
     */
    @Test
    public void logsInToEachProductsAccountOnItsLoginPage() {
        PbAppStart start = new PbAppStart();
        Activity main = start.toMainScreen();
        start.run(null, null, 2000);        // a late second start of the main screen (slow machine) comes first
        // The permission is granted up front so that logins do not stop at a phone-state
        // permission request.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Each row is login type, account, password. The type also serves as the failure message
        // of the assertions in the loop.
        String[][] accounts = {{"5", "50000001", "555555"}, {"6", "60000001", "666666"}, {"7", "70000001", "777777"},
                {"8", "80000001", "888888"}, {"9", "90000001", "999999"}, {"10", "11000001", "101010"}};
        for (String[] a : accounts) {
            // USE_LOGINTYPE makes the page use the given login type. PB_START_FOR_LOGIN_RESULT
            // makes it a result-returning login, which is why it must finish once the login
            // succeeds.
            Intent intent = new Intent(main, PbTradeLoginActivity.class).putExtra(PbTradeLoginActivity.KEY_LOGINTYPE, a[0])
                    .putExtra("USE_LOGINTYPE", true).putExtra(PbTradeLoginActivity.PB_START_FOR_LOGIN_RESULT, true);
            Activity page = start.open(intent, PbTradeLoginActivity.class.getName());
            PbAppStart.settle(500);
            // 000000 is wrong for every account here, so each product's server must answer 密码错误
            // before the real login.
            PbTradeLoginFragmentTest.logIn(page, a[1], "000000");
            assertEquals(a[0], "密码错误", PbTradeLoginFragmentTest.dialogMessage());
            PbTradeLoginFragmentTest.tapDialogButton("btn_pos");
            PbTradeLoginFragmentTest.logIn(page, a[1], a[2]);
            // The activity the successful login opened. For a futures login this is the statement
            // page, which has to be confirmed before the login page closes.
            Activity shown = start.run(null, null, 1000);
            if (shown instanceof com.galrero.fenrira.trade.PbTradeJSDActivity) {     // a futures login: the day's statement is confirmed first
                PbAppStart.find(shown.getWindow().getDecorView(), "btn_jyjsd").performClick();
                PbAppStart.settle(1000);
            }
            assertTrue(a[0], page.isFinishing());
            assertEquals(a[1], PbJYDataManager.getInstance().getCurrentUser().getAccount());
        }
    }
}
