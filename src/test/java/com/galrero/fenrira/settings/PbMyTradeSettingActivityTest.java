/*
 * Opens the trade settings page through PbAppStart's full start, changes a setting, leaves, and
 * then reopens the page or its child screen to read the stored value back. Each check depends on
 * the earlier screen having been closed and settled, so that its saving has run before the reopen.
 */
package com.galrero.fenrira.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbJYDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The trade settings page (805006): a stock default order count typed there, and the futures bottom tags' dragged order, are kept (own sandbox). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.tradesetting")
public class PbMyTradeSettingActivityTest {

    @Test
    public void keepsTheDefaultOrderCount() {
        PbAppStart start = new PbAppStart();
        start.toMainScreen();
        Activity page = start.openPage(805006, new Intent());
        ((EditText) PbAppStart.find(page.getWindow().getDecorView(), "et_my_defalut_order_count_set")).setText("500");
        // Finishing the page and settling for 200 ms lets it store the typed count before the page
        // is built again.
        page.finish();
        PbAppStart.settle(200);
        Activity first = page;
        page = start.openPage(805006, new Intent());
        // Because this is a new instance, the 500 must come back from storage and not from the old
        // EditText.
        assertNotSame(first, page);
        assertEquals("500", ((EditText) PbAppStart.find(page.getWindow().getDecorView(), "et_my_defalut_order_count_set")).getText().toString());
        // the futures bottom tags: the second, dragged by its handle onto the first, leads when the page opens again
        android.widget.ListView tags = start.run(new Intent(page, PbQHBottomTagSettingActivity.class), null, 2000).findViewById(R.id.dslvList);
        // texts joins row labels, each followed by '|'; split drops the trailing empty piece, so
        // "A|B|C|" gives [A, B, C].
        String[] shown = PbAppStart.texts(tags).split("\\|");
        PbAppStart.dragByHandle(tags, 1, 0);
        ((Activity) tags.getContext()).findViewById(R.id.img_public_head_left_back).performClick();
        // The tag page is started anew, so the order it shows is the stored one.
        tags = start.run(new Intent(page, PbQHBottomTagSettingActivity.class), null, 2000).findViewById(R.id.dslvList);
        // Each row's text already ends in '|', so the expected string puts the pipes back: shown
        // [A, B] expects "B|A|".
        assertEquals(shown[1] + "|" + shown[0] + "|", PbAppStart.texts(tags.getChildAt(0)) + PbAppStart.texts(tags.getChildAt(1)));
    }

    /** The futures auto stop spread: a spread typed and left at once (within the input check's second) is kept. */
    @Test
    @Config(instrumentedPackages = "sandbox.autospread")
    public void aSpreadTypedJustBeforeBackIsKept() throws Exception {
        PbAppStart start = new PbAppStart();
        assertNull(PbAppStart.tradeLogin(start.toMainScreen(), "8", "80000001", "888888"));
        // the page takes each breed's price step from the account's contracts
        assertTrue(PbAppStart.settleUntil(() -> !PbJYDataManager.getInstance().getCurrentTradeData().getCanTradeOptionList().isEmpty(), 10000));
        // The inner run with a null intent returns the screen that is in front after login, used
        // only as the context that starts the spread page.
        Activity page = start.run(new Intent(start.run(null, null, 2000), PbAutoPresetSpreadSettingActivity.class), null, 2000);
        EditText zs = (EditText) PbAppStart.find(page.getWindow().getDecorView(), "pb_spread_zs");
        // The breed key is read from the field's tag, so the test works for whichever breed the
        // account trades.
        String breed = (String) zs.getTag();
        String step = PbPresetZSZYSpreadManager.getInstance().getMinStepFromBreed(breed);
        zs.setText(step);
        page.finish();     // back, at once
        PbAppStart.settle(200);
        // The value is read right after the 200 ms settle, well inside the input check's second.
        assertEquals(step, PbPresetZSZYSpreadManager.getInstance().getZSSpreadFromBreed(breed));
    }
}
