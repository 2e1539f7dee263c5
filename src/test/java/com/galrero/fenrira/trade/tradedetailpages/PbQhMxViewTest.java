/*
 * Drives the futures order page's deal list view directly inside a bare activity. Deals go to
 * updateData, the main looper is run, and the list adapter's count and row views are read back.
 * One test follows the list through a filled, a null and an empty update. The other checks that a
 * recycled row view is cleared for a deal with no price or volume.
 */
package com.galrero.fenrira.trade.tradedetailpages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.uimanager.data.PbCJListData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PbQhMxViewTest {

    /** The futures order page's deal list shows the deals handed in; null keeps them, empty clears them. */
    @Test
    public void dealListFollowsUpdates() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PbQhMxView view = new PbQhMxView(activity, false);
        ListView list = view.findViewById(R.id.pb_qh_trade_cj_listview);

        ArrayList<PbCJListData> deals = new ArrayList<>();
        deals.add(new PbCJListData());
        deals.add(new PbCJListData());
        view.updateData(deals);
        // Clearing the caller's list after the update makes the count below depend on the view not
        // showing that same list object.
        deals.clear();
        // Runs what the update posted to the main looper, so the adapter is read after the change
        // lands.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());

        view.updateData(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());

        view.updateData(new ArrayList<>());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
    }

    /** A deal without price and volume, shown in a row that showed another deal, leaves the row blank. */
    @Test
    public void dealWithoutPriceShowsNoOtherDeal() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PbQhMxView view = new PbQhMxView(activity, false);
        ListView list = view.findViewById(R.id.pb_qh_trade_cj_listview);
        PbCJListData deal = new PbCJListData();
        deal.time = 93015;
        deal.now = "3520";
        deal.xianshou = 5;
        PbCJListData none = new PbCJListData();
        // "-" as price and -1 as volume give the second deal neither; its time stays at the
        // default.
        none.now = "-";
        none.xianshou = -1;
        ArrayList<PbCJListData> deals = new ArrayList<>();
        deals.add(deal);
        deals.add(none);
        view.updateData(deals);
        shadowOf(Looper.getMainLooper()).idle();

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("3520", ((TextView) row.findViewById(R.id.tv_qh_cj_price)).getText().toString());
        // Passes the row built for position 0 back as the convert view, so text left from the
        // first deal would still show unless the adapter resets each field.
        list.getAdapter().getView(1, row, list);
        assertEquals("", ((TextView) row.findViewById(R.id.tv_qh_cj_time)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.tv_qh_cj_price)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.tv_qh_xs)).getText().toString());
    }
}
