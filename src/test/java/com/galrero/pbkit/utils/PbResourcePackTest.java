/*
 * Checks that the bundled pbres.zip, copied from the assets into files/ and unzipped there, yields
 * the config files under files/pbres/native and the H5 pages under files/pbres/web0 and
 * files/pbres/web1.
 */
package com.galrero.pbkit.utils;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galrero.commutils.fileutils.PbFileService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PbResourcePackTest {

    /**
     * The start copies assets/pbres.zip into files/ and unzips it there, as
     * PbKitMainImpl.extractPbres does; the configs then stand in files/pbres/native (CONF_PATH)
     * and the H5 pages in files/pbres/web0|web1.
     */
    @Test
    public void startUnpacksPackIntoConfAndH5Folders() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The zip is copied under its own name into the files directory, which is the path the
        // next line builds.
        PbFileService.copyAssetFileToFiles(ctx, "pbres.zip");
        File zip = new File(ctx.getFilesDir(), "pbres.zip");

        // The unzip result must be positive; an empty or failing archive fails here, before any
        // file is looked for.
        assertTrue(PbZipUtil.unzip(zip, ctx.getFilesDir()) > 0);

        File conf = new File(ctx.getFilesDir(), "pbres/native");
        assertTrue(new File(conf, "PbCommConfig.json").isFile());
        assertTrue(new File(conf, "PbQiHuoMarket.xml").isFile());
        assertTrue(new File(conf, "tradeserver.cfg").isFile());
        // The H5 pages come from both web folders, web1 for the main module and web0 for the
        // condition module.
        assertTrue(new File(ctx.getFilesDir(), "pbres/web1/modules/main_new/index.html").isFile());
        assertTrue(new File(ctx.getFilesDir(), "pbres/web0/modules/condition/index.html").isFile());
    }
}
