/*
 * Shows and saves the GJS trading preferences: whether orders and cancels need a second
 * confirmation, the default order quantity and its step, the default price mode for four kinds of
 * trade, the KMKM quantity, the CD delays for KJFS and KMKM, and a chaidan count. initView
 * inflates the layout, and bindViews attaches the text watchers, the toggle listener and the click
 * listeners. initData then reads every value from the "MySettingConfig" store of
 * PbPreferenceEngine and fills the views, so it must run after initView. Edits are saved as soon
 * as they happen: watchers store quantities as they are typed, and taps open pop-up lists whose
 * callbacks store the chosen entry and refresh the label. Each price mode is stored as an int from
 * 0 to 2 plus a separate boolean, and the load/save pairs convert between that pair and an index
 * into OrderPriceModeNames.
 */
package com.galrero.fenrira.settings;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbMoreKLinePopWindow;
import com.galrero.fenrira.customui.PbQuickTradeDialog;
import com.galrero.fenrira.stockdetail.PbKLinePopWindowAdapter;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 我的_设置_交易设置_贵金属
 */
public class PbGJSTradeSettingFragment extends PbBaseFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener
{
    /**
     * Indices into OrderPriceModeNames, as shown in the pop-up list and held in the four mode
     * fields. Indices 0–2 equal the int written to preferences. Index 3 has no stored int of its
     * own and is encoded as mode 0 plus a true CHAOYI flag.
     */
    public static final int ORDER_PRICE_MODE_DSJ_INDEX = 0;
    public static final int ORDER_PRICE_MODE_ZXJ_INDEX = 1;
    public static final int ORDER_PRICE_MODE_GDJ_INDEX = 2;
    public static final int ORDER_PRICE_MODE_DSJCY_INDEX = 3;

    /**
     * Labels for the price pop-up, in index order. The save and load methods handle exactly these
     * four positions, so adding an entry needs a matching case in each of them.
     */
    public static String[] OrderPriceModeNames = new String[]{"对手价", "最新价", "挂单价", "对手价超一"};

    /**
     * Parallel arrays: the pop-up lists the names, and the time callbacks use the same index into
     * the int arrays. Entries must therefore keep the same order and count; picking index 2, for
     * example, stores 10.
     */
    public static String[] CDTimeNamesKJFS = new String[]{"3秒", "5秒", "10秒", "15秒"};
    public static int[] CDTimesKJFS = new int[]{3, 5, 10, 15};
    /**
     * The KMKM list adds a fifth choice. Its value 0 is later shown as 无, with the unit label
     * hidden.
     */
    public static String[] CDTimeNamesKMKM = new String[]{"3秒", "5秒", "10秒", "15秒", "无"};
    public static int[] CDTimesKMKM = new int[]{3, 5, 10, 15, 0};

    /**
     * Delay used by both KJFS and KMKM when nothing has been saved yet. It is a value from the
     * CDTimes arrays, not a position in them.
     */
    public static final int DEFAULT_AUTO_CD_TIME = 10;

    /**
     * The current selection for each price row as an OrderPriceModeNames index from 0 to 3, not
     * the int that is written to preferences.
     */
    private int orderPriceMode = 0;
    private int quanpingMode = 0;
    private int kjfsMode = 0;
    private int kmkmMode = 0;

    /**
     * Each flag mirrors the stored CHAOYI boolean for its row. The load method sets it from
     * preferences, and the save method sets it before writing it back.
     */
    private boolean orderChaoyiEnabled = false;//对手价超一开关
    private boolean quanpingChaoyiEnabled = false;//对手价超一开关
    private boolean kjfsChaoyiEnabled = false;//对手价超一开关
    private boolean kmkmChaoyiEnabled = false;//对手价超一开关

    /**
     * Seeded in initData from the stored value, which defaults to true. It changes only through
     * onCheckedChanged and its dialog.
     */
    private boolean confirmEnabled = true; //是否需要二次确认

    private View rootView;
    private ToggleButton confirmToggle;
    private EditText orderCountEdit;
    private EditText addNumEdit;
    private EditText kmkmCountEdit;
    private EditText chaidanNumEdit;
    private TextView orderPriceText;
    private TextView quanpingPriceText;
    private TextView kjfsPriceText;
    private TextView kmkmPriceText;

    private TextView kjfsZdcdTimeText;
    private TextView kmkmZdcdTimeText;
    private TextView secondKjfsText;
    private TextView secondKmkmText;

