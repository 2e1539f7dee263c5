/*
 * Hosts one of three option selection fragments in a single container, chosen by the PageType
 * extra, under a themed header whose back arrow finishes the activity. onPreCreated inflates the
 * layout and then sets up the header and the fragment. reloadQQFragment lets a hosted fragment be
 * swapped for a fresh one with a given view type.
 */
package com.galrero.fenrira.trade;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.fenxi.strategy.PbQQStrategyTSelectFragment;
import com.galrero.fenrira.hq.qiquan.PbNewQiQuanFragment;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbQQTradeSelectAllFragment;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbQQTradeTSelectFragment;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 期权选约页面
 */
public class PbQQTradeOptionSelectActivity extends PbBaseActivity {
    private void initTitleAndFragment() {
        TextView tvTitle = (TextView) findViewById(R.id.pb_option_combine_activity_title);
        tvTitle.setTextColor(PbThemeManager.getInstance().getColorById("c_1_4"));
        tvTitle.setText("股票期权");
        findViewById(R.id.public_head).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_2_1"));

        findViewById(R.id.pb_option_combine_activity_back).setOnClickListener(view -> onBackClick(view));

        findViewById(R.id.trade_option_list_framelayout).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        // "1" loads PbQQTradeSelectAllFragment, and "5" loads PbQQStrategyTSelectFragment with the
        // bdIndex extra, or 0 when that extra is absent. Any other value, null included, loads
        // PbQQTradeTSelectFragment.
        String type = getIntent().getStringExtra("PageType");
        if ("1".equals(type)) {
            getSupportFragmentManager().beginTransaction().add(R.id.trade_option_list_framelayout, new PbQQTradeSelectAllFragment()).commit();
        } else if("5".equals(type)){
            int index = getIntent().getIntExtra("bdIndex",0);
            PbQQStrategyTSelectFragment fragment = new PbQQStrategyTSelectFragment();
            fragment.setBdIndex(index);
            getSupportFragmentManager().beginTransaction().add(R.id.trade_option_list_framelayout, fragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.trade_option_list_framelayout, new PbQQTradeTSelectFragment()).commit();
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_qq_option_select_activity);
        initTitleAndFragment();
    }

    /**
     * Acts only on a PbQQTradeTSelectFragment. It removes that instance and adds a new one with
     * viewType set, in two separate transactions, and ignores any other fragment.
     */
    public void reloadQQFragment(Fragment fragment, int viewType) {
        if (fragment instanceof PbQQTradeTSelectFragment) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            // PbNewQiQuanFragment is the declared type through which setViewType is called, so
            // PbQQTradeTSelectFragment is a subtype of it.
            PbNewQiQuanFragment fragment2 = new PbQQTradeTSelectFragment();
            fragment2.setViewType(viewType);
            getSupportFragmentManager().beginTransaction().add(R.id.trade_option_list_framelayout, fragment2).commit();
        }
    }
}
