/*
 * Lets the user pick a trade login type from a list built out of the caller's login type ids, and
 * returns the chosen position to the caller. onPreCreated inflates the layout, binds the header
 * and list, fills the adapter from the intent extras and then applies the theme colours. A row tap
 * sets the result and closes the screen; the cancel text closes it without setting a result.
 */
package com.galrero.fenrira.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.adapter.PbTradeLeiXingAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;
import com.galrero.pbkit.PbAppConstants;

public class PbTradeLeiXingActivity extends PbBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ArrayList<String> tradeTypeNames;
	private PbTradeLeiXingAdapter typeAdapter;

	private ListView typeListView;
	private TextView titleText;
	private TextView cancelText;

	/**
	 * Names are appended in the same order as the ids in "LoginTypeList", so a list position is
	 * also an index into the caller's list.
	 */
	private void initData() {
		tradeTypeNames = new ArrayList<String>();
		Intent intent = getIntent();
		ArrayList<String> loginTypeList = (ArrayList<String>) intent
				.getSerializableExtra("LoginTypeList");
		// When the list is missing or empty, the method returns before the adapter and the item
		// listener are set, so the list has no rows to pick.
		if (loginTypeList == null) {
			PbLog.e("loginTypeList not exist.");
			return;
		}

		int listcount = loginTypeList.size();
		if (listcount == 0) {
			return;
		}
		for (int i = 0; i < listcount; i++) {
			String logintypeid = loginTypeList.get(i);
			String jylxName = PbDataTools.getLoginTypeTradeName(logintypeid);
			tradeTypeNames.add(jylxName);
		}
		int defaulttindex = intent.getIntExtra("CurrentLoginTypeIndex", 0);
		boolean inputnull = intent.getBooleanExtra("InputNull", false);
		typeAdapter = new PbTradeLeiXingAdapter(this, tradeTypeNames);
		typeListView.setAdapter(typeAdapter);

		// With "InputNull" the adapter gets -1 instead of the caller's index, so no current
		// position is passed on.
		if (inputnull) {
			typeAdapter.setSelection(-1);
		} else {
			typeAdapter.setSelection(defaulttindex);
		}

		typeListView.setOnItemClickListener(this);
	}

	private void initView() {
		titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
		titleText.setText(R.string.IDS_JiaoYiLeiXing);
		titleText.setVisibility(View.VISIBLE);
		cancelText = (TextView) findViewById(R.id.tv_public_head_right);

		cancelText.setText(R.string.IDS_QuXiao);
		cancelText.setVisibility(View.VISIBLE);
		cancelText.setOnClickListener(this);
		typeListView = (ListView) findViewById(R.id.lv_jy_type);

	}

	/**
	 * Applies theme colour ids to the root, the title bar, the title text and the divider by view
	 * id; it needs the views from the inflated layout.
	 */
	private void initViewColors() {
		PbThemeManager tm = PbThemeManager.getInstance();
		tm.setBackgroundColorByResIdWithPbColorId(PbTradeLeiXingActivity.this,
				R.id.rl_login_trade_type_choose, "c_4_1");
		tm.setBackgroundColorByResIdWithPbColorId(PbTradeLeiXingActivity.this,
				R.id.ind_jy_type_title, "c_2_1");
		tm.setTextColorByResIdWithPbColorId(PbTradeLeiXingActivity.this,
				R.id.tv_public_head_middle_name, "c_1_4");
		tm.setBackgroundColorByResIdWithPbColorId(PbTradeLeiXingActivity.this,
				R.id.divider_jylx, "c_4_12");
	}

	@Override
	public void onClick(View clickview) {
		// Closes without calling setResult, so the caller gets no "LoginTypeIndex".
		if (clickview.getId() == cancelText.getId()) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View clickview, int position,
			long id) {
		Intent iData = new Intent();
		Bundle mBundle = new Bundle();
		// Marks the tapped row in the adapter before returning its position under "LoginTypeIndex"
		// with the TRADE_LOGIN_TYPE_RESULT code.
		typeAdapter.setSelection(position);
		typeAdapter.notifyDataSetChanged();
		mBundle.putInt("LoginTypeIndex", position);
		iData.putExtras(mBundle);
		this.setResult(PbAppConstants.TRADE_LOGIN_TYPE_RESULT, iData);
		finish();
	}

	@Override
	public void onPreCreated() {
		super.onPreCreated();
		// initView must bind typeListView before initData sets its adapter.
		setContentView(R.layout.pb_trade_login_jy_type_activity);
		initView();
		initData();
		initViewColors();
	}
}
