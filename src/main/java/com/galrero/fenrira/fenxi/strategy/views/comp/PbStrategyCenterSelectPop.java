/*
 * Presents the strategy picker popup, whose list PbStrategyCenterAdapter fills in one of four
 * modes. updateDatas must run before the list is tapped: it stores the strategy item and mode,
 * shows the cancel button only in price mode, and reloads the adapter. A tap marks the row and
 * either updates the item or reads the chosen text. It then sends a bundle with a numeric code,
 * the item and the text to the top handler from PbStrategyUtils, closes the popup, and writes the
 * text into the label given to the constructor.
 */
package com.galrero.fenrira.fenxi.strategy.views.comp;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.fenxi.strategy.PbStrategyBean;
import com.galrero.fenrira.fenxi.strategy.PbStrategyUtils;
import com.galrero.fenrira.fenxi.strategy.views.adapter.PbStrategyBaseAdapter;
import com.galrero.fenrira.fenxi.strategy.views.adapter.PbStrategyCenterAdapter;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 策略中心选择弹窗
 */
public class PbStrategyCenterSelectPop extends PbStrategyBaseSelectPop {
    /**
     * 交易月份
     */
    public static final int VIEW_TYPE_MONTH = 1;

    /**
     * 期权价格
     */
    public static final int VIEW_TYPE_PRICE = 2;

    /**
     * "买卖类别" 买/卖
     */
    public static final int VIEW_TYPE_MMLB = 3;

    /**
     * 认购/认沽
     */
    public static final int VIEW_TYPE_GouGU = 4;

    /**
     * 视图类型（月份/期权价格）
     */
    public int mViewType;

    /**
     * 取消
     */
    private View cancelButton;
    private PbTextView selectTextView;
    private PbStrategyBean.PbStrategyItemBean strategyItem;

    public PbStrategyCenterSelectPop(Context context, PbTextView textView) {
        super(context);
        selectTextView = textView;

    }

    @Override
    public PbStrategyBaseAdapter getAdapter() {
        return new PbStrategyCenterAdapter();
    }

    @Override
    public int getResId() {
        return R.layout.pb_fenxi_strategy_center_popwindow;
    }


    @Override
    public int getWidth() {//取屏幕宽度的70%
        // For example, a screen 1080 pixels wide gives a popup 756 pixels wide, and the cast drops
        // any fraction.
        return (int) (PbViewTools.getScreenSize(mContext).widthPixels * 0.7);
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        cancelButton = mContentView.findViewById(R.id.pb_strategy_pop_cancel);
        // Runs inside the base constructor, so the listeners are attached before this class's
        // constructor body stores selectTextView.
        cancelButton.setOnClickListener(view1 -> onCancelClicked(view1));
        mList.setOnItemClickListener((parent, view1, position, id) -> onOptionClicked(parent, view1, position, id));
    }

    /**
     * 点击列表项时回调此方法
     *
     */
    private void onOptionClicked(AdapterView<?> parent, View view, int position, long id) {
        String text = "";
        mAdapter.setSelection(position);
        if (mViewType == VIEW_TYPE_PRICE) {
            // Indexes the total price list because the adapter shows every price in that order;
            // disabled rows never arrive here, as the adapter reports them disabled.
            text = strategyItem.priceList_total.get(position);
            sendStrategyMessage(9911, text);
        } else if (mViewType == VIEW_TYPE_MONTH) {
            text = strategyItem.monthList_available.get(position);
            sendStrategyMessage(9912, text);
        }else if(mViewType == VIEW_TYPE_MMLB){
            if(strategyItem != null){
                // Row 0 is buy, so the item stores "0" for buy and "1" for sell; this mode and
                // call/put send empty text.
                strategyItem.mmlb_X = position == 0?"0":"1";
                sendStrategyMessage(9913, "");
            }

        }else if(mViewType == VIEW_TYPE_GouGU){
            if(strategyItem != null){
                strategyItem.setGouGu(position,true);
                sendStrategyMessage(9914, "");
            }

        }

        // In buy/sell and call/put modes text stays empty, so the label is cleared.
        dismiss();
        selectTextView.setText(text);
    }

    private void sendStrategyMessage(int message,String label){
        Message mesage = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("msgWhat", message);
        // Codes 9911 to 9914 stand for price, month, buy/sell and call/put choices and travel
        // under msgWhat, not in Message.what; the item goes in as a Serializable.
        bundle.putSerializable("strategyItem", strategyItem);
        bundle.putString("selectText", label);
        mesage.setData(bundle);
        PbStrategyUtils.getTopHandler().sendMessage(mesage);
    }



    /**
     * 关闭弹窗
     *
     */
    private void onCancelClicked(View view) {
        dismiss();
    }

    /**
     * 刷新月份/期权行权价
     *
     */
    public void updateDatas(PbStrategyBean.PbStrategyItemBean itemBean,int viewtype) {
        // A null item is ignored, so the previous mode, item and list stay in place.
        if(itemBean == null){
            return;
        }
        if(viewtype == VIEW_TYPE_PRICE){
            cancelButton.setVisibility(View.VISIBLE);
        }else {
            cancelButton.setVisibility(View.GONE);
        }
        strategyItem = itemBean;
        mViewType = viewtype;
        ((PbStrategyCenterAdapter)mAdapter).updateList(itemBean,viewtype);
    }

    @Override
    public int getHeight() {
        // The same fixed 750 pixels as the base, and a list of more than four rows still raises
        // the popup to 1200.
        return 750;
    }
}
