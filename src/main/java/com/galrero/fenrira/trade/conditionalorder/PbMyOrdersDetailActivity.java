/*
 * Shows the detail screen for one conditional order. startActivity packs the model list and the
 * selected index into a Bundle stored under INFO; onPreCreated sets the layout, reads that Bundle,
 * sets a title whose back action finishes the activity, and hands the Bundle to a new
 * PbMyOrdersDetailFragment as its arguments. initData must run before loadFragment, or the
 * fragment would get a null Bundle.
 */
package com.galrero.fenrira.trade.conditionalorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.melvador.model.PbConditionTradeModel;

import java.util.ArrayList;

public class PbMyOrdersDetailActivity extends PbBaseActivity {
    private Bundle bundle;
    public static String INFO = "INFO";
    public static String MODEL = "MODEL";
    public static String INDEX = "INDEX";

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_my_orders_detail_activity);

        initData();
        initView();
        loadFragment();
    }

    private void initData() {
        if (getIntent() != null) {
            // Stays null when the intent carries no INFO extra.
            bundle = getIntent().getBundleExtra(INFO);
        }
    }

    private void initView() {
        processTitle(this::onBackClick, getString(R.string.IDS_con_order_detail));
    }

    private void onBackClick(View view) {
        finish();
    }

    public static void startActivity(Context context, ArrayList<PbConditionTradeModel> models, int index) {
        Intent intent = new Intent(context, PbMyOrdersDetailActivity.class);
        Bundle bundle = new Bundle();
        // The list travels as a Serializable, so its models must be serializable too.
        bundle.putSerializable(MODEL, models);
        bundle.putInt(INDEX, index);
        intent.putExtra(INFO, bundle);
        context.startActivity(intent);
    }

    public void loadFragment() {
        Fragment fragment = new PbMyOrdersDetailFragment();
        fragment.setArguments(bundle);
        turnToFragment(mCurrentFragment, fragment, R.id.framelayout, bundle);
    }
}
