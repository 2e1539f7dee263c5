/*
 * Binds one row of the multi-column list: the constructor inflates the row layout and caches its
 * views, and then setBasicInfo fills the name, price, change and high/low from a BasicInfoBean.
 * For a null bean it calls resetInitStatus, which shows placeholder dashes instead. Both paths
 * rebuild the bordered background of the left price container through PbThemeManager. Fixed labels
 * take their colours from theme IDs, while price and change take theirs from the bean.
 */
package com.galrero.fenrira.selfstock.multicolumn.view;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.selfstock.multicolumn.data.BasicInfoBean;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

public class MultiColumnItemViewHolder extends RecyclerView.ViewHolder{
    /**
     * Border width in dp. It is converted to pixels with dip2pxF before being passed as the first
     * argument of createBackgroundRectShape.
     */
    public static final float Border_Width = 0.7f;
    //----- 合约信息 -----
    public View ll_background_self_multi_item;
    public TextView contractNameLine01;//股票名称
    public TextView currentPrice;//股票最新价
    public TextView incrementAbs;//股票涨跌额
    public TextView incrementPercentage;//股票涨跌幅
    //----- 分时线 -----
    public FrameLayout trendChartContainer;
    //----- 基本行情 -----
    public TextView highPrice;//最高价
    public TextView lowPrice;//最低价
    public View high_low_price_ll_item;

    /**
     * The unchecked generic cast lets each field be assigned without an explicit cast. If the view
     * has a different type, the ClassCastException appears at the assignment. An id that is absent
     * from the layout yields null.
     */
    private <T> T findView(@IdRes int id){
        return (T) itemView.findViewById(id);
    }

    /**
     * attachToRoot is false because RecyclerView attaches item views itself. The parent is still
     * passed so that the layout's root params are resolved against it.
     */
    public MultiColumnItemViewHolder(ViewGroup parent){
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pb_selfstock_multicolumn_rv_item_new,parent,false));
        ll_background_self_multi_item = findView(R.id.ll_background_self_multi_item);
        contractNameLine01 = findView(R.id.tv_contract_name_line1);
        currentPrice = findView(R.id.tv_current_price);
        incrementAbs = findView(R.id.tv_increase_abs);
        incrementPercentage = findView(R.id.tv_increase_percentage);

        trendChartContainer = findView(R.id.time_trend_chart);

        highPrice = findView(R.id.tv_price_high);
        lowPrice = findView(R.id.tv_price_low);
        high_low_price_ll_item = findView(R.id.high_low_price_ll_item);
    }

    /**
     * The null guard lets resetInitStatus run even if a view is missing from the layout.
     */
    private void setTextAndColor(TextView tvView, String text, int color){
        itemView.getContext();
        if(tvView == null){
            return;
        }
        tvView.setText(text);
        tvView.setTextColor(color);
        return;
    }

    /**
     * Only the text views and the price container border are reset here. The row and high/low
     * backgrounds keep whatever setBasicInfo last applied.
     */
    public void resetInitStatus(){
        int yellow = PbThemeManager.getInstance().getColorById("c_1_6");
        int black = PbThemeManager.getInstance().getColorById("c_1_8");
        int red = PbThemeManager.getInstance().getColorById("c_21_2");
        setTextAndColor(contractNameLine01, "--", yellow);
        setTextAndColor(currentPrice, "----.--", black);
        setTextAndColor(incrementAbs, "--", black);
        setTextAndColor(incrementPercentage, "--", black);
        setTextAndColor(highPrice, "--", red);
        setTextAndColor(lowPrice, "--", red);

        // The container is looked up on every call rather than cached in a field.
        View rootView = (View) findView(R.id.pb_multi_left_price_container);
        rootView.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(
                PbViewTools.dip2pxF(Border_Width),"c_4_1","c_24_9"
        ));
    }

    /**
     * A null bean falls back to the placeholder state, so the adapter can bind rows before their
     * data exists.
     */
    public void setBasicInfo(final BasicInfoBean basicInfoBean){
        if(basicInfoBean == null){
            resetInitStatus();
            return;
        }

        View rootView = (View) findView(R.id.pb_multi_left_price_container);
        rootView.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(
                PbViewTools.dip2pxF(Border_Width), "c_4_1", "c_24_9"));
        ll_background_self_multi_item.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_5_9"));

        // These views are written directly without the null guard of setTextAndColor, so the
        // layout must contain them.
        contractNameLine01.setText(basicInfoBean.contractNameLine01);
        contractNameLine01.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        incrementPercentage.setText(basicInfoBean.incrementPercentage);
        // Percentage, absolute change and price all share the bean's currentPriceColor.
        incrementPercentage.setTextColor(basicInfoBean.currentPriceColor);
        incrementAbs.setText(basicInfoBean.incrementNum);
        incrementAbs.setTextColor(basicInfoBean.currentPriceColor);
        currentPrice.setText(basicInfoBean.currentPrice);
        currentPrice.setTextColor(basicInfoBean.currentPriceColor);
        high_low_price_ll_item.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_24_7"));
        // High and low are formatted from contractInfo and biaodiInfo at bind time, not taken as
        // preformatted bean strings like the price.
        lowPrice.setText(PbViewTools.getStringByFieldID(basicInfoBean.contractInfo,PbHQDefine.FIELD_HQ_LOW,basicInfoBean.biaodiInfo));
        lowPrice.setTextColor(PbViewTools.getPankouColor(basicInfoBean.contractInfo,4));
        highPrice.setText(PbViewTools.getStringByFieldID(basicInfoBean.contractInfo,PbHQDefine.FIELD_HQ_HIGH,basicInfoBean.biaodiInfo));
        highPrice.setTextColor(PbViewTools.getPankouColor(basicInfoBean.contractInfo,3));
    }

}
