/*
 * Checks that PbGoldConfigBean finds and parses the gold market file that the app's start
 * unpacked: initSettings must give a first setting named 上海黄金 and a market list of exactly 3000.
 */
package com.galrero.pbkit.config.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

/** A market definition of the resource pack, as the app's start unpacks it and a config bean reads it. */
@RunWith(RobolectricTestRunner.class)
public class PbGoldConfigBeanTest {

    @Test
    @Config(instrumentedPackages = "com.galrero.pbkit.config.system")
    public void goldMarketIsReadFromThePackThatTheStartUnpacked() {
        // PbApplication's start (PbKitMainImpl) has unzipped assets/pbres.zip into files/
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "pbres/native/PbGoldMarket.xml").isFile());
        PbGoldConfigBean bean = PbGoldConfigBean.getInstance();
        bean.initSettings();

        assertEquals("上海黄金", bean.getSettingList().get(0).mName);
        assertEquals(Collections.singletonList("3000"), bean.getMarketList());
    }
}
