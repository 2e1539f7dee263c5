/*
 * A panel that inflates a list layout and shows ranking records through a PbGPListViewAdapter
 * built over a list this view owns. updateData clears and refills that same list object, then
 * tells the adapter its data changed. onThemeChanged only asks the adapter to redraw.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.hq.adapter.PbGPListViewAdapter;
import com.galrero.uimanager.data.PbTopRankData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbLzCCView extends LinearLayout implements AdapterView.OnItemClickListener{

	private View rootView;
	private ListView listView;
	
    public Context mContext;
    private DisplayMetrics screenMetrics;
	private ArrayList<PbTopRankData> rankData;
	private PbGPListViewAdapter adapter;
	public PbLzCCView(Context context) 
	{
		super(context);
		this.mContext = context;
        initScreenMetrics();
		initView(context);
	}

    /**
     * 初始化屏幕参数测量值
     */
    private void initScreenMetrics()
    {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

   
	
	/**
	 * 替换榜单数据
	 * @param array
	 */
	private void replaceRankData(ArrayList<PbTopRankData> array)
	{
		// The list is refilled in place rather than replaced, since the adapter was built with
		// this list object. An empty array leaves the list empty.
		rankData.clear();
		rankData.addAll(array);
	}
	
	private void initView(Context context)
	{
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the root is given explicit match-parent layout params
		// below.
		rootView  = mInflater.inflate(R.layout.pb_hq_detail_zhishu_listview, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		rootView.setLayoutParams(lp);

		setFocusable(true);
		setFocusableInTouchMode(true);

		if(listView == null)
		{
			listView = (ListView) rootView.findViewById(R.id.pb_zq_trade_cc_listview);
			rankData = new ArrayList<PbTopRankData>();
			adapter = new PbGPListViewAdapter(mContext,rankData);
			listView.setAdapter(adapter);
		}
		// The background takes the theme colour at construction time; onThemeChanged does not set
		// it again.
		rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		addView(rootView);

		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * 刷新数据
	 * @param array
	 */
	public void updateData(ArrayList<PbTopRankData> array)
	{
		
		// A null array is ignored, and the rows already shown stay.
		if(array != null)
		{
			refreshRankData(array);
		}
	}
	
	/**
	 * 刷新榜单数据
	 * @param array
	 */
	private void refreshRankData(ArrayList<PbTopRankData> array)
	{
		replaceRankData(array);
		notifyDataSet();
	}

	/**
	 * 更新榜单数据
	 */
	public void notifyDataSet() 
	{
		// Needs the adapter created in initView; refreshRankData calls this after every
		// replacement.
		adapter.notifyDataSetChanged();
	}
	
	public void onThemeChanged() {
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

}
