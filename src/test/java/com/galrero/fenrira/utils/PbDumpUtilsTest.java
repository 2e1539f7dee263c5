/*
 * Checks that PbDumpUtils.exportAppData writes exactly one pbfile dump into the app's external
 * files folder and none into the shared storage root.
 */
package com.galrero.fenrira.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PbDumpUtilsTest {

    /** The export of the app's data lands in the app's own folder of the storage, not in its shared root. */
    @Test
    public void exportLandsInTheAppsOwnFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage is marked as mounted so the export has external storage to write to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // One small file in the app's files folder gives the export some data to copy.
        Files.write(new File(app.getFilesDir(), "a.txt").toPath(), "1".getBytes());
        assertTrue(PbDumpUtils.exportAppData(app));
        String[] dumps = app.getExternalFilesDir(null).list((dir, name) -> name.startsWith("pbfile"));
        assertEquals(1, dumps.length);
        // An empty array here, not null, means the shared root exists and holds no dump.
        assertArrayEquals(new String[0], Environment.getExternalStorageDirectory().list((dir, name) -> name.startsWith("pbfile")));
    }
}
