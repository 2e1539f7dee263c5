/*
 * Shows a list of option contracts as rows, each with a fixed name and code part and a
 * horizontally scrolling block of eighteen data columns. getView inflates or reuses a row and asks
 * PbHQDataManager to fill quotes for the contract and for its underlying. It then writes the text
 * and colours of every column. ViewHolder binds the row views and registers each row's scroll view
 * with the listener passed to the constructor. A tap copies the whole list into the global current
 * stock array and opens the detail page at the tapped index. currentHolder and underlyingRecord
 * are fields that each getView call overwrites.
 */
package com.galrero.fenrira.hq.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbCHScrollView;
import com.galrero.fenrira.customui.PbObserverCHScrollView;
import com.galrero.fenrira.home.PbOnHScrollListener;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.data.tools.PbHQDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * Sizing and font helpers such as getHeadItemWidthPx, getRightItemWidthPx, isBigFont, setNameSize
 * and getHQDownUpPrice are inherited from PbBaseHQAdapter and are not declared here.
 */
public class PbCustomQHOptionListAdapter extends PbBaseHQAdapter {
	private LayoutInflater inflater;
	private Context context;
	private Application application;
	private List<PbStockRecord> stockRecords;
	/**
	 * Every holder created in getView is appended to this list, and nothing in this class ever
	 * removes one.
	 */
	public List<ViewHolder> mHolderList = new ArrayList<>();
	private PbOnHScrollListener hScrollListener;
	//记住传入的pbstockRecord,和期权对应的合约的 PbStockRecord(标的合约用于查询行情数据)
	private PbStockRecord currentRecord;
	/**
	 * Only one underlying record exists for all rows. It is created lazily and refilled by
	 * getHQData for the row being bound, so it holds the underlying of the row bound last.
	 */
	private PbStockRecord underlyingRecord;
	//头布局view
	private View headView;

	/**
	 * Shared across calls: each getView call overwrites it with the holder of the row it is
	 * binding.
	 */
	private ViewHolder currentHolder = null;

	private DisplayMetrics screenMetrics;

	/**
	 * The list passed in is stored by reference, so later changes the caller makes to it are what
	 * getCount and getView see.
	 */
	public PbCustomQHOptionListAdapter(Context con, PbOnHScrollListener listener, List<PbStockRecord> datas, View mHead) {
		super(con);
		stockRecords = datas;
		inflater = LayoutInflater.from(con);
		headView = mHead;
		context = con;
		screenMetrics = PbViewTools.getScreenSize(con);
		hScrollListener = listener;
	}

	public List<PbStockRecord> getDatas() {
		return stockRecords;
	}

	/**
	 * Only the reference is replaced; getCount, getItem, getView and the click handler read the
	 * new list on their next call.
	 */
	public void setDatas(List<PbStockRecord> datas) {
		this.stockRecords = datas;
	}