    /**
     * Replaced on every tap, so it always refers to the most recently opened price pop-up.
     */
    private PbMoreKLinePopWindow orderPricePopWindow;
    private PbKLinePopWindowAdapter orderPriceAdapter;

    /**
     * Also rebuilt on every tap, one window per time row.
     */
    private PbCDTimePopWindow kjfsTimePopWindow;
    private PbCDTimePopWindow kmkmTimePopWindow;

    /**
     * Built in initData and reused each time the matching time pop-up opens.
     */
    private PbKLinePopWindowAdapter kjfsTimeAdapter;
    private PbKLinePopWindowAdapter kmkmTimeAdapter;

    @Override
    public void initData()
    {
        super.initData();

        // The views are used here, so initView must already have bound them. The toggle listener
        // is attached in bindViews, so setChecked runs onCheckedChanged whenever it changes the
        // toggle's state.
        confirmEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true);
        confirmToggle.setChecked(confirmEnabled);

        // setText also fires the watcher added in bindViews, which saves a positive loaded value
        // back unchanged. setSelection puts the cursor after the last character.
        orderCountEdit.setText(String.valueOf(loadOrderCount()));
        orderCountEdit.setSelection(orderCountEdit.getText().toString().length());
        addNumEdit.setText(String.valueOf(loadOrderAddNum()));
        addNumEdit.setSelection(addNumEdit.getText().toString().length());
        // Each load returns an index from 0 to 3 and sets the matching CHAOYI field. The array
        // lookup for the label therefore stays in range.
        orderPriceMode = loadOrderModeConfig();
        orderPriceText.setText(OrderPriceModeNames[orderPriceMode]);
        quanpingMode = loadQuanpingModeConfig();
        quanpingPriceText.setText(OrderPriceModeNames[quanpingMode]);
        kjfsMode = loadKjfsModeConfig();
        kjfsPriceText.setText(OrderPriceModeNames[kjfsMode]);
        kmkmMode = loadKmkmModeConfig();
        kmkmPriceText.setText(OrderPriceModeNames[kmkmMode]);
        kmkmCountEdit.setText(String.valueOf(loadKmkmNum()));
        kmkmCountEdit.setSelection(kmkmCountEdit.getText().toString().length());
        // Both delays are shown from their stored values as either a number or 无.
        updateKjfsZdcdTimeText();
        updateKmkmZdcdTimeText();
        // The loaded chaidan value also passes through its watcher and is stored again.
        chaidanNumEdit.setText(String.valueOf(loadChaidanNum()));
        chaidanNumEdit.setSelection(chaidanNumEdit.getText().toString().length());

