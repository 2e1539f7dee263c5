package com.galrero.fenrira.customui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.galrero.fenrira.PbAppStart;
import com.galrero.hqunit.jni.ShadowNativeHQService;
import com.galrero.pbkit.hq.PbHQController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Keeping the quote link (A9): a link that the server drops is connected again, and no reconnect tip stays. */
@RunWith(RobolectricTestRunner.class)
public class PbNetReconnectManagerTest {

    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.customui.PbNetReconnectManager")     // a sandbox of its own: a first start
    public void droppedQuoteLinkIsConnectedAgain() {
        new PbAppStart().toMainScreen();

        ShadowNativeHQService.drop();
        assertNotEquals(0, PbHQController.getInstance().HQCheckActive(-1));
        for (int i = 0; i < 20 && PbHQController.getInstance().HQCheckActive(-1) != 0; i++) {
            PbAppStart.settle(200);
        }
        PbAppStart.settle(500);

        assertEquals(0, PbHQController.getInstance().HQCheckActive(-1));
        assertNull(PbNetReconnectManager.getInstance().tipView);
    }
}
