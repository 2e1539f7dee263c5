/*
 * Drives the screen for creating or editing a conditional order. initView resolves the page ids
 * and handler, then loads or creates the PbConditionTradeModel held by the fragment-scoped
 * PbEditFragmentViewModel. It then builds the quote header, trigger, entrust and advanced-setting
 * sections and registers LiveData observers. Keyboards, toggles and selection popups write user
 * input straight into that shared model, and each change calls checkIsPreparedToSubmit to recolor
 * the submit button. Quote callbacks are posted onto mHandler to refresh the option or target
 * stock, while trade callbacks go to PbJYDataHelper, whose update hooks refresh the fund and
 * position tips. Results from the contract, position and tracking-target pickers come back through
 * onActivityResult and rebuild the model and views via resetTargetSetting.
 */
package com.galrero.fenrira.trade.conditionalorder;

import app.hq.callback.ReferenceMessageSender;
import app.trade.condorder.OrderEditPinJinToggleListener;
import app.trade.condorder.OrderEditReorderToggleListener;
import app.trade.condorder.helper.StepMoveHelper;
import app.trade.condorder.helper.CountKeyDataHelper;
import app.trade.condorder.helper.PriceKeyBoardHelper;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.PbKitDefine;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbHQKeepFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbEditText;
import com.galrero.fenrira.customui.PbJYDataHelper;
import com.galrero.fenrira.customui.PbScrollView;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.hq.ReferencePbHandler;
import com.galrero.fenrira.search.PbStockSearchActivity;
import com.galrero.fenrira.settings.PbPresetZSZYSettingActivity;
import com.galrero.fenrira.stockdetail.data.PbSimpleHQDataManager;
import com.galrero.fenrira.stockdetail.util.PbTradeUtils;
import com.galrero.fenrira.stockdetail.util.PbZJUtils;
import com.galrero.fenrira.trade.conditionalorder.model.PbConEntryEntity;
import com.galrero.fenrira.trade.conditionalorder.model.PbConHelpManager;
import com.galrero.fenrira.trade.conditionalorder.model.PbConTypeManager;
import com.galrero.fenrira.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.fenrira.trade.conditionalorder.model.PbEditFragmentViewModel;
import com.galrero.fenrira.trade.conditionalorder.model.PbEntrustSetting;
import com.galrero.fenrira.trade.conditionalorder.model.PbOrderActivityViewModel;
import com.galrero.fenrira.trade.conditionalorder.model.PbPriceMenuItem;
import com.galrero.fenrira.trade.conditionalorder.model.PbTriggerSetting;
import com.galrero.fenrira.trade.conditionalorder.model.PbValueMenuItem;
import com.galrero.fenrira.trade.conditionalorder.widgets.IPStepMove;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbAdvSettingView;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbConditionCountKeyBoard;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbConditionOptionText;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbConditionPriceKeyBoard;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbConditionToggle;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbEntrustView;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbHQSimpleView;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbPriceSelector;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbSelectionWindow;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbTriggerView;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.fenrira.utils.PbSingleToast;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.melvador.PbBindAccountManager;
import com.galrero.uimanager.data.melvador.model.PbCancelOrder;
import com.galrero.uimanager.data.melvador.model.PbConditionTradeModel;
import com.galrero.uimanager.data.melvador.model.PbOffsetFlagType;
import com.galrero.uimanager.data.melvador.model.PbPositionStop;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

/**
 * Generic over the trigger view type so createTriggerView can hand back a subclass of
 * PbTriggerView. Implementing ReferenceHandlerInterface lets ReferencePbHandler and
 * ReferenceMessageSender route messages and data results back into this fragment's callbacks.
 */
public class PbOrderEditFragment<T extends PbTriggerView> extends PbHQKeepFragment implements ReferenceHandlerInterface {
    public static final String TAG = PbOrderEditFragment.class.getSimpleName();
    /**
     * Root view inflated in initView; every findViewById in the section initializers and in
     * scrollViewAboveKeyBoard goes through it, so it must be set before initFragmentView runs.
     */
    public View mView;
    /**
     * Created in initPageID and also stored as mBaseHandler; the quote callbacks post their view
     * updates onto it rather than touching views directly from the callback.
     */
    public ReferencePbHandler mHandler;
    /**
     * Kept across re-initialisation when already present; it holds the current option record that
     * quote pushes are matched against, and it is re-pointed whenever the user picks a new
     * contract or position.
     */
    public PbSimpleHQDataManager mDataManager;

    /**
     * Fragment-scoped model holding the entrust setting (with the PbConditionTradeModel being
     * edited) and the trigger setting; its LiveData drives the observers set in registerObservers.
     */
    public PbEditFragmentViewModel editModel;
    /**
     * Activity-scoped model, so the option stock, future option, entry entity and condition type
     * stored here are the same instance the hosting activity sees.
     */
    public PbOrderActivityViewModel activityModel;
    public PbJYDataHelper jyDataHelper;

    /**
     * Replaced on every initTriggerView call, including the rebuild done by resetTargetSetting, so
     * references to an older trigger view must not be kept.
     */
    public T triggerView;
    public FrameLayout pb_con_trigger_frame;
    public PbEntrustView entrustView;
    public PbAdvSettingView advSettingView;
    public PbHQSimpleView mHqSimpleView;
    public PbTextView important_notice;
    public PbTextView setting_commit_tv;
    /**
     * Created at the end of initFragmentView; the keyboard and selection popups all go through it,
     * so touch handlers that open a keyboard depend on initFragmentView having completed.
     */
    public PbOrderEditPopWindowManager windowManager;
    /**
     * Set to true as soon as the arguments contain the edit key, even when that model has an empty
     * id and a fresh model is created instead; it is passed to the confirm screen and to
     * initPresetPositionStopIfNull, and it keeps checkModelIntegrity from overwriting
     * presetBasePriceType.
     */
    public boolean bModify;
    /**
     * Filled by isModelProperlySet through addUserAlert and emptied at the start of that method
     * and by showUserAlert, so it only ever describes the most recent validation pass.
     */
    public ArrayList<String> commitAlerts = new ArrayList<>();

    /**
     * Order matters: page ids and the handler must exist before initFragmentData passes mOwner and
     * mReceiver to the data manager, the model must exist before the views read it, and
     * jyDataHelper is only created inside initFragmentData, so the margin request has to come
     * last.
     */
    @Override
    public View initView() {
        mView = View.inflate(mActivity, R.layout.pb_con_order_setting_fragment, null);
        initPageID();
        initFragmentData();
        initFragmentView();

        registerObservers();

        jyDataHelper.requestBZJ();
        return mView;
    }

    /**
     * Shared by every InputCheckTextWatch created in initAdvSettingView; its pending callbacks are
     * dropped in onDestroyView.
     */
    private Handler inputCheckHandler;

    /**
     * Uses the same page id as owner and receiver; those two values tag the quote requests made
     * through mDataManager and the trade requests made through the JYInput callbacks in
     * setJyDataHelper.
     */
    private void initPageID() {

        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_CONDITION_ADD;

        mOwner = mPagerId;
        mReceiver = mPagerId;
        PbLog.d(TAG, "pageId:" + mPagerId);
        mHandler = new ReferencePbHandler(this);
        mBaseHandler = mHandler;

        inputCheckHandler = new Handler();
    }

    /**
     * For an entry type that isPingchang accepts, it tries to derive a future option from the
     * current option stock; for any other entry type it clears the future option. It then prepares
     * the data manager and either adopts the model passed for editing or builds a new one from the
     * activity's future option and condition type.
     */
    public void initFragmentData() {
        editModel = ViewModelProviders.of(this).get(PbEditFragmentViewModel.class);
        activityModel = ViewModelProviders.of(getActivity()).get(PbOrderActivityViewModel.class);
        if (isPingchang()) {
            getOptionFromStock();
        } else {
            activityModel.setFutureOption(null);
        }

        if (mDataManager == null) {
            mDataManager = new PbSimpleHQDataManager();
        }
        // initBeforeRequest receives owner and receiver before any option record is set, so these
        // ids must already come from initPageID.
        mDataManager.initBeforeRequest(mOwner, mReceiver);
        mDataManager.setOptionRecord(getOptionStock());


        PbConditionTradeModel from = null;
        if (getArguments() != null && getArguments().containsKey(PbOrderEditActivity.INTENT_KEY_MODEL_TO_BE_EDIT)) {
            from = (PbConditionTradeModel) getArguments().getSerializable(PbOrderEditActivity.INTENT_KEY_MODEL_TO_BE_EDIT);
            bModify = true;
        }

        // A model without an id counts as new even when it was passed in for editing; in that case
        // its contents are discarded and a fresh model replaces it.
        if (from == null || TextUtils.isEmpty(from.id)) {
            createNewConditionModel(activityModel.getFutureOption(), activityModel.getConditionType());
        } else {
            getEntrustSetting().conditionModel = from;
        }

        // Must run after the model is chosen because it reads the model's targets list to seed the
        // trigger setting.
        getTrackingTarget();

        // Runs after the option stock is settled because the JYInput callback reads getOptionStock
        // whenever the helper needs the stock.
        setJyDataHelper();
    }

    /**
     * Also called from resetTargetSetting after a contract, position or target change, so each
     * initializer re-reads the model and rebinds listeners on the same views, and a new popup
     * manager replaces the old one.
     */
    public void initFragmentView() {
        initHqSimpleView();
        initTriggerView();
        initEntrustView();
        initAdvSettingView();
        initNotice();
        initReadyButton();
        updateHQView();
        windowManager = new PbOrderEditPopWindowManager(getContext(), mView);
    }

    /**
     * With no contract chosen, tapping the header starts the picker that matches the entry type
     * (position list for isPingchang, contract search for isKaicang); once a contract exists it
     * opens the quote detail page. The layout callback records the header height used by the
     * scroll listener below.
     */
    public void initHqSimpleView() {
        mHqSimpleView = mView.findViewById(R.id.pb_hq_simple_view);
        mHqSimpleView.setOnEventCallBack(new PbHQSimpleView.OnEventCallBack() {
            @Override
            public void goToHQDetailCallBack() {
                if (getOptionStock() == null || TextUtils.isEmpty(getOptionStock().ContractID)) {
                    if (isPingchang()) {
                        gotoChooseChicangPage();
                    } else if (isKaicang()) {
                        gotoSearchContractPageForSimpleHqView();
                    }
                } else {
                    goToHQDetailPage();
                }
            }

            @Override
            public void goToSelectContractCallBack() {
                if (isPingchang()) {
                    gotoChooseChicangPage();
                } else if (isKaicang()) {
                    gotoSearchContractPageForSimpleHqView();
                }
            }

            @Override
            public boolean isModify() {
                return bModify;
            }

            @Override
            public void onLayout(boolean changed, int left, int top, int right, int bottom) {
                mSimpleHqViewHeight = bottom - top;
            }
        });
        PbScrollView pb_contract_scroll_view = mView.findViewById(R.id.pb_contract_scroll_view);
        // Tells the activity to switch its compact navigation only when the scroll position
        // crosses the header height. With a 300 px header, scrolling to y = 320 flips the flag to
        // true and calls updateConNavigation(true) once; scrolling on to 400 makes no further
        // call. Before the first layout the height is 0 and scrolling is ignored.
        pb_contract_scroll_view.setOnScrollchangedListener((x, y, oldX, oldY) -> {
            if (mActivity instanceof PbOrderEditActivity) {
                PbOrderEditActivity activity = (PbOrderEditActivity) mActivity;
                if (mSimpleHqViewHeight > 0) {
                    if (y > mSimpleHqViewHeight) {
                        thisShowFlag = true;
                    } else {
                        thisShowFlag = false;
                    }
                    if (lastShowFlag != thisShowFlag) {
                        activity.updateConNavigation(thisShowFlag);
                        lastShowFlag = thisShowFlag;
                    }
                }
            }
        });

    }

    /**
     * Header height from the last onLayout; 0 until the header has been laid out.
     */
    private int mSimpleHqViewHeight;
    /**
     * Last state sent to the activity; it lets the scroll listener skip repeated calls with the
     * same value.
     */
    private boolean lastShowFlag = false;
    /**
     * Current state worked out by the scroll listener; updateNavigation also reads it to decide
     * whether the compact navigation needs new data.
     */
    private boolean thisShowFlag = false;

