/*
 * Holds the views of one row in an entrust list, built from layout pb_qh_wt_listview_item, and
 * links the row's cancel and GaiJia buttons to a Handler. The constructor inflates and colors the
 * row through the base-class hooks, then stores the handler. setEntrustStateName later uses the
 * cancellable and status flags to choose which buttons show, and attaches new
 * CancelTransactionListener and PbGaiJiaListener instances bound to that handler. The other
 * setters format the name, price, direction, time, remark and filled/total quantity for display.
 */
package com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.listitems;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.listeners.CancelTransactionListener;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.listeners.PbGaiJiaListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONObject;

public class EntrustListItem extends BaseViewHolder<FragmentActivity> {

    // 接收撤单、改价消息的Handler
    private Handler handler;

    /**
     * Points to the same view as qh_trade_wt_layout, since both fields are looked up from one id.
     */
    public LinearLayout llEntrustItemContainer;

    private PbAutoScaleTextView tvInfo;
    private TextView tvQuantity, tvPrice;
    private TextView tvDirection;
    private PbAutoScaleTextView tvEntrustName;
    public LinearLayout qh_trade_wt_layout;
    private View lineBottom;
    private View line_top;
    private TextView tvTime;
    public LinearLayout llDropMenu;
    private TextView tvEntrustState;
    private TextView tvCancelTransaction;
    private TextView mTvGaiJia;

    public EntrustListItem(FragmentActivity activity, Handler handler) {
        super(activity);
        // Assigned after super returns, so handler is still null while assignViews and
        // initViewColors run. It is first read later, when setEntrustStateName builds the
        // listeners.
        this.handler = handler;
    }

    @Override
    public void assignViews(View rootView) {
        qh_trade_wt_layout = findViewById(R.id.qh_trade_wt_layout);
        tvEntrustName = findViewById(R.id.pb_tv_qh_wtname);
        tvDirection = findViewById(R.id.pb_tv_qh_fx);
        tvPrice = findViewById(R.id.pb_tv_qh_jiage);
        tvQuantity = findViewById(R.id.pb_tv_qh_shuliang);
        tvEntrustState = findViewById(R.id.pb_tv_qh_zt);
        tvCancelTransaction = findViewById(R.id.pb_tv_qh_cedan);
        mTvGaiJia = findViewById(R.id.pb_tv_qh_gaijia);
        llDropMenu = findViewById(R.id.pb_rl_info_xiala);
        tvTime = findViewById(R.id.tv_qh_wt_time);
        tvInfo = findViewById(R.id.tv_qh_wt_info);
        llEntrustItemContainer = findViewById(R.id.qh_trade_wt_layout);
        line_top = findViewById(R.id.line_top);
        lineBottom = findViewById(R.id.line_bottom);
        initViewColors();
    }

    /**
     * Returns index when it equals curCheckedIndex and -1 otherwise, so the caller can store the
     * result as the row whose menu is open. For example, (2, 2) shows the menu and returns 2,
     * while (2, 4) hides it and returns -1.
     */
    public int changeDropMenuState(int curCheckedIndex, int index) {
        // 选中项显示下拉菜单，其余隐藏
        if (curCheckedIndex == index) {
            llDropMenu.setVisibility(View.VISIBLE);

            return index;
        } else {
            llDropMenu.setVisibility(View.GONE);
            return -1;
        }
    }

    public TextView getDirection() {
        return tvDirection;
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_qh_wt_listview_item;
    }