	@Override
	public int getCount() {
		// A null list is treated as empty, giving zero rows.
		return stockRecords == null ? 0 : stockRecords.size();
	}
	@Override
	public Object getItem(int arg0) {
		// Returns null when there is no list; otherwise an out-of-range position throws from
		// List.get.
		return stockRecords == null ? null : stockRecords.get(arg0);
	}
	@Override
	public long getItemId(int arg0) {
		// The row id is simply the position, so ids are not stable if the list is reordered.
		return arg0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(null == convertView){
			synchronized (this) {
				convertView = inflater.inflate(R.layout.pb_hq_qq_custom_listview_item, null);
				currentHolder = new ViewHolder(convertView);
				// The name area's width comes from getHeadItemWidthPx and is set before
				// applyColumnSizes sizes the name, code and data cells.
				ViewGroup.LayoutParams layoutParams  = currentHolder.nameLayout.getLayoutParams();
				layoutParams.width = getHeadItemWidthPx();
				currentHolder.nameLayout.setLayoutParams(layoutParams);
				currentHolder.applyColumnSizes();

				//记录这个view当前是否为大字体
				convertView.setTag(R.id.layout, isBigFont());
				convertView.setTag(currentHolder);
				mHolderList.add(currentHolder);

			}
		}else{
			currentHolder = (ViewHolder) convertView.getTag();
		}

		// Resizes a row whose stored font mode no longer matches. Example: a row built with
		// isBigFont false is reused after big font is switched on, so the tag false differs from
		// true, the sizes are reapplied and the tag becomes true.
		if ((Boolean)convertView.getTag(R.id.layout) != isBigFont()) {
			currentHolder.applyColumnSizes();
			convertView.setTag(R.id.layout, isBigFont());
		}

		currentRecord = stockRecords.get(position);  //这个position是  合约列表展示时的  position.
		// Listeners are rebuilt on every bind so their position and holder match this row; a
		// recycled view would otherwise keep the position it was first bound to.
		currentHolder.itemLayout.setOnClickListener(new clickListener(position, currentHolder));
		currentHolder.contentLayout.setOnClickListener(new clickListener(position, currentHolder));

		// A contract with no OptionRecord shows "--" everywhere and returns without fetching
		// quotes. Its colours and background are left as the recycled view had them.
		if (currentRecord.OptionRecord == null)
		{
			resetHolderText(currentHolder);
			return convertView;
		}

		if (underlyingRecord == null) {
			underlyingRecord = new PbStockRecord();
		}


		// The first call fills the contract's own record with its quote. The second fills the
		// shared underlyingRecord using the underlying market and code from OptionRecord, with
		// group flag 0.
		PbHQDataManager.getInstance().getHQData(currentRecord,currentRecord.MarketID, currentRecord.ContractID, currentRecord.GroupFlag);
		PbHQDataManager.getInstance().getHQData(underlyingRecord, currentRecord.OptionRecord.StockMarket, currentRecord.OptionRecord.StockCode, 0);

		// With no quote for the underlying, the name, code and every data column show "--" and the
		// row returns before the colours are set.
		if (underlyingRecord.HQRecord == null) {
			//标的合约没有行情时清空显示
			resetHolderText(currentHolder);
			return convertView;
		}

		// A null name shows "--" for both name and code. If separateStringByGouGuorCP returns
		// true, its first two entries become name and code. Otherwise the whole text is the name
		// and the code shows "--".
		String cellText = PbViewTools.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_NAME_ANSI);
		if (cellText == null) {
			currentHolder.nameText.setText("--");
			currentHolder.codeText.setText("--");
		} else {
			ArrayList<String> nameArray = new ArrayList<String>();
			if (PbDataTools.separateStringByGouGuorCP(cellText, nameArray)) {
				currentHolder.nameText.setText(nameArray.get(0));
				currentHolder.codeText.setText(nameArray.get(1));
			} else {
				currentHolder.nameText.setText(cellText);
				currentHolder.codeText.setText("--");
			}
		}

