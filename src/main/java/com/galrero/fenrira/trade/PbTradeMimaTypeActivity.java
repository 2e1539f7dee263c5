/*
 * Shows the password-type names passed in by the caller and returns the one tapped. initData reads
 * "TypeNameArray" and "MimaTypeIndex" from the launching intent and highlights the preset index. A
 * tap sends the position back under "MIMA_TYPE" with result code 1, while the cancel text finishes
 * with no result set.
 */
package com.galrero.fenrira.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.adapter.PbTradeLeiXingAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbTradeMimaTypeActivity extends PbBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * 密码类型
     */
    private PbTradeLeiXingAdapter typeAdapter;

    // 密码类型名称
    private ArrayList<String> typeNames;

    // 当前选择的密码类型
    private int selectedIndex = 0;
    private ListView typeListView;
    private TextView titleText;
    private TextView cancelButton;

    @Override
    public void onClick(View v) {
        if (v.getId() == cancelButton.getId()) {
            this.finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The highlight is updated just before finishing, so the tapped row shows as selected
        // while the screen closes.
        typeAdapter.setSelection(position);
        typeAdapter.notifyDataSetChanged();
        // 密码类型
        bundle.putInt("MIMA_TYPE", position);
        intent.putExtras(bundle);
        // The result code is 1, not RESULT_OK, so the caller has to check for 1.
        this.setResult(1, intent);
        this.finish();
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_login_jy_type_activity);
        // initView must run before initData, because initData uses typeListView.
        initView();
        initData();
        initViewColors();
    }

    private void initData() {
        typeNames = new ArrayList<>();
        Intent intent = getIntent();
        // 获取typename列表
        ArrayList<String> nameList = (ArrayList<String>) intent
                .getSerializableExtra("TypeNameArray");
        typeNames = nameList;
        // With a missing or empty list, no adapter or item listener is set, so the list stays
        // empty and only cancel works.
        if (nameList == null || nameList.isEmpty()) {
            return;
        }

        // Defaults to the first entry when the caller passes no index.
        selectedIndex = intent.getIntExtra("MimaTypeIndex", 0);
        typeAdapter = new PbTradeLeiXingAdapter(this, typeNames);
        typeListView.setAdapter(typeAdapter);
        typeAdapter.setSelection(selectedIndex);

        typeListView.setOnItemClickListener(this);
    }

    private void initView() {
        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setText(R.string.IDS_Mima_Type);
        titleText.setVisibility(View.VISIBLE);

        cancelButton = (TextView) findViewById(R.id.tv_public_head_right);
        cancelButton.setText(R.string.IDS_QuXiao);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(this);

        typeListView = (ListView) findViewById(R.id.lv_jy_type);
    }

    /**
     * Applies theme colors by theme color id; it runs after setContentView and initView, so the
     * target views already exist.
     */
    private void initViewColors() {
        String c_4_2, c_2_1, c_1_4, c_4_14;
        c_4_2 = "c_4_2";
        c_2_1 = "c_2_1";
        c_1_4 = "c_1_4";
        c_4_14 = "c_4_14";

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_login_trade_type_choose, c_4_2);
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_jy_type_title, c_2_1);
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, c_1_4);
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.divider_jylx, c_4_14);
    }

}
