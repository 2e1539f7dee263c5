/*
 * Shows a list of records taken from the current trade data's GetDRWT_CD array, drawn by a
 * PbQhKCListViewAdapter that also receives the Handler passed in. The adapter holds the same
 * JSONArray instance as this view. Because of that, updateData refills the array in place and then
 * notifies the adapter instead of handing it a new list.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.adapter.PbQhKCListViewAdapter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;

public class PbXhKCView extends LinearLayout implements AdapterView.OnItemClickListener {
	public Context mContext;
	private DisplayMetrics screenMetrics; /*保存屏幕宽高*/

	private View contentView;
	private ListView listView;
	private Handler handler;
	private int dataCount = 0;
	/**
	 * Shared with the adapter, so it must exist before the adapter is built; the constructor runs
	 * initData before initView for that reason.
	 */
	private JSONArray data;
	private PbQhKCListViewAdapter adapter;
	public PbXhKCView(Context context, Handler handler) {
		super(context);
		
		mContext = context;
		
		this.handler = handler;
		
		initData(); /*加载非实时数据*/
		
		initView(context);
	}

	private void initData() {
		initScreenSize(); /*初始化屏幕宽高*/

		data = new JSONArray();
	}

	private void loadData() {
		// The list is cleared before the null check, so a null result empties the list shown after
		// the next notify.
		JSONArray positionData = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
		data.clear();
		if(positionData == null)
		{
			return;
		}
		data.addAll(positionData);
		dataCount = data.size();
	}

	private void initScreenSize() {
		/*保存屏幕宽高*/
		screenMetrics = PbViewTools.getScreenSize(mContext);
	}

	private void initView(Context context) {
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflate.inflate(R.layout.pb_jy_qq_kc_view, null);
		LayoutParams param = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(param);
		
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);

		if(listView == null)
		{
			listView = (ListView) contentView.findViewById(R.id.pb_qq_trade_kc_listview);
			listView.setOnItemClickListener(this);
			adapter = new PbQhKCListViewAdapter(mContext, data, handler);
			listView.setAdapter(adapter);
		}

		addView(contentView);
		this.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	private void refresh()
	{
		loadData();
		// The adapter shows the refilled contents only after being told that its data set changed.
		adapter.notifyDataSetChanged();
	}
	
	public void updateData() {
		refresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
}