    /**
     * Builds the bias, delayed-trigger, auto-cancel and reorder blocks in turn, restoring each
     * toggle and editor from the model. Each toggle's isEnable refuses changes until a contract or
     * position is chosen. The whole panel is collapsed when every toggle ends up off, and the
     * panel is hidden entirely when isShowAdvSetting returns false.
     */
    public void initAdvSettingView() {
        advSettingView = mView.findViewById(R.id.pb_con_setting_adv_view);
        if (!isShowAdvSetting()) {
            advSettingView.setVisibility(View.GONE);
            return;
        }

        // allowBiasSetting returns false in this class, so the bias block is shown only when an
        // extending class overrides it.
        if (allowBiasSetting()) {
            setBiasInput(advSettingView.pb_con_bias_setting_editor, new BiasTextWatcher(inputCheckHandler, advSettingView.pb_con_bias_setting_editor));
            advSettingView.showBiasView(true);
            advSettingView.pc_con_entrust_bias_setting.setCheckedListener(new PbConditionToggle.ToggleCheckedListener() {
                @Override
                public void onCheck(boolean isChecked) {
                    advSettingView.pb_adv_bias_setting_inner_ll.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    // Unchecking pushes a bias of 0, which stores a limitRange of 0 and hides the
                    // range tip; checking re-applies whatever value is in the editor.
                    float bias = 0;
                    if (isChecked) {
                        bias = PbSTD.StringToValue(advSettingView.pb_con_bias_setting_editor.getText().toString());
                    }
                    setLimitRange(bias);
                    setBiasSettingTip(bias);
                }

                @Override
                public boolean isEnable() {
                    return isContractSelected();
                }
            });
            // Restores state from the model: a stored limitRange of 1.5 checks the toggle and puts
            // "1.5" in the editor, while 0 leaves it unchecked.
            float limitRange = getEntrustSetting().conditionModel.limitRange;
            if (limitRange > 0) {
                advSettingView.pc_con_entrust_bias_setting.setCheck(true);
                advSettingView.pb_con_bias_setting_editor.setText(String.valueOf(limitRange));
            } else {
                advSettingView.pc_con_entrust_bias_setting.setCheck(false);
            }
        } else {
            advSettingView.pc_con_entrust_bias_setting.setCheck(false);
            advSettingView.showBiasView(false);
        }

        // Every expand or collapse forces the bias toggle off again while bias setting is not
        // allowed, so the bias block cannot be revealed by expanding the panel.
        advSettingView.setExpandListener(expand -> {
            if (!allowBiasSetting()) {
                advSettingView.pc_con_entrust_bias_setting.setCheck(false);
                advSettingView.showBiasView(false);
            }
        });

        // The delay counter editor accepts 2 to 20, as enforced by counterTextWatcher.
        setCounterInput(advSettingView.pb_con_delay_setting_editor, new counterTextWatcher(inputCheckHandler, advSettingView.pb_con_delay_setting_editor));
        advSettingView.pc_con_entrust_delay_setting.setCheckedListener(new PbConditionToggle.ToggleCheckedListener() {
            @Override
            public void onCheck(boolean isChecked) {
                advSettingView.pb_adv_delay_setting_inner_ll.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (isChecked) {
                    String counter = advSettingView.pb_con_delay_setting_editor.getText().toString();
                    setDelayCounter(PbSTD.StringToInt(counter));
                } else {
                    // Unchecking writes the default counter back, which getDelayCounter then reads
                    // as meaning off.
                    setDelayCounter(PbConditionOrderUtils.getDefaultCounter());
                }
            }

            @Override
            public boolean isEnable() {
                return isContractSelected();
            }
        });
        // The toggle is checked only when the stored counter is above the default, so a counter
        // equal to the default is shown as off.
        int delayCounter = getDelayCounter();
        if (delayCounter > PbConditionOrderUtils.getDefaultCounter()) {
            advSettingView.pc_con_entrust_delay_setting.setCheck(true);
            advSettingView.pb_con_delay_setting_editor.setText(String.valueOf(delayCounter));
        } else {
            advSettingView.pc_con_entrust_delay_setting.setCheck(false);
        }

        setCounterInput(advSettingView.pb_con_cancel_timeout_editor, new CancelTimeoutTextWatcher(inputCheckHandler, advSettingView.pb_con_cancel_timeout_editor));
        advSettingView.pc_con_entrust_auto_cancel.setCheckedListener(new PbConditionToggle.ToggleCheckedListener() {
            @Override
            public void onCheck(boolean isChecked) {
                advSettingView.pb_adv_auto_cancel_inner_ll.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                // The enable flag is written before the timeout so that isCancelOrderProperSet,
                // which checks this flag first, sees the new state on the next validation.
                getEntrustSetting().conditionModel.cancelOrderEnable = isChecked;
                if (isChecked) {
                    // get timeout and set
                    String timeOut = advSettingView.pb_con_cancel_timeout_editor.getText().toString();
                    setCancelTimeOut(PbSTD.StringToInt(timeOut));
                }
                // closing auto cancel also turns off reorder
                if (!isChecked) {
                    advSettingView.pc_con_entrust_reorder.setCheck(false);
                }

            }

            @Override
            public boolean isEnable() {
                return isContractSelected();
            }
        });
        // getCancelTimeout creates a PbCancelOrder when missing. The toggle reflects
        // cancelOrderEnable only when a positive timeout is stored; otherwise it is forced off.
        int cancelTimeout = getCancelTimeout();
        if (cancelTimeout > 0) {
            advSettingView.pc_con_entrust_auto_cancel.setCheck(getEntrustSetting().conditionModel.cancelOrderEnable);
            advSettingView.pb_con_cancel_timeout_editor.setText(String.valueOf(cancelTimeout));
        } else {
            advSettingView.pc_con_entrust_auto_cancel.setCheck(false);
        }

        advSettingView.pc_con_entrust_reorder.setCheckedListener(new OrderEditReorderToggleListener(this));
        advSettingView.pb_con_entrust_reorder_price.setOptionClickListener(new PbConditionOptionText.OptionClickListener() {
            @Override
            public void onClick(View v) {
                // The reorder price popup stays closed until a contract or position has been
                // chosen; isContractSelected shows its own toast in that case.
                if (!isContractSelected()) {
                    return;
                }
                showReorderPriceTypeWindow();
            }
        });

        // Restores the reorder toggle and the reorder price label and hint from the model; the
        // final false is passed through to setOption.
        advSettingView.pc_con_entrust_reorder.setCheck(getEntrustSetting().conditionModel.reorderEnable);
        advSettingView.pb_con_entrust_reorder_price.setOption(getEntrustSetting().conditionModel.getReorderPriceTypeShowName(),
                getEntrustSetting().conditionModel.getReorderPriceHint(), false);

        // Collapsing happens only after every toggle has been restored, so isAllClose sees the
        // final state.
        if (advSettingView.isAllClose()) {
            advSettingView.setExpand(false);
        }
    }

    /**
     * Replaces the system keyboard with the custom price keyboard for the bias editor. With no
     * contract selected the touch is consumed and nothing opens. On ACTION_UP the input type is
     * set to TYPE_NULL and the IME is hidden, so the custom keyboard stays the only input.
     * Returning false afterwards lets the EditText handle the touch itself, so it still takes
     * focus.
     */
    private void setBiasInput(EditText editText, TextWatcher biasTextWatcher) {
        editText.addTextChangedListener(biasTextWatcher);

        editText.setOnTouchListener((v, event) -> {
            if (TextUtils.isEmpty(getOptionStock().ContractID)) {
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                editText.setInputType(InputType.TYPE_NULL);
                editText.setHorizontallyScrolling(false);

                editText.setMaxLines(1);

                PbTradeDetailUtils.hideSoftInputMethod(editText, (Activity) getContext());

                showPriceKeyBoard(
                        editText,
                        new PbConditionPriceKeyBoard.IPViewControl() {
                            @Override
                            public TextView getPriceEdit() {
                                return editText;
                            }

                            @Override
                            public boolean showSign() {
                                return false;
                            }

                            @Override
                            public boolean showPriceStep() {
                                return false;
                            }
                        },
                        new IPStepMove() {
                            @Override
                            public float getMax() {
                                return StepMoveHelper.maxValue(this);
                            }

                            @Override
                            public float getMin() {
                                return StepMoveHelper.minValue(this);
                            }

                            // Bias values are percentages typed with two decimals, stepped by 1
                            // with the keyboard's step buttons; the StepMoveHelper calls derive
                            // max, formatting and stepping from these settings.
                            @Override
                            public int getDotLen() {
                                return 2;
                            }

                            @Override
                            public float getMoveStep() {
                                return 1;
                            }

                            // Left empty because the bias value reaches the model through
                            // BiasTextWatcher when the keyboard edits the text, not through this
                            // callback.
                            @Override
                            public void onValueChanged(String value) {

                            }

                            @Override
                            public String formatter(String value) {
                                return StepMoveHelper.normalizeValue(this, value);
                            }

                            @Override
                            public int getDotLenFromStepMove() {
                                return StepMoveHelper.getDecimalPlaces(this);
                            }

                            @Override
                            public String stepMove(String value, boolean isAdd) {
                                return StepMoveHelper.stepAdjust(this, value, isAdd);
                            }
                        }
                );
            }
            return false;
        });
    }

    /**
     * Same touch pattern as setBiasInput but opens the count keyboard without the MSSL row; the
     * parameter name aside, callers pass count watchers here. onCountUpdated is empty because the
     * attached watcher parses the text and updates the model.
     */
    private void setCounterInput(EditText editText, TextWatcher biasTextWatcher) {
        editText.addTextChangedListener(biasTextWatcher);

        editText.setOnTouchListener((v, event) -> {
            if (TextUtils.isEmpty(getOptionStock().ContractID)) {
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                editText.setInputType(InputType.TYPE_NULL);
                editText.setHorizontallyScrolling(false);
                editText.setMaxLines(1);

                PbTradeDetailUtils.hideSoftInputMethod(editText, (Activity) getContext());

                showCountKeyboard(editText, false, new PbConditionCountKeyBoard.IPCountKeyData() {
                    @Override
                    public TextView getCountEdit() {
                        return editText;
                    }

                    @Override
                    public String getKeYongStr() {
                        return CountKeyDataHelper.countKeyText(this);
                    }

                    @Override
                    public void onCountUpdated(int count) {

                    }
                });

            }
            return false;
        });
    }

    /**
     * Validates the delay counter editor between 2 and 20. Out-of-range input such as "25" shows a
     * toast and clears the text; the counter is then parsed from the cleared text, and
     * setDelayCounter raises anything below the default counter to the default.
     */
    public class counterTextWatcher extends InputCheckTextWatch {

        public int minValue = 2;
        public int maxValue = 20;

        public counterTextWatcher(Handler handler, EditText editText) {
            super(handler, editText);
        }

        @Override
        public void checkInput(Editable s) {
            int textLength = editText.getText().length();
            // Keeps the cursor at the end of the text after each edit.
            editText.setSelection(textLength);

            if (isOutOfRange(minValue, maxValue, s)) {
                PbSingleToast.makeText(getContext(), "超出填写范围(" + minValue + "~" + maxValue + ")，请重新输入!", Toast.LENGTH_LONG).showInCenter();
                editText.setText("");
            }

            int counter = PbSTD.StringToInt(editText.getText().toString());
            onCounterChanged(counter);
        }

    }

    /**
     * Validates the bias percentage. More than two decimals only triggers a warning toast and the
     * text is kept; a value outside 0.01 to 99.99 is cleared. The parsed value then goes to
     * onBiasChanged, which stores it as limitRange and refreshes the range tip.
     */
    public class BiasTextWatcher extends InputCheckTextWatch {

        public BiasTextWatcher(Handler handler, EditText editText) {
            super(handler, editText);
        }

        @Override
        public void checkInput(Editable s) {
            int textLength = editText.getText().length();
            editText.setSelection(textLength);
            if (reserveTwoDots(s)) {
                PbSingleToast.makeText(getContext(), "保留两位小数!", Toast.LENGTH_LONG).showInCenter();
            }

            if (isOutOfRange(0.01f, 99.99f, s)) {
                PbSingleToast.makeText(getContext(), "超出填写范围(0.01~99.99)，请重新输入!", Toast.LENGTH_LONG).showInCenter();
                editText.setText("");
            }

            float bias = PbSTD.StringToValue(editText.getText().toString());

            onBiasChanged(bias);
        }

    }

    /**
     * Validates the auto-cancel timeout between 1 and 1200 and clears out-of-range input.
     * setCancelTimeOut clamps negatives to 0 and, when reorder is enabled, copies the same timeout
     * into the reorder settings.
     */
    public class CancelTimeoutTextWatcher extends InputCheckTextWatch {
        public int minValue = 1;
        public int maxValue = 1200;

        public CancelTimeoutTextWatcher(Handler handler, EditText editText) {
            super(handler, editText);
        }

        @Override
        public void checkInput(Editable s) {
            int textLength = editText.getText().length();
            editText.setSelection(textLength);

            if (isOutOfRange(minValue, maxValue, s)) {
                PbSingleToast.makeText(getContext(), "超出填写范围(" + minValue + "~" + maxValue + ")，请重新输入!", Toast.LENGTH_LONG).showInCenter();
                editText.setText("");
            }

            int counter = PbSTD.StringToInt(editText.getText().toString());
            setCancelTimeOut(counter);
        }
    }


