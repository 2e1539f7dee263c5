/*
 * Exercises the chart drawing tools on the detail page of market 2000, contract cu2602. Each test
 * opens the detail through PbMarketDetailActivityTest.detail and hands the fragment the 画线 menu
 * item as the bottom panel would. It then picks a tool by its label and taps points onto the shown
 * PbDrawingView with tap. The first two tests open PbDrawLineManagerActivity to list, select and
 * delete what was kept. The last two draw a frame and probe isLineTouched at points derived from
 * the line's control points. Each test runs in its own instrumented package, so the app's
 * singletons start fresh.
 */
package com.galrero.fenrira.stockdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.customui.hqdetail.PbHqBottomBtnData;
import com.galrero.fenrira.customui.hqdetail.PbHqBottomMenuPanel;
import com.galrero.fenrira.customui.render.line.PbLineDataManager;
import com.galrero.fenrira.customui.render.line.PbPoint;
import com.galrero.fenrira.customui.render.line.view.PbDrawingView;
import com.galrero.hqunit.jni.HQStandInMarket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.List;

/**
 * Drawing on a contract's chart (D3): the detail menu's 画线 entry opens the drawing tools, a
 * segment tapped onto the intraday chart is kept when the user quits drawing, the line manager of
 * the detail drawer lists it under the contract and its cycle, and deletes it there.
 */
@RunWith(RobolectricTestRunner.class)
public class PbDrawLineManagerActivityTest {

    private final PbAppStart app = new PbAppStart();

