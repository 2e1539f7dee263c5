/*
 * Drives PbAlertDialog through its builder in a plain activity. Each test builds a dialog, shows
 * it and reaches its Dialog through the static getDialog. It then presses buttons by their labels
 * with PbSettingsJobsTest's helpers and checks whether the dialog is still showing. Every listener
 * adds a tag to one shared list, and the order of that list proves that each press ran exactly its
 * own listener once.
 */
package com.galrero.fenrira.customui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.galrero.fenrira.settings.PbSettingsJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PbAlertDialogTest {

    /** Each button calls its listener and closes the dialog; a negative button set to keep it leaves it open. */
    @Test
    public void buttonsCallBackAndClose() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> taps = new ArrayList<>();

        // builder() must come before the setters. Each setter returns the same dialog, so the
        // whole setup is one chain.
        PbAlertDialog confirm = new PbAlertDialog(a).builder().setMsg("确认下单?")
                .setPositiveButton("确定", v -> taps.add("ok")).setNegativeButton("取消", v -> taps.add("cancel"));
        confirm.show();
        Dialog dialog = PbAlertDialog.getDialog(confirm);
        PbSettingsJobsTest.tap(dialog.getWindow().getDecorView(), "确定");
        assertFalse(dialog.isShowing());

        // The check after the second press uses the Dialog taken at the first show. So this step
        // relies on show() reopening that same Dialog, not a new one.
        confirm.show();
        PbSettingsJobsTest.tap(dialog.getWindow().getDecorView(), "取消");
        assertFalse(dialog.isShowing());

        PbAlertDialog keep = new PbAlertDialog(a).builder().setMsg("m")
                .setNegativeButton("重选", v -> taps.add("again")).setNegBtnKeepDialog(true);
        keep.show();
        PbSettingsJobsTest.tap(PbAlertDialog.getDialog(keep).getWindow().getDecorView(), "重选");
        assertTrue(PbAlertDialog.getDialog(keep).isShowing());

        // setButton2 adds a button besides positive and negative. It closes the dialog like them,
        // and its listener records "b2".
        PbAlertDialog three = new PbAlertDialog(a).builder().setMsg("m").setButton2("中间项", v -> taps.add("b2"));
        three.show();
        PbSettingsJobsTest.tap(PbAlertDialog.getDialog(three).getWindow().getDecorView(), "中间项");
        assertFalse(PbAlertDialog.getDialog(three).isShowing());
        assertEquals(List.of("ok", "cancel", "again", "b2"), taps);
    }

    /** A dialog given no buttons still shows 确定, which closes it. */
    @Test
    public void dialogWithoutButtonsClosesWithItsDefaultButton() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PbAlertDialog notice = new PbAlertDialog(a).builder().setMsg("配置文件下载完毕");
        notice.show();
        Dialog dialog = PbAlertDialog.getDialog(notice);
        // The default button is found by its label and clicked directly with performClick, with no
        // tap helper.
        View ok = PbSettingsJobsTest.byText(dialog.getWindow().getDecorView(), "确定");
        // If the builder showed no default 确定, byText gives null and the test stops here, before
        // clicking.
        assertTrue(ok != null);
        ok.performClick();
        assertFalse(dialog.isShowing());
    }
}
