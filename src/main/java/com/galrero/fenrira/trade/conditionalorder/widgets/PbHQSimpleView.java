/*
 * A compact quote header for a conditional order: it shows the chosen contract's name, change
 * percent and latest price, and for close-position entries a row with cost price and direction.
 * The host plugs in an OnEventCallBack that says whether the order is being modified, receives
 * taps on the name and detail views, and is handed every layout pass. The constructors store the
 * context and call initView, which inflates the layout, binds the views and puts up empty
 * placeholders. updateData and updatePreset then fill the texts from a stock record, and fall back
 * to resetData when the record has no contract ID.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.OneTimeClickListener;
import com.galrero.fenrira.customui.PbJYDataHelper;
import com.galrero.fenrira.trade.conditionalorder.PbConOrderConstant;
import com.galrero.fenrira.trade.conditionalorder.model.PbConEntryEntity;
import com.galrero.fenrira.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

/*
条件单的个股结构
 */
public class PbHQSimpleView extends LinearLayout {
    /**
     * Kept from the constructor; every setter reads its string templates through it.
     */
    private Context context;
    private static final String logTag = "PbHQSimpleView";
    private TextView nameView, costPriceView, directionView, changePercentView, latestPriceView, detailView;
    /**
     * firstLayout's visibility is switched together with the cost price and direction texts:
     * hidden for open-position states, shown for close-position ones.
     */
    private LinearLayout firstLayout, secondLayout;
    private PbHQSimpleView.OnEventCallBack callBack;

    /**
     * With no callback set, the view counts as not modifying, so taps on the name still go
     * through.
     */
    private boolean isModifying() {
        if (this.callBack != null) {
            return callBack.isModify();
        } else {
            return false;
        }
    }

    /**
     * While an order is being modified the contract is locked, so the tap is dropped and contract
     * selection is never requested.
     */
    private void onNameClick(View view) {
        if (isModifying()) {
            return;
        }
        if (this.callBack != null) {
            this.callBack.goToSelectContractCallBack();
        }
    }

    /**
     * Forwards only when a callback is set and the detail view is currently VISIBLE.
     */
    private void onDetailClick(View view) {
        if (this.callBack != null && detailView.getVisibility() == View.VISIBLE) {
            callBack.goToHQDetailCallBack();
        }
    }

    //更新个股中的持仓部分
    private void updateHoldingInfo(PbFutureOption futureOption) {
        // A null holding means no position has been picked yet, so the view falls back to the
        // close-position empty state, which also resets the name to the choose-position prompt.
        if (futureOption != null) {
            firstLayout.setVisibility(View.VISIBLE);
            String mmbz;
            // getMMBZ() true picks the first direction label and false picks the second; the label
            // fills the direction template.
            mmbz = futureOption.getMMBZ() ? "多单" : "空单";
            costPriceView.setText(String.format(context.getString(R.string.IDS_CON_CBJ),futureOption.getAveragePrice()));
            directionView.setText(String.format(context.getString(R.string.IDS_CON_FX), mmbz));
        } else {
            resetData(true);
        }
    }

    //初始化ui界面
    public void initView() {
        // attachToRoot is true, so the inflated children become children of this LinearLayout and
        // the findViewById calls below can find them; inflation must come first.
        LayoutInflater.from(getContext()).inflate(R.layout.pb_con_hq_simple_view, this,true);
        nameView = findViewById(R.id.pb_con_name_tv);
        firstLayout = findViewById(R.id.pb_order_hq_layout1);
        secondLayout = findViewById(R.id.pb_order_hq_layout2);
        costPriceView = findViewById(R.id.pb_order_cbj);
        directionView = findViewById(R.id.pb_order_fx);
        changePercentView = findViewById(R.id.pb_order_zdf);
        latestPriceView = findViewById(R.id.pb_order_zxj);
        detailView = findViewById(R.id.pb_order_khq);
        nameView.setOnClickListener(new OneTimeClickListener(this::onNameClick));
        detailView.setOnClickListener(new OneTimeClickListener(this::onDetailClick));

        // Starts in the open-position empty state: placeholders everywhere and the holding row
        // hidden.
        resetData(false);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super runs first so the callback sees the children already placed.
        super.onLayout(changed, left, top, right, bottom);
        if (callBack != null) {
            callBack.onLayout(changed, left, top, right, bottom);
        }
    }