    /** The detail fragment that shows. */
    static PbHQDetailComFragment fragment(Activity page) {
        // Scans the activity's support fragments and takes the first visible detail fragment. It
        // returns null when there is none, and callers use the result straight away.
        for (Fragment f : ((FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            if (f instanceof PbHQDetailComFragment && f.isVisible()) {
                return (PbHQDetailComFragment) f;
            }
        }
        return null;
    }

    private static void tap(View view, float x, float y) {
        // Both events share t as their down time, and the up comes 50 later at the same point: a
        // press and release with no move between. The settle after them lets the view's response
        // run.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        PbAppStart.settle(300);
    }

    @Test
    @Config(instrumentedPackages = "sandbox.drawline")
    public void segmentDrawnOnTheTrendIsListedAndDeletedInTheLineManager() {
        app.toMainScreen();
        // The same market and code make up the store file name checked at the end.
        Activity page = PbMarketDetailActivityTest.detail(app, 2000, "cu2602");
        View root = page.getWindow().getDecorView();
        // the menu item 画线 as the bottom panel hands it to the fragment
        fragment(page).onBottomMenuClick((PbHqBottomMenuPanel) PbAppStart.find(root, "bottom_menu_panel"),
                new PbHqBottomBtnData("FUNC_HUAX", "", "画线"));
        // Gives the drawing toolbar time to show before its 线段 entry is looked up by text.
        PbAppStart.settle(500);
        ((View) PbMarketDetailActivityTest.byText(root, "线段").getParent()).performClick();
        // Only shown views are searched, so the drawing view must be visible by now.
        PbDrawingView canvas = PbMarketDetailActivityTest.shown(root, PbDrawingView.class);
        // The two taps set the segment's ends at (w/2, h/3) and (3w/4, 2h/3) of the canvas; on a
        // 400 by 600 view, that is (200, 200) and (300, 400).
        tap(canvas, canvas.getWidth() / 2f, canvas.getHeight() / 3f);
        tap(canvas, canvas.getWidth() * 3 / 4f, canvas.getHeight() * 2 / 3f);
        // Exactly one line after the second tap completes the segment.
        assertEquals(1, canvas.getLinesInCanvas().size());
        // Quitting drawing is the step after which the segment is expected in storage, where the
        // manager below reads it.
        PbAppStart.find(root, "img_public_head_quit_drawing").performClick();
        PbAppStart.settle(500);

        // the drawer's 画线工具管理 opens the manager
        Activity manager = app.run(new Intent(page, PbDrawLineManagerActivity.class), null, 1000);
        View list = PbAppStart.find(manager.getWindow().getDecorView(), "pb_drawline_edit_dslvlist");
        // Rows come after storage is read, so the child count is polled for up to 5000 instead of
        // read once.
        PbAppStart.settleUntil(() -> ((ListView) list).getChildCount() == 1, 5000);
        View row = ((ViewGroup) list).getChildAt(0);
        // The row groups lines by contract and cycle: the contract's display name, the intraday
        // cycle, and one shape for the one segment.
        assertEquals("沪铜2602", PbMarketDetailActivityTest.text(row, "pb_drawline_contract_name"));
        assertEquals("分时", PbMarketDetailActivityTest.text(row, "pb_drawline_cycle"));
        assertEquals(1, ((ViewGroup) PbAppStart.find(row, "pb_drawline_shape_ll")).getChildCount());

        // edit: the row ticked (so all are) and deleted after the user confirms is gone from the list and the store
        PbAppStart.find(manager.getWindow().getDecorView(), "tv_public_head_right_name").performClick();
        PbAppStart.find(row, "check_pb_drawline_edit_checkbox").performClick();
        // Deleting with a row ticked asks for confirmation, which is answered by clicking 删除 in
        // the latest dialog.
        PbAppStart.find(manager.getWindow().getDecorView(), "btn_pb_drawline_edit_delete").performClick();
        PbMarketDetailActivityTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        // The adapter empties only after the deletion runs, so it is polled before the count and
        // the store are checked.
        PbAppStart.settleUntil(() -> ((ListView) list).getAdapter().getCount() == 0, 5000);
        assertEquals(0, ((ListView) list).getAdapter().getCount());
        // The store file name joins market and code, so 2000 and cu2602 give 2000_cu2602.json, and
        // its digest must be empty once the line is deleted.
        assertTrue(PbLineDataManager.getInstance().getLineDigestFromLocal("2000_cu2602.json").isEmpty());
    }

    /** Select-all ticked, then 完成: back in edit mode nothing is ticked, so 删除 asks nothing. */
    @Test
    @Config(instrumentedPackages = "sandbox.drawlineselectall")
    public void selectAllIsClearedWhenLeavingEditMode() {
        app.toMainScreen();
        Activity page = PbMarketDetailActivityTest.detail(app, 2000, "cu2602");
        View root = page.getWindow().getDecorView();
        fragment(page).onBottomMenuClick((PbHqBottomMenuPanel) PbAppStart.find(root, "bottom_menu_panel"),
                new PbHqBottomBtnData("FUNC_HUAX", "", "画线"));
        PbAppStart.settle(500);
        ((View) PbMarketDetailActivityTest.byText(root, "线段").getParent()).performClick();
        PbDrawingView canvas = PbMarketDetailActivityTest.shown(root, PbDrawingView.class);
        tap(canvas, canvas.getWidth() / 2f, canvas.getHeight() / 3f);
        tap(canvas, canvas.getWidth() * 3 / 4f, canvas.getHeight() * 2 / 3f);
        PbAppStart.find(root, "img_public_head_quit_drawing").performClick();
        PbAppStart.settle(500);

        // The manager is opened the same way as in the first test, and only its decor view is kept
        // for lookups.
        View manager = app.run(new Intent(page, PbDrawLineManagerActivity.class), null, 1000).getWindow().getDecorView();
        ListView list = (ListView) PbAppStart.find(manager, "pb_drawline_edit_dslvlist");
        // the lines are read from storage on a worker: edit mode needs them listed
        PbAppStart.settleUntil(() -> list.getAdapter().getCount() == 1, 5000);
        View edit = PbAppStart.find(manager, "tv_public_head_right_name");
        CheckBox all = (CheckBox) PbAppStart.find(manager, "check_drawline_edit_checkbox_all");
        // Enter edit mode, tick select-all, then leave and re-enter edit mode; the checkbox must
        // come back unticked.
        edit.performClick();
        all.performClick();
        edit.performClick();    // 完成
        edit.performClick();    // 编辑 again
        assertFalse(all.isChecked());
        // The number of dialogs shown so far, so a confirmation would raise it.
        int dialogs = ShadowDialog.getShownDialogs().size();
        PbAppStart.find(manager, "btn_pb_drawline_edit_delete").performClick();
        PbAppStart.settle(500);
        // No new dialog: with nothing ticked, delete asks nothing, and the one row stays.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    @Config(instrumentedPackages = "sandbox.drawlineparallel")
    public void parallelLineOnAVerticalBaseIsHitInsideItsBand() {
        // 16:00 on the market's clock: its day has closed, so the trend spans the chart's width
        HQStandInMarket.get().markets.get(2000).zone = ZoneOffset.ofHours(Math.floorMod(16 - LocalTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12);
        app.toMainScreen();
        Activity page = PbMarketDetailActivityTest.detail(app, 2000, "cu2602");
        View root = page.getWindow().getDecorView();
        fragment(page).onBottomMenuClick((PbHqBottomMenuPanel) PbAppStart.find(root, "bottom_menu_panel"),
                new PbHqBottomBtnData("FUNC_HUAX", "", "画线"));
        PbAppStart.settle(500);
        ((View) PbMarketDetailActivityTest.byText(root, "平行线").getParent()).performClick();
        PbDrawingView canvas = PbMarketDetailActivityTest.shown(root, PbDrawingView.class);
        // the base drawn straight down one minute, the third point to its right
        tap(canvas, canvas.getWidth() / 2f, canvas.getHeight() / 4f);
        tap(canvas, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
        tap(canvas, canvas.getWidth() * 3 / 4f, canvas.getHeight() * 3 / 8f);
        // A frame is drawn before the control points are read and the touch tests run.
        PbMarketDetailActivityTest.draw(page);
        assertEquals(1, canvas.getLinesInCanvas().size());
        List<PbPoint> points = canvas.getLinesInCanvas().get(0).getControlPoints();
        // Exact equality: both control points of the base keep the same x.
        assertEquals(points.get(0).x, points.get(1).x, 0f);
        // inside the band between the base and its parallel through the third point, near its
        // lower right corner; as far on the other side of the base is outside
        float x = (points.get(0).x + 3 * points.get(2).x) / 4;
        float y = (points.get(0).y + 3 * points.get(1).y) / 4;
        assertTrue(canvas.isLineTouched(x, y));
        // Mirrored about the base at the same height; in the example, 2 * 200 - 275 = 125.
        assertFalse(canvas.isLineTouched(2 * points.get(0).x - x, y));
    }

    @Test
    @Config(instrumentedPackages = "sandbox.drawlinehidden")
    public void hiddenSegmentIsNotTouched() {
        app.toMainScreen();
        Activity page = PbMarketDetailActivityTest.detail(app, 2000, "cu2602");
        View root = page.getWindow().getDecorView();
        fragment(page).onBottomMenuClick((PbHqBottomMenuPanel) PbAppStart.find(root, "bottom_menu_panel"),
                new PbHqBottomBtnData("FUNC_HUAX", "", "画线"));
        PbAppStart.settle(500);
        ((View) PbMarketDetailActivityTest.byText(root, "线段").getParent()).performClick();
        PbDrawingView canvas = PbMarketDetailActivityTest.shown(root, PbDrawingView.class);
        tap(canvas, canvas.getWidth() / 2f, canvas.getHeight() / 3f);
        tap(canvas, canvas.getWidth() * 3 / 4f, canvas.getHeight() * 2 / 3f);
        // Drawn once, so the segment's control points are in place before they are read.
        PbMarketDetailActivityTest.draw(page);
        List<PbPoint> points = canvas.getLinesInCanvas().get(0).getControlPoints();
        // The segment's midpoint, which must hit while the line is visible.
        float x = (points.get(0).x + points.get(1).x) / 2;
        float y = (points.get(0).y + points.get(1).y) / 2;
        assertTrue(canvas.isLineTouched(x, y));

        // 更多, 隐藏全部: a touch where the segment lies goes on to the chart
        PbAppStart.find(root, "pb_line_more").performClick();
        // Hiding all lines from the 更多 menu must make the same point miss.
        PbAppStart.find(root, "pb_line_hide_all").performClick();
        PbAppStart.settle(300);
        assertFalse(canvas.isLineTouched(x, y));
    }
}
