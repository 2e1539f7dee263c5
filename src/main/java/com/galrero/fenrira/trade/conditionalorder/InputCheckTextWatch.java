/*
 * Debounces edits to one EditText. After each change it drops a leading zero that is not followed
 * by '.', then reschedules a single pending check on the given handler. When edits pause for
 * delayMillis, checkInput receives the field's current text. checkInput does nothing in this
 * class, so a subclass must override it for the check to have any effect.
 */
package com.galrero.fenrira.trade.conditionalorder;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.galrero.commutils.fileutils.PbLog;

public class InputCheckTextWatch implements TextWatcher {
    public static final String TAG = InputCheckTextWatch.class.getSimpleName();

    public Handler checkHandler;
    public EditText editText;
    public long lastChangeTime;
    /**
     * Read at each edit, so a new value applies from the next change on.
     */
    public int delayMillis = 600;
    /**
     * Reads editText when it runs, so the check always sees the latest text, not the text at
     * scheduling time.
     */
    private final Runnable pendingCheck = () -> runCheck(editText.getText());

    public InputCheckTextWatch(Handler handler, EditText editText) {
        this.checkHandler = handler;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    public void checkInput(Editable editable) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if ((editable.length() > 1)) {
            // Deleting inside afterTextChanged calls the watcher again, so "007" becomes "07" and
            // then "7", while "0.5" is kept.
            if (editable.charAt(0) == '0' && editable.charAt(1) != '.') {
                editable.delete(0, 1);
            }
        }
        // Only this field's pending check is replaced, so only its last edit inside 600 ms is
        // checked; other fields on the shared handler keep theirs.
        checkHandler.removeCallbacks(pendingCheck);
        checkHandler.postDelayed(pendingCheck, delayMillis);
    }

    private void runCheck(Editable editable) {
        PbLog.d(TAG, "check input. editable:" + editable.toString());
        checkInput(editable);
    }
}
