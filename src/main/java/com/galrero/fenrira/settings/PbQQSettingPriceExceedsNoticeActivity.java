/*
 * Lets the user switch three price-exceeds notices on or off and edit a buy multiplier and a sell
 * multiplier, all persisted in the "MySettingConfig" preference group. onPreCreated inflates the
 * layout, binds the views, loads the stored values into them and then themes them, in that order.
 * onToggle writes toggle changes straight back. Each multiplier is edited in a freshly built
 * PbAlertDialog whose confirm handler range-checks the number, saves the typed text and updates
 * the on-screen label. The noticeBuyValue and noticeSellValue fields are shared by loading, the
 * dialog editors and their validators, and onBackPressed tears down any open price editor before
 * leaving.
 */
package com.galrero.fenrira.settings;

import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbCustomToggleButton;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.math.BigDecimal;

import net.minidev.json.JSONObject;

/**
 * Implements the click, radio and toggle listener interfaces itself so views can register the
 * activity directly; only the back image and the three toggles are wired to it here.
 */
public class PbQQSettingPriceExceedsNoticeActivity extends PbBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, PbCustomToggleButton.OnToggleChangeListener {
    /**
     * 返回键
     */
    private ImageView backImageView;
    private TextView titleTextView;

    /**
     * Toggle states are stored inverted: a preference value of 0 means checked, so a missing key
     * (default 0) shows the notice as enabled.
     */
    private PbCustomToggleButton buyToggleButton;
    private PbCustomToggleButton sellToggleButton;
    private PbCustomToggleButton fusingToggleButton;
    private TextView sellMultiplierText;
    private TextView buyMultiplierText;
    /**
     * Each dialog field holds at most one instance: the show methods dismiss and drop the previous
     * one before building a new one, and the button listeners read these fields at click time.
     */
    private PbAlertDialog sellPriceDialog;
    private PbAlertDialog buyPriceDialog;
    private PbAlertDialog invalidValueDialog;

    /**
     * Defaults used when no multiplier is stored; initData replaces them with parsed stored values
     * and the dialogs seed their editors from them. Through the dialogs, buy can only be set above
     * 1 and sell only strictly between 0 and 1.
     */
    public float noticeBuyValue = 8f;
    public float noticeSellValue = 0.2f;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be set before initView looks up views, and initView must run before
        // initData, which writes into those views.
        setContentView(R.layout.pb_my_trade_setting_qq_price_exceeds);

