/*
 * Drives the SMS phone check page through its own views under Robolectric. A phone number is typed
 * and a code requested, and the code the server sent is read back from TradeStandInServer by
 * number. verify() then submits codes and returns the text of the dialog each answer opens. The
 * wrong code must be tried before the right one, because the right one finishes the page.
 */
package com.galrero.fenrira.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galrero.fenrira.PbAppStart;
import com.galrero.tradeModule.TradeStandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The phone check before a trade login (E2, 802006): the trade server sends an SMS code (the trade
 * stand-in keeps what the phone receives), a wrong code is refused and the right one completes it
 * (own sandbox, see PbTradeLoginFragmentTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.sms")
public class PbTradeSmsVerificationActivityTest {

    /** Types the code and taps verify; returns the message shown, and closes it. */
    static String verify(View root, String code) {
        ((TextView) PbAppStart.find(root, "edit_register_yzm")).setText(code);
        // The tap sends the typed code, and settle(1000) gives the server's answer time to open
        // its dialog before the dialog is read.
        PbAppStart.find(root, "btn_sms_verify_down").performClick();
        PbAppStart.settle(1000);
        // Only the newest dialog is taken as the answer, so any dialog opened between the tap and
        // this line would be read in its place.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String shown = PbAppStart.texts(dialog);
        // Dismissing with btn_pos leaves the page free for the next verify call on the same root.
        PbAppStart.find(dialog, "btn_pos").performClick();
        return shown;
    }

    @Test
    public void checksThePhoneWithTheCodeSent() {
        // The app is started and brought to its main screen before any trade page can be opened.
        PbAppStart start = new PbAppStart();
        start.toMainScreen();
        start.run(null, null, 2000);
        // LoginType "0" is passed as the page's launch extra.
        Activity page = start.openPage(802006, new Intent().putExtra("LoginType", "0"));
        View root = page.getWindow().getDecorView();
        ((TextView) PbAppStart.find(root, "edit_register_phonenum")).setText("13800000001");
        PbAppStart.find(root, "btn_register_hqyzm").performClick();
        PbAppStart.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);   // the stand-in's answer may come late on a loaded machine
        // The toast confirms the code was sent, so the server now holds an SMS for this number.
        assertEquals("验证码已发出，请注意查收", ShadowToast.getTextOfLatestToast());

        // The code is read for the same number that was typed, since the server keeps the last SMS
        // per phone.
        String code = TradeStandInServer.get().lastSms("13800000001");
        // A wrong code is derived from the real one: 000000 is used unless the sent code is itself
        // 000000, in which case 111111 is used, so the two never match.
        assertTrue(verify(root, code.equals("000000") ? "111111" : "000000").contains("验证失败,请重新获取验证码"));
        assertTrue(verify(root, code).contains("手机号验证完成"));
        // After the right code the page finishes itself, which the test takes as the check being
        // complete.
        assertTrue(page.isFinishing());
    }
}
