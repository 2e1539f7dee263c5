/*
 * Runs the start-up update check through PbUpgradeManager against the shadowed native update
 * service, with module 90006 running on the data loop. Before each test, VersionConfig.cfg is
 * copied into this sandbox's config folder and the update module is initialised on that folder.
 * The data loop and the module are started only once per sandbox. A main-looper handler hands
 * every message 1000 from module 90006 to processModuleData. runUpgrade starts the check, records
 * each state the listener reports, and pumps the main looper until state 1001 arrives. The tests
 * then read the resource version and the update info the manager ends with.
 */
package com.galrero.pbkit.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.dataloop.PbAPIManagerImpl;
import com.galrero.pbkit.dataloop.PbModuleCallbackImpl;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.updatemodule.PbUpdateModule;
import com.galrero.updatemodule.ShadowNativePbUpdateService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The update check of the start through PbUpgradeManager, on the update stand-in of stubs/: the
 * module started as PbModuleControllerImpl starts it, its answers handed to the manager as
 * PbStartupUIController hands them (message 1000 of module 90006).
 */
@RunWith(RobolectricTestRunner.class)
// a sandbox of its own (another instrumentation set): the data loop runs once per sandbox
@Config(application = android.app.Application.class, instrumentedPackages = "com.galrero.pbkit.upgrade")
public class PbUpgradeManagerTest {

    /**
     * Static because JUnit makes a new instance for every test, while the loop and the module live
     * for the whole sandbox and must not be started twice.
     */
    private static boolean started;
    /**
     * Filled by the listener on the main looper and cleared at each runUpgrade, so it only ever
     * holds the states of the latest check.
     */
    private final List<Integer> states = new ArrayList<>();
    private final PbUpgradeManager upgrade = PbUpgradeManager.getInstance();

    @Before
    public void startUpdateModule() throws Exception {
        // Each test gets a files directory of its own, so the config file is copied again every
        // time rather than reused.
        File conf = new File(RuntimeEnvironment.getApplication().getFilesDir(), PbGlobalData.CONF_PATH);
        conf.mkdirs();
        // REPLACE_EXISTING keeps the copy from throwing FileAlreadyExistsException when the file
        // is already there.
        Files.copy(Paths.get("src/main/pbres/native/VersionConfig.cfg"), new File(conf, "VersionConfig.cfg").toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        PbGlobalData.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        PbPreferenceEngine.getInstance().init(RuntimeEnvironment.getApplication());
        // each test has files/ of its own: the module is given this one's
        PbUpdateModule.getInstance().init(conf.getPath(), 90006, PbAPIManagerImpl.getInstance(), PbModuleCallbackImpl.getInstance(), "");
        // The module is initialised on every test, but it is started only on the first one.
        if (!started) {
            PbUIManager.getInstance().startLoop();
            PbUpdateModule.getInstance().start();
            started = true;
        }
        // The handler runs on the main looper, so messages reach it only while runUpgrade idles
        // that looper.
        PbUIManager.getInstance().getStartUpListner().regHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The module id must match the 90006 given to init; messages from other modules
                // pass by untouched.
                if (msg.what == 1000 && msg.getData().getInt("moduleId") == 90006) {
                    upgrade.processModuleData(msg.getData(), null);
                }
            }
        });
        upgrade.initialize(RuntimeEnvironment.getApplication());
        // Runs before every test, so a version published by one test is never seen by the next.
        ShadowNativePbUpdateService.reset();     // the update server publishes nothing newer
    }

    /** Runs the update check of the start until the manager reports its end (1001); gives the states it reported. */
    private List<Integer> runUpgrade() throws InterruptedException {
        // Clearing here makes the states field and the returned list describe only this run, which
        // the second check in forcedResourceIsDownloadedAndInstalled relies on.
        states.clear();
        upgrade.startUpgrade(new PbIUpgradeStateListener() {
            public void onStart() { }

            public void onUpgradeStateChanged(int state, String text, PbUpgradeManager.PbUpdateInfo info, boolean confirm, int ret) {
                states.add(state);
            }
        });
        // Allows at most 200 rounds of idle plus 20 ms sleep, about 4 s, so the module's thread
        // has time to post its answers.
        for (int i = 0; i < 200 && !states.contains(1001); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("the update check ends: " + states, states.contains(1001));
        return states;
    }

    @Test
    public void noUpdateAvailable() throws Exception {
        // No version is published, so the check must answer (1005) and end (1001) without asking
        // for an update.
        List<Integer> seen = runUpgrade();
        assertTrue("the version check is answered: " + seen, seen.contains(1005));
        assertFalse(upgrade.getAppUpdateInfo().bNeedUpdate);
        // With nothing newer published, the current resource version stays at 5.3.19.0.
        assertEquals("5.3.19.0", upgrade.getCurrentResVer());
    }

    @Test
    public void forcedResourceIsDownloadedAndInstalled() throws Exception {
        ShadowNativePbUpdateService.publish(1, "5.3.20.0", "1", "新资源", "");
        List<Integer> seen = runUpgrade();
        // A download, an install and a report must all appear among the states of a single run.
        assertTrue("downloaded, installed and reported: " + seen, seen.contains(1006) && seen.contains(1007) && seen.contains(1008));
        assertEquals("5.3.20.0", upgrade.getCurrentResVer());
        runUpgrade();
        assertFalse("nothing newer at the next start", states.contains(1006));
    }
}
