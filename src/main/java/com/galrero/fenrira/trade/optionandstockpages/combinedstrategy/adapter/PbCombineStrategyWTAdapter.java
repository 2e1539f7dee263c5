/*
 * Lists strategy orders, one row per item, showing time, a name built from strategy code and
 * direction, the legs, count and status. The selected row (toggled by setItemSelected) expands a
 * detail panel with combination number, price and note, plus a cancel button. The cancel button is
 * shown only under specific page, single-leg and status conditions. A cancel click passes the item
 * to an OptionStrategyWTCallback. The page id given at construction decides whether cancellation
 * can ever be offered.
 */
package com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.views.PbOptionNameCustomView;
import com.galrero.fenrira.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbCombineStrategyWTAdapter extends PbCombineStrategyBaseAdapter {

    private JSONArray datas = new JSONArray();
    private int pageId = 0;
    private ArrayList names = new ArrayList<>();

    /**
     * Empty or null values render as the prefix plus "--"; for example, an empty note becomes
     * "备注：--".
     */
    private String withPrefix(String a, String prefix) {
        if (TextUtils.isEmpty(a)) {
            return prefix + "--";
        }
        return prefix + a;
    }

    public PbCombineStrategyWTAdapter(int id) {
        this.pageId = id;
    }

    /**
     * Index of the expanded row, or -1 when no row is expanded.
     */
    private int selectedPosition = -1;

    @Override
    public JSONArray getDatasInChildren() {
        return datas;
    }

    @Override
    public View getViewInChildren(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Holder views are looked up and coloured once per inflated row; later binds only set text
        // and visibility.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.pb_option_strategy_wt_list_item, null);
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
            holder = new ViewHolder();
            holder.time = convertView.findViewById(R.id.pb_option_combine_wt_item_time);
            holder.time.setTextColor(getColor("c_1_6"));
            holder.direct = convertView.findViewById(R.id.pb_option_combine_wt_item_direct);
            holder.direct.setTextColor(getColor("c_1_6"));
            holder.nameView = convertView.findViewById(R.id.pb_option_combine_wt_item_name);
            holder.count = convertView.findViewById(R.id.pb_option_combine_wt_item_count);
            holder.count.setTextColor(getColor("c_1_6"));
            holder.status = convertView.findViewById(R.id.pb_option_combine_wt_item_status);
            holder.status.setTextColor(getColor("c_1_6"));


            holder.extendLayout = convertView.findViewById(R.id.option_strategy_wt_extend_ll);
            holder.cancelBtn = convertView.findViewById(R.id.option_strategy_wt_cancel_btn);
            holder.extendLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
            holder.price = convertView.findViewById(R.id.option_strategy_wt_price_tv);
            holder.note = convertView.findViewById(R.id.option_strategy_wt_note_tv);
            holder.number = convertView.findViewById(R.id.option_strategy_wt_number_tv);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.time.setText(getStep(position, "159"));
        String straCode = getStep(position, "758");
        String direction = getStep(position, "757");
        // Any non-empty "dbzdy" field marks the order as single-leg.
        boolean isDanbian = !TextUtils.isEmpty(getStep(position, "dbzdy"));
        // Builds the label from the mapped strategy name, or the fallback lookup when that mapping
        // is empty. It appends "/" and the action text, then removes "策略". For direction "ZBD" the
        // label ends in "/申请".
        String name = PbOptionCombinedStrategyUtils.mapCLName(direction, straCode);
        name = TextUtils.isEmpty(name) ? PbOptionCombinedStrategyUtils.getEmptyStepFromQDList("758", direction) : name;
        name = name.concat("/").concat(getDirectionText(getStep(position, "757"), getStep(position, "784")));
        name = name.replace("策略", "");
        setNameText(holder.direct, isDanbian, straCode, name);
        // Single-leg orders use a dedicated leg view; others share the names list with setView.
        if (isDanbian) {
            holder.nameView.setDBNameView(getItem(position));
        } else {
            holder.nameView.setView(getItem(position), names);
        }
        holder.count.setText(getStep(position, "130"));
        holder.status.setText(getStep(position, "157"));

        holder.number.setText(withPrefix(getStep(position, "781"), "组合编号："));
        holder.price.setText(withPrefix(OptionStockUtils.getPrice(getItem(position)).toString(), "委托价格："));
        holder.note.setText(withPrefix(getStep(position, "163"), "备注："));

        // Only the expanded row binds the cancel button; collapsed rows hide the whole panel.
        if (selectedPosition == position) {
            holder.extendLayout.setVisibility(View.VISIBLE);
            bindCancelButton(holder.cancelBtn, getItem(position), isDanbian);
        } else {
            holder.extendLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * The button is visible only on page PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SZ for a single-leg order
     * whose "156" status is cancellable. A traded status is checked first and hides it even if the
     * status also counts as cancellable. Hidden cases use INVISIBLE, so the layout keeps its
     * space.
     */
    private void bindCancelButton(Button cancelBtn, JSONObject itemObject, boolean isDanbian) {
        if (pageId == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SZ && isDanbian) {
            String status = itemObject.getAsString("156");
            if (PbDataTools.isTradeSucceed(status)) {//已成交
                cancelBtn.setVisibility(View.INVISIBLE);
            } else if (PbDataTools.isCDStatusEnabled(status)) {//可以撤单
                cancelBtn.setVisibility(View.VISIBLE);
            } else {//其他状态不可撤单
                cancelBtn.setVisibility(View.INVISIBLE);
            }
        } else {
            cancelBtn.setVisibility(View.INVISIBLE);
        }
        // The listener is attached whatever the visibility, and it captures this row's item.
        cancelBtn.setOnClickListener(v -> {
            cancelWT(itemObject, v);
        });
    }

    /**
     * For single-leg orders the raw strategy code (para1) is used, not the built name: a fixed
     * "单边平仓" label when it is empty, otherwise the code plus "/平仓". For other orders the full
     * built name (para2) is shown.
     */
    private void setNameText(TextView textView, boolean isDanbian, String para1, String para2) {
        if (isDanbian) {
            if (TextUtils.isEmpty(para1)) {//没有字段就直接填写
                textView.setText(PbOptionCombinedStrategyUtils.setDBStringStyle("单边平仓", "c_1_1"));
            } else {
                textView.setText(PbOptionCombinedStrategyUtils.convertStringStyle(para1.concat("/平仓"), null, "c_1_1", true));
            }
        } else {
            textView.setText(PbOptionCombinedStrategyUtils.convertStringStyle(para2, null, "c_1_1", true));
        }
    }

    private void cancelWT(JSONObject itemObject, View view) {
        if (mCallBack != null && mCallBack instanceof PbCallBack.OptionStrategyWTCallback) {
            ((PbCallBack.OptionStrategyWTCallback) mCallBack).onStrategyWTCancelWT(itemObject);
        }
    }

    @Override
    public void setItemSelected(int position) {
        if (position == selectedPosition) {
            selectedPosition = -1;
        } else {
            selectedPosition = position;
        }
        notifyDataSetChanged();
    }

    /**
     * "ZBD" and "ZXJ" give "申请" whatever comDirection holds. Otherwise "0" gives "构建", "1" gives
     * "解除", and any other value gives "".
     */
    private String getDirectionText(String tradeDirection, String comDirection) {
        String noOrderCode = "";
        if (TextUtils.equals(tradeDirection, "ZBD") || TextUtils.equals(tradeDirection, "ZXJ")) {
            noOrderCode = "申请";
        } else {
            if (TextUtils.equals(comDirection, "0")) {
                noOrderCode = "构建";
            } else if (TextUtils.equals(comDirection, "1")) {
                noOrderCode = "解除";
            }
        }
        return noOrderCode;
    }

    /**
     * Cached child views of one order row, including the expandable detail panel.
     */
    public static class ViewHolder {
        public TextView time;
        public TextView direct;
        public PbOptionNameCustomView nameView;
        public TextView count;
        public TextView status;

        public Button cancelBtn;
        public RelativeLayout extendLayout;
        public TextView price;
        public TextView note;
        public TextView number;
    }
}
