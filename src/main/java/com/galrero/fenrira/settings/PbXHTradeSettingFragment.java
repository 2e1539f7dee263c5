/*
 * Shows and edits trade defaults kept in the "MySettingConfig" preference store under keys ending
 * in _XH. These are a confirmation toggle, several counts, four price modes and two auto-cancel
 * times. initView inflates the layout, and bindViews looks up each control and attaches its
 * listener. initData then reads every stored value through the get helpers, pushes it into those
 * controls and builds the pop-up adapters. Edits flow the other way: text watchers, the toggle
 * listener and pop-up callbacks each call a save helper that writes its keys at once. Each price
 * mode is stored as an int plus a boolean flag, which the get and save pairs translate to and from
 * a four-entry name table.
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
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbXHTradeSettingFragment extends PbBaseFragment implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {

    /**
     * Display names for the four price modes. A name's position in this array is the mode index
     * the pop-up callbacks receive, so its order must match the ORDER_PRICE_MODE_*_INDEX constants
     * below.
     */
    public static String[] OrderPriceModeNames = new String[] {"对手价", "最新价", "挂单价", "对手价超一"};
    /**
     * Index 3 is never stored directly: it is saved as int 0 with the matching _CHAOYI_ flag set.
     * Indices 0 to 2 are saved as themselves with the flag cleared.
     */
    public static final int ORDER_PRICE_MODE_DSJ_INDEX = 0;
    public static final int ORDER_PRICE_MODE_ZXJ_INDEX = 1;
    public static final int ORDER_PRICE_MODE_GDJ_INDEX = 2;
    public static final int ORDER_PRICE_MODE_DSJCY_INDEX = 3;

    /**
     * The name and value tables for each auto-cancel time picker are parallel. The row index the
     * pop-up returns picks the seconds at the same position in the int array, so row 2 gives 10.
     */
    public static String[] CDTimeNamesKJFS = new String[] {"3秒", "5秒", "10秒", "15秒"};
    public static int[] CDTimesKJFS = new int[] {3, 5, 10, 15};
    /**
     * The kmkm list has a fifth row whose value is 0. refresh2UIKMKM treats any value at or below
     * 0 as "无" and hides the seconds label.
     */
    public static String[] CDTimeNamesKMKM = new String[] {"3秒", "5秒", "10秒", "15秒", "无"};
    public static int[] CDTimesKMKM = new int[] {3, 5, 10, 15, 0};
    /**
     * Fallback seconds that getKjfsCdTime and getKmkmCdTime return when no time has been stored
     * yet.
     */
    public static final int DEFAULT_AUTO_CD_TIME = 10;

    /**
     * Assigned in initView. bindViews and initViewColors find every control through it, so it must
     * be set before either of them runs.
     */
    private View rootView;

    private ToggleButton confirmToggle;
    private EditText orderCountEdit;
    private EditText addNumEdit;

    private TextView orderPriceText;
    private TextView quanpingPriceText;
    private TextView kjfsPriceText;
    private TextView kmkmPriceText;
    /**
     * One adapter over OrderPriceModeNames, shared by all four price pop-ups; only the callback
     * differs between them.
     */
    private PbKLinePopWindowAdapter priceModeAdapter;
    private PbMoreKLinePopWindow morePopWindow;
    /**
     * Last chosen index for each price row, always 0 to 3 into OrderPriceModeNames.
     */
    private int orderPriceMode = 0;
    private int quanpingMode = 0;
    private int kjfsMode = 0;
    private int kmkmMode = 0;
    /**
     * Cached copies of the _CHAOYI_ preference flags. Each is refreshed whenever the matching get
     * or save price-mode method runs.
     */
    private boolean orderChaoyi = false;
    private boolean quanpingChaoyi = false;
    private boolean kjfsChaoyi = false;
    private boolean kmkmChaoyi = false;
    private EditText kmkmCountEdit;
    private EditText chaidanNumEdit;

    /**
     * Mirror of the confirmation preference. Turning the toggle off changes it only after the user
     * confirms the warning.
     */
    private boolean xdcdConfirm = true;

    private TextView kjfsCdTimeText;
    private TextView kmkmCdTimeText;
    private TextView kjfsSecondText;
    private TextView kmkmSecondText;
    private PbKLinePopWindowAdapter kjfsTimeAdapter;
    private PbKLinePopWindowAdapter kmkmTimeAdapter;
    /**
     * A new pop-up is built on each click of the matching time label; these fields keep only the
     * latest one.
     */
    private PbCDTimePopWindow kjfsCdTimePopWindow;
    private PbCDTimePopWindow kmkmCdTimePopWindow;

    /**
     * Rebuilds the 0 to 3 display index from the stored int and flag, and refreshes orderChaoyi as
     * a side effect. Stored 0 with the flag set gives 3, and stored 0 without it gives 0. Stored 1
     * or 2 gives itself whatever the flag says. Any other stored int leaves the starting index 0.
     */
    private int getOrderPriceMode() {
        int selectIndex = ORDER_PRICE_MODE_DSJ_INDEX;
        int defaultSelect = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DefaultOrderMode_XH",
                0);
        orderChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "DefaultOrderMode_CHAOYI_XH",
                false);
        if (defaultSelect == 0) {
            if (orderChaoyi) {
                selectIndex = ORDER_PRICE_MODE_DSJCY_INDEX;
            } else {
                selectIndex = ORDER_PRICE_MODE_DSJ_INDEX;
            }
        } else if (defaultSelect == 1) {
            selectIndex = ORDER_PRICE_MODE_ZXJ_INDEX;
        } else if (defaultSelect == 2) {
            selectIndex = ORDER_PRICE_MODE_GDJ_INDEX;
        }
        return selectIndex;
    }

    /**
     * Same decoding as getOrderPriceMode, applied to the quanping keys; it refreshes
     * quanpingChaoyi.
     */
    private int getQuanpingPriceMode() {
        int selectIndex = ORDER_PRICE_MODE_DSJ_INDEX;
        int defaultSelect = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DefaultQuanPingMode_XH",
                0);
        quanpingChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "DefaultQuanPingMode_CHAOYI_XH",
                false);
        if (defaultSelect == 0) {
            if (quanpingChaoyi) {
                selectIndex = ORDER_PRICE_MODE_DSJCY_INDEX;
            } else {
                selectIndex = ORDER_PRICE_MODE_DSJ_INDEX;
            }
        } else if (defaultSelect == 1) {
            selectIndex = ORDER_PRICE_MODE_ZXJ_INDEX;
        } else if (defaultSelect == 2) {
            selectIndex = ORDER_PRICE_MODE_GDJ_INDEX;
        }
        return selectIndex;
    }

    /**
     * Same decoding as getOrderPriceMode, applied to the kjfs keys; it refreshes kjfsChaoyi.
     */
    private int getKjfsPriceMode() {
        int selectIndex = ORDER_PRICE_MODE_DSJ_INDEX;
        int defaultSelect = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DefaultKJFSMode_XH",
                0);
        kjfsChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "DefaultKJFSMode_CHAOYI_XH",
                false);
        if (defaultSelect == 0) {
            if (kjfsChaoyi) {
                selectIndex = ORDER_PRICE_MODE_DSJCY_INDEX;
            } else {
                selectIndex = ORDER_PRICE_MODE_DSJ_INDEX;
            }
        } else if (defaultSelect == 1) {
            selectIndex = ORDER_PRICE_MODE_ZXJ_INDEX;
        } else if (defaultSelect == 2) {
            selectIndex = ORDER_PRICE_MODE_GDJ_INDEX;
        }
        return selectIndex;
    }

    /**
     * Same decoding as getOrderPriceMode, applied to the kmkm keys; it refreshes kmkmChaoyi.
     */
    private int getKmkmPriceMode() {
        int selectIndex = ORDER_PRICE_MODE_DSJ_INDEX;
        int defaultSelect = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DefaultKMKMMode_XH",
                0);
        kmkmChaoyi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "DefaultKMKMMode_CHAOYI_XH",
                false);
        if (defaultSelect == 0) {
            if (kmkmChaoyi) {
                selectIndex = ORDER_PRICE_MODE_DSJCY_INDEX;
            } else {
                selectIndex = ORDER_PRICE_MODE_DSJ_INDEX;
            }
        } else if (defaultSelect == 1) {
            selectIndex = ORDER_PRICE_MODE_ZXJ_INDEX;
        } else if (defaultSelect == 2) {
            selectIndex = ORDER_PRICE_MODE_GDJ_INDEX;
        }
        return selectIndex;
    }

    /**
     * Returns the stored order count, or 1 when the key is absent. The watcher writes only
     * positive values, or 1 after the zero warning.
     */
    private int getOrderCount() {
        int orderCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DefaultOrderCount_XH",
                1);
        return orderCount;
    }

    /**
     * Returns the stored add-num, or 1 when absent; it is written under the same rules as the
     * order count.
     */
    private int getOrderAddNum() {
        int orderCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DefaultOrderCount_AddNum_XH",
                1);
        return orderCount;
    }

    /**
     * Returns the stored kmkm count, or 1 when absent; it is written under the same rules as the
     * order count.
     */
    private int getKmkmCount() {
        int orderCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "Default_KMKM_NUM_XH",
                1);
        return orderCount;
    }

    /**
     * Returns the kjfs auto-cancel seconds, or DEFAULT_AUTO_CD_TIME (10) when unset. The picker
     * writes only values taken from CDTimesKJFS.
     */
    private int getKjfsCdTime() {
        int cdTime = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "KJFS_ZDCD_TIME_XH",
                PbXHTradeSettingFragment.DEFAULT_AUTO_CD_TIME);
        return cdTime;
    }

    /**
     * Returns the kmkm auto-cancel seconds, or 10 when unset. 0 is a valid stored value here,
     * coming from the last row of CDTimesKMKM.
     */
    private int getKmkmCdTime() {
        int cdTime = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "KMKM_ZDCD_TIME_XH",
                PbXHTradeSettingFragment.DEFAULT_AUTO_CD_TIME);
        return cdTime;
    }

    /**
     * Returns the stored split count, or 0 when unset. Its watcher replaces negative results with
     * 0 before saving.
     */
    private int getChaidanNum() {
        int orderCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DEFAULT_CHAIDAN_NUM_XH",
                0);
        return orderCount;
    }

    /**
     * Fills every control from the preference store. It dereferences the fields assigned in
     * bindViews, so initView must run first. The watchers are already attached, so each setText
     * below fires afterTextChanged, which parses the text back and saves the same value again. If
     * setChecked changes the toggle's state, onCheckedChanged also runs, and for false that opens
     * the warning dialog.
     */
    @Override
    public void initData() {
        super.initData();
        xdcdConfirm = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "Is XDCDFS_Set_XH",
                true);
        confirmToggle.setChecked(xdcdConfirm);

        orderCountEdit.setText(String.valueOf(getOrderCount()));
        // Puts the cursor after the restored number so typing continues from the end.
        orderCountEdit.setSelection(orderCountEdit.getText().toString().length());

        addNumEdit.setText(String.valueOf(getOrderAddNum()));
        addNumEdit.setSelection(addNumEdit.getText().toString().length());

        orderPriceMode = getOrderPriceMode();
        // The getters return only 0 to 3, so this label lookup stays inside OrderPriceModeNames.
        orderPriceText.setText(OrderPriceModeNames[orderPriceMode]);

        quanpingMode = getQuanpingPriceMode();
        quanpingPriceText.setText(OrderPriceModeNames[quanpingMode]);

        kjfsMode = getKjfsPriceMode();
        kjfsPriceText.setText(OrderPriceModeNames[kjfsMode]);

        kmkmMode = getKmkmPriceMode();
        kmkmPriceText.setText(OrderPriceModeNames[kmkmMode]);

        kmkmCountEdit.setText(String.valueOf(getKmkmCount()));
        kmkmCountEdit.setSelection(kmkmCountEdit.getText().toString().length());

        // 默认自动撤单时间
        refresh2UIKJFS();
        refresh2UIKMKM();

        // 拆单数
        chaidanNumEdit.setText(String.valueOf(getChaidanNum()));
        chaidanNumEdit.setSelection(chaidanNumEdit.getText().toString().length());

        // The adapters are read only by the pop-up helpers when a label is clicked. Building them
        // here means they exist before any pop-up can open.
        priceModeAdapter = new PbKLinePopWindowAdapter(mActivity, OrderPriceModeNames);
        kjfsTimeAdapter = new PbKLinePopWindowAdapter(mActivity, CDTimeNamesKJFS);
        kmkmTimeAdapter = new PbKLinePopWindowAdapter(mActivity, CDTimeNamesKMKM);
    }

    /**
     * Inverse of getKjfsPriceMode. Index 3 is written as int 0 with the flag true, and index 0 as
     * int 0 with the flag false. Indices 1 and 2 are written as themselves with the flag false.
     * For example, choosing 3 writes 0 and true, and reading back gives 3 again. Both keys are
     * written on every call.
     */
    private void saveKjfsPriceMode(int index) {
        int selectIndex = 0;
        if (index == ORDER_PRICE_MODE_DSJCY_INDEX) {
            kjfsChaoyi = true;
        } else if (index == ORDER_PRICE_MODE_DSJ_INDEX) {
            kjfsChaoyi = false;
        } else if (index == ORDER_PRICE_MODE_ZXJ_INDEX) {
            selectIndex = 1;
            kjfsChaoyi = false;
        } else if (index == ORDER_PRICE_MODE_GDJ_INDEX) {
            selectIndex = 2;
            kjfsChaoyi = false;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
                "DefaultKJFSMode_XH",
                selectIndex);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
                "DefaultKJFSMode_CHAOYI_XH",
                kjfsChaoyi);
    }

    /**
     * Same encoding as saveKjfsPriceMode, writing the kmkm keys and updating kmkmChaoyi.
     */
    private void saveKmkmPriceMode(int index) {
        int selectIndex = 0;
        if (index == ORDER_PRICE_MODE_DSJCY_INDEX) {
            kmkmChaoyi = true;
        } else if (index == ORDER_PRICE_MODE_DSJ_INDEX) {
            kmkmChaoyi = false;
        } else if (index == ORDER_PRICE_MODE_ZXJ_INDEX) {
            selectIndex = 1;
            kmkmChaoyi = false;
        } else if (index == ORDER_PRICE_MODE_GDJ_INDEX) {
            selectIndex = 2;
            kmkmChaoyi = false;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
                "DefaultKMKMMode_XH",
                selectIndex);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
                "DefaultKMKMMode_CHAOYI_XH",
                kmkmChaoyi);
    }


    /**
     * Same encoding as saveKjfsPriceMode, writing the order keys. Choosing index 1 stores 1 and
     * clears orderChaoyi.
     */
    private void saveOrderPriceMode(int index) {
        int selectIndex = 0;
        if (index == ORDER_PRICE_MODE_DSJCY_INDEX) {
            orderChaoyi = true;
        } else if (index == ORDER_PRICE_MODE_DSJ_INDEX) {
            orderChaoyi = false;
        } else if (index == ORDER_PRICE_MODE_ZXJ_INDEX) {
            selectIndex = 1;
            orderChaoyi = false;
        } else if (index == ORDER_PRICE_MODE_GDJ_INDEX) {
            selectIndex = 2;
            orderChaoyi = false;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
                "DefaultOrderMode_XH",
                selectIndex);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
                "DefaultOrderMode_CHAOYI_XH",
                orderChaoyi);
    }

    /**
     * Same encoding as saveKjfsPriceMode, writing the quanping keys and updating quanpingChaoyi.
     */
    private void saveQuanpingPriceMode(int index) {
        int selectIndex = 0;
        if (index == ORDER_PRICE_MODE_DSJCY_INDEX) {
            quanpingChaoyi = true;
        } else if (index == ORDER_PRICE_MODE_DSJ_INDEX) {
            quanpingChaoyi = false;
        } else if (index == ORDER_PRICE_MODE_ZXJ_INDEX) {
            selectIndex = 1;
            quanpingChaoyi = false;
        } else if (index == ORDER_PRICE_MODE_GDJ_INDEX) {
            selectIndex = 2;
            quanpingChaoyi = false;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
                "DefaultQuanPingMode_XH",
                selectIndex);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
                "DefaultQuanPingMode_CHAOYI_XH",
                quanpingChaoyi);
    }

    /**
     * Writes the split count as given; the watcher has already turned negative results into 0.
     */
    private void saveChaidanNum(int num) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
                "DEFAULT_CHAIDAN_NUM_XH",
                num);
    }

    /**
     * Receives positive values from the watcher, or 1 from either button of the zero warning.
     */
    private void saveOrderCount(int num) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
                "DefaultOrderCount_XH",
                num);
    }

    private void saveOrderAddNum(int num) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
                "DefaultOrderCount_AddNum_XH",
                num);
    }

    /**
     * Unlike saveKmkmCdTime, this only writes the preference and notifies nothing else.
     */
    private void saveKjfsCdTime(int time) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
                "KJFS_ZDCD_TIME_XH",
                time);
    }

    private void saveKmkmCount(int num) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
                "Default_KMKM_NUM_XH",
                num);
    }

    /**
     * Stores the kmkm seconds, including 0 for the last picker row.
     */
    private void saveKmkmCdTime(int time) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
                "KMKM_ZDCD_TIME_XH",
                time);

        // Called only after the save, so any preference read it makes already sees the new time.
        PbQuickTradeDialog.initZDCDTimeConfig();
    }

    /**
     * Reads the stored kjfs time back instead of taking it as an argument, so the label matches
     * what was saved. A value at or below 0 shows "无" and hides the seconds unit while keeping its
     * space, because INVISIBLE is used rather than GONE. For example, a stored 5 shows "5" with
     * the unit visible.
     */
    private void refresh2UIKJFS() {
        int cdTime = getKjfsCdTime();
        if (cdTime <= 0) {
            // 无
            kjfsCdTimeText.setText("无");
            kjfsSecondText.setVisibility(View.INVISIBLE);
        } else {
            kjfsCdTimeText.setText(String.valueOf(cdTime));
            kjfsSecondText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same display rule as refresh2UIKJFS. Here the 0 case is reachable from the fifth picker row.
     */
    private void refresh2UIKMKM() {
        int cdTime = getKmkmCdTime();
        if (cdTime <= 0) {
            // 无
            kmkmCdTimeText.setText("无");
            kmkmSecondText.setVisibility(View.INVISIBLE);
        } else {
            kmkmCdTimeText.setText(String.valueOf(cdTime));
            kmkmSecondText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * bindViews must follow inflation because it searches rootView. The theme pass then walks the
     * whole bound tree before the root is returned.
     */
    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_my_trade_xh_setting_fragment, null);
        bindViews();
        PbViewTools.traversalViewTheme((ViewGroup) rootView);
        return rootView;
    }

    /**
     * Looks up each control and attaches its listener. The three count fields share one validation
     * pattern, and the split field uses a looser one.
     */
    private void bindViews() {
        confirmToggle = (ToggleButton) rootView.findViewById(R.id.tb_xd_cd_fs_confirm_set_xh);
        confirmToggle.setOnCheckedChangeListener(this);

        orderCountEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_order_count_set);
        orderCountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is ignored, so the user can clear the field to retype without a save
                // or a warning. A positive value is saved at once. 0 opens a warning that cannot
                // be dismissed by back or an outside touch. A negative result is neither saved nor
                // warned about.
                String numString = s.toString();

                if (numString.isEmpty()) {
                    return;
                }

                int value = PbSTD.StringToInt(numString.trim());
                if (value > 0) {
                    saveOrderCount(value);
                }
                if (value == 0) {
                    // 规则错误提示用户
                    new PbAlertDialog(mActivity).builder()
                            .setTitle("警告").setMsg("输入数值不符合规则,请重新输入")
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Both buttons store 1 and put "1" back into the field. That
                                    // setText fires this watcher again, which saves 1 once more,
                                    // so either choice leaves a valid count.
                                    saveOrderCount(1);
                                    orderCountEdit.setText("1");
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    saveOrderCount(1);
                                    orderCountEdit.setText("1");
                                }
                            }).show();
                }
            }
        });

        addNumEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_order_count_add_num);
        addNumEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rules as the order count watcher, applied to the add-num key.
                String numString = s.toString();

                if (numString.isEmpty()) {
                    return;
                }

                int value = PbSTD.StringToInt(numString.trim());
                if (value > 0) {
                    saveOrderAddNum(value);
                }
                if (value == 0) {
                    // 规则错误提示用户
                    new PbAlertDialog(mActivity).builder()
                            .setTitle("警告").setMsg("输入数值不符合规则,请重新输入")
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Both buttons of this warning reset the add-num to 1.
                                    saveOrderAddNum(1);
                                    addNumEdit.setText("1");
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    saveOrderAddNum(1);
                                    addNumEdit.setText("1");
                                }
                            }).show();
                }
            }
        });

        // All four price labels share this fragment's onClick, which tells them apart by view id.
        orderPriceText = (TextView) rootView.findViewById(R.id.tv_my_default_order_price_set);
        quanpingPriceText = (TextView) rootView.findViewById(R.id.tv_my_default_quanping_price);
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rules as the order count watcher, applied to the kmkm count key.
                String numString = s.toString();

                if (numString.isEmpty()) {
                    return;
                }

                int value = PbSTD.StringToInt(numString.trim());
                if (value > 0) {
                    saveKmkmCount(value);
                }
                if (value == 0) {
                    // 规则错误提示用户
                    new PbAlertDialog(mActivity).builder()
                            .setTitle("警告").setMsg("输入数值不符合规则,请重新输入")
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Both buttons of this warning reset the kmkm count to 1.
                                    saveKmkmCount(1);
                                    kmkmCountEdit.setText("1");
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    saveKmkmCount(1);
                                    kmkmCountEdit.setText("1");
                                }
                            }).show();
                }
            }
        });

        // The time labels are clickable. The seconds labels beside them are only shown or hidden
        // by the refresh methods.
        kjfsCdTimeText = (TextView) rootView.findViewById(R.id.tv_my_kjfs_zdcd_time);
        kjfsCdTimeText.setOnClickListener(this);
        kjfsSecondText = (TextView) rootView.findViewById(R.id.text_second_kjfs);
        kmkmCdTimeText = (TextView) rootView.findViewById(R.id.tv_my_kmkm_zdcd_time);
        kmkmCdTimeText.setOnClickListener(this);
        kmkmSecondText = (TextView) rootView.findViewById(R.id.text_second_kmkm);

        chaidanNumEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_chaidan_num);
        chaidanNumEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the count fields, empty text is not skipped and 0 is accepted without a
                // warning. Any negative result is stored as 0.
                int num = PbSTD.StringToInt(s.toString().trim());
                if (num >= 0) {
                    saveChaidanNum(num);
                } else {
                    saveChaidanNum(0);
                }
            }

        });
    }

    /**
     * Turning the toggle on saves true and passes it to PbLocalDataAccess at once. Turning it off
     * only shows a warning: the preference and xdcdConfirm stay true until the user confirms.
     * Cancel calls setChecked(true), which re-enters this method with isChecked true and so saves
     * true again.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();

        if (id == R.id.tb_xd_cd_fs_confirm_set_xh) {
            if (isChecked) {
                xdcdConfirm = true;
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
                        "Is XDCDFS_Set_XH",
                        true);
                PbLocalDataAccess.getInstance().setXHTradeConfirm(true);
            } else {
                new PbAlertDialog(mActivity).builder()
                        .setTitle("警告").setMsg("关闭此功能后，下单、撤单、全平、反手将没有确认提示，请谨慎使用")
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The field, the preference and PbLocalDataAccess are all switched
                                // off together, and only on confirmation.
                                xdcdConfirm = false;
                                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
                                        "Is XDCDFS_Set_XH",
                                        false);
                                PbLocalDataAccess.getInstance().setXHTradeConfirm(false);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmToggle.setChecked(true);
                    }
                }).show();
            }
        }
    }

    /**
     * Sends each clickable label to its pop-up by view id. Each price label passes its own
     * callback, so the row picked in the shared adapter is saved under that label's keys.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.tv_my_default_order_price_set) {
            showPriceModePopWindow(orderPriceText, orderPriceCallBack);
        } else if (id == R.id.tv_my_default_quanping_price) {
            showPriceModePopWindow(quanpingPriceText, quanpingCallBack);
        } else if (id == R.id.tv_my_default_kjfs_price) {
            showPriceModePopWindow(kjfsPriceText, kjfsCallBack);
        } else if (id == R.id.tv_my_default_kmkm_price) {
            showPriceModePopWindow(kmkmPriceText, kmkmCallBack);
        } else if (id == R.id.tv_my_kjfs_zdcd_time) {
            showKjfsCdTimePopWindow(kjfsCdTimeText, kjfsCdTimeCallBack);
        } else if (id == R.id.tv_my_kmkm_zdcd_time) {
            showKmkmCdTimePopWindow(kmkmCdTimeText, kmkmCdTimeCallBack);
        }
    }

    /**
     * Builds a new pop-up on each click, anchored to the clicked label. Its callback receives a
     * row index into CDTimeNamesKJFS.
     */
    private void showKjfsCdTimePopWindow(View view, PbMoreKLinePopWindow.PopWindowCallBack popWindowCallBack) {
        kjfsCdTimePopWindow = new PbCDTimePopWindow(mActivity, view, false);
        kjfsCdTimePopWindow.setContent(kjfsTimeAdapter);
        kjfsCdTimePopWindow.setPopWindowCallback(popWindowCallBack);
        kjfsCdTimePopWindow.showPop(true);
    }

    /**
     * Same as the kjfs helper, but with the five-row kmkm adapter.
     */
    private void showKmkmCdTimePopWindow(View view, PbMoreKLinePopWindow.PopWindowCallBack popWindowCallBack) {
        kmkmCdTimePopWindow = new PbCDTimePopWindow(mActivity, view, false);
        kmkmCdTimePopWindow.setContent(kmkmTimeAdapter);
        kmkmCdTimePopWindow.setPopWindowCallback(popWindowCallBack);
        kmkmCdTimePopWindow.showPop(true);
    }

    /**
     * Converts the chosen row to seconds through CDTimesKJFS, saves the value, then redraws the
     * label from the store. For example, row 3 stores 15.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack kjfsCdTimeCallBack = new PbMoreKLinePopWindow.PopWindowCallBack() {

        @Override
        public void popwindowdo(int index) {
            int cdTime = CDTimesKJFS[index];
            saveKjfsCdTime(cdTime);
            refresh2UIKJFS();
        }
    };

    /**
     * Same as the kjfs callback but uses CDTimesKMKM. Row 4 stores 0, which the label shows as
     * "无".
     */
    public PbMoreKLinePopWindow.PopWindowCallBack kmkmCdTimeCallBack = new PbMoreKLinePopWindow.PopWindowCallBack() {

        @Override
        public void popwindowdo(int index) {
            int cdTime = CDTimesKMKM[index];
            saveKmkmCdTime(cdTime);
            refresh2UIKMKM();
        }
    };

    /**
     * Builds a price pop-up anchored to the clicked label, with the shared adapter and the
     * caller's callback.
     */
    private void showPriceModePopWindow(View view, PbMoreKLinePopWindow.PopWindowCallBack popWindowCallBack) {
        morePopWindow = new PbMoreKLinePopWindow(mActivity, view, false);
        morePopWindow.setContent(priceModeAdapter);
        morePopWindow.setPopWindowCallback(popWindowCallBack);
    }

    /**
     * Updates the label and the cached index, then saves. saveOrderPriceMode turns the index into
     * the stored int and flag.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack orderPriceCallBack = new PbMoreKLinePopWindow.PopWindowCallBack() {

        @Override
        public void popwindowdo(int index) {
            orderPriceText.setText(OrderPriceModeNames[index]);
            orderPriceMode = index;
            saveOrderPriceMode(orderPriceMode);
        }
    };

    /**
     * Same flow as orderPriceCallBack, for the quanping row.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack quanpingCallBack = new PbMoreKLinePopWindow.PopWindowCallBack() {

        @Override
        public void popwindowdo(int index) {
            quanpingPriceText.setText(OrderPriceModeNames[index]);
            quanpingMode = index;
            saveQuanpingPriceMode(quanpingMode);
        }
    };

    /**
     * Same flow as orderPriceCallBack, for the kjfs row.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack kjfsCallBack = new PbMoreKLinePopWindow.PopWindowCallBack() {

        @Override
        public void popwindowdo(int index) {
            kjfsPriceText.setText(OrderPriceModeNames[index]);
            kjfsMode = index;
            saveKjfsPriceMode(kjfsMode);
        }
    };

    /**
     * Same flow as orderPriceCallBack, for the kmkm row.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack kmkmCallBack = new PbMoreKLinePopWindow.PopWindowCallBack() {

        @Override
        public void popwindowdo(int index) {
            kmkmPriceText.setText(OrderPriceModeNames[index]);
            kmkmMode = index;
            saveKmkmPriceMode(kmkmMode);
        }
    };

    /**
     * Applies theme colours by view id. Row containers get one background colour id, and labels
     * and values get text colour ids. Divider lines get another background colour id. It needs
     * rootView to be inflated first.
     */
    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_up, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_xh_confirm, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xh_confirm, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_confirm, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_order, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_xh_order_num, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xh_order_num, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_order_count_set, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_order_num, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_xh_order_num_add, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xh_order_num_add, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_order_count_add_num, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_order_num_add, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_xh_order_price, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xh_order_price, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_order_price_set, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_order_price, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_price, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_xh_quanping, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xh_quanping, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_quanping_price, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_quanping, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_xh_fanshou, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xh_fanshou, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_kjfs_price, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_fanshou, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_xh_kmkm, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xh_kmkm, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_kmkm_price, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_kmkm, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_xh_kmkm_num, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xh_kmkm_num, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_kmkm_count, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_kmkm_num, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_cd, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_xh_fanshou_cd_time, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xh_fanshou_cd_time, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_kjfs_zdcd_time, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.text_second_kjfs, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_fanshou_cd_time, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_xh_kmkm_cd_time, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xh_kmkm_cd_time, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_kmkm_zdcd_time, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.text_second_kmkm, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_kmkm_cd_time, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_xh_chaidan, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xh_chaidan, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_chaidan_num, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_chaidan, "c_4_14");
    }

}
