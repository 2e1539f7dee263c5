package com.galrero.fenrira.trade.conditionalorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.trade.PbTradeJSDActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // the sandbox of the app tests
public class PbConditionalOrderActivityTest {

    static String text(View root, String id) {
        return ((TextView) PbAppStart.find(root, id)).getText().toString();
    }

    /** With a futures account logged in, the condition-order page (802317) lists the kinds; a price order opens its editor. */
    @Test
    public void conditionPageOpensThePriceOrderEditor() throws Exception {
        PbAppStart app = new PbAppStart();
        Activity main = app.toMainScreen();
        assertNull(PbAppStart.tradeLogin(main, "8", "80000001", "888888"));
        Activity shown = app.run(null, null, 2000);
        if (shown instanceof PbTradeJSDActivity) {
            PbAppStart.find(shown.getWindow().getDecorView(), "btn_jyjsd").performClick();
            PbAppStart.settle(500);
        }
        Activity page = app.openPage(802317, new Intent());
        assertTrue(String.valueOf(page), page instanceof PbConditionalOrderActivity);
        ViewGroup kinds = (ViewGroup) PbAppStart.find(page.getWindow().getDecorView(), "kaicang_lv");
        assertEquals("价格条件单", text(kinds.getChildAt(0), "pb_entry_title"));

        kinds.getChildAt(0).performClick();
        Activity editor = app.run(null, null, 3000);
        assertTrue(String.valueOf(editor), editor instanceof PbOrderEditActivity);
        View root = editor.getWindow().getDecorView();
        assertEquals("价格条件单", text(root, "pb_title_choose"));
        assertEquals("请选择合约", text(root, "pb_con_name_tv"));
    }
}
