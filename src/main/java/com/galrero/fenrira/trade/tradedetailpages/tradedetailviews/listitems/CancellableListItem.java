/*
 * Holds the views of one row in a list of cancellable orders, built from layout
 * pb_qh_kc_listview_item. Construction looks up the child views and applies theme colors through
 * the assignViews hook. The caller then fills the row through the setters and opens or closes the
 * row's drop menu with changeDropMenuState. All colors come from PbThemeManager, and the direction
 * label uses the up color for buy and the down color for sell.
 */
package com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.listitems;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

/**
 * 可撤单List数据视图
 */
public class CancellableListItem extends BaseViewHolder<Context> {

    public LinearLayout llKcLayout;
    public TextView tvCancelTransaction;
    public TextView tvGaiJia;
    private TextView tvFutureName;
    private TextView tvOptionName;
    public TextView tvEntrustPrice;
    private TextView tvCancelableAmount;
    public TextView tvCancelableType;
    // 止损止盈标志
    private ImageView imgZSZY;
    public RelativeLayout rlDropMenu;

    public CancellableListItem(Context context) {
        super(context);
    }

    /*
     设置买卖方向
    */
    private void setDirectionColor(boolean isBuy) {
        // Buy takes the theme up color and sell the down color; only the type label is tinted.
        int color;
        if (isBuy) {
            //买
            color = PbThemeManager.getInstance().getUpColor();
        } else {
            //卖
            color = PbThemeManager.getInstance().getDownColor();
        }
        tvCancelableType.setTextColor(color);
    }

    @Override
    public void assignViews(View rootView) {
        // initViewColors at the end dereferences most of these views without null checks, so the
        // layout must contain those ids. imgZSZY may be missing, because initViewColors never
        // touches it and setItemZSZY checks it.
        llKcLayout = (LinearLayout) findViewById(R.id.qq_trade_kc_layout);
        // 合约名称
        tvFutureName = (TextView) findViewById(R.id.pb_tv_qq_kcname);
        tvOptionName = findViewById(R.id.tv_qhqq_name);
        // 可撤类型
        tvCancelableType = (TextView) findViewById(R.id.pb_tv_qq_kclx);
        // 委托价格
        tvEntrustPrice = (TextView) findViewById(R.id.pb_tv_qq_kcwtjg);
        // 可撤数量
        tvCancelableAmount = (TextView) findViewById(R.id.pb_tv_qq_kcsl);
        // 撤单按钮
        tvCancelTransaction = findViewById(R.id.pb_tv_qh_cedan);
        tvGaiJia = findViewById(R.id.pb_tv_qh_gaijia);
        rlDropMenu = findViewById(R.id.pb_rl_info_xiala);
        // 止损止盈标志
        imgZSZY = findViewById(R.id.pb_img_zszy);
        // Starts in the non-total style, where the cancel button shares the c_6_3 fill used by the
        // GaiJia button.
        initViewColors(false);
    }

    /**
     * Returns index when this row is the checked one and -1 otherwise, so the caller can store the
     * result as the new checked index. For example, (3, 3) shows the menu and returns 3, while (3,
     * 5) hides it and returns -1.
     */
    public int changeDropMenuState(int curCheckedIndex , int index) {

        // 选中项显示下拉菜单，其余隐藏
        if (curCheckedIndex == index) {
            rlDropMenu.setVisibility(View.VISIBLE);
            return index;
        } else {
            rlDropMenu.setVisibility(View.GONE);
            return -1;
        }
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_qh_kc_listview_item;
    }

    /**
     * bTotal only switches the cancel button's rounded background between c_22_22 and c_6_3; every
     * other color is set the same way on each call.
     */
    public void initViewColors(boolean bTotal) {
        llKcLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
        //合约
        tvFutureName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tvOptionName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        //价格
        tvEntrustPrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        //数量
        tvCancelableAmount.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        //底部的线条
        findViewById(R.id.line_bottom).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        rlDropMenu.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
        if(bTotal){
            tvCancelTransaction.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(6, 1, "c_22_22", "c_22_22"));
        }else{
            tvCancelTransaction.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(6, 1, "c_6_3", "c_6_3"));
        }

        tvGaiJia.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(6, 1, "c_6_3", "c_6_3"));

    }

    public void setCancelableType(String transTag, String buyOrSell) {
        // The type text is looked up from transTag and placed after the one-character direction.
        String type = PbTradeDetailUtils.getTransactionType(transTag);
        String direction;
        boolean isDirectionBuy;
        // Only "0" (case ignored) counts as buy; any other value, including empty, is shown as
        // sell; a null buyOrSell throws.
        boolean isBuy = buyOrSell.equalsIgnoreCase("0");
        if (isBuy) {
            isDirectionBuy = true;
            direction = "买";
        } else {
            isDirectionBuy = false;
            direction = "卖";
        }

        setDirectionColor(isDirectionBuy);
        // Example: buyOrSell "0" and a type text "开仓" give "买开仓" in the up color.
        String lxType = direction + type;
        tvCancelableType.setText(lxType);
    }

    public void setCancellaleAmount(int amount){
        // Shown as a plain integer, with no grouping or unit.
        tvCancelableAmount.setText(String.valueOf(amount));
    }

    public void setEntrustPrice(String price){

        // Each call also forces the price visible, so a row that had it hidden shows it again once
        // a price is set.
        if (tvEntrustPrice == null) return;
        tvEntrustPrice.setVisibility(View.VISIBLE);
        tvEntrustPrice.setText(price);
    }

    public void setItemName(String name, boolean isFuture, boolean isTLOption) {

        String des = name;
        // Only a future that is not a TL option uses the single-line name view. Options and TL
        // options share the other view, where the name may be split over two lines.
        if(isFuture && !isTLOption){
            tvOptionName.setVisibility(View.GONE);
            tvFutureName.setVisibility(View.VISIBLE);
            tvFutureName.setText(des);
        }else{
            tvOptionName.setVisibility(View.VISIBLE);
            tvFutureName.setVisibility(View.GONE);
            StringBuilder sb = new StringBuilder();
            boolean success = false;
            ArrayList<String> list = new ArrayList<>();

            if(isTLOption){
                // The two-line form is used only when the split succeeds and yields exactly two
                // parts; otherwise the name is shown unchanged.
                success = PbDataTools.tlStockSeparateString(des, list);
                if((success) && (list.size() == 2)){
                    sb.append(list.get(0));
                    sb.append("\n");
                    sb.append(list.get(1));
                    des = sb.toString();
                }
            }else{
                // Only success is checked before list.get(0) and list.get(1) are read, so a
                // successful split must leave at least two parts in the list.
                success = PbDataTools.separateStringByGouGuorCP(des, list);
                if(success){
                    sb.append(list.get(0));
                    sb.append("\n");
                    sb.append(list.get(1));
                    des = sb.toString();
                }
            }
            tvOptionName.setText(des);
        }
    }

    /**
     * The icon drawable is reloaded from the theme each time it is shown. Hiding uses INVISIBLE,
     * so the icon keeps its space in the row and the layout does not shift.
     */
    public void setItemZSZY(boolean zszy){
        if(zszy){
            if(imgZSZY != null){
                imgZSZY.setVisibility(View.VISIBLE);
                imgZSZY.setImageDrawable(PbThemeManager.getInstance().getDrawableByResourceId("pb_zszy_icon"));
            }
        }else{
            if(imgZSZY != null){
                imgZSZY.setVisibility(View.INVISIBLE);
            }
        }
    }
}