    /**
     * The direction radio appears only for a model that isKaiCang reports; index 0 means buy and
     * index 1 sell. A change rewrites the entrust price label and refreshes the stop-loss and
     * take-profit hints and bottom tips, but only those currently visible or open, since their
     * text depends on direction.
     */
    public void initEntrustView() {
        entrustView = mView.findViewById(R.id.pb_con_setting_entrust_view);

        if (getEntrustSetting().isKaiCang()) {
            entrustView.pb_con_entrust_direction.setVisibility(View.VISIBLE);
            entrustView.pb_con_entrust_direction.setSelection(!getEntrustSetting().conditionModel.isBuy() ? 1 : 0);
            entrustView.pb_con_entrust_direction.setButtonText(getString(R.string.IDS_con_entrust_direction_buy_open),
                    getString(R.string.IDS_con_entrust_direction_sell_open));
            entrustView.pb_con_entrust_direction.setOnRadioButtonCheckedListener((index) -> {
                if (!isContractSelected()) return;

                // The model is updated before the labels are rebuilt because getPriceShowName and
                // the stop-loss and take-profit tip builders read the direction from it.
                getEntrustSetting().conditionModel.setBuy(index == 0);
                entrustView.pb_con_entrust_price.setOption(getEntrustSetting().getPriceShowName(), getEntrustSetting().getPriceHint());

                if (entrustView.pb_con_stop_loss_price_hint.getVisibility() == View.VISIBLE) {
                    entrustView.pb_con_stop_loss_price_hint.setText(getEntrustSetting().getStopLossCheckPriceHintFromStrategy(getPositionStop()));
                }
                if (entrustView.isStopLossSettingOpen()) {
                    entrustView.showStopLossBottomTip(getEntrustSetting().getStopLossBottomTip(getPositionStop()));
                }
                if (entrustView.isTakeProfitSettingOpen()) {
                    entrustView.showTakeProfitBottomTip(getEntrustSetting().getTakeProfitBottomTip(getPositionStop()));
                }
                onEntrustDirectionChanged(index == 0);
            });
        } else {
            entrustView.pb_con_entrust_direction.setVisibility(View.GONE);
        }

        setEntrustView();
    }

    /**
     * Empty hook called after a direction change has been applied to the model and views.
     */
    public void onEntrustDirectionChanged(boolean buy) {
    }


    /**
     * Decided by the id of the activity's entry entity, not by the model, so it can differ from
     * getEntrustSetting().isKaiCang().
     */
    public boolean isKaicang() {
        return PbConditionOrderUtils.isKaiCang(activityModel.getConEntryEntity().getId());
    }

    public boolean isPingchang() {
        return PbConditionOrderUtils.isPingCang(activityModel.getConEntryEntity().getId());
    }

    /**
     * Runs only when no future option is set yet. It collects the positions held for the current
     * option stock and merges them twice, once with true and once with false. If both merges
     * return an option the choice is ambiguous and both option and stock are cleared so the user
     * must pick; if exactly one exists it is used; if neither exists both are cleared.
     */
    public void getOptionFromStock() {
        if (activityModel.getFutureOption() == null) {
            PbCodeInfo codeInfo = getOptionStock().getCodeInfo();

            ArrayList<PbFutureOption> stockInChicangList = PbTradeUtils.getChiCangOfStock(codeInfo);

            PbFutureOption merged_Ka = PbTradeUtils.getMergedFutureOptionOfStock(codeInfo, stockInChicangList, true);
            PbFutureOption merged_Ping = PbTradeUtils.getMergedFutureOptionOfStock(codeInfo, stockInChicangList, false);

            if (merged_Ka != null && merged_Ping != null) {
                activityModel.setFutureOption(null);
                activityModel.setOptionStock(null);
            } else {
                if (merged_Ka != null) {
                    activityModel.setFutureOption(merged_Ka);
                } else if (merged_Ping != null) {
                    activityModel.setFutureOption(merged_Ping);
                } else {
                    PbLog.d(TAG, "请选择持仓合约!");
                    activityModel.setFutureOption(null);
                    activityModel.setOptionStock(null);
                }
            }
        }
    }

    /**
     * Only the first entry of targets is used to seed the trigger setting; a null or empty list
     * leaves the trigger setting untouched.
     */
    private void getTrackingTarget() {
        if (getEntrustSetting().conditionModel.targets != null) {
            if (getEntrustSetting().conditionModel.targets.size() > 0) {
                PbCodeInfo trackingInModel = getEntrustSetting().conditionModel.targets.get(0);
                setNewTriggers(new PbTriggerSetting(trackingInModel));
            }
        }
    }

    /**
     * Subscribes quotes for the trigger target only; when there is no target with a contract id,
     * an empty list is passed to hqListSubscribe.
     */
    @Override
    public void requestSubscribeData() {
        if (mDataManager != null)
        {
            ArrayList<PbCodeInfo> list = new ArrayList<>();
            if (getTargetStock() != null && !TextUtils.isEmpty(getTargetStock().ContractID)) {
                list.add(getTargetStock().getCodeInfo());
            }

            mDataManager.hqListSubscribe(list);
        }

    }

    /**
     * Posting through the view model fires the trigger observer in registerObservers, which calls
     * setTriggerView.
     */
    private void setNewTriggers(PbTriggerSetting value) {
        editModel.setNewTriggers(value);
    }

    public PbEntrustSetting getEntrustSetting() {
        return editModel.getEntrustSetting();
    }

    private PbConEntryEntity getEntryEntity() {
        return activityModel.getConEntryEntity();
    }

    /**
     * Passing null to showFundTip clears the fund tip.
     */
    public void resetEntrustTip() {
        entrustView.showFundTip(null);
    }

    /**
     * Re-posts the current trigger setting unchanged so that observers run again.
     */
    public void updateTriggers() {
        editModel.setNewTriggers(editModel.getTriggerSetting());
    }

    /**
     * Re-posts the current entrust setting unchanged; its observer in registerObservers only logs
     * it.
     */
    public void updateEntrust() {
        editModel.setNewEntrust(editModel.getEntrustSetting());
    }


    /**
     * Colors the risk-disclosure phrase inside the notice and makes it clickable to open
     * goToRiskPage; LinkMovementMethod is needed for the click span to receive touches.
     */
    public void initNotice() {
        important_notice = mView.findViewById(R.id.pb_con_important_notice_tv2);

        SpannableString conditionNotice = new SpannableString(getConditionSetting());
        PbViewTools.addColorSpan(conditionNotice, "《风险揭示》", "c_21_6");
        PbViewTools.addClickSpan(conditionNotice, "《风险揭示》", view -> goToRiskPage());

        important_notice.setMovementMethod(LinkMovementMethod.getInstance());
        important_notice.setText(conditionNotice);
    }

    /**
     * Uses the text from PbConHelpManager when present and falls back to the built-in notice when
     * it is empty.
     */
    public String getConditionSetting() {
        String conditionSettingIns = PbConHelpManager.getInstance().getConditionSettingIns();
        return TextUtils.isEmpty(conditionSettingIns)
                ? "1.云条件单不保证成交，且实际成交价与触发价存在点差\n2.云条件单在云端故障时存在失效风险，请仔细阅读《风险揭示》\n3.关闭软件，云条件单仍然有效\n4.云条件单会自动确认账单\n5.修改交易密码后必须重新登录一次，否则云条件单无法触发\n6.云条件单停止状态下，修改确认后需重新启动"
                : conditionSettingIns;
    }

