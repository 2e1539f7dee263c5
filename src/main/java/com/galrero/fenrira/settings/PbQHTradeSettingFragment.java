/*
 * Builds a settings screen for QH trading whose controls read and write values in the
 * "MySettingConfig" preference file through PbPreferenceEngine, with a few flags also held in
 * PbGlobalData, PbLocalDataAccess and PbSettingDataManager. initView inflates the layout and
 * bindViews wires the controls. initData then loads the stored values into them and builds the
 * list adapters, so the views must be bound before initData runs. Each price choice appears on
 * screen as a list index but is stored as an int code plus a separate boolean flag, and load/save
 * method pairs translate between the two. When a confirmation setting is switched off, a warning
 * dialog opens and the change is committed only on its positive button; cancelling puts the
 * control back.
 */
package com.galrero.fenrira.settings;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbMoreKLinePopWindow;
import com.galrero.fenrira.customui.PbQuickTradeDialog;
import com.galrero.fenrira.customui.PbRadioGrouptwobuttons;
import com.galrero.fenrira.customui.Pb_toggle_layout;
import com.galrero.fenrira.stockdetail.PbKLinePopWindowAdapter;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.utils.PbSettingDataManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * One listener serves the order-style radio group, the four ToggleButtons and the clickable price
 * and time rows. onCheckedChanged is overloaded, once for RadioGroup and once for CompoundButton,
 * and each version dispatches on the view id.
 */
