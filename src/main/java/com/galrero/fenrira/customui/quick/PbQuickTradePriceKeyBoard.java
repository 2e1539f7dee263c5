/*
 * Implements an on-screen price keypad that edits a price field owned by a host object instead of
 * holding the price itself. The host plugs in through setInput. IPPriceData supplies the quote
 * record, the EditText and the minimum price step, and these are read afresh on each key press;
 * OPPriceUpdate is told after edits. Two pieces of state drive every key: mPriceMode, where -1
 * means the field holds typed text and other values mean it holds a quick-price label, and
 * chaoYiActive, which marks a quick price taken one step further. The chaojia key's enabled flag
 * is kept in step with both, and the getPriceEditContent overloads turn a label back into a number
 * from the quote record. setInput must come before initPriceMode, setPriceMode, setInputPrice or
 * restoreChaoYIState, because the field is reached only through the host.
 */
package com.galrero.fenrira.customui.quick;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbQuickTradePriceKeyBoard extends FrameLayout implements PbOnThemeChangedListener {

    /**
     * Set to what inflate returns. The layout is inflated with this view as the root and attached
     * to it, so this is the keyboard itself, not the layout's top child.
     */
    public View keyboardView;

    /**
     * Read once from the pbPortrait attribute before inflation, where it picks the layout.
     * Changing it later does not re-inflate, but applyThemeColors and the pb_next_setting key
     * still read it.
     */
    public boolean portrait = true;
    /**
     * Slot i holds the key with id btn_price_i, filled by initPriceKeyDigits; applyThemeColors
     * walks it, so it must be filled first.
     */
    public TextView[] digitViews;

    /**
     * Field initializers run before the constructor body, so this listener exists when
     * inflateLayout binds the keys. Assigning a new listener later does not rebind keys that are
     * already bound.
     */
    public OnClickListener itemsOnClick = view -> onKeyClick(view);

    /**
     * Delegates with no attributes, so portrait stays true and the portrait layout is used.
     */
    public PbQuickTradePriceKeyBoard(Context context) {
        this(context, null);
    }

    /**
     * Supplies what the keys work on. onKeyClick asks for the record and step on every press
     * instead of caching them, so the host may swap records between presses.
     */
    public interface IPPriceData {
        PbStockRecord getStockRecord();

        EditText getPriceEdit();

        float getMiniPriceStep();
    }

    public IPPriceData priceData;

    /**
     * updatePrice is called after each key that rewrites the field; refreshKMSL is called only
     * after the plus, minus and sign keys.
     */
    public interface OPPriceUpdate {
        void updatePrice();

        void refreshKMSL();
    }

    public OPPriceUpdate priceUpdate;

    /**
     * The attribute must be read before inflateLayout because the flag picks the layout; without
     * attributes the portrait default stands.
     */
    public PbQuickTradePriceKeyBoard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PbOrientation);
            if (ta != null) {
                portrait = ta.getBoolean(R.styleable.PbOrientation_pbPortrait, true);
            }
            ta.recycle();
        }

        inflateLayout(context);
    }

    /**
     * Inflates into this view, then binds the keys, then colours them. The binding must come first
     * because applyThemeColors walks digitViews, which is null until initPriceKeyDigits fills it.
     */
    private void inflateLayout(Context context) {
        if (portrait) {
            keyboardView = LayoutInflater.from(getContext()).inflate(R.layout.pb_jg_quicktrade_price_keyboard_theme,
                    this);
        } else {
            keyboardView = LayoutInflater.from(getContext()).inflate(R.layout.pb_jg_quicktrade_price_keyboard_land,
                    this);
        }


        initPriceKeyDigits();
        onThemeChanged();
    }

    /**
     * Listener hook for theme changes; inflateLayout also calls it once, so backgrounds are
     * rebuilt from the current theme's colours each time.
     */
    @Override
    public void onThemeChanged() {
        applyThemeColors();
    }

    /**
     * Digit and point keys use the c_26_9 and c_26_7 pair in both orientations. The two side
     * columns use c_26_9 with c_26_10 in portrait and c_26_9 with c_26_7 in landscape. Side keys
     * missing from a layout are skipped, but the point key is not null-checked, so both layouts
     * must contain it.
     */
    private void applyThemeColors() {
        for (TextView view : digitViews) {
            if (view != null) {
                view.setBackground(PbThemeManager.getInstance().createStateListDrawable(PbThemeManager.getInstance()
                        .getColorById
                                ("c_26_9"), PbThemeManager.getInstance().getColorById("c_26_7")));
            }
        }
        //小数点
        View pointView = this.findViewById(R.id.btn_price_point);

        View pointView1 = this.findViewById(R.id.btn_price_duishoujia);
        View pointView2 = this.findViewById(R.id.btn_price_zuixinjia);
        View pointView3 = this.findViewById(R.id.btn_price_guadanjia);
        View pointView4 = this.findViewById(R.id.btn_price_chaojia);

        pointView.setBackground(PbThemeManager.getInstance().createStateListDrawable(PbThemeManager.getInstance()
                .getColorById("c_26_9"), PbThemeManager.getInstance().getColorById("c_26_7")));

        View[] rightViews = new View[]{pointView1, pointView2, pointView3, pointView4};
        for (View vw : rightViews) {
            if (vw != null) {
                if (portrait) {
                    vw.setBackground(PbThemeManager.getInstance().createStateListDrawable(PbThemeManager.getInstance().getColorById
                            ("c_26_9"), PbThemeManager.getInstance().getColorById("c_26_10")));
                } else {
                    vw.setBackground(PbThemeManager.getInstance().createStateListDrawable(PbThemeManager.getInstance()
                            .getColorById("c_26_9"), PbThemeManager.getInstance().getColorById("c_26_7")));
                }
            }
        }

        //删除
        View delView = this.findViewById(R.id.btn_price_del);

        View delView1 = this.findViewById(R.id.btn_price_jia);
        View delView2 = this.findViewById(R.id.btn_price_jian);
        View delView3 = this.findViewById(R.id.btn_price_zhengfu);

        View[] leftJiaJianViews = new View[]{delView, delView1, delView2, delView3};
        for (View vw : leftJiaJianViews) {
            if (vw != null) {
                if (portrait) {
                    vw.setBackground(PbThemeManager.getInstance().createStateListDrawable(PbThemeManager.getInstance().getColorById
                            ("c_26_9"), PbThemeManager.getInstance().getColorById("c_26_10")));
                } else {
                    vw.setBackground(PbThemeManager.getInstance().createStateListDrawable(PbThemeManager.getInstance()
                            .getColorById("c_26_9"), PbThemeManager.getInstance().getColorById("c_26_7")));
                }
            }
        }
    }

    /**
     * Returns 0 when no host is attached, so callers cannot tell that case from a host whose step
     * is 0.
     */
    public float getMinPriceStep() {
        if (priceData != null) {
            return priceData.getMiniPriceStep();
        }
        return 0;
    }

    /**
     * Both callbacks are replaced; passing null for priceUpdate turns off the updatePrice and
     * refreshKMSL notifications.
     */
    public void setInput(IPPriceData priceData, OPPriceUpdate priceUpdate) {
        this.priceData = priceData;
        this.priceUpdate = priceUpdate;
    }

    /**
     * Leaves any earlier priceUpdate in place, or null if none was set. In that case key presses
     * change the field without notifying anyone.
     */
    public void setInput(IPPriceData priceData) {
        this.priceData = priceData;
    }

    private void updatePrice() {
        if (priceUpdate != null) {
            priceUpdate.updatePrice();
        }
    }

    /**
     * Ids are found by resource name so the loop can build btn_price_0 to btn_price_9. Those ten
     * lookups are not null-checked, so every layout must contain all of them. The remaining keys
     * are optional and bound only when present.
     */
    public void initPriceKeyDigits() {
        OnClickListener itemsOnClick = this.itemsOnClick;

        digitViews = new TextView[10];
        for (int i = 0; i < 10; i++) {
            String fmtName = "btn_price_" + i;
            digitViews[i] = (TextView) this.findViewById(
                    getContext().getResources().getIdentifier(fmtName, "id", getContext().getPackageName()));
            digitViews[i].setOnClickListener(itemsOnClick);
        }

        bindClickIfPresent(this, R.id.btn_price_point, itemsOnClick);
        bindClickIfPresent(this, R.id.btn_price_wc, itemsOnClick);
        bindClickIfPresent(this, R.id.btn_price_duishoujia, itemsOnClick);
        bindClickIfPresent(this, R.id.btn_price_zuixinjia, itemsOnClick);
        bindClickIfPresent(this, R.id.btn_price_guadanjia, itemsOnClick);
        bindClickIfPresent(this, R.id.btn_price_chaojia, itemsOnClick);
        bindClickIfPresent(this, R.id.btn_price_del, itemsOnClick);
        bindClickIfPresent(this, R.id.btn_price_jia, itemsOnClick);
        bindClickIfPresent(this, R.id.btn_price_jian, itemsOnClick);
        bindClickIfPresent(this, R.id.btn_price_zhengfu, itemsOnClick);
        bindClickIfPresent(this, R.id.pb_price_next_setting, itemsOnClick);
    }

    /**
     * Lets a layout leave out any of these keys; a missing id is skipped silently.
     */
    private void bindClickIfPresent(View root, int viewId, OnClickListener listener) {
        if (root.findViewById(viewId) != null) {
            root.findViewById(viewId).setOnClickListener(listener);
        }
    }

    /**
     * Ignores presses until setInput has supplied a host. Text keys replace the field when it
     * holds a quick-price label (mode not -1, or chao-yi active) and append otherwise. After that
     * they drop back to manual mode -1.
     */
    private void onKeyClick(View view) {
        if (priceData == null) {
            return;
        }

        PbStockRecord stockRecord = priceData.getStockRecord();
        float priceStep = priceData.getMiniPriceStep();

        // The host may not have loaded a stock record yet. The decimals are then only a
        // placeholder, and the +/- keys abort instead of stepping.
        short priceDec = stockRecord == null ? 0 : stockRecord.PriceDecimal;

        int btnId = view.getId();

        switch (btnId) {
            case R.id.btn_price_1:
            case R.id.btn_price_2:
            case R.id.btn_price_3:
            case R.id.btn_price_4:
            case R.id.btn_price_5:
            case R.id.btn_price_6:
            case R.id.btn_price_7:
            case R.id.btn_price_8:
            case R.id.btn_price_9:
            case R.id.btn_price_0: {
                String strContent1 = ((TextView) view).getText().toString();
                // A non-manual field holds a label, not digits, so the first digit replaces it.
                // With the field at 12 in manual mode, pressing 3 gives 123; with mode 1 showing
                // its label, pressing 3 gives just 3.
                if (getPriceEditText().getText().length() == 0 || mPriceMode != -1 || chaoYiActive) {
                    getPriceEditText().setText(strContent1);
                } else {
                    if (strContent1 != null) {
                        strContent1 = getPriceEditText().getText().toString() + strContent1;
                        getPriceEditText().setText(strContent1);
                    }
                }
                // setChaoYiBtn(-1) already sets the mode to -1, disables the chao key and clears
                // chaoYiActive; the next line repeats the mode.
                setChaoYiBtn(-1);
                mPriceMode = -1;
                updatePrice();
            }
            break;
            case R.id.btn_price_point: {
                String strContent = ((TextView) view).getText().toString();
                if (getPriceEditText().getText().length() == 0 || mPriceMode != -1 || chaoYiActive) {
                    getPriceEditText().setText(strContent);
                } else {
                    if (strContent != null) {
                        strContent = getPriceEditText().getText().toString();
                        // Only the first point is kept: 12 becomes 12. but 12.5 stays 12.5. An
                        // empty field becomes the point alone.
                        if (!strContent.contains(".")) {
                            strContent = strContent + ((TextView) view).getText().toString();
                        }
                        getPriceEditText().setText(strContent);
                    }
                }
                setChaoYiBtn(-1);
                mPriceMode = -1;
                updatePrice();
            }
            break;
            case R.id.btn_price_del: {
                // In manual mode delete removes one character, for example 12.5 to 12. A label
                // cannot be partly deleted, so any other mode clears the field.
                if (mPriceMode == -1 && !chaoYiActive) {
                    if (getPriceEditText().getText().length() > 0) {
                        String strContent = getPriceEditText().getText().toString();
                        strContent = strContent.substring(0, strContent.length() - 1);
                        getPriceEditText().setText(strContent);
                    }
                } else {
                    getPriceEditText().setText("");
                }
                setChaoYiBtn(-1);
                mPriceMode = -1;
                updatePrice();
            }
            break;
            case R.id.btn_price_wc: {
                hideKeyBoard();
            }
            break;
            // Each of these three keys selects quick-price mode 0, 1 or 2, which also enables the
            // chao key and clears chao-yi. It then shows that mode's label from sKjbjTypesSH.
            case R.id.btn_price_duishoujia:
                setChaoYiBtn(0);
                applyPriceText(PbQqSJPopWindow.sKjbjTypesSH[0], getPriceEditText());
                updatePrice();
                break;
            case R.id.btn_price_zuixinjia:
                setChaoYiBtn(1);
                applyPriceText(PbQqSJPopWindow.sKjbjTypesSH[1], getPriceEditText());
                updatePrice();
                break;
            case R.id.btn_price_guadanjia:
                setChaoYiBtn(2);
                applyPriceText(PbQqSJPopWindow.sKjbjTypesSH[2], getPriceEditText());
                updatePrice();
                break;
            case R.id.btn_price_chaojia: {
                // This class enables the chao key only while the mode is 0 to 2, which keeps the
                // label index below in range. applyPriceText then swaps in the suffixed label and
                // disables the key, so a second press does nothing.
                if (getChaoYiEnable()) {
                    if(!chaoYiActive) {
                        chaoYiActive = true;
                    }
                    applyPriceText(PbQqSJPopWindow.sKjbjTypesSH[mPriceMode], getPriceEditText());
                    updatePrice();
                }
            }
            break;

            case R.id.pb_price_next_setting: {
                hideKeyBoard();
            }
            break;
            // pb_next_setting is not among the keys bound in initPriceKeyDigits; when routed here
            // it hides the keyboard only in landscape.
            case R.id.pb_next_setting: {
                if (!portrait) {
                    hideKeyBoard();
                }
            }
            break;
            // + steps from the typed text only in manual mode with a loaded record. Otherwise the
            // base comes from getPriceEditContent(true), which returns empty when no record is
            // loaded; the key then shows a toast and leaves the field as it was. In chao-yi mode
            // that base has already been stepped once, and this key steps it again.
            case R.id.btn_price_jia: { //+
                String strContent = "";
                if (mPriceMode == -1 && !chaoYiActive && stockRecord != null) {
                    strContent = getPriceEditText().getText().toString();
                } else {
                    boolean isAdd = true;
                    strContent = getPriceEditContent(isAdd);
                    if (strContent.isEmpty()) {
                        Toast.makeText(getContext(), "\u65e0\u6cd5\u83b7\u53d6\u6b63\u786e\u7684\u4ef7\u683c", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                strContent = PbViewTools.getPriceByStep(strContent, priceStep, true, priceDec);
                getPriceEditText().setText(strContent);
                // Stepping writes a number into the field, so the mode returns to manual and
                // chao-yi is cleared.
                mPriceMode = -1;
                setChaoYiBtn(-1);
                updatePrice();
                if (priceUpdate != null) {
                    priceUpdate.refreshKMSL();
                }
            }
            break;
            // Mirror of the + key with the step direction reversed and getPriceEditContent(false)
            // choosing the base.
            case R.id.btn_price_jian: { //-
                String strContent = "";

                if (mPriceMode == -1 && !chaoYiActive && stockRecord != null) {
                    strContent = getPriceEditText().getText().toString();
                } else {
                    boolean isAdd = false;
                    strContent = getPriceEditContent(isAdd);
                    if (strContent.isEmpty()) {
                        Toast.makeText(getContext(), "\u65e0\u6cd5\u83b7\u53d6\u6b63\u786e\u7684\u4ef7\u683c", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }


                strContent = PbViewTools.getPriceByStep(strContent, priceStep, false, priceDec);
                getPriceEditText().setText(strContent);
                mPriceMode = -1;
                setChaoYiBtn(-1);
                updatePrice();
                if (priceUpdate != null) {
                    priceUpdate.refreshKMSL();
                }
            }
            break;
            case R.id.btn_price_zhengfu: {
                // sign toggle only works on a manually entered price
                if (mPriceMode != -1) {
                    return;
                }

                // Empty becomes -, 12.5 becomes -12.5, -12.5 becomes 12.5 and a lone - becomes
                // empty. Because the text starts with -, nIndex is 0 and the substring drops only
                // that first character. Mode and chao-yi are left as they are.
                String strContent = getPriceEditText().getText().toString();
                if (TextUtils.isEmpty(strContent)) {
                    strContent = "-";
                } else {
                    int nIndex = strContent.indexOf("-");
                    int nLength = strContent.length();
                    if (strContent.startsWith("-")) {
                        if (nLength > 1) {
                            if (nIndex >= 0 && nIndex + 1 < nLength) {
                                strContent = strContent.substring(nIndex + 1);
                            }
                        } else {
                            strContent = "";
                        }
                    } else {
                        strContent = "-" + strContent;
                    }
                }
                getPriceEditText().setText(strContent);
                updatePrice();
                if (priceUpdate != null) {
                    priceUpdate.refreshKMSL();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * -1 means the field holds typed text. 0 to 2 are the quick-price modes whose labels come from
     * sKjbjTypesSH and which allow chao-yi, and 3 and 4 read the up and down price fields. 30 and
     * 33 are handled only by setPriceMode and the three-argument getPriceEditContent. The field is
     * public, so writing it directly skips the chao key update done by setChaoYiBtn.
     */
    public int mPriceMode = -1;

    /**
     * priceMode must be 33 or a valid index into sKjbjTypesSH, since other values index that array
     * and -1 would throw. Mode 33 writes TAS into the field, which the three-argument
     * getPriceEditContent later returns as it stands. Chao-yi is cleared and the host is not
     * notified.
     */
    public void setPriceMode(int priceMode) {
        mPriceMode = priceMode;
        setChaoYiBtn(priceMode);
        if (priceMode == 33) {
            applyPriceText("TAS", getPriceEditText());
        } else {
            applyPriceText(PbQqSJPopWindow.sKjbjTypesSH[mPriceMode], getPriceEditText());
        }
    }

    /**
     * Uses the live mode and chao-yi flag; the three-argument form does the resolving.
     */
    public String getPriceEditContent(char cBSType) {
        return getPriceEditContent(mPriceMode, chaoYiActive, cBSType);
    }

    //+-
    public String getPriceEditContent(boolean isAdd) {
        if (priceData == null) {
            return "";
        }

        PbStockRecord stockRecord = priceData.getStockRecord();
        if (stockRecord == null) {
            return "";
        }

        String priceText = "";

        float priceStep = priceData.getMiniPriceStep();

        short priceDec = stockRecord.PriceDecimal;

        boolean beChaoyi = chaoYiActive;

        // In chao-yi mode the quote is stepped once in the key's direction, so the result is
        // already one step past the quote before onKeyClick steps again.
        if (mPriceMode == -1 || beChaoyi) {
            if (!beChaoyi) {
                priceText = getPriceEditText().getText().toString();
            } else {
                switch (mPriceMode) {
                    // Modes 0 and 2 pick the same fields here: + starts from the sell price and -
                    // from the buy price, each falling back to the other side.
                    case 0: {
                        if (isAdd) {
                            priceText = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                            if (priceText.isEmpty() || priceText.equalsIgnoreCase(PbViewTools
                                    .VIEW_DEFAULT_EMPTY_PRICE) || priceText.contains("--")) {
                                priceText = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                            }
                        } else {
                            priceText = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                            if (priceText.isEmpty() || priceText.equalsIgnoreCase(PbViewTools
                                    .VIEW_DEFAULT_EMPTY_PRICE) || priceText.contains("--")) {
                                priceText = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                            }
                        }
                        priceText = PbViewTools.getPriceByStep(priceText, priceStep, isAdd, priceDec);
                    }
                    break;
                    // Mode 1 uses the last price, falling back to the sell price for either
                    // direction.
                    case 1: {
                        priceText = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
                        if (priceText.isEmpty() || priceText.equalsIgnoreCase(PbViewTools
                                .VIEW_DEFAULT_EMPTY_PRICE) || priceText.contains("--")) {
                            priceText = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                        }
                        priceText = PbViewTools.getPriceByStep(priceText, priceStep, isAdd, priceDec);
                    }
                    break;
                    case 2: {
                        if (isAdd) {
                            priceText = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                            if (priceText.isEmpty() || priceText.equalsIgnoreCase(PbViewTools
                                    .VIEW_DEFAULT_EMPTY_PRICE) || priceText.contains("--")) {
                                priceText = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                            }
                        } else {
                            priceText = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                            if (priceText.isEmpty() || priceText.equalsIgnoreCase(PbViewTools
                                    .VIEW_DEFAULT_EMPTY_PRICE) || priceText.contains("--")) {
                                priceText = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                            }
                        }
                        priceText = PbViewTools.getPriceByStep(priceText, priceStep, isAdd, priceDec);
                    }
                    break;
                }
            }
        } else {
            // Without chao-yi the quote is returned unstepped, and onKeyClick applies the single
            // step.
            switch (mPriceMode) {
                case 0: {
                    if (isAdd) {
                        priceText = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                        if (priceText.isEmpty() || priceText.equalsIgnoreCase(PbViewTools
                                .VIEW_DEFAULT_EMPTY_PRICE) || priceText.contains("--")) {
                            priceText = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                        }
                    } else {
                        priceText = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                        if (priceText.isEmpty() || priceText.equalsIgnoreCase(PbViewTools
                                .VIEW_DEFAULT_EMPTY_PRICE) || priceText.contains("--")) {
                            priceText = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                        }
                    }
                }
                break;
                case 1: {
                    priceText = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
                    if (priceText.isEmpty() || priceText.equalsIgnoreCase(PbViewTools
                            .VIEW_DEFAULT_EMPTY_PRICE) || priceText.contains("--")) {
                        priceText = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                    }
                }
                break;
                case 2: {
                    if (isAdd) {
                        priceText = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                        if (priceText.isEmpty() || priceText.equalsIgnoreCase(PbViewTools
                                .VIEW_DEFAULT_EMPTY_PRICE) || priceText.contains("--")) {
                            priceText = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                        }
                    } else {
                        priceText = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                        if (priceText.isEmpty() || priceText.equalsIgnoreCase(PbViewTools
                                .VIEW_DEFAULT_EMPTY_PRICE) || priceText.contains("--")) {
                            priceText = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                        }
                    }
                }
                break;
                // Modes 3 and 4 read the up and down price fields with no fallback.
                case 3: {
                    priceText = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_UPPRICE);
                }
                break;
                case 4: {
                    priceText = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_DOWNPRICE);
                }
                break;
                default:
                    break;
            }
        }

        return priceText;
    }

    /**
     * Resolves the price a mode stands for, choosing the side by cBSType. Returns empty without a
     * host or record. Modes -1 and 33 return the field text, and chao-yi is ignored for them.
     * Unlike the boolean form, quote fields are used without any fallback.
     */
    public String getPriceEditContent(int priceMode, boolean beChaoyi, char cBSType) {
        if (priceData == null) {
            return "";
        }

        PbStockRecord stockRecord = priceData.getStockRecord();
        if (stockRecord == null) {
            return "";
        }

        if (priceMode == 33) {
            return getPriceEditText().getText().toString();
        }

        String priceText = "";
        short priceDec = stockRecord.PriceDecimal;
        if (priceMode == -1) {
            priceText = getPriceEditText().getText().toString();
        } else {
            switch (priceMode) {
                case 0: {
                    // Modes 0 and 2 read opposite sides: with '1', mode 0 takes the buy price and
                    // mode 2 the sell price; with any other char they swap.
                    if (cBSType == '1') {
                        priceText = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                    } else {
                        priceText = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                    }
                }
                break;
                case 1: {
                    priceText = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
                }
                break;
                case 2: {
                    if (cBSType == '1') {
                        priceText = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
                    } else {
                        priceText = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
                    }
                }
                break;
                case 3: {
                    priceText = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_UPPRICE);
                }
                break;
                case 4: {
                    priceText = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_DOWNPRICE);
                }
                break;
                // Mode 30 reads the down price with '1' and the up price otherwise.
                case 30: {
                    if (cBSType == '1') {
                        priceText = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_DOWNPRICE);
                    } else {
                        priceText = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_UPPRICE);
                    }
                }
                break;
                // Any other mode yields the localized IDS_QHShiJiaWeitTuo string.
                default: {
                    priceText = getContext().getResources().getString(R.string.IDS_QHShiJiaWeitTuo);
                    break;
                }
            }

            // A missing quote becomes -- instead of being stepped. cBSType '0' passes isAdd true
            // to getPriceByStep, and every other char passes false.
            if (beChaoyi) {
                if (priceText == null || priceText.isEmpty() || priceText.equalsIgnoreCase("--")) {
                    return "--";
                }

                boolean isAdd = true;
                if (cBSType == '0') {
                    isAdd = true;
                } else {
                    isAdd = false;
                }
                float priceStep = priceData.getMiniPriceStep();
                priceText = PbViewTools.getPriceByStep(priceText, priceStep, isAdd, priceDec);
            }
        }

        return priceText;
    }

    public int getPriceMode() {
        return mPriceMode;
    }

    /**
     * Static, so it can be read without a keyboard, and 0 when unset. initPriceMode uses the value
     * directly as an sKjbjTypesSH index.
     */
    public static int getPrefPriceMode() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_QH", 0);
    }

    /**
     * Reports chao-yi as distinct codes: mode 0 becomes 8, 1 becomes 35 and 2 becomes 36. Without
     * chao-yi, or in any other mode, the plain mode is returned, so mode 1 alone gives 1.
     */
    public int getPriceModeForStatics() {
        if (chaoYiActive) {
            if (mPriceMode == 0) {
                return 8;
            }
            if (mPriceMode == 1) {
                return 35;
            }
            if (mPriceMode == 2) {
                return 36;
            }
        }
        return mPriceMode;
    }

    /**
     * Re-syncs the chao key with the current flag. setChaoYiBtn enables the key but clears the
     * flag, so the flag is saved and restored around it, and the key is then disabled if chao-yi
     * is on. Mode and field text stay as they were; outside modes 0 to 2 nothing changes.
     */
    public void setChaoYI() {
        if (mPriceMode >= 0 && mPriceMode <= 2) {
            boolean beChaoYI = chaoYiActive;
            setChaoYiBtn(mPriceMode);
            chaoYiActive = beChaoYI;
            setChaoYiEnable(!beChaoYI);
        }
    }

    /**
     * This class does not apply the value itself; restoreChaoYIState accepts such a flag.
     */
    public boolean getChaoYIFromPref() {
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_QH", false);
    }


    /**
     * Needs setInput first, since it writes the label into the host's field. The stored mode is
     * used as an array index, so a stored -1 or out-of-range value throws. It does not call
     * updatePrice.
     */
    public void initPriceMode() {
        mPriceMode = getPrefPriceMode();
        setChaoYiBtn(mPriceMode);
        applyPriceText(PbQqSJPopWindow.sKjbjTypesSH[mPriceMode], getPriceEditText());
    }

    /**
     * Writes any text and returns to manual mode, clearing chao-yi and disabling the chao key;
     * unlike key presses it does not call updatePrice.
     */
    public void setInputPrice(String s) {
        getPriceEditText().setText(s);
        mPriceMode = -1;
        setChaoYiBtn(-1);
    }

    /**
     * whether the chaoyi price (one step beyond the chosen price) is applied
     */
    public boolean chaoYiActive = false;

    /**
     * set chaoyi btn enable state and chaoyi mode
     *
     * @param nWTPriceMode mode
     */
    private void setChaoYiBtn(int nWTPriceMode) {
        mPriceMode = nWTPriceMode;
        // Only modes 0 to 2 enable the chao key; -1, 3, 4, 30 and 33 disable it.
        if (nWTPriceMode > -1 && nWTPriceMode < 3) {
            setChaoYiEnable(true);
        } else {
            setChaoYiEnable(false);
        }
        // Every mode change clears chao-yi, so callers that must keep it, such as setChaoYI, save
        // and restore it around this call.
        chaoYiActive = false;
    }

    /**
     * get chaoyi btn enable state
     *
     * @return enable state
     */
    public boolean getChaoYiEnable() {
        // The button's enabled flag is the only record of whether chao-yi is available. The lookup
        // is not null-checked, so every layout needs btn_price_chaojia.
        View btnChaoYI = findViewById(R.id.btn_price_chaojia);
        return btnChaoYI.isEnabled();
    }

    /**
     * set chaoyi btn enable state
     *
     * @param isChaoYiEnable
     */
    public void setChaoYiEnable(boolean isChaoYiEnable) {
        View btnChaoYI = findViewById(R.id.btn_price_chaojia);
        btnChaoYI.setEnabled(isChaoYiEnable);
    }

    // no-op in this keyboard
    public void setAddPriceEnable(boolean isAddEnable) {
    }

    // no-op in this keyboard
    public void setReducePriceEnable(boolean isReduceEnable) {
    }

    /**
     * get the mode of chaoyi is used or not.
     *
     * @return true is used chaoyi, otherwise is false
     */
    public boolean isChaoYiUsed() {
        return chaoYiActive;
    }

    /**
     * With chao-yi on, the passed text is ignored and the current mode's label is rebuilt with its
     * last character replaced by a fixed two-character suffix. A three-character label keeps its
     * first two characters and gains the suffix. mPriceMode must therefore index sKjbjTypesSH
     * here.
     */
    private void applyPriceText(String priceText, EditText mEditTradePrice) {
        if (chaoYiActive) {
            priceText = PbQqSJPopWindow.sKjbjTypesSH[mPriceMode];
            priceText = priceText.substring(0, priceText.length() - 1) + "\u8d85\u4e00";
        }
        mEditTradePrice.setText(priceText);

        // Disables the chao key once chao-yi is applied, so it cannot be applied twice.
        if (mPriceMode == 0 || mPriceMode == 1 || mPriceMode == 2 || mPriceMode == 3 || mPriceMode == 4) {
            if (chaoYiActive) {
                setChaoYiEnable(false);
            }
        }

        if (mPriceMode == -1 || mPriceMode == 0 || mPriceMode == 1 || mPriceMode == 2
                || mPriceMode == 3 || mPriceMode == 4 || chaoYiActive) {
            setAddPriceEnable(true);
            setReducePriceEnable(true);
        }
    }

    /**
     * GONE removes the keyboard from layout as well as from view; the done key, the next key and,
     * in landscape, pb_next_setting call this.
     */
    public void hideKeyBoard() {
        this.setVisibility(GONE);
    }

    public void showKeyBoard() {
        this.setVisibility(VISIBLE);
    }

    /**
     * Applies a saved chao-yi flag in modes 0 to 2. It rewrites the label, with the suffix when
     * the flag is set, and notifies the host; with the flag false the chao key's enabled state is
     * left as it was. In any other mode the flag is cleared and the key disabled, without touching
     * the field or notifying.
     */
    public void restoreChaoYIState(boolean isChaoYI) {
        if (mPriceMode >= 0 && mPriceMode <= 2) {
            chaoYiActive = isChaoYI;
            if (isChaoYI) {
                setChaoYiEnable(false);
            }
            applyPriceText(PbQqSJPopWindow.sKjbjTypesSH[mPriceMode], getPriceEditText());
            updatePrice();
        } else {
            chaoYiActive = false;
            setChaoYiEnable(false);
        }
    }

    /**
     * Null until setInput supplies a host, so methods that write through it need setInput first.
     */
    private EditText getPriceEditText() {
        return priceData == null ? null : priceData.getPriceEdit();
    }
}
