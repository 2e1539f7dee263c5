package com.galrero.fenrira.trade.optionandstockpages.combinedstrategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.fenrira.PbAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** G4: the Shanghai combination-strategy page (802212) lists the exchange's strategies to build from. */
@RunWith(RobolectricTestRunner.class)
public class PbOptionCombinedStrategyActivityTest {

    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.trade.optionandstockpages.combinedstrategy")   // a sandbox of its own: each start is a new process
    public void listsTheStrategiesToBuildFrom() throws Exception {
        PbAppStart start = new PbAppStart();
        assertNull(PbAppStart.tradeLogin(start.toMainScreen(), "6", "60000001", "666666"));
        start.run(null, null, 2000);                      // what the login opens
        Activity page = start.openPage(802212, new Intent());
        PbAppStart.settle(2000);
        ((ViewPager) PbAppStart.find(page.getWindow().getDecorView(), "pb_combined_viewpager")).setCurrentItem(1);
        PbAppStart.settle(2000);
        View root = PbOptionCombinedStrategyActivity.getFragmentAt((PbOptionCombinedStrategyActivity) page, 1).getView();
        Button choose = (Button) PbAppStart.find(root, "pb_rb_option_combine_create_choose");
        assertEquals("认购牛市价差", choose.getText().toString());   // the first strategy is applied at once
        choose.performClick();
        PbAppStart.settle(500);
        ListView list = (ListView) PbAppStart.find(org.robolectric.Shadows.shadowOf(page.getApplication()).getLatestPopupWindow().getContentView(), "lv_3v_dialog");
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(((TextView) list.getAdapter().getView(i, null, list)).getText()).append(' ');
        }
        assertEquals("认购牛市价差 认沽熊市价差 认沽牛市价差 认购熊市价差 跨式空头 宽跨式空头 ", names.toString());
    }
}