        initView();
        initData();
        initViewColors();
    }

    private void initData() {
        int buyToggleOn = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "PriceExceedsNoticeBuy", 0);
        int sellToggleOn = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "PriceExceedsNoticeSell", 0);
        int fusingToggleOn = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "PriceExceedsNoticeFusing", 0);
        // The fallbacks are String.valueOf of the fields, e.g. 8f becomes "8.0", so an absent key
        // yields the field default as text.
        String noticeMultiBuyValue = PbPreferenceEngine.getInstance().getString("MySettingConfig", "PriceExceedsMultiplicativeBuy", String.valueOf(noticeBuyValue));
        String noticeMultiSellValue = PbPreferenceEngine.getInstance().getString("MySettingConfig", "PriceExceedsMultiplicativeSell", String.valueOf(noticeSellValue));
        // A stored string that Float cannot parse leaves the field at its default; the exception
        // is only logged.
        try {
            noticeBuyValue = Float.valueOf(noticeMultiBuyValue);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            noticeSellValue = Float.valueOf(noticeMultiSellValue);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Display text drops trailing zeros: "8.0" becomes "8" and "0.20" becomes "0.2". The
        // dialogs save the raw typed text, so this normalisation first shows up on the next load.
        noticeMultiSellValue = new BigDecimal(String.valueOf(noticeMultiSellValue)).stripTrailingZeros().toPlainString();
        noticeMultiBuyValue = new BigDecimal(String.valueOf(noticeMultiBuyValue)).stripTrailingZeros().toPlainString();
        sellMultiplierText.setText(noticeMultiSellValue);
        buyMultiplierText.setText(noticeMultiBuyValue);

        // A toggle is checked when its stored flag is 0, matching the inverted encoding written by
        // onToggle.
        buyToggleButton.setChecked(0 == buyToggleOn);
        sellToggleButton.setChecked(0 == sellToggleOn);
        fusingToggleButton.setChecked(0 == fusingToggleOn);

        // Tapping a multiplier label opens its editor dialog; the labels are the only way into
        // editing.
        sellMultiplierText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showSellPriceDialog();
            }
        });
        buyMultiplierText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showBuyPriceDialog();
            }
        });
    }

    private void initView() {
        backImageView = (ImageView) findViewById(R.id
                .img_public_head_left_back);
        // The back image is made visible and routed to onClick, which goes through onBackPressed
        // so open dialogs are cleaned up.
        backImageView.setVisibility(View.VISIBLE);
        backImageView.setOnClickListener(this);

        titleTextView = (TextView) findViewById(R.id
                .tv_public_head_middle_name);
        titleTextView.setText(R.string.IDS_trade_price_exceeds_notice);
        titleTextView.setVisibility(View.VISIBLE);

        sellMultiplierText = findViewById(R.id.et_price_exceeds_sell_multiplicative);
        buyMultiplierText = findViewById(R.id.et_price_exceeds_buy_multiplicative);

        buyToggleButton = (PbCustomToggleButton) findViewById(R.id.tb_price_exceeds_buy);
        buyToggleButton.setOnToggleChanged(this);

        sellToggleButton = (PbCustomToggleButton) findViewById(R.id.tb_price_exceeds_sell);
        sellToggleButton.setOnToggleChanged(this);

        fusingToggleButton = (PbCustomToggleButton) findViewById(R.id.tb_price_fusing);
        fusingToggleButton.setOnToggleChanged(this);
    }


    /**
     * Applies theme colours by theme key: separator lines and row dividers share one key, row
     * backgrounds another, and labels and hints use two text keys.
     */
    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_qq_pzn, "c_4_2");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.price_exceeds_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_1, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_2, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_3, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_4, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.v_price_exceeds_buy, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.v_price_exceeds_sell, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.v_price_fusing, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_price_exceeds_buy, "c_4_15");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_price_exceeds_sell, "c_4_15");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_price_fusing, "c_4_15");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.price_exceeds_buy, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_price_exceeds_buy_multiplicative, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.price_exceeds_sell, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_price_exceeds_sell_multiplicative, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.price_fusing, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_price_exceeds_buy_hint, "c_1_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_price_exceeds_sell_hint, "c_1_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_price_exceeds_hint, "c_1_8");
    }

    public void showSellPriceDialog() {
        // Any previous sell dialog is dismissed and cleared if still showing, then dropped, so
        // only one sell editor exists at a time.
        if (null != sellPriceDialog) {
            if (sellPriceDialog.isShowing()) {
                sellPriceDialog.dismiss();
                sellPriceDialog.clear();
            }
            sellPriceDialog = null;
        }
        // The editor is seeded from the parsed field rather than the label, normalised the same
        // way as in initData, e.g. 0.2f gives "0.2".
        String currentSellValue = new BigDecimal(String.valueOf(noticeSellValue)).
                stripTrailingZeros().toPlainString();
        sellPriceDialog = new PbAlertDialog(PbQQSettingPriceExceedsNoticeActivity.this).builder();
        sellPriceDialog.setTitle("请输入参数")
                .setEdit(currentSellValue, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                .setShowEditInput(true)
                .setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != getSellPriceDialog(PbQQSettingPriceExceedsNoticeActivity.this)) {
                            getSellPriceDialog(PbQQSettingPriceExceedsNoticeActivity.this).dismiss();
                        }
                    }
                })
                .setPositiveButton("确认", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty input returns with the dialog still open and nothing saved.
                        String priceMultiValue = getSellPriceDialog(PbQQSettingPriceExceedsNoticeActivity.this).getEditText().trim();
                        if (priceMultiValue.isEmpty()) {
                            return;
                        }
                        // Non-numeric text makes Float.valueOf throw; the catch only logs it, so
                        // the dialog stays open and no invalid-value message appears.
                        try {
                            float MultiValue = Float.valueOf(priceMultiValue);
                            // The accepted range excludes both ends: 0.5 is saved, while 0, 1 or
                            // 1.5 open the invalid-value dialog and leave the sell editor open.
                            // The typed string, not the parsed float, is what gets stored and
                            // displayed.
                            if (MultiValue > 0 && MultiValue < 1) {
                                noticeSellValue = MultiValue;
                                PbPreferenceEngine.getInstance().saveString("MySettingConfig", "PriceExceedsMultiplicativeSell", priceMultiValue);
                                getSellMultiplierText(PbQQSettingPriceExceedsNoticeActivity.this).setText(priceMultiValue);
                                getSellPriceDialog(PbQQSettingPriceExceedsNoticeActivity.this).dismiss();
                            } else {
                                triggerInvalidValueDialog(PbQQSettingPriceExceedsNoticeActivity.this);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, false);
        sellPriceDialog.show();
    }

    /**
     * Static accessors let the anonymous listeners fetch the activity's current dialog and label
     * fields at click time rather than capturing them when the dialog is built.
     */
    public static PbAlertDialog getSellPriceDialog(PbQQSettingPriceExceedsNoticeActivity activity) {
        return activity.sellPriceDialog;
    }

    public static TextView getSellMultiplierText(PbQQSettingPriceExceedsNoticeActivity activity) {
        return activity.sellMultiplierText;
    }

    public static void triggerInvalidValueDialog(PbQQSettingPriceExceedsNoticeActivity activity) {
        activity.showInvalidValueDialog();
    }

    public void showBuyPriceDialog() {
        if (null != buyPriceDialog) {
            if (buyPriceDialog.isShowing()) {
                buyPriceDialog.dismiss();
                buyPriceDialog.clear();
            }
            buyPriceDialog = null;
        }
        // A very long digit string can parse to Infinity and still pass the greater-than-1 check;
        // BigDecimal cannot take "Infinity", so in that case the label text is reused as the
        // editor's seed.
        String currentBuyValue = Float.isInfinite(noticeBuyValue) ? buyMultiplierText.getText().toString()
                : new BigDecimal(String.valueOf(noticeBuyValue)).stripTrailingZeros().toPlainString();
        buyPriceDialog = new PbAlertDialog(PbQQSettingPriceExceedsNoticeActivity.this).builder();
        buyPriceDialog.setTitle("请输入参数")
                .setEdit(currentBuyValue, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                .setShowEditInput(true)
                .setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != getBuyPriceDialog(PbQQSettingPriceExceedsNoticeActivity.this)) {
                            getBuyPriceDialog(PbQQSettingPriceExceedsNoticeActivity.this).dismiss();
                        }
                    }
                })
                .setPositiveButton("确认", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String priceMultiValue = getBuyPriceDialog(PbQQSettingPriceExceedsNoticeActivity.this).getEditText().trim();
                        if (priceMultiValue.isEmpty()) {
                            return;
                        }
                        try {
                            float MultiValue = Float.valueOf(priceMultiValue);
                            // Buy accepts only values strictly greater than 1: 1.5 is saved, while
                            // 1 or 0.8 show the invalid-value dialog and keep the editor open.
                            if (MultiValue > 1) {
                                noticeBuyValue = MultiValue;
                                PbPreferenceEngine.getInstance().saveString("MySettingConfig", "PriceExceedsMultiplicativeBuy", priceMultiValue);
                                getBuyMultiplierText(PbQQSettingPriceExceedsNoticeActivity.this).setText(priceMultiValue);
                                getBuyPriceDialog(PbQQSettingPriceExceedsNoticeActivity.this).dismiss();
                            } else {
                                triggerInvalidValueDialog(PbQQSettingPriceExceedsNoticeActivity.this);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, false);
        buyPriceDialog.show();
    }

    public static PbAlertDialog getBuyPriceDialog(PbQQSettingPriceExceedsNoticeActivity activity) {
        return activity.buyPriceDialog;
    }

    public static TextView getBuyMultiplierText(PbQQSettingPriceExceedsNoticeActivity activity) {
        return activity.buyMultiplierText;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void onBackPressed() {
        // Both price editors are dismissed, cleared and released before the activity goes back, so
        // neither outlives it.
        if (null != sellPriceDialog) {
            if (sellPriceDialog.isShowing()) {
                sellPriceDialog.dismiss();
                sellPriceDialog.clear();
            }
            sellPriceDialog = null;
        }
        if (null != buyPriceDialog) {
            if (buyPriceDialog.isShowing()) {
                buyPriceDialog.dismiss();
                buyPriceDialog.clear();
            }
            buyPriceDialog = null;
        }
        super.onBackPressed();
    }

    /**
     * Rebuilds the warning on each call and discards any earlier one, so repeated invalid entries
     * replace the warning rather than stack it; its confirm button has an empty listener and
     * touching outside cancels it.
     */
    private void showInvalidValueDialog() {
        if (null != invalidValueDialog) {
            if (invalidValueDialog.isShowing()) {
                invalidValueDialog.dismiss();
                invalidValueDialog.clear();
            }
            invalidValueDialog = null;
        }
        invalidValueDialog = new PbAlertDialog(PbQQSettingPriceExceedsNoticeActivity.this).builder();
        invalidValueDialog.setTitle("提示")
                .setMsg("输入数值无效")
                .setCanceledOnTouchOutside(true)
                .setPositiveButton("确认", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        invalidValueDialog.show();
    }

    @Override
    public void onClick(View view) {
        // Only the header back image is handled here; going through onBackPressed makes sure the
        // price dialogs are torn down first.
        if (view.getId() == R.id.img_public_head_left_back) {
            onBackPressed();
        }
    }

    @Override
    public void onToggle(View toggleView, boolean tobeState) {
        if (null == toggleView) {
            return;
        }

        int id = toggleView.getId();
        // tobeState is the toggle's new checked state and is stored inverted, so turning a notice
        // on writes 0 and turning it off writes 1. Views without one of the three ids are ignored.
        if (id == R.id.tb_price_exceeds_buy) {
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "PriceExceedsNoticeBuy", !tobeState ? 1 : 0);
        } else if (id == R.id.tb_price_exceeds_sell) {
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "PriceExceedsNoticeSell", !tobeState ? 1 : 0);
        } else if (id == R.id.tb_price_fusing) {
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "PriceExceedsNoticeFusing", !tobeState ? 1 : 0);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.tb_price_exceeds_buy) {
        } else if (checkedId == R.id.tb_price_exceeds_sell) {
        }
    }

    /**
     * 消息处理
     */
    public PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message message) {
            Bundle b = message.getData();
            // Messages without a data bundle are dropped, and so are those for which the inherited
            // preHandleMessage returns false.
            if (null == b) {
                return;
            }

            boolean bHandled = preHandleMessage(message);
            if (!bHandled) {
                return;
            }

            JSONObject jData = (JSONObject) b.getSerializable("jData");

        }

    };


}
