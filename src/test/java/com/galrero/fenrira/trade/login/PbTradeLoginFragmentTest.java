/*
 * Helpers and tests for the trade tab's login page (902000), reused by other test classes.
 * openTradeTab starts the app and opens the tab. logIn signs the risk book, fills the account and
 * types the password on the page's randomised keyboard, then taps login. It taps a second time
 * when the first tap only asked for permission, and polls while the loading dialog shows.
 * isLoggingIn, dialogMessage and tapDialogButton all look only at the latest dialog. The tests
 * cover a wrong then right login with the stock order page, a communication-password field reached
 * through private members, the one-tap login, and a background tap. A last test checks that an
 * account is saved.
 */
package com.galrero.fenrira.trade.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.customui.keyboard.PbDigitKeyboard;
import com.galrero.uimanager.data.PbJYAccountDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;

import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The trade tab's login page (902000 on the main screen) logging in through the trade stand-in.
 * The start runs in a sandbox of its own (a package name no class has makes Robolectric load the
 * app anew), so the app's singletons don't keep another test's application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.tradelogin")
public class PbTradeLoginFragmentTest {

    /** Starts the app, opens the trade tab and returns the main screen showing the login page. */
    public static Activity openTradeTab(PbAppStart start) {
        start.toMainScreen();
        start.run(null, null, 2000);        // a late second start of the main screen (slow machine) comes first
        Activity main = start.openPage(902000, new Intent());
        // READ_PHONE_STATE is granted after the tab opens. Any dialog the tab showed is then
        // closed with btn_pos. tapDialogButton does nothing when there is none.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        tapDialogButton("btn_pos");
        return main;
    }

