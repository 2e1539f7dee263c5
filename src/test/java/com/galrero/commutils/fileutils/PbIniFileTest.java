/*
 * Checks that PbIniFile reads the resource pack's ini text from files under the app's files
 * directory. The private write helper puts a file at a path relative to getFilesDir(). Each test
 * then opens it either with setFilePathAndName and a leading-slash path, or through the
 * two-argument constructor with a bare file name. The asserts fix how sections, keys, comment
 * lines, a byte-order mark, unparsable numbers and absent sections or files are handled.
 */
package com.galrero.commutils.fileutils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PbIniFileTest {

    /**
     * Paths are relative to ctx.getFilesDir(), and the text is always written as UTF-8, so the
     * Chinese section names reach the reader as UTF-8 bytes.
     */
    private static void write(Context ctx, String path, String text) throws Exception {
        File file = new File(ctx.getFilesDir(), path);
        // Creates the pbres/native folders first, since FileOutputStream does not create missing
        // parent directories.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The resource pack's .ini files: sections, keys, comments, Chinese names, defaults. */
    @Test
    public void readsSectionsAndKeys() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The text starts with a byte-order mark and a ';' comment line, and has a '#' line
        // between sections, so the first section name must still be read cleanly.
        write(ctx, "pbres/native/PbCommConfig.ini", "\uFEFF; comment\n[SelectServByAcc]\nSelectServByAcc = 1\n"
                + "[主力合约]\n1=1000,IF2406\n# other\n[money_wt]\nicount=x\n");
        PbIniFile ini = new PbIniFile();
        // The path is given with a leading slash, while write() is given the same path without
        // one.
        ini.setFilePathAndName(ctx, "/pbres/native/PbCommConfig.ini");

        assertEquals(1, ini.ReadInt("SelectServByAcc", "SelectServByAcc", 0));
        assertEquals("1000,IF2406", ini.ReadString("主力合约", "1", ""));
        // The two-argument ReadString has no section, yet it still finds key 1 of the 主力合约
        // section.
        assertEquals("1000,IF2406", ini.ReadString("1", ""));
        // icount=x is not a number, so ReadInt returns its default of 7.
        assertEquals(7, ini.ReadInt("money_wt", "icount", 7));
        assertEquals("dflt", ini.ReadString("money_wt", "item1", "dflt"));
        assertEquals("dflt", ini.ReadString("nosection", "icount", "dflt"));
    }

    /** A bundled file not in the assets is read by name from the resource pack folder; a missing file gives defaults. */
    @Test
    public void bundledFileByNameAndMissingFile() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        write(ctx, "pbres/native/PbTradeConfig.ini", "[Security]\ntimeDeci=250\n");
        assertEquals(250, new PbIniFile(ctx, "PbTradeConfig.ini").ReadInt("Security", "timeDeci", 500));
        // A name with no file behind it does not throw; every read returns its default, here 3.
        assertEquals(3, new PbIniFile(ctx, "none.cfg").ReadInt("a", "b", 3));
    }
}
