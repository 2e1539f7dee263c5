/*
 * Binds deal rows into DealingsListItem holders. Each row is a JSONObject of display-ready fields:
 * its height, texts and direction colour all come from the item. Tapping a row's container sends
 * the item to the handler as a MSG_ADAPTER_QH_TRADE_CJ_BUTTON_CLICK message, with the JSON in obj.
 */
package com.galrero.fenrira.trade.tradedetailpages.adapters;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.listitems.DealingsListItem;
import com.galrero.fenrira.utils.PbLocalHandleMsg;

import net.minidev.json.JSONObject;

public class DealListAdapter extends BaseTradeAdapter<Object, DealingsListItem, Activity> {
	public class onItemClickedListener implements View.OnClickListener {
		private JSONObject item;
		private int position;

		public onItemClickedListener(Object o) {
			item = (JSONObject) o;
		}

		@Override
		public void onClick(View arg0) {
			// Without a handler the tap is ignored.
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage();
	            msg.what = PbLocalHandleMsg.MSG_ADAPTER_QH_TRADE_CJ_BUTTON_CLICK;
	            msg.arg1 = position;
	            msg.obj = item;
	            mHandler.sendMessage(msg);
			}
		}
	}

	private Handler mHandler;

	public DealListAdapter(Activity c, Handler h) {
		super(c);
		mHandler = h;
	}

	@Override
	public DealingsListItem getItemViewHolder(Activity context) {
		return new DealingsListItem(context);
	}

	@Override
	public void onGetViewFinishedConvertingView(DealingsListItem viewHolder, @NonNull Object item, int pos, View cv, ViewGroup parent) {
		// The listener is set before the layout-params check, so even a row left unbound below
		// reports its own item when tapped.
		viewHolder.container.setOnClickListener(new onItemClickedListener(item));
		JSONObject itemJson = (JSONObject)item;
		ViewGroup.LayoutParams layoutParams = viewHolder.container.getLayoutParams();

		// Without layout params, no text is bound and a reused view keeps what it last showed.
		if(layoutParams == null)
			return;

		// The item must carry a numeric listHeight. A value of 0 or more is a dimension resource
		// id converted to pixels. A negative value is used as is, e.g. -2 is
		// ViewGroup.LayoutParams.WRAP_CONTENT.
		int listHeight = itemJson.getAsNumber("listHeight").intValue();
		if(listHeight >= 0)
			listHeight = c.getResources().getDimensionPixelSize(listHeight);
		layoutParams.height = listHeight;

		viewHolder.setContainerLayoutParam(layoutParams);

		String name =  itemJson.getAsString("contractName");
		String tradeDirection =  itemJson.getAsString("tradeDirection");
		String price =  itemJson.getAsString("price");
		String dealQuantity =  itemJson.getAsString("dealQuantity");
		String dealTime =  itemJson.getAsString("dealTime");
		// tradeColor must also be numeric and present, or intValue throws.
		int tradeColor = itemJson.getAsNumber("tradeColor").intValue();


		viewHolder.setDealName(name);
		viewHolder.setTradeDirection(tradeDirection);
		viewHolder.setPrice(price);
		viewHolder.setDealQuantity(dealQuantity);
		viewHolder.setDealTime(dealTime);
		viewHolder.setTradeDirectionColor(tradeColor);
		viewHolder.initViewColors();
	}
}