public class PbQHTradeSettingFragment extends PbBaseFragment implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Root of the inflated layout. Every findViewById in bindViews searches it, so it must be
     * assigned before bindViews runs.
     */
    private View mView;

    private RadioGroup rgOrderUiStyle;
    private ToggleButton tbXDCDFSConfirm;
    private ToggleButton tbJYHBFDTSConfirm;
    private ToggleButton tbAutoStorage;
    private ToggleButton tbQhTabAuto;
    private EditText etOrderCountAddNum;
    private EditText etChaidanNum;
    private RelativeLayout rlTjdStyle;
    private RadioGroup rgTjdUiStyle;
    private RadioButton rbTjdTraditional;
    private RadioButton rbTjdNew;

    private TextView tvOrderPrice, tvQuanPingPrice, tvKjfsPrice, tvKmkmPrice, tvKjfsZdcdTime, tvKmkmZdcdTime;
    private TextView tvDrawLinePrice;
    private RadioButton rbOrderStyleTraditional;
    private RadioButton rbOrderStyleThreeButton;

    /**
     * Holds the selected list index, not the stored code. Indexes 0 to 3 address
     * OrderPriceModeNames, and loadOrderMode folds the stored code and flag into that range.
     */
    private int orderModeIndex = 0;      //默认委托价
    private int quanPingModeIndex = 0;      //默认全平价
    /**
     * KJFS uses the five-entry OrderPriceModeNamesQPFS, so this index can reach 4. kmkmModeIndex
     * below stays within 0 to 3, like orderModeIndex.
     */
    private int kjfsModeIndex = 0;
    private int kmkmModeIndex = 0;

    /**
     * These flags are the second half of the stored encoding. Index 3 is saved as code 0 with the
     * flag true, so after a reload only the flag tells index 3 apart from index 0.
     */
    private boolean isOrderChaoYi = false;   //委托价是否为对手价超一
    private boolean isQuanPingChaoYi = false;   //全平价是否为对手价超一
    private boolean isKjfsChaoYi = false;
    private boolean isKmkmChaoYi = false;

    private PbMoreKLinePopWindow orderPricePopWindow;
    private PbKLinePopWindowAdapter orderPriceAdapter, qpfsPriceAdapter;
    private PbCDTimePopWindow kjfsCdTimePopWindow, kmkmCdTimePopWindow;
    private PbKLinePopWindowAdapter kjfsCdTimeAdapter, kmkmCdTimeAdapter;

    /**
     * Mirrors of stored booleans. Each one is updated only when its change is committed, which for
     * a switch-off means the dialog's positive button.
     */
    private boolean isXDCDFSConfirm = true;
    private boolean isJYHBFDTSConfirm = true;
    private boolean isConditionConfirm = true;
    private boolean isQuickTradeConfirm = true;
    private boolean isQhTradeTabAuto = false;

    /**
     * Positions in the name arrays below, shared by the popup callbacks and the save methods.
     * Positions 0 to 3 exist in both name arrays; 4 exists only in the QPFS array.
     */
    public static final int ORDER_PRICE_MODE_DSJ_INDEX = 0;
    public static final int ORDER_PRICE_MODE_ZXJ_INDEX = 1;
    public static final int ORDER_PRICE_MODE_GDJ_INDEX = 2;
    public static final int ORDER_PRICE_MODE_DSJCY_INDEX = 3;//对手价超一档
    public static final int ORDER_PRICE_MODE_TBJ_INDEX = 4;//停板价

    /**
     * Display names for the price rows, also handed to the list adapters. The index a popup
     * reports is the position in the array its adapter was built from.
     */
    public static String[] OrderPriceModeNames = new String[]{"对手价", "最新价", "挂单价", "对手价超一"};
    public static String[] OrderPriceModeNamesQPFS = new String[]{"对手价", "最新价", "挂单价", "对手价超一", "停板价"};

    /**
     * Parallel arrays: the name at a position labels the seconds value at the same position, so
     * both must keep the same length and order. For example, position 2 shows "10秒" and stores 10.
     */
    public static String[] CDTimeNamesKJFS = new String[]{"3秒", "5秒", "10秒", "15秒",};
    public static int[] CDTimesKJFS = new int[]{3, 5, 10, 15};

    /**
     * The KMKM list adds a fifth entry whose value is 0, meaning no automatic cancel; both the
     * callback and getFormatedTimeString show it as "无".
     */
    public static String[] CDTimeNamesKMKM = new String[]{"3秒", "5秒", "10秒", "15秒", "无",};
    public static int[] CDTimesKMKM = new int[]{3, 5, 10, 15, 0};

    /**
     * Fallback KJFS cancel time in seconds, used by loadKjfsZdcdTime when nothing is stored yet.
     */
    public static final int DEFAULT_AUTO_CD_TIME = 10;

    public Pb_toggle_layout ccAutoSelfToggle, daDanChaiFenToggle;
    public PbRadioGrouptwobuttons quickTradeStyleGroup;
    public Pb_toggle_layout quickTradeConfirmToggle, conditionConfirmToggle, taoBaoConfirmToggle;
    private RelativeLayout rlKmkmCdTime, rlBottomTag;
    /**
     * 为 true 时忽略套保开关的下一次回调（取消关闭时恢复勾选所触发）
     */
    public boolean ignoreTaoBaoCheck = false;

    @Override
    public View initView() {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        int layoutId;
        layoutId = R.layout.pb_my_trade_qh_setting_fragment;
        mView = inflater.inflate(layoutId, null);
        bindViews();
        // Applies the theme over the whole inflated tree after the controls are bound, then hands
        // the root to the base fragment.
        PbViewTools.traversalViewTheme((ViewGroup) mView);
        return mView;
    }

    private void bindViews() {


        rgOrderUiStyle = (RadioGroup) mView.findViewById(R.id.rgroup_my_trade_qh_order_ui_style);
        rgOrderUiStyle.setOnCheckedChangeListener(this);
        rbOrderStyleTraditional = (RadioButton) mView.findViewById(R.id.rb_order_style_traditional);
        rbOrderStyleThreeButton = (RadioButton) mView.findViewById(R.id.rb_order_style_three_button);
        rlTjdStyle = (RelativeLayout) mView.findViewById(R.id.rl_qh_tjdstyle);
        rgTjdUiStyle = (RadioGroup) mView.findViewById(R.id.rgroup_my_trade_tjd_ui_style);
        rbTjdTraditional = (RadioButton) mView.findViewById(R.id.rb_order_tjd_traditional);
        rbTjdNew = (RadioButton) mView.findViewById(R.id.rb_order_tjd_new);
        // The Tjd style row is interactive only when PbGlobalData reports isVersion2Condition.
        // Otherwise the row is hidden and no listener is attached, although initTjdStyle still
        // checks one of its buttons.
        if (PbGlobalData.getInstance().isVersion2Condition()) {
            rgTjdUiStyle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The checked button gets pb_color15 and the other gets pb_color17, and the
                    // choice is written at once through saveTjdTraditionStyle. initTjdStyle
                    // applies the same colouring when loading.
                    if (checkedId == R.id.rb_order_tjd_traditional) {
                        rbTjdTraditional.setTextColor(getResources().getColor(R.color.pb_color15));
                        rbTjdNew.setTextColor(getResources().getColor(R.color.pb_color17));
                        saveTjdTraditionStyle(true);
                    } else if (checkedId == R.id.rb_order_tjd_new) {
                        rbTjdNew.setTextColor(getResources().getColor(R.color.pb_color15));
                        rbTjdTraditional.setTextColor(getResources().getColor(R.color.pb_color17));
                        saveTjdTraditionStyle(false);
                    }
                }
            });
        } else {
            rlTjdStyle.setVisibility(View.GONE);
        }

        tbXDCDFSConfirm = (ToggleButton) mView.findViewById(R.id.tb_xd_cd_fs_confirm_set_qh);
        tbJYHBFDTSConfirm = (ToggleButton) mView.findViewById(R.id.tb_jyhbfdts_set_qh);
        tbAutoStorage = (ToggleButton) mView.findViewById(R.id.tb_auto_storage_tb);
        // These three listeners are attached before initData calls setChecked on the same buttons.
        // Loading a stored value that differs from a button's current state therefore runs
        // onCheckedChanged; only tbAutoStorage screens that out, through its isPressed check.
        tbXDCDFSConfirm.setOnCheckedChangeListener(this);
        tbJYHBFDTSConfirm.setOnCheckedChangeListener(this);
        tbAutoStorage.setOnCheckedChangeListener(this);

        tbQhTabAuto = (ToggleButton) mView.findViewById(R.id.tb_qh_tab_auto_set);
        // Unlike the three toggles above, this one is set from PbSettingDataManager before its
        // listener is attached, so the initial setChecked does not open the confirmation dialog.
        isQhTradeTabAuto = PbSettingDataManager.isQhTradeTabAuto();
        tbQhTabAuto.setChecked(isQhTradeTabAuto);
        tbQhTabAuto.setOnCheckedChangeListener(this);

        quickTradeStyleGroup = (PbRadioGrouptwobuttons) mView.findViewById(R.id.pb_trade_setting_quick_style);
        quickTradeStyleGroup.setTextFiled(getString(R.string.hqmenu_lightning_trade_ui_style));
        quickTradeStyleGroup.setButtonText(getString(R.string.IDS_ChuanTong), getString(R.string.IDS_SanJian));
        // Binds the two-button widget to the ISQHQuickTradeStyle key in MySettingConfig, falling
        // back to PbGlobalData's default QH trade mode.
        quickTradeStyleGroup.setPrefAtrrs("MySettingConfig", "ISQHQuickTradeStyle", 0, 1, PbGlobalData.getInstance().getDefaultQhTradeMode());

        quickTradeConfirmToggle = (Pb_toggle_layout) mView.findViewById(R.id.pb_trade_setting_quick_confirm);
        // The toggle is bound to the same key that the next line reads into isQuickTradeConfirm,
        // both with default true, so the field starts out matching the widget.
        quickTradeConfirmToggle.setPrefAttrs("MySettingConfig", "ISQHQuickTradeConfirm", true);
        isQuickTradeConfirm = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "ISQHQuickTradeConfirm", true);
        quickTradeConfirmToggle.setOnCheckListener(new Pb_toggle_layout.OnCheckListenrer() {
            @Override
            public void onChecked(View view, boolean checked) {
                // Switching on commits immediately. Switching off only opens the warning: the
                // field turns false solely on the positive button, and the negative button
                // re-checks the toggle. The dialog cannot be dismissed by back or by touching
                // outside, so one of the two buttons is always chosen.
                if (checked) {
                    isQuickTradeConfirm = true;
                } else {
                    final PbAlertDialog alertDialog = new PbAlertDialog(mActivity);
                    alertDialog.builder().setTitle("警告").setMsg("关闭此功能后，闪电下单将没有确认提示，请谨慎使用")
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    isQuickTradeConfirm = false;
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            quickTradeConfirmToggle.setChecked(true);
                        }
                    }).show();
                }
            }
        });

        conditionConfirmToggle = (Pb_toggle_layout) mView.findViewById(R.id.pb_trade_setting_tjd_confirm);
        // Hidden when PbGlobalData's getMelvaDorUrl is empty. The preference binding and listener
        // below are still set up, so the stored value is still read into isConditionConfirm.
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getMelvaDorUrl())) {
            conditionConfirmToggle.setVisibility(View.GONE);
        }
        conditionConfirmToggle.setPrefAttrs("MySettingConfig", "PbKey_TradeSetting_ConditionConfirm", true);
        isConditionConfirm = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PbKey_TradeSetting_ConditionConfirm", true);
        conditionConfirmToggle.setOnCheckListener(new Pb_toggle_layout.OnCheckListenrer() {
            @Override
            public void onChecked(View view, boolean checked) {
                // Besides the field, this setting is mirrored as the string "1" or "0" under the
                // same key in PbLocalDataAccess. Each branch that settles the state writes that
                // mirror, including the cancel path, which restores "1".
                if (checked) {
                    isConditionConfirm = true;
                    PbLocalDataAccess.getInstance().put("PbKey_TradeSetting_ConditionConfirm", "1");
                } else {
                    final PbAlertDialog alertDialog = new PbAlertDialog(mActivity);
                    alertDialog.builder().setTitle("警告").setMsg("关闭此功能后，设置传统版条件单将没有确认提示，请谨慎使用")
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    isConditionConfirm = false;
                                    PbLocalDataAccess.getInstance().put("PbKey_TradeSetting_ConditionConfirm", "0");
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            conditionConfirmToggle.setChecked(true);
                            PbLocalDataAccess.getInstance().put("PbKey_TradeSetting_ConditionConfirm", "1");
                        }
                    }).show();
                }
            }
        });

        taoBaoConfirmToggle = (Pb_toggle_layout) mView.findViewById(R.id.pb_trade_taobao_confirm);
        // The checked state is loaded before the listener is attached, so this initial setChecked
        // does not reach the dialog code below.
        taoBaoConfirmToggle.setChecked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "ISQHTaoBaoConfirm", false));
        taoBaoConfirmToggle.setOnCheckListener(new Pb_toggle_layout.OnCheckListenrer() {
            @Override
            public void onChecked(View view, boolean checked) {
                // Consumes the one-shot flag set by the cancel button below. Re-checking the
                // toggle there calls this listener again, and without the early return it would
                // open the switch-on notice a second time.
                if (ignoreTaoBaoCheck) {
                    ignoreTaoBaoCheck = false;
                    return;
                }
                // Switching on saves true only after the notice's single button is pressed.
                // Switching off saves false on confirm, while cancel re-checks the toggle and
                // writes true back.
                if (checked) {
                    new PbAlertDialog(mActivity).builder()
                            .setTitle("提示")
                            .setMsg("仅交易下单页支持套保功能（闪电下单、条件单暂不支持套保功能）")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "ISQHTaoBaoConfirm", true);
                                }
                            })
                            .show();
                } else {
                    new PbAlertDialog(mActivity).builder()
                            .setTitle("警告")
                            .setMsg("关闭套保功能后，您只能对持仓内套保合约进行全平操作。是否确认关闭？ ")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Must be set before setChecked(true), so that the listener
                                    // call triggered by setChecked is the one that gets swallowed.
                                    ignoreTaoBaoCheck = true;
                                    taoBaoConfirmToggle.setChecked(true);
                                    PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "ISQHTaoBaoConfirm", true);
                                }
                            })
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "ISQHTaoBaoConfirm", false);
                                }
                            })
                            .show();
                }
            }
        });

        ccAutoSelfToggle = (Pb_toggle_layout) mView.findViewById(R.id.pb_trade_setting_cc_add_self);
        // Each of these two toggles writes its checked state straight to its own key with no
        // dialog. Each also gets a guide marker in the "hq_detail_guide" file, which goBack
        // records as shown.
        ccAutoSelfToggle.setChecked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "CCAutoSelf", false));
        ccAutoSelfToggle.setOnCheckListener(new Pb_toggle_layout.OnCheckListenrer() {
            @Override
            public void onChecked(View view, boolean checked) {
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "CCAutoSelf", checked);
            }
        });
        ccAutoSelfToggle.setGuidePrefAttrs("hq_detail_guide", "pb_trade_setting_cc_add_self_new", false);

        daDanChaiFenToggle = (Pb_toggle_layout) mView.findViewById(R.id.pb_trade_setting_dadan_zidong_chaifen);
        daDanChaiFenToggle.setChecked(PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DaDanZidongChaiFen", true));
        daDanChaiFenToggle.setOnCheckListener(new Pb_toggle_layout.OnCheckListenrer() {
            @Override
            public void onChecked(View view, boolean checked) {
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DaDanZidongChaiFen", checked);
            }
        });
        daDanChaiFenToggle.setGuidePrefAttrs("hq_detail_guide", "pb_trade_setting_dadan_zidong_chaifen_new", false);

        mView.findViewById(R.id.rl_qh_default_order_num)
                .setOnClickListener(this::openOrderCountActivity);
        etOrderCountAddNum = (EditText) mView.findViewById(R.id.et_my_defalut_order_count_add_num);
        etOrderCountAddNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field returns early, so clearing it before typing a new number neither
                // saves nor warns.
                if (s.toString().isEmpty()) {
                    return;
                }
                // Only positive values are stored; for example, "5" sets the step to 5. "0" opens
                // a warning whose buttons both store 1 and put "1" back in the field. A negative
                // parse result is neither stored nor flagged.
                int addnum = PbSTD.StringToInt(s.toString().trim());
                if (addnum > 0) {
                    saveOrderCountAddNum(addnum);
                }

                if (addnum == 0) {
                    PbAlertDialog alertDialog = new PbAlertDialog(mActivity);
                    alertDialog.builder().setTitle("警告").setMsg("输入数值不符合规则,请重新输入")
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    saveOrderCountAddNum(1);
                                    // Setting the text re-enters afterTextChanged with "1", which
                                    // saves 1 a second time through the addnum > 0 branch.
                                    etOrderCountAddNum.setText("1");
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveOrderCountAddNum(1);
                            etOrderCountAddNum.setText("1");
                        }
                    }).show();
                }
            }
        });

        tvOrderPrice = (TextView) mView.findViewById(R.id.tv_my_default_order_price_set);
        tvQuanPingPrice = (TextView) mView.findViewById(R.id.tv_my_default_quanping_price);
        tvKjfsPrice = (TextView) mView.findViewById(R.id.tv_my_default_kjfs_price);
        tvKmkmPrice = (TextView) mView.findViewById(R.id.tv_my_default_kmkm_price);
        // All four price rows share onClick, which picks the matching callback and decides whether
        // the five-entry QPFS list is offered.
        tvOrderPrice.setOnClickListener(this);
        tvQuanPingPrice.setOnClickListener(this);
        tvKjfsPrice.setOnClickListener(this);
        tvKmkmPrice.setOnClickListener(this);

        tvKjfsZdcdTime = (TextView) mView.findViewById(R.id.tv_my_kjfs_zdcd_time);
        tvKjfsZdcdTime.setOnClickListener(this);

        tvKmkmZdcdTime = (TextView) mView.findViewById(R.id.tv_my_kmkm_zdcd_time);
        // The KMKM time row opens a separate activity instead of a popup, so its text is refreshed
        // in onResume rather than by a callback.
        rlKmkmCdTime = mView.findViewById(R.id.rl_qh_kmkm_cdtime);
        rlKmkmCdTime.setOnClickListener(this);

        rlBottomTag = mView.findViewById(R.id.rl_qh_bottom_tag);
        rlBottomTag.setOnClickListener(this);

        etChaidanNum = (EditText) mView.findViewById(R.id.et_my_defalut_chaidan_num);
        etChaidanNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any negative parse result is stored as 0, while zero and positive values are
                // stored unchanged; for example, "3" stores 3.
                int cdnum = PbSTD.StringToInt(s.toString().trim());

                if (cdnum >= 0) {
                    saveChaidanNum(cdnum);
                } else {
                    saveChaidanNum(0);
                }
            }
        });

        View cdView = mView.findViewById(R.id.rl_qh_cd_num);
        // The split-count row is hidden when PbGlobalData reports no support for it, but
        // etChaidanNum keeps its watcher and initData still fills it.
        if (!PbGlobalData.getInstance().isQhSupportDemolitionOrder()) {
            cdView.setVisibility(View.GONE);
        }

        View drawLineLayout = mView.findViewById(R.id.rl_qh_drawline_price);
        // The draw-line price settings are edited in PbChoiceSettingActivity. The summary shown in
        // tvDrawLinePrice is rebuilt in onResume.
        drawLineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, PbChoiceSettingActivity.class);
                startActivity(intent);
            }
        });
        tvDrawLinePrice = (TextView) mView.findViewById(R.id.tv_qh_drawline_price_set);
        // Uses the same condition as the condition-confirm toggle: an empty getMelvaDorUrl hides
        // this row.
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getMelvaDorUrl())) {
            drawLineLayout.setVisibility(View.GONE);
        }
    }

    private void openOrderCountActivity(View view) {
        startActivity(new Intent(getActivity(), PbQHDefaultTradeCountActivity.class));
    }

    /**
     * 期货 Tjd 交易界面是否是传统模式
     */
    private boolean isTjdTraditionMode() {
        return PbGlobalData.getInstance().isTJDTraditionMode();
    }

    /*
     * 加载下单方式设置时的状态
     * */
    private int loadOrderMode() {
        // Maps the stored code and ChaoYi flag to a list index. Code 0 gives index 3 when the flag
        // is true and 0 otherwise, codes 1 and 2 keep their value, and any other code falls back
        // to 0. For example, a stored (0, true) yields 3. The flag field is refreshed as a side
        // effect.
        int mode = 0;
        mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
        isOrderChaoYi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);

        if (mode == 0) {
            if (isOrderChaoYi) {
                mode = 3;
            } else mode = 0;
        } else if (mode == 1) {
            mode = 1;
        } else if (mode == 2) {
            mode = 2;
        } else {
            mode = 0;
        }

        return mode;
    }

    /*
     * 加载全平方式设置时的状态，保存值 30 对应停板价
     * */
    private int loadQuanPingMode() {
        int mode = 0;
        mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultQuanPingMode_QH", 0);
        isQuanPingChaoYi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_QH", false);
        // Same mapping as loadOrderMode, plus code 30, which becomes index 4, the fifth QPFS
        // entry. A stored 30 gives 4 whatever the flag is; a stored (0, true) gives 3.
        if (mode == 0) {
            if (isQuanPingChaoYi) {
                mode = 3;
            } else mode = 0;
        } else if (mode == 1) {
            mode = 1;
        } else if (mode == 2) {
            mode = 2;
        } else if (mode == 30) {
            mode = 4;
        } else {
            mode = 0;
        }
        return mode;
    }

    /*
     * 加载 KJFS 价格方式设置时的状态，保存值 30 对应停板价
     * */
    private int loadKjfsMode() {
        int mode = 0;
        mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_QH", 0);
        isKjfsChaoYi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_QH", false);

        // Follows the same rules as loadQuanPingMode, including code 30 to index 4, because the
        // KJFS row shows the five QPFS names.
        if (mode == 0) {
            if (isKjfsChaoYi) {
                mode = 3;
            } else mode = 0;
        } else if (mode == 1) {
            mode = 1;
        } else if (mode == 2) {
            mode = 2;
        } else if (mode == 30) {
            mode = 4;
        } else {
            mode = 0;
        }

        return mode;
    }

    /*
     * 加载 KMKM 价格方式设置时的状态
     * */
    private int loadKmkmMode() {
        int mode = 0;
        mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_QH", 0);
        isKmkmChaoYi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_QH", false);

        // Like loadOrderMode, with no case for code 30. Any code other than 0, 1 or 2 gives index
        // 0, which stays within the four-entry list this row uses.
        if (mode == 0) {
            if (isKmkmChaoYi) {
                mode = 3;
            } else mode = 0;
        } else if (mode == 1) {
            mode = 1;
        } else if (mode == 2) {
            mode = 2;
        } else {
            mode = 0;
        }

        return mode;
    }

    /**
     * 期货默认拆单数量
     */
    private int loadChaidanNum() {
        // Returns 0 when no split count has been stored.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QH", 0);
    }

    /**
     * 默认下单数量
     */
    private int loadOrderCount() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_QH", 1);
    }

    /**
     * 订单数量增减默认步长
     */
    private int loadOrderCountAddNum() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_QH", 1);
    }

    /**
     * KJFS 自动撤单时间
     */
    private int loadKjfsZdcdTime() {
        // Falls back to DEFAULT_AUTO_CD_TIME, 10 seconds, when nothing is stored.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH", DEFAULT_AUTO_CD_TIME);
    }

    /**
     * KMKM 默认手数
     */
    private int loadKmkmNum() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_QH", 1);
    }

    /**
     * KMKM 自动撤单时间
     */
    private int loadKmkmZdcdTime() {
        // The KMKM time is stored under the key "KJFS_ZDCD_TIME_QH_NEW", separate from the KJFS
        // key. It defaults to 0, which displays as "无".
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH_NEW", 0);
    }

    private int loadUiStyle() {
        // The default comes from PbGlobalData's default QH trade mode. initOrderUiStyle handles
        // only 0 and 1.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "QHOrderUiStyle", PbGlobalData.getInstance().getDefaultQhTradeMode());
    }

    /*
     * 保存下单方式设置时的状态
     * */
    private void saveOrderMode(int selectIndex) {
        int mode;
        // Inverse of loadOrderMode. Indexes 0 to 2 store their own code with the flag cleared, and
        // index 3 stores code 0 with the flag set. Any other index stores 0 and writes back
        // whatever flag value the field already held.
        switch (selectIndex) {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                mode = 0;
                isOrderChaoYi = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                mode = 1;
                isOrderChaoYi = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                mode = 2;
                isOrderChaoYi = false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                mode = 0;
                isOrderChaoYi = true;
                break;
            default:
                mode = 0;
                break;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderMode_QH", mode);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", isOrderChaoYi);
    }

    /*
     * 保存全平方式设置时的状态
     * */
    private void saveQuanPingMode(int selectIndex) {
        int mode;
        switch (selectIndex) {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                mode = 0;
                isQuanPingChaoYi = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                mode = 1;
                isQuanPingChaoYi = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                mode = 2;
                isQuanPingChaoYi = false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                mode = 0;
                isQuanPingChaoYi = true;
                break;
            // Index 4 stores code 30 with the flag cleared, which loadQuanPingMode turns back into
            // 4. A round trip through index 3 stores (0, true) and reloads as 3.
            case ORDER_PRICE_MODE_TBJ_INDEX:
                mode = 30;
                isQuanPingChaoYi = false;
                break;
            default:
                mode = 0;
                break;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultQuanPingMode_QH", mode);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_QH", isQuanPingChaoYi);
    }

    /*
     * 保存 KJFS 价格方式设置时的状态
     * */
    private void saveKjfsMode(int selectIndex) {
        int mode;
        switch (selectIndex) {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                mode = 0;
                isKjfsChaoYi = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                mode = 1;
                isKjfsChaoYi = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                mode = 2;
                isKjfsChaoYi = false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                mode = 0;
                isKjfsChaoYi = true;
                break;
            // Uses the same code 30 encoding as the quanping row, matched by loadKjfsMode.
            case ORDER_PRICE_MODE_TBJ_INDEX:
                mode = 30;
                isKjfsChaoYi = false;
                break;
            default:
                mode = 0;
                break;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultKJFSMode_QH", mode);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_QH", isKjfsChaoYi);
    }

    /*
     * 保存 KMKM 价格方式设置时的状态
     * */
    private void saveKmkmMode(int selectIndex) {
        int mode;
        // There is no index 4 case here, because the KMKM row lists only four names. Any other
        // index falls to default and stores 0.
        switch (selectIndex) {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                mode = 0;
                isKmkmChaoYi = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                mode = 1;
                isKmkmChaoYi = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                mode = 2;
                isKmkmChaoYi = false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                mode = 0;
                isKmkmChaoYi = true;
                break;
            default:
                mode = 0;
                break;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultKMKMMode_QH", mode);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_QH", isKmkmChaoYi);
    }

    private void saveChaidanNum(int number) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QH", number);
    }

    /*
     * 保存订单数量默认步长
     * */
    private void saveOrderCountAddNum(int number) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderCount_AddNum_QH", number);
    }

    /*
     * 保存订单默认数量
     * */
    private void saveOrderCount(int number) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderCount_QH", number);
    }

    /*
     * 保存 KJFS 自动撤单时间
     * */
    private void saveKjfsZdcdTime(int number) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "KJFS_ZDCD_TIME_QH", number);
    }

    /**
     * KMKM 默认手数
     */
    private void saveKmkmNum(int number) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "Default_KMKM_NUM_QH", number);
    }

    /**
     * KMKM 自动撤单时间
     */
    private void saveKmkmZdcdTime(int time) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "KJFS_ZDCD_TIME_QH_NEW", time);
        // Runs PbQuickTradeDialog's static initZDCDTimeConfig right after the new value has been
        // written.
        PbQuickTradeDialog.initZDCDTimeConfig();
    }

    private void saveUiStyle(int uiStyle) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "QHOrderUiStyle", uiStyle);
    }

    /**
     * 保存 Tjd 交易界面设置信息
     *
     * @param traditionStyle 是否是传统样式
     */
    private void saveTjdTraditionStyle(boolean traditionStyle) {
        // The Tjd style is held by PbGlobalData rather than written to MySettingConfig here, and
        // isTjdTraditionMode reads it back from the same object.
        PbGlobalData.getInstance().saveQHTJDTraditionStyle(traditionStyle);
    }

    @Override
    public void initData() {
        super.initData();

        // Both methods check a radio button. For the order style, checking a button that was not
        // already checked fires onCheckedChanged, which saves the same style value again.
        initTjdStyle();
        initOrderUiStyle();

        isXDCDFSConfirm = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);
        tbXDCDFSConfirm.setChecked(isXDCDFSConfirm);

        isJYHBFDTSConfirm = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_QH", true);
        tbJYHBFDTSConfirm.setChecked(isJYHBFDTSConfirm);

        // Read into a local only. The listener ignores this setChecked because the button is not
        // being pressed.
        boolean isAuto = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_AUTO_STORAGE_SET_QH", false);
        tbAutoStorage.setChecked(isAuto);

        // Setting the text runs the step watcher, which saves the loaded value again when it is
        // positive. The cursor is then moved to the end of the text.
        etOrderCountAddNum.setText(String.valueOf(loadOrderCountAddNum()));
        Editable etable = etOrderCountAddNum.getText();
        etOrderCountAddNum.setSelection(etable.toString().length());

        // Each row takes its label from the array that matches its load method. Order and KMKM use
        // the four names and quanping and KJFS use the five QPFS names, so index 4 only ever meets
        // the longer array.
        orderModeIndex = loadOrderMode();
        tvOrderPrice.setText(OrderPriceModeNames[orderModeIndex]);

        quanPingModeIndex = loadQuanPingMode();
        tvQuanPingPrice.setText(OrderPriceModeNamesQPFS[quanPingModeIndex]);

        kjfsModeIndex = loadKjfsMode();
        tvKjfsPrice.setText(OrderPriceModeNamesQPFS[kjfsModeIndex]);

        kmkmModeIndex = loadKmkmMode();
        tvKmkmPrice.setText(OrderPriceModeNames[kmkmModeIndex]);

        int zdcdTime = loadKjfsZdcdTime();
        // A stored time of 0 or less shows "无"; otherwise the bare number is shown, so a stored 10
        // shows "10".
        if (zdcdTime <= 0) {

            tvKjfsZdcdTime.setText("无");
        } else {
            tvKjfsZdcdTime.setText((zdcdTime) + "");
        }

        zdcdTime = loadKmkmZdcdTime();
        tvKmkmZdcdTime.setText(getFormatedTimeString(zdcdTime));

        // As with the step field, setting this text runs its watcher, which stores the loaded
        // count again.
        etChaidanNum.setText(String.valueOf(loadChaidanNum()));
        etable = etChaidanNum.getText();
        etChaidanNum.setSelection(etable.toString().length());

        // The adapters are built here rather than in bindViews, so the popups opened from onClick
        // rely on initData having run.
        orderPriceAdapter = new PbKLinePopWindowAdapter(mActivity, OrderPriceModeNames);
        qpfsPriceAdapter = new PbKLinePopWindowAdapter(mActivity, OrderPriceModeNamesQPFS);
        kjfsCdTimeAdapter = new PbKLinePopWindowAdapter(mActivity, CDTimeNamesKJFS);
        kmkmCdTimeAdapter = new PbKLinePopWindowAdapter(mActivity, CDTimeNamesKMKM);
    }

    private void initTjdStyle() {
        if (isTjdTraditionMode()) {
            rbTjdTraditional.setChecked(true);
            rbTjdTraditional.setTextColor(getResources().getColor(R.color.pb_color15));
            rbTjdNew.setTextColor(getResources().getColor(R.color.pb_color17));
        } else {
            rbTjdNew.setChecked(true);
            rbTjdNew.setTextColor(getResources().getColor(R.color.pb_color15));
            rbTjdTraditional.setTextColor(getResources().getColor(R.color.pb_color17));
        }
    }

    private void initOrderUiStyle() {
        int uiStyle = loadUiStyle();
        // A style other than 0 or 1 matches no case, leaving both radio buttons as the layout
        // defined them.
        switch (uiStyle) {
            case 0:
                rbOrderStyleTraditional.setChecked(true);
                rbOrderStyleTraditional.setTextColor(getResources().getColor(R.color.pb_color15));
                rbOrderStyleThreeButton.setTextColor(getResources().getColor(R.color.pb_color17));
                break;
            case 1:
                rbOrderStyleThreeButton.setChecked(true);
                rbOrderStyleThreeButton.setTextColor(getResources().getColor(R.color.pb_color15));
                rbOrderStyleTraditional.setTextColor(getResources().getColor(R.color.pb_color17));
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Colours the chosen button pb_color15 and the other pb_color17, as initOrderUiStyle does,
        // then stores 0 for traditional or 1 for three-button.
        if (checkedId == R.id.rb_order_style_traditional) {
            rbOrderStyleTraditional.setTextColor(getResources().getColor(R.color.pb_color15));
            rbOrderStyleThreeButton.setTextColor(getResources().getColor(R.color.pb_color17));
            saveUiStyle(0);
        } else if (checkedId == R.id.rb_order_style_three_button) {
            rbOrderStyleThreeButton.setTextColor(getResources().getColor(R.color.pb_color15));
            rbOrderStyleTraditional.setTextColor(getResources().getColor(R.color.pb_color17));
            saveUiStyle(1);
        }
    }

    @Override
    public void onClick(View v) {
        // The four price rows open the list popup with their own callback, the KJFS time row opens
        // a time popup, and the KMKM time and bottom tag rows start activities.
        int id = v.getId();

        if (id == R.id.tv_my_default_order_price_set) {
            // The third argument picks the adapter: true for quanping and KJFS, whose lists
            // include the fifth entry, and false for the order and KMKM rows.
            showOrderPricePopup(tvOrderPrice, orderPriceCallBack, false);
        } else if (id == R.id.tv_my_default_quanping_price) {
            showOrderPricePopup(tvQuanPingPrice, quanPingPriceCallBack, true);
        } else if (id == R.id.tv_my_default_kjfs_price) {
            showOrderPricePopup(tvKjfsPrice, kjfsPriceCallBack, true);
        } else if (id == R.id.tv_my_default_kmkm_price) {
            showOrderPricePopup(tvKmkmPrice, kmkmPriceCallBack, false);
        } else if (id == R.id.tv_my_kjfs_zdcd_time) {
            showKjfsCdTimePopup(tvKjfsZdcdTime, kjfsCdTimeCallBack);
        } else if (id == R.id.rl_qh_kmkm_cdtime) {
            openKmkmCdTimeSettings();
        } else if (id == R.id.rl_qh_bottom_tag) {
            openBottomTagSettings();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.tb_xd_cd_fs_confirm_set_qh) {// 下单、撤单等确认提示Toggle 按钮
            // Switching on applies at once to both the preference and PbLocalDataAccess. Switching
            // off waits for the warning's positive button before updating either.
            if (isChecked) {
                isXDCDFSConfirm = true;
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);
                PbLocalDataAccess.getInstance().setQHTradeConfirm(true);
            } else {
                PbAlertDialog dialog = new PbAlertDialog(mActivity);
                dialog.builder().setTitle("警告").setMsg("关闭此功能后，下单、撤单、全平、反手将没有确认提示，请谨慎使用").setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认",
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        isXDCDFSConfirm = false;
                                        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", false);
                                        PbLocalDataAccess.getInstance().setQHTradeConfirm(false);
                                    }
                                })
                        .setNegativeButton("取消",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // setChecked(true) re-enters this method with isChecked
                                        // true, which stores true again in both places.
                                        tbXDCDFSConfirm.setChecked(true);
                                    }

                                }).show();
            }
        } else if (id == R.id.tb_jyhbfdts_set_qh) {// 交易回报浮动提示Toggle按钮
            if (isChecked) {
                isJYHBFDTSConfirm = true;
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_QH", true);
            } else {
                PbAlertDialog dialog = new PbAlertDialog(mActivity);
                dialog.builder()
                        .setTitle("警告")
                        .setMsg(getString(R.string.IDS_JiaoYiHuiBaoFuDongTiShi_Alert))
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认",
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        isJYHBFDTSConfirm = false;
                                        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_QH", false);
                                    }

                                })
                        .setNegativeButton("取消",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Re-enters this method with isChecked true, which stores
                                        // true again.
                                        tbJYHBFDTSConfirm.setChecked(true);
                                    }

                                }).show();
            }
        } else if (id == R.id.tb_auto_storage_tb) {
            // Only a user press gets past this check. Programmatic changes, such as the setChecked
            // in initData, return here without saving or showing the dialog.
            if (!buttonView.isPressed()) {
                return;
            }
            // Enabling stores true only after the dialog's single button, and that dialog offers
            // no cancel. Disabling stores false at once.
            if (isChecked) {
                PbAlertDialog dialog = new PbAlertDialog(mActivity);
                dialog.builder().setTitle(getString(R.string.IDS_AutoStorage))
                        .setMsg(getString(R.string.IDS_AutoStorage_tips))
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton(getString(R.string.IDS_AutoStorage_Confirm),
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_AUTO_STORAGE_SET_QH", true);
                                    }

                                })
                        .show();
            } else {
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_AUTO_STORAGE_SET_QH", false);
            }
        } else if (id == R.id.tb_qh_tab_auto_set) {
            // This toggle asks for confirmation when switched on rather than off. Cancel unchecks
            // it, which re-enters here with false and stores false.
            if (isChecked) {
                PbAlertDialog dialog = new PbAlertDialog(mActivity);
                String msg = "打开联动功能后，除点击持仓外切换合约时，交易切卡将自动切换到走势切卡。\n是否要打开联动功能？";
                dialog.builder().setTitle("提示").setMsg(msg)
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isQhTradeTabAuto = true;
                                PbSettingDataManager.setQhTradeTabAuto(true);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tbQhTabAuto.setChecked(false);
                    }
                }).show();
            } else {
                isQhTradeTabAuto = false;
                PbSettingDataManager.setQhTradeTabAuto(false);
            }
        }
    }

    private void showOrderPricePopup(View parentview, PbMoreKLinePopWindow.PopWindowCallBack callback, boolean is_QPFS) {
        // A new popup is created on every click. The adapter chosen decides whether the fifth QPFS
        // entry is offered, and the callback receives the picked index.
        orderPricePopWindow = new PbMoreKLinePopWindow(mActivity, parentview, false);
        if (is_QPFS) {
            orderPricePopWindow.setContent(qpfsPriceAdapter);
        } else {
            orderPricePopWindow.setContent(orderPriceAdapter);
        }
        orderPricePopWindow.setPopWindowCallback(callback);
    }

    public PbMoreKLinePopWindow.PopWindowCallBack orderPriceCallBack = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int index) {
            // This label comes from the four-entry array, so the index is 0 to 3. The label is
            // updated first, then saveOrderMode translates the index into the stored code and
            // flag.
            tvOrderPrice.setText(OrderPriceModeNames[index]);
            orderModeIndex = index;
            saveOrderMode(orderModeIndex);
        }
    };

    public PbMoreKLinePopWindow.PopWindowCallBack quanPingPriceCallBack = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int index) {
            // Index 4 shows the fifth name here and is stored as code 30.
            tvQuanPingPrice.setText(OrderPriceModeNamesQPFS[index]);
            quanPingModeIndex = index;
            saveQuanPingMode(quanPingModeIndex);
        }
    };

    public PbMoreKLinePopWindow.PopWindowCallBack kjfsPriceCallBack = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int index) {
            // Uses the QPFS names to match loadKjfsMode, so the index ranges from 0 to 4.
            tvKjfsPrice.setText(OrderPriceModeNamesQPFS[index]);
            kjfsModeIndex = index;
            saveKjfsMode(kjfsModeIndex);
        }
    };

    public PbMoreKLinePopWindow.PopWindowCallBack kmkmPriceCallBack = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int index) {
            tvKmkmPrice.setText(OrderPriceModeNames[index]);
            kmkmModeIndex = index;
            saveKmkmMode(kmkmModeIndex);
        }
    };

    public PbMoreKLinePopWindow.PopWindowCallBack kjfsCdTimeCallBack = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int index) {//index 为选中的撤单时间下标
            // Out-of-range indexes are ignored, leaving both the label and the stored time
            // unchanged.
            if (index < 0) {
                return;
            }
            if (index >= CDTimesKJFS.length) {
                return;
            }
            // For example, index 0 shows "3" and stores 3. A value of 0 or less would be shown as
            // "无".
            String cdtime = PbSTD.IntToString(CDTimesKJFS[index]);
            if (CDTimesKJFS[index] <= 0) {
                cdtime = "无";
            }

            tvKjfsZdcdTime.setText(cdtime);

            saveKjfsZdcdTime(CDTimesKJFS[index]);
        }
    };

    public PbMoreKLinePopWindow.PopWindowCallBack kmkmCdTimeCallBack = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int index) {//index 为选中的撤单时间下标
            if (index < 0) {
                return;
            }
            if (index >= CDTimesKMKM.length) {
                return;
            }
            // For example, index 1 shows "5秒", and index 4 has value 0 and shows "无". Saving also
            // runs the PbQuickTradeDialog step in saveKmkmZdcdTime.
            String cdtime = CDTimesKMKM[index] <= 0 ? "无" : String.format("%d秒", CDTimesKMKM[index]);
            tvKmkmZdcdTime.setText(cdtime);
            saveKmkmZdcdTime(CDTimesKMKM[index]);
        }
    };

    private void showKjfsCdTimePopup(View parentview, PbMoreKLinePopWindow.PopWindowCallBack callback) {
        // Unlike the price popup, the time popups are shown immediately with showPop(true).
        kjfsCdTimePopWindow = new PbCDTimePopWindow(mActivity, parentview, false);
        kjfsCdTimePopWindow.setContent(kjfsCdTimeAdapter);
        kjfsCdTimePopWindow.setPopWindowCallback(callback);
        kjfsCdTimePopWindow.showPop(true);
    }

    private void showKmkmCdTimePopup(View parentview, PbMoreKLinePopWindow.PopWindowCallBack callback) {
        kmkmCdTimePopWindow = new PbCDTimePopWindow(mActivity, parentview, false);
        kmkmCdTimePopWindow.setContent(kmkmCdTimeAdapter);
        kmkmCdTimePopWindow.setPopWindowCallback(callback);
        kmkmCdTimePopWindow.showPop(true);
    }

    public String getFormatedTimeString(int data) {
        // For example, 15 gives "15秒", and 0 or any negative value gives "无". initData and
        // refreshKmkmZdcdTimeText both use this helper.
        return data <= 0 ? "无" : String.format("%d秒", data);
    }

    private String buildTradeSummary() {
        // Joins the line trade price and the line valid time from PbContractDetailUtil, separated
        // by "、".
        return PbContractDetailUtil.getLineTradePrice(true)
                + "、" +
                PbContractDetailUtil.getLineTradeValidTime();
    }

    private void refreshTradeSummary() {
        tvDrawLinePrice.setText(buildTradeSummary());
    }

    private void refreshKmkmZdcdTimeText() {
        int kmkmZdcdTime = loadKmkmZdcdTime();
        String kmkmZdcdTimeStr = getFormatedTimeString(kmkmZdcdTime);
        tvKmkmZdcdTime.setText(kmkmZdcdTimeStr);
    }

    private void openKmkmCdTimeSettings() {
        Intent intent = new Intent(getActivity(), PbQHKMKMCDTimeSetting.class);
        startActivity(intent);
    }

    private void openBottomTagSettings() {
        Intent intent = new Intent(getActivity(), PbQHBottomTagSettingActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both values are re-read on every resume, so whatever the activities started from this
        // screen have stored appears when the user returns.
        refreshKmkmZdcdTimeText();
        refreshTradeSummary();
    }

    public void goBack() {
        // The null checks cover calls made before bindViews has assigned the toggles. Each toggle
        // marks its guide entry as shown.
        if (ccAutoSelfToggle != null) {
            ccAutoSelfToggle.setGuidePrefShowed();
        }
        if (daDanChaiFenToggle != null) {
            daDanChaiFenToggle.setGuidePrefShowed();
        }
    }
}
