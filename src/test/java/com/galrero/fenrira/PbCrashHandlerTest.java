/*
 * Uploads a trade log with PbCrashHandler and checks that the log and zip folders are gone
 * afterwards. The single test starts CloudStandInServer and sets up the global data and
 * preferences. It loads the config centre JSON with its addresses rewritten by
 * CloudStandInServer.address, and installs the crash handler. It then writes one log file and
 * calls uploadTradeLogRequest. The main looper is run until the callback answers, and the test
 * expects success with both folders deleted.
 */
package com.galrero.fenrira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.cloud.CloudStandInServer;
import com.galrero.uimanager.data.PbGlobalData;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The trade-log upload of PbCrashHandler (as the trade-log page starts it) to the log upload
 * stand-in of stubs/ at the resource pack's logSetting.tradeLogServer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PbCrashHandlerTest {

    @Test
    public void tradeLogsAreUploadedThenRemoved() throws Exception {
        // Started first, so that address() can rewrite the settings below to the ports it took.
        CloudStandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PbGlobalData.getInstance().setAppContext(app);
        PbPreferenceEngine.getInstance().init(app);
        // The JSON is read from the source tree and rewritten, so the upload address it holds
        // points at CloudStandInServer.
        PbGlobalData.getInstance().setConfigCenterMsg((JSONObject) JSONValue.parse(CloudStandInServer.address(new String(
                Files.readAllBytes(Paths.get("src/main/pbres/native/PbSettingForH5.json")), StandardCharsets.UTF_8))));
        // init replaces the default uncaught-exception handler; the one kept here is put back
        // straight after.
        Thread.UncaughtExceptionHandler kept = Thread.getDefaultUncaughtExceptionHandler();
        PbCrashHandler.getInstance().init(app);            // as the application does (without ending the test's JVM)
        Thread.setDefaultUncaughtExceptionHandler(kept);

        File logs = new File(app.getFilesDir(), "tradelog");
        File zips = new File(app.getCacheDir(), "tradelogzip");
        logs.mkdirs();
        zips.mkdirs();
        // One small file, so the upload has something to zip and send.
        Files.write(new File(logs, "trade.log").toPath(), "6021 SHFE cu2602 1@77500".getBytes(StandardCharsets.UTF_8));
        String[] result = new String[1];
        // Logs from the files dir, the zip in the cache dir, and 70000001 passed exactly as given.
        PbCrashHandler.getInstance().uploadTradeLogRequest(logs.getPath(), zips.getPath(), "70000001",
                new PbCrashHandler.OnCrashLogUploadCallback() {
                    public void onSuccess() {
                        result[0] = "success";
                    }

                    public void onFailure() {
                        result[0] = "failure";
                    }
                });
        // At most 250 rounds, each idling the main looper and sleeping 20 ms of real time, which
        // is about 5 s.
        for (int i = 0; i < 250 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("success", result[0]);
        // After success both the log folder and the zip folder must be deleted, not just emptied.
        assertFalse(logs.exists());
        assertFalse(zips.exists());
    }
}
