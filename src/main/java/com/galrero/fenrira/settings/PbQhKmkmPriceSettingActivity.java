/*
 * Shows the QH Kmkm price options from PbSettingDataManager as a single-choice list, with the
 * stored index preselected. Tapping an option saves its position and closes the page. onPreCreated
 * must call initView before initData, because initData attaches the adapter to the list view that
 * initView finds.
 */
package com.galrero.fenrira.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.adapter.PbTradeLeiXingAdapter;
import com.galrero.fenrira.utils.PbSettingDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * 期货默认价格设置页面
 *
 */
public class PbQhKmkmPriceSettingActivity extends PbBaseActivity implements
        AdapterView.OnItemClickListener {

    private ListView listView;
    private ArrayList<String> priceItems;
    private PbTradeLeiXingAdapter adapter;

    private ImageView backView;
    private TextView titleView;

    private void initData() {
        String[] titles = PbSettingDataManager.sKmkmPriceTypesQH;

        // If no option array is available, the list is left with no adapter and no click listener,
        // so the page shows nothing to choose.
        if(titles == null) {
            return;
        }

        priceItems = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            priceItems.add(titles[i]);
        }

        // The stored index is passed straight to the adapter as the selection. Positions are used
        // as the saved value, so the order of sKmkmPriceTypesQH defines what each saved index
        // means.
        adapter = new PbTradeLeiXingAdapter(this, priceItems);
        int curIndex = PbSettingDataManager.getQhKmkmPriceIndex();
        adapter.setSelection(curIndex);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(getString(R.string.hqmenu_lightning_trade_default_price));
        titleView.setVisibility(View.VISIBLE);

        backView = (ImageView) findViewById(R.id.img_public_head_left_back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.lv_jy_type);
    }

    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_login_trade_type_choose, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_jy_type_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.divider_jylx, "c_4_12");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selection is redrawn before the page closes. The saved value is the row position,
        // which matches the array index because the rows are copied in order.
        adapter.setSelection(position);
        adapter.notifyDataSetChanged();

        PbSettingDataManager.saveQhKmkmPrice(position);

        finish();
    }

    @Override
    public void onPreCreated(){
        super.onPreCreated();
        setContentView(R.layout.pb_trade_login_jy_type_activity);
        // Must run before initData, which uses listView.
        initView();
        initData();
        initViewColors();
    }

}
