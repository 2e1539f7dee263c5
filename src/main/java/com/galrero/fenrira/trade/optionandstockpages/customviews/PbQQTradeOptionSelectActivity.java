/*
 * Activity that hosts an option-selection list, adding one fragment into
 * trade_option_list_framelayout according to the "PageType" intent extra. It themes the header and
 * title and wires the back button to finish. reloadQQFragment lets the hosted T-select fragment be
 * replaced by a fresh one with another view type. The PbOnHQFragmentListener callbacks are no-ops,
 * and getHQPage always reports 0.
 */
package com.galrero.fenrira.trade.optionandstockpages.customviews;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbCHScrollView;
import com.galrero.fenrira.fenxi.strategy.PbQQStrategyTSelectFragment;
import com.galrero.fenrira.home.PbOnHQFragmentListener;
import com.galrero.fenrira.hq.PbQiQuanFragment;

public class PbQQTradeOptionSelectActivity extends PbBaseActivity implements PbOnHQFragmentListener {
    @Override
    public void onPreCreated()
    {
        super.onPreCreated();
        // The content view must be set before initViews, since every findViewById there depends on
        // it.
        setContentView(R.layout.pb_trade_qq_option_select_activity);
        initViews();
    }

    public void reloadQQFragment(Fragment fragment, PbQiQuanFragment.ViewType viewType) {
        // Only a PbQQTradeTSelectFragment is replaced; any other fragment passed in is left as it
        // is.
        if (fragment instanceof PbQQTradeTSelectFragment) {
            // commitNow finishes the removal before the replacement is added, and the
            // AllowingStateLoss form lets this run even after the activity state has been saved.
            getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
            PbQiQuanFragment qiquanFragment = new PbQQTradeTSelectFragment();
            qiquanFragment.setViewType(viewType);
            getSupportFragmentManager().beginTransaction().add(R.id.trade_option_list_framelayout, qiquanFragment).commitNowAllowingStateLoss();
        }
    }

    public final void initViews() {
        // These two fields are assigned here without being declared in this class, so they are
        // inherited from the base activity.
        mConnectStateLayout = (RelativeLayout) findViewById(R.id.rl_hq_connect_state);
        mConnectStateText = (TextView) findViewById(R.id.tv_hq_connect_state);
        TextView title = (TextView) findViewById(R.id.pb_option_combine_activity_title);
        title.setTextColor(getColor("c_1_4"));
        title.setText("股票期权");
        findViewById(R.id.public_head).setBackgroundColor(getColor("c_2_1"));
        findViewById(R.id.pb_option_combine_activity_back).setOnClickListener(v -> closeActivity(v));
        findViewById(R.id.trade_option_list_framelayout).setBackgroundColor(getColor("c_4_1"));
        String pageType = getIntent().getStringExtra("PageType");
        // PageType "1" hosts the select-all list and "5" the strategy list. Any other value,
        // including a missing extra (null), falls through to the T-select fragment.
        if ("1".equals(pageType))
            getSupportFragmentManager().beginTransaction().add(R.id.trade_option_list_framelayout, new PbQQTradeSelectAllFragment()).commit();
        else if ("5".equals(pageType))
            getSupportFragmentManager().beginTransaction().add(R.id.trade_option_list_framelayout, new PbQQStrategyTSelectFragment()).commit();
        else
            getSupportFragmentManager().beginTransaction().add(R.id.trade_option_list_framelayout, new PbQQTradeTSelectFragment()).commit();
    }

    private void closeActivity(View view) {
        finish();
    }

    @Override
    public void switchHQFragment(int page)
    {
    }

    @Override
    public int getHQPage()
    {
        return 0;
    }

    @Override
    public void clearHScrollView()
    {
    }

    @Override
    public void addHScrollView(PbCHScrollView mHSViewhead)
    {
    }

    @Override
    public void addHViews(PbCHScrollView mHSViewhead, ListView mListview)
    {

    }

    @Override
    public void resetToPos()
    {

    }
}
