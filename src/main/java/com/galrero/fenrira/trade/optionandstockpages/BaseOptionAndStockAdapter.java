/*
 * Base adapter for list rows whose cells are driven by a JSON config array, with rows that can
 * expand on click. Each bind walks the config in order: the subclass may claim an entry through
 * onConfigTraversed, "isExtra" entries feed the holder's extra-info grid, and the rest turn their
 * comma-separated subscription fields into coloured text through getStringsFromFields and
 * getStringFromField. Clicking an expandable row toggles the shared mCurrentCheckedIndex. When a
 * row is selected, it also sends a Message to mHandler and sets the global current option. It then
 * rebinds every row so each holder can update its drop menu from that index.
 */
package com.galrero.fenrira.trade.optionandstockpages;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.fenrira.trade.optionandstockpages.publicviews.BaseListItemViewHolder;
import com.galrero.fenrira.trade.tradedetailpages.adapters.BaseTradeAdapter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.LinkedList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 期权/股票列表适配器基类
 * 点击可展开的行时通过 mHandler 通知其他控件
 *
 * @param <C> 列表所在的 Context
 * @param <V> 这里的ViewHolder是BaseListItemViewHolder 的子类
 * @param <DATA> AdaperView 里的数据类型
 */
public abstract class BaseOptionAndStockAdapter<DATA, V extends BaseListItemViewHolder<C>, C extends Context> extends BaseTradeAdapter<DATA, V, C> {

    /**
     * Receives a message when a row becomes selected; if null, clicks still toggle the selection
     * but send no message and leave the global current option unchanged.
     */
    public Handler mHandler;
    /**
     * Index of the expanded row, or -1 when none is expanded; written only by the click listener
     * and read by every bind.
     */
    public int mCurrentCheckedIndex = -1;
    /**
     * Holds the position of the row bound most recently, not the selected row.
     */
    public int currentPos=-1;
    private boolean hasLayoutHeightSet = false;
    /**
     * Copied into Message.what for every selection message, so the receiving Handler can tell this
     * adapter's messages apart.
     */
    public int handlerMsgWhat = 0;

    /**
     * Filled by calling the abstract getConfigJson from this constructor, before any subclass
     * constructor body has run, so an override must not depend on subclass instance fields.
     */
    public final JSONArray configArray;

    public BaseOptionAndStockAdapter(C context) {
        super(context);
        configArray = getConfigJson();
    }

    /**
     * A new listener capturing this position is installed on each bind. Setting a non-null
     * listener makes the view clickable again in Android, which is why only the other branch has
     * to call setClickable(false).
     */
    private void setListItemExpandable(V holder, boolean canExpand, int position) {
        if (canExpand) {
            holder.getPublicContainer().setOnClickListener(new onItemClickedListener(position));
        } else {
            holder.getPublicContainer().setOnClickListener(null);
            holder.getPublicContainer().setClickable(false);
        }
    }

    public abstract JSONArray getConfigJson();

    /**
     * 是否这一行是可以点开的
     */
    public abstract boolean isListItemExpandable(int position);

    /**
     * 将对应的红绿色加到textView 上
     *
     * @param textCell 需要被设置的View
     * @param cell     对应的response 结果
     * @param field    对应的交易请求字段
     */
    public void changeTextCellColor(TextView textCell, JSONObject cell, String field) {
        String[] allFields;
        String mainField;
        //可能有多个 field，颜色只按第一个字段决定
        if (field.indexOf(",") != -1) {
            allFields = field.split(",");
        } else {
            allFields = new String[]{field};
        }
        // For example, "112,113" colours the whole cell by field "112".
        mainField = allFields[0];
        int textColor;
        switch (mainField) {
            case "112"://买卖方向
                //买的方向是涨， 卖是跌
                textColor = "0".equalsIgnoreCase(cell.getAsString(mainField)) ? PbThemeManager.getInstance().getUpColor() : PbThemeManager.getInstance().getDownColor();
                break;
            default:
                textColor = PbThemeManager.getInstance().getGeneralTextColor();
                break;

        }
        textCell.setTextColor(textColor);
    }

