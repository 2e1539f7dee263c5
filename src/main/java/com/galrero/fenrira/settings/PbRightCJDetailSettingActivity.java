/*
 * Lets the user pick the refresh direction of the right-hand trade-detail list from
 * PbSettingDataManager.sRightCjDetail, with the stored index preselected. Tapping an option saves
 * its position and closes the page. onPreCreated calls initView before initData because initData
 * needs the list view found in initView.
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
 * 右侧成交明细刷新方向设置页面
 *
 */
public class PbRightCJDetailSettingActivity extends PbBaseActivity implements
        AdapterView.OnItemClickListener {

    private ListView listView;
    private ArrayList<String> detailItems;
    private PbTradeLeiXingAdapter adapter;

    private ImageView backView;
    private TextView titleView;

    private void initData() {
        String[] titles = PbSettingDataManager.sRightCjDetail;

        // If the array is missing, the page stays empty, with no adapter and no click handler.
        if(titles == null) {
            return;
        }

        detailItems = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            // Each option is shown with a fixed label prefix in front of it. Only the position is
            // stored, so the prefix does not affect the saved value.
            detailItems.add("成交明细刷新方向"+titles[i]);
        }

        adapter = new PbTradeLeiXingAdapter(this, detailItems);
        int curIndex = PbSettingDataManager.getRightCjDetailIndex();
        adapter.setSelection(curIndex);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(getString(R.string.hqmenu_right_cjmx_setting));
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
        adapter.setSelection(position);
        adapter.notifyDataSetChanged();

        // The saved value is the row position, which equals the array index because rows are added
        // in array order.
        PbSettingDataManager.saveRightCjDetailIndex(position);

        finish();
    }

    @Override
    public void onPreCreated(){
        super.onPreCreated();
        setContentView(R.layout.pb_trade_login_jy_type_activity);
        // Must run before initData, which attaches the adapter to listView.
        initView();
        initData();
        initViewColors();
    }

}
