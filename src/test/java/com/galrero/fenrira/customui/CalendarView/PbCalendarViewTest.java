/*
 * Checks PbCalendarView as a day picker in a plain Robolectric activity. The calendar is set to
 * March 2024, given two enabled days and a listener, and laid out at a fixed width. It is then
 * tapped through real touch events, and the test checks which dates reach the listener. Last, it
 * moves to the next month and checks the month number.
 */
package com.galrero.fenrira.customui.CalendarView;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PbCalendarViewTest {

    /**
     * Both events share the same down time t, so the view receives them as one gesture: a press
     * and a release at the same point 50 ms later.
     */
    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The trade log's day picker: only days that have a log can be picked. */
    @Test
    public void picksOnlyEnabledDays() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The same formatter parses the set date and formats the picked ones, so its default
        // locale and time zone cancel out.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        PbCalendarView calendar = new PbCalendarView(a);
        calendar.setDate(f.parse("2024-03-15"));
        calendar.setEnableDates(new ArrayList<>(Arrays.asList("2024-03-05", "2024-03-06")));
        List<String> picked = new ArrayList<>();
        calendar.setOnItemSelectListener((view, date) -> picked.add(f.format(date)));
        // The width is exact and the height unspecified, so the calendar picks its own height,
        // which the cell height below is derived from.
        calendar.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        calendar.layout(0, 0, 700, calendar.getMeasuredHeight());
        // The test splits the height into seven equal rows and the 700 px width into seven columns
        // of 100 px.
        float cell = calendar.getMeasuredHeight() / 7f;

        // March 2024 starts on a Friday: the 5th is Tuesday of the second week row, the 4th Monday
        tap(calendar, 100 * 2 + 50, cell * 2 + cell / 2);
        // x = 150 is column 1, the 4th, which is not in the enabled list. The list of picks must
        // therefore still hold only the 5th.
        tap(calendar, 100 + 50, cell * 2 + cell / 2);
        assertEquals(List.of("2024-03-05"), picked);

        calendar.nextMonth();
        // Going from March to 4 means getMonth counts January as 1, unlike
        // java.util.Calendar.MONTH, which starts at 0.
        assertEquals(4, calendar.getMonth());
    }
}
