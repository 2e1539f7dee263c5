package com.galrero.fenrira.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.fenrira.PbAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The futures trade menu's other pages (PbTradeOtherActivity, picked by page id) with a futures
 * account logged in to the trade stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // a sandbox of its own: the started app's threads and singletons stay out of the other tests
public class PbTradeOtherActivityTest {

    private final PbAppStart app = new PbAppStart();

    static String text(View root, String id) {
        return ((TextView) PbAppStart.find(root, id)).getText().toString();
    }

    private Activity futuresPage(int pageId) throws Exception {
        Activity main = app.toMainScreen();
        assertNull(PbAppStart.tradeLogin(main, "8", "80000001", "888888"));
        Activity shown = app.run(null, null, 2000);
        if (shown instanceof PbTradeJSDActivity) {
            PbAppStart.find(shown.getWindow().getDecorView(), "btn_jyjsd").performClick();
            PbAppStart.settle(500);
        }
        Activity page = app.openPage(pageId, new Intent());
        PbAppStart.settle(2000);
        assertTrue(String.valueOf(page), page instanceof PbTradeOtherActivity);
        return page;
    }

    /** Exercise (802310): the held call on soybean meal is listed; exercising one lot of it leaves one available. */
    @Test
    public void commodityOptionIsExercised() throws Exception {
        Activity page = futuresPage(802310);
        View root = page.getWindow().getDecorView();
        assertEquals("行权", text(root, "tv_public_head_middle_name"));
        ListView list = (ListView) PbAppStart.find(root, "lv_xqcc");
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("豆粕2605购\n3000", text(row, "tv_position_name_part1"));
        assertEquals("2", text(row, "tv_canuse"));

        PbAppStart.find(row, "iv_xingquan_zhuangtai").performClick();
        PbAppStart.settle(500);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(text(dialog, "txt_msg").endsWith("可行权数量：2"));
        ((TextView) PbAppStart.find(dialog, "edit_num")).setText("1");
        PbAppStart.find(dialog, "btn_pos").performClick();
        PbAppStart.settle(500);
        Dialog loss = ShadowDialog.getLatestDialog();      // an exercise worth less than nothing is asked once more
        if (loss.isShowing() && "继续行权".equals(text(loss.getWindow().getDecorView(), "btn_pos"))) {
            PbAppStart.find(loss.getWindow().getDecorView(), "btn_pos").performClick();
        }
        PbAppStart.settle(3000);
        row = list.getAdapter().getView(0, null, list);
        assertEquals("1", text(row, "tv_canuse"));
    }
}
