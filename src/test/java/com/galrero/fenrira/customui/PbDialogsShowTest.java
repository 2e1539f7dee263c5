/*
 * Shows each kind of dialog from the customui and ytz packages with its words and one button, and
 * checks both. Each dialog is built through its builder with a listener that adds a tag to taps.
 * Then showsAndCloses takes the latest Dialog from ShadowDialog, measures it, finds each expected
 * word, presses the button and asserts that the dialog closed. Because the check always reads the
 * latest dialog, each show must be followed by its own check before the next dialog is built. The
 * tag lists at the end prove which listeners ran.
 */
package com.galrero.fenrira.customui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.galrero.fenrira.R;
import com.galrero.fenrira.settings.PbSettingsJobsTest;
import com.galrero.fenrira.ytz.pbytzui.PbRiskBookDialog;
import com.galrero.fenrira.ytz.pbytzui.pbdialogmanagement.PbMustWebDialog;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The dialogs whose box is lLayout_bg show their words and close on a button press. */
@RunWith(RobolectricTestRunner.class)
public class PbDialogsShowTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own host activity and an
     * empty taps list.
     */
    private final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> taps = new ArrayList<>();

    /** Shows the latest dialog's words, presses the button and checks it closed. */
    private void showsAndCloses(String button, String... words) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        View root = d.getWindow().getDecorView();
        // The decor is measured within at most 1080x1920 px before any lookup. It may take less
        // than either bound.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        for (String w : words) {
            // The word is also the failure message, so a failed check names the missing text.
            assertNotNull(w, PbSettingsJobsTest.byText(root, w));
        }
        PbSettingsJobsTest.tap(root, button);
        // The button's label is the message, so a dialog that stays open names the button that did
        // not close it.
        assertFalse(button, d.isShowing());
    }

    /** The trade notice pages through its entries and 确认 on the last one closes it. */
    @Test
    public void tradeNoticePagesAndCloses() {
        // Two entries give the notice two pages. It opens on the first, 下一条 moves to the second,
        // and showsAndCloses then expects 资金已到账, the second entry's text.
        JSONArray data = new JSONArray();
        for (String text : new String[]{"今日委托已成交", "资金已到账"}) {
            JSONObject o = new JSONObject();
            o.put("7110", "成交通知");
            o.put("190", text);
            o.put("7162", text);
            data.add(o);
        }
        // With cancelable set to false, back or an outside touch cannot close the notice, so only
        // its buttons can.
        new PbTradeXXTZAlertDialog(a).builder().setTradeXXTZData(data).setCancelable(false).show();
        Dialog d = ShadowDialog.getLatestDialog();
        PbSettingsJobsTest.tap(d.getWindow().getDecorView(), "下一条");
        // 下一条 on a page that is not the last keeps the dialog open.
        assertTrue(d.isShowing());
        showsAndCloses("确认", "成交通知", "资金已到账");
    }

    @Test
    public void alertDialogsShowTheirWordsAndClose() {
        new PbQQAlertDialog(a).builder().setTitle("提示").setMsg("确认撤单?")
                .setPositiveButton("确定", v -> taps.add("qq")).show();
        showsAndCloses("确定", "提示", "确认撤单?");

        new PbAlertOrderDialog(a).builder().setTitle("委托确认").setMsg("买入 10 手")
                .setPositiveButton("下单", v -> taps.add("order")).show();
        showsAndCloses("下单", "委托确认", "买入 10 手");

        new PbFingerPrintAlertDialog(a).builder().setPositiveButton("好的", v -> taps.add("finger")).show();
        showsAndCloses("好的");

        new PbQQTradeClearAllDialog(a).builder().setTitle("一键全平").setTip("将平掉全部持仓")
                .setPositiveButton("取消", v -> taps.add("clear")).show();
        // Here the positive button carries the label 取消. Pressing it still runs the positive
        // listener, which records "clear".
        showsAndCloses("取消", "一键全平", "将平掉全部持仓");

        new PbAlertDialogLand(a).builder().setTitle("横屏确认")
                .setPositiveButton("确定", v -> taps.add("land")).show();
        showsAndCloses("确定", "横屏确认");
        // Each dialog that had a listener added exactly one tag, in the order shown. The
        // fingerprint dialog is checked only for its button, with no words.
        assertEquals(List.of("qq", "order", "finger", "clear", "land"), taps);
    }

    @Test
    public void listWebRiskAndDetailDialogsShowAndClose() {
        new PbAlertListDialog(a).builder().setTitle("账户信息").setButton("知道了", v -> taps.add("list")).show();
        showsAndCloses("知道了", "账户信息");

        new PbWebViewAlertDialog(a).builder().setTitle("风险揭示").setWebview("<p>内容</p>")
                .setNegativeButton("关闭", v -> taps.add("web")).show();
        showsAndCloses("关闭", "风险揭示");

        new PbRiskBookDialog(a).builder().setTitle("风险告知书").setMsg("请阅读")
                .setPositiveButton("同意", v -> taps.add("risk")).show();
        showsAndCloses("同意", "风险告知书", "请阅读");

        new PbPermissionDialog(a).builder().setConfig("需要权限")
                .setNegativeButton("暂不", v -> taps.add("perm")).show();
        showsAndCloses("暂不", "需要权限");

        PbAutoDismissDialog tip = new PbAutoDismissDialog(a).builder().setMsg("已复制");
        // The self-closing tip is only checked for its text, never pressed, and adds no tag. The
        // next show makes PbWebDialog the latest dialog.
        tip.show();
        assertNotNull(PbSettingsJobsTest.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已复制"));
        new PbWebDialog(a).builder().setTitle("开户协议").setSingleButton("关闭", v -> taps.add("webdialog")).show();
        showsAndCloses("关闭", "开户协议");

        // A null listener adds no tag, but pressing 确定 must still close the dialog.
        new PbQQJYDetailAlertDialog(a).builder().setTitle("合约详情").setPositiveButton("确定", null).show();
        showsAndCloses("确定", "合约详情");

        ArrayList<PbSelectionDialog.SelectionItem> kinds = new ArrayList<>();
        kinds.add(new PbSelectionDialog.SelectionItem("投机", "1"));
        kinds.add(new PbSelectionDialog.SelectionItem("套利", "2"));
        // The selection items are built from a label and a second value. Only the labels are
        // looked up as text.
        new PbSelectionDialog(a).builder().setListData(kinds).show();
        View rows = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Unlike the other dialogs, this one is also laid out at an exact 1080 px width before the
        // check. The check then finds 投机 and presses 套利.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, rows.getMeasuredHeight());
        showsAndCloses("套利", "投机");

        PbMustWebDialog must = new PbMustWebDialog(a).builder().setCloseButton(v -> taps.add("must"));
        must.show();
        // This dialog has no labelled button, so its close view is clicked by id, which runs the
        // setCloseButton listener.
        ShadowDialog.getLatestDialog().findViewById(R.id.pb_ytz_must_web_close).performClick();
        assertFalse(PbMustWebDialog.getDialog(must).isShowing());
        // The detail, selection and tip dialogs added nothing, so this test leaves exactly six
        // tags.
        assertEquals(List.of("list", "web", "risk", "perm", "webdialog", "must"), taps);
    }
}