    /**
     * 获得对应字段应该显示的文字
     *
     * @param field        对应的请求字段
     * @param allReportMap 当前所有的请求结果
     * @return 对应的单元格 应该显示的文字
     */
    @CallSuper
    public CharSequence getStringFromField(JSONObject allReportMap, String field) {
        String result;

        CharSequence convertedResult;
        int textColor;
        if ("113".equalsIgnoreCase(field)) {
            //只显示整数部分
            result = allReportMap.getAsString(field);
            // For example, "1234.56" becomes "1234", while null, "" or ".5" end up as "0".
            if (result != null && result.contains(".")) {
                result = result.substring(0, result.indexOf("."));
            }
            if (TextUtils.isEmpty(result)) {
                result = "0";
            }
            SpannableString spannableString = new SpannableString(result);
            textColor = PbThemeManager.getInstance().getColorById("c_1_6");
            spannableString.setSpan(new ForegroundColorSpan(textColor), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        } else if ("156".equalsIgnoreCase(field)) {
            //委托状态
            result = allReportMap.getAsString(field);
            // The label comes from PbViewTools, but the colour is chosen from the raw code: "3"
            // gets the up colour, "4" or "5" the down colour, and anything else the general
            // colour.
            String statString = PbViewTools.getWtztName(result, allReportMap);
            SpannableString spannableString = new SpannableString(statString);
            if (String.valueOf('3').equalsIgnoreCase(result)) {
                textColor = PbThemeManager.getInstance().getUpColor();
            } else if (String.valueOf('5').equalsIgnoreCase(result) || String.valueOf('4').equalsIgnoreCase(result)) {
                textColor = PbThemeManager.getInstance().getDownColor();
            } else {
                textColor = PbThemeManager.getInstance().getGeneralTextColor();
            }
            spannableString.setSpan(new ForegroundColorSpan(textColor), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        } else if ("157".equalsIgnoreCase(field)) {
            //颜色按委托状态(156)决定

            result = allReportMap.getAsString(field);

            // A null "157" value falls through to the generic path below and shows an empty
            // string.
            if (result != null) {
                SpannableString spannableString = new SpannableString(result);
                String legacyResultString = allReportMap.getAsString("156");
                if (String.valueOf('3').equalsIgnoreCase(legacyResultString)) {
                    textColor = PbThemeManager.getInstance().getUpColor();
                } else if (String.valueOf('5').equalsIgnoreCase(legacyResultString) || String.valueOf('4').equalsIgnoreCase(legacyResultString)) {
                    textColor = PbThemeManager.getInstance().getDownColor();
                } else {
                    textColor = PbThemeManager.getInstance().getGeneralTextColor();
                }
                spannableString.setSpan(new ForegroundColorSpan(textColor), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                return spannableString;
            }

        }
        result = allReportMap.getAsString(field);
        if ("112".equalsIgnoreCase(field)) {
            //买卖方向
            if ("0".equalsIgnoreCase(result)) {
                convertedResult = new SpannableString("买");
            } else if ("1".equalsIgnoreCase(result)) {
                convertedResult = new SpannableString("卖");
            } else {
                // For both "112" and "117", an empty or missing value shows "--", while an unknown
                // code is shown as it is.
                if (TextUtils.isEmpty(result)) {
                    convertedResult = new SpannableString("--");
                } else {
                    convertedResult = new SpannableString(result);
                }
            }
        } else if ("117".equalsIgnoreCase(field)) {
            //开平标志
            if ("0".equalsIgnoreCase(result)) {
                convertedResult = new SpannableString("开");
            } else if ("1".equalsIgnoreCase(result)) {
                convertedResult = new SpannableString("平");
            } else if ("2".equalsIgnoreCase(result)) {
                convertedResult = new SpannableString("平今");
            } else {
                if (TextUtils.isEmpty(result)) {
                    convertedResult = new SpannableString("--");
                } else {
                    convertedResult = new SpannableString(result);
                }
            }
        } else {
            // Unlike the mapped fields, other missing fields show an empty string rather than
            // "--".
            if (result == null) {
                convertedResult = new SpannableString("");
            } else {
                convertedResult = new SpannableString(result);
            }
        }
        return convertedResult;
    }

    @Override
    public void onGetViewFinishedConvertingView(V holder, @NonNull DATA orderData, int position
            , View convertView, ViewGroup parent) {
        // These two lists collect the field and divider of each entry processed, in config order,
        // for onListStopScrolling.
        List<String> subscriptionFieldList = new LinkedList<>();
        List<String> dividerList = new LinkedList<>();
        currentPos=position;
        boolean canExpand = isListItemExpandable(position);
        setListItemExpandable(holder, canExpand, position);
        // Every row gets the shared selected index, so after a click's notifyDataSetChanged each
        // row can update its drop menu.
        holder.changeDropMenuState(mCurrentCheckedIndex, position);
        for (Object configItem : getConfigJson()) {
            JSONObject config;
            config = (JSONObject) configItem;

            // An entry the subclass handles (returns true) is skipped entirely and is not added to
            // the lists passed to onListStopScrolling.
            if (onConfigTraversed(holder, config, orderData, position)) {
                continue;
            }
            // orderData is cast to JSONObject here and below, so DATA must be a JSONObject at
            // runtime.
            if ("true".equalsIgnoreCase(config.getAsString("isExtra")) && holder.getGvExtras() != null) {
                // The grid adapter is created once per holder and afterwards only fed the new
                // row's data.
                if (holder.getGvExtras().getAdapter() == null) {
                    setupExtraInfoAdapter(holder, (JSONObject) orderData);
                } else {
                    ((BaseExtraInfosAdapter) holder.getGvExtras().getAdapter()).setResultData((JSONObject) orderData);
                }
                continue;
            }
            String divider = config.getAsString("divider");
            String field = config.getAsString("subscriptionInfo");
            // A missing divider becomes "", which getStringsFromFields treats as no divider.
            if (TextUtils.isEmpty(divider)) {
                divider = "";
            }
            // The entry is recorded before the cell lookup, so an entry without a cell still
            // appears in the lists.
            dividerList.add(divider);
            subscriptionFieldList.add(field);
            TextView textCell = holder.getTextCell(field);
            if (textCell == null) {
                // This is a break, not a continue: the first config entry without a matching cell
                // stops all later entries for this row.
                break;
            }
            JSONObject allReportMap;
            allReportMap = (JSONObject) orderData;
            // The cell colour is set first; the spans returned for "113", "156" and "157" override
            // it for their text.
            changeTextCellColor(textCell, allReportMap, field);
            textCell.setText(getStringsFromFields(allReportMap, field, divider));

            holder.getPublicContainer().requestLayout();

        }
        // isListViewIdle comes from the base adapter; the scroll-stop hook runs only for rows
        // bound while the list is idle.
        if (!isListViewIdle) {
            return;
        }
        onListStopScrolling(holder, (JSONObject) orderData, subscriptionFieldList, dividerList);
    }

    /**
     * 针对SubscriptionFields 拼接成为需要的 CharSequence
     *
     * @param reportMap    所有被用到的字段结果
     * @param fields       对应字段, 多个字段用逗号分隔
     * @param fieldDivider 字段之间应该加上的分隔符
     * @return 返回需要设置的文字
     */
    public CharSequence getStringsFromFields(JSONObject reportMap, String fields, String fieldDivider) {
        // An empty field list shows "--".
        if (TextUtils.isEmpty(fields)) return "--";
        String[] allFields;
        if (fields.indexOf(",") != -1) {
            allFields = fields.split(",");
        } else {
            allFields = new String[]{fields};
        }
        return getStringsFromFields(reportMap, allFields, fieldDivider);
    }

    /**
     * For example, fields {"112","117"} with divider "/" build "买/开/", the last divider is
     * removed, and a space is always appended, giving "买/开 "; with no divider the result is "买开 ".
     */
    public CharSequence getStringsFromFields(JSONObject reportMap, String[] fields, String fieldDivider) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        boolean hasDivider = false;
        for (String field : fields) {
            spannableStringBuilder.append(new SpannableString(getStringFromField(reportMap, field)));
            if (!TextUtils.isEmpty(fieldDivider)) {
                spannableStringBuilder.append(fieldDivider);
                hasDivider = true;
            }
        }
        if (hasDivider) {
            spannableStringBuilder.delete(spannableStringBuilder.length() - fieldDivider.length(), spannableStringBuilder.length());
        }
        spannableStringBuilder.append(" ");
        return spannableStringBuilder;
    }

    /**
     * 为载入的 ViewHolder 设置ExtraAdapter
     *
     * @param vHolder    载入的holder
     * @param resultData 本ViewHolder 对应的结果
     **/
    public void setupExtraInfoAdapter(V vHolder, @NonNull JSONObject resultData) {
        // If the subclass returns null, the grid is left without an adapter, so the next bind of
        // this holder tries again.
        BaseExtraInfosAdapter adapter = getExtraInfosAdapter(vHolder, resultData);
        if (adapter == null) {
            return;
        }
        vHolder.getGvExtras().setAdapter(adapter);
    }

    @Nullable
    public abstract BaseExtraInfosAdapter getExtraInfosAdapter(V vHolder, @NonNull JSONObject resultData);

    /**
     * Return true to take over an entry and skip the default extra and text-cell handling.
     */
    public abstract boolean onConfigTraversed(V holder, JSONObject config, DATA allReportMap, int position);

    /**
     * 列表视图停止滚动
     *
     * @param holder            当前行的holder
     * @param allReportMap      当前行的结果
     * @param fieldNames        设置项
     * @param fieldNameDividers 各设置项对应的分隔符
     */
    public void onListStopScrolling(V holder, @NonNull JSONObject allReportMap, List<String> fieldNames, List<String> fieldNameDividers) {
    }


    @NonNull
    public String getDefaultUnrenderedText() {
        // Two dash lines separated by CRLF, the second ending with a space.
        return "----\r\n---- ";
    }

    /**
     * One listener per bind, holding the row position it was created for.
     */
    public class onItemClickedListener implements View.OnClickListener {

        private int position;

        public onItemClickedListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Clicking the expanded row collapses it; clicking any other row selects it instead.
            if (mCurrentCheckedIndex != -1
                    && mCurrentCheckedIndex == position) {
                mCurrentCheckedIndex = -1;
            } else {
                mCurrentCheckedIndex = position;
                if (mHandler != null) {
                    // The row's values for "63" and "54" are converted by PbTradeData into a quote
                    // market, returned, and a quote code, written into hqCode.
                    DATA orderData = getItem(mCurrentCheckedIndex);
                    if (orderData != null) {
                        JSONObject data = (JSONObject) orderData;
                        String tradeCode = data.getAsString("63");
                        String tradeMarket = data.getAsString("54");
                        StringBuffer hqCode = new StringBuffer();
                        int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, hqCode, null);
                        Message msg = mHandler.obtainMessage();
                        msg.what = handlerMsgWhat;
                        msg.obj = orderData;
                        // sendMessage only queues the message, so a Handler on this same thread
                        // sees the current option set two lines below.
                        mHandler.sendMessage(msg);
                        PbCodeInfo codeInfo = new PbCodeInfo((short) hqMarket, hqCode.toString());
                        PbGlobalData.getInstance().setCurrentOption(codeInfo);
                    }

                }
            }
            // Runs on both selection and collapse, so every visible row rebinds against the new
            // index.
            notifyDataSetChanged();
        }
    }

}
