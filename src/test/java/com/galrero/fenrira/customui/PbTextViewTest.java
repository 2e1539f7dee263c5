/*
 * Checks how PbTextView follows theme changes. The first test gives a view the colour id c_1_6 and
 * registers a PbThemeChangeReceiver for it. It then switches to the other of the white and black
 * themes and compares the view's colour with getColorById. It also checks that an unknown theme id
 * changes neither the theme nor the colour. The second test calls onThemeChanged directly on a
 * view whose XML height is set.
 */
package com.galrero.fenrira.customui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;

import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PbTextViewTest {

    /** A text view given theme colour ids takes the new theme's colours when the theme change is broadcast; an unknown theme changes nothing. */
    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.settings.PbSystemSettingActivity")
    public void themedTextRecoloursOnThemeChangeBroadcast() {
        Activity main = new PbAppStart().toMainScreen();
        // The attribute set is built by Robolectric, as if inflated from XML.
        PbTextView text = new PbTextView(main, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.pbTextColor, "c_1_6").build());
        // The view hears of the change only through this local broadcast, filtered by the theme
        // manager's filter.
        LocalBroadcastManager.getInstance(main).registerReceiver(new PbThemeChangeReceiver(text),
                PbThemeManager.getInstance().getThemeFilter());
        int before = text.getCurrentTextColor();
        // The target is the theme that is not current, so the change is real whichever theme the
        // app starts in.
        boolean white = "Theme_White".equals(PbThemeManager.getInstance().getCurrentThemeId());
        PbThemeManager.getInstance().changeTheme(white ? "Theme_Black" : "Theme_White");
        // Gives the broadcast time to reach the receiver.
        PbAppStart.settle(200);
        assertNotEquals(before, text.getCurrentTextColor());
        assertEquals(PbThemeManager.getInstance().getColorById("c_1_6"), text.getCurrentTextColor());

        String theme = PbThemeManager.getInstance().getCurrentThemeId();
        int color = text.getCurrentTextColor();
        PbThemeManager.getInstance().changeTheme("Theme_Blue");     // not in PbThemeConfig.json: ignored
        PbAppStart.settle(200);
        assertEquals(theme, PbThemeManager.getInstance().getCurrentThemeId());
        assertEquals(color, text.getCurrentTextColor());
    }

    /** A height given in XML sets only the height on a theme change; the width stays as laid out. */
    @Test
    @Config(instrumentedPackages = "sandbox.textviewsize")
    public void xmlHeightSetsOnlyTheHeightOnThemeChange() {
        PbTextView text = new PbTextView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.pbHeight, "40px").build());
        // WRAP_CONTENT width is the value the theme change must leave untouched.
        text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Called directly, so no broadcast or activity is needed.
        text.onThemeChanged();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, text.getLayoutParams().width);
        // The height is given in px, so it is taken as 40 without density scaling.
        assertEquals(40, text.getLayoutParams().height);
    }
}
