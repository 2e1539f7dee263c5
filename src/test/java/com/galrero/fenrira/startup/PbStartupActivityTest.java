/*
 * Drives the app's real launch in Robolectric through the shared PbAppStart helper and checks
 * three outcomes. The first start unpacks the resource pack under files/pbres and opens the main
 * screen, with one bottom tab per item of the first navigator in PbAppNavConfig.cfg and the H5
 * home page loaded. Refusing the privacy dialog still reaches the main screen. A newer client
 * published on ShadowNativePbUpdateService is offered and can be dismissed. launchUntilDialog
 * starts the launcher activity and polls until a dialog shows, recording its controller in
 * start.started.
 */
package com.galrero.fenrira.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.home.PbFirstMainActivity;
import com.galrero.updatemodule.ShadowNativePbUpdateService;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The first start (A1, A6), the privacy consent (A2) and the upgrade offer of the start (A3). Each
 * test has a sandbox of its own (another instrumentation set), so that the app's singletons are
 * fresh as at a first start: a second launch in the same process goes straight to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PbStartupActivityTest {

    /**
     * Shared by the tests and launchUntilDialog, which adds the launcher's controller to
     * start.started.
     */
    final PbAppStart start = new PbAppStart();

    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.startup")
    public void startUnpacksThePackAndShowsNavConfigTabsWithTheH5Home() throws Exception {
        Activity main = start.toMainScreen();

        assertTrue(main instanceof PbFirstMainActivity);
        // The unpacked copy lives under the app's files directory, and the presence of its version
        // config file shows the unpack ran.
        File pbres = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pbres");
        assertTrue(new File(pbres, "native/VersionConfig.cfg").isFile());
        View root = main.getWindow().getDecorView();
        // The bottom panel's first child holds one view per tab, so its child count is compared
        // with the config's item count.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) PbAppStart.find(root, "llayout_bottom_panel")).getChildAt(0);
        JSONArray items;
        try (InputStreamReader in = new InputStreamReader(main.getAssets().open("PbAppNavConfig.cfg"), StandardCharsets.UTF_8)) {
            // Only the first navigator of the config is read, and its items array is the expected
            // tab list.
            JSONObject nav = (JSONObject) ((JSONArray) ((JSONObject) JSONValue.parse(in)).get("navigators")).get(0);
            items = (JSONArray) nav.get("items");
        }
        assertEquals(items.size(), tabs.getChildCount());
        assertTrue(PbAppStart.find(tabs.getChildAt(0), "img_icon").isSelected());   // defaultItem 0, the home tab
        assertFalse(PbAppStart.find(tabs.getChildAt(1), "img_icon").isSelected());
        // the home tab: the H5 page of [H5URL] homePageURL from the unpacked pack, under the app's name
        assertEquals("FenriRa", ((TextView) PbAppStart.find(root, "tv_public_head_middle_name")).getText().toString());
        // Robolectric's WebView shadow records the last URL given to loadUrl, so no page has to
        // render for this check.
        String url = shadowOf((android.webkit.WebView) PbAppStart.find(root, "pbwv_home_fragment")).getLastLoadedUrl();
        assertTrue(url, url.endsWith("pbres/web1/modules/main_new/index.html"));
        assertTrue(new File(pbres, "web1/modules/main_new/index.html").isFile());
    }

    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.startup.PbPrivacyPoliciesDialog")
    public void refusedPrivacyGoesOnInGuideModeAndIsAskedAgainBeforeTrade() {
        // With agree false, the first showing dialog is returned, and here it must be the privacy
        // dialog itself.
        Dialog dialog = launchUntilDialog(false);
        assertTrue(dialog instanceof PbPrivacyPoliciesDialog && dialog.isShowing());
        View refuse = PbAppStart.find(dialog.getWindow().getDecorView(), "btn_refuse");
        assertEquals("不同意", ((TextView) refuse).getText().toString());
        refuse.performClick();

        assertFalse(dialog.isShowing());
        // After the refusal the start goes on, and run, given the MAIN target and 30000, must come
        // back with the main activity.
        assertTrue(start.run(null, PbAppStart.MAIN, 30000) instanceof PbFirstMainActivity);
        PbPrivacyPoliciesUtils utils = new PbPrivacyPoliciesUtils();
        // A new utils object reads the stored choice: start-up no longer asks, while trade still
        // does.
        assertFalse(utils.needReadPrivacyPolicyForStartUp());
        assertTrue(utils.needReadPrivacyPolicyForTrade());
    }

    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.startup.PbStartupUIController")
    public void aNewerClientOnTheUpdateServerIsOfferedAndCanBePutOff() {
        ShadowNativePbUpdateService.reset();
        // The version is published with five dotted parts, and the dialog is expected to show the
        // first four with a V prefix, which gives V9.9.9.0.
        ShadowNativePbUpdateService.publish(0, "9.9.9.0.20261214", "0", "修复若干问题", "http://127.0.0.1/app.apk");
        try {
            Dialog dialog = launchUntilDialog(true);
            View content = dialog.getWindow().getDecorView();
            assertEquals("V9.9.9.0", ((TextView) PbAppStart.find(content, "tv_version")).getText().toString());
            assertEquals("修复若干问题", ((TextView) PbAppStart.find(content, "tv_content")).getText().toString());
            PbAppStart.find(content, "iv_cancel").performClick();

            assertTrue(start.run(null, PbAppStart.MAIN, 30000) instanceof PbFirstMainActivity);
        } finally {
            // Reset in finally so the published update does not reach later tests, even when an
            // assertion fails.
            ShadowNativePbUpdateService.reset();
        }
    }

    /** Starts the launcher activity and runs the start until a dialog shows (past the privacy consent when agree). */
    private Dialog launchUntilDialog(boolean agree) {
        com.galrero.pbkit.cloud.CloudStandInServer.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() creates, starts and resumes the launcher activity, and its controller joins
        // start.started.
        start.started.add(Robolectric.buildActivity(PbStartupActivity.class, launch).setup());
        // Up to 1000 rounds, each settling 200 before the latest dialog is checked. Agreeing is
        // repeated every round, so a privacy dialog that shows late is also passed.
        for (int i = 0; i < 1000; i++) {
            PbAppStart.settle(200);
            if (agree) {
                PbAppStart.agreeToPrivacy();
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // When agreeing, a privacy dialog is skipped and polling goes on; otherwise any
            // showing dialog ends the wait.
            if (dialog != null && dialog.isShowing() && (!agree || !(dialog instanceof PbPrivacyPoliciesDialog))) {
                return dialog;
            }
        }
        // No dialog over all the rounds fails the test.
        throw new AssertionError("no dialog at the start");
    }
}