    /**
     * Opens the risk URL from PbGlobalData in the H5 page through the UI manager rather than
     * starting an activity directly.
     */
    private void goToRiskPage() {
        Intent intent = new Intent();
        intent.putExtra("url", PbGlobalData.getInstance().getRiskUrl());

        PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_H5_NATIVE, getActivity(), intent, false);
        PbUIManager.getInstance().execUICommand(command);
    }

    /**
     * Submitting takes two steps: isModelProperlySet checks the user inputs, then
     * checkModelIntegrity fills derived model fields and may stop with a dialog. The confirm
     * activity starts only when both pass, and its result is reported to the activity under
     * SUBMIT_REQ_CODE.
     */
    public void initReadyButton() {
        setting_commit_tv = mView.findViewById(R.id.pb_con_setting_commit_tv);
        setting_commit_tv.setOnClickListener(view -> {
            if (!isModelProperlySet(true)) {
                return;
            }

            if (checkModelIntegrity())
            {
                PbOrderConfirmActivity.startActivityForResult(getActivity(),
                        getEntrustSetting().conditionModel, bModify,
                        PbOrderConfirmActivity.SUBMIT_REQ_CODE);
            }
        });
        // Sets the button's initial colors from the freshly loaded model.
        checkIsPreparedToSubmit();
    }

    /**
     * Appends only when toAdd is true, which lets callers pass the failure condition straight
     * through; the list is recreated when it is null.
     */
    public void addUserAlert(String alert, boolean toAdd) {
        if (toAdd) {
            if (commitAlerts == null) {
                commitAlerts = new ArrayList<>();
            }
            commitAlerts.add(alert);
        }
    }

    /**
     * Only changes colors; the button stays clickable either way, and a click runs the validation
     * again.
     */
    public void checkIsPreparedToSubmit() {
        if (setting_commit_tv != null) {
            if (isModelProperlySet(false)) {
                setting_commit_tv.setTextColor(PbThemeManager.getInstance().getColorById("c_21_9"));
                setting_commit_tv.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_22_21", "c_22_3"));
            } else {
                setting_commit_tv.setTextColor(PbThemeManager.getInstance().getColorById("c_21_11"));
                setting_commit_tv.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_22_18", "c_22_3"));
            }
        }
    }

    /**
     * Called when positions update: the future option is merged again from the current stock and
     * its own MMBZ so that available quantities stay current, and then the available-quantity tips
     * are refreshed.
     */
    private void updatePosition() {
        if (getOptionStock() != null) {
            PbCodeInfo codeInfo = getOptionStock().getCodeInfo();
            PbFutureOption option = activityModel.getFutureOption();
            if (option != null) {
                PbFutureOption newOption = PbTradeUtils.getMergedFutureOptionOfStock(codeInfo, option.getMMBZ());
                activityModel.setFutureOption(newOption);
            }
        }
        setKeYongTip();
    }

    /**
     * Completes and normalizes the model just before confirmation and returns false, after showing
     * a dialog, when a custom price is empty, the volume is not positive, or no tradable contract
     * code can be found. Along the way it clears targets when not tracking, tidies the position
     * stop, fills exchange and contract codes from the option stock, stamps bind id, version,
     * trade date, tick size and expiry, and defaults the trigger type and the name.
     */
    public boolean checkModelIntegrity() {
        PbConditionTradeModel model = getEntrustSetting().conditionModel;

        // Without tracking, any stored target would be submitted with the order, so it is removed
        // here.
        if (!getTriggerSetting().isTracking) {
            if (model.targets != null && model.targets.size() > 0) {
                model.targets.clear();
            }
        }
        // Only new orders take the base price type from preferences; an edited order keeps the one
        // it was saved with.
        if (getPositionStop() != null) {
            getPositionStop().resetIfNotOpen();
            model.presetStopPosition = model.isFJYS();
            if (!this.bModify) {
                model.presetBasePriceType = PbPresetZSZYSettingActivity.getBasePriceTypeFormPref();
            }

            getPositionStop().checkOrderPriceType();
        }

        if (getEntrustSetting().conditionModel.isCustomPrice()) {
            if (TextUtils.isEmpty(getEntrustSetting().conditionModel.limitPrice)) {
                showSimpleAlertDialog("请输入自定义委托价格");
                return false;
            }
        }
        //数量
        if (getEntrustSetting().conditionModel.volume <= 0) {
            showSimpleAlertDialog("请输入委托数量");
            return false;
        }
        //合约
        if (TextUtils.isEmpty(model.contractCode)) {
            if (getOptionStock() != null) {
                model.exchangeCode = PbTradeUtils.getTradeMarketCode(getOptionStock());
                model.contractCode = PbTradeUtils.getTradeStockCode(getOptionStock());
            }
            if (TextUtils.isEmpty(model.contractCode)) {
                showSimpleAlertDialog("该合约不可交易");
                return false;
            }
        }
        // createContracts runs only after the exchange and contract codes are guaranteed to be
        // filled.
        PbConditionOrderUtils.createContracts(model);

        // The current bind id is written only when the model has none, so an edited order keeps
        // its original binding.
        String id = PbBindAccountManager.getInstance().getCurrentBindId();
        if (!TextUtils.isEmpty(id)) {
            if (TextUtils.isEmpty(model.bindId)) {
                model.bindId = id;
            }
        }
        model.version = PbConditionOrderUtils.getDefaultVersion();

        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTradeData != null) {
            if (!TextUtils.isEmpty(currentTradeData.trade_date)) {
                model.tradeDate = currentTradeData.trade_date;
            }
            // A tick size of 0 from the helper is not written, so a tick already stored in the
            // model is kept.
            if (getOptionMinPriceStep() != 0) {
                model.miniPriceTick = getOptionMinPriceStep();
            }

            // The expiry date comes from a trade step value looked up with the model's exchange
            // and contract codes and is written only when non-empty.
            String date = currentTradeData.getTradeSTEPValue("754", model.exchangeCode, model.contractCode);
            if (!TextUtils.isEmpty(date)) {
                model.expireDate = date;
            }
        }
        if (model.isPriceConditionType()) {
            if (TextUtils.isEmpty(model.triggerType)) {
                model.triggerType = getDefaultTriggerType();
            }
        }
        // Default name is the contract name followed by the display name of the activity's
        // condition type.
        if (TextUtils.isEmpty(model.name)) {
            model.name = model.contractName + PbConTypeManager.getInstance().getPbConTypeNameByTypeId(activityModel.getConditionType());
        }
        return true;
    }

    /**
     * Default trigger type applied by checkModelIntegrity to price-condition models that have
     * none; it can be overridden.
     */
    public String getDefaultTriggerType() {
        return "最新价";
    }

    /**
     * Disables the system keyboard for the field, opens the count keyboard (showMssl controls the
     * extra row), then scrolls the form so the field sits above the keyboard using the keyboard's
     * reported height.
     */
    public void showCountKeyboard(EditText input, boolean showMssl, PbConditionCountKeyBoard.IPCountKeyData countKeyData) {
        input.setInputType(InputType.TYPE_NULL);
        input.setHorizontallyScrolling(false);
        input.setMaxLines(2);
        windowManager.hideSoftInputMethod(input, getActivity());
        windowManager.showCountKeyboard(countKeyData, showMssl);

        scrollViewAboveKeyBoard(input, windowManager.getCountKeyBoardHeight());
    }

    /**
     * Hides the IME only when the input method manager reports itself active.
     */
    public void hideSoftInputMethod(EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * For a model that isKaiCang reports, the pinjin-first switch is hidden and unchecked and both
     * addition blocks are shown. For one that isPingCang reports, the switch appears only when the
     * exchange supports it, with its state read from OffsetFlag, and both addition blocks are
     * hidden.
     */
    public void showPinJinFirst() {
        if (getEntrustSetting().isKaiCang()) {
            entrustView.showPinJin(false);
            entrustView.pc_con_entrust_pinjin_first.setCheck(false);
            entrustView.showAdditionTakeProfit(true);
            entrustView.showAdditionStopLoss(true);
        } else if (getEntrustSetting().isPingCang()) {
            if (!isMarketSupportPinJin()) {
                entrustView.showPinJin(false);
            } else {
                entrustView.showPinJin(true);
                entrustView.pc_con_entrust_pinjin_first.setCheckedListener(new OrderEditPinJinToggleListener(this));
                // The switch counts as checked only when OffsetFlag equals CLOSE_PRIOR_TODAY;
                // onPinJinFirstChecked writes either that value or CLOSE_AUTO back.
                boolean pinjinFirst = getEntrustSetting().conditionModel.OffsetFlag.equals(PbOffsetFlagType.CLOSE_PRIOR_TODAY);
                entrustView.pc_con_entrust_pinjin_first.setCheck(pinjinFirst);
            }
            entrustView.showAdditionTakeProfit(false);
            entrustView.showAdditionStopLoss(false);
        }

    }

    /**
     * Side effect: when the model has no exchange code yet, both exchange and contract codes are
     * filled from the option stock before the support check.
     */
    private boolean isMarketSupportPinJin() {
        PbConditionTradeModel model = getEntrustSetting().conditionModel;
        if (TextUtils.isEmpty(model.exchangeCode)) {
            if (getOptionStock() != null) {
                model.exchangeCode = PbTradeUtils.getTradeMarketCode(getOptionStock());
                model.contractCode = PbTradeUtils.getTradeStockCode(getOptionStock());
            }
        }

        return  PbTradeData.IsTradeMarketSupportPingJin(model.exchangeCode);
    }

    /**
     * Fills the record from the quote cache first, then formats its FIELD_HQ_NOW field; a null
     * stock goes straight to the formatter.
     */
    public String getNewHQPriceString(PbStockRecord stock) {
        if (stock != null) {
            PbHQDataManager.getInstance().getHQData(stock, stock.MarketID, stock.ContractID, stock.GroupFlag);
        }
        return PbViewTools.getStringByFieldID(stock, PbHQDefine.FIELD_HQ_NOW);
    }

    /**
     * Fills the record from the quote cache, then reads field number 5 as a float; a null stock
     * returns 0, which callers treat as no price.
     */
    public float getNewHQPrice(PbStockRecord stock) {
        float price = 0;
        if (stock != null) {
            PbHQDataManager.getInstance().getHQData(stock, stock.MarketID, stock.ContractID, stock.GroupFlag);
            price = PbViewTools.getPriceByFieldNo(5, stock);
        }
        return price;
    }

    /**
     * Refreshes the header after the base class clears market status so it does not keep showing
     * the old status.
     */
    @Override
    public void clearMarketStatus() {
        super.clearMarketStatus();
        updateHQView();
    }

    /**
     * The header is redrawn from the activity model's current option stock and future option
     * together with the entry entity.
     */
    public void updateHQView() {
        PbFutureOption option = activityModel.getFutureOption();
        mHqSimpleView.updateData(getOptionStock(), option, getEntryEntity());
    }

    /**
     * Builds the entrust section in this order: price, volume, validity, the addition stop-loss
     * and take-profit blocks, the pinjin-first switch, then the available-quantity tips, which
     * read the volume set earlier.
     */
    public void setEntrustView() {
        setEntrustPrice();
        setEntrustVolume();
        setTimeCondition();

        if (hasAdditionZS()) {
            setAdditionStopLossView();
        }

        if (hasAdditionZY()) {
            setAdditionTakeProfitView();
        }

        showPinJinFirst();

        setKeYongTip();
    }

    /**
     * Wires the stop-loss block: the toggle, a strategy popup, a price editor backed by the custom
     * keyboard, and an order price-type popup. The initial toggle state comes from
     * isAbsoluteStopLoss only when a position stop already exists; every change calls
     * checkIsPreparedToSubmit so the submit button tracks the new state.
     */
    public void setAdditionStopLossView() {
        entrustView.pc_con_addition_stop_loss.setCheckedListener(new PbConditionToggle.ToggleCheckedListener() {
            @Override
            public void onCheck(boolean isChecked) {
                onStopLossOpen(isChecked);
                checkIsPreparedToSubmit();
            }

            @Override
            public boolean isEnable() {
                return isContractSelected();
            }
        });

        if (getPositionStop() != null) {
            boolean isOpen = getEntrustSetting().conditionModel.isAbsoluteStopLoss();
            entrustView.pc_con_addition_stop_loss.setCheck(isOpen);
            onStopLossOpen(isOpen);
        }

        entrustView.pb_con_entrust_stop_loss_strategy.setOptionText(getEntrustSetting().getStopLossStrategyText(getPositionStop()));
        entrustView.pb_con_entrust_stop_loss_strategy.setOptionClickListener(v -> {
            showAdditionStopLossStrategyWindow(item -> {
                // Work is done only when a different strategy is picked: the strategy is
                // re-initialized, then label, editor text, hint and bottom tip are rebuilt,
                // because all of them depend on the strategy.
                boolean changed = getPositionStop().stopLossPriceStrategy != ((PbValueMenuItem) item).value;
                if (changed) {
                    getPositionStop().stopLossPriceStrategy = ((PbValueMenuItem) item).value;

                    getPositionStop().initStopLossStrategy(getPositionStop().stopLossPriceStrategy);
                    entrustView.pb_con_entrust_stop_loss_strategy.setOptionText(getEntrustSetting().getStopLossStrategyText(getPositionStop()));
                    entrustView.pb_con_stop_loss_price_editor.setText(getEntrustSetting().getStopLossPriceText(getPositionStop()));

                    entrustView.pb_con_stop_loss_price_hint.setText(getEntrustSetting().getStopLossCheckPriceHintFromStrategy(getPositionStop()));
                    entrustView.showStopLossBottomTip(getEntrustSetting().getStopLossBottomTip(getPositionStop()));
                }
                checkIsPreparedToSubmit();
            });
        });

        //止损上下文件
        entrustView.pb_con_stop_loss_price_editor.setText(getEntrustSetting().getStopLossPriceText(getPositionStop()));
        entrustView.pb_con_stop_loss_price_hint.setText(getEntrustSetting().getStopLossCheckPriceHintFromStrategy(getPositionStop()));
        // Editor values are routed by setStopLossPrice into the field that matches the current
        // strategy.
        setStopLossPriceEditorTouchListener(entrustView.pb_con_stop_loss_price_editor, value -> {
            setStopLossPrice(PbSTD.StringToValue(value));
            checkIsPreparedToSubmit();
        });

        //下单价格类型
        entrustView.pb_con_stop_loss_price_type.setText(getPositionStop().getStopLossPriceTypeShowName());
        // Stores the chosen price type with its offset and refreshes the label from the stored
        // value.
        entrustView.pb_con_stop_loss_price_type.setOnClickListener(v -> showStopLossOrderPriceTypeWindow(menuItem -> {
            String priceType = ((PbPriceMenuItem) menuItem).priceType;
            getPositionStop().setStopLossPriceTypeWithOffset(priceType);

            entrustView.pb_con_stop_loss_price_type.setText(getPositionStop().getStopLossPriceTypeShowName());
        }));

    }

    /**
     * Mirrors setAdditionTakeProfitView's stop-loss counterpart for take profit: toggle, strategy
     * popup, price editor and price-type popup, with the initial state from isAbsoluteStopProfit
     * when a position stop exists.
     */
    public void setAdditionTakeProfitView() {
        //止盈
        entrustView.pc_con_addition_take_profit.setCheckedListener(new PbConditionToggle.ToggleCheckedListener() {
            @Override
            public void onCheck(boolean isChecked) {
                onTakeProfitOpen(isChecked);
                checkIsPreparedToSubmit();
            }

            @Override
            public boolean isEnable() {
                return isContractSelected();
            }
        });

        if (getPositionStop() != null) {
            boolean isOpen = getEntrustSetting().conditionModel.isAbsoluteStopProfit();
            entrustView.pc_con_addition_take_profit.setCheck(isOpen);
            onTakeProfitOpen(isOpen);
        }

        entrustView.pb_con_entrust_take_profit_strategy.setOptionText(getEntrustSetting().getTakeProfitStrategyText(getPositionStop()));
        entrustView.pb_con_entrust_take_profit_strategy.setOptionClickListener(v -> {
            showAdditionTakeProfitStrategyWindow(item -> {
                // Only a different strategy triggers re-initialization and a refresh of editor,
                // label, hint and tip; the button state is refreshed either way.
                boolean changed = getPositionStop().takeProfitPriceStrategy != ((PbValueMenuItem) item).value;
                if (changed) {
                    getPositionStop().takeProfitPriceStrategy = ((PbValueMenuItem) item).value;
                    getPositionStop().initStopProfitStrategy(((PbValueMenuItem) item).value);
                    entrustView.pb_con_take_profit_price_editor.setText(getEntrustSetting().getTakeProfitPriceText(getPositionStop()));

                    entrustView.pb_con_entrust_take_profit_strategy.setOptionText(getEntrustSetting().getTakeProfitStrategyText(getPositionStop()));
                    entrustView.pb_con_take_profit_price_hint.setText(getEntrustSetting().getTakeProfitCheckPriceHintFromStrategy(getPositionStop()));
                    entrustView.showTakeProfitBottomTip(getEntrustSetting().getTakeProfitBottomTip(getPositionStop()));
                }
                checkIsPreparedToSubmit();
            });
        });

        //止赢上下文件
        entrustView.pb_con_take_profit_price_editor.setText(getEntrustSetting().getTakeProfitPriceText(getPositionStop()));
        entrustView.pb_con_take_profit_price_hint.setText(getEntrustSetting().getTakeProfitCheckPriceHintFromStrategy(getPositionStop()));
        // Editor values go through setTakeProfitPrice, which picks the field by strategy.
        setTakeProfitPriceEditorTouchListener(entrustView.pb_con_take_profit_price_editor, value -> {
            setTakeProfitPrice(PbSTD.StringToValue(value));
            checkIsPreparedToSubmit();
        });

        //下单价格类型
        entrustView.pb_con_take_profit_price_type.setText(getPositionStop().getStopProfitPriceTypeShowName());
        entrustView.pb_con_take_profit_price_type.setOnClickListener(v -> {
            showTakeProfitPriceTypeWindow(menuItem -> {
                String priceType = ((PbPriceMenuItem) menuItem).priceType;
                getPositionStop().setStopProfitPriceTypeWithOffset(priceType);

                entrustView.pb_con_take_profit_price_type.setText(getPositionStop().getStopProfitPriceTypeShowName());
            });
        });

    }

    /**
     * Writes the typed value into the field matching the stop-loss strategy: 1 sets StopLossPrice,
     * 0 sets StopLossSpread, and 2 sets StopLossSpread and also FlowPrice to the option's minimum
     * tick. For example, strategy 2, input 3 and a tick of 0.2 give a spread of 3 and a FlowPrice
     * of 0.2. Any other strategy value is ignored.
     */
    private void setStopLossPrice(float price) {
        if (getPositionStop().stopLossPriceStrategy == 1) {
            getPositionStop().StopLossPrice = price;
        } else if (getPositionStop().stopLossPriceStrategy == 0) {
            getPositionStop().StopLossSpread = price;
        } else if (getPositionStop().stopLossPriceStrategy == 2) { //点差
            getPositionStop().FlowPrice = getOptionMinPriceStep();
            getPositionStop().StopLossSpread = price;
        }
    }

    /**
     * Take profit knows only two strategies: 1 writes StopProfitPrice and 0 writes
     * StopProfitSpread; other values are ignored.
     */
    private void setTakeProfitPrice(float price) {
        if (getPositionStop().takeProfitPriceStrategy == 1) {
            getPositionStop().StopProfitPrice = price;
        } else if (getPositionStop().takeProfitPriceStrategy == 0) {
            getPositionStop().StopProfitSpread = price;
        }
    }

    /**
     * Empty target of the onKMSLUpdate callback.
     */
    private void updateKMSL() {
    }

    /**
     * Shows the current price type and hint, opens the price-type popup when a contract is
     * selected, then sets up or clears the custom price editor.
     */
    public void setEntrustPrice() {
        entrustView.pb_con_entrust_price.setOption(getEntrustSetting().getPriceShowName(), getEntrustSetting().getPriceHint());
        entrustView.pb_con_entrust_price.setOptionClickListener(v -> {
            if (!isContractSelected()) return;

            showPriceSelectionWindow();
        });
        showCustomEntrustPrice();
    }

    /**
     * For a custom price type, the selector shows an editable price whose changes are stored as a
     * string formatted with the stock's decimals, or as empty when cleared. If no price is stored
     * yet, the latest quote seeds it; for example 3512.5 with one decimal becomes "3512.5", and a
     * quote of 0 leaves it empty. For any other price type the selector is cleared.
     */
    public void showCustomEntrustPrice() {
        if (getEntrustSetting().conditionModel.isCustomPrice()) {
            entrustView.pb_con_entrust_price.setSelectorMode(true);
            monitorPriceChange(getOptionStock(),
                    entrustView.pb_con_entrust_price,
                    getEntrustPriceInitializer(),
                    new PriceChangeListener() {
                        @Override
                        public void onValueChanged(String value) {
                            if (!TextUtils.isEmpty(value)) {
                                float price = PbSTD.StringToValue(value);
                                getEntrustSetting().conditionModel.limitPrice = priceFormatter(price, getOptionStock());
                            } else {
                                getEntrustSetting().conditionModel.limitPrice = "";
                            }
                            checkIsPreparedToSubmit();
                        }
                    });

            float initPrice = getInitCustomPrice();

            if (TextUtils.isEmpty(getEntrustSetting().conditionModel.limitPrice) && initPrice != 0) {
                getEntrustSetting().conditionModel.limitPrice = priceFormatter(initPrice, getOptionStock());
            }

        } else {
            entrustView.pb_con_entrust_price.setSelectorMode(false);
            entrustView.pb_con_entrust_price.setSelector(null, null);
        }
    }

    public float getInitCustomPrice() {
        return getNewHQPrice(getOptionStock());
    }

    /**
     * Volume uses whole steps of 1 between 0 and Integer.MAX_VALUE with no decimals. The selector
     * starts populated only when the model already has a positive volume. Both the step arrows and
     * the count keyboard, which shows the MSSL row and the available quantity, end in
     * onEntrustVolumeChanged.
     */
    public void setEntrustVolume() {
        final boolean entrustVolumeInitiated = getEntrustSetting().conditionModel.volume > 0;

        IPStepMove entrustVolumeStepMove = new IPStepMove() {
            @Override
            public float getMoveStep() {
                return 1;
            }

            @Override
            public void onValueChanged(String value) {
                int entrustVolume = PbSTD.StringToInt(value);
                onEntrustVolumeChanged(entrustVolume);
            }

            @Override
            public String formatter(String value) {
                return StepMoveHelper.normalizeValue(this, value);
            }

            @Override
            public float getMax() {
                return Integer.MAX_VALUE;
            }

            @Override
            public float getMin() {
                return 0;
            }

            @Override
            public int getDotLen() {
                return 0;
            }

            @Override
            public int getDotLenFromStepMove() {
                return StepMoveHelper.getDecimalPlaces(this);
            }

            @Override
            public String stepMove(String value, boolean isAdd) {
                return StepMoveHelper.stepAdjust(this, value, isAdd);
            }
        };
        entrustView.pb_con_entrust_count.setSelector(entrustVolumeInitiated,
                new PbPriceSelector.IPSelector() {
                    @Override
                    public float getInitValue() {
                        return getEntrustSetting().conditionModel.volume;
                    }

                    @Override
                    public String formatter(float value) {
                        // The float from the selector is truncated to an int for display; 5.9
                        // shows as "5".
                        return String.valueOf((int) value);
                    }

                    @Override
                    public void onSelectorTouched(View view, MotionEvent motionEvent) {
                        showCountKeyboard((EditText) view, true, new PbConditionCountKeyBoard.IPCountKeyData() {
                            @Override
                            public TextView getCountEdit() {
                                return entrustView.pb_con_entrust_count.getSelectorView();
                            }

                            @Override
                            public String getKeYongStr() {
                                return getKeYongNum();
                            }

                            @Override
                            public void onCountUpdated(int count) {
                                onEntrustVolumeChanged(count);
                            }
                        });
                    }

                    @Override
                    public boolean isEnable() {
                        return isContractSelected();
                    }
                }, entrustVolumeStepMove);
    }

    /**
     * Single path for volume changes: it stores the volume, then refreshes the fund tip, the
     * available-quantity bubble and keyboard line, and the submit button.
     */
    public void onEntrustVolumeChanged(int volume) {

        getEntrustSetting().conditionModel.volume = volume;
        setEntrustTip();
        setKeYongTip();
        checkIsPreparedToSubmit();
    }

    /**
     * Returns true here, so setEntrustView always builds the stop-loss block and
     * isModelProperlySet always checks the position stop unless overridden.
     */
    public boolean hasAdditionZS() {
        return true;
    }

    /**
     * Returns true here, so setEntrustView always builds the take-profit block unless overridden.
     */
    public boolean hasAdditionZY() {
        return true;
    }

    /**
     * Shows the validity text from the model and opens the validity popup once a contract is
     * selected.
     */
    public void setTimeCondition() {
        entrustView.pb_con_entrust_valid_time.setOptionText(getEntrustSetting().conditionModel.getValidTimeShowStr());
        entrustView.pb_con_entrust_valid_time.setOptionClickListener(v -> {
            if (!isContractSelected()) return;
            showTimeConditionSelectionWindow();
        });
    }

    /**
     * Returns the available quantity of the selected position as text, but only for isPingchang
     * entries with a future option whose KyNum is set; otherwise it returns an empty string.
     */
    public String getKeYongNum() {
        if (isPingchang()) {
            if (activityModel.getFutureOption() != null) {
                if (activityModel.getFutureOption().getKyNum() != null) {
                    return activityModel.getFutureOption().getKyNum().toString();
                }
            }
        }
        return "";
    }

    /**
     * Returns the future option's MSSL, or 0 when no option is selected.
     */
    public int getMSSL() {
        PbFutureOption option = activityModel.getFutureOption();
        if (option != null) {
            return option.getMSSL();
        }
        return 0;
    }

    public void setKeYongTip() {
        showKeYongBubble();
        showKeYongInCountKeyBoard();
    }

    /**
     * The bubble appears only for a model that isPingCang reports, with a future option, when the
     * entered volume reaches or exceeds the available quantity. With 5 available, a volume of 5 or
     * 7 shows the bubble with 5, while 3 hides it.
     */
    private void showKeYongBubble() {
        if (getEntrustSetting().isPingCang() && activityModel.getFutureOption() != null) {
            int kyNum = PbSTD.StringToInt(getKeYongNum());

            if (getEntrustSetting().conditionModel.volume >= kyNum) {
                entrustView.setKeYongText(String.format("可平%d手", kyNum));
                return;
            }
        }
        entrustView.setKeYongText(null);
    }

    /**
     * Updates the count keyboard's available-quantity line only while that keyboard window is
     * showing.
     */
    private void showKeYongInCountKeyBoard() {
        if (windowManager != null) {
            if (windowManager.countKeyBoardWindow != null && windowManager.countKeyBoardWindow.isShowing()) {
                windowManager.countKeyBoardWindow.showKeYongNum(getKeYongNum());
            }
        }
    }

    /**
     * Asks the activity to refresh its compact navigation data only while that navigation is
     * visible, as tracked by the scroll listener.
     */
    private void updateNavigation() {
        if (mActivity instanceof  PbOrderEditActivity) {
            if (thisShowFlag) {
                PbOrderEditActivity activity = (PbOrderEditActivity) mActivity;
                activity.updateConNavigationData();
            }
        }

    }


    //点击“选择持仓” 进入选择持仓界面
    public void gotoChooseChicangPage() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PbConditionchicangActivity.class);
        // The picked position comes back in onActivityResult under CHOOSE_CHI_CHANG and is applied
        // by processChicangSelection.
        startActivityForResult(intent, PbConditionchicangActivity.CHOOSE_CHI_CHANG);
    }

    //点击“选择合约” 进入搜索合约界面
    public void gotoSearchContractPageForSimpleHqView() {
        // Searches for the main contract: the from-trade flag is true, and the result comes back
        // under STOCK_SEARCH_REQUEST_2 to processSearchResultForHqSimpleView.
        Intent searchIntent = new Intent();
        searchIntent.setClass(getActivity(), PbStockSearchActivity.class);
        searchIntent.putExtra("is_search_form_trade", true);
        searchIntent.putExtra("is_search_form_yun_trade", true);
        searchIntent.putExtra("IS_SEARCH_FOR_RETURN", true);
        startActivityForResult(searchIntent, PbStockSearchActivity.STOCK_SEARCH_REQUEST_2);
    }

    //跟踪目标搜索合约
    public void gotoSearchContractPageForTriggerView() {
        // Searches for a tracking target: unlike the main-contract search the from-trade flag is
        // false, and the result comes back under STOCK_SEARCH_REQUEST to
        // processSearchTargetResult.
        Intent searchIntent = new Intent();
        searchIntent.setClass(getActivity(), PbStockSearchActivity.class);
        searchIntent.putExtra("is_search_form_trade", false);
        searchIntent.putExtra("is_search_form_yun_trade", true);
        searchIntent.putExtra("IS_SEARCH_FOR_RETURN", true);
        startActivityForResult(searchIntent, PbStockSearchActivity.STOCK_SEARCH_REQUEST);
    }

    /**
     * Opens the quote detail page for the current option stock, identified by market, contract id
     * and group flag.
     */
    private void goToHQDetailPage() {
        Intent intent = new Intent();
        intent.putExtra("market", getOptionStock().MarketID);
        intent.putExtra("code",  getOptionStock().ContractID);
        intent.putExtra("groupflag", getOptionStock().GroupFlag);

        PbUICommand navCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, getActivity(), intent, false);
        PbUIManager.getInstance().execUICommand(navCommand);
    }

    /**
     * The cast is unchecked: when T is narrowed to a subclass of PbTriggerView, this method has to
     * be overridden to build that subclass, otherwise assigning the result to a field of that type
     * fails at runtime.
     */
    public T createTriggerView() {
        return (T)new PbTriggerView(getContext());
    }

    /**
     * Clears the frame first so that rebuilding through resetTargetSetting replaces the trigger
     * view instead of stacking a second one.
     */
    public void initTriggerView() {
        pb_con_trigger_frame = mView.findViewById(R.id.pb_con_trigger_frame);
        pb_con_trigger_frame.removeAllViews();

        triggerView = createTriggerView();
        pb_con_trigger_frame.addView(triggerView);

        setTriggerView();
    }

    /**
     * Empty hook, called once after the trigger view is created and again each time the trigger
     * LiveData emits.
     */
    public void setTriggerView() {
    }

    /**
     * Negative values are stored as 0, and 0 is what initAdvSettingView reads as bias off.
     */
    public void setLimitRange(float limitRange) {
        if (limitRange < 0) {
            limitRange = 0;
        }

        getEntrustSetting().conditionModel.limitRange = limitRange;
        PbLog.d(TAG, " setLimitRange:" + limitRange);
    }

    /**
     * Stores the monitored value as a string, which setBiasSettingTip and the custom price
     * initializer later parse.
     */
    public void setMonitorValue(String value) {
        getEntrustSetting().conditionModel.value = value;
        checkIsPreparedToSubmit();
    }

    /**
     * Shows the trigger range implied by the bias around the monitored value. With bias 5 and
     * value 100: top = (100 - 5) * 100 / 100 = 95 and bottom = (100 + 5) * 100 / 100 = 105,
     * formatted with the decimals of the tracking target when tracking, or of the option stock
     * otherwise. A bias or monitored value of 0 hides the tip.
     */
    public void setBiasSettingTip(float bias) {
        if (advSettingView.pb_con_bias_tip == null) {
            return;
        }

        if (bias != 0) {
            float value = PbSTD.StringToValue(getEntrustSetting().conditionModel.value);
            if (value == 0) {
                advSettingView.pb_con_bias_tip.setText("");
                advSettingView.pb_con_bias_tip.setVisibility(View.GONE);
                return;
            }
            float freeTop = (100 - bias) * value / 100;
            float freeBottom = (100 + bias) * value / 100;

            String freePriceTop;
            String freePriceBottom;
            if (getTriggerSetting().isTracking) {
                freePriceTop = priceFormatter(freeTop, getTargetStock());
                freePriceBottom = priceFormatter(freeBottom, getTargetStock());
            } else {
                freePriceTop = priceFormatter(freeTop, getOptionStock());
                freePriceBottom = priceFormatter(freeBottom, getOptionStock());
            }

            String tip = String.format("按当前监控价计算，触发价区间控制在 %s - %s", freePriceTop, freePriceBottom);
            advSettingView.pb_con_bias_tip.setText(tip);
            advSettingView.pb_con_bias_tip.setVisibility(View.VISIBLE);
        } else {
            advSettingView.pb_con_bias_tip.setText("");
            advSettingView.pb_con_bias_tip.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false here, which hides the bias block; an override can turn it on.
     */
    public boolean allowBiasSetting() {
        return false;
    }

    private void onBiasChanged(float bias) {
        setLimitRange(bias);
        setBiasSettingTip(bias);
    }

    /**
     * Clamps negatives to 0 and creates the cancel settings if they are missing before storing the
     * timeout. With reorder enabled the same timeout is also written to the reorder settings,
     * which are expected to exist at that point.
     */
    public void setCancelTimeOut(int time) {
        PbLog.d(TAG, " set time out:" + time);

        if (time < 0) {
            time = 0;
        }
        if (getEntrustSetting().conditionModel.cancelOrder == null) {
            getEntrustSetting().conditionModel.cancelOrder = new PbCancelOrder();
        }
        getEntrustSetting().conditionModel.cancelOrder.setTimeOut(time);

        if (getEntrustSetting().conditionModel.reorderEnable) {
            getEntrustSetting().conditionModel.reorder.setTimeOut(time);
        }
    }

    /**
     * Lazily creates the cancel settings, so reading the timeout also guarantees that cancelOrder
     * is non-null afterwards.
     */
    public int getCancelTimeout() {
        if (getEntrustSetting().conditionModel.cancelOrder == null) {
            getEntrustSetting().conditionModel.cancelOrder = new PbCancelOrder();
        }
        return getEntrustSetting().conditionModel.cancelOrder.getSecond();
    }

    /**
     * Values below the default counter are raised to it; with a default of 2, an input of 0 is
     * stored as 2.
     */
    public void setDelayCounter(int counter) {
        if (counter < PbConditionOrderUtils.getDefaultCounter()) {
            counter = PbConditionOrderUtils.getDefaultCounter();
        }
        PbLog.d(TAG, " set counter:" + counter);

        //counter和retrace.checkCounter是一样的 所以在这儿处理当条件单类型为回撤时 需要设置回撤观察次数
        if (getEntrustSetting().conditionModel.conditionChoiced == 6) {
            createRetraceIfEmpty();
            getEntrustSetting().conditionModel.retrace.checkCounter = counter;
        } else {
            getEntrustSetting().conditionModel.counter = counter;
        }
    }

    /**
     * Reads from the same place setDelayCounter writes, and creates the retrace settings when
     * needed so the read cannot hit a missing retrace.
     */
    public int getDelayCounter() {
        if (getEntrustSetting().conditionModel.conditionChoiced == 6) {
            createRetraceIfEmpty();
            return getEntrustSetting().conditionModel.retrace.checkCounter;
        }
        return getEntrustSetting().conditionModel.counter;
    }

    public void createRetraceIfEmpty() {
        getEntrustSetting().initRetraceIfNull();
    }

    /**
     * Rebuilds the entrust setting's model from the current option stock, the given future option
     * and the condition type, replacing whatever was edited before.
     */
    public void createNewConditionModel(PbFutureOption option, int type) {

        getEntrustSetting().initNewConditionSetting(getOptionStock(), option, type);
    }

    /**
     * isKaiCang models get the fund and margin tip; isPingCang models get getPingEntrustTip,
     * except while tracking a target, when the tip is cleared.
     */
    public void setEntrustTip() {
        if (entrustView != null) {
            if (getEntrustSetting().isKaiCang()) {
                entrustView.showFundTip(getOpenEntrustTip());
            } else if (getEntrustSetting().isPingCang()) {
                if (getTriggerSetting().isTracking) {
                    entrustView.showFundTip(null);
                } else {
                    entrustView.showFundTip(getPingEntrustTip());
                }
            }
        }
    }

    /**
     * Builds the fund tip only when the volume is positive: available funds when known, plus
     * margin per lot times volume when the margin is positive. For example, a margin of 3000 and 2
     * lots give 6000. A volume of 0 returns null, which hides the tip.
     */
    public CharSequence getOpenEntrustTip() {
        StringBuilder tip = new StringBuilder();
        int bzj = jyDataHelper.getBZJ();
        int volume = getEntrustSetting().conditionModel.volume;
        if (volume > 0) {
            String kyString = PbZJUtils.getKYString();
            if (!TextUtils.isEmpty(kyString)) {
                tip.append(String.format("可用资金 %s", kyString));
            }
            if (bzj > 0) {
                tip.append(" ");
                tip.append(String.format("约占用保证金 %d 元", bzj * volume));
            }

            return tip.toString();
        }

        return null;
    }

    /**
     * Returns null here, which leaves no fund tip on the isPingCang side unless overridden.
     */
    public CharSequence getPingEntrustTip() {
        return null;
    }

    public float getStockMinPriceStep(PbStockRecord stock) {
        return jyDataHelper.getMinPriceStep(stock);
    }

    /**
     * Prefers the original average price and falls back to the plain average only when the
     * original parses to 0; with no option the result is 0.
     */
    public double getOptionAveragePrice() {
        PbFutureOption option = activityModel.getFutureOption();
        double averagePrice = 0;
        if (option != null) {
            double v1 = PbSTD.StringToDouble(option.getOriginalAveragePrice().toString());
            double v2 = PbSTD.StringToDouble(option.getAveragePrice().toString());
            if (v1 != 0) {
                averagePrice = v1;
            } else {
                averagePrice = v2;
            }

        }


        return averagePrice;
    }

    /**
     * Same choice as getOptionAveragePrice, but returns the chosen text unparsed, or an empty
     * string when no option is selected.
     */
    public String getOptionAverageString() {
        PbFutureOption option = activityModel.getFutureOption();
        String averagePrice = "";
        if (option != null) {
            double v1 = PbSTD.StringToDouble(option.getOriginalAveragePrice().toString());
            double v2 = PbSTD.StringToDouble(option.getAveragePrice().toString());
            if (v1 != 0) {
                averagePrice = option.getOriginalAveragePrice().toString();
            } else {
                averagePrice = option.getAveragePrice().toString();
            }

        }

        return averagePrice;
    }

    public float getOptionAverageValue() {
        return PbSTD.StringToValue(getOptionAverageString());
    }

    public float getOptionMinPriceStep() {
        return getStockMinPriceStep(getOptionStock());
    }

    public PbStockRecord getOptionStock() {
        return activityModel.getOptionStock();
    }

    /**
     * Stocks that isStockQH accepts show the exchange contract id in parentheses after the name;
     * all others show the name alone.
     */
    public String getTargetShowName() {
        PbStockRecord target = getTargetStock();
        if (PbDataTools.isStockQH(target.MarketID, target.GroupFlag)) {
            return target.ContractName + "(" + target.ExchContractID + ")";
        }
        return target.ContractName;
    }

    /**
     * Seeds the custom price editor: the initial value is the stored limit price when present,
     * otherwise the latest quote. initSetting reports the editor as already populated when a limit
     * price is stored, or, when not tracking, when the monitored value parses to non-zero.
     */
    private PriceInitializer getEntrustPriceInitializer() {
        return new PriceInitializer() {
            @Override
            public float getInit() {
                String seletedPrice = getEntrustSetting().conditionModel.limitPrice;
                if (!TextUtils.isEmpty(seletedPrice)) {
                    return PbSTD.StringToValue(seletedPrice);
                } else {
                    return getInitCustomPrice();
                }
            }

            @Override
            public float getMin() {
                return PbConditionOrderUtils.getMinInputValue();
            }

            @Override
            public boolean initSetting() {
                String seletedPrice = getEntrustSetting().conditionModel.limitPrice;
                if (!TextUtils.isEmpty(seletedPrice)) {
                    return true;
                }
                if (getTriggerSetting().isTracking) {
                    return false;
                } else {
                    float bseValue = PbSTD.StringToValue(getEntrustSetting().conditionModel.value);
                    return bseValue != 0;
                }

            }
        };
    }

    /**
     * initPresetPositionStopIfNull must run before getPositionStop is used because that setting
     * may not exist yet on a new model.
     */
    private void onStopLossOpen(boolean isOpen) {
        entrustView.showStopLossDetail(isOpen);
        getEntrustSetting().initPresetPositionStopIfNull(bModify);
        getPositionStop().AbsoluteStopLoss = isOpen;

        if (isOpen) {
            entrustView.showStopLossBottomTip(getEntrustSetting().getStopLossBottomTip(getPositionStop()));
        } else {
            entrustView.showStopLossBottomTip(null);
        }


    }

    /**
     * Same order as onStopLossOpen: the position stop is created first, then the take-profit flag
     * and tip are set.
     */
    private void onTakeProfitOpen(boolean isOpen) {
        getEntrustSetting().initPresetPositionStopIfNull(bModify);
        entrustView.showTakeProfitDetail(isOpen);
        getPositionStop().AbsoluteStopProfit = isOpen;

        if (isOpen) {
            entrustView.showTakeProfitBottomTip(getEntrustSetting().getTakeProfitBottomTip(getPositionStop()));
        } else {
            entrustView.showTakeProfitBottomTip(null);
        }

    }

    /**
     * Opens the stop-loss strategy menu with the current strategy preselected; nothing opens
     * without a position stop.
     */
    public void showAdditionStopLossStrategyWindow(PbSelectionWindow.MenuClickListener onPopupListener) {
        if (getPositionStop() != null) {
            windowManager.showSelectionWindow("", PbConditionOrderUtils.getAdditionStopLossPriceMenus(), getPositionStop().stopLossPriceStrategy, onPopupListener);
        }
    }

    /**
     * Opens the stop-loss price-type menu with the current type including its offset preselected.
     */
    public void showStopLossOrderPriceTypeWindow(PbSelectionWindow.MenuClickListener onPopupListener) {
        if (getPositionStop() != null) {
            windowManager.showPriceTypeSelectionWindow(PbConditionOrderUtils.getStopLossPriceTypeMenuItems(), getPositionStop()
                    .getStopLossPriceTypeWithOffset(), onPopupListener);
        }
    }

    public void showTakeProfitPriceTypeWindow(PbSelectionWindow.MenuClickListener onPopupListener) {
        if (getPositionStop() != null) {
            windowManager.showPriceTypeSelectionWindow(PbConditionOrderUtils.getTakeProfitPriceTypeMenuItems(), getPositionStop()
                    .getStopProfitPriceTypeWithOffset(), onPopupListener);
        }
    }

    /**
     * Opens the take-profit strategy menu with the current strategy preselected; nothing opens
     * without a position stop.
     */
    public void showAdditionTakeProfitStrategyWindow(PbSelectionWindow.MenuClickListener onPopupListener) {
        if (getPositionStop() != null) {
            windowManager.showSelectionWindow("", PbConditionOrderUtils.getAdditionTakeProfitMenus(), getPositionStop().takeProfitPriceStrategy, onPopupListener);
        }
    }

    /**
     * Stores the chosen validity value in timeCondition and refreshes its label.
     */
    public void showTimeConditionSelectionWindow() {
        windowManager.showSelectionWindow("", PbConditionOrderUtils.getValidTimeMenuItems(), getEntrustSetting().conditionModel.timeCondition, menuItem -> {
            getEntrustSetting().conditionModel.timeCondition = ((PbValueMenuItem) menuItem).value;
            entrustView.pb_con_entrust_valid_time.setOptionText(getEntrustSetting().conditionModel.getValidTimeShowStr());
        });

    }

    /**
     * Switching the price type clears the stored limit price, so showCustomEntrustPrice can seed a
     * fresh value from the quote when the new type is custom.
     */
    public void showPriceSelectionWindow() {
        windowManager.showPriceTypeSelectionWindow(PbConditionOrderUtils.getEntrustPriceMenuItems(),
                getEntrustSetting().conditionModel.getLimitPriceTypeWithOffset(),
                menuItem -> {
                    String priceType = ((PbPriceMenuItem) menuItem).priceType;
                    getEntrustSetting().conditionModel.setLimitPriceTypeWithOffset(priceType);
                    getEntrustSetting().conditionModel.limitPrice = "";
                    entrustView.pb_con_entrust_price.setOption(getEntrustSetting().getPriceShowName(), getEntrustSetting().getPriceHint());

                    showCustomEntrustPrice();
                    checkIsPreparedToSubmit();
                });
    }

    /**
     * Stores the chosen reorder price type with its offset and refreshes the reorder label and
     * hint from the model.
     */
    public void showReorderPriceTypeWindow() {
        windowManager.showPriceTypeSelectionWindow(PbConditionOrderUtils.getReorderPriceMenuItems(),
                getEntrustSetting().conditionModel.getReorderLimitPriceTypeWithOffset(),
                menuItem -> {
                    String priceType = ((PbPriceMenuItem) menuItem).priceType;
                    getEntrustSetting().conditionModel.setReorderLimitTypeWithOffset(priceType);
                    advSettingView.pb_con_entrust_reorder_price.setOption(getEntrustSetting().conditionModel.getReorderPriceTypeShowName(),
                            getEntrustSetting().conditionModel.getReorderPriceHint(), false);
                });
    }

    /**
     * Opens the price keyboard for the stop-loss editor. The sign key is shown only for the
     * absolute-price strategy; spread and flow strategies allow values down to 0, while the
     * absolute strategy uses the minimum input value. Decimals follow the option stock's
     * PriceDecimal, with 0 when there is no stock, and steps use its minimum tick. Edits are
     * forwarded to the given listener.
     */
    public void setStopLossPriceEditorTouchListener(final PbEditText editText, PriceChangeListener priceChangeListener) {
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showPriceKeyBoard(
                            editText,
                            new PbConditionPriceKeyBoard.IPViewControl() {
                                @Override
                                public TextView getPriceEdit() {
                                    return editText;
                                }

                                @Override
                                public boolean showSign() {
                                    return !getPositionStop().isStopLossSpread() && !getPositionStop().isStopLossFlow();
                                }

                                @Override
                                public boolean showPriceStep() {
                                    return PriceKeyBoardHelper.isPriceStepShown(this);
                                }
                            },
                            new IPStepMove() {
                                @Override
                                public float getMax() {
                                    return StepMoveHelper.maxValue(this);
                                }

                                @Override
                                public float getMin() {
                                    if (getPositionStop().isStopLossSpread() || getPositionStop().isStopLossFlow()) {
                                        return 0;
                                    } else {
                                        return PbConditionOrderUtils.getMinInputValue();
                                    }
                                }

                                @Override
                                public int getDotLen() {
                                    if (getOptionStock() != null) {
                                        return getOptionStock().PriceDecimal;
                                    }
                                    return 0;
                                }

                                @Override
                                public float getMoveStep() {
                                    return getStockMinPriceStep(getOptionStock());
                                }

                                @Override
                                public void onValueChanged(String value) {
                                    if (priceChangeListener != null) {
                                        priceChangeListener.onValueChanged(value);
                                    }
                                }

                                @Override
                                public String formatter(String value) {
                                    return StepMoveHelper.normalizeValue(this, value);
                                }

                                @Override
                                public int getDotLenFromStepMove() {
                                    return StepMoveHelper.getDecimalPlaces(this);
                                }

                                @Override
                                public String stepMove(String value, boolean isAdd) {
                                    return StepMoveHelper.stepAdjust(this, value, isAdd);
                                }
                            }
                    );
                }
                return false;
            }
        });

    }

    /**
     * Take-profit counterpart of setStopLossPriceEditorTouchListener: the sign key and the minimum
     * depend only on whether the strategy is a spread.
     */
    public void setTakeProfitPriceEditorTouchListener(final PbEditText editText, PriceChangeListener priceChangeListener) {
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showPriceKeyBoard(
                            editText,
                            new PbConditionPriceKeyBoard.IPViewControl() {
                                @Override
                                public TextView getPriceEdit() {
                                    return editText;
                                }

                                @Override
                                public boolean showSign() {
                                    return !getPositionStop().isTakeProfitSpread();
                                }

                                @Override
                                public boolean showPriceStep() {
                                    return PriceKeyBoardHelper.isPriceStepShown(this);
                                }
                            },

                            new IPStepMove() {
                                @Override
                                public float getMax() {
                                    return StepMoveHelper.maxValue(this);
                                }

                                @Override
                                public float getMin() {
                                    if (getPositionStop().isTakeProfitSpread()) {
                                        return 0;
                                    } else {
                                        return PbConditionOrderUtils.getMinInputValue();
                                    }
                                }

                                @Override
                                public int getDotLen() {
                                    if (getOptionStock() != null) {
                                        return getOptionStock().PriceDecimal;
                                    }
                                    return 0;
                                }

                                @Override
                                public float getMoveStep() {
                                    return getStockMinPriceStep(getOptionStock());
                                }

                                @Override
                                public void onValueChanged(String value) {
                                    if (priceChangeListener != null) {
                                        priceChangeListener.onValueChanged(value);
                                    }
                                }

                                @Override
                                public String formatter(String value) {
                                    return StepMoveHelper.normalizeValue(this, value);
                                }

                                @Override
                                public int getDotLenFromStepMove() {
                                    return StepMoveHelper.getDecimalPlaces(this);
                                }

                                @Override
                                public String stepMove(String value, boolean isAdd) {
                                    return StepMoveHelper.stepAdjust(this, value, isAdd);
                                }
                            }
                    );
                }
                return false;
            }
        });

    }


    /**
     * Connects a price selector to a step model shared by its arrows and the custom keyboard.
     * Decimals and tick come from the given stock (0 decimals when there is none), the minimum
     * comes from the initializer, and every change goes to the listener. The keyboard's sign key
     * appears only when that minimum is negative.
     */
    public void monitorPriceChange(final PbStockRecord stock, PbPriceSelector pbPriceSelector,
                                      @NonNull PriceInitializer priceInitializer,
                                      PriceChangeListener priceChangeListener) {
        final IPStepMove ipStepMove = new IPStepMove() {
            @Override
            public int getDotLen() {
                return stock != null ? stock.PriceDecimal : 0;
            }

            @Override
            public float getMin() {
                return priceInitializer.getMin();
            }

            @Override
            public float getMoveStep() {
                return getStockMinPriceStep(stock);
            }


            @Override
            public void onValueChanged(String value) {
                priceChangeListener.onValueChanged(value);
            }

            @Override
            public String formatter(String value) {
                return StepMoveHelper.normalizeValue(this, value);
            }

            @Override
            public int getDotLenFromStepMove() {
                return StepMoveHelper.getDecimalPlaces(this);
            }

            @Override
            public float getMax() {
                return StepMoveHelper.maxValue(this);
            }

            @Override
            public String stepMove(String value, boolean isAdd) {
                return StepMoveHelper.stepAdjust(this, value, isAdd);
            }
        };
        pbPriceSelector.setSelector(priceInitializer.initSetting(), new PbPriceSelector.IPSelector() {
            @Override
            public float getInitValue() {
                return priceInitializer.getInit();
            }

            @Override
            public String formatter(float value) {
                return priceFormatter(value, stock);
            }

            @Override
            public boolean isEnable() {
                return isContractSelected();
            }

            @Override
            public void onSelectorTouched(View view, MotionEvent motionEvent) {
                showPriceKeyBoard(
                        pbPriceSelector.getSelectorView(),
                        new PbConditionPriceKeyBoard.IPViewControl() {
                            @Override
                            public TextView getPriceEdit() {
                                return pbPriceSelector.getSelectorView();
                            }

                            @Override
                            public boolean showSign() {
                                return ipStepMove.getMin() < 0;
                            }

                            @Override
                            public boolean showPriceStep() {
                                return PriceKeyBoardHelper.isPriceStepShown(this);
                            }
                        },
                        ipStepMove
                );
            }
        }, ipStepMove);
    }

    /**
     * Turns off system input for the field, opens the custom price keyboard, and scrolls the form
     * so the field stays visible above it.
     */
    public void showPriceKeyBoard(EditText editText, PbConditionPriceKeyBoard.IPViewControl viewControl, IPStepMove ipStepMove) {
        editText.setInputType(InputType.TYPE_NULL);
        editText.setHorizontallyScrolling(false);
        editText.setMaxLines(2);

        windowManager.hideSoftInputMethod(editText, getActivity());
        windowManager.showPriceKeyboard(viewControl, ipStepMove);
        scrollViewAboveKeyBoard(editText, windowManager.getPriceKeyBoardHeight());
    }

    /**
     * Every check runs even after one fails, because results are combined with &= rather than by
     * returning early, so commitAlerts lists every problem in check order. For example, a volume
     * of 0 together with auto-cancel enabled but no timeout returns false with two alerts.
     */
    public boolean isModelProperlySet(boolean showAlert) {
        commitAlerts.clear();
        boolean isProperlySet = true;
        if (getEntrustSetting().conditionModel.isCustomPrice()) {
            boolean isSet = isCustomPriceProperSet();
            isProperlySet &= isSet;
            addUserAlert("请输入自定义价格!", !isSet);
        }
        boolean isDSSet = getEntrustSetting().conditionModel.volume > 0;
        isProperlySet &= isDSSet;
        addUserAlert("请输入委托数量!", !isDSSet);

        // Both hooks return true in this class, so the position stop is always checked and must
        // exist by this point.
        if (hasAdditionZS() || hasAdditionZY()) {
            boolean isOk = isPositionStopProperlySet();
            isProperlySet &= isOk;
        }


        boolean isAutoCancelSet = isCancelOrderProperSet();
        isProperlySet &= isAutoCancelSet;
        addUserAlert("请输入自动撤单时间!", !isAutoCancelSet);

        boolean isReOrderSet = isReOrderProperSet();
        isProperlySet &= isReOrderSet;
        addUserAlert("自动追单时间设置错误!", !isReOrderSet);

        return isProperlySet;
    }

    private boolean isCustomPriceProperSet() {
        return !TextUtils.isEmpty(getEntrustSetting().conditionModel.limitPrice);
    }

    /**
     * Stops at the first missing value. Stop loss is checked before take profit, and a zero amount
     * is treated as unset: strategy 1 needs a price, strategies 0 and 2 need a spread. For take
     * profit, strategy 1 needs a price and 0 needs a spread.
     */
    public boolean isPositionStopProperlySet() {
        if (getPositionStop().AbsoluteStopLoss) {
            if (getPositionStop().stopLossPriceStrategy == 1 && getPositionStop().StopLossPrice == 0) {
                addUserAlert("请输入止损价格!", true);
                return false;
            } else if ((getPositionStop().stopLossPriceStrategy == 2 ||
                    getPositionStop().stopLossPriceStrategy == 0) &&
                    getPositionStop().StopLossSpread == 0) {
                addUserAlert("请输入止损价差!", true);
                return false;
            }

        }
        if (getPositionStop().AbsoluteStopProfit) {
            if (getPositionStop().takeProfitPriceStrategy == 1 && getPositionStop().StopProfitPrice == 0) {
                addUserAlert("请输入止盈价格!", true);
                return false;
            } else if (getPositionStop().takeProfitPriceStrategy == 0 &&
                    getPositionStop().StopProfitSpread == 0) {
                addUserAlert("请输入止盈价差!", true);
                return false;
            }
        }
        return true;
    }

    /**
     * With auto-cancel enabled, the cancel settings must exist and report a timeout; with it
     * disabled the check always passes.
     */
    private boolean isCancelOrderProperSet() {
        if (getEntrustSetting().conditionModel.cancelOrderEnable) {
            return getEntrustSetting().conditionModel.cancelOrder != null &&
                    getEntrustSetting().conditionModel.cancelOrder.isCancelOrderSet();
        }
        return true;
    }

    /**
     * With reorder enabled, the reorder settings must exist and report themselves set; with it
     * disabled the check always passes.
     */
    private boolean isReOrderProperSet() {
        if (getEntrustSetting().conditionModel.reorderEnable) {
            return getEntrustSetting().conditionModel.reorder != null &&
                    getEntrustSetting().conditionModel.reorder.isReOrderSet();
        }
        return true;
    }

    /**
     * Shows only the first alert, and only when asked to, but empties the list in both cases.
     */
    public void showUserAlert(boolean showImmediate) {
        if (commitAlerts != null && commitAlerts.size() > 0) {
            if (showImmediate) {
                String alert = commitAlerts.get(0);

                PbSingleToast.makeText(getActivity(), alert, Toast.LENGTH_LONG).showInCenter();
            }
            commitAlerts.clear();
        }
    }

    /**
     * Delay counter edits flow into setDelayCounter, which applies the lower bound and picks the
     * field by condition type.
     */
    private void onCounterChanged(int counter) {
        setDelayCounter(counter);
    }



    /**
     * Checked stores CLOSE_PRIOR_TODAY and unchecked stores CLOSE_AUTO, the two values
     * showPinJinFirst reads back.
     */
    public void onPinJinFirstChecked(boolean nextPinJinFirst) {
        if (nextPinJinFirst) {
            getEntrustSetting().conditionModel.OffsetFlag = PbOffsetFlagType.CLOSE_PRIOR_TODAY;
        } else {
            getEntrustSetting().conditionModel.OffsetFlag = PbOffsetFlagType.CLOSE_AUTO;
        }
    }

    /**
     * Returns true here; when false, initAdvSettingView hides the whole advanced panel and wires
     * nothing.
     */
    public boolean isShowAdvSetting() {
        return true;
    }

    /**
     * Enabling reorder also switches auto-cancel on and copies its current timeout into the
     * reorder settings. It relies on cancelOrder having been created earlier, which
     * getCancelTimeout does during initAdvSettingView.
     */
    public void onReorderEnableChanged(boolean nextIsOpen) {

        advSettingView.pb_adv_reorder_inner_ll.setVisibility(nextIsOpen ? View.VISIBLE : View.GONE);

        getEntrustSetting().conditionModel.reorderEnable = nextIsOpen;

        if (nextIsOpen) {
            advSettingView.pc_con_entrust_auto_cancel.setCheck(nextIsOpen);
            getEntrustSetting().conditionModel.reorder.setTimeOut(
                    getEntrustSetting().conditionModel.cancelOrder.getSecond());
        }
    }


    /**
     * Forwarded through ReferenceMessageSender, which routes it back into this handler interface.
     */
    @Override
    public void onDataCurStatus(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
        ReferenceMessageSender.sendResult(this, nModuleId, nReqNo, nFunctionNo, nErrorcode, nReservid, jData);
    }

    /**
     * Only trade-module results are handled; they go to jyDataHelper, which then calls the update
     * hooks set in setJyDataHelper.
     */
    @Override
    public void onDataAllReturn(int nModuleId, int nReqNo, int nFunctionNo,
                                long nErrorcode, int nReservid, JSONObject jData) {
        if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
            jyDataHelper.onJYDataReturn(nReqNo, nFunctionNo, jData);
        }
    }

    @Override
    public void onDataPush(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
        if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
            // Trade pushes take the same path as full returns, through jyDataHelper.
            jyDataHelper.onJYDataPush(nReqNo, nFunctionNo, jData);
        }
    }

    @Override
    public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo,
                                  long nErrorcode, int nIsLastPack, int nSize, JSONObject jData) {
        // The base class handles the data first; the refresh for function number 103 is then
        // posted to mHandler so it runs after the callback returns.
        super.onHQDataAllReturn(ModulID, Reservid, hOwner, hRecv, nReqNo, nFunctionNo, nErrorcode, nIsLastPack, nSize, jData);
        mHandler.post(() -> {
            if (nFunctionNo == 103) {
                PbLog.d(TAG, "onHQDataAllReturn. reqNO:" + nReqNo + " funcNO:" + nFunctionNo);
                updateStockWhenHQPush();
            }
        });
    }

    /**
     * Returns early while the data manager or handler is missing. One push can match both the main
     * contract and the tracking target, so both checks run on the handler.
     */
    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeInfoList, int reqID, int nFunctionNo, int nSize, JSONObject jData) {
        if (mDataManager == null || mHandler == null) {
            return;
        }
        if (codeInfoList != null) {
            PbLog.d("PbSimpleHQDataManager", "onHQQuotationPushResult. codeInfos:" + codeInfoList.toString());
        }
        mHandler.post(() -> {
            if (mDataManager.isCurrentContract(codeInfoList)) {
                updateStockWhenHQPush();
            }

            if (PbSimpleHQDataManager.isCurrentContract(getTargetStock(), codeInfoList)) {
                updateTargetStockWhenHQPush();
            }

        });
    }

    /**
     * The activity's option stock is replaced only when the data manager reports a change, which
     * also triggers the option-stock observer and then the onHQUpdated hook.
     */
    private void updateStockWhenHQPush() {
        if (mDataManager.updateStockWhenPush()) {
            activityModel.setOptionStock(mDataManager.getPbOptionRecord());
            onHQUpdated();
        }
    }

    /**
     * The tracking target lives in the trigger setting, not in the activity model.
     */
    public PbStockRecord getTargetStock() {
        return getTriggerSetting().targetStock;
    }

    /**
     * Empty hook called after a quote push has changed the option stock.
     */
    public void onHQUpdated() {
    }

    /**
     * Empty hook called after a quote push for the tracking target.
     */
    public void onTargetHQUpdate() {
    }

    private void updateTargetStockWhenHQPush() {
        getTriggerSetting().updateTargetStock();
        onTargetHQUpdate();
    }

    @Override
    public void onOtherMessage(int what, Bundle data) {
    }



    /**
     * Modal dialog with one button that only dismisses it; back presses and taps outside do not
     * close it.
     */
    public void showSimpleAlertDialog(String msg) {
        new PbAlertDialog(getActivity()).builder().setTitle("提示")
                .setMsg(msg)
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", v -> {
                }).show();
    }

    /**
     * Links the trade data helper to this fragment: margin and fund updates rebuild the fund tip,
     * position updates re-merge the selected position, and KMSL updates reach an empty method. The
     * JYInput side supplies the page ids and the option stock at the moment the helper asks, so
     * contract changes are picked up without recreating the helper.
     */
    public void setJyDataHelper() {
        jyDataHelper = new PbJYDataHelper(new PbJYDataHelper.JYInfoUpdate() {
            @Override
            public void onBZJUpdate() {
                setEntrustTip();
            }

            @Override
            public void onZJUpdate() {
                updateZJ();
            }

            @Override
            public void onPositionUpdate() {
                updatePosition();
            }

            @Override
            public void onKMSLUpdate() {
                updateKMSL();
            }
        }, new PbJYDataHelper.JYInput() {
            @Override
            public int getOwner() {
                return mOwner;
            }

            @Override
            public int getReceiver() {
                return mReceiver;
            }

            @Override
            public PbStockRecord getStock() {
                return getOptionStock();
            }
        });
    }

    private void updateZJ() {
        setEntrustTip();
    }

    /**
     * Also shows a toast when nothing is chosen. isPingchang entries need a future option, all
     * others need an option stock with a contract id. Toggles and selectors use it as their
     * isEnable check, so a refused change always explains itself.
     */
    public boolean isContractSelected() {
        if (isPingchang()) {
            if (activityModel.getFutureOption() == null) {
                PbSingleToast.makeText(getContext(), "请选择一个持仓!", Toast.LENGTH_LONG).showInCenter();
                return false;
            }
        } else {
            if (TextUtils.isEmpty(activityModel.getOptionStock().ContractID)) {
                PbSingleToast.makeText(getContext(), "请选择一个合约!", Toast.LENGTH_LONG).showInCenter();
                return false;
            }
        }
        return true;
    }

    private boolean reserveTwoDots(Editable s) {
        return PbViewTools.reserveDots(s, 2);
    }
    /**
     * Float variant used for the bias range; the int overload serves the counter and timeout
     * watchers.
     */
    private boolean isOutOfRange(float minValue, float maxValue, Editable s) {
        return PbViewTools.isOutOfRange(minValue, maxValue, s);
    }

    private boolean isOutOfRange(int minValue, int maxValue, Editable s) {
        return PbViewTools.isOutOfRange(minValue, maxValue, s);
    }

    /**
     * Formats with the stock's PriceDecimal, so the stock must be non-null; the int overload takes
     * the decimals directly.
     */
    public String priceFormatter(float value, PbStockRecord stock) {
        return PbViewTools.getStringByFloatPrice(value, stock.PriceDecimal);
    }
    public String priceFormatter(float value, int dotLen) {
        return PbViewTools.getStringByFloatPrice(value, dotLen);
    }

    /**
     * Scrolls only by the amount the keyboard would cover. For example, on a 2000 px screen a
     * field ending at 1700 px leaves 300 px; a 500 px keyboard then scrolls the form by 200 px,
     * while a 250 px keyboard causes no scroll.
     */
    private void scrollViewAboveKeyBoard(View view, int keyBoardHeight) {
        int[] unused = new int[2];
        view.getLocationOnScreen(unused);
        System.out.println("getLocationInWindow:" + unused[0] + "," + unused[1]);

        int vh = PbViewTools.getScreenSize(getContext()).heightPixels;
        int screenButtom = unused[1] + view.getMeasuredHeight();
        int blankHeight = vh - screenButtom;

        if (blankHeight < keyBoardHeight) {
            int offSetY = keyBoardHeight - blankHeight;
            PbScrollView s = mView.findViewById(R.id.pb_contract_scroll_view);

            s.smoothScrollBy(0, offSetY);
        }
    }

    /**
     * The position stop can be null on a new model until initPresetPositionStopIfNull runs in
     * onStopLossOpen or onTakeProfitOpen.
     */
    public PbPositionStop getPositionStop() {
        return getEntrustSetting().conditionModel.positionStop;
    }

    public PbTriggerSetting getTriggerSetting() {
        return editModel.getTriggerSetting();
    }

    @Override
    public PbSimpleHQDataManager getHQDataManager() {
        return mDataManager;
    }

    /**
     * Handles three request codes and returns early for each, even when the result was cancelled;
     * any other request code goes to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PbStockSearchActivity.STOCK_SEARCH_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                PbStockSearchDataItem searchDataItem = (PbStockSearchDataItem) data.getSerializableExtra(PbStockSearchActivity.SEARCH_RESULT_ITEM);
                processSearchTargetResult(searchDataItem);
            }
            return;
        } else if (requestCode == PbStockSearchActivity.STOCK_SEARCH_REQUEST_2) {
            if (resultCode == Activity.RESULT_OK) {
                PbStockSearchDataItem searchDataItem = (PbStockSearchDataItem) data.getSerializableExtra(PbStockSearchActivity.SEARCH_RESULT_ITEM);
                processSearchResultForHqSimpleView(searchDataItem);
            }
            return;
        } else if (requestCode == PbConditionchicangActivity.CHOOSE_CHI_CHANG) {
            if (resultCode == Activity.RESULT_OK) {
                PbFutureOption option = (PbFutureOption) data.getSerializableExtra(PbConditionchicangActivity.RETURN_FUTURE);
                processChicangSelection(option);
            }
            return;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rejects a target equal to the main contract with a toast and silently ignores a target equal
     * to the current first target. Any other pick becomes the only target and rebuilds the whole
     * form.
     */
    public void processSearchTargetResult(PbStockSearchDataItem searchDataItem) {
        // 是否和主标的为同一合约

        if (mDataManager.isCurrentContract(searchDataItem.market, searchDataItem.code)) {
            PbSingleToast.makeText(getContext(), "跟踪目标不能与主标的重复!", Toast.LENGTH_LONG).showInCenter();

        } else {
            if (getEntrustSetting().conditionModel.targets != null) {
                if (getEntrustSetting().conditionModel.targets.size() > 0) {
                    PbCodeInfo currentTracking = getEntrustSetting().conditionModel.targets.get(0);
                    if (currentTracking.MarketID == searchDataItem.market && currentTracking.ContractID.equals(searchDataItem.code)) {
                        return;
                    }
                }
            }

            PbCodeInfo codeInfo = new PbCodeInfo();
            codeInfo.ContractID = searchDataItem.code;
            codeInfo.MarketID = searchDataItem.market;
            codeInfo.GroupOffset = searchDataItem.groupOffset;
            codeInfo.ContractName = searchDataItem.name;

            resetTargetSetting(codeInfo);
        }
    }

    /**
     * Switching the main contract creates a fresh model with no tracking target.
     */
    private void processSearchResultForHqSimpleView(PbStockSearchDataItem searchDataItem) {
        activityModel.setOptionStock(searchDataItem.market, searchDataItem.code);
        mDataManager.setOptionRecord(getOptionStock());

        resetTargetSetting(null);
    }

    /**
     * A null result is ignored. Otherwise the option stock is derived from the picked position and
     * the position is merged again by its MMBZ before the form is rebuilt; when no stock can be
     * derived, stock and option are both cleared and the form is still rebuilt.
     */
    private void processChicangSelection(PbFutureOption option) {
        if (option != null) {
            activityModel = ViewModelProviders.of(getActivity()).get(PbOrderActivityViewModel.class);

            PbStockRecord stock = PbTradeUtils.getStockFromFutureOption(option);
            if (stock != null) {
                activityModel.setOptionStock(stock);
                mDataManager.setOptionRecord(stock);
                PbFutureOption optionMerged = PbTradeUtils.getMergedFutureOptionOfStock(stock.getCodeInfo(), option.getMMBZ());
                activityModel.setFutureOption(optionMerged);

                //重置跟踪目标
                resetTargetSetting(null);

            } else {
                activityModel.setOptionStock(null);
                mDataManager.setOptionRecord(null);
                activityModel.setFutureOption(null);

                //重置跟踪目标
                resetTargetSetting(null);
            }
        }
    }

    /**
     * Throws away the edited model, builds a new one from the activity's option and condition
     * type, and stores the target as the single entry of targets, or no target for null. It then
     * re-posts the trigger setting, rebuilds every view section, resubscribes quotes and requests
     * the margin again.
     */
    private void resetTargetSetting(PbCodeInfo targetCodeinfo) {
        createNewConditionModel(activityModel.getFutureOption(), activityModel.getConditionType());
        PbTriggerSetting setting = null;
        if (targetCodeinfo != null) {
            setting = new PbTriggerSetting(targetCodeinfo);
            if (getEntrustSetting().conditionModel.targets == null) {
                getEntrustSetting().conditionModel.targets = new ArrayList<>();
            }
            getEntrustSetting().conditionModel.targets.clear();
            getEntrustSetting().conditionModel.targets.add(targetCodeinfo);
        } else {
            setting = new PbTriggerSetting();
        }
        setNewTriggers(setting);
        initFragmentView();
        requestSubscribeData();
        jyDataHelper.requestBZJ();
    }

    /**
     * The trigger observer re-runs setTriggerView and the entrust observer only logs. The
     * option-stock observer refreshes the header, requests the margin again and updates the
     * compact navigation, since the margin and header depend on the contract.
     */
    public void registerObservers() {
        editModel.getTriggersLive().observe(this, triggerSetting -> {
            PbLog.d(TAG, "on new trigger:" + triggerSetting.toString());
            setTriggerView();

        });
        editModel.getEntrustLive().observe(this, entrustSetting -> PbLog.d(TAG, "on new entrust:" + entrustSetting.toString()));
        activityModel.getOptionStockLive().observe(this, record -> {
            updateHQView();
            if (jyDataHelper != null) {
                jyDataHelper.requestBZJ();
            }
            updateNavigation();
        });
    }

    /**
     * Mirrors registerObservers and is called from onDestroyView.
     */
    public void removeObservers() {
        editModel.getTriggersLive().removeObservers(this);
        editModel.getEntrustLive().removeObservers(this);
        activityModel.getOptionStockLive().removeObservers(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribes again on each resume so the target quote keeps arriving after the page
        // returns to the foreground.
        requestSubscribeData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any open keyboard or selection popup so none remains over the paused page.
        if (windowManager != null) {
            windowManager.hideCurrentWindow();
        }
    }

    @Override
    public void onThemeChanged() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops pending input checks so no watcher runs against views that are being destroyed.
        if (inputCheckHandler != null) {
            inputCheckHandler.removeCallbacksAndMessages(null);
        }

        removeObservers();
    }


    @Override
    public void onOriginalMsg(Message msg) {
        // Raw messages are passed to ReferenceMessageSender, which routes them back through this
        // handler interface.
        ReferenceMessageSender.sendMessage(this, msg);
    }

    /**
     * getInit gives the value to start from, getMin the lower bound used by the step model, and
     * initSetting whether the selector should start populated rather than empty.
     */
    public interface PriceInitializer {
        float getInit();

        float getMin();

        boolean initSetting();
    }

    /**
     * Receives the edited value as text; it may be empty when the user clears the field.
     */
    public interface PriceChangeListener {
        void onValueChanged(String value);
    }

}
