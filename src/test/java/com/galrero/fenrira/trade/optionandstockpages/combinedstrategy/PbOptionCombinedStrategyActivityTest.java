/*
 * Tests the Shanghai option combination-strategy page (802212) after a type 6 login. The second
 * tab's chooser must list the exchange's six strategies, with the bull call spread chosen at once.
 * A second test builds two bull call spreads from the one offered pair and confirms the quantity
 * dialog. The combination shows 2/2 on the positions tab and its build shows on the entrusts tab.
 * Undoing one leaves 1/1. Tabs are switched through the ViewPager, and each tab's view is reached
 * with getFragmentAt. Dialogs are found by the start of their message through confirm.
 */
package com.galrero.fenrira.trade.optionandstockpages.combinedstrategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** G4: the Shanghai combination-strategy page (802212) lists the exchange's strategies to build from, and builds one. */
@RunWith(RobolectricTestRunner.class)
public class PbOptionCombinedStrategyActivityTest {

    @Test
    @Config(instrumentedPackages = "com.galrero.fenrira.trade.optionandstockpages.combinedstrategy")   // a sandbox of its own: each start is a new process
    public void listsTheStrategiesToBuildFrom() throws Exception {
        PbAppStart start = new PbAppStart();
        assertNull(PbAppStart.tradeLogin(start.toMainScreen(), "6", "60000001", "666666"));
        start.run(null, null, 2000);                      // what the login opens
        Activity page = start.openPage(802212, new Intent());
        // Each settle of 2000 ms gives the page's queries time to answer before the tab is
        // switched and its views are read.
        PbAppStart.settle(2000);
        ((ViewPager) PbAppStart.find(page.getWindow().getDecorView(), "pb_combined_viewpager")).setCurrentItem(1);
        PbAppStart.settle(2000);
        // getFragmentAt gives the fragment behind tab 1, and its view holds the choose button and
        // the pairs list.
        View root = PbOptionCombinedStrategyActivity.getFragmentAt((PbOptionCombinedStrategyActivity) page, 1).getView();
        Button choose = (Button) PbAppStart.find(root, "pb_rb_option_combine_create_choose");
        assertEquals("认购牛市价差", choose.getText().toString());   // the first strategy is applied at once
        choose.performClick();
        PbAppStart.settle(500);
        // The chooser opens as a popup window whose list is lv_3v_dialog.
        ListView list = (ListView) PbAppStart.find(org.robolectric.Shadows.shadowOf(page.getApplication()).getLatestPopupWindow().getContentView(), "lv_3v_dialog");
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built fresh by getView and read as a TextView. Each name is
            // followed by a space, which is why the expected string ends in one.
            names.append(((TextView) list.getAdapter().getView(i, null, list)).getText()).append(' ');
        }
        assertEquals("认购牛市价差 认沽熊市价差 认沽牛市价差 认购熊市价差 跨式空头 宽跨式空头 ", names.toString());
    }

    /** A bull call spread built from the held 2800 call and the sold 3500 call shows on the combination-positions tab, and its build on the entrusts tab; 解除组合 undoes one of them. */
    @Test
    @Config(instrumentedPackages = "sandbox.combinebuild")
    public void builtBullCallSpreadIsListed() throws Exception {
        PbAppStart start = new PbAppStart();
        assertNull(PbAppStart.tradeLogin(start.toMainScreen(), "6", "60000001", "666666"));
        start.run(null, null, 2000);
        PbOptionCombinedStrategyActivity page = (PbOptionCombinedStrategyActivity) start.openPage(802212, new Intent());
        for (ActivityController<?> c : start.started) {    // the finished start page is gone, as Android destroys it (the page's dialogs go to the current activity)
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                c.destroy();
            }
        }
        View root = page.getWindow().getDecorView();
        ViewPager tabs = (ViewPager) PbAppStart.find(root, "pb_combined_viewpager");
        tabs.setCurrentItem(1);                            // 构建组合, 认购牛市价差 chosen at once
        PbAppStart.settle(2000);
        // The list of call pairs the chosen strategy can be built from, on the build tab.
        ListView pairs = (ListView) PbAppStart.find(PbOptionCombinedStrategyActivity.getFragmentAt(page, 1).getView(), "pb_lv_option_combine_create");
        assertEquals(1, pairs.getAdapter().getCount());
        // Each row is selected through the list and then given a click on its create button.
        // getView with null builds a new row view, so the click relies on the listener bound in
        // getView.
        pairs.performItemClick(pairs.getAdapter().getView(0, null, pairs), 0, 0);
        PbAppStart.find(pairs.getAdapter().getView(0, null, pairs), "pb_option_combine_result_create_btn").performClick();
        PbAppStart.settle(500);
        ((TextView) PbAppStart.find(root, "pb_option_combine_gjzh_num")).setText("2");
        PbAppStart.find(root, "pb_option_combine_qdzh_btn").performClick();
        // The latest toast text is the failure message, so a refusal shown as a toast is reported.
        assertTrue(ShadowToast.getTextOfLatestToast(), PbAppStart.settleUntil(() -> confirm("构建组合数量为: 2") != null, 5000));
        confirm("构建组合数量为: 2").performClick();
        PbAppStart.settle(2000);
        // A build order that is accepted is reported by a toast starting with 委托编号:.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("委托编号:"));

        tabs.setCurrentItem(0);                            // 组合持仓
        ListView held = (ListView) PbAppStart.find(PbOptionCombinedStrategyActivity.getFragmentAt(page, 0).getView(), "pb_combine_cc_lb");
        assertTrue(PbAppStart.settleUntil(() -> held.getAdapter().getCount() == 1, 10000));
        // The row's texts have newlines removed. The row must start with the strategy, the 2800
        // and 3500 legs, and 2/2.
        String combination = PbAppStart.texts(held.getAdapter().getView(0, null, held)).replace("\n", "");
        assertTrue(combination, combination.startsWith("认购牛市价差|50ETF购1月2800|50ETF购1月3500|2/2|"));

        tabs.setCurrentItem(2);                            // 组合委托
        ListView entrusts = (ListView) PbAppStart.find(PbOptionCombinedStrategyActivity.getFragmentAt(page, 2).getView(), "pb_option_combine_wt_lv");
        assertTrue(PbAppStart.settleUntil(() -> entrusts.getAdapter().getCount() == 1, 10000));
        assertTrue(PbAppStart.texts(entrusts.getAdapter().getView(0, null, entrusts)).contains("认购牛市价差/构建|"));

        tabs.setCurrentItem(0);                            // 解除组合 of the held row: its form offers 1, and one of the two is undone
        PbAppStart.settle(1000);
        held.performItemClick(held.getAdapter().getView(0, null, held), 0, 0);
        PbAppStart.find(held.getAdapter().getView(0, null, held), "pb_option_combine_cc_item_delete").performClick();
        PbAppStart.find(root, "pb_option_combine_jczh_btn").performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), PbAppStart.settleUntil(() -> confirm("解除组合数量为: 1") != null, 5000));
        confirm("解除组合数量为: 1").performClick();
        // After one of the two is undone, the single row must read 1/1. The check is polled for up
        // to 10000 ms while the positions refresh.
        assertTrue(PbAppStart.settleUntil(() -> held.getAdapter().getCount() == 1 && PbAppStart.texts(held.getAdapter().getView(0, null, held)).replace("\n", "").contains("|1/1|"), 10000));
    }

    /** The confirm button of the shown dialog whose message starts with text, or null. */
    static View confirm(String text) {
        // Scans every shown dialog, not just the latest, because dialogs can stack. It matches on
        // the start of txt_msg so the count at the head of a longer message is enough. It gives
        // the first match's btn_pos, or null when no showing dialog matches.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            View message = PbAppStart.find(d.getWindow().getDecorView(), "txt_msg");
            if (d.isShowing() && message != null && ((TextView) message).getText().toString().startsWith(text)) {
                return PbAppStart.find(d.getWindow().getDecorView(), "btn_pos");
            }
        }
        return null;
    }
}