		// Columns 2 to 9 are read from the contract alone. Columns 10 to 19 also pass the
		// underlying record, which is why its quote must be present first.
		currentHolder.column2.setText(PbViewTools.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_NOW));
		currentHolder.column3.setText(PbViewTools.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_ZD));
		currentHolder.column4.setText(PbViewTools.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_ZDF));
		currentHolder.column5.setText(PbViewTools.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_BUYPRICE));
		currentHolder.column6.setText(PbViewTools.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_SELLPRICE));
		currentHolder.column7.setText(PbViewTools.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_VOLUME));
		currentHolder.column8.setText(PbViewTools.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_CCL));
		currentHolder.column9.setText(PbViewTools.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_CC));
		currentHolder.column10.setText(PbViewTools.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_YHBDL, underlyingRecord));
		currentHolder.column11.setText(PbViewTools.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_TheoryPrice, underlyingRecord));
		currentHolder.column12.setText(PbViewTools.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_GGL, underlyingRecord));
		currentHolder.column13.setText(PbViewTools.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_ZSGGL, underlyingRecord));
		currentHolder.column14.setText(PbViewTools.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_YJL, underlyingRecord));
		currentHolder.column15.setText(PbViewTools.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_Delta, underlyingRecord));
		currentHolder.column16.setText(PbViewTools.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_Gamma, underlyingRecord));
		currentHolder.column17.setText(PbViewTools.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_Rho, underlyingRecord));
		currentHolder.column18.setText(PbViewTools.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_Theta, underlyingRecord));
		currentHolder.column19.setText(PbViewTools.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_Vega, underlyingRecord));

		// getHQDownUpPrice is applied to column2 after its text is set, passing both the
		// underlying and the contract record.
		getHQDownUpPrice(5, currentHolder.column2, underlyingRecord, currentRecord);

		//是否自选
		PbNewSelfDataManager.getInstance().isExistInSelf(currentRecord.ContractID, currentRecord.MarketID);
		// Name and code colours come from theme ids. Data colours are computed from the contract
		// record alone, even for the columns whose text also used the underlying.
		currentHolder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_18"));
		currentHolder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_19"));
		currentHolder.column3.setTextColor(PbViewTools.getColorByFieldID(currentRecord, PbHQDefine.FIELD_HQ_ZD));
		currentHolder.column4.setTextColor(PbViewTools.getColorByFieldID(currentRecord, PbHQDefine.FIELD_HQ_ZDF));
		currentHolder.column5.setTextColor(PbViewTools.getColorByFieldID(currentRecord, PbHQDefine.FIELD_HQ_BUYPRICE));
		currentHolder.column6.setTextColor(PbViewTools.getColorByFieldID(currentRecord, PbHQDefine.FIELD_HQ_SELLPRICE));
		currentHolder.column7.setTextColor(PbViewTools.getColorByFieldID(currentRecord, PbHQDefine.FIELD_HQ_VOLUME));
		currentHolder.column8.setTextColor(PbViewTools.getColorByFieldID(currentRecord, PbHQDefine.FIELD_HQ_CCL));
		currentHolder.column9.setTextColor(PbViewTools.getColorByFieldID(currentRecord, PbHQDefine.FIELD_HQ_CC));
		currentHolder.column10.setTextColor(PbViewTools.getColorByFieldID(currentRecord, PbHQDefine.FIELD_HQ_YHBDL));
		currentHolder.column11.setTextColor(PbViewTools.getColorByFieldID(currentRecord, PbHQDefine.FIELD_HQ_TheoryPrice));
		currentHolder.column12.setTextColor(PbViewTools.getColorByFieldID(currentRecord, PbHQDefine.FIELD_HQ_GGL));
		currentHolder.column13.setTextColor(PbViewTools.getColorByFieldID(currentRecord, PbHQDefine.FIELD_HQ_ZSGGL));
		currentHolder.column14.setTextColor(PbViewTools.getColorByFieldID(currentRecord, PbHQDefine.FIELD_HQ_YJL));
		currentHolder.column15.setTextColor(PbViewTools.getColorByFieldID(currentRecord, PbHQDefine.FIELD_HQ_Delta));
		currentHolder.column16.setTextColor(PbViewTools.getColorByFieldID(currentRecord, PbHQDefine.FIELD_HQ_Gamma));
		currentHolder.column17.setTextColor(PbViewTools.getColorByFieldID(currentRecord, PbHQDefine.FIELD_HQ_Rho));
		currentHolder.column18.setTextColor(PbViewTools.getColorByFieldID(currentRecord, PbHQDefine.FIELD_HQ_Theta));
		currentHolder.column19.setTextColor(PbViewTools.getColorByFieldID(currentRecord, PbHQDefine.FIELD_HQ_Vega));
		// The background selector depends on the position, and it is applied only on the path
		// where the row was fully filled.
		convertView.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelectorWithPos(position));

		return convertView;
	}

	/**
	 * An inner, non-static class, because its constructor reads the adapter's hScrollListener.
	 */
	public class ViewHolder {
		public LinearLayout itemLayout;
		public View bottomLine;
		public LinearLayout nameLayout;
		public LinearLayout contentLayout;
		public PbAutoScaleTextView nameText;
		public PbAutoScaleTextView codeText;
		public PbAutoScaleTextView column2;
		public PbAutoScaleTextView column3;
		public PbAutoScaleTextView column4;
		public PbAutoScaleTextView column5;
		public PbAutoScaleTextView column6;
		public PbAutoScaleTextView column7;
		public PbAutoScaleTextView column8;
		public PbAutoScaleTextView column9;
		public PbAutoScaleTextView column10;
		public PbAutoScaleTextView column11;
		public PbAutoScaleTextView column12;
		public PbAutoScaleTextView column13;
		public PbAutoScaleTextView column14;
		public PbAutoScaleTextView column15;
		public PbAutoScaleTextView column16;
		public PbAutoScaleTextView column17;
		public PbAutoScaleTextView column18;
		public PbAutoScaleTextView column19;
		public PbCHScrollView hScrollView;
		public ViewHolder(View convertView) {

			// The view with id item_scroll must be a PbObserverCHScrollView that is also a
			// PbCHScrollView, or these casts throw. When no listener was given, it is not
			// registered anywhere.
			PbCHScrollView pbCHScrollView = (PbCHScrollView) (PbObserverCHScrollView) convertView
					.findViewById(R.id.item_scroll);
			if (hScrollListener != null) {
				hScrollListener.addHViews(pbCHScrollView);
				pbCHScrollView.setHScrollListener(hScrollListener);
			}
			hScrollView= pbCHScrollView;
			bottomLine = convertView.findViewById(R.id.line_bottom);
			itemLayout = (LinearLayout) convertView.findViewById(R.id.layout);
			nameLayout = (LinearLayout)convertView.findViewById(R.id.llayout_name);
			contentLayout = (LinearLayout)convertView.findViewById(R.id.llayout_content);
			nameText = (PbAutoScaleTextView)convertView.findViewById(R.id.item1);
			codeText = (PbAutoScaleTextView)convertView.findViewById(R.id.item1_xqj);
			column2 = (PbAutoScaleTextView)convertView.findViewById(R.id.item2);
			column3 = (PbAutoScaleTextView)convertView.findViewById(R.id.item3);
			column4 = (PbAutoScaleTextView)convertView.findViewById(R.id.item4);
			column5 = (PbAutoScaleTextView)convertView.findViewById(R.id.item5);
			column6 = (PbAutoScaleTextView)convertView.findViewById(R.id.item6);
			column7 = (PbAutoScaleTextView)convertView.findViewById(R.id.item7);
			column8 = (PbAutoScaleTextView)convertView.findViewById(R.id.item8);
			column9 = (PbAutoScaleTextView)convertView.findViewById(R.id.item9);
			column10 = (PbAutoScaleTextView)convertView.findViewById(R.id.item10);
			column11 = (PbAutoScaleTextView)convertView.findViewById(R.id.item11);
			column12 = (PbAutoScaleTextView)convertView.findViewById(R.id.item12);
			column13 = (PbAutoScaleTextView)convertView.findViewById(R.id.item13);
			column14 = (PbAutoScaleTextView)convertView.findViewById(R.id.item14);
			column15 = (PbAutoScaleTextView)convertView.findViewById(R.id.item15);
			column16 = (PbAutoScaleTextView)convertView.findViewById(R.id.item16);
			column17 = (PbAutoScaleTextView)convertView.findViewById(R.id.item17);
			column18 = (PbAutoScaleTextView)convertView.findViewById(R.id.item18);
			column19 = (PbAutoScaleTextView)convertView.findViewById(R.id.item19);
		}
		/**
		 * Each child of contentLayout must be a PbAutoScaleTextView with LinearLayout params, or
		 * the casts throw. Every child gets the same width from getRightItemWidthPx and then has
		 * setDataItemSize applied.
		 */
		public void applyColumnSizes() {
			//名称，代码宽度
			setNameSize(nameText);
			setCodeSize(codeText);

			//数据列宽度
			int rightItemSize = getRightItemWidthPx();
			View childView = null;
			for (int i=0; i < contentLayout.getChildCount() ; i++) {
				childView = contentLayout.getChildAt(i);
				PbAutoScaleTextView scaleTextView = (PbAutoScaleTextView)childView;
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scaleTextView.getLayoutParams();
				layoutParams.width = rightItemSize;
				scaleTextView.setLayoutParams(layoutParams);
				setDataItemSize(scaleTextView);
			}
		}

	}
	/**
	 * The name, code and data columns are cleared.
	 */
	private void resetHolderText(ViewHolder holder)
	{
		// Only text changes; colours, background and click listeners keep whatever the row last
		// had.
		holder.nameText.setText("--");
		holder.codeText.setText("--");
		holder.column2.setText("--");
		holder.column3.setText("--");
		holder.column4.setText("--");
		holder.column5.setText("--");
		holder.column6.setText("--");
		holder.column7.setText("--");
		holder.column8.setText("--");
		holder.column9.setText("--");
		holder.column10.setText("--");
		holder.column11.setText("--");
		holder.column12.setText("--");
		holder.column13.setText("--");
		holder.column14.setText("--");
		holder.column15.setText("--");
		holder.column16.setText("--");
		holder.column17.setText("--");
		holder.column18.setText("--");
		holder.column19.setText("--");
	}

	/**
	 * Carries the position and holder of the row it was attached to. Its onTouch is not registered
	 * anywhere in this class.
	 */
	public class clickListener implements View.OnClickListener, View.OnTouchListener {
		private int position;
		private ViewHolder holder;
		public clickListener(int position, ViewHolder holder){
			super();
			this.position = position;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			// Acts only for the two layouts getView attaches it to; a click on any other view does
			// nothing.
			if((v == holder.itemLayout) || (v == holder.contentLayout)) {
				holder.itemLayout.setPressed(true);
				holder.itemLayout.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelectorWithPos(position));

				// When the register page must be shown instead, the row is marked pressed but no
				// detail page is opened.
				if(PbRegisterManager.getInstance().needShowRegisterPage(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL)){
					return;
				}

				// Reads the same list that stockRecords refers to. A position beyond a list
				// replaced after binding would throw here.
				PbStockRecord record = (PbStockRecord) getDataList(PbCustomQHOptionListAdapter.this).get(position); // 点击的新的的合约数据.
				// The global array is cleared and refilled with one PbNameTableItem per row, in
				// list order, so stockindex points into it. Example: with three rows, tapping the
				// second gives an array of three items and stockindex 1.
				PbGlobalData.getInstance().mCurrentStockArray.clear();
				ArrayList<PbNameTableItem> array = new ArrayList<PbNameTableItem>();
				for (int i=0; i<getDataList(PbCustomQHOptionListAdapter.this).size(); i++) {
					PbStockRecord stockItem = (PbStockRecord) getDataList(PbCustomQHOptionListAdapter.this).get(i);   //获取每一个合约的 合约信息.
					PbNameTableItem nameItem = new PbNameTableItem();
					nameItem.MarketID = stockItem.MarketID;
					nameItem.ContractID = stockItem.ContractID;
					nameItem.GroupFlag = stockItem.GroupFlag;
					array.add(nameItem);
				}
				PbGlobalData.getInstance().mCurrentStockArray.addAll(array);
				//跳转到详情.
				Intent intent = new Intent();

				// The detail page receives market, contract code and group flag of the tapped
				// record under these keys.
				intent.putExtra("market", record.MarketID);
				intent.putExtra("code", record.ContractID);
				intent.putExtra("groupflag", record.GroupFlag);
				intent.putExtra("stockindex", position);

				// The constructor's Context is cast to Activity here, so the adapter must be built
				// with an Activity or the click throws ClassCastException.
				PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, (Activity)getActivityContext(PbCustomQHOptionListAdapter.this), intent, false);
				PbUIManager.getInstance().execUICommand(uiCommand);
			}
		}

		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
				// Returning false leaves the touch event unconsumed, so click handling still runs
				// where this is attached.
				return false;
		}
	}

	/**
	 * These static accessors hand out the adapter's own Context, list and listener references,
	 * with no copying.
	 */
	public static Context getActivityContext(PbCustomQHOptionListAdapter adapter)
	{
		return adapter.context;
	}

	public static List getDataList(PbCustomQHOptionListAdapter adapter)
	{
		return adapter.stockRecords;
	}

	public static PbOnHScrollListener getHScrollListener(PbCustomQHOptionListAdapter adapter)
	{
		return adapter.hScrollListener;
	}
}
