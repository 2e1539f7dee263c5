/*
 * Drives a custom price keypad popup for an order-price EditText inside a PbGaiJiaDialog. Touching
 * the field builds the popup once, restores the dialog's saved price mode and chaoYi flag, and
 * shows the popup at the bottom of the dialog. Each key press either edits a typed price (mode -1)
 * or picks a quote-based mode. setPriceEditContent writes that mode's label into the field and
 * maps it back to wtPriceMode through the label and mode tables of the current market. The plus
 * and minus keys build a numeric price from the typed text or from stockRecord quotes using
 * priceStep. Dismissing the popup writes the mode and chaoYi flag back to the dialog;
 * refreshWithMarket and refreshWithStockRecord supply marketId, quotes and the price step.
 */
package com.galrero.fenrira.trade.tradedetailpages.qhgaijia;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * Per-field keypad controller; wtPriceMode, chaoYiUsed, mbFak/mbFok and priceStep are shared by
 * the click handler, the touch handler and the price getters, so any change to one path must keep
 * the others consistent.
 */
public class PbGaiJiaKeyboard {
    public Context context;
    public PbGaiJiaDialog dialog;
    public EditText editText;
    public PbTradeOrderCodePriceKeyBoard priceKeyBoard;
    /**
     * -1 means the field holds a typed price; 0 to 4 are quote-based modes whose label is shown
     * instead of a number, and only 0, 1 and 2 allow the chaoYi key.
     */
    public int wtPriceMode;
    /**
     * True once the chaoYi key has been applied to the current quote mode; the field label then
     * carries the extra suffix, and quote prices are offset by one priceStep.
     */
    public boolean chaoYiUsed;
    /**
     * At most one of mbFak and mbFok is true, because each toggle key clears the other.
     */
    public boolean mbFak;
    public boolean mbFok;
    public PbStockRecord stockRecord;
    /**
     * Fallback step returned by getMinPrice when no tradable item matches the record.
     */
    public final float defaultMinPrice = 0.01f;
    /**
     * Chooses which PbQqSJPopWindow label and mode tables to use; it starts at 2 (the SH tables)
     * and only setPriceEditContent changes it, so unlisted markets keep the last value.
     */
    public int priceType = 2;
    /**
     * Latched by getMinPrice on a match so later refreshWithStockRecord calls keep the found step;
     * refreshWithMarket clears it.
     */
    public boolean minPriceFound;
    public float priceStep = 0.01f;
    /**
     * Digits passed to getPriceByStep; nothing in this class changes it.
     */
    public int decimalPlaces = 2;
    public int marketId;
    public View view;

    /**
     * Binds the touch listener right away, so the keypad opens on the first tap of the field; the
     * popup itself is built lazily in onEditTouch.
     */
    public PbGaiJiaKeyboard(EditText editText, Context context, PbGaiJiaDialog dialog, View view) {
        this.context = context;
        this.editText = editText;
        this.dialog = dialog;
        bindTouchListener();
        this.view = view;
    }

    /**
     * Call before labels are set: marketId decides priceType in setPriceEditContent. Resetting
     * minPriceFound makes the next refreshWithStockRecord look the step up again, and both FOK and
     * FAK are cleared, which sets the dialog to NONE.
     */
    public void refreshWithMarket(int marketId) {
        this.marketId = marketId;
        this.minPriceFound = false;
        this.chaoYiUsed = dialog.getChaoYiUsed();
        setFokViewVisiable(false,false);
    }

    /**
     * The step is looked up only until one is found for the market, so quote updates for the same
     * contract skip the scan of the tradable list.
     */
    public void refreshWithStockRecord(PbStockRecord stockRecord) {
        if (!this.minPriceFound) {
            this.priceStep = getMinPrice(stockRecord);
        }
        this.stockRecord = stockRecord;
    }


