/*
 * After a stock login, opens the profile page 820000 and checks that the customer number, phone
 * and address fields show the account's record. The fields fill after the page asks for them, so
 * the test waits until the customer number is non-empty before comparing all three.
 */
package com.galrero.fenrira.trade.personalinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galrero.fenrira.PbAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The client's profile (820000) after a stock login: the broker's record of the account. */
@RunWith(RobolectricTestRunner.class)
public class PbPersonalInfoActivityTest {

    @Test
    @Config(instrumentedPackages = "sandbox.personalinfo")   // a sandbox of its own: each start is a new process
    public void showsTheAccountsCustomerNumberAndPhone() throws Exception {
        PbAppStart start = new PbAppStart();
        assertNull(PbAppStart.tradeLogin(start.toMainScreen(), "0", "10000001", "111111"));
        start.run(null, null, 2000);
        Activity page = start.openPage(820000, new Intent());
        View root = page.getWindow().getDecorView();
        // Only the customer id field is waited on; the other fields are read once it has text.
        PbAppStart.settleUntil(() -> text(root, "et_customer_id").length() > 0, 10000);
        assertEquals("10000001", text(root, "et_customer_id"));
        assertEquals("13800000001", text(root, "et_cellphone_number"));
        assertEquals("北京市西城区金融大街1号", text(root, "et_address"));
    }

    /**
     * Reads the text of the view with this id under root, and fails with a cast error if it is not
     * a TextView.
     */
    static String text(View root, String id) {
        return ((TextView) PbAppStart.find(root, id)).getText().toString();
    }
}
