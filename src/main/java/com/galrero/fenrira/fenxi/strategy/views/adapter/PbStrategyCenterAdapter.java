/*
 * Fills the strategy picker rows in one of four modes: trading month, option price, buy/sell, or
 * call/put. updateList(bean, viewType) loads the mode, the rows, the enabled subset and the
 * selected index from one strategy item, and setConvertView then draws each row for that mode. In
 * month and price modes a row is enabled only if its value is in the available list. That test
 * sets both the greyed text colour and isEnabled, so the ListView ignores taps on those rows.
 * Price mode also labels the first three out-of-the-money prices.
 */
package com.galrero.fenrira.fenxi.strategy.views.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.fenxi.strategy.PbStrategyBean;
import com.galrero.fenrira.fenxi.strategy.views.comp.PbStrategyCenterSelectPop;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 策略中心选择适配器
 */
public class PbStrategyCenterAdapter<T> extends PbStrategyBaseAdapter {
    /**
     * 可用列表，用来判断禁用选项
     */
    private ArrayList<String> mAvailableList = new ArrayList<String>();
    //虚值价格列表
    private ArrayList<String> mPriceList_xuzhi;
    /**
     * 视图类型（月份/期权价格）
     */
    private int mViewType;

    @Override
    public View getConvertView(ViewGroup parent) {
        return View.inflate(parent.getContext(), R.layout.pb_fenxi_strategy_center_pop_item, null);
    }

    @Override
    public void setConvertView(int position, View convertView) {
        TextView tvPrice = (TextView) convertView.findViewById(R.id.pb_strategy_price);
        TextView tvXzhi = (TextView) convertView.findViewById(R.id.pb_strategy_pop_xuzhi);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.pb_strategy_checkbox);
        T text = (T) getItem(position);
        boolean isEnabled = isEnabled(position);
        // The label is hidden first because rows are recycled; only price rows found in the
        // out-of-the-money list show it again.
        tvXzhi.setVisibility(View.GONE);
        if (mViewType == PbStrategyCenterSelectPop.VIEW_TYPE_MONTH) {
            checkBox.setVisibility(View.GONE);
            // A disabled month is greyed even when it is the selected one, because the grey colour
            // is applied last.
            int color = position == mPosition ? PbThemeManager.getInstance().getColorById("c_1_1") : PbThemeManager.getInstance().getColorById("c_1_6");
            if (!isEnabled) {
                color = PbThemeManager.getInstance().getColorById("c_1_7");
            }
            tvPrice.setTextColor(color);
        } else if (mViewType == PbStrategyCenterSelectPop.VIEW_TYPE_PRICE) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setEnabled(isEnabled);
            // Price mode shows the selection as a checked box instead of a text colour, and the
            // box is disabled for prices not in the available list.
            checkBox.setChecked(position == mPosition);
            //需要设置虚值
            if(mPriceList_xuzhi != null) {
                // The label comes from the price's index in the out-of-the-money list: with [a, b,
                // c, d], a gets the first-level label, c the third and d none, as only indices 0
                // to 2 are labelled.
                int index = mPriceList_xuzhi.indexOf(text);
                if(-1 != index) {
                    if(index == 0){
                        tvXzhi.setVisibility(View.VISIBLE);
                        tvXzhi.setText("虚一档");
                    }else if(index == 1) {
                        tvXzhi.setVisibility(View.VISIBLE);
                        tvXzhi.setText("虚二档");
                    }else if(index == 2) {
                        tvXzhi.setVisibility(View.VISIBLE);
                        tvXzhi.setText("虚三档");
                    }
                }
            }
            if (isEnabled) {
                tvPrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            } else {
                tvPrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            }
        }else if(mViewType == PbStrategyCenterSelectPop.VIEW_TYPE_MMLB || mViewType == PbStrategyCenterSelectPop.VIEW_TYPE_GouGU){
            checkBox.setVisibility(View.GONE);
            if (position == mPosition) {
                tvPrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            } else {
                tvPrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            }
        }
        tvPrice.setText(String.valueOf(text));
    }

    /**
     * @Description : 选择月份或期权价格时不能全部启用
     */
    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the ListView ask isEnabled row by row in month and price modes;
        // buy/sell and call/put rows are always enabled.
        if (mViewType == PbStrategyCenterSelectPop.VIEW_TYPE_MONTH
                || mViewType == PbStrategyCenterSelectPop.VIEW_TYPE_PRICE) {
            return false;
        }
        return true;
    }

    /**
     * @Description : 月份/期权价格 根据可用列表进行启用禁用
     */
    @Override
    public boolean isEnabled(int position) {
        if (mViewType == PbStrategyCenterSelectPop.VIEW_TYPE_MONTH
                || mViewType == PbStrategyCenterSelectPop.VIEW_TYPE_PRICE) {
            // Matching uses the row value's equals, so in price mode a price that is in the total
            // list but not in the available list appears but is disabled.
            return mAvailableList.contains(getItem(position));
        }
        return true;
    }

    /**
     * 更新列表
     *
     * @param strategyItemBean
     */
    public void updateList(PbStrategyBean.PbStrategyItemBean strategyItemBean,int viewType) {
        if(strategyItemBean == null){
            return;
        }
        mViewType = viewType;
        // Price mode lists every price and takes the selected index from that full list; indexOf
        // gives -1 when the selected price is absent, so no box is checked.
        if(mViewType == PbStrategyCenterSelectPop.VIEW_TYPE_PRICE) {
            mAvailableList.clear();
            mAvailableList.addAll(strategyItemBean.priceList_available);
            mPosition = strategyItemBean.priceList_total.indexOf(strategyItemBean.getSelectedPrice());
            mPriceList_xuzhi = strategyItemBean.priceList_xuzhi;
            // Reverses a copy, so the bean's own list keeps its order for the next call.
            if(1 == strategyItemBean.CorP_X){
                mPriceList_xuzhi = new ArrayList<String>(mPriceList_xuzhi);
                // For example, [a, b, c] becomes [c, b, a], so c gets the first-level label and a
                // the third.
                Collections.reverse(mPriceList_xuzhi);
            }
            updateList((ArrayList<T>) strategyItemBean.priceList_total);
        }else if(viewType == PbStrategyCenterSelectPop.VIEW_TYPE_MONTH) {
            // Month mode lists only available months, so every month row is enabled, and the
            // selected index is looked up in that same list.
            mAvailableList.clear();
            mAvailableList.addAll(strategyItemBean.monthList_available);
            mPosition = strategyItemBean.monthList_available.indexOf(strategyItemBean.getSelectedMonth());
            updateList(strategyItemBean.monthList_available);
        }else if(viewType == PbStrategyCenterSelectPop.VIEW_TYPE_MMLB){
            // Buy/sell and call/put modes build fixed two-entry lists and leave mPosition and the
            // available list untouched, so the highlighted row is whatever index was last set.
            ArrayList mmlbs = new ArrayList<T>();
            mmlbs.add("买入");
            mmlbs.add("卖出");
            updateList(mmlbs);
        }else if(viewType == PbStrategyCenterSelectPop.VIEW_TYPE_GouGU){
            ArrayList gougus = new ArrayList<T>();
            gougus.add("认购");
            gougus.add("认沽");
            updateList(gougus);
        }
    }
}
