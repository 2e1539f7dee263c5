/*
 * Shows a compact quote panel for an option: last price, change and change percent, best bid and
 * ask with their volumes, and tips for openable and closable amounts, per-lot deposit, a
 * go-to-trade link and a reverse-position label. The constructors inflate nothing. initWindow
 * inflates the layout once and binds the public fields; setHQData calls it on demand, but the
 * other setters use the fields directly and need initWindow to have run. The methods that show or
 * hide the go-trade and reverse labels then re-check the container that holds them, so it
 * collapses when none of its children are visible. A theme change re-themes the inflated tree.
 */
package com.galrero.fenrira.trade.qqtrade;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.data.tools.PbHQDefine;

/**
 * 快速交易 迷你版盘口
 */
public class PbQuickTradeMiniPankou extends android.widget.LinearLayout implements PbOnThemeChangedListener {
    /**
     * Null until initWindow runs, so it also serves as the flag that the layout has been inflated.
     */
    public View rootView;
    public TextView nowPriceText;
    public TextView buyPriceText;
    public TextView sellPriceText;
    public TextView sellVolumeText;
    public TextView buyVolumeText;
    public TextView canBuyOpenText;
    public TextView canSellOpenText;
    public TextView canBuyOffsetText;
    public TextView changeText;
    public TextView changePercentText;
    public TextView canSellOffsetText;
    public TextView depositTip;
    public TextView goTradeText;
    public TextView fanShouText;
    public LinearLayout kmslLayout;
    public View grayTopBg;



    public PbQuickTradeMiniPankou(Context context) {
        this(context, null);
    }

