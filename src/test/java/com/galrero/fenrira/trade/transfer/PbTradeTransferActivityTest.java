/*
 * Logs a stock account in, opens the transfer page by its page id, moves money both ways by typing
 * on the page's security keyboard, then reads the day's records. tap walks the view tree to click
 * a shown view by its text. type opens the keyboard on a field and taps its keys. transfer adds
 * the confirm button, returns the answer dialog's text and closes that dialog.
 */
package com.galrero.fenrira.trade.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.customui.keyboard.PbSecurityKeyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Bank and broker transfers (802020, E6) for a stock account with a linked bank at the trade stand-in:
 * the bank of the 6200 list shows, money moves from the bank with the bank password and back with
 * the fund password, and the day's records list both (own sandbox, see PbTradeLoginFragmentTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.transfer")
public class PbTradeTransferActivityTest {

    /** Taps the shown view whose text is t. */
    static boolean tap(View v, String t) {
        // Depth first: a shown TextView with exactly the text t is clicked and the search stops;
        // otherwise the children are tried in order until one tap succeeds.
        if (v instanceof TextView && t.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v.performClick();
        }
        // The instanceof test in the loop condition ends the loop at once for a plain view, which
        // then returns false.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tap(((ViewGroup) v).getChildAt(i), t)) {
                return true;
            }
        }
        return false;
    }

    /** Types on the page's security keyboard, which a tap on the field opens. */
    static void type(View root, String field, String value) {
        PbAppStart.find(root, field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // The latest popup window must be the security keyboard that the touch opened, or the cast
        // fails.
        PbSecurityKeyboard keyboard = (PbSecurityKeyboard) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (char c : value.toCharArray()) {
            // Each character is typed by tapping the key labelled with it, so "1000" taps 1, 0, 0,
            // 0; tap's result is ignored, so a character with no shown key is skipped without
            // error.
            tap(keyboard.getContentView(), String.valueOf(c));
        }
        tap(keyboard.getContentView(), "完成");
    }

    /** Types the amount and a password on the shown transfer page, confirms; returns the answer shown, and closes it. */
    static String transfer(View page, String amount, String passwordField, String password) {
        type(page, "pb_et_zhuan_ru_jin_e", amount);
        type(page, passwordField, password);
        PbAppStart.find(page, "btn_confirm_transfer").performClick();
        PbAppStart.settle(2000);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The dialog's texts are read before btn_pos closes it.
        String shown = PbAppStart.texts(dialog);
        PbAppStart.find(dialog, "btn_pos").performClick();
        return shown;
    }

    @Test
    public void transfersBothWaysAndListsThemInTheDaysRecords() throws Exception {
        PbAppStart start = new PbAppStart();
        assertNull(PbAppStart.tradeLogin(start.toMainScreen(), "0", "10000001", "111111"));
        start.run(null, null, 2000);
        // The cast is needed to reach the support fragment manager used below for the to-bank
        // fragment.
        FragmentActivity page = (FragmentActivity) start.openPage(802020, new Intent());
        PbAppStart.settle(2000);
        View root = page.getWindow().getDecorView();
        assertTrue(PbAppStart.texts(root).contains("|工商银行|(尾号2222)|币种|人民币|"));    // the bank of the 6200 list, then its currency row
        assertTrue(transfer(root, "1000", "pb_et_yhmm", "123456").contains("请求已提交，请到当日流水中查看[流水号：1]"));

        tap(root, "证券转银行");
        PbAppStart.settle(2000);
        // The to-bank fragment is found with its class name as tag, and its own view holds the
        // amount and fund password fields.
        View toBank = page.getSupportFragmentManager().findFragmentByTag(PbTradeToBankFragment.class.getName()).getView();
        assertTrue(transfer(toBank, "300", "pb_et_zjmm", "111111").contains("[流水号：2]"));

        tap(root, "当日流水");
        PbAppStart.settle(2000);
        ListView list = (ListView) PbAppStart.find(root, "lv_zzls");
        // Exactly two records, in the order made: the 1000 in first, then the 300 out.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(PbAppStart.texts(list.getAdapter().getView(0, null, list)).matches("银行转证券\\|.*\\|1000\\|工商银行\\|成功\\|.*"));
        assertTrue(PbAppStart.texts(list.getAdapter().getView(1, null, list)).matches("证券转银行\\|.*\\|300\\|工商银行\\|成功\\|.*"));
    }
}
