/*
 * Feeds tasks to the shared frequency-control singleton and moves the main looper's clock on to
 * see which tasks run. It covers a waiting task replaced by one of the same id, and repeats of an
 * id dropped while a task of that id still waits.
 */
package com.galrero.fenrira.utils;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PbFrequencyControlUtilsTest {

    /** Quick trade: a new refresh replaces the waiting one; quote pushes: one run per interval. */
    @Test
    public void replaceKeepsTheLastTaskAndIntervalsDropTheRepeats() {
        List<String> ran = new ArrayList<>();
        PbFrequencyControlUtils f = PbFrequencyControlUtils.getInstance();
        // Both tasks use id 18 and a 200 ms delay, and the second replaces the first before either
        // has run.
        f.addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(18, () -> ran.add("old"), 200));
        f.addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(18, () -> ran.add("new"), 200));
        f.addTaskAtIntervals(new PbFrequencyControlUtils.MyTask(12, () -> ran.add("first"), 1000));
        f.addTaskAtIntervals(new PbFrequencyControlUtils.MyTask(12, () -> ran.add("second"), 1000));

        // One second of looper time runs the 200 ms task before the 1000 ms one, which fixes the
        // order asserted below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(List.of("new", "first"), ran);

        // once run, the id takes a new task again
        f.addTaskAtIntervals(new PbFrequencyControlUtils.MyTask(12, () -> ran.add("third"), 1000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(List.of("new", "first", "third"), ran);
    }
}