    /** Chooses the trade type on the type page, as the user taps it by its name. */
    public static void chooseType(PbAppStart start, Activity main, String typeName) {
        // Robolectric does not launch the type picker the row starts. The next started intent is
        // taken, and PbAppStart builds that activity itself.
        PbAppStart.find(main.getWindow().getDecorView(), "rlayout_jiaoyileixing").performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        Activity picker = start.open(request, request.getComponent().getClassName());
        ListView types = (ListView) PbAppStart.find(picker.getWindow().getDecorView(), "lv_jy_type");
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            // Every item equal to typeName is clicked. A name that matches nothing leaves the type
            // unchanged without failing.
            if (typeName.equals(types.getAdapter().getItem(i))) {
                types.performItemClick(types.getChildAt(i), i, i);
            }
        }
        // the picker closes and the main screen comes back on top (it takes the trade answers again)
        start.started.get(start.started.size() - 1).pause().stop().destroy();
        for (ActivityController<? extends Activity> c : start.started) {
            if (c.get() == main) {
                c.pause();
                // The main screen is paused, given the picker's result code and intent as the
                // answer to its request, and resumed, as on a real return from the picker.
                shadowOf(main).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
                c.resume();
            }
        }
        PbAppStart.settle(200);
    }

    /** Unless it is signed already, opens the risk book by the login page's link and confirms it when its countdown ends. */
    public static void signRiskBook(View root) {
        if (!((CheckBox) PbAppStart.find(root, "ckb_read_file")).isChecked()) {
            PbAppStart.find(root, "tv_read_file_word2").performClick();
            // 3500 ms lets the dialog's countdown run out before btn_pos is tapped. Tapped
            // earlier, the button may not confirm the book.
            PbAppStart.settle(3500);
            tapDialogButton("btn_pos");
        }
    }

    /** Signs the risk book, types the account and, on the page's own password keyboard, the password; taps login. */
    public static void logIn(Activity main, String account, String password) {
        View root = main.getWindow().getDecorView();
        signRiskBook(root);
        ((EditText) PbAppStart.find(root, "edit_zhanghu")).setText(account);
        // The ACTION_UP touch opens the password keyboard. The latest popup window is that
        // keyboard.
        PbAppStart.find(root, "edit_mima").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        PbDigitKeyboard keyboard = (PbDigitKeyboard) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The index of a digit in shown is the index of the key bearing it. For example, shown =
        // [5, 0, 3, …] puts digit 0 on digit_btn_1.
        List<Integer> shown = new ArrayList<>(keyboard.randomDigits);    // the digit each key shows
        for (char c : password.toCharArray()) {
            PbAppStart.find(keyboard.getContentView(), "digit_btn_" + shown.indexOf(c - '0')).performClick();
        }
        keyboard.dismiss();
        PbAppStart.find(root, "btn_trade_login").performClick();
        PbAppStart.settle(500);
        View login = PbAppStart.find(root, "btn_trade_login");
        // A second tap is made only when the button is still shown, nothing is loading and no
        // message dialog is up. Then the first tap only dealt with the permission.
        if (login != null && login.isShown() && !isLoggingIn() && dialogMessage() == null) {
            login.performClick();    // the first tap only asks for the phone-state permission
        }
        // Polls at most 50 × 200 ms = 10 s while the loading dialog shows. Afterwards the caller
        // reads the result dialog or the logged-in state.
        for (int i = 0; i < 50 && isLoggingIn(); i++) {
            PbAppStart.settle(200);
        }
    }

    private static boolean isLoggingIn() {
        // Only the most recent dialog counts. A loading dialog hidden under a newer one is not
        // seen.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && PbAppStart.find(d.getWindow().getDecorView(), "loading_text") != null;
    }

    /** Text of the message dialog on top, or null. */
    static String dialogMessage() {
        // Gives null when no dialog is showing or it has no txt_msg view.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return null;
        }
        View msg = PbAppStart.find(d.getWindow().getDecorView(), "txt_msg");
        return msg == null ? null : ((TextView) msg).getText().toString();
    }

    static void tapDialogButton(String id) {
        // Clicks the button only if the latest dialog is showing and holds that id. Otherwise it
        // does nothing, so callers may use it when no dialog is expected.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && PbAppStart.find(d.getWindow().getDecorView(), id) != null) {
            PbAppStart.find(d.getWindow().getDecorView(), id).performClick();
        }
    }

    @Test
    public void logsInFromTheTradeTabAndOpensTheStockOrderPage() {
        PbAppStart start = new PbAppStart();
        Activity main = openTradeTab(start);
        View root = main.getWindow().getDecorView();
        // The stock trade type is the one chosen when the tab first opens.
        assertEquals("普通沪深交易", ((TextView) PbAppStart.find(root, "tv_jiaoyileixing_input")).getText().toString());

        logIn(main, "10000001", "000000");
        assertEquals("密码错误", dialogMessage());     // the server's refusal, and no trade page
        assertTrue(((CheckBox) PbAppStart.find(root, "ckb_read_file")).isChecked());    // the risk book signed: its box ticked,
        assertFalse(((CheckBox) PbAppStart.find(root, "cb_mima_display")).isChecked()); // the password still hidden
        assertTrue(PbAppStart.find(root, "btn_trade_login").isShown());
        tapDialogButton("btn_pos");

        logIn(main, "10000001", "111111");
        // mTradeLoginFlag on the current trade data marks the logged-in state. The trade guide
        // WebView replaces the login form once it is set.
        assertTrue(PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag);
        assertTrue(PbAppStart.find(root, "pbwv_trade_guide").isShown());

        Activity order = start.openPage(802101, new Intent());
        View page = order.getWindow().getDecorView();
        assertEquals("证券交易", ((TextView) PbAppStart.find(page, "tv_public_head_middle_name")).getText().toString());
        // The available funds the stock order page shows for the logged-in account.
        assertEquals("500000.00", ((TextView) PbAppStart.find(page, "pb_jy_zq_ky_amount")).getText().toString());
    }

    /** On a node that asks for the communication password (CommunicationPassword 1), a digit of that field's keyboard goes into the field. */
    @Test
    @Config(instrumentedPackages = "sandbox.tradelogincomm")   // a sandbox of its own, as a second start of the app
    public void aDigitOfTheCommunicationPasswordKeyboardGoesIntoTheField() throws Exception {
        PbAppStart start = new PbAppStart();
        Activity main = openTradeTab(start);
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof PbTradeLoginFragment) {
                // The private field currentNode and method refreshVerifyTypeView are reached by
                // their names. Renaming either breaks this test at run time with
                // NoSuchFieldException or NoSuchMethodException.
                Field node = PbTradeLoginFragment.class.getDeclaredField("currentNode");
                node.setAccessible(true);
                ((JSONObject) node.get(f)).put("CommunicationPassword", "1");
                Method refresh = PbTradeLoginFragment.class.getDeclaredMethod("refreshVerifyTypeView");
                refresh.setAccessible(true);
                refresh.invoke(f);
            }
        }
        EditText comm = (EditText) PbAppStart.find(main.getWindow().getDecorView(), "edit_tongxunmima");
        comm.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        PbDigitKeyboard keyboard = (PbDigitKeyboard) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // For this field the test expects the key at index 0 to type "0". Unlike the password
        // keyboard, no shown-digit lookup is made.
        PbAppStart.find(keyboard.getContentView(), "digit_btn_0").performClick();
        assertEquals("0", comm.getText().toString());
    }

    /** With the permission already granted, the first tap on login, past the permission explanation, sends the login. */
    @Test
    @Config(instrumentedPackages = "sandbox.tradeloginonetap")   // a sandbox of its own, as a second start of the app
    public void theFirstTapOnLoginSendsTheLogin() {
        PbAppStart start = new PbAppStart();
        Activity main = openTradeTab(start);
        View root = main.getWindow().getDecorView();
        signRiskBook(root);
        ((EditText) PbAppStart.find(root, "edit_zhanghu")).setText("10000001");
        PbAppStart.find(root, "edit_mima").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        PbDigitKeyboard keyboard = (PbDigitKeyboard) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        List<Integer> shown = new ArrayList<>(keyboard.randomDigits);    // the digit each key shows
        // Six presses of the key showing 0 type 000000, a wrong password, so the server's refusal
        // proves the login went out.
        for (int i = 0; i < 6; i++) {
            PbAppStart.find(keyboard.getContentView(), "digit_btn_" + shown.indexOf(0)).performClick();
        }
        keyboard.dismiss();
        // A single tap, with none of logIn's retry. With the permission already granted, this tap
        // alone must send the login.
        PbAppStart.find(root, "btn_trade_login").performClick();
        PbAppStart.settle(500);
        for (int i = 0; i < 50 && isLoggingIn(); i++) {
            PbAppStart.settle(200);
        }
        assertEquals("密码错误", dialogMessage());     // the server's answer to that one tap
    }

    /** A tap on the login page's empty background leaves the page as it is. */
    @Test
    @Config(instrumentedPackages = "sandbox.tradeloginbackground")   // a sandbox of its own, as a second start of the app
    public void aTapOnTheEmptyBackgroundKeepsTheLoginPage() {
        PbAppStart start = new PbAppStart();
        Activity main = openTradeTab(start);
        View root = main.getWindow().getDecorView();
        // llayout_trade_login is the page's background layout. After the tap, the login button
        // must still be shown.
        PbAppStart.find(root, "llayout_trade_login").performClick();
        PbAppStart.settle(200);
        assertTrue(PbAppStart.find(root, "btn_trade_login").isShown());
    }

    /** The login page saves the account it logged in with; a node with a long name and address is kept too. */
    @Test
    public void anAccountOfANodeWithALongNameIsSaved() {
        // This test works on the account store directly, with no app start.
        PbJYAccountDataManager accounts = PbJYAccountDataManager.getInstance();
        accounts.initHistoryAccountData(RuntimeEnvironment.getApplication(), "PBFILE_MODE_ZS");
        PbUser user = new PbUser("0", "a", "10000001", "模拟证券股份有限公司上海电信交易主站", "localhost.example:17708", "1001");
        user.setNodeSystemType("1");
        // The second argument is passed as 0 to AddToMyTradeAccount.
        accounts.AddToMyTradeAccount(user, 0);

        // Initialising again with the same mode rebuilds the list. The account must come back
        // once, with its long server name intact.
        accounts.initHistoryAccountData(RuntimeEnvironment.getApplication(), "PBFILE_MODE_ZS");
        assertEquals(1, accounts.getTradeAccountList().size());
        assertEquals("模拟证券股份有限公司上海电信交易主站", accounts.getTradeAccountList().get(0).getTradeServerName());
    }
}
