package com.galrero.fenrira.customui;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PbHorizontalScrollListTest {

    /** On a high-density screen the scrolling title row is as tall as the fixed left title. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void rightTitleRowIsAsTallAsLeftTitle() {
        PbHorizontalScrollList grid = new PbHorizontalScrollList(RuntimeEnvironment.getApplication());
        grid.scrollView.measure(View.MeasureSpec.makeMeasureSpec(380, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 600);
        assertEquals(grid.leftTitleView.getHeight(), grid.rightTitleContainer.getHeight());
    }

    /** A grid measured and laid out as its parent does it shows the right list below the right title. */
    @Test
    public void rightListFillsTheHeightBelowTheRightTitle() {
        PbHorizontalScrollList grid = new PbHorizontalScrollList(RuntimeEnvironment.getApplication());
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 600);
        assertEquals(600 - grid.titleHeight, grid.rightList.getHeight());
    }
}
