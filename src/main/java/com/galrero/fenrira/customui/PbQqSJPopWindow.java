/*
 * Shows a drop-down list of order-price types for the market passed in and reports the user's
 * choice. initPopView inflates the list, and buildItemTexts sets kjbjTypeGroup from the market id
 * and fills the rows: row 0 is the limit-order text, and later rows come from a label table
 * starting at index 5. On a tap, the row index is turned back into a table index to set
 * mSellWTPriceMode and mCurrentKJBJContent. The label then goes to the callback when one was
 * given, otherwise to the Handler as a message, and the popup closes.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.adapter.PbQqShijiaAdapter;
import com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.adapter.PbCallBack;
import com.galrero.fenrira.trade.threev.adapters.Pb3vXianjiaAdapter;
import com.galrero.fenrira.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.tools.PbHQDefine;

import java.util.ArrayList;

public class PbQqSJPopWindow extends PopupWindow{

	/**
	 * Group ids for kjbjTypeGroup; the item listener uses them to pick which label and mode tables
	 * a tapped row indexes.
	 */
	public static final int KJBJ_TYPES_SH = 2;//上证或是科创板
	public static final int KJBJ_TYPES_SZ = 3;//深证
	public static final int KJBJ_TYPES_SHQH = 4;//上海期货
	public static final int KJBJ_TYPES_DLQH = 5;//大连期货
	public static final int KJBJ_TYPES_ZZQH = 6;//郑州期货
	public static final int KJBJ_TYPES_ZJQH = 7;//中金期货
	public static final int KJBJ_TYPES_SHZQ = 8;//上海期权
	public static final int KJBJ_TYPES_SZZQ = 9;//深圳期权
	public static final int KJBJ_TYPES_NYZX = 10;//能源中心
	public static final int KJBJ_TYPES_WP = 11;//外盘期货
	public static final int KJBJ_TYPES_SHQHQQ = 12;//上海期货期权上海金融期权
	public static final int KJBJ_TYPES_DLQHQQ = 13;//大连商品期货期权
	public static final int KJBJ_TYPES_ZZQHQQ = 14;//郑州期货期权
	public static final int KJBJ_TYPES_ZJQHQQ = 15;//中金期货期权
	public static final int KJBJ_TYPES_GZQH = 21;//广贵期货

	/**
	 * Each label table is paired by index with an int mode table of the same length, and every
	 * table opens with the same five entries; only entries from index 5 on become list rows.
	 */
	public static final String[] sKjbjTypesSH = {"\u5bf9\u624b\u4ef7", "\u6700\u65b0\u4ef7", "\u6302\u5355\u4ef7",
			"\u6da8\u505c\u4ef7",
			"\u8dcc\u505c\u4ef7",
			"\u5e02\u4ef7\u5269\u4f59\u8f6c\u9650\u4ef7", "\u5e02\u4ef7\u5269\u4f59\u64a4\u9500", "\u5168\u989d\u6210\u4ea4\u6216\u64a4\u9500",
	};
	public static final String[] sKjbjTypesSZ = {"\u5bf9\u624b\u4ef7", "\u6700\u65b0\u4ef7", "\u6302\u5355\u4ef7",
			"\u6da8\u505c\u4ef7",
			"\u8dcc\u505c\u4ef7",
			"\u5bf9\u624b\u65b9\u6700\u4f18", "\u672c\u65b9\u6700\u4f18", "\u5373\u65f6\u6210\u4ea4\u5269\u4f59\u64a4\u9500",
			"\u6700\u4f18\u4e94\u6863\u5373\u65f6\u6210\u4ea4\u5269\u4f59\u64a4\u9500", "\u5168\u989d\u6210\u4ea4\u6216\u64a4\u9500"
	};
	/**
	 * Mode code for the label at the same index in sKjbjTypesSZ, so label 7 maps to mode 17.
	 */
	public static final int[] sKjbjModeSZ = {0,1,2,3,4,15,16,17,18,19};
	public static final int[] sKjbjModeSH = {0,1,2,3,4,5,6,7};


	public static final String[] sKjbjTypesSHQH = {"\u5bf9\u624b\u4ef7", "\u6700\u65b0\u4ef7", "\u6302\u5355\u4ef7",
			"\u6da8\u505c\u4ef7",
			"\u8dcc\u505c\u4ef7"
	};
	public static final int[] sKjbjModeSHQH = {0,1,2,3,4};

	public static final String[] sKjbjTypesDLQH = {"\u5bf9\u624b\u4ef7", "\u6700\u65b0\u4ef7", "\u6302\u5355\u4ef7",
			"\u6da8\u505c\u4ef7",
			"\u8dcc\u505c\u4ef7", "\u666e\u901a\u5e02\u4ef7"
	};
	public static final int[] sKjbjModeDLQH = {0,1,2,3,4,9};

	public static final String[] sKjbjTypesZZQH = {"\u5bf9\u624b\u4ef7", "\u6700\u65b0\u4ef7", "\u6302\u5355\u4ef7",
			"\u6da8\u505c\u4ef7",
			"\u8dcc\u505c\u4ef7", "\u666e\u901a\u5e02\u4ef7"
	};
	public static final int[] sKjbjModeZZQH = {0,1,2,3,4,9};

	public static final String[] sKjbjTypesZJQH = {"\u5bf9\u624b\u4ef7", "\u6700\u65b0\u4ef7", "\u6302\u5355\u4ef7",
			"\u6da8\u505c\u4ef7",
			"\u8dcc\u505c\u4ef7", "\u6700\u4f18\u4e00\u6863\u5269\u64a4", "\u6700\u4f18\u4e00\u6863\u5269\u8f6c\u9650", "\u6700\u4f18\u4e94\u6863\u5269\u64a4",
			"\u6700\u4f18\u4e94\u6863\u5269\u8f6c\u9650"
	};
	public static final int[] sKjbjModeZJQH = {0,1,2,3,4,28,29,20,21};

	public static final String[] sKjbjTypesSHZQ = {"\u5bf9\u624b\u4ef7", "\u6700\u65b0\u4ef7", "\u6302\u5355\u4ef7",
			"\u6da8\u505c\u4ef7",
			"\u8dcc\u505c\u4ef7",
			"\u6700\u4f18\u4e94\u6863\u5373\u65f6\u6210\u4ea4\u5269\u4f59\u64a4\u9500",
			"\u6700\u4f18\u4e94\u6863\u5373\u65f6\u6210\u4ea4\u5269\u4f59\u8f6c\u9650\u4ef7",
			"\u672c\u65b9\u6700\u4f18",
			"\u5bf9\u624b\u65b9\u6700\u4f18"};
	public static final int[] sKjbjModeSHZQ = {0,1,2,3,4,20,21,31,30};

	public static final String[] sKjbjTypesSZZQ = {"\u5bf9\u624b\u4ef7", "\u6700\u65b0\u4ef7", "\u6302\u5355\u4ef7",
			"\u6da8\u505c\u4ef7",
			"\u8dcc\u505c\u4ef7",
			"\u6700\u4f18\u4e94\u6863\u5373\u65f6\u6210\u4ea4\u5269\u4f59\u64a4\u9500",
			"\u5373\u65f6\u6210\u4ea4\u5269\u4f59\u64a4\u9500",
			"\u5168\u989d\u6210\u4ea4\u6216\u64a4\u9500",
			"\u672c\u65b9\u6700\u4f18", "\u5bf9\u624b\u65b9\u6700\u4f18"};
	public static final int[] sKjbjModeSZZQ = {0,1,2,3,4,18,17,19,16,15};

	public static final String[] sKjbjTypesSHNYZX = {"\u5bf9\u624b\u4ef7", "\u6700\u65b0\u4ef7", "\u6302\u5355\u4ef7",
			"\u6da8\u505c\u4ef7",
			"\u8dcc\u505c\u4ef7"
	};
	public static final int[] sKjbjModeSHNYZX = {0,1,2,3,4};

	public static final String[] sKjbjTypesWP = {"\u5bf9\u624b\u4ef7", "\u6700\u65b0\u4ef7", "\u6302\u5355\u4ef7",
			"\u6da8\u505c\u4ef7",
			"\u8dcc\u505c\u4ef7"
	};
	public static final int[] sKjbjModeWP = {0,1,2,3,4};

	public static final String[] sKjbjTypesGZQH = {"\u5bf9\u624b\u4ef7", "\u6700\u65b0\u4ef7", "\u6302\u5355\u4ef7",
			"\u6da8\u505c\u4ef7",
			"\u8dcc\u505c\u4ef7", "\u5e02\u4ef7", "\u5e02\u4ef7FOK",
			"\u5e02\u4ef7FAK"
	};
	public static final int[] sKjbjModeGZQH = {0,1,2,3,4,9,31,32};


	public static final String[] sKjbjTypesZZQHQQ = {"\u5bf9\u624b\u4ef7", "\u6700\u65b0\u4ef7", "\u6302\u5355\u4ef7",
			"\u6da8\u505c\u4ef7",
			"\u8dcc\u505c\u4ef7", "\u5e02\u4ef7FOK", "\u5e02\u4ef7FAK"
	};
	public static final int[] sKjbjModeZZQHQQ = {0,1,2,3,4,31,32};

	/**
	 * Starts as the SH group and is changed only by buildItemTexts on a matching market, so an
	 * unmatched market keeps the previous group.
	 */
	private int kjbjTypeGroup = KJBJ_TYPES_SH;
	private Context mContext = null;
	/**
	 * Stays -1, with an empty label, while row 0 (limit order) is chosen; otherwise it holds the
	 * mode code of the tapped row.
	 */
	public int mSellWTPriceMode = -1;
	public String mCurrentKJBJContent = "";
	private View rootView;
	private ListView listView;
	private ArrayList<String> itemTexts;
	private PbQqShijiaAdapter listAdapter;
	
	private Handler messageHandler = null;
	private int marketId = 0;

	/**
	 * Handler-based form; delegates with the default adapter.
	 */
	public PbQqSJPopWindow(Context context, View.OnClickListener itemOnListener, int market, Handler handle){
		this(context, itemOnListener, market, handle, false);
	}

	/**
	 * Callback form; no Handler is kept, so selections are delivered only through the callback.
	 */
	public PbQqSJPopWindow(Context context, PbCallBack.onObjectCallback itemOnListener, int market){
		super(context);
		initPopView(context, market, null, false, itemOnListener);
	}
	
	public PbQqSJPopWindow(Context context, View.OnClickListener itemOnListener, int market, Handler handle, boolean ues3vAdapter){
		super(context);
		initPopView(context, market, handle, ues3vAdapter,null);
	}

	/**
	 * mContext must be set before buildItemTexts runs, because that method reads string resources
	 * through it.
	 */
	private void initPopView(Context context,int market, Handler handle, boolean ues3vAdapter, PbCallBack.onObjectCallback itemOnListener){
		this.mContext = context;
		marketId = market;
		this.messageHandler = handle;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.pb_jy_qq_shijia, null);

		//获取窗口的显示信息
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

		setContentView(rootView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		listView = (ListView)rootView.findViewById(R.id.zq_shijailist);
		itemTexts = new ArrayList<String>();
		buildItemTexts(marketId);
		if (!ues3vAdapter) {
			listAdapter = new PbQqShijiaAdapter(context, itemTexts);
			listView.setAdapter(listAdapter);
		}else {
			// Pb3vXianjiaAdapter is stored in the PbQqShijiaAdapter field, so it has to be a
			// subtype of it.
			listAdapter = new Pb3vXianjiaAdapter(context, itemTexts);
			listView.setAdapter((Pb3vXianjiaAdapter)listAdapter);
		}
		final PbCallBack.onObjectCallback finalItemOnListener = itemOnListener;
		// Row r > 0 maps to table index r - 1 + 5; for example, in the SZ group row 3 reads index
		// 7, giving mode 17 and the matching label.
		listView.setOnItemClickListener((parent, view, selectIndex, id) -> {
			Bundle b = new Bundle();
			if (selectIndex == 0) {
				mSellWTPriceMode = -1;
				mCurrentKJBJContent = "";
			} else {
				// row 0 is limit order; the following rows list the type entries from index 5 on
				if (kjbjTypeGroup == KJBJ_TYPES_SZ) {
					mSellWTPriceMode = sKjbjModeSZ[selectIndex - 1 + 5];
					mCurrentKJBJContent = sKjbjTypesSZ[selectIndex - 1 + 5];
				} else if (kjbjTypeGroup == KJBJ_TYPES_SH) {
					mSellWTPriceMode = sKjbjModeSH[selectIndex - 1 + 5];
					mCurrentKJBJContent = sKjbjTypesSH[selectIndex - 1 + 5];
				} else if (kjbjTypeGroup == KJBJ_TYPES_SHQH) {
					mSellWTPriceMode = sKjbjModeSHQH[selectIndex - 1 + 5];
					mCurrentKJBJContent = sKjbjTypesSHQH[selectIndex - 1 + 5];
				} else if (kjbjTypeGroup == KJBJ_TYPES_DLQH) {
					mSellWTPriceMode = sKjbjModeDLQH[selectIndex - 1 + 5];
					mCurrentKJBJContent = sKjbjTypesDLQH[selectIndex - 1 + 5];
				} else if (kjbjTypeGroup == KJBJ_TYPES_ZZQH) {
					mSellWTPriceMode = sKjbjModeZZQH[selectIndex - 1 + 5];
					mCurrentKJBJContent = sKjbjTypesZZQH[selectIndex - 1 + 5];
				} else if (kjbjTypeGroup == KJBJ_TYPES_ZJQH) {
					mSellWTPriceMode = sKjbjModeZJQH[selectIndex - 1 + 5];
					mCurrentKJBJContent = sKjbjTypesZJQH[selectIndex - 1 + 5];
				} else if (kjbjTypeGroup == KJBJ_TYPES_SHZQ) {
					mSellWTPriceMode = sKjbjModeSHZQ[selectIndex - 1 + 5];
					mCurrentKJBJContent = sKjbjTypesSHZQ[selectIndex - 1 + 5];
				} else if (kjbjTypeGroup == KJBJ_TYPES_SZZQ) {
					mSellWTPriceMode = sKjbjModeSZZQ[selectIndex - 1 + 5];
					mCurrentKJBJContent = sKjbjTypesSZZQ[selectIndex - 1 + 5];
				}
			}
			// The callback receives only the label, while the handler message carries both the
			// label ("sjlx") and the row ("pos").
			if (finalItemOnListener != null) {
				finalItemOnListener.onObjectCallback(mCurrentKJBJContent);
			}else {
				Message m = messageHandler.obtainMessage();
				m.what = PbLocalHandleMsg.MSG_TRADE_ORDER_SJCHOOSE;
				// Values put after setData still reach the message, because the same Bundle object
				// is attached.
				m.setData(b);
				b.putString("sjlx", mCurrentKJBJContent);
				b.putInt("pos", selectIndex);
				messageHandler.sendMessage(m);
			}
			// The chosen row is written into the adapter and the list is refreshed before the
			// popup closes.
			listAdapter.selectIndex = selectIndex;
			listAdapter.notifyDataSetChanged();
			dismiss();
		});

		// Any touch on the content view closes the popup; the touch is reported as not consumed.
		rootView.setOnTouchListener((v, event) -> onOutsideTouch(v, event));
	}
	private void buildItemTexts(int market){
		// Clears first so a rebuild for a new market replaces the rows instead of appending to
		// them.
		itemTexts.clear();
		itemTexts.add(mContext.getResources().getString(R.string.IDS_XianJiaWeitTuo));
		if(market == PbHQDefine.MARKET_SHQQ || market == PbHQDefine.MARKET_SHQQFZ){//判断是否为上海或是科创板
			kjbjTypeGroup = KJBJ_TYPES_SH;
			for(int j = 0; j < sKjbjTypesSH.length;j++){
				if (j > 4){
					// Each row reads as the market-order resource text followed by the table label
					// in parentheses.
					String tmp = mContext.getResources().getString(R.string.IDS_ShiJiaWeitTuo) + "(" + sKjbjTypesSH[j] + ")";
					itemTexts.add(tmp);
				}
			}
		}else if(market == PbHQDefine.MARKET_SZQQ || market == PbHQDefine.MARKET_SZQQFZ){//判断是否为深圳
			kjbjTypeGroup = KJBJ_TYPES_SZ;
			for(int i = 0; i < sKjbjTypesSZ.length;i++){
				if (i > 4) {
					String tmp = mContext.getResources().getString(R.string.IDS_ShiJiaWeitTuo) + "(" + sKjbjTypesSZ[i] + ")";
					itemTexts.add(tmp);
				}
			}
		}else if(market == 2000 || market == 2001 || market == 2090 || market == 21001
				|| market == 21005 || market == 22001 || market == 2002){//判断是否为上海期货
			kjbjTypeGroup = KJBJ_TYPES_SHQH;
			for(int k = 0; k < sKjbjTypesSHQH.length;k++){
				if (k > 4) {
				String tmp = mContext.getResources().getString(R.string.IDS_ShiJiaWeitTuo) + "(" + sKjbjTypesSHQH[k] + ")";
				itemTexts.add(tmp);
			}
			}
		}else if(market == 2100 || market == 2101 || market == 2102 ||
				market == 2190 || market == 21002 || market == 21006){//判断是否为大连期货
			kjbjTypeGroup = KJBJ_TYPES_DLQH;
			// The loop bound is the mode table's length, which equals the label table's (6), so
			// only index 5 yields a row.
			for(int l = 0; l < sKjbjModeDLQH.length;l++){
				if (l > 4) {
				String tmp = mContext.getResources().getString(R.string.IDS_ShiJiaWeitTuo) + "(" + sKjbjTypesDLQH[l] + ")";
				itemTexts.add(tmp);
			}
			}
		}else if(market == 21003 || market == 2200 || market == 21007
				|| market == 2201 || market == 2290|| market == 2202){//判断是否为郑州期货
			kjbjTypeGroup = KJBJ_TYPES_ZZQH;
			for(int m = 0; m < sKjbjTypesZZQH.length;m++){
				if (m > 4) {
					String tmp = mContext.getResources().getString(R.string.IDS_ShiJiaWeitTuo) + "(" + sKjbjTypesZZQH[m] + ")";
					itemTexts.add(tmp);
				}
			}
		}else if(market == 21004|| market == 2300 || market == 2390){//判断是否为中金期货
			kjbjTypeGroup = KJBJ_TYPES_ZJQH;
			for(int n = 0; n < sKjbjTypesZJQH.length;n++){
				if (n > 4) {
					String tmp = mContext.getResources().getString(R.string.IDS_ShiJiaWeitTuo) + "(" + sKjbjTypesZJQH[n] + ")";
					itemTexts.add(tmp);
				}
			}
		}else if(market == PbHQDefine.HQ_MARKET_SH_INT){//判断是否为上海期权
			kjbjTypeGroup = KJBJ_TYPES_SHZQ;
			for(int o = 0; o < sKjbjTypesSHZQ.length;o++){
				if (o > 4) {
					String tmp = mContext.getResources().getString(R.string.IDS_ShiJiaWeitTuo) + "(" + sKjbjTypesSHZQ[o] + ")";
					itemTexts.add(tmp);
				}
			}
		}else if(market == PbHQDefine.HQ_MARKET_SZ_INT){//判断是否为深圳期权
			kjbjTypeGroup = KJBJ_TYPES_SZZQ;
			for (int p = 0; p < sKjbjTypesSZZQ.length; p++) {
				if (p > 4) {
					String tmp = mContext.getResources().getString(R.string.IDS_ShiJiaWeitTuo) + "(" + sKjbjTypesSZZQ[p] + ")";
					itemTexts.add(tmp);
				}
			}
		}
	}

	/**
	 * Closes the popup if it is showing and returns false, so the touch event continues on.
	 */
	private boolean onOutsideTouch(View v,MotionEvent event){

		if (isShowing()) {
			dismiss();
		}
		return false;
	}

	/**
	 * Resets the highlighted row to 0 (limit order) without notifying the adapter.
	 */
	public void initSelected() {
		if (listAdapter != null) {
			listAdapter.selectIndex = 0;
		}
	}

	/**
	 * Rebuilds the itemTexts list given to the adapter and tells the adapter to redraw; the
	 * selected mode and label fields are not reset.
	 */
	public void resetMarket(int market){
		buildItemTexts(market);
		listAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Sets the adapter's selected row directly, without firing the item listener or refreshing the
	 * list.
	 */
	public void setCurrentSelected(int currentSJ) {
		if (listAdapter != null) {
			listAdapter.selectIndex = currentSJ;
		}
	}

}
