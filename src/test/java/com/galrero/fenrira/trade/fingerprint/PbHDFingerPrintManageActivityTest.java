/*
 * Turns on fingerprint login for a logged-in stock account on page 802314 and checks that the page
 * then shows it as on. The sensor, the fingerprint feature and the secure keyguard are set up
 * first, then the app starts and logs in, and the page is opened with its status label on 未开启. The
 * button asks for a finger, and the shadow sensor answers it with a match. This opens a verify
 * page, where the trade password is typed on the page's randomised digit keyboard. The success
 * dialog is closed, and the manage page is paused and resumed so its labels are read again.
 */
package com.galrero.fenrira.trade.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.customui.keyboard.PbDigitKeyboard;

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
 * Fingerprint login set up (E2, 802314): on a device with a fingerprint enrolled (Robolectric's
 * fingerprint sensor), a logged-in stock account turns it on: the finger is read, the trade
 * password is confirmed with the trade stand-in (6408) and the account shows it on (own sandbox,
 * see PbTradeLoginFragmentTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.fingerprint")
public class PbHDFingerPrintManageActivityTest {

    @Test
    public void turnsOnFingerprintLoginWithTheTradePassword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        // Shadow.extract reaches the ShadowFingerprintManager behind the real system service, so
        // the test can choose what the sensor reports: detected hardware, one enrolled finger and,
        // further down, a match.
        ShadowFingerprintManager sensor = org.robolectric.shadow.api.Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);

        PbAppStart start = new PbAppStart();
        // The login must give null, which the test takes as success. Every step after it needs a
        // logged-in account.
        assertNull(PbAppStart.tradeLogin(start.toMainScreen(), "0", "10000001", "111111"));
        // run settles for the given time and gives back the activity on top. Here it only lets the
        // page the login opened come up before the manage page is opened over it.
        start.run(null, null, 2000);
        Activity page = start.openPage(802314, new Intent());
        View root = page.getWindow().getDecorView();
        assertEquals("未开启", ((TextView) PbAppStart.find(root, "pb_fingerprint_dlzt_content")).getText().toString());

        PbAppStart.find(root, "pb_fingerprint_btn").performClick();     // 开启指纹登录: the finger is asked for
        PbAppStart.settle(500);
        // The settle before this lets the button's click register its authentication request
        // first, so the reported match has a caller to go to.
        sensor.authenticationSucceeds();
        PbAppStart.settle(500);
        // A successful read opens the password check page, which run returns as the activity now
        // on top.
        Activity verify = start.run(null, null, 1000);
        View form = verify.getWindow().getDecorView();
        // An ACTION_UP touch on the password field opens the app's digit keyboard as a popup
        // window. The latest popup is therefore that keyboard.
        PbAppStart.find(form, "et_password").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        PbDigitKeyboard keyboard = (PbDigitKeyboard) shadowOf(app).getLatestPopupWindow();
        // randomDigits holds the digit printed on each key in key order, so indexOf(digit) is the
        // key's index. For example, if shown starts [4, 1, 7], typing '1' gives c - '0' = 1,
        // indexOf(1) = 1, and digit_btn_1 is clicked.
        List<Integer> shown = new ArrayList<>(keyboard.randomDigits);
        for (char c : "111111".toCharArray()) {
            PbAppStart.find(keyboard.getContentView(), "digit_btn_" + shown.indexOf(c - '0')).performClick();
        }
        // The keyboard is closed before the verify tap so that the popup does not cover the form's
        // button.
        keyboard.dismiss();
        PbAppStart.find(form, "btn_fingerprint_verify").performClick();
        PbAppStart.settle(1000);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(PbAppStart.texts(dialog).contains("指纹绑定成功"));
        PbAppStart.find(dialog, "btn_pos").performClick();
        PbAppStart.settle(500);
        // The controller that started the manage page is found among those PbAppStart keeps.
        // Pausing and resuming it runs onResume again, which is what refreshes the labels. root is
        // still that page's decor view.
        for (org.robolectric.android.controller.ActivityController<? extends Activity> c : start.started) {
            if (c.get() == page) {
                c.pause().resume();      // the manage page shows again
            }
        }
        assertEquals("已启用", ((TextView) PbAppStart.find(root, "pb_fingerprint_dlzt_content")).getText().toString());
        assertEquals("关闭指纹登录", ((TextView) PbAppStart.find(root, "pb_fingerprint_btn")).getText().toString());
    }
}
