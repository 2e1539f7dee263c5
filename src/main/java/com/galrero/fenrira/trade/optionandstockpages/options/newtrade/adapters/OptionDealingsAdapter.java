/*
 * Renders option deal rows whose columns come from the dealings JSON in OptionListConfigs.
 * getStringFromField formats each configured field and onConfigTraversed adjusts the row's views
 * as each config entry is applied. Every row is expandable, and expanding builds an
 * OptionDealingExtraInfoAdapter over the row's extras GridView with the same config. Cells with
 * nothing rendered show "----".
 */
package com.galrero.fenrira.trade.optionandstockpages.options.newtrade.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.fenrira.trade.optionandstockpages.BaseOptionAndStockAdapter;
import com.galrero.fenrira.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.views.OptionDealingsListItem;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.tools.PbDataTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class OptionDealingsAdapter extends BaseOptionAndStockAdapter<Object, OptionDealingsListItem<Context>, Context>
{
	public OptionDealingsAdapter(Context context)
	{
		super(context);
	}

	@Override
	public JSONArray getConfigJson()
	{
		OptionListConfigs configs = OptionListConfigs.getInstance();
		return configs.getDealingsJson();
	}

	@Override
	public CharSequence getStringFromField(JSONObject data, String field)
	{
		CharSequence result = null;
		
		// The price's precision comes from its market: getMarketInfoFromTradeInfo fills exchName
		// as an out-parameter and returns the market object, and the market's reserved decimal
		// count is then applied by formatWithDigits.
		if ("114".equalsIgnoreCase(field)) 
		{
			// 成交价
			StringBuffer exchName = new StringBuffer();
			StringBuffer exchGrp = new StringBuffer();
			JSONObject exchObj = PbTradeDetailUtils.getMarketInfoFromTradeInfo(data, exchName, exchGrp);
			String exchStr = exchName.toString();
			int reservedDecimal = PbTradeDetailUtils.getMarketReservedDecimal(exchObj, exchStr);
			String price = data.getAsString("114");
			result = PbTradeDetailUtils.formatWithDigits(price, reservedDecimal);
		}
		else if ("64".equals(field)) // 期权名称
		{
			result = PbDataTools.getOptionNameForTrade(data);
		}
		else
		{
			// Every other field uses the base class formatting.
			result = super.getStringFromField(data, field);
		}
		
		return result;
	}

	@Nullable
	@Override
	public BaseExtraInfosAdapter getExtraInfosAdapter(OptionDealingsListItem<Context> view, @NonNull JSONObject itemObj)
	{
		// A new extras adapter is built for each request and bound to this row's grid and data
		// object.
		return new OptionDealingExtraInfoAdapter(c, view.getGvExtras(), itemObj);
	}

	@Override
	public OptionDealingsListItem getItemViewHolder(Context c)
	{
		return new OptionDealingsListItem<Context>(c);
	}

	@Override
	public boolean onConfigTraversed(OptionDealingsListItem<Context> listItem, JSONObject scriptureInfo, Object dataObj, int position)
	{
		// 期权不能改价
		listItem.getGaiJiaBtn().setVisibility(View.GONE);
		String subscription = scriptureInfo.getAsString("subscriptionInfo");
		if ("64".equals(subscription))
		{
			TextView tv = listItem.getTextCell(subscription);
			// The cast assumes each list item is a JSONObject; any other type throws
			// ClassCastException.
			JSONObject dataObjNew = (JSONObject) dataObj;
			float beidui = PbSTD.StringToValue(dataObjNew.getAsString("125"));
			// Field 125 is parsed as a number and compared exactly: "1" gives 1.0 and shows the
			// icon, "0" does not.
			boolean isQQBeiDuiMaiRu = beidui == 1;
			if (isQQBeiDuiMaiRu)
			{
				// 左侧加上备兑图标
				Drawable drawable = c.getResources().getDrawable(R.drawable.pb_beidui_chengjiao_qq);
				// Bounds must be set before setCompoundDrawables, which draws nothing for a
				// drawable with empty bounds.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				tv.setCompoundDrawables(drawable, null, null, null);

				// 设置drawable与text的距离
				int dp2Px = (int) c.getResources().getDimension(R.dimen.pb_qq_chengjiao_beidui_leftpadding);
				tv.setCompoundDrawablePadding(dp2Px);
			}
			else
			{
				// Clearing is needed because a reused item view would otherwise keep the icon from
				// an earlier row.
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
		// All deal rows can expand, whatever their position.
		return true;
	}
}
