/*
 * Lists the stock-option quick buy/sell price types and saves the one the user picks. initData
 * copies the names from PbSettingDataManager.sKmkmPriceTypesGPQQ into a list, highlights the saved
 * index and registers this activity as the click listener. A tap saves the row position and closes
 * the screen.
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

//股票期权快买快卖价格选择
public class PbGPQQKmkmPriceSettingActivity extends PbBaseActivity implements AdapterView.OnItemClickListener {
	private TextView mTvTitle;
	private ImageView mImgBack;
	private ListView mLvJyType;

	private PbTradeLeiXingAdapter mAdapter;
	private ArrayList<String> mItemNameList;

	@Override
	public void onPreCreated() {
		super.onPreCreated();
		setContentView(R.layout.pb_trade_login_jy_type_activity);
		initView();
		initData();
		initViewColors();
	}

	private void initData() {
		String[] priceItems = PbSettingDataManager.sKmkmPriceTypesGPQQ;
		// Without the array, the adapter and listener are never set and the list stays empty.
		if(priceItems==null){
			return;
		}
		mItemNameList = new ArrayList<>();
		// Elements are copied one by one in array order, so list positions equal array indexes.
		for (int i = 0; i < priceItems.length; i++) {
			mItemNameList.add(priceItems[i]);
		}
		mAdapter = new PbTradeLeiXingAdapter(this, mItemNameList);
		mAdapter.setSelection(PbSettingDataManager.getGPQQKmkmPriceIndex());
		mLvJyType.setAdapter(mAdapter);
		mLvJyType.setOnItemClickListener(this);
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_public_head_middle_name);
		mTvTitle.setText(getString(R.string.hqmenu_kmkm_default_price));

		mTvTitle.setVisibility(View.VISIBLE);

		mImgBack = (ImageView) findViewById(R.id.img_public_head_left_back);
		mImgBack.setVisibility(View.VISIBLE);
		mImgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mLvJyType = (ListView) findViewById(R.id.lv_jy_type);
	}

	private void initViewColors() {
		PbThemeManager themeManager = PbThemeManager.getInstance();
		themeManager.setBackgroundColorByResIdWithPbColorId(PbGPQQKmkmPriceSettingActivity.this, R.id.rl_login_trade_type_choose, "c_4_1");
		themeManager.setBackgroundColorByResIdWithPbColorId(PbGPQQKmkmPriceSettingActivity.this, R.id.ind_jy_type_title, "c_2_1");
		themeManager.setTextColorByResIdWithPbColorId(PbGPQQKmkmPriceSettingActivity.this, R.id.tv_public_head_middle_name, "c_1_4");
		themeManager.setBackgroundColorByResIdWithPbColorId(PbGPQQKmkmPriceSettingActivity.this, R.id.divider_jylx, "c_4_12");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mAdapter.setSelection(position);
		mAdapter.notifyDataSetChanged();

		// The position itself is stored, not the name, so a saved value means whatever name sits
		// at that index of sKmkmPriceTypesGPQQ. Reordering the array changes what saved values
		// mean.
		PbSettingDataManager.saveGPQQKmkmPrice(position);
		finish();
	}

}
