package com.galrero.fenrira.selfstock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galrero.fenrira.PbAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PbSelfStockFragmentTest {

    /** The first row of the search list for what the user types. */
    static View firstResult(Activity search, String typed) {
        ((EditText) PbAppStart.find(search.getWindow().getDecorView(), "edit_public_head_middle")).setText(typed);
        PbAppStart.settle(1000);
        ListView list = (ListView) PbAppStart.find(search.getWindow().getDecorView(), "fast_search_lv");
        return list.getAdapter().getView(0, null, list);
    }

    static String watchlist(PbAppStart app) {
        Activity main = app.openPage(803000, new Intent());
        PbAppStart.settle(2000);
        return PbAppStart.texts(PbAppStart.find(main.getWindow().getDecorView(), "lv_pb_mystock_listview"));
    }

    /** C2: a contract found by search is added to the watchlist, which shows it with its price, and removed again. */
    @Test
    public void aSearchedContractIsAddedToTheWatchlistAndRemoved() {
        PbAppStart app = new PbAppStart();
        app.toMainScreen();
        assertFalse(watchlist(app).contains("浦发银行"));
        Activity search = app.openPage(801003, new Intent());
        PbAppStart.find(firstResult(search, "600000"), "img_btn_item_add_minus").performClick();
        String shown = watchlist(app);
        assertTrue(shown, shown.matches("^\\d+\\.\\d\\d\\|[-+]?\\d+\\.\\d\\d%\\|.*\\|浦发银行\\|600000\\|$"));
        search = app.openPage(801003, new Intent());
        PbAppStart.find(firstResult(search, "600000"), "img_btn_item_add_minus_del").performClick();
        assertFalse(watchlist(app).contains("浦发银行"));
    }
}
