/*
 * A title bar for the condition-order screen, with a back button, a tappable title that opens an
 * entry-switching dialog, a help icon and an optional contract info line. Its state comes from
 * PbOrderActivityViewModel: updateData reads the current entry and contract and redraws the bar.
 * updateData runs whenever the view model or showContract changes, or when an entry is picked.
 * Back and help taps, and a completed switch, are reported through OnEventCallBack. setViewModel
 * must be called before the title is tapped, because the dialog's item handler writes to the view
 * model.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.trade.conditionalorder.PbConOrderConstant;
import com.galrero.fenrira.trade.conditionalorder.model.PbConEntryEntity;
import com.galrero.fenrira.trade.conditionalorder.model.PbOrderActivityViewModel;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.melvador.model.PbConditionType;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbConSwitchNavigation extends RelativeLayout {
    private static final String TAG = "PbConNavigation";

    private Context context;

    private View contentView;

    private View backView;

    private PbTextView titleView;

    private ImageView helpView;

    private PbTextView contractInfoView;

    /**
     * Whether the contract line may be shown; the line still stays hidden when there is no
     * contract ID.
     */
    private boolean showContract;

    private PbOrderActivityViewModel viewModel;

    public OnEventCallBack mEventCallBack;

    /**
     * Created the first time the title is tapped and reused after that.
     */
    public PbConEntryDialog entryDialog = null;

    public PbConSwitchNavigation(Context context) {
        this(context, null);
    }

    public PbConSwitchNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }

    public void setEventCallBack(OnEventCallBack eventCallBack) {
        this.mEventCallBack = eventCallBack;
    }

    public void setViewModel(PbOrderActivityViewModel viewModel) {
        this.viewModel = viewModel;

        updateData();
    }

    public void setShowContract(boolean showContract) {
        this.showContract = showContract;

        updateData();
    }

    /**
     * Does nothing until a view model is set. The contract line appears only when showContract is
     * on and the contract has a non-empty ContractID, and the help icon is hidden only for the
     * OLD_ZSZY condition type.
     */
    public void updateData() {
        if (viewModel == null) {
            return;
        }

        PbConEntryEntity entryEntity = viewModel.getConEntryEntity();

        titleView.setText(entryEntity.title);

        if(!showContract){
            resetContractInfo();
        }else{
            PbStockRecord contract = viewModel.getOptionStock();

            if (contract == null || TextUtils.isEmpty(contract.ContractID)){
                resetContractInfo();
            }else{
                showContractInfo(contract, viewModel.getFutureOption());
            }
        }

        if (helpView != null) {
            if (entryEntity.id == PbConditionType.PbConditionType_OLD_ZSZY){
                helpView.setVisibility(View.GONE);
            }else {
                helpView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Controls whether tapping the title opens the entry dialog; only an enabled title gets the
     * dropdown arrow drawable.
     */
    public void setSwitchEnable(boolean enabled) {
        titleView.setClickable(enabled);

        if (enabled) {
            titleView.setDrawableRightResource("pb_detail_pankou_more_close", 0);
        } else {
            titleView.setDrawableRightResource("", 0);
        }
    }

    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pb_con_switch_navigation, this, true);

        // Both init steps look up views in the layout that was just inflated, so inflation has to
        // come first.
        initBackButton();

        initViews();
    }

    private void initViews() {
        helpView = findViewById(R.id.pb_con_help);
        titleView = contentView.findViewById(R.id.pb_title_choose);
        contractInfoView = contentView.findViewById(R.id.pb_contract_info);

        helpView.setOnClickListener(this::onHelpIconClick);
        titleView.setOnClickListener(this::onTitleClick);
    }

    private void onHelpIconClick(View view) {
        if (mEventCallBack != null) {
            mEventCallBack.onHelpClick();
        }
    }

    private void onTitleClick(View view) {
        showEntryDialog();
    }

    private void initBackButton() {
        backView = findViewById(R.id.pb_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEventCallBack != null) {
                    mEventCallBack.onBackClick();
                }
            }
        });

    }

    /**
     * Builds a single line: the stock name, then the formatted average price when a position is
     * given, then the latest price, with each part separated by three spaces. The title shrinks to
     * 12dp while this line is shown, and resetContractInfo sets it back to 18dp.
     */
    private void showContractInfo(PbStockRecord stockRecord, PbFutureOption futurePosition) {
        contractInfoView.setVisibility(View.VISIBLE);

        StringBuilder content = new StringBuilder();

        content.append(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NAME_ANSI));
        if (futurePosition != null) {
            String avgPriceTxt = String.format(context.getString(R.string.IDS_CON_CBJ), futurePosition.getAveragePrice());

            content.append("   ").append(avgPriceTxt);
        }

        String presentPriceTxt = String.format("最新价：%s", PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW, null));
        content.append("   ").append(presentPriceTxt);

        contractInfoView.setText(content);

        titleView.setTextSize(1, 12);
    }

    private void resetContractInfo() {
        contractInfoView.setVisibility(View.GONE);
        contractInfoView.setText("");
        titleView.setTextSize(1, 18);
    }

    private void showEntryDialog() {
        // The cast requires this view to be created with a FragmentActivity context.
        FragmentActivity activity = (FragmentActivity) context;
        if (entryDialog == null) {
            // The dialog is always opened with TYPE_ALL, so both entry groups are listed.
            entryDialog = new PbConEntryDialog(activity, PbConOrderConstant.TYPE_ALL);

            entryDialog.setOnItemClickListener(new PbConEntryDialog.OnItemClickListener() {
                @Override
                public void onItemClick(PbConEntryEntity data) {
                    // The view model is updated before the switch callback fires, and the bar then
                    // redraws from it.
                    viewModel.setConEntryEntity(data);

                    if (mEventCallBack != null) {
                        mEventCallBack.onSwitchClick();
                    }

                    updateData();
                }
            });
        } else {
            // Because the type is unchanged, this returns at once, so the rows and the last
            // checked mark carry over between openings.
            entryDialog.refreshDialogByType(PbConOrderConstant.TYPE_ALL);
        }

        entryDialog.showDialog();
    }

    public interface OnEventCallBack {
        void onHelpClick();

        void onBackClick();

        void onSwitchClick();
    }
}
