/*
 * Binds a list of option contracts to rows whose many quote columns sit inside a horizontal scroll
 * view. getView inflates or reuses a row, resizes its name block and data cells from the base
 * adapter's header metrics, and has PbHQDataManager fill both the row's record and a shared record
 * for its underlying contract. It then writes the name, 18 data columns and their colours.
 * Clicking a row rebuilds the global stock array from every record in datas and opens the stock
 * detail page for that position. The fields currentRecord, underlyingRecord and currentHolder are
 * overwritten on each getView call, so they hold only the row most recently bound.
 */
package com.galrero.fenrira.hq.qiquan;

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
import com.galrero.fenrira.hq.adapter.PbBaseHQAdapter;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.List;

public class PbReChaoOptionListAdapter extends PbBaseHQAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<PbStockRecord> datas;
	/**
	 * underlyingRecord is created once, on the first row with an option record, and refilled for
	 * every later row, so its contents match only the row being bound.
	 */
	private PbStockRecord underlyingRecord, currentRecord;
	private Application application;
	private View headView;

	/**
	 * May be null, in which case holders skip registering their scroll views.
	 */
	private PbOnHScrollListener scrollListener;
	private DisplayMetrics screenMetrics;

	/**
	 * Caches the views of one row. As a non-static inner class it reads the adapter's
	 * scrollListener and base sizing methods directly.
	 */
	public class ViewHolder {
		public PbCHScrollView scrollView;
		public LinearLayout layout, nameLayout, contentLayout;
		public PbAutoScaleTextView primaryText, secondaryText, column2,
				column3, column4, column5, column6, column7, column8, column9,
				column10, column11, column12, column13, column14, column15,
				column16, column17, column18, column19;
		public View bottomLine;

		public ViewHolder(View paramView) {
			// The item_scroll view must be a PbObserverCHScrollView, or this cast throws.
			PbCHScrollView scroll = (PbObserverCHScrollView) paramView
					.findViewById(R.id.item_scroll);
			// Each row's scroll view is added to the shared listener and also reports its own
			// scrolling to it.
			if (scrollListener != null) {
				scrollListener.addHViews(scroll);
				scroll.setHScrollListener(scrollListener);
			}
			scrollView = scroll;
			bottomLine = paramView.findViewById(R.id.line_bottom);
			layout = (LinearLayout) paramView.findViewById(R.id.layout);
			nameLayout = (LinearLayout) paramView
					.findViewById(R.id.llayout_name);
			contentLayout = (LinearLayout) paramView
					.findViewById(R.id.llayout_content);

			primaryText = (PbAutoScaleTextView) paramView
					.findViewById(R.id.item1);
			secondaryText = (PbAutoScaleTextView) paramView
					.findViewById(R.id.item1_xqj);
			column2 = (PbAutoScaleTextView) paramView.findViewById(R.id.item2);
			column3 = (PbAutoScaleTextView) paramView.findViewById(R.id.item3);
			column4 = (PbAutoScaleTextView) paramView.findViewById(R.id.item4);
			column5 = (PbAutoScaleTextView) paramView.findViewById(R.id.item5);
			column6 = (PbAutoScaleTextView) paramView.findViewById(R.id.item6);
			column7 = (PbAutoScaleTextView) paramView.findViewById(R.id.item7);
			column8 = (PbAutoScaleTextView) paramView.findViewById(R.id.item8);
			column9 = (PbAutoScaleTextView) paramView.findViewById(R.id.item9);
			column10 = (PbAutoScaleTextView) paramView
					.findViewById(R.id.item10);
			column11 = (PbAutoScaleTextView) paramView
					.findViewById(R.id.item11);
			column12 = (PbAutoScaleTextView) paramView
					.findViewById(R.id.item12);
			column13 = (PbAutoScaleTextView) paramView
					.findViewById(R.id.item13);
			column14 = (PbAutoScaleTextView) paramView
					.findViewById(R.id.item14);
			column15 = (PbAutoScaleTextView) paramView
					.findViewById(R.id.item15);
			column16 = (PbAutoScaleTextView) paramView
					.findViewById(R.id.item16);
			column17 = (PbAutoScaleTextView) paramView
					.findViewById(R.id.item17);
			column18 = (PbAutoScaleTextView) paramView
					.findViewById(R.id.item18);
			column19 = (PbAutoScaleTextView) paramView
					.findViewById(R.id.item19);

		}

		/**
		 * getView passes the same holder as both paramViewHolder and holder. adjustColumnLayout
		 * reads the name and content layouts from holder, but the text views and the content
		 * children from the receiver, so the two must stay the same object.
		 */
		public static void relayoutHolder(PbReChaoOptionListAdapter.ViewHolder paramViewHolder,
				View paramView,
				PbReChaoOptionListAdapter.ViewHolder holder) {
			paramViewHolder.adjustColumnLayout(paramView, holder);
		}

		/**
		 * Gives the name block the header item's width and height, and the content row the header
		 * item's height. Each content cell then gets the right-item width at full row height; with
		 * a 200 px cell width and 18 cells, the scrollable row is 3600 px wide.
		 */
		private void adjustColumnLayout(View paramView,
				PbReChaoOptionListAdapter.ViewHolder holder) {
			int cellWidth = 0;

			ViewGroup.LayoutParams nameParams = holder.nameLayout
					.getLayoutParams();
			nameParams.width = getHeadWidth(PbReChaoOptionListAdapter.this);
			nameParams.height = getHeadHeight(PbReChaoOptionListAdapter.this);
			holder.nameLayout.setLayoutParams(nameParams);

			ViewGroup.LayoutParams contentParams = holder.contentLayout
					.getLayoutParams();
			contentParams.height = getHeadRowHeight(PbReChaoOptionListAdapter.this);
			holder.contentLayout.setLayoutParams(contentParams);

			applyNameSize(PbReChaoOptionListAdapter.this, primaryText);
			applyCodeSize(PbReChaoOptionListAdapter.this, secondaryText);
			cellWidth = getRightColumnWidth(PbReChaoOptionListAdapter.this);
			// Every child of contentLayout is cast to PbAutoScaleTextView, so any other child type
			// throws here.
			for (int i = 0; i < contentLayout.getChildCount(); i++) {
				PbAutoScaleTextView item = (PbAutoScaleTextView) contentLayout
						.getChildAt(i);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) item.getLayoutParams();
				layoutParams.width = cellWidth;
				layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
				item.setLayoutParams(layoutParams);
				applyDataItemSize(PbReChaoOptionListAdapter.this, item);
			}
		}
	}

	/**
	 * paramContext must be an Activity because it is cast to one. The list is kept by reference,
	 * and the screen size is read only once, here.
	 */
	public PbReChaoOptionListAdapter(Context paramContext,
									 PbOnHScrollListener paramPbOnHScrollListener, List<PbStockRecord> paramList, View head) {
		super(paramContext);
		datas = paramList;
		headView = head;
		inflater = LayoutInflater.from(paramContext);
		context = paramContext;
		application = ((Activity) paramContext).getApplication();
		screenMetrics = PbViewTools.getScreenSize(context);
		scrollListener = paramPbOnHScrollListener;
	}

	public List<PbStockRecord> getDatas() {
		return datas;
	}

	/**
	 * This only swaps the reference. getView and click listeners read datas when they run, so a
	 * listener made earlier will index the new list with its old position.
	 */
	public void setDatas(List<PbStockRecord> datas) {
		this.datas = datas;
	}

	/**
	 * A null list gives zero rows.
	 */
	public int getCount() {
		if (datas == null) {
			return 0;
		}
		return datas.size();
	}

	public Object getItem(int paramInt) {
		if (datas == null) {
			return null;
		}
		return datas.get(paramInt);
	}

	/**
	 * The row position doubles as the item id.
	 */
	public long getItemId(int paramInt) {
		return paramInt;
	}

	/**
	 * Every holder created in getView is added here and none is removed, so the list grows with
	 * the number of inflated row views, not with the number of records.
	 */
	public List<ViewHolder> mHolderList = new ArrayList<ViewHolder>();

	private ViewHolder currentHolder = null;

	/**
	 * It first obtains a holder, then re-applies its layout and attaches click listeners. Next it
	 * fetches quote data, returning early with dashes when the option or underlying data is
	 * missing. Finally it fills texts and colours and sets the row background by position.
	 */
	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		if (paramView == null) {
			// Inflation, holder creation and the append to mHolderList run together under the
			// adapter's lock.
			synchronized (this) {
				paramView = this.inflater.inflate(
						R.layout.pb_hq_qq_custom_listview_item, null);
				currentHolder = new ViewHolder(paramView);
				ViewGroup.LayoutParams params = currentHolder.nameLayout
						.getLayoutParams();
				// Sets the initial name width. relayoutHolder below sets it again to the same
				// header width and also sets the height.
				params.width = getHeadItemWidthPx();
				currentHolder.nameLayout.setLayoutParams(params);
				paramView.setTag(currentHolder);

				mHolderList.add(currentHolder);
			}
		} else {
			currentHolder = (ViewHolder) paramView.getTag();
		}
		// This runs for recycled views too, so any change in the base sizing reaches rows that are
		// reused.
		ViewHolder.relayoutHolder(currentHolder, paramView, currentHolder);

		// New listeners are made on every bind, so a recycled view always carries the position it
		// is currently showing.
		currentHolder.layout.setOnClickListener(new clickListener(paramInt,
				currentHolder));
		currentHolder.contentLayout.setOnClickListener(new clickListener(
				paramInt, currentHolder));

		// A record without OptionRecord has no underlying contract to quote against, so the name
		// lines and all data columns show "--".
		currentRecord = datas.get(paramInt);
		// The click listeners are attached before this check, so a row shown entirely as dashes
		// still opens the detail page when tapped.
		if (currentRecord.OptionRecord == null) {
			clearHolderTexts(currentHolder);
			return paramView;
		}

		if (this.underlyingRecord == null) {
			underlyingRecord = new PbStockRecord();
		}
		// Fills currentRecord in place with quote data keyed by its market, contract and group
		// flag.
		PbHQDataManager.getInstance().getHQData(currentRecord,
				currentRecord.MarketID, currentRecord.ContractID,
				currentRecord.GroupFlag);

		// The underlying contract is looked up by the option record's stock market and code, with
		// group flag 0, and written into the shared underlyingRecord.
		PbHQDataManager.getInstance().getHQData(underlyingRecord,
				currentRecord.OptionRecord.StockMarket,
				currentRecord.OptionRecord.StockCode, 0);

		// The check runs after the lookup, so it depends on whether getHQData left an HQRecord in
		// the shared record for this row's underlying.
		if (underlyingRecord.HQRecord == null) {
			clearHolderTexts(currentHolder);
			return paramView;
		}

		String contractName = PbViewTools.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_NAME_ANSI);
		if (contractName == null) {
			currentHolder.primaryText.setText("--");
			currentHolder.secondaryText.setText("--");
		} else {
			ArrayList nameList = new ArrayList();
			// When the split succeeds, the code reads entries 0 and 1, so it relies on the list
			// holding at least two parts. Otherwise the whole name goes on the first line and the
			// second shows dashes.
			if (PbDataTools.separateStringByGouGuorCP(contractName, nameList)) {
				currentHolder.primaryText.setText((String) nameList.get(0));
				currentHolder.secondaryText.setText((String) nameList.get(1));
			} else {
				currentHolder.primaryText.setText(contractName);
				currentHolder.secondaryText.setText("--");
			}
		}

		// Columns 2 to 9 are taken from the option record alone.
		currentHolder.column2.setText(PbViewTools.getStringByFieldID(
				currentRecord, PbHQDefine.FIELD_HQ_NOW));
		currentHolder.column3.setText(PbViewTools.getStringByFieldID(
				currentRecord, PbHQDefine.FIELD_HQ_ZD));
		currentHolder.column4.setText(PbViewTools
				.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_ZDF));
		currentHolder.column5.setText(PbViewTools
				.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_BUYPRICE));
		currentHolder.column6.setText(PbViewTools
				.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_SELLPRICE));
		currentHolder.column7.setText(PbViewTools.getStringByFieldID(
				currentRecord, PbHQDefine.FIELD_HQ_VOLUME));
		currentHolder.column8.setText(PbViewTools
				.getStringByFieldID(currentRecord, PbHQDefine.FIELD_HQ_CCL));
		currentHolder.column9.setText(PbViewTools.getStringByFieldID(
				currentRecord, PbHQDefine.FIELD_HQ_CC));
		// Columns 10 to 19 also pass underlyingRecord, because these fields are derived from the
		// option together with its underlying.
		currentHolder.column10.setText(PbViewTools.getStringByFieldID(
				currentRecord, PbHQDefine.FIELD_HQ_YHBDL,
				underlyingRecord));
		currentHolder.column11.setText(PbViewTools.getStringByFieldID(
				currentRecord, PbHQDefine.FIELD_HQ_TheoryPrice,
				underlyingRecord));
		currentHolder.column12.setText(PbViewTools.getStringByFieldID(
				currentRecord, PbHQDefine.FIELD_HQ_GGL,
				underlyingRecord));
		currentHolder.column13.setText(PbViewTools.getStringByFieldID(
				currentRecord, PbHQDefine.FIELD_HQ_ZSGGL,
				underlyingRecord));
		currentHolder.column14.setText(PbViewTools.getStringByFieldID(
				currentRecord, PbHQDefine.FIELD_HQ_YJL,
				underlyingRecord));
		currentHolder.column15.setText(PbViewTools.getStringByFieldID(
				currentRecord, PbHQDefine.FIELD_HQ_Delta,
				underlyingRecord));
		currentHolder.column16.setText(PbViewTools.getStringByFieldID(
				currentRecord, PbHQDefine.FIELD_HQ_Gamma,
				underlyingRecord));
		currentHolder.column17.setText(PbViewTools.getStringByFieldID(
				currentRecord, PbHQDefine.FIELD_HQ_Rho,
				underlyingRecord));
		currentHolder.column18.setText(PbViewTools.getStringByFieldID(
				currentRecord, PbHQDefine.FIELD_HQ_Theta,
				underlyingRecord));
		currentHolder.column19.setText(PbViewTools.getStringByFieldID(
				currentRecord, PbHQDefine.FIELD_HQ_Vega,
				underlyingRecord));

		// Column 2 is passed to this base-class method together with both records, after its text
		// has been set.
		getHQDownUpPrice(5,
				currentHolder.column2, underlyingRecord, currentRecord);
		PbNewSelfDataManager selfManager = PbNewSelfDataManager.getInstance();
		selfManager.isExistInSelf(currentRecord.ContractID,
				currentRecord.MarketID);

		// The name lines take fixed theme colours, while the data columns below take colours
		// chosen per field.
		currentHolder.primaryText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_18"));
		currentHolder.secondaryText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_19"));
		// Colours for columns 10 to 19 are computed from currentRecord only, without the
		// underlying record their texts used. Column 2 gets no colour call in this block.
		currentHolder.column3.setTextColor(PbViewTools.getColorByFieldID(
				currentRecord, PbHQDefine.FIELD_HQ_ZD));
		currentHolder.column4.setTextColor(PbViewTools.getColorByFieldID(
				currentRecord, PbHQDefine.FIELD_HQ_ZDF));
		currentHolder.column5.setTextColor(PbViewTools.getColorByFieldID(
				currentRecord, PbHQDefine.FIELD_HQ_BUYPRICE));
		currentHolder.column6.setTextColor(PbViewTools.getColorByFieldID(
				currentRecord, PbHQDefine.FIELD_HQ_SELLPRICE));
		currentHolder.column7.setTextColor(PbViewTools.getColorByFieldID(
				currentRecord, PbHQDefine.FIELD_HQ_VOLUME));
		currentHolder.column8.setTextColor(PbViewTools.getColorByFieldID(
				currentRecord, PbHQDefine.FIELD_HQ_CCL));
		currentHolder.column9.setTextColor(PbViewTools.getColorByFieldID(
				currentRecord, PbHQDefine.FIELD_HQ_CC));
		currentHolder.column10.setTextColor(PbViewTools.getColorByFieldID(
				currentRecord, PbHQDefine.FIELD_HQ_YHBDL));
		currentHolder.column11.setTextColor(PbViewTools.getColorByFieldID(
				currentRecord, PbHQDefine.FIELD_HQ_TheoryPrice));
		currentHolder.column12.setTextColor(PbViewTools.getColorByFieldID(
				currentRecord, PbHQDefine.FIELD_HQ_GGL));
		currentHolder.column13.setTextColor(PbViewTools.getColorByFieldID(
				currentRecord, PbHQDefine.FIELD_HQ_ZSGGL));
		currentHolder.column14.setTextColor(PbViewTools.getColorByFieldID(
				currentRecord, PbHQDefine.FIELD_HQ_YJL));
		currentHolder.column15.setTextColor(PbViewTools.getColorByFieldID(
				currentRecord, PbHQDefine.FIELD_HQ_Delta));
		currentHolder.column16.setTextColor(PbViewTools.getColorByFieldID(
				currentRecord, PbHQDefine.FIELD_HQ_Gamma));
		currentHolder.column17.setTextColor(PbViewTools.getColorByFieldID(
				currentRecord, PbHQDefine.FIELD_HQ_Rho));
		currentHolder.column18.setTextColor(PbViewTools.getColorByFieldID(
				currentRecord, PbHQDefine.FIELD_HQ_Theta));
		currentHolder.column19.setTextColor(PbViewTools.getColorByFieldID(
				currentRecord, PbHQDefine.FIELD_HQ_Vega));

        // 背景设置
        paramView.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelectorWithPos(paramInt));

		return paramView;
	}

	/**
	 * Holds the position and holder captured when the row was bound, and reads datas only when a
	 * click arrives.
	 */
	public class clickListener implements View.OnClickListener, View.OnTouchListener {

		private ViewHolder holder;

		private int position;

		public clickListener(int paramInt,
				PbReChaoOptionListAdapter.ViewHolder paramViewHolder) {
			position = paramInt;
			this.holder = paramViewHolder;
		}

		public void onClick(View paramView) {
			// Only clicks on the holder's own row layout or content layout are handled; any other
			// view is ignored.
			if ((paramView == this.holder.layout)
					|| (paramView == this.holder.contentLayout)) {
                this.holder.layout.setPressed(true);

                this.holder.layout.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelectorWithPos(position));

				// The pressed state and background are already applied when this check returns
				// early for the registration page.
				if(PbRegisterManager.getInstance().needShowRegisterPage(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL))
				{
					return;
				}
				PbStockRecord record = datas.get(position);

				// The global array is cleared and refilled from all of datas in order, so
				// stockindex is the clicked record's index in that array. For example, clicking
				// row 3 of 10 sends stockindex 3 with 10 entries.
				PbGlobalData.getInstance().mCurrentStockArray.clear();
				ArrayList nameTableItems = new ArrayList();
				for (int i = 0; i < getDataList(PbReChaoOptionListAdapter.this).size(); i++) {
					PbStockRecord stockItem = (PbStockRecord) getDataList(PbReChaoOptionListAdapter.this).get(i);
					PbNameTableItem tableItem = new PbNameTableItem();
					tableItem.MarketID = stockItem.MarketID;
					tableItem.ContractID = stockItem.ContractID;
					tableItem.GroupFlag = stockItem.GroupFlag;
					nameTableItems.add(tableItem);
				}
				PbGlobalData.getInstance().mCurrentStockArray.addAll(nameTableItems);
				Intent intent = new Intent();
				intent.putExtra("market", record.MarketID);
				intent.putExtra("code", record.ContractID);
				intent.putExtra("groupflag", record.GroupFlag);
				intent.putExtra("stockindex", position);
				// The host context is cast to Activity again, which holds because the constructor
				// required one.
				PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, (Activity) getHostContext(PbReChaoOptionListAdapter.this), intent, false);
				PbUIManager.getInstance().execUICommand(command);
			}
		}

		/**
		 * Returning false leaves every touch event unconsumed.
		 */
		public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
			return false;
		}
	}

	/**
	 * Resets the two name lines and the data columns 2 to 19.
	 */
	private void clearHolderTexts(ViewHolder holder) {
		// Only texts are reset; colours remain as set by any earlier bind of this recycled view.
		holder.primaryText.setText("--");
		holder.secondaryText.setText("--");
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
	 * These static accessors give the inner classes access to the adapter's private fields and
	 * base sizing methods through an explicit adapter reference.
	 */
	public static List getDataList(PbReChaoOptionListAdapter paramPbReChaoOptionListAdapter) {
		return paramPbReChaoOptionListAdapter.datas;
	}

	public static void applyDataItemSize(PbReChaoOptionListAdapter paramPbReChaoOptionListAdapter, PbAutoScaleTextView paramPbAutoScaleTextView) {
		paramPbReChaoOptionListAdapter.setDataItemSize(paramPbAutoScaleTextView);
	}

	public static Context getHostContext(PbReChaoOptionListAdapter paramPbReChaoOptionListAdapter) {
		return paramPbReChaoOptionListAdapter.context;
	}

	public static PbOnHScrollListener getScrollListener(PbReChaoOptionListAdapter paramPbReChaoOptionListAdapter) {
		return paramPbReChaoOptionListAdapter.scrollListener;
	}

	public static int getHeadWidth(PbReChaoOptionListAdapter paramPbReChaoOptionListAdapter) {
		return paramPbReChaoOptionListAdapter.getHeadItemWidthPx();
	}

	/**
	 * Returns the same header item height as getHeadRowHeight, so the name block and the content
	 * row always match in height.
	 */
	public static int getHeadHeight(PbReChaoOptionListAdapter paramPbReChaoOptionListAdapter) {
		return paramPbReChaoOptionListAdapter.getHeadItemHeightPx();
	}

	public static int getHeadRowHeight(PbReChaoOptionListAdapter paramPbReChaoOptionListAdapter) {
		return paramPbReChaoOptionListAdapter.getHeadItemHeightPx();
	}

	public static void applyNameSize(PbReChaoOptionListAdapter paramPbReChaoOptionListAdapter, PbAutoScaleTextView paramPbAutoScaleTextView) {
		paramPbReChaoOptionListAdapter.setNameSize(paramPbAutoScaleTextView);
	}

	public static void applyCodeSize(PbReChaoOptionListAdapter paramPbReChaoOptionListAdapter, PbAutoScaleTextView textView) {
		paramPbReChaoOptionListAdapter.setCodeSize(textView);
	}

	/**
	 * The right-item width from the base adapter is the width every content cell receives in
	 * adjustColumnLayout.
	 */
	public static int getRightColumnWidth(PbReChaoOptionListAdapter paramPbReChaoOptionListAdapter) {
		return paramPbReChaoOptionListAdapter.getRightItemWidthPx();
	}
}
