/*
 * Shows a list of trade fill records (PbCJListData) in one of two inflated layouts. The
 * constructor flag picks the layout and also picks which color set is applied, both at
 * construction and on every theme change. New records arrive through updateData. They are copied
 * into a fresh list and handed to ExpandingUtils as a callback that sets the adapter data.
 * setupLayoutListener hooks the parent expanding layout so rows are redrawn when an expand or
 * collapse ends.
 */
package com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.adapter.PbQHTradeCJListViewAdapter;
import com.galrero.fenrira.trade.tradedetailpages.expandlayout.ExpandingUtils;
import com.galrero.fenrira.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * Implements the theme listener so onThemeChanged can reapply the color set selected by
 * listViewForScrollView.
 */
public class PbQhMxView extends LinearLayout implements
		PbOnThemeChangedListener {

	public Context mContext;
	private View rootView;
	private ListView listView;
	private PbQHTradeCJListViewAdapter adapter;
	/**
	 * Fixed at construction: true selects pb_jy_qh_mx_view and initHqMxViewColors, false selects
	 * pb_jy_qh_xd_mx_view and initJyMxViewColors.
	 */
	private boolean listViewForScrollView = false;
	private DisplayMetrics screenMetrics;

	public PbQhMxView(Context context, boolean bListViewForScrollView) {
		super(context);
		this.mContext = context;
		listViewForScrollView = bListViewForScrollView;
		initScreenSize();
		initView(context);
	}

	private void initScreenSize() {
		screenMetrics = PbViewTools.getScreenSize(mContext);
	}

	private void initView(Context context) {

		LayoutInflater inflater = LayoutInflater.from(context);
		if (listViewForScrollView) // 行情里面的成交明细
		{
			rootView = inflater.inflate(R.layout.pb_jy_qh_mx_view, null);
		} else // 交易里面的当日成交表
		{
			rootView = inflater.inflate(R.layout.pb_jy_qh_xd_mx_view, null);
		}

		// -1 for width and height is MATCH_PARENT, so the inflated root fills this LinearLayout.
		LayoutParams rootLayoutParams = new LayoutParams(-1, -1);
		rootView.setLayoutParams(rootLayoutParams);

		setFocusable(true);
		setFocusableInTouchMode(true);

		if (listView == null) {

			listView = (ListView) rootView.findViewById(R.id.pb_qh_trade_cj_listview);
			// The adapter starts with an empty list, so the table shows no rows until updateData
			// delivers records.
			adapter = new PbQHTradeCJListViewAdapter(mContext,
					new ArrayList());

			listView.setAdapter(adapter);
		}
		// Colors are applied after inflation because the theme calls look up each view by id
		// inside rootView.
		if (listViewForScrollView) {
			initHqMxViewColors();
		} else {
			initJyMxViewColors();
		}
		this.addView(rootView);
	}

	private void setAdapterData(ArrayList datas) {
		adapter.setDatas(datas);
	}

	/**
	 * A null list returns early and leaves the current rows in place, while an empty list still
	 * goes through and clears the table.
	 */
	private void setDealRecords(final ArrayList<PbCJListData> dealRecord) {
		if (dealRecord == null) {
			return;
		}

		//内部类（匿名/lambda)需要读取的变量为局部变量需要为final型则
		final ArrayList datas = new ArrayList();
		// Copying into a new list means later changes the caller makes to dealRecord do not reach
		// the adapter.
		datas.addAll(dealRecord);

		// Setting the data is handed off as a callback so ExpandingUtils can skip it while the
		// parent layout is expanding.
		ExpandingUtils.notifyDataChangedIfNotExpanding(getContext(), new ExpandingUtils.OnRefreshListData() {
			@Override
			public void onRefreshListData() {
				setAdapterData(datas);
			}
		});
	}

	/**
	 * 初始化行情页面的成交明细颜色
	 */
	public void initHqMxViewColors() {
		// Market-page variant, where the tab background uses c_4_1, the same id as the header.
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_jy_mx_tab, "c_4_1");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.lLayout_order_list_header, "c_4_1");
    	PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_mx_time, "c_1_7");
    	PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_mx_price, "c_1_7");
    	PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_mx_xs, "c_1_7");
    	PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_mx_zc, "c_1_7");
    	PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_mx_kp, "c_1_7");

    }

	/**
	 * 初始化交易页面的成交明细颜色
	 */
	public void initJyMxViewColors() {

		// Differs from initHqMxViewColors only in the tab background, which uses c_4_2 here; the
		// header and all five text colors match.
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_jy_mx_tab, "c_4_2");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.lLayout_order_list_header, "c_4_1");
    	PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_mx_time, "c_1_7");
    	PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_mx_price, "c_1_7");
    	PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_mx_xs, "c_1_7");
    	PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_mx_zc, "c_1_7");
    	PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_mx_kp, "c_1_7");
    }

	/**
	 * Redraws rows from the adapter's current data without changing it; called after theme changes
	 * and when the parent layout finishes expanding or collapsing.
	 */
	public void notifyDataChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onThemeChanged() {
		// Reapplies the same color set chosen at construction, then asks the adapter to redraw so
		// rows match the new theme.
		if (listViewForScrollView) {
			initHqMxViewColors();
		} else {
			initJyMxViewColors();
		}
		notifyDataChanged();
	}

	public void setupLayoutListener() {
		IExpandingListLayout layoutDelegate = ExpandingUtils.getParentDelegate(getContext());
		// With no parent expanding layout in this context, no listener is registered and nothing
		// redraws on expand or collapse.
		if (layoutDelegate == null) {
			return;
		}
		// Only the end callbacks act, redrawing the adapter's current rows once the layout has
		// settled; the start callbacks are left empty.
		layoutDelegate.setOnExpandingFinishedListener(new IExpandingListLayout.OnExpandingListener() {
			@Override
			public void onExpandingStart() {

			}

			@Override
			public void onExpandingEnd() {
				notifyDataChanged();
			}

			@Override
			public void onCollapseStart() {
			}

			@Override
			public void onCollapseEnd() {
				notifyDataChanged();
			}
		});
	}

	/**
	 * Public entry point for new fill records; it forwards to setDealRecords, so null is ignored
	 * and the list is copied before use.
	 */
	public void updateData(final ArrayList<PbCJListData> dealRecord) {
		setDealRecords(dealRecord);
	}
}