    //重置个股的四种状态
    public void resetData(boolean isPingChang) {
        // All four texts get the same empty placeholder; the flag only decides whether the holding
        // row shows and which prompt the name shows.
        String none = context.getString(R.string.IDS_CON_EMPTY);
        costPriceView.setText(String.format(context.getString(R.string.IDS_CON_CBJ), none));
        directionView.setText(String.format(context.getString(R.string.IDS_CON_FX), none));
        changePercentView.setText(String.format(context.getString(R.string.IDS_CON_ZDF), none));
        latestPriceView.setText(String.format(context.getString(R.string.IDS_CON_ZXJ), none));
        if (isPingChang) {
            firstLayout.setVisibility(VISIBLE);
            nameView.setText(context.getString(R.string.IDS_CON_CHOOSE_POSITION));
        } else {
            firstLayout.setVisibility(GONE);
            nameView.setText(context.getString(R.string.IDS_CON_CHOOSE_CONTRACT));
        }
    }

    public void setOnEventCallBack(OnEventCallBack callBack) {
        this.callBack = callBack;
    }

    //根据入口设置个股中的数据
    public void updateData(PbStockRecord stockRecord, PbFutureOption futureOption, PbConEntryEntity entryEntity) {
        // Computed before the record check but used only when a contract is present.
        int kaiPingCangType = PbConditionOrderUtils.getKaiPingCangType(entryEntity);
        // A record with an empty ContractID is treated the same as no record.
        if (stockRecord != null && !TextUtils.isEmpty(stockRecord.ContractID)) {
            // In modify mode the immutable-name template gets one argument; otherwise the editable
            // template gets the name plus a single space as its second argument.
            if (isModifying()) {
                nameView.setText(String.format(context.getString(R.string.IDS_CON_POSITION_NAME_IMMUTABLE), PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NAME_ANSI)));
            } else {
                nameView.setText(String.format(context.getString(R.string.IDS_CON_POSITION_NAME), PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NAME_ANSI), " "));
            }
            changePercentView.setText(String.format(context.getString(R.string.IDS_CON_ZDF), PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZDF)));
            latestPriceView.setText(String.format(context.getString(R.string.IDS_CON_ZXJ), PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW)));
            // Open-position hides the holding row, close-position fills it from futureOption or
            // resets it, and any other type leaves the row as it was.
            if (kaiPingCangType == PbConOrderConstant.TYPE_KAICANG) {
                firstLayout.setVisibility(View.GONE);
            } else if (kaiPingCangType == PbConOrderConstant.TYPE_PINGCANG) {
               updateHoldingInfo(futureOption);
            }
        } else {
            // With no contract, the empty state follows the entry: close-position entries get the
            // choose-position prompt, all others the choose-contract prompt.
            resetData(PbConditionOrderUtils.isPingCang(entryEntity.getId()));
        }
    }

    //更新预选合约的个股数据
    public void updatePreset(PbStockRecord stockRecord, PbJYDataHelper.WTObject wtObject) {
        // Needs both a record with a contract ID and a wtObject; if either is missing the view
        // resets to the close-position empty state.
        if (stockRecord != null && !TextUtils.isEmpty(stockRecord.ContractID) && wtObject!=null) {
            nameView.setText(String.format(context.getString(R.string.IDS_CON_POSITION_NAME_IMMUTABLE), PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NAME_ANSI)));
            changePercentView.setText(String.format(context.getString(R.string.IDS_CON_ZDF), PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_ZDF)));
            latestPriceView.setText(String.format(context.getString(R.string.IDS_CON_ZXJ), PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW)));
            firstLayout.setVisibility(View.VISIBLE);
            String mmbz;
            mmbz = wtObject.isbuy ? "多单" : "空单";
            // The cost price slot shows the entrust price with the WTJG template instead of CBJ;
            // wtPrice is turned into text with String.valueOf.
            costPriceView.setText(String.format(context.getString(R.string.IDS_CON_WTJG),String.valueOf(wtObject.wtPrice)));
            directionView.setText(String.format(context.getString(R.string.IDS_CON_FX), mmbz));
        }else{
            resetData(true);
        }
    }

    public PbHQSimpleView(Context context) {
        this(context, null);
    }

    public PbHQSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must be set before initView, because resetData reads context for its strings.
        this.context = context;
        initView();
    }

    /**
     * Implemented by the host; isModify() decides whether name taps are honoured and which name
     * template is used.
     */
    public interface OnEventCallBack {
        void goToSelectContractCallBack();

        void goToHQDetailCallBack();

        boolean isModify();

        void onLayout(boolean changed, int left, int top, int right, int bottom);
    }
}
