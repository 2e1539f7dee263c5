/*
 * Reuses the address settings screen in test mode: its visibility hook sets isForTest, hides the
 * quote-address section and shows the trade-address section, and skips either view if the layout
 * lacks it.
 */
package com.galrero.fenrira.settings;

import android.view.View;

import com.galrero.fenrira.R;
import com.galrero.fenrira.settings.address.PbSystemAddressActivity;

public class PbSystemAddressTestActivity extends PbSystemAddressActivity {
    @Override
    public void setAddressVisibility() {
        isForTest = true;
        View vHq = findViewById(R.id.ll_hq_address);
        if(vHq != null)
        {
            vHq.setVisibility(View.GONE);
        }
        View vTrade = findViewById(R.id.ll_trade_address);
        if(vTrade != null)
        {
            vTrade.setVisibility(View.VISIBLE);
        }
    }
}
