/*
 * Base list adapter for option trade rows that renders each row from a JSON config array. For each
 * config entry it asks the subclass whether to skip it, fills an extra-info grid for entries
 * marked isExtra, and otherwise maps the entry's tag to one or more data field keys and writes
 * their formatted, colored values into the matching text cell. Row expansion is shared state:
 * mCurrentCheckedIndex holds the single expanded row, is toggled by onItemClickedListener and is
 * read on every bind through changeDropMenuState. When the list is idle after a bind, the
 * collected field keys and dividers are handed to onListStopScrolling.
 */
package com.galrero.fenrira.trade.qqtrade;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.fenrira.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.fenrira.trade.qqtrade.baseview.BaseQQListItemViewHolder;
import com.galrero.fenrira.trade.tradedetailpages.adapters.BaseTradeAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.LinkedList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public abstract class BaseQQOptionAdapter<DATA, V extends BaseQQListItemViewHolder<C>,
		C extends Context> extends BaseTradeAdapter<DATA, V, C>
{
	/**
	 * Position of the one expanded row, or -1 when none is; onItemClickedListener toggles it and
	 * every bind passes it to changeDropMenuState.
	 */
	public int mCurrentCheckedIndex = -1;
	private boolean hasLayoutHeightSet = false;
	public int currentPos = -1;
	public final JSONArray configArray = getConfigJson();

	public BaseQQOptionAdapter(C c) {
		super(c);
	}
	
	/**
	 * Returns a line break only for the three tags whose field list in getSubscriptionInfo has two
	 * keys, so the two values stack on two lines in one cell; every other tag, and an empty one,
	 * gets no divider.
	 */
	private @Nullable String getDivider(String tag)
	{
		if (TextUtils.isEmpty(tag))
		{
			return "";
		}
		String divider = "";
		switch (tag)
		{
			case "position_cc_ky":
			case "position_kcj_xj":
			case "position_fdyk":
				divider ="\r\n";
				break;
			default:
				break;
		}
		return divider;
	}

	/**
	 * Maps a config tag to the comma-separated field key or keys used both to find the row's text
	 * cell and to read values from the row data; an unknown or empty tag yields an empty string.
	 */
	private @Nullable String getSubscriptionInfo(String tag)
	{
		String subscription = "";
		if (TextUtils.isEmpty(tag))
		{
			return subscription;
		}
		switch (tag)
		{
			case "position_sz":
				subscription = "40007";
				break;
			case "position_name":
				subscription = "64";
				break;
			case "position_mark":
				subscription = "40009";
				break;
			case "position_code":
				subscription = "40010";
				break;
			case "position_ljyk":
				subscription = "40012";
				break;
			case "position_theta":
				subscription = "40004";
				break;
			case "position_rho":
				subscription = "40005";
				break;
			case "position_vega":
				subscription = "40003";
				break;
			case "position_gamma":
				subscription = "40002";
				break;
			case "position_delta":
				subscription = "40001";
				break;
			case "position_time_value":
				subscription = "40006";
				break;
			case "position_kcj_xj":
				subscription = "136,138";
				break;
			case "position_fdyk":
				subscription = "141,1010";
				break;
			case "position_bdcode":
				subscription = "40008";
				break;
			case "position_cc_ky":
				subscription = "135,137";
				break;
			default:
				break;
		}
		return subscription;
	}

	/**
	 * 用来控制整个ListItem是否可点击,可以调用该方法改变可否点击的状态
	 * @param vh
	 * @param isClickable
	 * @param pos
	 */
	private void setListItemExpandable(V vh, boolean isClickable, int pos) {
		if(isClickable){
			vh.getPublicContainer().setOnClickListener(new onItemClickedListener(pos));
		}else{
			vh.getPublicContainer().setOnClickListener(null);
			// Passing null to setOnClickListener leaves the view clickable, so clickability is
			// turned off separately.
			vh.getPublicContainer().setClickable(false);
		}
	}

	/**
	 * Colors a cell by the first key in field only: when it is "112", a value of "0" gets the up
	 * color and anything else the down color; any other first key gets the general text color.
	 * Example: field "112" with value "1" gives the down color.
	 */
	public void changeTextCellColor(TextView textCell, JSONObject item, String field) {
		String[] fieldArray;
		if (field.indexOf(",") != -1)
		{
			fieldArray = field.split(",");
		}
		else
		{
			fieldArray = new String[1];
			fieldArray[0] = field;
		}
		textCell.setTextColor
				("112".equalsIgnoreCase(fieldArray[0]) ? ("0".equalsIgnoreCase(item.getAsString(fieldArray[0])) ? PbThemeManager.getInstance().getUpColor() : PbThemeManager.getInstance()
						.getDownColor()) : PbThemeManager.getInstance().getGeneralTextColor());
	}

	@CallSuper
	public CharSequence getStringFromField(JSONObject item, String field) {
		// These three keys get a whole-string color span and return early; "157" returns early
		// only when its value is non-null, otherwise it falls through to the plain path below and
		// shows an empty string.
		if ("113".equalsIgnoreCase(field))
		{
			String tempString = item.getAsString(field);
			if (TextUtils.isEmpty(tempString))
			{
				tempString = "0";
			}
			SpannableString spannable = new SpannableString(tempString);
			ForegroundColorSpan span = new ForegroundColorSpan(PbThemeManager.getInstance().getUpColor());
			spannable.setSpan(span, 0, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			return spannable;
		}
		else if ("156".equalsIgnoreCase(field))
		{
			String data = item.getAsString(field);
			String sTemp = PbViewTools.getWtztName(data, item);
			// Status '3' gets the up color, '4' or '5' the down color, anything else including
			// null the general color; the text shown is the name from getWtztName, not the raw
			// value.
			int color = String.valueOf('3').equalsIgnoreCase(data) ? PbThemeManager.getInstance()
					.getUpColor() : String.valueOf('5').equalsIgnoreCase(data) || String.valueOf('4').equalsIgnoreCase(data)?
					PbThemeManager.getInstance().getDownColor() : PbThemeManager.getInstance().getGeneralTextColor();
			SpannableString spannable = new SpannableString(sTemp);
			ForegroundColorSpan span = new ForegroundColorSpan(color);
			spannable.setSpan(span, 0, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			return spannable;
		}
		else if ("157".equalsIgnoreCase(field))
		{
			String data = item.getAsString(field);
			if (data != null)
			{
				SpannableString spannable = new SpannableString(data);
				// Colored by the value under "156" with the same mapping as above, so the two
				// cells of one order share a color.
				String data2 = item.getAsString("156");
				int color = String.valueOf('3').equalsIgnoreCase(data2) ? PbThemeManager.getInstance()
						.getUpColor() : String.valueOf('5').equalsIgnoreCase(data2) || String.valueOf('4').equalsIgnoreCase(data2)?
						PbThemeManager.getInstance().getDownColor() : PbThemeManager.getInstance().getGeneralTextColor();
				ForegroundColorSpan span = new ForegroundColorSpan(color);
				spannable.setSpan(span, 0, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				return spannable;
			}
		}

		SpannableString spannable;
		String data = item.getAsString(field);
		if ("112".equalsIgnoreCase(field))
		{
			// Any value other than "0", null included, shows the second label.
			if ("0".equalsIgnoreCase(data))
			{
				data = "买";
			}
			else
			{
				data = "卖";
			}
			spannable = new SpannableString(data);
		}
		else if ("117".equalsIgnoreCase(field))
		{
			// Values "0", "1" and "2" are replaced by labels; other values pass through unchanged,
			// and null becomes an empty string.
			if ("0".equalsIgnoreCase(data))
			{
				data = "开";
			}
			else if ("1".equalsIgnoreCase(data))
			{
				data = "平";
			}
			else if ("2".equalsIgnoreCase(data))
			{
				data = "平今";
			}
			spannable = new SpannableString(data == null ? "" : data);
		}
		else
		{
			if (data == null)
			{
				data = "";
			}
			spannable = new SpannableString(data);
		}
		return spannable;
	}
	
	/**
	 * Empty fields render as "--"; otherwise the comma-separated keys are split and formatted in
	 * order.
	 */
	public CharSequence getStringsFromFields(JSONObject item, String fields, String divider, String tag) {
		if (TextUtils.isEmpty(fields))
		{
			return "--";
		}
		String[] fieldArray;
		if (fields.indexOf(",") != -1)
		{
			fieldArray = fields.split(",");
		}
		else
		{
			fieldArray = new String[1];
			fieldArray[0] = fields;
		}
		return getStringsFromFields(item,fieldArray,divider, tag);
	}
	/**
	 * Appends each field's text followed by the divider, then trims the final divider and adds a
	 * trailing space. Example: keys "135,137" with divider "\r\n" give "A\r\nB " where A and B are
	 * the two values; with no divider they give "AB ".
	 */
	public CharSequence getStringsFromFields(JSONObject item, String fields[], String divider, String tag) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		boolean needDelete = false;
		for (String field : fields)
		{
			builder.append(new SpannableString(getStringFromField(item, field)));
			if (!TextUtils.isEmpty(divider))
			{
				builder.append(divider);
				needDelete = true;
			}
		}
		if (needDelete)
		{
			builder.delete(builder.length() - divider.length(), builder.length());
		}
		builder.append(" ");
		return builder;
	}

	public void setupExtraInfoAdapter(V vh, @NonNull final JSONObject item) {
		BaseExtraInfosAdapter adapter = getExtraInfosAdapter(vh, item);
		// With no adapter the grid stays empty, and the next bind tries setup again because
		// getAdapter() is still null.
		if(adapter == null){
			return;
		}
		vh.getGvExtras().setAdapter(adapter);
	}

	/**
	 * Called when the list stops scrolling.
	 * @param vh ViewHolder
	 * @param item  the row data
	 * @param unrenderedOffsets the fields collected while rendering the row
	 * @param unRenderedFieldDivider  the divider of each of those fields
	 */
	public void onListStopScrolling(V vh, @NonNull JSONObject item, List<String> unrenderedOffsets, List<String> unRenderedFieldDivider) {
		//do nothing by default
	}

	public abstract boolean onConfigTraversed(V vh, JSONObject item, DATA obj, int pos);
	
	@Nullable
	public abstract BaseExtraInfosAdapter getExtraInfosAdapter(V vh, @NonNull final JSONObject item);

	public abstract JSONArray getConfigJson();

	@Override
	public void onGetViewFinishedConvertingView(V vh, @NonNull DATA obj, int pos, View convertView, ViewGroup parent) {
		// Parallel lists: entry i of each holds the field key and divider of the i-th config entry
		// that reached the rendering branch.
		List<String> unrenderedOffset = new LinkedList<>(), unrenderedOffsetDivider = new LinkedList<>();
		currentPos = pos;
		setListItemExpandable(vh, isListItemExpandable(pos),pos);
		vh.changeDropMenuState(mCurrentCheckedIndex,pos);
		for (JSONObject item : (Iterable<JSONObject>) (Iterable) getConfigJson())
		{
			if (onConfigTraversed(vh, item, obj, pos))//return true to skip render this item
			{
				continue;
			}
			else if ("true".equalsIgnoreCase(item.getAsString("isExtra")) && vh.getGvExtras() != null)
			{
                if (vh.getGvExtras().getAdapter() == null)
                {
                    setupExtraInfoAdapter(vh, (JSONObject) obj);
                }
                else
                {
                    ((BaseExtraInfosAdapter) vh.getGvExtras().getAdapter()).setResultData((JSONObject) obj);
                }
			}else
			{

				String divider = getDivider(item.getAsString("tag"));
				String field = getSubscriptionInfo(item.getAsString("tag"));
				String tag = item.getAsString("tag");
				// Keys are recorded before the cell lookup, so an entry whose cell is missing is
				// still in both lists.
				unrenderedOffsetDivider.add(TextUtils.isEmpty(divider) ? "" : divider);
				unrenderedOffset.add(field);
				TextView textCell = vh.getTextCell(field);
				// A missing cell ends the whole traversal, not just this entry; later config
				// entries are not rendered, but the idle check below still runs.
				if (textCell == null)
					break;
				changeTextCellColor(textCell, (JSONObject) obj, field);
				textCell.setText(getStringsFromFields((JSONObject) obj, field, divider, tag));
                vh.getPublicContainer().requestLayout();
			}

		}
		// isListViewIdle comes from the base adapter; while it is false the collected keys are
		// dropped and onListStopScrolling is not called.
		if (!isListViewIdle)
		{
			return;
		}
		onListStopScrolling(vh, (JSONObject) obj, unrenderedOffset, unrenderedOffsetDivider);
	}

	public @NonNull String getDefaultUnrenderedText() {
		// Two placeholder lines and a trailing space, the same shape getStringsFromFields produces
		// for a two-key cell with a line-break divider.
		return "----\r\n---- ";
	}

	public abstract boolean isListItemExpandable(int postion);
	/**
	 * 用来控制整个ListItem是否可点击以及点击触发的内容
	 */
    public class onItemClickedListener implements View.OnClickListener {
		private int position;

		public onItemClickedListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
			// Clicking the expanded row collapses it; clicking any other row expands that one.
			// Example: with index 3, clicking row 3 gives -1 and clicking row 5 gives 5.
			// notifyDataSetChanged rebinds all rows so each re-reads the index.
			if(mCurrentCheckedIndex != -1 && mCurrentCheckedIndex == position ){
				mCurrentCheckedIndex = -1;
			}else{
				mCurrentCheckedIndex = position;
			}
			notifyDataSetChanged();
        }
    }


}
