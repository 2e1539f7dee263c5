/*
 * Fills a page of condition-type entry views from three lists held by the PbConTypeManager
 * singleton, one list per LinearLayout container. Clicking an entry passes its id to the hosting
 * PbConditionalOrderActivity, which opens the editor. The help icon and help text open the TJD
 * help page. initView creates mBaseHandler through initPageID, and onResume and onHiddenChanged
 * then register that handler with PbJYDataManager, so initView has to run before either of them.
 */
package com.galrero.fenrira.trade.conditionalorder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.fenrira.PbBaseThemeFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.OneTimeClickListener;
import com.galrero.fenrira.customui.PbDefaultUIHandler;
import com.galrero.fenrira.trade.conditionalorder.model.PbConEntryEntity;
import com.galrero.fenrira.trade.conditionalorder.model.PbConTypeManager;
import com.galrero.fenrira.trade.conditionalorder.model.PbConditionHelpType;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbConEntryView;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.melvador.model.PbConditionType;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

public class PbOrderCreationFragment extends PbBaseThemeFragment{
	private static final String TAG = "PbOrderCreationFragment";
	public View rootView;

	@Override
	public void onThemeChanged() {

	}

	/**
	 * 通过Data数据，创建View
	 * @param entryData
	 * @param parentView
	 */
	private void addEntryViews(ArrayList<PbConEntryEntity> entryData, LinearLayout parentView){
		// A null or empty list adds nothing and leaves the container as it was inflated.
		if(entryData == null || entryData.isEmpty())
			return;
		for(PbConEntryEntity entryEntity: entryData){
			// One view is built per entity and appended in list order, so the on-screen order is
			// the order of the manager's list.
			PbConEntryView entryView = new PbConEntryView(mActivity);
			entryView.setData(entryEntity);
			//添加进父布局
			parentView.addView(entryView);

			// The listener receives the entity from the view itself. For example, an entity with
			// id JQQD returns at once, so that entry opens nothing.
			entryView.setOnClickListener(new PbConEntryView.OnClickListener() {
				@Override
				public void onClick(View view, PbConEntryEntity entryEntity) {
					if (entryEntity.getId() == PbConditionType.JQQD){
						//暂不做处理
						return;
					}

					// Navigation only happens when this fragment sits in
					// PbConditionalOrderActivity; under any other host the click does nothing.
					if (getActivity() instanceof PbConditionalOrderActivity){
						((PbConditionalOrderActivity)getActivity()).gotoEditActivity(entryEntity.getId());
					}
				}
			});
		}
	}

	private void openHelpPage(View v)
	{
		PbConditionHelpPageActivity.startActivity(getContext(), PbConditionHelpType.TJD);
	}

	/**
	 * The same page id serves as page, owner and receiver. The handler made here is the one that
	 * onResume and onHiddenChanged hand to PbJYDataManager.
	 */
	private void initPageID() {
		mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_TJD;
		mOwner = mPagerId;
		mReceiver = mPagerId;

		mBaseHandler = new PbDefaultUIHandler();
	}

	@Override
	public View initView() {
		rootView = View.inflate(mActivity, R.layout.pb_con_order_creation_fragment, null);
		initPageID();
		LinearLayout kaicangEntryLayout = rootView.findViewById(R.id.kaicang_lv);
		LinearLayout pingcangEntryLayout = rootView.findViewById(R.id.pingcang_lv);
		LinearLayout gaojiEntryLayout = rootView.findViewById(R.id.gaoji_lv);

		PbConTypeManager manager = PbConTypeManager.getInstance();

		addEntryViews(manager.getKaicangList(), kaicangEntryLayout);
		addEntryViews(manager.getPingcangList(), pingcangEntryLayout);
		addEntryViews(manager.getGaojiList(), gaojiEntryLayout);

		TextView tvContractHelp = rootView.findViewById(R.id.tv_old_con_order);

		// The icon and the text share one listener instance, so whatever click guard it keeps
		// covers both views together.
		OneTimeClickListener oneTimeClickHelpListener = new OneTimeClickListener(v -> {
			openHelpPage(v);
		});

		//防双击监听
		rootView.findViewById(R.id.iv_old_con_order).setOnClickListener(oneTimeClickHelpListener);
        tvContractHelp.setOnClickListener(oneTimeClickHelpListener);

		return rootView;
	}


	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hide and show transitions do not call onResume, so the handler is registered again here
		// when the fragment becomes visible.
		if (!hidden) {
			PbJYDataManager.getInstance().setHandler(mBaseHandler);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		PbJYDataManager.getInstance().setHandler(mBaseHandler);
	}

	/**
	 * Returns the same constant that initPageID stores in mPagerId, and it can be read before
	 * initView has run.
	 */
	public int getFragmentPagerId() {
		return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_TJD;
	}
}
