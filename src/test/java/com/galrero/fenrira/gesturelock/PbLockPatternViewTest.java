/*
 * Draws a gesture on a PbLockPatternView laid out at 300 by 300 px in a bare Robolectric activity,
 * and checks the detected cells, their string form and its round trip back to cells. The test
 * listener keeps only onPatternDetected calls. The view is then disabled, and a further tap must
 * add no detection.
 */
package com.galrero.fenrira.gesturelock;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PbLockPatternViewTest {

    /**
     * Calls onTouchEvent directly, skipping dispatch, so the view alone handles each event.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Setting the gesture lock: the drawn dots are the pattern that is saved and later matched. */
    @Test
    public void drawnPatternIsSavedAndMatched() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PbLockPatternView view = new PbLockPatternView(a);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
        List<List<PbLockPatternView.Cell>> detected = new ArrayList<>();
        view.setOnPatternListener(new PbLockPatternView.OnPatternListener() {
            public void onPatternStart() { }
            public void onPatternCleared() { }
            public void onPatternCellAdded(List<PbLockPatternView.Cell> pattern) { }
            public void onPatternDetected(List<PbLockPatternView.Cell> pattern) { detected.add(pattern); }
        });

        // dots sit at 50, 150, 250: top row left to right, then down to the middle right
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        // x 100 lies between the first two dots; the line passes on to 150 and 250, picking up
        // both of them.
        touch(view, MotionEvent.ACTION_MOVE, 100, 50);
        touch(view, MotionEvent.ACTION_MOVE, 150, 50);
        touch(view, MotionEvent.ACTION_MOVE, 250, 50);
        // The last move goes straight down from the top-right dot to the middle-right one.
        touch(view, MotionEvent.ACTION_MOVE, 250, 150);
        touch(view, MotionEvent.ACTION_UP, 250, 150);

        // Exactly one pattern is detected, and only when the finger lifts.
        assertEquals(1, detected.size());
        String saved = PbLockPatternView.patternToString(detected.get(0));
        // With cells numbered row*3+column, top-left is 0, top-middle 1, top-right 2 and
        // middle-right 1*3+2 = 5, which gives "0125".
        assertEquals("0125", saved);
        // Parsing the saved string must give a list equal to the detected cells, so the saved
        // pattern can be matched later.
        assertEquals(detected.get(0), PbLockPatternView.stringToPattern(saved));

        view.disableInput();
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        touch(view, MotionEvent.ACTION_UP, 50, 50);
        // With input disabled, a tap on a dot must not raise a new detection.
        assertEquals(1, detected.size());
    }
}
