/*
 * Shows a list of deal records (PbCJListData) through a PbQHTradeCJListViewAdapter, using one of
 * two layouts chosen by the constructor flag. The adapter and this view share the records list.
 * updateData therefore replaces that list's contents in place and then notifies the adapter.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.adapter.PbQHTradeCJListViewAdapter;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbXhMxView extends LinearLayout {
	public Context mContext;
	private boolean isForScrollView = false;
	private DisplayMetrics screenMetrics; /*保存屏幕宽高*/

	private View contentView;
	private ListView listView;

	private PbQHTradeCJListViewAdapter adapter;
	private ArrayList<PbCJListData> records;
	private Handler handler;

	/**
	 * A true flag inflates pb_jy_qh_mx_view and false inflates pb_jy_qh_xd_mx_view; both layouts
	 * must contain pb_qh_trade_cj_listview.
	 */
	public PbXhMxView(Context context, boolean bListViewForScrollView) {
		super(context);

		mContext = context;
		isForScrollView = bListViewForScrollView;
		
		initScreenSize(); /*初始化屏幕宽高*/

		initView(context);
	}

	private void initScreenSize() {
		/*保存屏幕宽高*/
		screenMetrics = PbViewTools.getScreenSize(mContext);
	}
	
	/**
	 * Copies the caller's entries into the shared list instead of keeping the caller's list, so
	 * changes the caller makes afterwards do not appear until the next update; a null argument
	 * makes addAll throw.
	 */
	private void setRecords(ArrayList<PbCJListData> dealRecord)
	{
		records.clear();
		records.addAll(dealRecord);
	}

	private void initView(Context context) {
		LayoutInflater inflate =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(isForScrollView)
		{
			contentView = inflate.inflate(R.layout.pb_jy_qh_mx_view, null);
		}
		else
		{
			contentView = inflate.inflate(R.layout.pb_jy_qh_xd_mx_view, null);
		}
		LayoutParams param = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(param);
		
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);

		if(listView == null)
		{
			listView = (ListView) contentView.findViewById(R.id.pb_qh_trade_cj_listview);
			// Created here together with the adapter that keeps a reference to it, so it must
			// never be reassigned.
			records = new ArrayList<PbCJListData>();
			adapter = new PbQHTradeCJListViewAdapter(mContext, records);
			listView.setAdapter(adapter);
		}

		addView(contentView);
		this.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	private void refreshRecords(ArrayList<PbCJListData> dealRecord)
	{
		setRecords(dealRecord);
		adapter.notifyDataSetChanged();
	}

	public void updateData(ArrayList<PbCJListData> records) {
		refreshRecords(records);
	}
}
