/*
 * Robolectric tests of choosing a broker in the public build. publicBuild sets the private jgIdPub
 * field of PbGlobalData to "1000" by reflection. The first test then copies the broker list from
 * assets and opens settings page 805007. It reaches the chooser, picks the second listed broker
 * and confirms the dialog. It checks that the chosen id is 8009, that PbSettingForH5.json exists,
 * and that yuntzmodule.cfg now equals the broker's copy. The second test runs in its own sandbox.
 * It saves 8009 as the chosen id before the app starts, then checks that the start reaches
 * PbFirstMainActivity with tradeserver.cfg equal to the broker's copy.
 */
package com.galrero.fenrira.jgchoose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.R;
import com.galrero.fenrira.home.PbFirstMainActivity;
import com.galrero.fenrira.settings.PbSettingsJobsTest;
import com.galrero.pbkit.pbjg.PbJgManager;
import com.galrero.uimanager.data.PbGlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PbJgChooseActivityTest {

    /**
     * K5: in the public build (jgid 1000) system settings offer the broker choice: it lists the
     * brokers of pbjg.json that are supported, asks before downloading the chosen one's config from
     * the config centre, then keeps the config and the choice and takes the broker's cloud-message server.
     */
    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.jgchoose.PbJgChooseActivity")
    public void aChosenBrokersConfigIsDownloadedAndKept() throws Exception {
        PbAppStart start = new PbAppStart();
        Activity main = start.toMainScreen();
        // publicBuild runs before copyFromAsset and before the settings page opens, so both see
        // jgid 1000.
        publicBuild();
        PbJgManager.getInstance().copyFromAsset(main.getApplicationContext());   // as the public build's start does

        Activity settings = start.openPage(805007, new Intent());
        settings.findViewById(R.id.rlayout_switch_jg_setting).performClick();
        Activity choose = start.run(null, null, 3000);
        assertEquals("PbJgChooseActivity", choose.getClass().getSimpleName());
        ListView list = choose.findViewById(R.id.lv_jg_choose);
        // The chooser must list exactly two brokers, and row 1 is 模拟期货.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        TextView name = (TextView) PbAppStart.find(row, "tv_jg_name");
        assertEquals("模拟期货", name.getText().toString());

        // Tapping the name opens the confirmation dialog read on the next line.
        name.performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(PbSettingsJobsTest.byText(dialog, "您已选择模拟期货，是否确认下载对应配置文件？"));
        PbSettingsJobsTest.tap(dialog, "确定");
        PbAppStart.settleUntil(choose::isFinishing, 10000);   // the first choice goes back to the settings
        assertEquals("8009", PbJgManager.getInstance().getChosenJGID());
        // The file is looked for in the app's files directory.
        assertTrue(new File(main.getFilesDir(), "PbSettingForH5.json").exists());
        File conf = new File(main.getFilesDir(), "pbres/native");
        // The two file contents are compared whole, read as UTF-8 text.
        assertEquals(read(conf, "pbjg/yuntzmodule_8009.cfg"), read(conf, "yuntzmodule.cfg"));
    }

    /** The public build started again after a broker was chosen takes the broker's trade servers and reaches the main screen. */
    @Test
    @Config(instrumentedPackages = "sandbox.jgchoose.start")   // a sandbox of its own: a new process
    public void theStartTakesTheChosenBrokersServers() throws Exception {
        publicBuild();
        // The choice is saved under the same preference name and key that PbJgManager reads, and
        // before toMainScreen, so the start finds it.
        PbPreferenceEngine.getInstance().saveString(PbJgManager.PREF_NAME_CHOOSE_JG_ID, PbJgManager.PREF_KEY_CHOOOSE_JG_ID, "8009");
        assertTrue(new PbAppStart().toMainScreen() instanceof PbFirstMainActivity);
        File conf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pbres/native");
        // The active trade server file must equal the chosen broker's copy.
        assertEquals(read(conf, "pbjg/tradeserver_8009.cfg"), read(conf, "tradeserver.cfg"));
    }

    private static void publicBuild() throws Exception {
        Field pub = PbGlobalData.class.getDeclaredField("jgIdPub");   // this pack is broker 8008's build
        pub.setAccessible(true);
        pub.set(PbGlobalData.getInstance(), "1000");
    }

    /**
     * The whole file is read as UTF-8. A missing file makes readAllBytes throw, which fails the
     * test.
     */
    private static String read(File dir, String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }
}
