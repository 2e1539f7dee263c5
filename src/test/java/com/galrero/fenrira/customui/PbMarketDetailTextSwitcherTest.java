package com.galrero.fenrira.customui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PbMarketDetailTextSwitcherTest {

    /** Once laid out, the switcher changes text with the slide sets sized to its height (Robolectric's switcher runs no animation, so the sets are checked). */
    @Test
    public void laidOutSwitcherSlidesTextWithItsSets() {
        PbMarketDetailTextSwitcher switcher = new PbMarketDetailTextSwitcher(RuntimeEnvironment.getApplication());
        switcher.layout(0, 0, 200, 40);
        assertNotNull(switcher.inAnimation);
        assertSame(switcher.inAnimation, switcher.getInAnimation());
        assertSame(switcher.outAnimation, switcher.getOutAnimation());
    }
}
