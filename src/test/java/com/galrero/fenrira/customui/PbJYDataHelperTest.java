/*
 * Stores one day-order row in the current account's trade data, then looks it up by its order
 * number through PbJYDataHelper. The test checks that the quantity comes from field 130 and the
 * direction from field 112.
 */
package com.galrero.fenrira.customui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PbJYDataHelperTest {

    /** A day order looked up by its number gives its order quantity (130), not its direction flag. */
    @Test
    @Config(instrumentedPackages = "sandbox.jydatahelper")
    public void dayOrderLookupGivesItsQuantity() {
        JSONObject order = new JSONObject();
        order.put("65", "W001");    // order number
        order.put("112", "1");      // sell
        order.put("129", "3500");   // price
        order.put("130", "5");      // quantity
        JSONArray data = new JSONArray();
        data.add(order);
        JSONObject drwt = new JSONObject();
        drwt.put("data", data);
        PbTradeData tradeData = new PbTradeData();
        tradeData.SetDRWT(drwt);
        // Keyed by getCurrentCid, the account the lookup is expected to read.
        PbJYDataManager.getInstance().mTradeDataMap.put(PbJYDataManager.getInstance().getCurrentCid(), tradeData);

        // Both constructor arguments are null; this lookup needs neither.
        PbJYDataHelper.WTObject wt = new PbJYDataHelper(null, null).getWTPriceByWTNum("W001");
        // The value 5 can only come from field 130; reading 112 would give 1.
        assertEquals(5, wt.wtsl);
        assertFalse(wt.isbuy);
    }
}
