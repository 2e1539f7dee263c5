/*
 * Robolectric tests that drive the system address settings through PbAppStart. Each test brings
 * the app to its main screen and opens the address screen or one of its sub-pages. It then taps
 * views found by their text or resource name and lets the main loop settle. Finally it checks
 * saved preferences, the active server config files, toasts and views. Robolectric does not route
 * a finished activity's result back to its caller, so tests that pick or add a site pass it back
 * themselves. They do this with receiveResult, using the same intent the caller started.
 */
package com.galrero.fenrira.settings.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.settings.PbSettingsJobsTest;
import com.galrero.uimanager.data.PbGlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PbSystemAddressActivityTest {

    /**
     * Reads a config file by name from the app's resource conf directory. This lets the
     * mode-specific server files be compared with the active ones.
     */
    static String conf(String name) {
        return new PbFileService(PbGlobalData.getInstance().getContext())
                .readFileWithPath(PbGlobalData.getInstance().getPbresConfPathWithFileName(name));
    }

    /** K4: the address screen switches from production (ZS) to simulation (FZ): the FZ server files go in use. */
    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.settings.address.PbAddressUtils")
    public void addressScreenSwitchesToTheSimulationEnvironment() {
        PbAppStart start = new PbAppStart();
        start.toMainScreen();
        // Page id 805008 is taken to be the address screen, which the title check on the next line
        // confirms.
        Activity address = start.openPage(805008, new Intent());
        assertEquals("系统地址", ((TextView) PbAppStart.find(address.getWindow().getDecorView(), "tv_public_head_middle_name")).getText().toString());
        assertTrue(PbSettingsJobsTest.byText(address.getWindow().getDecorView(), "本机测试") != null);

        PbSettingsJobsTest.tap(address.getWindow().getDecorView(), "切换至模拟交易");
        // Gives the confirmation dialog time to appear before it is fetched as the latest dialog.
        PbAppStart.settle(200);
        android.view.View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(PbSettingsJobsTest.byText(dialog, "您将切换为全真模拟交易环境") != null);
        PbSettingsJobsTest.tap(dialog, "确定");   // switches, then exits the app (this test's sandbox is its own)
        PbAppStart.settle(200);
        // The default of "" makes the check fail when no mode was saved at all.
        assertEquals("PBFILE_MODE_FZ", PbPreferenceEngine.getInstance().getString("MySettingConfig", "pref_key_app_address_mode", ""));
        // The active quote and trade server files must now hold the same content as their FZ
        // copies.
        assertEquals(conf("hqserver_FZ.cfg"), conf("hqserver.cfg"));
        assertEquals(conf("tradeserver_FZ.cfg"), conf("tradeserver.cfg"));

        // A fresh instance shows whether the screen reads the saved mode back: its button now
        // offers the switch back to production.
        Activity again = start.open(new Intent(address, PbSystemAddressActivity.class), PbSystemAddressActivity.class.getName());
        assertTrue(PbSettingsJobsTest.byText(again.getWindow().getDecorView(), "切换至正式交易") != null);
        assertTrue(PbSettingsJobsTest.byText(again.getWindow().getDecorView(), "本机模拟") != null);
    }

    /** K4: a quote site picked on its list is saved and the quote link reconnects to it. */
    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.settings.address.PbHQSiteSelectActivity")
    public void pickedQuoteSiteIsSavedAndReconnectedTo() {
        PbAppStart start = new PbAppStart();
        start.toMainScreen();
        Activity address = start.openPage(805008, new Intent());
        PbSettingsJobsTest.tap(address.getWindow().getDecorView(), "自动选择最快站点");
        Intent asked = shadowOf(address).getNextStartedActivity();
        Activity sites = start.run(asked, null, 1000);
        RecyclerView list = (RecyclerView) PbAppStart.find(sites.getWindow().getDecorView(), "pb_add_site_recyclerView");
        list.scrollToPosition(1);       // 本机行情, after the automatic row
        PbAppStart.settle(200);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(sites.isFinishing());
        // Clears earlier toasts, so the toast awaited below can only come from the reconnection.
        ShadowToast.reset();
        shadowOf(address).receiveResult(asked, shadowOf(sites).getResultCode(), shadowOf(sites).getResultIntent());
        start.started.stream().filter(c -> c.get() == address).findFirst().get().pause().resume();      // the address page shows again
        // Waits up to 10000 ms for that toast instead of a fixed settle.
        PbAppStart.settleUntil(() -> ShadowToast.getLatestToast() != null, 10000);

        // texts joins the view's texts with "|" after each one, which is why the expected string
        // ends with a bar.
        assertEquals("行情服务器连接成功|", PbAppStart.texts(ShadowToast.getLatestToast().getView()));
        assertEquals(1, PbPreferenceEngine.getInstance().getInt("MySettingConfig", "HQ_SERVER_ZS", 0));
        assertEquals("127.0.0.1", ((TextView) PbAppStart.find(address.getWindow().getDecorView(), "choose_server")).getText().toString());
    }

    /** K4: a tap on a trade type's row opens its node list; an add with every field empty saves no quote site. */
    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.settings.address.PbAddAddressActivity")
    public void nodeListOpensByItsRowAndAnEmptyAddSavesNothing() {
        PbAppStart start = new PbAppStart();
        start.toMainScreen();
        Activity address = start.openPage(805008, new Intent());
        PbSettingsJobsTest.tap(address.getWindow().getDecorView(), "选择股票交易站点:");
        // Passing a null intent makes run pick up the activity the tap just started.
        Activity nodes = start.run(null, null, 1000);
        assertEquals("PbTradeAddressSelectActivity", nodes.getClass().getSimpleName());

        Activity sites = start.open(new Intent(address, PbHQSiteSelectActivity.class), PbHQSiteSelectActivity.class.getName());
        RecyclerView list = (RecyclerView) PbAppStart.find(sites.getWindow().getDecorView(), "pb_add_site_recyclerView");
        // The row count is taken before editing mode, so the add row is the only change expected
        // later.
        int rows = list.getAdapter().getItemCount();
        for (int i = 0; i < 8; i++) {       // eight taps on the title open the editing of the sites
            PbAppStart.find(sites.getWindow().getDecorView(), "tv_public_head_middle_name").performClick();
        }
        PbAppStart.settle(1000);
        PbSettingsJobsTest.tap(list, "添加行情站点");
        Intent asked = shadowOf(sites).getNextStartedActivity();
        Activity add = start.run(asked, null, 1000);
        // Confirms with every field left empty.
        PbAppStart.find(add.getWindow().getDecorView(), "pb_btn_confirm").performClick();
        assertTrue(add.isFinishing());
        shadowOf(sites).receiveResult(asked, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        // Exactly one more row means only the add row appeared and no site was saved.
        assertEquals(rows + 1, list.getAdapter().getItemCount());      // the add row only
        // The restart button stays hidden because nothing was saved.
        assertEquals(View.GONE, PbAppStart.find(sites.getWindow().getDecorView(), "pb_add_site_restart_bt").getVisibility());
    }

    /** The site editing page's 取消 closes it and its 保存并重启 ends the app, as on the quote site list. */
    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.settings.address.PbAddSiteActivity")
    public void addSitePageCancelsAndRestarts() {
        PbAppStart start = new PbAppStart();
        // The main activity is kept as the context for the intents below.
        Activity main = start.toMainScreen();
        Activity sites = start.open(new Intent(main, PbAddSiteActivity.class), PbAddSiteActivity.class.getName());
        // The head's right view is the 取消 of this page.
        PbAppStart.find(sites.getWindow().getDecorView(), "tv_public_head_right").performClick();
        assertTrue(sites.isFinishing());

        // A new instance is opened because the first one is finishing after the cancel.
        sites = start.open(new Intent(main, PbAddSiteActivity.class), PbAddSiteActivity.class.getName());
        PbAppStart.find(sites.getWindow().getDecorView(), "pb_add_site_restart_bt").performClick();
        // ShadowProcess records the app killing its own process, and that kill is how the restart
        // ends the app.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
