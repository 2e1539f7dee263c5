/*
 * Binds entrust rows, each a JSONObject of display-ready fields, into EntrustListItem holders, and
 * keeps at most one row expanded, tracked by position. Each holder gets the adapter's handler when
 * it is created. The adapter sets the row height, the texts, the state area and the expanded
 * state. mbShowGaiJia is passed on to each row's setEntrustStateName.
 */
package com.galrero.fenrira.trade.tradedetailpages.adapters;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.listitems.EntrustListItem;

import net.minidev.json.JSONObject;

public class EntrustListAdapter extends BaseTradeAdapter<Object, EntrustListItem, FragmentActivity> {
	private Handler handler;
	/**
	 * Position of the expanded row, or -1 for none.
	 */
	private int mCurrentCheckedIndex = -1;
	// 判断是否显示改价按钮
	private boolean mbShowGaiJia = true;

	public class onItemClickedListener implements View.OnClickListener {

		private int position;

		public onItemClickedListener(int p) {
			position = p;
		}

		@Override
		public void onClick(View arg0) {
			// Tapping the expanded row collapses it; tapping another moves the expansion there.
			// The whole list is then redrawn so each row refreshes its menu.
			if (mCurrentCheckedIndex != -1 && mCurrentCheckedIndex == position) {
				mCurrentCheckedIndex = -1;
			} else {
				mCurrentCheckedIndex = position;
			}
			notifyDataSetChanged();
		}

	}

	public EntrustListAdapter(FragmentActivity c, Handler h,boolean showGaijia) {
		super(c);
		handler = h;
		mbShowGaiJia = showGaijia;
	}

	@Override
	public EntrustListItem getItemViewHolder(FragmentActivity context) {
		// Only new holders receive the handler; a recycled holder keeps the one it was built with.
		return new EntrustListItem(context, handler);
	}

	@Override
	public void onGetViewFinishedConvertingView(EntrustListItem viewHolder, @NonNull Object item, int pos, View cv, ViewGroup parent) {
		viewHolder.llEntrustItemContainer.setOnClickListener(new onItemClickedListener(pos));
		JSONObject itemJson = (JSONObject)item;
		ViewGroup.LayoutParams layoutParams = viewHolder.llEntrustItemContainer.getLayoutParams();

		// Without layout params the row is left unbound, though its click listener is already set.
		if(layoutParams == null)
			return;

		// A listHeight of 0 or more is a dimension resource id converted to pixels. A negative
		// value is used directly as a LayoutParams height such as MATCH_PARENT (-1).
		int listHeight = itemJson.getAsNumber("listHeight").intValue();
		if(listHeight >= 0)
			listHeight = c.getResources().getDimensionPixelSize(listHeight);
		layoutParams.height = listHeight;

		viewHolder.setContainerLayoutParam(layoutParams);

		String entrustName, tradeDirection, price, dealQuantity, entrustQuantity, entrustTime, extraInfo, entrustState;
		boolean isCancellable,isCancelStatusEnable;

		entrustName =  itemJson.getAsString("entrustName");
		tradeDirection =  itemJson.getAsString("tradeDirection");
		price =  itemJson.getAsString("price");
		dealQuantity =  itemJson.getAsString("dealQuantity");
		entrustQuantity =  itemJson.getAsString("entrustQuantity");
		entrustTime =  itemJson.getAsString("entrustTime");
		extraInfo =  itemJson.getAsString("extra");
		entrustState =  itemJson.getAsString("entrustState");
		// Both cancellable and isCancelStatusEnable must be present: a missing key yields null and
		// equals throws. Only the exact lowercase "true" counts.
		isCancellable =  itemJson.getAsString("cancellable").equals("true");
		isCancelStatusEnable =  itemJson.getAsString("isCancelStatusEnable").equals("true");

		viewHolder.setEntrustName(entrustName);
		viewHolder.setDirection(tradeDirection,
				itemJson.getAsNumber("tradeDirectionColor").intValue());
		viewHolder.setPrice(price);
		viewHolder.setQuantity(dealQuantity, entrustQuantity);
		viewHolder.setEntrustTime(entrustTime);
		viewHolder.setExtraInfo(extraInfo);
		// The holder receives the position, both flags, the whole item, the list's context and
		// mbShowGaiJia, and builds the state area from them.
		viewHolder.setEntrustStateName(entrustState, pos, isCancellable, isCancelStatusEnable, itemJson,parent.getContext(),mbShowGaiJia);
		// Applied on every bind so a reused holder shows the expanded state of its new position.
		viewHolder.changeDropMenuState(mCurrentCheckedIndex, pos);

		viewHolder.initViewColors();
	}
}
