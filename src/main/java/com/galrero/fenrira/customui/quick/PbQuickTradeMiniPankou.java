/*
 * Builds a compact quote-and-trade panel. initWindow inflates the layout into this LinearLayout
 * once and caches its child views. setHQData fills the price, change and buy/sell price and volume
 * views from a PbStockRecord, inflating first if needed. The other setters write the can-buy,
 * can-sell, offset and deposit tips, show a preset spread line, or hide single sections, and
 * several of them use cached views directly, so initWindow or setHQData must run first. Visibility
 * changes near the rl_cd container are followed by travelCDLayout, so that container collapses
 * when none of its children is shown.
 */
package com.galrero.fenrira.customui.quick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.settings.PbPresetZSZYSpreadManager;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbQuickTradeMiniPankou extends LinearLayout implements PbOnThemeChangedListener {

    /**
     * These view references stay null until initWindow caches them once from the inflated layout.
     */
    public TextView buyVolumeView;
    public TextView sellVolumeView;
    public TextView buyPriceView;
    public TextView sellPriceView;
    public TextView changePercentView;
    public TextView changeView;
    public TextView nowPriceView;
    public TextView goToTradeView;
    public TextView canBuyTipView;
    public TextView canSellTipView;
    public TextView canBuyOffsetTipView;
    public TextView canSellOffsetTipView;
    public TextView depositTipView;
    public TextView spreadTextView;
    public TextView fanShouView;
    public LinearLayout kmslLayout;
    public RelativeLayout spreadLayout;
    public View grayTopBgView;

    /**
     * Non-null means initWindow has run. Because inflate is given this panel as root and attaches
     * to it, the returned view is the panel itself.
     */
    public View rootView;

    public PbQuickTradeMiniPankou(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PbQuickTradeMiniPankou(Context context) {
        this(context, null);
    }

    /**
     * Repeated calls return at once, so the layout is never inflated twice. The deposit tip starts
     * GONE until setDWBZJView shows it.
     */
    public void initWindow(Context context) {
        if (rootView != null)
            return;
        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.pb_detail_quick_trade_mini_pankou, this);

        nowPriceView = (TextView) findViewById(R.id.tv_detail_quick_trade_now_price);
        changeView = (TextView) findViewById(R.id.tv_detail_quick_trade_zd);
        changePercentView = (TextView) findViewById(R.id.tv_detail_quick_trade_zdf);

        buyPriceView = (TextView) findViewById(R.id.tv_detail_quick_trade_buyprice);
        sellPriceView = (TextView) findViewById(R.id.tv_detail_quick_trade_sellprice);
        sellVolumeView = (TextView) findViewById(R.id.tv_detail_quick_trade_sell_liang);
        buyVolumeView = (TextView) findViewById(R.id.tv_detail_quick_trade_buy_liang);

        goToTradeView = (TextView) findViewById(R.id.pb_quick_trade_go_trade);
        canBuyTipView = (TextView) findViewById(R.id.tv_detail_quick_trade_can_buy_tip);
        canSellTipView = (TextView) findViewById(R.id.tv_detail_quick_trade_can_sell_tip);
        canSellOffsetTipView = (TextView) findViewById(R.id.tv_detail_quick_trade_can_sell_offset_tip);
        canBuyOffsetTipView = (TextView) findViewById(R.id.tv_detail_quick_trade_can_buy_offset_tip);
        depositTipView = (TextView) findViewById(R.id.tv_detail_quick_trade_deposit_tip);
        depositTipView.setVisibility(View.GONE);

        spreadLayout = (RelativeLayout) findViewById(R.id.pb_spread_rr);
        spreadTextView = findViewById(R.id.pb_contact_spread_tv);

        kmslLayout = (LinearLayout) findViewById(R.id.kmsl_ll);

        grayTopBgView = findViewById(R.id.pb_gray_top_bg);

        fanShouView = findViewById(R.id.tv_fanshou);
    }

    @Override
    public void onThemeChanged() {
        // Before initWindow there are no children to restyle, so the walk is skipped.
        if (rootView != null) {
            PbViewTools.traversalViewTheme((ViewGroup) rootView);
        }
    }

    /**
     * Does nothing while the view is not cached. The amount is appended verbatim after a fixed
     * label, so "12" ends the text with "<= 12".
     */
    public void setSellOpenAmount(String amount) {
        if (canSellTipView != null) {
            canSellTipView.setText("可卖开<= " + amount);
        }
    }

    public void setBuyOpenAmount(String amount) {
        if (canBuyTipView != null) {
            canBuyTipView.setText("可买开<= " + amount);
        }
    }

    /**
     * Requires initWindow to have run, since the cached view is used directly.
     */
    public void setBuyOffsetAmount(String amount) {
        canBuyOffsetTipView.setText("可买平 " + amount);
    }

    public void setSellOffsetAmount(String amount) {
        canSellOffsetTipView.setText("可卖平 " + amount);
    }

    /**
     * Every call also makes the tip visible, so initDWBZJ shows it with the placeholder text.
     */
    public void setDWBZJView(String bzj) {
        depositTipView.setVisibility(View.VISIBLE);
        depositTipView.setText("每手保证金约 " + bzj);
    }

    public void hideDWBZJView() {
        // The text is reset to a dashed placeholder before hiding, so no stale amount stays in the
        // view.
        depositTipView.setText("每手保证金约 : ----");
        depositTipView.setVisibility(View.GONE);
    }

    public void initKMSL() {
        // Both open-amount tips get the IDS_Null resource string as a placeholder until real
        // amounts are set.
        String nullTip = getContext().getResources().getString(R.string.IDS_Null);
        setBuyOpenAmount(nullTip);
        setSellOpenAmount(nullTip);
    }

    public void initPingAmount() {
        String nullTip = getContext().getResources().getString(R.string.IDS_Null);
        setSellOffsetAmount(nullTip);
        setBuyOffsetAmount(nullTip);
    }

    public void initDWBZJ() {
        String nullTip = getContext().getResources().getString(R.string.IDS_Null);
        setDWBZJView(nullTip);
    }

    public void hideKMSLView() {
        if (kmslLayout != null) {
            kmslLayout.setVisibility(GONE);
        }
    }

    public void hideKCView(){
        // rl_cd is looked up by id on each call rather than cached; before initWindow the lookup
        // returns null and nothing happens.
        if(findViewById(R.id.rl_cd) != null) {
            findViewById(R.id.rl_cd).setVisibility(GONE);
        }

    }

    public void hideFanShou() {
        if (fanShouView != null) {
            fanShouView.setVisibility(GONE);
            // Recheck rl_cd after the change, so it collapses when none of its children is still
            // visible.
            travelCDLayout();
        }
    }

    /**
     * Like hideFanShou, this calls travelCDLayout, so a collapsed rl_cd shows again once this
     * child is visible.
     */
    public void showFanShou() {
        if (fanShouView != null) {
            fanShouView.setVisibility(VISIBLE);
            travelCDLayout();
        }
    }

    /**
     * Hides both offset tips directly. No travelCDLayout call follows, so any container around
     * them keeps its current visibility.
     */
    public void goneOffsetView(){
        canSellOffsetTipView.setVisibility(GONE);
        canBuyOffsetTipView.setVisibility(GONE);
    }

    // Shows the rl_cd container only while at least one of its children is visible
    public void travelCDLayout(){
        ViewGroup parentView = (ViewGroup)this.findViewById(R.id.rl_cd);
        if (parentView != null) {
            boolean isHasVisibleChild = false;
            int count = parentView.getChildCount();
            for (int i = 0; i < count; i++) {
                View childView = parentView.getChildAt(i);
                // Only VISIBLE counts here; an INVISIBLE child, such as showGotoTrade(false)
                // produces, is treated like a GONE one.
                if (childView.getVisibility() == VISIBLE) {
                    isHasVisibleChild = true;
                    break;
                }
            }
            parentView.setVisibility(isHasVisibleChild ? VISIBLE : GONE);
        }
    }

    public void hideSpreadView() {
        if (findViewById(R.id.pb_spread_rr) != null) {
            findViewById(R.id.pb_spread_rr).setVisibility(GONE);
        }
    }

    /**
     * Shows the line only when at least one of the two values parses to nonzero. A null bean, or
     * two zero values, hides the layout and clears its text. For example, zsSpread "5" with
     * zySpread "0" gives the fixed prefix, then the first label with "5" and two trailing spaces,
     * and omits the second label. spreadLayout and spreadTextView must already be cached.
     */
    public void setSpreadView(PbPresetZSZYSpreadManager.ZSZYSpread spreadBean) {
        if (spreadBean != null && (PbSTD.StringToValue(spreadBean.zsSpread) != 0 ||
                PbSTD.StringToValue(spreadBean.zySpread) != 0)) {
            StringBuilder spanBuilder = new StringBuilder();
            spanBuilder.append("已预设");
            if (PbSTD.StringToValue(spreadBean.zsSpread) != 0) {
                spanBuilder.append("止损价差: " + spreadBean.zsSpread);
                spanBuilder.append("  ");
            }
            if (PbSTD.StringToValue(spreadBean.zySpread) != 0) {
                spanBuilder.append("止盈价差: " + spreadBean.zySpread);
            }

            spreadLayout.setVisibility(VISIBLE);
            spreadTextView.setText(spanBuilder.toString());
        } else {
            spreadLayout.setVisibility(GONE);
            spreadTextView.setText("");
        }
    }

    public void setHQData(PbStockRecord mPbOptionRecord) {
        // Inflates lazily, so this setter can safely be the first call after construction.
        if (rootView == null) {
            initWindow(getContext());
        }
        if (mPbOptionRecord == null) {
            // A null record resets all seven views to the IDS_Null placeholder and the theme color
            // c_21_2, overwriting values left by an earlier record.
            String defaultValue = getContext().getString(R.string.IDS_Null);
            int defaultColor = PbThemeManager.getInstance().getColorById("c_21_2");
            nowPriceView.setText(defaultValue);
            changeView.setText(defaultValue);
            changePercentView.setText(defaultValue);
            sellPriceView.setText(defaultValue);
            sellVolumeView.setText(defaultValue);
            buyPriceView.setText(defaultValue);
            buyVolumeView.setText(defaultValue);

            nowPriceView.setTextColor(defaultColor);
            changeView.setTextColor(defaultColor);
            changePercentView.setTextColor(defaultColor);
            sellPriceView.setTextColor(defaultColor);
            sellVolumeView.setTextColor(defaultColor);
            buyPriceView.setTextColor(defaultColor);
            buyVolumeView.setTextColor(defaultColor);
        } else {
            nowPriceView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_NOW));
            changeView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_ZD_SIGN));
            changePercentView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_ZDF_SIGN));

            sellPriceView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_SELLPRICE));
            sellVolumeView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_SVOLUME1));

            buyPriceView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_BUYPRICE));
            buyVolumeView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_BVOLUME1));

            // Colors are looked up with numeric field ids rather than the PbHQDefine constants
            // used for the texts, and each view passes its own id.
            nowPriceView.setTextColor(getFieldColor(mPbOptionRecord, 5));
            changeView.setTextColor(getFieldColor(mPbOptionRecord, 32));
            changePercentView.setTextColor(getFieldColor(mPbOptionRecord, 24));

            sellPriceView.setTextColor(getFieldColor(mPbOptionRecord, 73));
            sellVolumeView.setTextColor(getFieldColor(mPbOptionRecord, 61));

            buyPriceView.setTextColor(getFieldColor(mPbOptionRecord, 72));
            buyVolumeView.setTextColor(getFieldColor(mPbOptionRecord, 60));
        }
    }


    /**
     * Every quote color in setHQData goes through this single delegate to PbViewTools.
     */
    public int getFieldColor(PbStockRecord stockDetailData, int nFieldId) {
        return PbViewTools.getHeadPankouColorByFiledId2(stockDetailData, nFieldId);
    }

    public void setGoToTrade(OnClickListener goToTrade) {
        // Requires initWindow to have run, since goToTradeView is used without a null check.
        goToTradeView.setOnClickListener(goToTrade);
    }

    public void showGotoTrade(boolean isShow) {
        if (goToTradeView != null) {
            // INVISIBLE keeps the button's space in the layout, unlike the GONE used by the other
            // hide methods, but travelCDLayout still counts it as not visible.
            goToTradeView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
            travelCDLayout();
        }
    }

    public void hideGrayTopBG() {
        if (grayTopBgView != null) {
            // No method in this class makes this view visible again.
            grayTopBgView.setVisibility(GONE);
        }
    }


}
