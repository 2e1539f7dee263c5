package com.galrero.fenrira.jgchoose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.R;
import com.galrero.fenrira.settings.PbSettingsJobsTest;
import com.galrero.pbkit.pbjg.PbJgManager;
import com.galrero.uimanager.data.PbGlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PbJgChooseActivityTest {

    /**
     * K5: in the public build (jgid 1000) system settings offer the broker choice: it lists the
     * brokers of pbjg.json that are supported, asks before downloading the chosen one's config, and
     * tells when the download times out (this pack has no config centre), keeping no choice.
     */
    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.jgchoose.PbJgChooseActivity")
    public void brokerChoiceListsTheBrokersAndAsksBeforeDownloadingTheirConfig() throws Exception {
        PbAppStart start = new PbAppStart();
        Activity main = start.toMainScreen();
        Field pub = PbGlobalData.class.getDeclaredField("jgIdPub");   // this pack is broker 8008's build
        pub.setAccessible(true);
        pub.set(PbGlobalData.getInstance(), "1000");
        PbJgManager.getInstance().copyFromAsset(main.getApplicationContext());   // as the public build's start does

        Activity settings = start.openPage(805007, new Intent());
        settings.findViewById(R.id.rlayout_switch_jg_setting).performClick();
        Activity choose = start.run(null, null, 3000);
        assertEquals("PbJgChooseActivity", choose.getClass().getSimpleName());
        ListView list = choose.findViewById(R.id.lv_jg_choose);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        TextView name = (TextView) PbAppStart.find(row, "tv_jg_name");
        assertEquals("模拟期货", name.getText().toString());

        name.performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(PbSettingsJobsTest.byText(dialog, "您已选择模拟期货，是否确认下载对应配置文件？"));
        PbSettingsJobsTest.tap(dialog, "确定");
        PbAppStart.settle(31000);
        assertNotNull(PbSettingsJobsTest.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "配置文件下载超时"));
        assertEquals("", PbJgManager.getInstance().getChosenJGID());
    }
}
