/*
 * Builds a four-task start project with PbProject.Builder and runs it through PbAlphaManager to
 * check dependency order. HomeDecorate and BatchDownload are synchronous and finish during the
 * first idle of the main looper. ConfigCenter and Upgrade are asynchronous and finish only when
 * the test calls the listener each one stored. Upgrade is declared after ConfigCenter and
 * BatchDownload, so it must not run until both have finished, and the project's end comes only
 * after Upgrade finishes.
 */
package com.galrero.pbkit.startup.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PbProjectTest {

    /**
     * An ordered log of task runs, task finishes and the project's start and end; the final
     * assertions compare positions in it.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /** A synchronous task, on the main thread like HomeDecorate. */
    private PbTask syncTask(String name) {
        // Only run does work here; runAsynchronous is left empty.
        return new PbTask(name, true, false, 0) {
            @Override
            public void run() {
                events.add("run " + getName());
            }

            @Override
            public void runAsynchronous(OnTaskAnsyListener listener) {
            }
        };
    }

    /** An asynchronous task that finishes only when the test says so, like the upgrade task. */
    private PbTask asyncTask(String name, final List<PbTask.OnTaskAnsyListener> pending) {
        return new PbTask(name, true) {
            @Override
            public void run() {
            }

            @Override
            public void runAsynchronous(OnTaskAnsyListener listener) {
                // Logs the run and keeps the listener without calling it, so the task stays
                // unfinished until the test calls onTaskFinish.
                events.add("run " + getName());
                pending.add(listener);
            }
        };
    }

    /** The start's graph: Upgrade runs only after both ConfigCenter and BatchDownload finished. */
    @Test
    public void startGraphRunsTasksAfterTheirDependencies() throws Exception {
        final List<PbTask.OnTaskAnsyListener> configDone = new ArrayList<>();
        final List<PbTask.OnTaskAnsyListener> upgradeDone = new ArrayList<>();
        final CountDownLatch finished = new CountDownLatch(1);
        PbTask decorate = syncTask("HomeDecorate");
        PbTask download = syncTask("BatchDownload");
        PbTask config = asyncTask("ConfigCenter", configDone);
        PbTask upgrade = asyncTask("Upgrade", upgradeDone);

        PbProject.Builder builder = new PbProject.Builder();
        builder.add(decorate);
        builder.add(download);
        builder.add(config);
        // after(config, download) makes Upgrade wait for both; decorate and download have no
        // dependencies.
        builder.add(upgrade).after(config, download);
        builder.setOnProjectExecuteListener(new OnPbProjectExecuteListener() {
            @Override
            public void onProjectStart() {
                events.add("start");
            }

            @Override
            public void onTaskFinish(String taskName) {
                events.add("finish " + taskName);
            }

            @Override
            public void onProjectFinish() {
                events.add("end");
                finished.countDown();
            }
        });
        // A one-element array lets the anonymous callback hand its map out; it is a raw Map array
        // because Java cannot create generic arrays.
        final Map<String, Long>[] records = new Map[1];
        builder.setOnGetMonitorRecordCallback(new OnPbGetMonitorRecordCallback() {
            @Override
            public void onGetTaskExecuteRecord(Map<String, Long> r) {
                records[0] = r;
            }

            @Override
            public void onGetProjectExecuteTime(long time) {
            }
        });
        // The project is added before start is called, and getInstance is given no context.
        PbAlphaManager.getInstance(null).addProject(builder.create());
        PbAlphaManager.getInstance(null).start();
        // Idling runs the synchronous tasks and anything the manager posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(events.contains("finish BatchDownload"));
        assertTrue(events.contains("finish HomeDecorate"));
        // ConfigCenter has not finished yet, so Upgrade is still waiting even though BatchDownload
        // is done.
        assertTrue(!events.contains("run Upgrade"));

        // The first listener stored is ConfigCenter's; reporting its finish releases Upgrade.
        configDone.get(0).onTaskFinish("ConfigCenter", "finish");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("run Upgrade"));
        assertTrue(!events.contains("end"));

        upgradeDone.get(0).onTaskFinish("Upgrade", "finish");
        // The finish is reported twice; Upgrade must still be counted once and the project must
        // still end once.
        upgradeDone.get(0).onTaskFinish("Upgrade", "finish");
        shadowOf(Looper.getMainLooper()).idle();
        // Waits up to five seconds on the latch that onProjectFinish counts down.
        assertTrue(finished.await(5, TimeUnit.SECONDS));

        assertEquals("start", events.get(0));
        assertEquals("end", events.get(events.size() - 1));
        assertTrue(events.indexOf("finish ConfigCenter") < events.indexOf("run Upgrade"));
        assertTrue(events.indexOf("finish BatchDownload") < events.indexOf("run Upgrade"));
        assertEquals(1, Collections.frequency(events, "finish Upgrade"));
        // One execution record for each of the four tasks.
        assertEquals(4, records[0].size());
    }
}
