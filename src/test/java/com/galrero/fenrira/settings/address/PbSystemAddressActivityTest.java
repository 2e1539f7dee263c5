package com.galrero.fenrira.settings.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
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

@RunWith(RobolectricTestRunner.class)
public class PbSystemAddressActivityTest {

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
        Activity address = start.openPage(805008, new Intent());
        assertEquals("系统地址", ((TextView) PbAppStart.find(address.getWindow().getDecorView(), "tv_public_head_middle_name")).getText().toString());
        assertTrue(PbSettingsJobsTest.byText(address.getWindow().getDecorView(), "本机测试") != null);

        PbSettingsJobsTest.tap(address.getWindow().getDecorView(), "切换至模拟交易");
        PbAppStart.settle(200);
        android.view.View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(PbSettingsJobsTest.byText(dialog, "您将切换为全真模拟交易环境") != null);
        PbSettingsJobsTest.tap(dialog, "确定");   // switches, then exits the app (this test's sandbox is its own)
        PbAppStart.settle(200);
        assertEquals("PBFILE_MODE_FZ", PbPreferenceEngine.getInstance().getString("MySettingConfig", "pref_key_app_address_mode", ""));
        assertEquals(conf("hqserver_FZ.cfg"), conf("hqserver.cfg"));
        assertEquals(conf("tradeserver_FZ.cfg"), conf("tradeserver.cfg"));

        Activity again = start.open(new Intent(address, PbSystemAddressActivity.class), PbSystemAddressActivity.class.getName());
        assertTrue(PbSettingsJobsTest.byText(again.getWindow().getDecorView(), "切换至正式交易") != null);
        assertTrue(PbSettingsJobsTest.byText(again.getWindow().getDecorView(), "本机模拟") != null);
    }
}