    /**
     * Single click handler for every key of the popup, dispatched by view id.
     */
    public View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            int id = v.getId();
            if (id == R.id.btn_price_1 || id == R.id.btn_price_2 || id == R.id.btn_price_3 || id == R.id.btn_price_4
                    || id == R.id.btn_price_5 || id == R.id.btn_price_6 || id == R.id.btn_price_7 || id == R.id.btn_price_8
                    || id == R.id.btn_price_9 || id == R.id.btn_price_0) {
                String str_a = ((TextView) v).getText().toString();
                // A mode label or a chaoYi label is not a number, so the first digit replaces it;
                // an empty field also starts fresh. Otherwise digits append, e.g. "12" then "3"
                // gives "123".
                if (editText.getText().length() == 0 || wtPriceMode != -1 || chaoYiUsed) {
                    editText.setText(str_a);
                } else {
                    if (str_a != null) {
                        String str_b = editText.getText().toString();
                        str_b += str_a;
                        editText.setText("" + str_b);
                    }
                }
                // Any typed digit returns to typed-price mode: chaoYi is disabled and cleared,
                // FOK/FAK become selectable again, and the SJ list loses its selection.
                applyWtPriceMode(-1);
                wtPriceMode = -1;
                if (priceKeyBoard != null) {
                    priceKeyBoard.setFOKFAKEnabled(true);
                    priceKeyBoard.setSJListAdapterSelectIndex(-1);
                }
            } else if (id == R.id.btn_price_point) {
                String str_a = ((TextView) v).getText().toString();
                // Same replace-or-append rule as digits, but a second point is refused: "1.5" plus
                // "." returns early with the text unchanged. Mode is already -1 on that path,
                // because the else branch requires it.
                if (editText.getText().length() == 0 || wtPriceMode != -1 || chaoYiUsed) {
                    editText.setText(str_a);
                } else {
                    if (str_a != null) {
                        String str_b = editText.getText().toString();
                        if (str_b.contains(".")) {
                            return;
                        }
                        str_b += str_a;
                        editText.setText("" + str_b);
                    }
                }
                applyWtPriceMode(-1);
                wtPriceMode = -1;
            } else if (id == R.id.btn_price_del) {
                // A label cannot be edited char by char, so delete clears it entirely; a typed
                // price loses its last char, e.g. "123" becomes "12", and an empty field stays
                // empty.
                if (wtPriceMode != -1 || chaoYiUsed) {
                    editText.setText("");
                } else {
                    if (editText.getText().length() > 0) {
                        String str_b = editText.getText().toString();
                        editText.setText(str_b.substring(0, str_b.length() - 1));
                    }
                }
                applyWtPriceMode(-1);
                wtPriceMode = -1;
            } else if (id == R.id.btn_price_wc) {
                // Dismissing triggers the listener set in onEditTouch, which saves mode and chaoYi
                // to the dialog.
                priceKeyBoard.dismiss();
            } else if (id == R.id.btn_price_duishoujia) {
                // applyWtPriceMode sets the mode and enables the chaoYi key; setPriceEditContent
                // then maps the SH-table label back into wtPriceMode through the current market's
                // tables, so the final mode follows that lookup.
                applyWtPriceMode(0);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0]);
            } else if (id == R.id.btn_price_zuixinjia) {
                applyWtPriceMode(1);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1]);
            } else if (id == R.id.btn_price_guadanjia) {
                applyWtPriceMode(2);
                setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2]);
            } else if (id == R.id.btn_price_chaojia) {
                // chaoYi is enabled only by applyWtPriceMode or onEditTouch for modes 0 to 2,
                // which keeps the index into sKjbjTypesSH valid. Rewriting the label with
                // chaoYiUsed set makes setPriceEditContent add the suffix and disable the key, so
                // it cannot be applied twice.
                if (priceKeyBoard.getChaoYiEnable()) {
                    if (!chaoYiUsed) {
                        chaoYiUsed = true;
                    }
                    String chaoJiaContent = PbQqSJPopWindow.sKjbjTypesSH[wtPriceMode];
                    setPriceEditContent(chaoJiaContent);
                }
            } else if (id == R.id.pb_key_fok) {
                // Pressing FOK toggles it off, or turns it on and turns FAK off. For example, FAK
                // on then FOK pressed gives FOK on and FAK off.
                if (mbFok) {
                    mbFok = false;
                } else {
                    mbFok = true;
                    mbFak = false;
                }
                setFokViewVisiable(mbFak, mbFok);
            } else if (id == R.id.pb_key_fak) {
                if (mbFak) {
                    mbFak = false;
                } else {
                    mbFak = true;
                    mbFok = false;
                }
                setFokViewVisiable(mbFak, mbFok);
            } else if (id == R.id.btn_price_jia) {
                String oriPrice = "";
                // In a quote mode the field shows a label, so the base price comes from quotes
                // through getPriceEditContent with addPrice true. That means the sell price,
                // falling back to buy, for modes 0 and 2; the latest price, falling back to sell,
                // for mode 1; the up price for 3 and the down price for 4. With chaoYi the stepped
                // chaoYi price is used.
                if (wtPriceMode != -1 || chaoYiUsed) {
                    oriPrice = getPriceEditContent('1',true);
                    if (oriPrice.isEmpty()) {
                        // No quote is available, so the field and the mode are left unchanged.
                        Toast.makeText(context, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    oriPrice = editText.getText().toString();
                }
                // The stepped result is a plain number, so the field drops back to typed-price
                // mode and chaoYi is cleared.
                String newPrice = PbViewTools.getPriceByStep(oriPrice, priceStep, true, decimalPlaces);
                editText.setText(newPrice);
                wtPriceMode = -1;
                applyWtPriceMode(-1);
            } else if (id == R.id.btn_price_jian) {
                String oriPrice = "";
                if (wtPriceMode != -1 || chaoYiUsed) {
                    // Mirror of the plus key with addPrice false: modes 0 and 2 start from the buy
                    // price, falling back to sell, and chaoYi pricing is stepped in the other
                    // direction.
                    oriPrice = getPriceEditContent('0',false);
                    if (oriPrice.isEmpty()) {
                        Toast.makeText(context, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    oriPrice = editText.getText().toString();
                }
                String newPrice = PbViewTools.getPriceByStep(oriPrice, priceStep, false, decimalPlaces);
                editText.setText(newPrice);
                wtPriceMode = -1;
                applyWtPriceMode(-1);
            } else if (id == R.id.pb_key_sj) {
                // Styles the SJ tab as selected (underline drawable, pb_color1) and XJ as plain,
                // then switches the keyboard to the SJ price list.
                priceKeyBoard.getXj().setCompoundDrawables(null, null, null, null);
                priceKeyBoard.getXj().setTextColor(context.getResources().getColorStateList(R.color.pb_color18));
                priceKeyBoard.getXj().setGravity(Gravity.CENTER);

                Drawable drawableXJ = context.getResources().getDrawable(R.drawable.pb_hq_blue_gdt_short);
                drawableXJ.setBounds(0, 0, drawableXJ.getMinimumWidth(), drawableXJ.getMinimumHeight());
                priceKeyBoard.getSj().setCompoundDrawables(null, null, null, drawableXJ);
                priceKeyBoard.getSj().setTextColor(context.getResources().getColorStateList(R.color.pb_color1));
                priceKeyBoard.getSj().setGravity(Gravity.CENTER);
                priceKeyBoard.setCurrentPriceType(PbTradeOrderCodePriceKeyBoard.PRICE_TYPE_SJ);
                priceKeyBoard.upateKeyboardView();
                ArrayList<String> dataList = priceKeyBoard.getSjDataList();
                // With exactly one SJ entry there is nothing to choose, so it is applied at once
                // and the popup closes. getMCurrentKJBJContent(0) sets wtPriceMode from the mode
                // table; applyWtPriceMode then sets the chaoYi key for that mode and clears
                // chaoYiUsed.
                if (dataList != null && dataList.size() == 1) {
                    String str = getMCurrentKJBJContent(0);
                    applyWtPriceMode(wtPriceMode);
                    // Some priceType branches of getMCurrentKJBJContent set only the mode and
                    // return "". Then the stored preferences DefaultOrderMode_QH (default 0) and
                    // DefaultOrderMode_CHAOYI_QH (default false) are used. chaoYiUsed is set after
                    // applyWtPriceMode, so setPriceEditContent still adds the chaoYi suffix.
                    if (str.isEmpty()) {
                        wtPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
                        chaoYiUsed = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
                        setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[wtPriceMode]);
                    } else {
                        setPriceEditContent(str);
                    }
                    priceKeyBoard.dismiss();
                } else {
                    // With several SJ entries the popup stays open so the user can choose; only
                    // the chaoYi key state is refreshed.
                    applyWtPriceMode(wtPriceMode);
                }
            } else if (id == R.id.pb_key_xj) {
                // Mirror of the SJ branch: underlines XJ, dims SJ and switches the keyboard to the
                // XJ price list.
                priceKeyBoard.getSj().setGravity(Gravity.CENTER);
                priceKeyBoard.getSj().setCompoundDrawables(null, null, null, null);
                priceKeyBoard.getSj().setTextColor(context.getResources().getColorStateList(R.color.pb_color18));
                Drawable drawableXJ = context.getResources().getDrawable(R.drawable.pb_hq_blue_gdt_short);
                drawableXJ.setBounds(0, 0, drawableXJ.getMinimumWidth(), drawableXJ.getMinimumHeight());
                priceKeyBoard.getXj().setCompoundDrawables(null, null, null, drawableXJ);
                priceKeyBoard.getXj().setTextColor(context.getResources().getColorStateList(R.color.pb_color1));
                priceKeyBoard.getXj().setGravity(Gravity.CENTER);
                priceKeyBoard.setCurrentPriceType(PbTradeOrderCodePriceKeyBoard.PRICE_TYPE_XJ);
                priceKeyBoard.upateKeyboardView();
            } else if (id == R.id.pb_price_next_setting) {
                priceKeyBoard.dismiss();
            }
        }
    };

    /**
     * Besides storing the mode, this always clears chaoYiUsed and enables the chaoYi key only for
     * modes 0 to 2. Callers that need to keep a chaoYi state must save it and restore it
     * afterwards, as onEditTouch does.
     */
    public final void applyWtPriceMode(int wtPriceMode) {
        this.wtPriceMode = wtPriceMode;
        if (wtPriceMode > -1
                && wtPriceMode < 3) {
            if (priceKeyBoard != null) {
                priceKeyBoard.setChaoYiEnable(true);
            }
        } else {
            if (priceKeyBoard != null) {
                priceKeyBoard.setChaoYiEnable(false);
            }
        }
        chaoYiUsed = false;
    }

    /**
     * Run from the popup's dismiss listener so the next onEditTouch restores the same mode and
     * chaoYi state from the dialog.
     */
    private void saveSettings() {
        dialog.setSellpriceMode(wtPriceMode);
        dialog.setChaoYiUsed(chaoYiUsed);
    }

    /**
     * Only ACTION_UP opens the keypad and returns false so the EditText still handles it. Every
     * other action returns true and is consumed, so down and move events never reach the field's
     * own touch handling.
     */
    private boolean onEditTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // The system soft keyboard is hidden first so it does not appear over the custom
                // popup.
                PbTradeDetailUtils.hideSoftInputMethod(editText, (Activity) context);
                if (priceKeyBoard == null) {
                    // Built once and reused; ResetKeyboard rebinds it to the field on every open.
                    priceKeyBoard = new PbTradeOrderCodePriceKeyBoard((Activity) context, true, itemsOnClick, editText, true, null);
                }
                priceKeyBoard.ResetKeyboard(editText);
                priceKeyBoard.upateKeyboardView();

                wtPriceMode = dialog.getSellpriceMode();
                // A saved chaoYi flag is restored only for a quote mode; in typed mode the flag
                // from the last refreshWithMarket stays. chaoYiUsed is restored before the label
                // is written, so a saved chaoYi state shows its suffix.
                if (wtPriceMode != -1) {
                    chaoYiUsed = dialog.getChaoYiUsed();
                }
                if (wtPriceMode < PbQqSJPopWindow.sKjbjTypesSH.length && wtPriceMode > -1) {
                    setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[wtPriceMode]);
                }

                // FOK/FAK keys are enabled for typed mode and modes 0 to 4, and disabled for any
                // other saved mode.
                if (wtPriceMode == -1 || wtPriceMode == 0
                        || wtPriceMode == 1
                        || wtPriceMode == 2
                        || wtPriceMode == 3
                        || wtPriceMode == 4
                        ) {
                    priceKeyBoard.setFOKFAKEnabled(true);
                } else {
                    priceKeyBoard.setFOKFAKEnabled(false);
                }

                if (wtPriceMode >= 0 && wtPriceMode <= 2) {
                    // applyWtPriceMode would wipe the restored chaoYi flag, so it is saved and put
                    // back. The chaoYi key is then disabled if chaoYi is already applied and
                    // enabled if not.
                    boolean chaoyi = chaoYiUsed;
                    applyWtPriceMode(wtPriceMode);
                    chaoYiUsed = chaoyi;
                    if (chaoYiUsed) {
                        if (priceKeyBoard != null) {
                            priceKeyBoard.setChaoYiEnable(false);
                        }
                    } else {
                        if (priceKeyBoard != null) {
                            priceKeyBoard.setChaoYiEnable(true);
                        }
                    }
                }
                priceKeyBoard.setOutsideTouchable(true);
                priceKeyBoard.setFocusable(false);
                // Replaced on each open; dismissal by any key or by an outside touch saves the
                // settings.
                priceKeyBoard.setOnDismissListener(() -> saveSettings());
                priceKeyBoard.showAtLocation(dialog.getWindow().getDecorView(),
                        Gravity.BOTTOM, 0, 0);
                return false;
        }
        return true;
    }

    public final void bindTouchListener() {
        editText.setOnTouchListener((v, event) -> onEditTouch(v, event));
    }

    /**
     * Exactly one true flag selects FAK or FOK; both false, or both true, maps to NONE. The dialog
     * is always updated, and the popup's selection only once it has been built.
     */
    public void setFokViewVisiable(boolean bfak, boolean bfok) {
        mbFak = bfak;
        mbFok = bfok;

        if (bfak && !bfok) {
            dialog.setFokFakOfPriceEditText(PbGaiJiaDialog.FOAKTYPE.FAK);
            if (priceKeyBoard != null) {
                priceKeyBoard.setFokSelected(false);
                priceKeyBoard.setFakSelected(true);
            }
        } else if (!bfak && bfok) {
            dialog.setFokFakOfPriceEditText(PbGaiJiaDialog.FOAKTYPE.FOK);
            if (priceKeyBoard != null) {
                priceKeyBoard.setFokSelected(true);
                priceKeyBoard.setFakSelected(false);
            }
        } else {
            dialog.setFokFakOfPriceEditText(PbGaiJiaDialog.FOAKTYPE.NONE);
            if (priceKeyBoard != null) {
                priceKeyBoard.setFakSelected(false);
                priceKeyBoard.setFokSelected(false);
            }
        }
    }

    /**
     * Side effect: wtPriceMode is set from the mode table of the current priceType. The label is
     * returned only where a label table is read; for priceType 6, 9, 10 and 11, and for any
     * unlisted type, the result is "". An unlisted type also leaves the mode unchanged.
     */
    public String getMCurrentKJBJContent(int indexInList) {
        String strPriceMode = "";
        // list entries start at offset 5 in the mode and type tables
        if (priceType == 3) {
            wtPriceMode = PbQqSJPopWindow.sKjbjModeSZ[indexInList+5];
            strPriceMode = PbQqSJPopWindow.sKjbjTypesSZ[indexInList+5];
        } else if (priceType == 2) {
            wtPriceMode = PbQqSJPopWindow.sKjbjModeSH[indexInList+5];
            strPriceMode = PbQqSJPopWindow.sKjbjTypesSH[indexInList+5];
        } else if (priceType == 4) {
            wtPriceMode = PbQqSJPopWindow.sKjbjModeSHQH[indexInList+5];
            strPriceMode = PbQqSJPopWindow.sKjbjTypesSHQH[indexInList+5];
        } else if (priceType == 5) {
            wtPriceMode = PbQqSJPopWindow.sKjbjModeDLQH[indexInList+5];
            strPriceMode = PbQqSJPopWindow.sKjbjTypesDLQH[indexInList+5];
        } else if (priceType == 6) {
            wtPriceMode = PbQqSJPopWindow.sKjbjModeZZQH[indexInList+5];
        } else if (priceType == 7) {
            wtPriceMode = PbQqSJPopWindow.sKjbjModeZJQH[indexInList+5];
            strPriceMode = PbQqSJPopWindow.sKjbjTypesZJQH[indexInList+5];
        } else if (priceType == 8) {
            wtPriceMode = PbQqSJPopWindow.sKjbjModeSHZQ[indexInList+5];
            strPriceMode = PbQqSJPopWindow.sKjbjTypesSHZQ[indexInList+5];
        } else if (priceType == 9) {
            wtPriceMode = PbQqSJPopWindow.sKjbjModeSZZQ[indexInList+5];
        } else if (priceType == 10) {
            wtPriceMode = PbQqSJPopWindow.sKjbjModeSHNYZX[indexInList+5];
        } else if (priceType == 11) {
            wtPriceMode = PbQqSJPopWindow.sKjbjModeWP[indexInList + 5];
        }
        return strPriceMode;
    }

    /**
     * Finds the tick size for the record's contract. It first converts the quote market (MarketID
     * plus GroupOffset) to a trade market. It then returns the strMinPrice of the first tradable
     * item whose hqCode and tradeMarket match case-insensitively.
     */
    public float getMinPrice(PbStockRecord stockRecord) {

        float minPrice = defaultMinPrice;
        // A null record, no current trade data, or no match all give 0.01 and leave minPriceFound
        // false, so the lookup is retried on the next refresh.
        if (null == stockRecord) {
            return minPrice;
        }

        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null == tradeData) {
            return minPrice;
        }

        ArrayList<PbTradeDataItem> canTradeOptionList = tradeData.getCanTradeOptionList();
        if (null != canTradeOptionList && canTradeOptionList.size() > 0) {
            for (PbTradeDataItem item : canTradeOptionList) {
                if (item.hqCode.equalsIgnoreCase(stockRecord.ContractID) && item.tradeMarket.equalsIgnoreCase(tradeMarket)) {
                    this.minPriceFound = true;
                    minPrice = PbSTD.StringToValue(item.strMinPrice);
                    break;
                }
            }
        }

        return minPrice;
    }

    /**
     * Builds a price from addPrice, the direction of the plus or minus key. In typed mode without
     * chaoYi it returns the field text. With chaoYi it returns the quote stepped by priceStep in
     * the addPrice direction. In a plain quote mode it returns the raw quote string. An empty
     * result tells the caller no price is available.
     */
    public String getPriceEditContent(char buyOrSell,boolean addPrice) {
        if (wtPriceMode == -1 || chaoYiUsed) {
            if (chaoYiUsed) {
                String ps;
                // For modes 0 and 2, raising the price starts from the sell quote and lowering it
                // from the buy quote; each falls back to the other side when empty.
                if (wtPriceMode == 0 || wtPriceMode == 2) {
                    if (addPrice) {
                        ps = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                        if (ps.isEmpty()) {
                            ps = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                        }
                        return PbViewTools.getPriceByStep(ps, priceStep, true, decimalPlaces);
                    }
                    ps = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                    if (ps.isEmpty()) {
                        ps = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                    }
                    return PbViewTools.getPriceByStep(ps, priceStep, false, decimalPlaces);
                }
                if (wtPriceMode == 1) {
                    ps = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
                    if (ps.isEmpty()) {
                        ps = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                    }
                    if (addPrice) {
                        return PbViewTools.getPriceByStep(ps, priceStep, true, decimalPlaces);
                    }
                    return PbViewTools.getPriceByStep(ps, priceStep, false, decimalPlaces);
                }
                // chaoYi with a mode other than 0, 1 or 2 has no price.
                return "";
            }
            return editText.getText().toString();
        } else {
            String ps = "";
            switch (wtPriceMode) {
                case 0://第一档报价
                case 2://挂单价
                    String editCotent = editText.getText().toString();
                    if (addPrice){
                        ps = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                        if (ps.isEmpty()){
                            ps = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                        }
                    }else{
                        ps = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                        if (ps.isEmpty()){
                            ps = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                        }
                    }
                    return ps;
                case 1://最新报价
                    ps = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
                    if (ps.isEmpty()){
                        ps = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                    }
                    return ps;
                case 3:
                    // Modes 3 and 4 read the up and down price fields without fallback, and any
                    // mode past 4 gives "".
                    ps = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_UPPRICE);
                    return ps;
                case 4:
                    ps = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_DOWNPRICE);
                    return ps;
                default:
                    return "";
            }
        }
    }

    /**
     * Order-side variant: buyOrSell '1' picks one side, any other char the other. With chaoYi,
     * each quote is stepped by priceStep: flag false for '1' and true otherwise. A missing quote
     * (null, empty, or "----") gives "0" instead of a stepped value.
     */
    public String getPriceEditContent(char buyOrSell) {
        String ps = "";
        if (wtPriceMode == -1 || chaoYiUsed) {
            if (chaoYiUsed) {
                // Mode 0 with chaoYi reads the buy quote for '1' and the sell quote otherwise.
                // Mode 2 below reads the opposite sides, and mode 1 uses the latest price for
                // both.
                if (wtPriceMode == 0) {
                    if (buyOrSell == '1') {
                        ps = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                        if (ps == null
                                || ps.isEmpty()
                                || ps.equalsIgnoreCase("----")){
                            return "0";
                        }
                        return PbViewTools.getPriceByStep(ps, priceStep, false, decimalPlaces);
                    } else {
                        ps = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                        if (ps == null
                                || ps.isEmpty()
                                || ps.equalsIgnoreCase("----")){
                            return "0";
                        }
                        return PbViewTools.getPriceByStep(ps, priceStep, true, decimalPlaces);
                    }
                } else if (wtPriceMode == 1) {
                    if (buyOrSell == '1') {
                        ps = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
                        if (ps == null
                                || ps.isEmpty()
                                || ps.equalsIgnoreCase("----")){
                            return "0";
                        }
                        return PbViewTools.getPriceByStep(ps, priceStep, false, decimalPlaces);
                    } else {
                        ps = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
                        if (ps == null
                                || ps.isEmpty()
                                || ps.equalsIgnoreCase("----")){
                            return "0";
                        }
                        return PbViewTools.getPriceByStep(ps, priceStep, true, decimalPlaces);
                    }
                } else if (wtPriceMode == 2) {
                    if (buyOrSell == '1') {
                        ps = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                        if (ps == null
                                || ps.isEmpty()
                                || ps.equalsIgnoreCase("----")){
                            return "0";
                        }
                        return PbViewTools.getPriceByStep(ps, priceStep, false, decimalPlaces);
                    } else {
                        ps = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                        if (ps == null
                                || ps.isEmpty()
                                || ps.equalsIgnoreCase("----")){
                            return "0";
                        }
                        return PbViewTools.getPriceByStep(ps, priceStep, true, decimalPlaces);
                    }
                } else {
                    return "";
                }
            }
            // Typed-price mode returns the field text as entered, which may be empty.
            return editText.getText().toString();
        } else {
            // Without chaoYi the raw quote is returned unstepped. Modes 0 and 2 again read
            // opposite sides, and any mode outside -1 to 4 returns the IDS_QHShiJiaWeitTuo
            // resource string.
            switch (wtPriceMode) {
                case 0://第一档报价
                    editText.getText().toString();
                    if (buyOrSell == '1') {
                        ps = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                    } else {
                        ps = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                    }
                    return ps;
                case 1://最新报价
                    ps = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
                    return ps;
                case 2://挂单价
                    if (buyOrSell == '1') {
                        ps = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                    } else {
                        ps = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                    }
                    return ps;
                case 3:
                    ps = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_UPPRICE);
                    return ps;
                case 4:
                    ps = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_DOWNPRICE);
                    return ps;
                default:
                    return context.getResources().getString(R.string.IDS_QHShiJiaWeitTuo);
            }
        }
    }

    /**
     * Shows a price label and derives wtPriceMode from it. First marketId picks priceType; then
     * PbSTD.IsHave finds the label's index in that type's label table, and the matching entry of
     * the mode table becomes wtPriceMode. An empty or unknown label gives -1, so plain numbers
     * always count as typed prices.
     */
    public void setPriceEditContent(String content) {
        String result = content;

        // Markets outside these groups keep the previous priceType, which starts at 2.
        if (marketId == PbHQDefine.MARKET_SZQQ
                || marketId == PbHQDefine.MARKET_SZQQFZ) {
            priceType = 3;
        } else if (marketId == PbHQDefine.MARKET_SHQQ
                || marketId == PbHQDefine.MARKET_SHQQFZ) {
            priceType = 2;
        } else if (marketId == PbHQDefine.MARKETID_SHFE0
                || marketId == PbHQDefine.MARKETID_SHFE1
                || marketId == PbHQDefine.MARKETID_SHFE2
                || marketId == PbHQDefine.MARKETID_SHFE3
                || marketId == PbHQDefine.MARKETID_SHFE4
                || marketId == PbHQDefine.MARKETID_SHFE5
                || marketId == PbHQDefine.MARKETID_SHFE6
                ) {
            priceType = 4;
        } else if (marketId == PbHQDefine.MARKETID_DCE0
                || marketId == PbHQDefine.MARKETID_DCE1
                || marketId == PbHQDefine.MARKETID_DCE2
                || marketId == PbHQDefine.MARKETID_DCE3
                || marketId == PbHQDefine.MARKETID_DCE4
                || marketId == PbHQDefine.MARKETID_DCE5) {
            priceType = 5;
        } else if (marketId == PbHQDefine.MARKETID_CZCE0
                || marketId == PbHQDefine.MARKETID_CZCE1
                || marketId == PbHQDefine.MARKETID_CZCE2
                || marketId == PbHQDefine.MARKETID_CZCE3
                || marketId == PbHQDefine.MARKETID_CZCE4
                || marketId == PbHQDefine.MARKETID_CZCE5
                ) {
            priceType = 6;
        } else if (marketId == PbHQDefine.MARKETID_CFFEX0
                || marketId == PbHQDefine.MARKETID_CFFEX1
                || marketId == PbHQDefine.MARKETID_CFFEX2) {
            priceType = 7;
        } else if (marketId == PbHQDefine.MARKETID_INE0
                || marketId == PbHQDefine.MARKETID_INE1
        ) {
            priceType = 10;
        }else if (PbDataTools.isWPMarket(marketId)) {
            priceType = 11;
        }

        if (priceType == 3) {
            int k = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZ, content);
            if (content.isEmpty() || k < 0 ) {
                wtPriceMode = -1;
            } else {
                wtPriceMode = PbQqSJPopWindow.sKjbjModeSZ[k];
            }
        } else if (priceType == 2) {
            int k = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH, content);
            if (content.isEmpty() || k < 0) {
                wtPriceMode = -1;
            } else {
                wtPriceMode = PbQqSJPopWindow.sKjbjModeSH[k];
            }
        } else if (priceType == 4) {
            int k = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSHQH, content);
            if (content.isEmpty() || k < 0) {
                wtPriceMode = -1;
            } else {
                wtPriceMode = PbQqSJPopWindow.sKjbjModeSHQH[k];
            }
        } else if (priceType == 5) {
            int k = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesDLQH, content);
            if (content.isEmpty() || k < 0) {
                wtPriceMode = -1;
            } else {
                wtPriceMode = PbQqSJPopWindow.sKjbjModeDLQH[k];
            }
        } else if (priceType == 6) {
            int k = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesZZQH, content);
            if (content.isEmpty() || k < 0) {
                wtPriceMode = -1;
            } else {
                wtPriceMode = PbQqSJPopWindow.sKjbjModeZZQH[k];
            }
        } else if (priceType == 7) {
            int k = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesZJQH, content);
            if (content.isEmpty() || k < 0) {
                wtPriceMode = -1;
            } else {
                wtPriceMode = PbQqSJPopWindow.sKjbjModeZJQH[k];
            }
        } else if (priceType == 10) {
            int k = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSHNYZX, content);
            if (content.isEmpty() || k < 0) {
                wtPriceMode = -1;
            } else {
                wtPriceMode = PbQqSJPopWindow.sKjbjModeSHNYZX[k];
            }
        } else if (priceType == 11) {
            final int j = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesWP, content);
            if (content.isEmpty() || j < 0) {
                wtPriceMode = -1;
            } else {
                wtPriceMode = PbQqSJPopWindow.sKjbjModeWP[j];
            }
        }

        // The chaoYi label is always built from the SH table at wtPriceMode, whatever the market:
        // its last char is dropped and the fixed chaoYi suffix is appended. wtPriceMode must
        // therefore be a valid SH index when chaoYiUsed is true.
        if (chaoYiUsed) {
            String priceMode = PbQqSJPopWindow.sKjbjTypesSH[wtPriceMode];
            result = priceMode.substring(0, priceMode.length() - 1) + "超一";
        }

        editText.setText(result);

        // Once chaoYi is shown for mode 0, 1 or 2 the key is disabled so it cannot be applied
        // twice; it is re-enabled by applyWtPriceMode or the next onEditTouch.
        if (wtPriceMode == 0
                || wtPriceMode == 1
                || wtPriceMode == 2) {
            if (chaoYiUsed) {
                if (priceKeyBoard != null) {
                    priceKeyBoard.setChaoYiEnable(false);
                }
            }
        }
    }

    /**
     * FAK state as last set by the FAK/FOK keys or setFokViewVisiable.
     */
    public boolean isMbFak() {
        return mbFak;
    }

    /**
     * FOK state; never true together with isMbFak.
     */
    public boolean isMbFok() {
        return mbFok;
    }

    /**
     * Current mode; -1 means the field holds a typed price rather than a quote-mode label.
     */
    public int getWtPriceMode() {
        return wtPriceMode;
    }
}