    /**
     * No layout is inflated here; initWindow or setHQData must run before the other setters.
     */
    public PbQuickTradeMiniPankou(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Unlike the open-amount setters, this does not null-check, so it needs initWindow first.
     */
    public void goneOffsetView(){
        canSellOffsetText.setVisibility(View.GONE);
        canBuyOffsetText.setVisibility(View.GONE);
    }
    /**
     * Writes a dash placeholder and then hides the tip; setDWBZJView makes it visible again with
     * new text.
     */
    public void hideDWBZJView() {
        depositTip.setText("每手保证金约 : ----");
        depositTip.setVisibility(View.GONE);
    }
    public void hideFanShou(){
        if(fanShouText!=null){
            fanShouText.setVisibility(View.GONE);
            // Re-checks the rl_cd container, which collapses if this was its last visible child.
            travelCDLayout();
        }
    }
    public void hideGrayTopBG(){
        if(grayTopBg!=null){
            grayTopBg.setVisibility(View.GONE);
        }
    }
    public void hideKCView(){
        // Hides the whole container directly. A later showFanShou or showGotoTrade re-runs
        // travelCDLayout and can make it visible again.
        if (findViewById(R.id.rl_cd)!=null) {
            findViewById(R.id.rl_cd).setVisibility(GONE);
        }
    }
    public void hideKMSLView() {
        if(kmslLayout!=null)
            kmslLayout.setVisibility(View.GONE);
    }
    public void initDWBZJ() {
        // The deposit tip becomes visible with the IDS_Null placeholder, because setDWBZJView
        // always shows it.
        String nullString=this.getContext().getString(R.string.IDS_Null);
        setDWBZJView(nullString);
    }
    public void initKMSL() {
        // Fills both openable-amount tips with the IDS_Null placeholder until real amounts arrive.
        String nullString=this.getContext().getString(R.string.IDS_Null);
        setBuyOpenAmount(nullString);
        setSellOpenAmount(nullString);
    }
    public void initPingAmount() {
        // Fills both closable-amount tips with the IDS_Null placeholder.
        String nullString=this.getContext().getString(R.string.IDS_Null);
        setSellOffsetAmount(nullString);
        setBuyOffsetAmount(nullString);
    }
    public void initWindow(Context context) {
        // Repeated calls do nothing, so the layout is inflated only once.
        if(rootView!=null)
            return;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this as root the layout is appended to this LinearLayout, so findViewById on this
        // finds the inflated views.
        rootView = inflater.inflate(R.layout.pb_qq_quick_trade_mini_pankou, this);

        nowPriceText = (TextView) findViewById(R.id.tv_detail_quick_trade_now_price);
        changeText = (TextView) findViewById(R.id.tv_detail_quick_trade_zd);
        changePercentText = (TextView) findViewById(R.id.tv_detail_quick_trade_zdf);

        buyPriceText = (TextView) findViewById(R.id.tv_detail_quick_trade_buyprice);
        sellPriceText = (TextView) findViewById(R.id.tv_detail_quick_trade_sellprice);
        sellVolumeText = (TextView) findViewById(R.id.tv_detail_quick_trade_sell_liang);
        buyVolumeText = (TextView) findViewById(R.id.tv_detail_quick_trade_buy_liang);

        goTradeText = (TextView) findViewById(R.id.pb_quick_trade_go_trade);
        canBuyOpenText = (TextView) findViewById(R.id.tv_detail_quick_trade_can_buy_tip);
        canSellOpenText = (TextView) findViewById(R.id.tv_detail_quick_trade_can_sell_tip);
        canSellOffsetText = (TextView) findViewById(R.id.tv_detail_quick_trade_can_sell_offset_tip);
        canBuyOffsetText = (TextView) findViewById(R.id.tv_detail_quick_trade_can_buy_offset_tip);
        depositTip = (TextView) findViewById(R.id.tv_detail_quick_trade_deposit_tip);

        // Kept hidden until setDWBZJView supplies a value.
        depositTip.setVisibility(View.GONE);

        kmslLayout = (LinearLayout) findViewById(R.id.kmsl_ll);
        grayTopBg=findViewById(R.id.pb_gray_top_bg);

        fanShouText=(TextView)findViewById(R.id.tv_fanshou);
    }

    @Override
    public void onThemeChanged() {
        // Before initWindow there is nothing to re-theme, so the call does nothing.
        if(rootView!=null) {
            PbViewTools.traversalViewTheme((ViewGroup) rootView);
        }
    }

    public void setBuyOffsetAmount(String temp) {
        // Builds e.g. "可买平 10" from "10".
        canBuyOffsetText.setText("可买平"+" "+temp);
    }

    public void setBuyOpenAmount(String temp) {
        // Builds e.g. "可买开<= 5" from "5".
        if(canBuyOpenText!=null)
            canBuyOpenText.setText("可买开" + "<=" + " " + temp);
    }


    public void setDWBZJView(String dwbzj){
        depositTip.setVisibility(View.VISIBLE);
        depositTip.setText("每手保证金约"  + " " + dwbzj);
    }

    public void setGoToTrade(OnClickListener clickListener){
        goTradeText.setOnClickListener(clickListener);
    }


    /**
     * A null option record resets all seven quote fields to the IDS_Null placeholder in theme
     * colour c_21_2. The second record is only passed on to formatting. Inflates the layout on
     * first use.
     */
    public void setHQData(PbStockRecord mPbOptionRecord,PbStockRecord mPbBDStockRecord){
        if(rootView==null){
            initWindow(this.getContext());
        }
        if(mPbOptionRecord==null){
            int color=PbThemeManager.getInstance().getColorById("c_21_2");
            String nullString=this.getContext().getString(R.string.IDS_Null);
            nowPriceText.setText(nullString);
            changeText.setText(nullString);
            changePercentText.setText(nullString);
            sellPriceText.setText(nullString);
            sellVolumeText.setText(nullString);
            buyPriceText.setText(nullString);
            buyVolumeText.setText(nullString);

            nowPriceText.setTextColor(color);
            changeText.setTextColor(color);
            changePercentText.setTextColor(color);
            sellPriceText.setTextColor(color);
            sellVolumeText.setTextColor(color);
            buyPriceText.setTextColor(color);
            buyVolumeText.setTextColor(color);
        }else{
            nowPriceText.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_NOW, mPbBDStockRecord));
            nowPriceText.setTextColor(PbViewTools.getColorByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_NOW));
            changeText.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_ZD_SIGN, mPbBDStockRecord));
            // Change and change percent take the colour of the last-price field, so all three show
            // the same up or down colour.
            changeText.setTextColor(PbViewTools.getColorByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_NOW));
            changePercentText.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_ZDF_SIGN, mPbBDStockRecord));
            changePercentText.setTextColor(PbViewTools.getColorByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_NOW));

            sellPriceText.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_SELLPRICE, mPbBDStockRecord));
            sellPriceText.setTextColor(PbViewTools.getColorByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_SELLPRICE));
            sellVolumeText.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_SVOLUME1, mPbBDStockRecord));
            // Both volumes use the fixed colour c_1_6 whatever the record holds.
            sellVolumeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            buyPriceText.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_BUYPRICE, mPbBDStockRecord));
            buyPriceText.setTextColor(PbViewTools.getColorByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_BUYPRICE));
            buyVolumeText.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_BVOLUME1, mPbBDStockRecord));
            buyVolumeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }
    }

    public void setSellOffsetAmount(String temp) {
        canSellOffsetText.setText("可卖平"+" "+temp);
    }

    public void setSellOpenAmount(String temp) {
        // Null-checked, so it can be called before initWindow without effect.
        if(canSellOpenText!=null)
            canSellOpenText.setText("可卖开" + "<=" + " " + temp);
    }

    public void showFanShou(){
        if(fanShouText!=null) {
            fanShouText.setVisibility(View.VISIBLE);
            travelCDLayout();
        }
    }

    public void showGotoTrade(boolean isShow){
        if(goTradeText!=null) {
            // INVISIBLE keeps the space, but travelCDLayout treats the view as hidden.
            goTradeText.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
            travelCDLayout();
        }
    }
    /**
     * Makes rl_cd VISIBLE if any child is VISIBLE and GONE otherwise. For example, with the
     * go-trade text INVISIBLE and the reverse label GONE, the container becomes GONE.
     */
    public void travelCDLayout(){
        ViewGroup viewGroup=(ViewGroup)findViewById(R.id.rl_cd);
        if(viewGroup!=null) {
            int count = viewGroup.getChildCount();
            boolean isShowing = false;
            for (int i = 0; i < count; i++) {
                View mView = viewGroup.getChildAt(i);
                if (mView.getVisibility() == View.VISIBLE) {
                    isShowing = true;
                    break;
                }
            }
            viewGroup.setVisibility(isShowing ? View.VISIBLE : View.GONE);
        }
    }
}
