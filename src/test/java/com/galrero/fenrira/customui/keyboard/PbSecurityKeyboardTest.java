/*
 * Tests PbSecurityKeyboard by pressing keys found through their visible labels rather than their
 * ids. The first test types an amount into a plain field and checks the text, the delete key, the
 * close key and the show and hide reports of the state listener. The second makes the field a
 * password field with hidden text. It checks that the field shows one mask per character while the
 * key listener receives the real value after each press.
 */
package com.galrero.fenrira.customui.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PbSecurityKeyboardTest {

    /**
     * Throws an error that names the missing label instead of failing on a null view, so a renamed
     * key is easy to spot.
     */
    private static void press(View root, String label) {
        View key = find(root, label);
        if (key == null) throw new AssertionError("no key " + label);
        key.performClick();
    }

    /**
     * Depth-first search for the first TextView whose text equals the label exactly; contentEquals
     * compares against any CharSequence, spanned text included.
     */
    private static View find(View v, String label) {
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The transfer page: the amount is typed into its field, a key deleted, the keyboard closed. */
    @Test
    public void typesAnAmountAndDeletes() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        EditText amount = new EditText(a);
        a.setContentView(amount);
        List<Boolean> shown = new ArrayList<>();
        PbSecurityKeyboard keyboard = new PbSecurityKeyboard(a).build();
        keyboard.setOnStateChangedListener((isShow, et) -> shown.add(isShow));
        keyboard.setEditText(amount);
        // Showing the keyboard brings the first state report, true; closing it with 完成 adds false.
        keyboard.showAtLocation(amount, Gravity.BOTTOM, 0, 0);

        View keys = keyboard.getContentView();
        // The dot key is accepted inside the amount, and the trailing zero is kept, giving 12.50.
        for (String k : new String[]{"1", "2", ".", "5", "0"}) press(keys, k);
        assertEquals("12.50", amount.getText().toString());
        press(keys, "⌫");
        assertEquals("12.5", amount.getText().toString());
        press(keys, "完成");
        assertFalse(keyboard.isShowing());
        assertEquals(List.of(true, false), shown);
    }

    /** Password fields show masks; the caller gets the real value from the key listener. */
    @Test
    public void passwordShowsMasksAndReportsTheValue() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        EditText pwd = new EditText(a);
        List<String> values = new ArrayList<>();
        PbSecurityKeyboard keyboard = new PbSecurityKeyboard(a).build();
        keyboard.setEditText(pwd).setIsPasswordType(true).setPasswordVisibility(false)
                .setVariableInitValue("9").setOnKeyDownListener(values::add);
        assertEquals("●", pwd.getText().toString());

        View keys = keyboard.getContentView();
        // ⇧ makes the next key type a capital A; the shift press itself reports no value, so
        // values holds three entries for three key presses.
        press(keys, "⇧");
        press(keys, "A");
        press(keys, "3");
        press(keys, "⌫");
        // Three characters less one deleted leave 9 and A, shown as two masks and never as the
        // characters themselves.
        assertEquals("●●", pwd.getText().toString());
        assertEquals(List.of("9A", "9A3", "9A"), values);
    }
}
