/*
 * Offers the main navigator's items as a list so the user can pick which page opens first at
 * launch. initData reads the items from PbMainNavgatorManager and highlights the row whose page id
 * equals the current first-choice item. onItemClick writes the tapped item's page id back and
 * closes the screen. Row positions double as indexes into itemlist, which holds because the name
 * list is built from it in the same order.
 */
package com.galrero.fenrira.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.home.PbMainNavgatorManager;
import com.galrero.fenrira.trade.adapter.PbNameMiddleAdapter;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

//底部导航栏首次载入选择界面
public class PbFirstChoiceNavSettingActivity extends PbBaseActivity implements AdapterView.OnItemClickListener {
	private TextView mTvTitle;
	private ImageView mImgBack;
	private ListView mLvJyType;

	private PbNameMiddleAdapter mAdapter;
	private ArrayList<String> mItemNameList;
	/**
	 * Kept so that a tapped position can be mapped back to its page id in onItemClick.
	 */
	private ArrayList<PbMainNavigatorItem> itemlist;

	@Override
	public void onPreCreated() {
		super.onPreCreated();
		setContentView(R.layout.pb_trade_login_jy_type_activity);
		initView();
		initData();
		initViewColors();
	}

	private void initData() {
		itemlist = PbMainNavgatorManager.getInstance().getNavigatorItemList();
		if(itemlist ==null){
			return;
		}
		PbMainNavigatorItem navigatorItem = PbMainNavgatorManager.getInstance().getFirstChoiceNavigatorItem();
		int pageId = navigatorItem.mPageId;

		mItemNameList = new ArrayList<>();
		int index = 0;
		// index stays 0 when no item matches the current page id, so the first row is highlighted.
		// There is no break, so if several items share a page id the last match wins.
		for(int i=0; i< itemlist.size();i++){
			PbMainNavigatorItem item = itemlist.get(i);
			mItemNameList.add(item.mItemName);
			if(pageId == item.mPageId)
				index = i;
		}

		mAdapter = new PbNameMiddleAdapter(this, mItemNameList);
		mAdapter.setSelection(index);
		mLvJyType.setAdapter(mAdapter);
		mLvJyType.setOnItemClickListener(this);
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_public_head_middle_name);
		mTvTitle.setText(R.string.IDS_Launch_ShowPage);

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
		themeManager.setBackgroundColorByResIdWithPbColorId(PbFirstChoiceNavSettingActivity.this, R.id.rl_login_trade_type_choose,"c_4_1");
		themeManager.setBackgroundColorByResIdWithPbColorId(PbFirstChoiceNavSettingActivity.this, R.id.ind_jy_type_title,"c_2_1");
		themeManager.setTextColorByResIdWithPbColorId(PbFirstChoiceNavSettingActivity.this, R.id.tv_public_head_middle_name,"c_1_4");
		themeManager.setBackgroundColorByResIdWithPbColorId(PbFirstChoiceNavSettingActivity.this, R.id.divider_jylx,"c_4_12");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The highlight changes just before finish(), so it shows only briefly; the saved page id
		// is what lasts.
		mAdapter.setSelection(position);
		mAdapter.notifyDataSetChanged();

		PbMainNavgatorManager.getInstance().setFirstEnterPageId(itemlist.get(position).mPageId);
		finish();
	}
}