        // The adapters are created after the views are filled. The pop-ups opened from onClick
        // read these fields, so taps must come after initData.
        orderPriceAdapter = new PbKLinePopWindowAdapter(mActivity, OrderPriceModeNames);
        kjfsTimeAdapter = new PbKLinePopWindowAdapter(mActivity, CDTimeNamesKJFS);
        kmkmTimeAdapter = new PbKLinePopWindowAdapter(mActivity, CDTimeNamesKMKM);
    }

    @Override
    public View initView()
    {
        // Inflated without a parent. bindViews needs rootView to be set first, and the theme pass
        // runs after binding so it covers the bound views.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_my_trade_gjs_setting_fragment, null);

        bindViews();
        PbViewTools.traversalViewTheme((ViewGroup) rootView);

        return rootView;
    }

    private void bindViews()
    {
        // 下单/撤单手动确认设置
        confirmToggle = (ToggleButton) rootView.findViewById(R.id.tb_xd_cd_fs_confirm_set_gjs);
        // The fragment itself is the listener, and onCheckedChanged filters calls by this toggle's
        // id.
        confirmToggle.setOnCheckedChangeListener(this);

        // 下单合约数量
        orderCountEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_order_count_set);
        orderCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is ignored, so clearing the field while typing saves nothing and
                // shows no warning.
                if (s.toString().isEmpty()) {
                    return;
                }

                // A positive value is saved at once, and zero opens a warning. A negative result
                // is neither saved nor warned about.
                int groupColorIndex = PbSTD.StringToInt(s.toString().trim());
                if (groupColorIndex > 0) {
                    saveOrderCount(groupColorIndex);
                }

                if (groupColorIndex == 0) {
                    // The dialog can only be closed with a button. Both buttons store 1 and write
                    // "1" back into the field, which fires this watcher again.
                    new PbAlertDialog(mActivity)
                            .builder()
                            .setTitle("警告")
                            .setMsg("输入数值不符合规则,请重新输入")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    saveOrderCount(1);
                                    orderCountEdit.setText("1");
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            saveOrderCount(1);
                            orderCountEdit.setText("1");
                        }
                    }).show();
                }
            }
        });

        // 下单数量增量
        addNumEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_order_count_add_num);
        addNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Follows the same rules as the order quantity watcher: empty text is skipped, a
                // positive value is saved, and zero warns and resets to 1.
                if (s.toString().isEmpty()) {
                    return;
                }

                int groupColorIndex = PbSTD.StringToInt(s.toString().trim());
                if (groupColorIndex > 0) {
                    saveOrderAddNum(groupColorIndex);
                }

                if (groupColorIndex == 0) {
                    new PbAlertDialog(mActivity)
                            .builder()
                            .setTitle("警告")
                            .setMsg("输入数值不符合规则,请重新输入")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    // Each button stores the fallback step of 1 before putting it
                                    // in the field.
                                    saveOrderAddNum(1);
                                    addNumEdit.setText("1");
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            saveOrderAddNum(1);
                            addNumEdit.setText("1");
                        }
                    }).show();
                }
            }
        });

        // 下单价格模式
        orderPriceText = (TextView) rootView.findViewById(R.id.tv_my_default_order_price_set);
        // 全平价格模式
        quanpingPriceText = (TextView) rootView.findViewById(R.id.tv_my_default_quanping_price);
        // All four price labels share onClick, which opens the same list with a callback for that
        // row.
        kjfsPriceText = (TextView) rootView.findViewById(R.id.tv_my_default_kjfs_price);
        kmkmPriceText = (TextView) rootView.findViewById(R.id.tv_my_default_kmkm_price);

        orderPriceText.setOnClickListener(this);
        quanpingPriceText.setOnClickListener(this);
        kjfsPriceText.setOnClickListener(this);
        kmkmPriceText.setOnClickListener(this);

        kmkmCountEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_kmkm_count);
        kmkmCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rules as the other quantity watchers, applied to the KMKM count stored
                // under Default_KMKM_NUM_GJS.
                if (s.toString().isEmpty()) {
                    return;
                }

                int kmkmCount = PbSTD.StringToInt(s.toString().trim());
                if (kmkmCount > 0) {
                    saveKmkmNum(kmkmCount);
                }

                if (kmkmCount == 0) {
                    new PbAlertDialog(mActivity)
                            .builder()
                            .setTitle("警告")
                            .setMsg("输入数值不符合规则,请重新输入")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    // Either button settles the KMKM count at 1.
                                    saveKmkmNum(1);
                                    kmkmCountEdit.setText("1");
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            saveKmkmNum(1);
                            kmkmCountEdit.setText("1");
                        }
                    }).show();
                }
            }
        });

        // Tapping either delay label opens its own time pop-up with its own list of choices.
        kjfsZdcdTimeText = (TextView) rootView.findViewById(R.id.tv_my_kjfs_zdcd_time);
        kjfsZdcdTimeText.setOnClickListener(this);

        kmkmZdcdTimeText = (TextView) rootView.findViewById(R.id.tv_my_kmkm_zdcd_time);
        kmkmZdcdTimeText.setOnClickListener(this);

        // These labels sit next to the delay values and are hidden when the delay shows 无.
        secondKjfsText = (TextView) rootView.findViewById(R.id.text_second_kjfs);
        secondKmkmText = (TextView) rootView.findViewById(R.id.text_second_kmkm);

        // 拆单数量
        chaidanNumEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_chaidan_num);
        chaidanNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // There is no empty check and no warning here: zero is a valid value, and any
                // negative result is stored as 0.
                int chaidanNum = PbSTD.StringToInt(s.toString().trim());
                if (chaidanNum >= 0) {
                    saveChaidanNum(chaidanNum);
                } else {
                    saveChaidanNum(0);
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the toggle on takes effect at once in the field, the stored flag and
        // PbLocalDataAccess.
        if (buttonView.getId() == R.id.tb_xd_cd_fs_confirm_set_gjs) {
            if (isChecked) {
                confirmEnabled = true;
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true);
                PbLocalDataAccess.getInstance().setGJSTradeConfirm(true);
            } else {
                // Turning it off takes effect only when the warning is confirmed. Until then the
                // toggle shows off while the stored value stays true.
                new PbAlertDialog(mActivity)
                        .builder()
                        .setTitle("警告")
                        .setMsg("关闭此功能后，下单、撤单、全平、反手将没有确认提示，请谨慎使用")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // Confirming updates the field, the preference and
                                // PbLocalDataAccess together, so they keep the same value.
                                confirmEnabled = false;
                                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", false);
                                PbLocalDataAccess.getInstance().setGJSTradeConfirm(false);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Cancel switches the toggle back on, which runs this method again with
                        // isChecked true and stores true again.
                        confirmToggle.setChecked(true);
                    }
                }).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Sends each of the six clickable labels to its pop-up. Each price row passes its own
        // callback, so one pop-up type serves all four settings.
        int id = v.getId();
        if (id == R.id.tv_my_default_order_price_set) {
            showOrderPricePopup(orderPriceText, orderPriceCallback);
        } else if (id == R.id.tv_my_default_quanping_price) {
            showOrderPricePopup(quanpingPriceText, quanpingCallback);
        } else if (id == R.id.tv_my_default_kjfs_price) {
            showOrderPricePopup(kjfsPriceText, kjfsModeCallback);
        } else if (id == R.id.tv_my_default_kmkm_price) {
            showOrderPricePopup(kmkmPriceText, kmkmModeCallback);
        } else if (id == R.id.tv_my_kjfs_zdcd_time) {
            showKjfsTimePopup(kjfsZdcdTimeText, kjfsTimeCallback);
        } else if (id == R.id.tv_my_kmkm_zdcd_time) {
            showKmkmTimePopup(kmkmZdcdTimeText, kmkmTimeCallback);
        }
    }

    /**
     * Receives the index chosen in the pop-up. It updates the label and the field, then saves the
     * choice through saveOrderMode.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack orderPriceCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int index) {
            orderPriceText.setText(OrderPriceModeNames[index]);
            orderPriceMode = index;
            saveOrderMode(orderPriceMode);
        }
    };

    /**
     * Same flow as orderPriceCallback, for the quanping row.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack quanpingCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int index) {
            quanpingPriceText.setText(OrderPriceModeNames[index]);
            quanpingMode = index;
            saveQuanpingMode(quanpingMode);
        }
    };

    /**
     * Same flow, for the KJFS price row.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack kjfsModeCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int index) {
            kjfsPriceText.setText(OrderPriceModeNames[index]);
            kjfsMode = index;
            saveKjfsMode(kjfsMode);
        }
    };

    /**
     * Same flow, for the KMKM price row.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack kmkmModeCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int index) {
            kmkmPriceText.setText(OrderPriceModeNames[index]);
            kmkmMode = index;
            saveKmkmMode(kmkmMode);
        }
    };

    /**
     * Builds a new PbMoreKLinePopWindow at the tapped label using the shared price adapter. The
     * callback passed in decides which row's setting the chosen index updates.
     */
    private void showOrderPricePopup(View view, PbMoreKLinePopWindow.PopWindowCallBack popwindowcallback)
    {
        orderPricePopWindow = new PbMoreKLinePopWindow(mActivity, view,
                false);
        orderPricePopWindow.setContent(orderPriceAdapter);
        orderPricePopWindow.setPopWindowCallback(popwindowcallback);
    }

    /**
     * Splits an OrderPriceModeNames index into the stored int and the CHAOYI flag. For example,
     * index 3 stores mode 0 with the flag true, and index 1 stores mode 1 with the flag false. An
     * index outside 0–3 stores 0 and writes the flag field back unchanged.
     */
    private void saveOrderMode(int index)
    {
        int mode = 0;

        switch (index)
        {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                mode = 0;
                orderChaoyiEnabled = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                mode = 1;
                orderChaoyiEnabled = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                mode = 2;
                orderChaoyiEnabled = false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                mode = 0;
                orderChaoyiEnabled = true;
                break;
            default:break;
        }

        // Both keys are written on every call, so a later load never pairs a new mode with an old
        // flag.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderMode_GJS", mode);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_GJS", orderChaoyiEnabled);
    }

    /**
     * Same encoding as saveOrderMode, written to the quanping keys and quanpingChaoyiEnabled.
     */
    private void saveQuanpingMode(int index)
    {
        int mode = 0;

        switch (index)
        {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                mode = 0;
                quanpingChaoyiEnabled = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                mode = 1;
                quanpingChaoyiEnabled = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                mode = 2;
                quanpingChaoyiEnabled = false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                mode = 0;
                quanpingChaoyiEnabled = true;
                break;
            default:break;
        }

        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultQuanPingMode_GJS", mode);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_GJS", quanpingChaoyiEnabled);
    }

    /**
     * Same encoding as saveOrderMode, written to the KJFS keys and kjfsChaoyiEnabled.
     */
    private void saveKjfsMode(int index)
    {
        int mode = 0;

        switch (index)
        {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                mode = 0;
                kjfsChaoyiEnabled = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                mode = 1;
                kjfsChaoyiEnabled = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                mode = 2;
                kjfsChaoyiEnabled = false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                mode = 0;
                kjfsChaoyiEnabled = true;
                break;
            default:break;
        }

        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultKJFSMode_GJS", mode);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_GJS", kjfsChaoyiEnabled);
    }

    /**
     * Same encoding as saveOrderMode, written to the KMKM keys and kmkmChaoyiEnabled.
     */
    private void saveKmkmMode(int index)
    {
        int mode = 0;

        switch (index)
        {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                mode = 0;
                kmkmChaoyiEnabled = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                mode = 1;
                kmkmChaoyiEnabled = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                mode = 2;
                kmkmChaoyiEnabled = false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                mode = 0;
                kmkmChaoyiEnabled = true;
                break;
            default:break;
        }

        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultKMKMMode_GJS", mode);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_GJS", kmkmChaoyiEnabled);
    }

    /**
     * Reverses saveOrderMode: mode 0 with a true flag gives index 3, and any other case gives the
     * int itself. For example, a stored 2 with the flag true gives 2, because the flag only
     * matters with mode 0. A stored int outside 0–2 falls back to index 0.
     */
    private int loadOrderModeConfig()
    {
        int mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_GJS", 0);
        // Also refreshes orderChaoyiEnabled, the field that saveOrderMode later overwrites and
        // saves.
        orderChaoyiEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_GJS", false);

        int ret = 0;
        switch (mode)
        {
            case 0:
                ret = ORDER_PRICE_MODE_DSJ_INDEX;
                break;
            case 1:
                ret = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                ret = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
        }

        if (mode == 0 && orderChaoyiEnabled)
        {
            ret = ORDER_PRICE_MODE_DSJCY_INDEX;
        }

        return ret;
    }

    /**
     * Same decoding as loadOrderModeConfig, for the quanping keys.
     */
    private int loadQuanpingModeConfig()
    {
        int mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultQuanPingMode_GJS", 0);
        quanpingChaoyiEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_GJS", false);

        int ret = 0;
        switch (mode)
        {
            case 0:
                ret = ORDER_PRICE_MODE_DSJ_INDEX;
                break;
            case 1:
                ret = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                ret = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
        }

        if (mode == 0 && quanpingChaoyiEnabled)
        {
            ret = ORDER_PRICE_MODE_DSJCY_INDEX;
        }

        return ret;
    }

    /**
     * Same decoding as loadOrderModeConfig, for the KJFS keys.
     */
    private int loadKjfsModeConfig()
    {
        int mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_GJS", 0);

        kjfsChaoyiEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_GJS", false);

        int ret = 0;
        switch (mode)
        {
            case 0:
                ret = ORDER_PRICE_MODE_DSJ_INDEX;
                break;
            case 1:
                ret = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                ret = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
        }

        if (mode == 0 && kjfsChaoyiEnabled)
        {
            ret = ORDER_PRICE_MODE_DSJCY_INDEX;
        }

        return ret;
    }

    /**
     * Same decoding as loadOrderModeConfig, for the KMKM keys.
     */
    private int loadKmkmModeConfig()
    {
        int mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_GJS", 0);

        kmkmChaoyiEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_GJS", false);

        int ret = 0;
        switch (mode)
        {
            case 0:
                ret = ORDER_PRICE_MODE_DSJ_INDEX;
                break;
            case 1:
                ret = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                ret = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
        }

        if (mode == 0 && kmkmChaoyiEnabled)
        {
            ret = ORDER_PRICE_MODE_DSJCY_INDEX;
        }

        return ret;
    }

    /**
     * Defaults to 0 when nothing is stored. Its watcher accepts 0 here, unlike the other counts.
     */
    private int loadChaidanNum()
    {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_GJS", 0);
    }

    private void saveChaidanNum(int chaidanNum)
    {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_GJS", chaidanNum);
    }

    /**
     * The order count and its step both default to 1 and are only saved when positive.
     */
    private int loadOrderCount()
    {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_GJS", 1);
    }

    private void saveOrderCount(int orderCount)
    {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderCount_GJS", orderCount);
    }

    private int loadOrderAddNum()
    {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_GJS", 1);
    }

    private void saveOrderAddNum(int orderAddNum)
    {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderCount_AddNum_GJS", orderAddNum);
    }


    /**
     * Returns the stored delay value itself, defaulting to 10, not a position in CDTimesKJFS.
     */
    private int loadKjfsZdcdTime()
    {
        int defaultIndex = DEFAULT_AUTO_CD_TIME;

        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_GJS", defaultIndex);
    }

    private void saveKjfsZdcdTime(int zdcdTime)
    {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "KJFS_ZDCD_TIME_GJS", zdcdTime);
    }

    /**
     * Defaults to 1, matching the reset value used by the KMKM count watcher.
     */
    private int loadKmkmNum()
    {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_GJS", 1);
    }

    private void saveKmkmNum(int kmkmCount)
    {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "Default_KMKM_NUM_GJS", kmkmCount);
    }

    private int loadKmkmZdcdTime()
    {
        int defaultIndex = DEFAULT_AUTO_CD_TIME;

        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KMKM_ZDCD_TIME_GJS", defaultIndex);
    }

    /**
     * After storing the delay, this calls the static PbQuickTradeDialog.initZDCDTimeConfig.
     * saveKjfsZdcdTime does not make that call.
     */
    private void saveKmkmZdcdTime(int zdcdTime)
    {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "KMKM_ZDCD_TIME_GJS", zdcdTime);
        PbQuickTradeDialog.initZDCDTimeConfig();
    }

    /**
     * Reads the stored delay. A value of zero or less shows 无 and hides the unit label; INVISIBLE
     * keeps the label's space in the layout. Any other value, such as 15, is shown as a number
     * with the label visible.
     */
    private void updateKjfsZdcdTimeText()
    {
        int zdcdTime = loadKjfsZdcdTime();
        if (zdcdTime <= 0) {
            kjfsZdcdTimeText.setText("无");
            secondKjfsText.setVisibility(View.INVISIBLE);
        } else {
            kjfsZdcdTimeText.setText(String.valueOf(zdcdTime));
            secondKjfsText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same display rule as the KJFS delay. The 0 choice in CDTimesKMKM reaches the 无 branch.
     */
    private void updateKmkmZdcdTimeText()
    {
        int zdcdTime = loadKmkmZdcdTime();
        if (zdcdTime <= 0) {
            kmkmZdcdTimeText.setText("无");
            secondKmkmText.setVisibility(View.INVISIBLE);
        } else {
            kmkmZdcdTimeText.setText(String.valueOf(zdcdTime));
            secondKmkmText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds a PbCDTimePopWindow at the tapped label with the KJFS time names and shows it. The
     * chosen index comes back through the callback.
     */
    private void showKjfsTimePopup(View view, PbMoreKLinePopWindow.PopWindowCallBack popwindowcallback)
    {
        kjfsTimePopWindow = new PbCDTimePopWindow(mActivity, view,
                false);
        kjfsTimePopWindow.setContent(kjfsTimeAdapter);
        kjfsTimePopWindow.setPopWindowCallback(popwindowcallback);
        kjfsTimePopWindow.showPop(true);
    }

    /**
     * Maps the chosen index to a value through CDTimesKJFS (index 0 gives 3), saves it, then reads
     * it back for display.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack kjfsTimeCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int index) {
            int zdcdTime = CDTimesKJFS[index];
            saveKjfsZdcdTime(zdcdTime);
            updateKjfsZdcdTimeText();
        }
    };

    /**
     * Same as showKjfsTimePopup, using the five KMKM choices.
     */
    private void showKmkmTimePopup(View view, PbMoreKLinePopWindow.PopWindowCallBack popwindowcallback)
    {
        kmkmTimePopWindow = new PbCDTimePopWindow(mActivity, view,
                false);
        kmkmTimePopWindow.setContent(kmkmTimeAdapter);
        kmkmTimePopWindow.setPopWindowCallback(popwindowcallback);
        kmkmTimePopWindow.showPop(true);
    }

    /**
     * Index 4 maps to 0, so the label shows 无 after the save. Other indices show their seconds
     * value.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack kmkmTimeCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int index) {
            int zdcdTime = CDTimesKMKM[index];
            saveKmkmZdcdTime(zdcdTime);
            updateKmkmZdcdTimeText();
        }
    };
}
