/*
 * Opens the quote login page from the main screen and touches its account field to bring up the
 * digit keyboard the activity holds in mPbDigitKeyboardZh. The keyboard is then driven through key
 * views found by id name. It checks that every digit key has a background, that clicks on 8, 0, 0,
 * 6 type 8006 into the field, that delete removes the last character, and that finish closes the
 * keyboard.
 */
package com.galrero.fenrira.customui.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.galrero.fenrira.PbAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PbDigitKeyboardTest {

    /** The quote login (805024): touching the account field opens the digit keyboard, whose keys show their digits and type and delete there. */
    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.customui.keyboard.PbDigitKeyboard")
    public void accountDigitKeyboardTypesAndDeletes() {
        PbAppStart start = new PbAppStart();
        start.toMainScreen();
        Activity login = start.openPage(805024, new Intent());
        EditText account = (EditText) PbAppStart.find(login.getWindow().getDecorView(), "pb_et_account");
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP at (1, 1) is dispatched with no down before it; that is all the field
        // needs here to show the keyboard.
        account.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        PbDigitKeyboard keyboard = ((com.galrero.fenrira.settings.PbHqLoginActivity) login).mPbDigitKeyboardZh;
        assertTrue(keyboard.isShowing());

        View keys = keyboard.getContentView();
        for (int i = 0; i < 10; i++) {
            // The test treats a key's background as what shows its digit, so a null background
            // fails for that key.
            assertNotNull("key " + i + " shows its digit", PbAppStart.find(keys, "digit_btn_" + i).getBackground());
        }
        // Zero is pressed twice to check that a repeated key types a character each time.
        for (String key : new String[]{"digit_btn_8", "digit_btn_0", "digit_btn_0", "digit_btn_6"}) {
            PbAppStart.find(keys, key).performClick();
        }
        assertEquals("8006", account.getText().toString());
        PbAppStart.find(keys, "digit_btn_delete").performClick();
        // Delete removes only the last character: 8006 becomes 800.
        assertEquals("800", account.getText().toString());
        PbAppStart.find(keys, "digit_btn_finish").performClick();
        assertFalse(keyboard.isShowing());
    }
}
