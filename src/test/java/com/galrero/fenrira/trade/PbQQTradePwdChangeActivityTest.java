/*
 * Drives the trade password change page in a Robolectric sandbox after a stock account logs in.
 * `type` enters digits through the page's own shuffled digit keyboard. `submit` fills the old, new
 * and confirm fields, presses change and returns the message of the latest dialog. The first test
 * checks that a wrong old password is refused, a right one is accepted, and afterwards only the
 * new password logs in. The second test checks that a pause and resume empties the fields, so the
 * change is refused as empty and the old password still works.
 */
package com.galrero.fenrira.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;

/** The trade password change page (802004) through the trade stand-in (own sandbox). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.pwdchange")
public class PbQQTradePwdChangeActivityTest {

    /** Types digits into a password field with the page's own keyboard (deleting what it holds), as the user taps them. */
    static void type(View root, String field, String digits) {
        // Tapping the field with a bare ACTION_UP is what pops the keyboard up, so the latest
        // popup window must be that keyboard; the cast fails if some other popup opened later.
        TextView edit = (TextView) PbAppStart.find(root, field);
        edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        PbDigitKeyboard keyboard = (PbDigitKeyboard) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Delete is pressed until the field is empty, so earlier content never joins the new
        // digits.
        while (edit.getText().length() > 0) {
            PbAppStart.find(keyboard.getContentView(), "digit_btn_delete").performClick();
        }
        // The keyboard shows its digits in a shuffled order, and button digit_btn_i shows
        // shown.get(i); if shown began [3, 7, 0], typing 7 would click digit_btn_1. `c - '0'`
        // turns the character into its digit, boxed so indexOf compares values.
        List<Integer> shown = new ArrayList<>(keyboard.randomDigits);
        for (char c : digits.toCharArray()) {
            PbAppStart.find(keyboard.getContentView(), "digit_btn_" + shown.indexOf(c - '0')).performClick();
        }
        // The keyboard is closed so the next field's tap brings up the popup that the next lookup
        // will find.
        keyboard.dismiss();
    }

    /**
     * The new password goes into both the new and the confirm field. After a 1000 ms settle, the
     * text read is that of the latest dialog, which is the one this click raised only if a dialog
     * showed within that time.
     */
    static String submit(View root, String oldPwd, String newPwd) {
        type(root, "edit_mima_old", oldPwd);
        type(root, "edit_mima", newPwd);
        type(root, "edit_mima2", newPwd);
        PbAppStart.find(root, "btn_trade_mima_change").performClick();
        PbAppStart.settle(1000);
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) PbAppStart.find(d.getWindow().getDecorView(), "txt_msg")).getText().toString();
    }

    @Test
    public void changesTheTradePasswordThenLogsInWithTheNewOne() throws Exception {
        PbAppStart start = new PbAppStart();
        Activity main = start.toMainScreen();
        // A null result is a successful login; a refused one returns the message, as the later
        // check on 密码错误 shows.
        assertNull(PbAppStart.tradeLogin(main, "0", "10000001", "111111"));
        Activity page = start.openPage(802004, new Intent());
        View root = page.getWindow().getDecorView();
        // The page's type field must show 交易密码, the trade password, before anything is typed.
        assertEquals("交易密码", ((TextView) PbAppStart.find(root, "tv_mimaleixing_input")).getText().toString());

        assertEquals("原密码错误", submit(root, "123456", "222222"));
        // The refusal dialog is answered with its positive button before the next submit, so the
        // next latest dialog is the new one.
        PbAppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_pos").performClick();
        assertEquals("密码修改成功", submit(root, "111111", "222222"));
        PbAppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_pos").performClick();
        // The settle lets the change reach the server before the logins below try both passwords.
        PbAppStart.settle(500);

        // After the change the old password is refused and the new one, 222222, logs in.
        assertEquals("密码错误", PbAppStart.tradeLogin(main, "0", "10000001", "111111"));
        assertNull(PbAppStart.tradeLogin(main, "0", "10000001", "222222"));
    }

    @Test
    @Config(instrumentedPackages = "sandbox.pwdchangeleft")
    public void passwordsTypedBeforeLeavingThePageAreNotSubmitted() throws Exception {
        PbAppStart start = new PbAppStart();
        Activity main = start.toMainScreen();
        assertNull(PbAppStart.tradeLogin(main, "0", "10000001", "111111"));
        Activity page = start.openPage(802004, new Intent());
        View root = page.getWindow().getDecorView();
        // All three fields are filled exactly as a valid change would need them.
        type(root, "edit_mima_old", "111111");
        type(root, "edit_mima", "222222");
        type(root, "edit_mima2", "222222");
        // The last started controller is the password page opened just above.
        start.started.get(start.started.size() - 1).pause().resume();   // the user leaves the page and comes back: the fields are empty

        // Change is pressed without retyping, so only what the page kept after resuming is
        // submitted.
        PbAppStart.find(root, "btn_trade_mima_change").performClick();
        PbAppStart.settle(1000);
        assertEquals("密码不能为空,请重新输入!",
                ((TextView) PbAppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "txt_msg")).getText().toString());
        // The old password still logs in, which proves nothing was changed.
        assertNull(PbAppStart.tradeLogin(main, "0", "10000001", "111111"));
    }
}
