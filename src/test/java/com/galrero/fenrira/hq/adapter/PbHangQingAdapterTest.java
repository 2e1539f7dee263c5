/*
 * Builds the adapter over one name-table item inside a bare Robolectric Activity and checks the
 * row view it returns for position 0: the name field shows the name without its trailing space,
 * and the code field shows the code unchanged.
 */
package com.galrero.fenrira.hq.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.hqunit.data.PbNameTableItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PbHangQingAdapterTest {

    /** A sector row shows its name and code. */
    @Test
    public void aRowShowsItsNameAndCode() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PbNameTableItem item = new PbNameTableItem();
        // The trailing space makes the first assertion show that the name is trimmed before it is
        // displayed.
        item.ContractName = "银行 ";
        item.ContractID = "BK0475";
        ArrayList<PbNameTableItem> items = new ArrayList<>();
        items.add(item);
        View row = new PbHangQingAdapter(a, items).getView(0, null, null);
        assertEquals("银行", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("BK0475", ((TextView) row.findViewById(R.id.tv_code)).getText().toString());
    }
}