    /**
     * Direction and state text colors are not set here; they are set per row by setDirection and
     * setEntrustStateName. setQuantity can override the quantity color with spans.
     */
    public void initViewColors() {
        qh_trade_wt_layout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
        tvEntrustName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tvPrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tvQuantity.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        llDropMenu.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        tvTime.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        tvInfo.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

        line_top.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        lineBottom.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        tvCancelTransaction.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(1, "c_6_3", "c_6_3"));
        mTvGaiJia.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(1, "c_6_3", "c_6_3"));

    }

    public void setContainerLayoutParam(ViewGroup.LayoutParams params) {
        llEntrustItemContainer.setLayoutParams(params);
    }

    public void setDirection(CharSequence direction) {
        tvDirection.setText(direction);
    }

    public void setEntrustName(String entrustName) {
        tvEntrustName.setText(entrustName);
    }

    public void setEntrustStateName(String stateName, int position, boolean isCancellable, boolean isCDStatus, JSONObject item, Context context, boolean bUseGaiJia) {
        // The raw state is mapped through PbViewTools.getWtztName before it is shown.
        tvEntrustState.setText(PbViewTools.getWtztName(stateName));
        // When isCancellable is true, both buttons are hidden and the state is shown in the up
        // color, whatever isCDStatus is. The buttons can appear only when isCancellable is false
        // and isCDStatus is true.
        if (isCancellable) {
            tvCancelTransaction.setVisibility(View.GONE);
            tvEntrustState.setTextColor(PbThemeManager.getInstance().getUpColor());

            mTvGaiJia.setVisibility(View.GONE);
        } else {
            if (isCDStatus) {  //  可撤单
                tvEntrustState.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
                tvCancelTransaction.setVisibility(View.VISIBLE);
                // A fresh listener is attached on each call, so the position it captures matches
                // the latest binding of this row.
                tvCancelTransaction.setOnClickListener(new CancelTransactionListener(position, this, handler));

                if (bUseGaiJia) {
                    // Requires a non-null item here. The isTAS field is read as a string and
                    // parsed; the value 2 hides the GaiJia button, and any other parsed value
                    // shows it.
                    int isTAS = PbSTD.StringToInt(item.getAsString("isTAS"));
                    if (isTAS == 2) {
                        mTvGaiJia.setVisibility(View.GONE);
                    } else {
                        // 改价
                        mTvGaiJia.setVisibility(View.VISIBLE);
                        // The whole item is passed along, so the GaiJia handler receives the order
                        // record rather than the row position.
                        mTvGaiJia.setOnClickListener(new PbGaiJiaListener(handler, item, context));
                    }
                } else {

                    mTvGaiJia.setVisibility(View.GONE);
                }

            } else { // 不可撤
                // Neither cancellable nor in a cancellable status: the state is shown in the down
                // color and both buttons are hidden.
                tvEntrustState.setTextColor(PbThemeManager.getInstance().getDownColor());
                tvCancelTransaction.setVisibility(View.GONE);

                mTvGaiJia.setVisibility(View.GONE);

            }
        }
    }

    public void setEntrustTime(String entrustTime) {
        // The label prefix is always added, so an empty time still shows the label.
        tvTime.setText("委托时间：" + entrustTime);
    }

    public void setExtraInfo(String extraInfo) {
        // TextUtils.isEmpty also covers null, so a missing remark clears the text instead of
        // showing a bare label.
        if (TextUtils.isEmpty(extraInfo))
            tvInfo.setText("");
        else
            tvInfo.setText("备注：" + extraInfo);
    }

    public void setPrice(String price) {
        tvPrice.setText(price);
    }

    public void setQuantity(String dealQuantity, String entrustQuantity) {
        // Both values are floored to whole numbers: "5.0" and "10.0" become "5" and "10", giving
        // "5/10". If a NumberFormatException is thrown, any value not yet converted is shown as
        // passed.
        try {
            dealQuantity = String.valueOf((int) Math.floor(PbSTD.StringToDouble(dealQuantity)));
            entrustQuantity = String.valueOf((int) Math.floor(PbSTD.StringToDouble(entrustQuantity)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        String quantity = dealQuantity + "/" + entrustQuantity;
        // When the filled and total quantities differ, the filled part is drawn in the up color
        // and the slash plus total in the general text color. Equal values such as "10/10" get no
        // spans.
        if (!dealQuantity.equalsIgnoreCase(entrustQuantity)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(quantity);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(PbThemeManager.getInstance().getUpColor());
            ForegroundColorSpan normalSpan =  new ForegroundColorSpan(PbThemeManager.getInstance().getGeneralTextColor());
            // Span ends are exclusive, so 0 to dealQuantity.length() covers exactly the filled
            // digits; for "5/10" that is indices 0 to 1.
            builder.setSpan(redSpan, 0, dealQuantity.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(normalSpan, dealQuantity.length(), quantity.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvQuantity.setText(builder);
        } else {
            tvQuantity.setText(quantity);
        }
    }

    /**
     * Sets color and text together. The one-argument setDirection changes only the text and leaves
     * the current color in place.
     */
    public void setDirection(CharSequence direction, int color) {
        tvDirection.setTextColor(color);
        tvDirection.setText(direction);
    }
}
