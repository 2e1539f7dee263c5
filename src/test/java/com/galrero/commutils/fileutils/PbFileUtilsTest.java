/*
 * Exercises two helpers against Robolectric's application context: PbZipExtractorTask unpacking a
 * zip into a folder, and PbPreferenceEngine keeping values per named preference file. The zip
 * tests build their archives with the zip helper below. They then call extractZip and
 * onPostExecute directly, in that order. The preference test first initialises the instance from
 * getInstance with the application context.
 */
package com.galrero.commutils.fileutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PbFileUtilsTest {

    /**
     * Arguments alternate entry name and entry text, so they must come in pairs; an odd count
     * fails when reading the missing text.
     */
    private static void zip(File zip, String... nameAndText) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < nameAndText.length; i += 2) {
                out.putNextEntry(new ZipEntry(nameAndText[i]));
                out.write(nameAndText[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
    }

    /** The start unpacks the resource pack: folders are made, files written, the zip removed. */
    @Test
    public void extractsResourcePackAndDeletesZip() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File zip = new File(ctx.getFilesDir(), "pbres.zip");
        File dir = new File(ctx.getFilesDir(), "pbres");
        zip(zip, "native/PbMain.cfg", "[main]\nx=1\n", "web0/index.html", "<html/>");

        PbZipExtractorTask task = new PbZipExtractorTask(zip.getPath(), dir.getPath(), ctx, true);
        long size = task.extractZip();
        // Passing extractZip's result to onPostExecute by hand lets the checks below see the
        // finished state, including the removed zip.
        task.onPostExecute(size);

        assertTrue(task.success);
        // 18 is the 11 bytes of the config text plus the 7 bytes of "<html/>", the total content
        // of both entries.
        assertEquals(18, size);
        assertEquals("[main]\nx=1\n", new String(Files.readAllBytes(new File(dir, "native/PbMain.cfg").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(dir, "web0/index.html").exists());
        assertFalse(zip.exists());
    }

    /** An entry that climbs out of the target folder stops the unpacking before it is written. */
    @Test
    public void refusesEntryOutsideTarget() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File zip = new File(ctx.getFilesDir(), "bad.zip");
        File dir = new File(ctx.getFilesDir(), "out");
        // "../evil.txt" would resolve to filesDir/evil.txt, a sibling of the "out" target folder.
        zip(zip, "../evil.txt", "x");

        new PbZipExtractorTask(zip.getPath(), dir.getPath(), ctx, true).extractZip();

        // extractZip must return normally here, since any exception fails the test.
        assertFalse(new File(ctx.getFilesDir(), "evil.txt").exists());
    }

    /** Settings are kept per preference file and survive a reread. */
    @Test
    public void preferencesKeepValuesPerFile() {
        PbPreferenceEngine pref = PbPreferenceEngine.getInstance();
        pref.init(RuntimeEnvironment.getApplication());
        pref.saveString("a", "k", "v");
        pref.saveInt("a", "n", 7);
        pref.saveBoolean("b", "k", true);

        assertEquals("v", pref.getString("a", "k", null));
        assertEquals(7, pref.getInt("a", "n", 0));
        assertTrue(pref.getBoolean("b", "k", false));
        // Key k2 was never saved in "b", so the given default comes back.
        assertEquals("d", pref.getString("b", "k2", "d"));

        pref.removeKey("a", "k");
        assertFalse(pref.containsKey("a", "k"));
        pref.clear("a");
        // After clear, the stored 7 is gone and the default 0 is returned.
        assertEquals(0, pref.getInt("a", "n", 0));
    }
}
