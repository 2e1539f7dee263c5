/*
 * Makes the Robolectric device fingerprint-capable and secure, opens fingerprint login for a
 * logged-in stock account, and then uses it. The order matters. The device settings come first.
 * The protocol is agreed through its dialog. Each authenticationSucceeds call on the shadow sensor
 * answers a prompt the app has already started. The trade password is entered on the random digit
 * keyboard. The account is then logged out from the account page and logged in again from the
 * trade tab with only the account number filled in.
 */
package com.galrero.fenrira.trade.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.customui.keyboard.PbDigitKeyboard;
import com.galrero.uimanager.data.PbJYDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Fingerprint login opened up (E2, 802315): the protocol is read and agreed, the finger is read
 * (Robolectric's fingerprint sensor) and the trade password confirmed with the trade stand-in;
 * after a logout the login page logs the account in with the finger, no password typed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.fingerprintopenup")
public class PbFingerPrintOpenupActivityTest {

    @Test
    public void opensUpFingerprintLoginAfterTheProtocol() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The feature, hardware, one enrolled fingerprint and a secure keyguard are all set before
        // the app is started.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = org.robolectric.shadow.api.Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);

        PbAppStart start = new PbAppStart();
        assertNull(PbAppStart.tradeLogin(start.toMainScreen(), "0", "10000001", "111111"));
        start.run(null, null, 2000);
        Activity page = start.openPage(802315, new Intent());
        View root = page.getWindow().getDecorView();
        assertEquals("开通指纹识别", ((TextView) PbAppStart.find(root, "tv_public_head_middle_name")).getText().toString());

        CheckBox agree = (CheckBox) PbAppStart.find(root, "cb_fingerprint_login_confirm");
        // Wrapping the click in setPressed makes it a pressed tap. The tap opens the protocol
        // dialog, and the box is checked only after that dialog's btn_pos.
        agree.setPressed(true);
        agree.performClick();
        agree.setPressed(false);
        View protocol = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("指纹登录协议", ((TextView) PbAppStart.find(protocol, "txt_title")).getText().toString());
        PbAppStart.find(protocol, "btn_pos").performClick();
        assertTrue(agree.isChecked());

        PbAppStart.find(root, "btn_fingerprint_openup").performClick();
        // Settling lets the prompt start before the sensor reports success, and the second settle
        // lets that success open the password check.
        PbAppStart.settle(500);
        sensor.authenticationSucceeds();
        PbAppStart.settle(500);
        Activity verify = start.run(null, null, 1000);
        assertTrue(verify instanceof PbFingerprintPasswordVerityActivity);
        View form = verify.getWindow().getDecorView();
        // A touch-up on the password field pops up the digit keyboard, which is then read back as
        // the latest popup window.
        PbAppStart.find(form, "et_password").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        PbDigitKeyboard keyboard = (PbDigitKeyboard) shadowOf(app).getLatestPopupWindow();
        // The keyboard shuffles its digits, so each typed digit is clicked at the index where
        // randomDigits holds it. With randomDigits starting 7,1, for example, the digit 1 is
        // digit_btn_1.
        List<Integer> shown = new ArrayList<>(keyboard.randomDigits);
        for (char c : "111111".toCharArray()) {
            PbAppStart.find(keyboard.getContentView(), "digit_btn_" + shown.indexOf(c - '0')).performClick();
        }
        keyboard.dismiss();
        PbAppStart.find(form, "btn_fingerprint_verify").performClick();
        PbAppStart.settle(1000);
        // The dialog shown after verification must contain 指纹绑定成功, and confirming it ends the
        // opening.
        View done = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(PbAppStart.texts(done).contains("指纹绑定成功"));
        PbAppStart.find(done, "btn_pos").performClick();
        PbAppStart.settle(500);

        // logged out, the trade tab's login page logs the bound account in by the finger alone
        ListView accounts = (ListView) PbAppStart.find(start.openPage(802011, new Intent()).getWindow().getDecorView(), "lv_trade_account_switch");
        // The first row's logout opens a confirm dialog, and its btn_pos logs the account out, so
        // mTradeLoginFlag must turn false.
        PbAppStart.find(accounts.getChildAt(0), "btn_already_acc_logout").performClick();
        PbAppStart.settle(200);
        PbAppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_pos").performClick();
        PbAppStart.settle(500);
        assertFalse(PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag);
        Activity main = start.openPage(902000, new Intent());
        // The phone-state permission is granted before the login form is used.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        View login = main.getWindow().getDecorView();
        // The risk book is signed with the login test's helper before the account number is
        // entered.
        com.galrero.fenrira.trade.login.PbTradeLoginFragmentTest.signRiskBook(login);
        ((EditText) PbAppStart.find(login, "edit_zhanghu")).setText("10000001");
        PbAppStart.find(login, "iv_finger_print").performClick();      // no password typed
        PbAppStart.settle(500);
        // This second success answers the prompt started by iv_finger_print.
        sensor.authenticationSucceeds();
        // Polls the login flag for up to 50 rounds of 200 ms, about 10 s. After that the trade
        // guide view must be showing.
        for (int i = 0; i < 50 && !PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag; i++) {
            PbAppStart.settle(200);
        }
        assertTrue(PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag);
        assertTrue(PbAppStart.find(login, "pbwv_trade_guide").isShown());
    }
}
