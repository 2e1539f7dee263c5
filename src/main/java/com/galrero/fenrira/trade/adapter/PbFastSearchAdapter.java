/*
 * Feeds a stock search drop-down. Rows are drawn from resultList, while the Filter searches
 * searchList on the filter's worker thread and publishes the matches on the UI thread. Both lists
 * are held by reference from the constructor, so publishResults clears and refills the caller's
 * own resultList. Each row shows the first non-empty of name, tradename and tradeCode, plus a code
 * picked by market type. When a pass yields exactly one match, MSG_SEARCH_STOCK_ONLY_ONE is sent
 * to the handler.
 */
package com.galrero.fenrira.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbNewSearchManager;

import java.util.ArrayList;
import java.util.List;
import com.galrero.fenrira.utils.PbLocalHandleMsg;

public class PbFastSearchAdapter extends BaseAdapter implements Filterable {

	private ArrayList<PbStockSearchDataItem> resultList;
	private ArrayList<PbStockSearchDataItem> searchList;
	private ArrayFilter arrayFilter;
	private LayoutInflater layoutInflater;
	private LayoutInflater inflater;
	private Handler handler;
	private Context context;

	public PbFastSearchAdapter(Context con, ArrayList<PbStockSearchDataItem> resultList, ArrayList<PbStockSearchDataItem> searchList, Handler handler) {
		this.resultList = resultList;
		this.searchList = searchList;
		inflater = LayoutInflater.from(con);
		context = con;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return resultList.size();
	}

	@Override
	public Filter getFilter() {
		// Built once on first call. It keeps searchList as it is at that point and ignores the
		// resultList argument, so every later search runs over that same list object.
		if (arrayFilter == null) {
			arrayFilter = new ArrayFilter(this.resultList, this.searchList);
		}
		return arrayFilter;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int arg0) {
		return resultList.get(arg0);
	}

	@Override
	public View getView(final int arg0, View cview, ViewGroup arg2) {
		final ViewHolder resultHolder;
		View giv = null;

		if (cview == null) {
			synchronized (this) {
				resultHolder = new ViewHolder();
				giv = inflater.inflate(R.layout.pb_fast_search_listview_item, null);
				resultHolder.nameView = (TextView) giv.findViewById(R.id.zq_fast_search_item_name);
				resultHolder.codeView = (TextView) giv.findViewById(R.id.zq_fast_search_item_code);
				giv.setTag(resultHolder);
			}
		} else {
			resultHolder = (ViewHolder) cview.getTag();
			giv = cview;
		}
		// A position past the end of resultList leaves the recycled row's text as it was; only the
		// colors below are applied.
		if (arg0 < resultList.size())
		{
			PbStockSearchDataItem item = resultList.get(arg0);
			if (!TextUtils.isEmpty(item.name)) {
				resultHolder.nameView.setText(item.name);
			}
			else if (!TextUtils.isEmpty(item.tradename)) {
				resultHolder.nameView.setText(item.tradename);
			}
			else if (!TextUtils.isEmpty(item.tradeCode)) {
				resultHolder.nameView.setText(item.tradeCode);
			}

			String itemCode = "";
			// If any of the four PbDataTools market checks is true, code is shown. Otherwise a
			// non-empty extcode is preferred over code. An empty result then falls back to
			// tradeCode.
			if(PbDataTools.isStockQiQuan(item.market) || PbDataTools.isStockZQ(item.market, item.groupFlag) || PbDataTools.isStockBKIndex(item.market, item.groupFlag) || PbDataTools.isStockIndex(item.market, item.groupFlag)){
				itemCode = item.code;
			}else{
				if(item.extcode != null && !item.extcode.isEmpty()){
					itemCode = item.extcode;
				}else{
					itemCode = item.code;
				}
			}
			if(TextUtils.isEmpty(itemCode))
				itemCode = item.tradeCode;
			resultHolder.codeView.setText(itemCode);

		}
		resultHolder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		resultHolder.codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		giv.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
		return giv;
	}

	/**
	 * Swaps the list reference only; the caller must notify the adapter. publishResults writes
	 * into whichever list is current here.
	 */
	public void resetResultList(ArrayList<PbStockSearchDataItem> list) {
		resultList = list;
	}

	public class ArrayFilter extends Filter{

		private ArrayList<PbStockSearchDataItem> sourceList;
		private ArrayList<PbStockSearchDataItem> filteredItems = new ArrayList<PbStockSearchDataItem>();

		public ArrayFilter(ArrayList<PbStockSearchDataItem> list, ArrayList<PbStockSearchDataItem> defaultList) {
			sourceList = defaultList;
		}

		/**
		 * Refills filteredItems from sourceList, leaving it empty when sourceList is null. The
		 * fixed marker text copies every source item instead of searching. If the search manager
		 * throws InterruptedException, the trace is printed and the matches stay empty.
		 */
		private void applySearch(String text) {
			filteredItems.clear();
			// Empty text clears the matches; performFiltering then publishes an empty result, and
			// publishResults refreshes the list on the UI thread.
			if (text.length() == 0) {
				return;
			}

			if ((this.sourceList == null))
				return;

			try {
				if ("Usless Text For All Result{".equals(text)) {
					filteredItems.addAll(sourceList);
				}else {
					filteredItems.addAll(PbNewSearchManager.getInstance().getSearchResult(text, this.sourceList));
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		@Override
		public FilterResults performFiltering(CharSequence charSequence) {

			FilterResults resultsObject = new FilterResults();

			// A null constraint publishes null values, which publishResults treats as leaving
			// resultList unchanged.
			if (charSequence == null) {
				resultsObject.values = null;
				resultsObject.count = 0;
				return resultsObject;
			}

			applySearch(charSequence.toString());
			// Copies the matches into a new list, so the published result does not share
			// filteredItems, which the next pass clears.
			synchronized (this) {
				List<PbStockSearchDataItem> results = new ArrayList<PbStockSearchDataItem>();
				results.addAll(filteredItems);

				resultsObject.values = results;
				resultsObject.count = results.size();

				return resultsObject;
			}
		}
		@Override
		public void publishResults(CharSequence constraint, FilterResults results) {

			synchronized (this){
				if ( results.values != null ){
					List<PbStockSearchDataItem> newValues = (ArrayList<PbStockSearchDataItem>)results.values;

					// Cleared and refilled in place, so getCount and getView see the new matches
					// and any caller holding this list sees them too.
					resultList.clear();

					for (int x = 0; x < newValues.size(); x++){
						resultList.add(newValues.get(x));
					}

					if ( resultList.size() == 1 ){	// 只有一个结果时通知handler
						handler.sendEmptyMessage(PbLocalHandleMsg.MSG_SEARCH_STOCK_ONLY_ONE);
					}
				}
			}

			// An empty list invalidates the data set rather than reporting a change. This also
			// runs after a null result, based on whatever resultList already held.
			if ( resultList.size() > 0 )
				notifyDataSetChanged();
			else
				notifyDataSetInvalidated();
		}
	}

	public class ViewHolder{
		public TextView nameView;
		public TextView codeView;
	}
}
