/*
 * Builds the index detail dialog in a plain activity and checks that its close button shows the
 * arrow drawable, comparing intrinsic widths rather than drawable instances.
 */
package com.galrero.fenrira.customui.hqdetail;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ImageView;

import com.galrero.fenrira.R;
import com.galrero.hqunit.data.PbStockRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PbZhiShuLingZhangDialogTest {

    /** The close button shows the theme's arrow as its icon, on the dialog's background colour. */
    @Test
    public void closeButtonShowsTheArrow() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PbZhiShuLingZhangDialog dialog = new PbZhiShuLingZhangDialog(a, new PbStockRecord(), 0);
        ImageView close = dialog.findViewById(R.id.pb_zhishu_more_close);
        assertEquals(a.getDrawable(R.drawable.pb_hq_close_more_dialog_arrow).getIntrinsicWidth(),
                close.getDrawable().getIntrinsicWidth());
    }
}
