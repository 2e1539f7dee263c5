/*
 * Builds a settings screen with a row of market tabs, each of which shows its own title-setting
 * fragment in one shared content area. onPreCreated sets the layout first. initData then fills the
 * parallel tabNames/tabTypes lists from tabTypeIds, keeping only tabs whose market PbGlobalData
 * reports as supported. initView wires the header and the tab row. Tapping a tab updates the
 * adapter's selection and calls showFragment, which lets the outgoing fragment save unsaved edits
 * and then swaps in a fragment that is created on first use and kept for reuse; the back button
 * saves the same way before finishing.
 */
package com.galrero.fenrira.settings;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.config.system.PbIndexOptionConfigBean;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbHorizontalListView;
import com.galrero.fenrira.hq.adapter.PbHQHLVAdapter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.io.Serializable;
import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class PbTitleSettingActivity extends PbBaseActivity implements
		View.OnClickListener
{
	/**
	 * Tab type ids are the values stored in tabTypes and matched in initData and showFragment;
	 * they are not positions in the tab row.
	 */
	private static final int TAB_SELF = 0;
	private static final int TAB_FUTURES = 1;
	private static final int TAB_GZQQ = 2;
	private static final int TAB_QHQQ = 3;
	private static final int TAB_STOCK = 4;
	private static final int TAB_QQ = 5;
	private static final int TAB_GOLD = 6;
	private static final int TAB_INDEX = 7;
	private static final int TAB_WP = 8;
	
	/**
	 * Parallel lists filled by initData: entry i of tabNames is the label, and entry i of tabTypes
	 * is the type of the tab at row position i.
	 */
	private ArrayList<String> tabNames;
	private ArrayList<Integer> tabTypes;
	/**
	 * Labels are matched to tabTypeIds by index, so titles[i] is the label for tabTypeIds[i];
	 * initData reads titles only up to tabTypeIds.length.
	 */
	private String[] titles = { 
			PbGlobalData.getInstance().getHQTitleByZX(),
			PbGlobalData.getInstance().getHQTitle("8", false),
			PbGlobalData.getInstance().getHQTitleByQQ(), "股票",
			"贵金属", "现货", PbGlobalData.getInstance().getHQTitle("9", false) };
	/**
	 * Candidate tabs in display order. Unsupported ones are dropped, so a tab's row position can
	 * be smaller than its index here; for example, if the futures tab is dropped, the TAB_QQ tab
	 * moves from index 2 to position 1.
	 */
	private int[] tabTypeIds = { TAB_SELF, TAB_FUTURES, TAB_QQ, TAB_STOCK,TAB_GOLD, TAB_INDEX, TAB_WP };
	
	private ImageView backButton;
	private TextView titleView;
	
	private PbHQHLVAdapter tabAdapter;
	private PbHorizontalListView tabListView;

	/**
	 * Row position of the shown tab, an index into tabTypes rather than a TAB_ value; it starts at
	 * 0, so the first supported tab is shown on open.
	 */
	public int mCurrentPosition = 0;
	/**
	 * Fragment now in the content area; it is null until the first showFragment call, and
	 * saveEdits compares it by reference to find which fragment to save.
	 */
	private Fragment currentFragment = null;
	
	/**
	 * Per-type fragments, each created the first time its tab is selected and reused afterwards,
	 * so their state persists while the activity lives.
	 */
	private PbQHTitleSettingFragment futuresFragment = null;
	private PbQQTitleSettingFragment qqFragment = null;
	private PbWPTitleSettingFragment wpFragment = null;
	private PbXHTitleSettingFragment indexFragment = null;
	private PbGPTitleSettingFragment stockFragment = null;
	private PbGoldTitleSettingFragment goldFragment = null;
	private PbQHQQTitleSettingFragment qhqqFragment = null;
	private PbGZQQTitleSettingFragment gzqqFragment = null;
	private PbSELFTitleSettingFragment selfFragment = null;
	
	@Override
	public void onPreCreated()
	{
		super.onPreCreated();
		// The layout must be set before initView looks up its views, and initData must run before
		// initView because initListView sizes the adapter and sets the tab row's visibility from
		// tabNames.
		setContentView(R.layout.pb_my_title_setting_activity);
		initData();
		initView();
		initViewColors();
	}

	private void initData() {
		// The lists are created only if absent and are never cleared, so a second call would
		// append every supported tab again.
		if (tabNames == null) {
			tabNames = new ArrayList<String>();
		}
		if (tabTypes == null) {
			tabTypes = new ArrayList<Integer>();
		}
		// Each candidate type is tested for support; isSupport stays false for any type without a
		// case.
		for (int i = 0; i < tabTypeIds.length; i++) {
			String name = titles[i];
			int id = tabTypeIds[i];
			boolean isSupport = false;
			switch (id) {
			// The self-selected tab is always kept, so tabNames has at least one entry.
			case TAB_SELF:
				isSupport = true;
				break;
			case TAB_FUTURES:
				isSupport = PbGlobalData.getInstance().isHQSupport("8");
				break;
			case TAB_STOCK:
				isSupport = PbGlobalData.getInstance().isHQSupport("0");
				break;
			case TAB_GOLD:
				isSupport = PbGlobalData.getInstance().isHQSupport("7");
				break;
			case TAB_INDEX:
				isSupport = PbGlobalData.getInstance().isHQSupport("10");
				break;
			case TAB_WP:
				isSupport = PbGlobalData.getInstance().isHQSupport("9");
				break;
			case TAB_GZQQ:
				isSupport = PbGlobalData.getInstance().isHQSupport("8")
						&& PbIndexOptionConfigBean.getInstance().getMarketList().size() > 0;
				break;
			case TAB_QHQQ:
				isSupport = PbGlobalData.getInstance().isHQSupport("8")
						&& PbFuturesConfigBean.getInstance().getMarketList().size() > 0;
				break;
			// The combined option tab is kept when market "6" is supported, or when market "8" is
			// supported and either the futures or the index option config has at least one market.
			case TAB_QQ:
				isSupport = PbGlobalData.getInstance().isHQSupport("6")
						|| 
						(PbGlobalData.getInstance().isHQSupport("8")
						&& (PbFuturesConfigBean.getInstance().getMarketList().size() > 0 || PbIndexOptionConfigBean.getInstance().getMarketList().size() > 0));
				break;
			default:
				break;
			}
			// Name and type are added together so both lists stay the same length and aligned by
			// position.
			if (isSupport) {
				tabNames.add(name);
				tabTypes.add(id);
			}
		}
	}

	private void initView()
	{
		backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
		titleView.setText(R.string.IDS_Title_Setting);
		titleView.setVisibility(View.VISIBLE);

		tabListView = (PbHorizontalListView)findViewById(R.id.hlv_listview);
		initListView();
	}

	private void initViewColors() {
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbTitleSettingActivity.this, R.id.llayout_title_set,
				"c_4_2");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbTitleSettingActivity.this, R.id.ind_my_title_set_head,
				"c_2_1");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbTitleSettingActivity.this, R.id.tv_public_head_middle_name,
				"c_1_4");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbTitleSettingActivity.this, R.id.line_title_down,
				"c_3_2");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbTitleSettingActivity.this, R.id.hlv_listview,
				"c_3_1");
	}

	public static PbHQHLVAdapter getAdapter(PbTitleSettingActivity activity)
	{
		return activity.tabAdapter;
	}

	public static void selectTab(PbTitleSettingActivity activity, int index)
	{
		activity.showFragment(index);
	}

	private void showFragment(int index) {
		// An index at or past the number of tabs is ignored, leaving the current fragment and
		// position unchanged.
		if (tabTypes != null && tabTypes.size() > index) {
			// Saving runs before currentFragment is reassigned, because saveEdits only saves the
			// fragment that is current at the moment of the call.
			saveEdits();
			
			mCurrentPosition = index;
			int type = tabTypes.get(index);
			// Each branch creates its fragment at most once, passes the outgoing and incoming
			// fragments to turnToFragment for the flayout_content_main container, then records the
			// incoming one as current.
			if (type == TAB_FUTURES) {
				if (futuresFragment == null) {
					futuresFragment = new PbQHTitleSettingFragment();
				}
				turnToFragment(currentFragment, futuresFragment,
						R.id.flayout_content_main, null);
				currentFragment = futuresFragment;
			} else if (type == TAB_GZQQ) {
				if (gzqqFragment == null) {
					gzqqFragment = new PbGZQQTitleSettingFragment();
				}
				turnToFragment(currentFragment, gzqqFragment,
						R.id.flayout_content_main, null);
				currentFragment = gzqqFragment;
			} else if (type == TAB_QHQQ) {
				if (qhqqFragment == null) {
					qhqqFragment = new PbQHQQTitleSettingFragment();
				}
				turnToFragment(currentFragment, qhqqFragment,
						R.id.flayout_content_main, null);
				currentFragment = qhqqFragment;
			} else if (type == TAB_STOCK) {
				if (stockFragment == null) {
					stockFragment = new PbGPTitleSettingFragment();
				}
				turnToFragment(currentFragment, stockFragment,
						R.id.flayout_content_main, null);
				currentFragment = stockFragment;
			} else if (type == TAB_QQ) {
				if (qqFragment == null) {
					qqFragment = new PbQQTitleSettingFragment();
				}
				turnToFragment(currentFragment, qqFragment,
						R.id.flayout_content_main, null);
				currentFragment = qqFragment;
			} else if (type == TAB_GOLD) {
				if (goldFragment == null) {
					goldFragment = new PbGoldTitleSettingFragment();
				}
				turnToFragment(currentFragment, goldFragment,
						R.id.flayout_content_main, null);
				currentFragment = goldFragment;
			} else if (type == TAB_INDEX) {
				if (indexFragment == null) {
					indexFragment = new PbXHTitleSettingFragment();
				}
				turnToFragment(currentFragment, indexFragment,
						R.id.flayout_content_main, null);
				currentFragment = indexFragment;
			} else if (type == TAB_WP) {
				if (wpFragment == null) {
					wpFragment = new PbWPTitleSettingFragment();
				}
				turnToFragment(currentFragment, wpFragment,
						R.id.flayout_content_main, null);
				currentFragment = wpFragment;
			} else if (type == TAB_SELF) {
				if (selfFragment == null) {
					selfFragment = new PbSELFTitleSettingFragment();
				}
				turnToFragment(currentFragment, selfFragment,
						R.id.flayout_content_main, null);
				currentFragment = selfFragment;
			}
		}
	}

	private void initListView()
	{
		// With a single supported tab (only the self tab), the tab row is hidden because there is
		// nothing to switch between.
		if (tabNames.size() > 1) {
			tabListView.setVisibility(View.VISIBLE);
		} else {
			tabListView.setVisibility(View.GONE);
		}
		if (tabAdapter == null)
		{
			// The adapter is built once over the tabNames list itself, with the tab count as its
			// last argument.
			tabAdapter = new PbHQHLVAdapter(this, tabNames, tabListView, tabNames.size());
		}
		tabListView.setAdapter(tabAdapter);
		
		// Shows the fragment at position 0 on first open, before any tab is tapped.
		showFragment(mCurrentPosition);

		tabListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id)
			{
				// The selection is set and the row redrawn before the content switches, so the
				// highlighted tab and the shown fragment refer to the same position.
				PbTitleSettingActivity.getAdapter(
						PbTitleSettingActivity.this).setSeclection(
								position);
				PbTitleSettingActivity.getAdapter(
						PbTitleSettingActivity.this)
						.notifyDataSetChanged();
				PbTitleSettingActivity.selectTab(
						PbTitleSettingActivity.this, position);
			}
		});
	}
	
	private void saveEdits() {
		// Only the current fragment gets saveEdit, and only while its isSaved flag is false; since
		// the fields hold distinct instances, at most one saveEdit runs per call.
		if (futuresFragment != null 
				&& currentFragment == futuresFragment
				&& !futuresFragment.isSaved) {
			futuresFragment.saveEdit();
		}
		if (selfFragment != null 
				&& currentFragment == selfFragment
				&& !selfFragment.isSaved) {
			selfFragment.saveEdit();
		}
		if (wpFragment != null 
				&& currentFragment == wpFragment
				&& !wpFragment.isSaved) {
			wpFragment.saveEdit();
		}
		if (qqFragment != null 
				&& currentFragment == qqFragment
				&& !qqFragment.isSaved) {
			qqFragment.saveEdit();
		}
		if (indexFragment != null 
				&& currentFragment == indexFragment
				&& !indexFragment.isSaved) {
			indexFragment.saveEdit();
		}
		if (stockFragment != null 
				&& currentFragment == stockFragment
				&& !stockFragment.isSaved) {
			stockFragment.saveEdit();
		}
		if (goldFragment != null 
				&& currentFragment == goldFragment
				&& !goldFragment.isSaved) {
			goldFragment.saveEdit();
		}
		if (qhqqFragment != null 
				&& currentFragment == qhqqFragment
				&& !qhqqFragment.isSaved) {
			qhqqFragment.saveEdit();
		}
		if (gzqqFragment != null 
				&& currentFragment == gzqqFragment
				&& !gzqqFragment.isSaved) {
			gzqqFragment.saveEdit();
		}
	}

	@Override
	public void onClick(View v) {
		// Edits are saved before finish, so leaving by the back button keeps changes made on the
		// visible tab.
		if (v.getId() == R.id.img_public_head_left_back) {
			saveEdits();
			PbTitleSettingActivity.this.finish();
		}
	}

	// 消息处理
	public PbHandler messageHandler = new PbHandler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Bundle data = msg.getData();
			// Messages with no data bundle, or that preHandleMessage rejects, are dropped before
			// any field is read.
			if (null == data)
			{
				return;
			}

			if (!preHandleMessage(msg))
			{
				return;
			}

			@SuppressWarnings("unused")
			int reservId = data.getInt("reservId");
			@SuppressWarnings("unused")
			int functionNo = data.getInt("functionNO");

			Serializable jo = data.getSerializable("jData");
			@SuppressWarnings("unused")
			JSONObject jsonData = (JSONObject) jo;
		}
	};
}
