/*
 * Activity that creates a new conditional order or edits an existing one. onPreCreated inflates
 * the layout. initData then turns intent extras into state on the shared PbOrderActivityViewModel,
 * initView wires the top navigation, and loadFragment picks an editor fragment class by the
 * current condition type. The static start methods write the extras that initData reads. A
 * non-null editModel means edit mode: type switching is disabled and the model is passed to the
 * fragment as an argument. When the confirm screen returns RESULT_OK, the activity opens the order
 * list and finishes.
 */
package com.galrero.fenrira.trade.conditionalorder;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbToastUtils;
import com.galrero.fenrira.stockdetail.util.PbTradeUtils;
import com.galrero.fenrira.trade.conditionalorder.model.PbConEntryEntity;
import com.galrero.fenrira.trade.conditionalorder.model.PbConTypeManager;
import com.galrero.fenrira.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.fenrira.trade.conditionalorder.model.PbOrderActivityViewModel;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbConSwitchNavigation;
import com.galrero.fenrira.utils.PbSingleToast;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.melvador.model.PbConditionTradeModel;
import com.galrero.uimanager.data.melvador.model.PbConditionType;

/**
 * <p>Title：条件单修改新建界面</p>
 */
public class PbOrderEditActivity extends PbBaseActivity {

    private  static final String TAG = "PbConditionalOrderActiv";
    /**
     * This key names the edited model both as an intent extra and as a fragment argument in
     * loadFragment.
     */
    public static String INTENT_KEY_MODEL_TO_BE_EDIT = "model_to_be_edit";

    /**
     * Obtained through ViewModelProviders scoped to this activity, so anything that asks this
     * activity for the same class gets the same instance.
     */
    public PbOrderActivityViewModel  viewModel;

    /**
     * 编辑模式的model : 非新建
     */
    private PbConditionTradeModel editModel;

    private PbConSwitchNavigation navigation; // 页面上方切换及导航栏

    /**
     * 初始化页面数据，用于页面数据共享
     */
    private void initData()
    {
        // The view model is created before the null-intent return, so initView and createFragment
        // always have one to read.
        viewModel = ViewModelProviders.of(this).get(PbOrderActivityViewModel.class);
        Intent intent = getIntent();
        if( intent == null)
            return;

        // The extras are handled in sequence and later blocks overwrite earlier ones. For example,
        // a future-option extra replaces the stock set from a quote code, and edit mode overrides
        // both.
        if (intent.hasExtra(PbConOrderConstant.INTENT_KEY_HQ_CODE))
        {
            String code = intent.getStringExtra(PbConOrderConstant.INTENT_KEY_HQ_CODE);
            if( !TextUtils.isEmpty(code))
            {
                // The market falls back to 0 when its extra is absent; the stock is set only when
                // the code is non-empty.
                int market = intent.getIntExtra(PbConOrderConstant.INTENT_KEY_HQ_MARKET,0);
                viewModel.setOptionStock(market, code);
            }
        }

        if (intent.hasExtra(PbConOrderConstant.INTENT_KEY_CONDITION_TYPE))
        {
            // startConditionNewActivity writes this extra only for types greater than 0. The
            // entity is whatever the manager returns for the type.
            int conditionType = intent.getIntExtra(PbConOrderConstant.INTENT_KEY_CONDITION_TYPE, viewModel.getDefaultConditionType());
            PbConEntryEntity entryEntity = PbConTypeManager.getInstance().getPbConEntryEntityByType(conditionType);
            viewModel.setConEntryEntity(entryEntity);
        }

        // 平仓条件单单独处理
        if (intent.hasExtra(PbConOrderConstant.INTENT_KEY_POSITION_DIRECTION))
        {
            String transactionDirection = intent.getStringExtra(PbConOrderConstant.INTENT_KEY_POSITION_DIRECTION);
            // This depends on the quote-code block above having set the option stock; without it
            // the block is skipped. A direction of "0" gives isBuy true, and any other non-empty
            // value such as "1" gives false.
            if (!TextUtils.isEmpty(transactionDirection) && viewModel.getOptionStock() != null)
            {
                boolean isBuy = transactionDirection.equals(String.valueOf('0'));
                PbFutureOption futureOption = PbTradeUtils.getMergedFutureOptionOfStock(viewModel.getOptionStock().getCodeInfo(), isBuy);
                if (futureOption == null)
                {
                    // The toast warns the user, but the null future option is still stored on the
                    // next line.
                    PbSingleToast.makeText(PbOrderEditActivity.this,"不能获取当前条件单持仓!", 1).showInCenter();
                }
                viewModel.setFutureOption(futureOption);
            }
        }

        if (intent.hasExtra(PbConOrderConstant.INTENT_KEY_FUTURE_OPTION))
        {
            PbFutureOption futureOption = (PbFutureOption) intent.getSerializableExtra(PbConOrderConstant.INTENT_KEY_FUTURE_OPTION);
            viewModel.setFutureOption(futureOption);

            // 从持仓列表新建止损止盈时，没有行情
            PbStockRecord record = PbTradeUtils.getStockFromFutureOption(futureOption);
            if (record != null)
                viewModel.setOptionStock(record);
            else
            {
                PbSingleToast.makeText(PbOrderEditActivity.this,"不能获取合约行情，请重新选择！", 1).showInCenter();
                viewModel.setOptionStock(null);
                viewModel.setFutureOption(null);
            }
        }

        // 修改模式
        if (intent.hasExtra(INTENT_KEY_MODEL_TO_BE_EDIT))
        {
            editModel = (PbConditionTradeModel) intent.getSerializableExtra(INTENT_KEY_MODEL_TO_BE_EDIT);
            if( editModel != null)
            {
                PbStockRecord record = PbTradeUtils.getStockFromConditionModel(editModel);
                if (record != null)
                {
                    viewModel.setOptionStock(record);
                    // 止损止盈和旧条件平仓初始化
                    if (editModel.isZSZY() || PbConditionOrderUtils.isPingCang(editModel.CustomFlag))
                    {
                        // The position is looked up on the side opposite the order's own
                        // direction. The warning is suppressed when the model reports isZSKC.
                        boolean isBuy = !editModel.isBuy();
                        PbFutureOption futureOption = PbTradeUtils.getMergedFutureOptionOfStock(record.getCodeInfo(), isBuy);
                        if (futureOption == null && !editModel.isZSKC())
                        {
                            PbSingleToast.makeText(PbOrderEditActivity.this,"不能获取当前条件单持仓!", 1).showInCenter();
                        }
                        viewModel.setFutureOption(futureOption);
                    }
                    // The condition type comes from CustomFlag and is set only when a quote record
                    // was found; otherwise the entity set by earlier blocks stays.
                    int conditionType = editModel.CustomFlag;
                    PbConEntryEntity entryEntity = PbConTypeManager.getInstance().getPbConEntryEntityByType(conditionType);
                    viewModel.setConEntryEntity(entryEntity);
                }
                else {
                    PbSingleToast.makeText(PbOrderEditActivity.this,"不能获取当前条件单行情!", 1).showInCenter();
                    viewModel.setOptionStock(null);
                    viewModel.setFutureOption(null);
                }
            }
        }

    }

