package com.galrero.h5browser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebSettings;

import com.galrero.uimanager.data.PbGlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The settings of the app's H5 web view and its answers to the page's callback(). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PbWebViewTest {

    /** A pack page (file:) may load its own scripts but read no other file or origin from script. */
    @Test
    public void filePagesReadNoOtherFilesOrOrigins() {
        PbGlobalData.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        WebSettings settings = new PbWebView(Robolectric.setupActivity(Activity.class)).getSettings();
        assertTrue(settings.getAllowFileAccess());
        assertFalse(settings.getAllowFileAccessFromFileURLs());
        assertFalse(settings.getAllowUniversalAccessFromFileURLs());
    }

    /** A secure page loads no plain-HTTP script or resource. */
    @Test
    public void securePagesLoadNoPlainHttpContent() {
        PbGlobalData.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        WebSettings settings = new PbWebView(Robolectric.setupActivity(Activity.class)).getSettings();
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());
    }

    /** An answer whose text holds a quote reaches callback() whole, in one string literal. */
    @Test
    public void answerWithAQuoteIsPassedAsOneString() {
        PbGlobalData.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.setupActivity(Activity.class);
        PbWebView web = new PbWebView(page);
        page.setContentView(web);
        web.dataReturn("{\"msg\":\"it's \\\"1\\\"\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:callback('{\"msg\":\"it\\'s \\\\\"1\\\\\"\"}')", shadowOf(web).getLastLoadedUrl());
    }
}
