package com.galrero.fenrira.hq.qiquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galrero.fenrira.PbAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PbNewQiQuanFragmentTest {

    /** B4: the quotes tab opens on the T-board of the first underlying, its strike row with call and put quotes. */
    @Test
    public void theQuotesTabShowsTheTBoardOfTheStandInsOptions() {
        PbAppStart app = new PbAppStart();
        app.toMainScreen();
        View root = app.openPage(801000, new Intent()).getWindow().getDecorView();

        assertEquals("豆粕2605", ((TextView) PbAppStart.find(root, "tv_biaodiname")).getText().toString());
        assertFalse(((TextView) PbAppStart.find(root, "tv_now_price")).getText().toString().contains("--"));
        assertEquals("3000.0|", PbAppStart.texts(PbAppStart.find(root, "listview_middle")));
        String calls = PbAppStart.texts(PbAppStart.find(root, "listview_left"));
        String puts = PbAppStart.texts(PbAppStart.find(root, "listview_right"));
        assertEquals(5, calls.split("\\|").length);
        assertFalse(calls + puts, (calls + puts).contains("--"));
    }
}
