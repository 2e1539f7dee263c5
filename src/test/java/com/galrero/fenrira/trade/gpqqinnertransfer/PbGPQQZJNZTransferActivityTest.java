/*
 * Moves funds from the futures account linked to an option account (type 6 login) into it on page
 * 802215, then checks the transfer list. The test waits for the available funds to load and first
 * asks for more than is there, which must be refused. It then retries a smaller amount with the
 * passwords kept, and reads the serial number of the transfer. The helpers type passwords by
 * finding each key by its visible label, so the order of the keyboard's keys does not matter.
 */
package com.galrero.fenrira.trade.gpqqinnertransfer;

import static com.galrero.fenrira.trade.PbQQNewTradeOrderFragmentTest.texts;
import static com.galrero.fenrira.trade.PbQQNewTradeOrderFragmentTest.waitForRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.fenrira.PbAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** G6: funds move from the linked futures account to the stock-option account (802215) and the transfer is listed. */
@RunWith(RobolectricTestRunner.class)
public class PbGPQQZJNZTransferActivityTest {

    /**
     * Depth-first search for the first TextView whose text equals label: a view is tested before
     * its children, and children are tested in index order. It returns null when nothing matches.
     * The loop condition rechecks instanceof ViewGroup, so a leaf view simply ends the search.
     */
    static View key(View v, String label) {
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = key(((ViewGroup) v).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the password field and types on the security keyboard it opens. */
    static void typePassword(View field, String password) {
        // The ACTION_UP touch opens the field's keyboard popup, and the keys are then read from
        // the latest popup window. If a character has no key with that label, key returns null and
        // the click throws a NullPointerException.
        field.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        View keys = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (char c : password.toCharArray()) {
            key(keys, String.valueOf(c)).performClick();
        }
    }

    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.trade.gpqqinnertransfer.PbGPQQZJNZTransferActivity")
    public void movesFuturesFundsToTheOptionAccount() throws Exception {
        PbAppStart start = new PbAppStart();
        // Logs in as the type 6 account. A null result is taken as success.
        assertNull(PbAppStart.tradeLogin(start.toMainScreen(), "6", "60000001", "666666"));
        start.run(null, null, 2000);
        Activity page = start.openPage(802215, new Intent());
        View root = page.getWindow().getDecorView();
        // Polls for up to 10000 ms until the available funds label is no longer the "--" shown
        // before the query answers. Without this wait, the two checks below would read the
        // placeholder.
        PbAppStart.settleUntil(() -> !"--".equals(((TextView) PbAppStart.find(root, "tv_kzzj_value")).getText().toString()), 10000);
        assertEquals("80000001", ((TextView) PbAppStart.find(root, "tv_qhzh_value")).getText().toString());   // the linked futures account
        assertEquals("1000000", ((TextView) PbAppStart.find(root, "tv_kzzj_value")).getText().toString());

        ((EditText) PbAppStart.find(root, "pb_et_zhuan_ru_jin_e")).setText("2000000");
        // The futures password is 888888, the password the futures account 80000001 logs in with
        // elsewhere in these tests. The option password is that of the logged-in account.
        typePassword(PbAppStart.find(root, "pb_et_qhmm"), "888888");
        typePassword(PbAppStart.find(root, "pb_et_qqmm"), "666666");
        PbAppStart.find(root, "btn_confirm_transfer").performClick();
        // Waits for any dialog titled 提示. The message it carries is then checked to be the
        // shortfall refusal and not some other answer.
        PbAppStart.settleUntil(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("提示"), 10000);
        View refused = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(refused), texts(refused).contains("可转资金不足"));     // more than the futures account has
        PbAppStart.find(refused, "btn_pos").performClick();

        ((EditText) PbAppStart.find(root, "pb_et_zhuan_ru_jin_e")).setText("10000");   // the passwords typed stay for the retry
        PbAppStart.find(root, "btn_confirm_transfer").performClick();
        // The second confirm must give a dialog carrying 流水号, the serial number of the accepted
        // transfer.
        PbAppStart.settleUntil(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("流水号"), 10000);
        String answer = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(answer, answer.contains("流水号：1"));

        // The same page id with the extra type 2 opens the transfer list. waitForRow waits for a
        // row with the amount 10000, the futures account and 成功.
        Activity list = start.openPage(802215, new Intent().putExtra("type", 2));
        assertTrue(waitForRow(list.getWindow().getDecorView(), "", "10000", "80000001", "成功"));
    }
}
