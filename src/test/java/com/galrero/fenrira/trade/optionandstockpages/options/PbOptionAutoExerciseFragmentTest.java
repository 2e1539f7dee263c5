/*
 * Sets an automatic exercise on page 802209 for an options account. The 行权持仓 tab is opened and its
 * first held row (a 50ETF call) opens its settings. A deep-in-the-money percentage of 5 and a
 * count of 10 are typed, and the confirm dialog must name 10008001. The set-list tab must then
 * show the strategy with the count. Steps run in this order because each view is created by the
 * tap before it.
 */
package com.galrero.fenrira.trade.optionandstockpages.options;

import static com.galrero.fenrira.trade.PbQQNewTradeOrderFragmentTest.waitForRow;
import static com.galrero.fenrira.trade.PbQQNewTradeOrderFragmentTest.rows;
import static com.galrero.fenrira.trade.PbQQNewTradeOrderFragmentTest.texts;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galrero.fenrira.PbAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** G3: automatic exercise (802209): a held call gets an exercise instruction, which the set list shows. */
@RunWith(RobolectricTestRunner.class)
public class PbOptionAutoExerciseFragmentTest {

    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.trade.optionandstockpages.options.PbOptionAutoExerciseFragment")
    public void setsAnAutomaticExerciseForAHeldCall() throws Exception {
        PbAppStart start = new PbAppStart();
        assertNull(PbAppStart.tradeLogin(start.toMainScreen(), "6", "60000001", "666666"));
        start.run(null, null, 2000);
        Activity page = start.openPage(802209, new Intent());
        PbAppStart.settle(1000);
        View root = page.getWindow().getDecorView();
        // The held list is filled only once this tab is chosen, so it is tapped before the list is
        // read.
        PbAppStart.find(root, "rb_xqcc").performClick();
        ListView held = (ListView) PbAppStart.find(root, "lv_xqcc");
        // The wait lasts until a row under the 行权价值 header names the 50ETF call with 10, so the
        // held rows have loaded before row 0 is used.
        assertTrue(rows(root, "行权价值").toString(), waitForRow(root, "行权价值", "50ETF购", "10"));

        // Row 0 is built fresh from the adapter, and its settings link is tapped. The test relies
        // on the call being the first held row.
        PbAppStart.find(held.getAdapter().getView(0, null, held), "tv_xingquan_setting").performClick();   // its settings
        PbAppStart.settle(1000);
        ((EditText) PbAppStart.find(root, "edit_cl_value")).setText("5");
        ((EditText) PbAppStart.find(root, "edit_zdxq_num_input")).setText("10");
        PbAppStart.find(root, "btn_xingquan_exercise").performClick();
        // The confirm dialog is the latest one shown after the exercise button, and the contract
        // code must appear among its texts.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()), texts(confirm.getWindow().getDecorView()).contains("10008001"));
        PbAppStart.find(confirm.getWindow().getDecorView(), "btn_pos").performClick();
        PbAppStart.settle(1500);

        // The set list is read after a 1.5 s settle, and its row must show the strategy name
        // 实值深度百分比 with the count 10.
        PbAppStart.find(root, "rb_set_list").performClick();
        assertTrue(rows(root, "行权策略").toString(), waitForRow(root, "行权策略", "50ETF购", "实值深度百分比", "10"));
    }
}
