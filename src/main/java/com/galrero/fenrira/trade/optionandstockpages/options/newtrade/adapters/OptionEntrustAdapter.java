/*
 * Renders option entrust rows from the entrust JSON in OptionListConfigs, formatting price and
 * name fields the same way as the deal list. onConfigTraversed also sets the cancel and
 * modify-price buttons from the status in field 156. For a cancellable order it wires clicks that
 * post the row's item to the Handler given at construction, with what code 1000111 for cancel and
 * 100017 for modify. If that Handler is null, clicks do nothing. Expanding a row shows an
 * OptionEntrustExtraInfoAdapter over the same config.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.newtrade.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.fenrira.trade.optionandstockpages.BaseOptionAndStockAdapter;
import com.galrero.fenrira.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.views.OptionEntrustListItem;
import com.galrero.fenrira.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbDataTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class OptionEntrustAdapter extends BaseOptionAndStockAdapter<Object, OptionEntrustListItem<Context>, Context>
{
	/**
	 * Receives the cancel and modify messages; it is supplied by the caller and may be null.
	 */
	public final Handler handler;
	
	public OptionEntrustAdapter(Context context, Handler handler)
	{
		super(context);
		this.handler = handler;
	}
	
	@Override
	public JSONArray getConfigJson()
	{
		OptionListConfigs configs = OptionListConfigs.getInstance();
		return configs.getEntrustJson();
	}

	@Override
	public CharSequence getStringFromField(JSONObject data, String field)
	{
		CharSequence result = null;
		// The entrust price is taken from OptionStockUtils.getPrice(data), not straight from field
		// 129.
		if ("129".equalsIgnoreCase(field)) // 委托价
		{
			result = OptionStockUtils.getPrice(data);
		}
		else if ("64".equals(field)) // 合约名称
		{
			result = PbDataTools.getOptionNameForTrade(data);
		}
		else
		{
			result = super.getStringFromField(data, field);
		}
		return result;
	}

	@Nullable
	@Override
	public BaseExtraInfosAdapter getExtraInfosAdapter(OptionEntrustListItem<Context> view, @NonNull JSONObject itemObj)
	{
		return new OptionEntrustExtraInfoAdapter(c, view.getGvExtras(), itemObj);
	}

	@Override
	public OptionEntrustListItem<Context> getItemViewHolder(Context c)
	{
		return new OptionEntrustListItem<Context>(c);
	}

	@Override
	public boolean onConfigTraversed(OptionEntrustListItem<Context> listItem, JSONObject scriptureInfo, Object dataObj, int position)
	{
		JSONObject dataObjNew = (JSONObject) dataObj;
		String subscription = scriptureInfo.getAsString("subscriptionInfo");

		// Both the 156 and 157 columns read the status from field 156, so when both are configured
		// the buttons are set twice with the same result.
		if ("156".equalsIgnoreCase(subscription) || "157".equalsIgnoreCase(subscription))
		{
			// 状态
			String cdStatus = dataObjNew.getAsString("156");
			// Success is checked first, so a status that counts as succeeded hides both buttons
			// even if it also counts as cancellable.
			if (PbDataTools.isTradeSucceed(cdStatus))
			{
				// 成功状态，隐藏撤改按钮
				listItem.getCancelBtn().setVisibility(View.INVISIBLE);
				listItem.getGaiJiaBtn().setVisibility(View.INVISIBLE);
			}
			else if (PbDataTools.isCDStatusEnabled(cdStatus))
			{
				// 可撤状态，显示撤单按钮
				listItem.getCancelBtn().setVisibility(View.VISIBLE);
				// 是否显示改价
				if (PbGlobalData.getInstance().showQQTradeGaiJia())
				{
					// Only for a cancellable order, the global switch in PbGlobalData decides
					// whether modify-price shows.
					listItem.getGaiJiaBtn().setVisibility(View.VISIBLE);
				}
				else
				{
					listItem.getGaiJiaBtn().setVisibility(View.INVISIBLE);
				}

				// The listeners capture the position at bind time and are set again on every bind,
				// so a reused view posts the current row's item.
				listItem.getCancelBtn().setOnClickListener((v) ->
				{
						sendCancelEntrust(position, v);
				});

				listItem.getGaiJiaBtn().setOnClickListener((v) ->
				{
						sendModifyEntrust(position, v);
				});
			}
			else
			{
				// 其他状态,隐藏撤改按钮
				listItem.getCancelBtn().setVisibility(View.INVISIBLE);
				listItem.getGaiJiaBtn().setVisibility(View.INVISIBLE);
			}
		}

		// This is a separate check, not an else branch, because the name column differs from the
		// status columns; the covered icon logic matches the deal list.
		if ("64".equals(subscription))
		{
			TextView tv = listItem.getTextCell(subscription);
			float beidui = PbSTD.StringToValue(dataObjNew.getAsString("125"));
			boolean isQQBeiDuiMaiRu = beidui == 1;
			if (isQQBeiDuiMaiRu)
			{
				// 左侧加上备兑图标
				Drawable drawable = c.getResources().getDrawable(R.drawable.pb_beidui_chengjiao_qq);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				tv.setCompoundDrawables(drawable, null, null, null);

				// 设置drawable与text的距离
				int dp2Px = (int) c.getResources().getDimension(R.dimen.pb_qq_chengjiao_beidui_leftpadding);
				tv.setCompoundDrawablePadding(dp2Px);
			}
			else
			{
				// Clearing keeps a reused view from showing a stale icon.
				tv.setCompoundDrawables(null, null, null, null);
			}
		}
		return false;
	}

	@NonNull
	@Override
	public String getDefaultUnrenderedText()
	{
		return "----";
	}

	@Override
	public boolean isListItemExpandable(int position)
	{
		// Every entrust row can expand.
		return true;
	}

	private void sendCancelEntrust(int position, View view)
	{
		// With no handler, the click is dropped silently.
		if (null != handler)
		{
			// Message.obtain sets the handler as target and getItem(position) as obj; sendMessage
			// queues it on the handler's thread.
			Message msg = Message.obtain(handler, 1000111, getItem(position));
			handler.sendMessage(msg);
		}
	}

	private void sendModifyEntrust(int position, View view)
	{
		if (null != handler)
		{
			// Same path as cancel, but with what code 100017 for modify-price.
			Message msg = Message.obtain(handler, 100017, getItem(position));
			handler.sendMessage(msg);
		}
	}
}