    /**
     * 初始化控件
     */
    private void initView()
    {
        // initView must run after setContentView, or this lookup finds no navigation view.
        navigation = findViewById(R.id.pb_con_navigation); // 设置导航栏

        navigation.setEventCallBack(new PbConSwitchNavigation.OnEventCallBack() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onHelpClick() {
                PbConEntryEntity entryEntity = viewModel.getConEntryEntity();
                // The help page is chosen by the current entry's id. This reads the view model at
                // click time, not at setup.
                gotoHelpPage(entryEntity.id);
            }

            @Override
            public void onSwitchClick() {

                // Rebuilds the fragment from whatever condition type the view model reports when
                // the switch is clicked.
                loadFragment();
            }

        });

        // 如果是编辑模式，不可切换类型；新建模式支持切换类型
        if (editModel == null)
        {
            navigation.setSwitchEnable(true);
        }
        else
        {
            navigation.setSwitchEnable(false);
        }

        // The navigation shares this activity's view model, so it reads the same entity and stock
        // as the fragments.
        navigation.setViewModel(viewModel);
    }

    /**
     * 创建fragment
     */
    private PbOrderEditFragment createFragment(){
        // The opening and closing variants of each condition map to the same fragment class, for
        // example DJKC and DJPC both map to PbPriceFixFragment. Any unlisted type shows a toast
        // and yields null, and loadFragment then does nothing.
        if (getCurrentConditionType() == PbConditionType.DJKC){

            return new PbPriceFixFragment();
        }
        if (getCurrentConditionType() == PbConditionType.DJPC)
        {
            return new PbPriceFixFragment();
        }
        
        if (getCurrentConditionType() == PbConditionType.DSKC)
        {

            return new PbTimeFixFragment();
        }
        if (getCurrentConditionType() == PbConditionType.DSPC)
        {

            return new PbTimeFixFragment();
        }
        
        if (getCurrentConditionType() == PbConditionType.HCFTKC)
        {

            return new PbFallBackFragment();
        }
        if (getCurrentConditionType() == PbConditionType.HCFTPC)
        {

            return new PbFallBackFragment();
        }

        if (getCurrentConditionType() == PbConditionType.SDJCPC)
        {
            return new PbSpreadFixFragment();
        }
        
        if (getCurrentConditionType() == PbConditionType.ZDFKC)
        {
            return new PbZDFFragment();
        }
        if (getCurrentConditionType() == PbConditionType.ZDFPC)
        {
            return new PbZDFFragment();
        }

        if (getCurrentConditionType() == PbConditionType.PbConditionType_OLD_ZSZY)
        {

            return new PbZSZYEditFragment();
        }

        if (getCurrentConditionType() == PbConditionType.PbConditionType_OLD_YSZSKC)
        {

            return new PbYSZSZYFragment();
        }

        PbToastUtils.showToast("未知类型:" + getCurrentConditionType());
        return null;
    }

    /**
     * 获取当前选择的条件单类型ID
     */
    private int getCurrentConditionType(){

        // Every branch of createFragment reads the type through here, so it always reflects the
        // view model's current selection.
        return viewModel.getConditionType();
    }

    /**
     * 启动编辑条件单的Activity
     * @param activity
     * @param item : 编辑项目的model
     */
    public static void startConditionEditActivity(Context activity, PbConditionTradeModel item)
    {
        // This launch carries only the model. initData's edit branch then derives the stock,
        // position and type from it.
        Intent intent = new Intent(activity, PbOrderEditActivity.class);
        intent.putExtra(INTENT_KEY_MODEL_TO_BE_EDIT, item);
        activity.startActivity(intent);

    }

    /**
     * 启动新建条件单的Activity
     * @param activity
     * @param markert 市场
     * @param code 代码
     * @param transactionDirection 交易方向 兼容条件平仓 如果为""或者null 为普通新建，否则为平仓新建
     */
    public static void startConditionNewActivity(Activity activity, int markert, String code, String transactionDirection, int conditionType)
    {
        Intent intent = new Intent(activity, PbOrderEditActivity.class);

        intent.putExtra(PbConOrderConstant.INTENT_KEY_HQ_MARKET, markert);
        intent.putExtra(PbConOrderConstant.INTENT_KEY_HQ_CODE, code);
        // The direction extra is written only when non-empty, so a null or "" direction skips
        // initData's closing-position branch.
        if (!TextUtils.isEmpty(transactionDirection))
        {
            intent.putExtra(PbConOrderConstant.INTENT_KEY_POSITION_DIRECTION, transactionDirection);
        }
        // A type of 0 or less writes no type extra, so initData never calls setConEntryEntity and
        // the view model keeps its own default.
        if ( conditionType > 0)
        {
            intent.putExtra(PbConOrderConstant.INTENT_KEY_CONDITION_TYPE, conditionType);
        }
        activity.startActivity(intent);
    }

    /**
     * 启动新建条件单的Activity
     * @param activity
     * @param futureOption 持仓数据
     */
    public static void startConditionNewActivity(Activity activity, PbFutureOption futureOption, int conditionType)
    {
        Intent intent = new Intent(activity, PbOrderEditActivity.class);
        // The position object travels as a serializable extra, and initData derives the quote
        // record from it.
        intent.putExtra(PbConOrderConstant.INTENT_KEY_FUTURE_OPTION, futureOption);
        if ( conditionType > 0)
        {
            intent.putExtra(PbConOrderConstant.INTENT_KEY_CONDITION_TYPE, conditionType);
        }
        activity.startActivity(intent);
    }

    /**
     * 启动新建条件单的Activity
     * @param activity
     * @param markert 市场
     * @param code 代码
     */
    public static void startConditionNewActivity(Activity activity, int markert, String code)

    {
        // Passes a null direction and type 0, which is a plain new order with neither optional
        // extra.
        startConditionNewActivity(activity, markert, code, null, 0);
    }

    /**
     * 打开提示说明界面
     */
    public void gotoHelpPage(int question){
        PbConditionHelpPageActivity.startActivity(this, question);
    }

    /**
     * 创建fragment并跳转
     */
    public void loadFragment(){

        // A null result means the type was unknown and a toast was already shown, so the current
        // fragment stays.
        Fragment fragment = createFragment();
        if (fragment != null)
        {
            Bundle args = new Bundle();
            // The model is attached to the fragment only in edit mode; in new mode the Bundle
            // stays empty.
            if (editModel != null)
            {
                args.putSerializable(INTENT_KEY_MODEL_TO_BE_EDIT, editModel);
                fragment.setArguments(args);
            }
            // After the swap the navigation is set with showContract false.
            turnToFragment(mCurrentFragment, fragment, R.id.framelayout, args, true);
            // 更新导航栏
            updateConNavigation(false);
        }
    }

    /**
     * 提交确认界面返回后回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the submit request leads here. Finishing after opening the
        // list keeps the back button from returning to this editor.
        if (requestCode == PbOrderConfirmActivity.SUBMIT_REQ_CODE && resultCode == Activity.RESULT_OK){
            PbConditionalOrderActivity.startMyConditionFragment(this);
            finish();
        }
    }

    public static final int EDIT_VIEW = 0x02;



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 页面布局完成前的初始化
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The order matters. The layout must exist before initView finds views, initData must set
        // editModel before initView reads it, and loadFragment needs the view model's type that
        // initData set.
        setContentView(R.layout.pb_con_order_edit_activity);
        initData();
        initView();
        loadFragment();
    }

    public void updateConNavigation(boolean showContract){
        // Fragments call this to show or hide the contract part of the shared navigation bar.
        navigation.setShowContract(showContract);
    }
    public void updateConNavigationData(){
        // Asks the navigation to refresh from its view model after a fragment changes the
        // selection.
        navigation.updateData();
    }
}
