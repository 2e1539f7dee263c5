/*
 * Shared base for stock quote list adapters that builds, sizes and colours the right-hand data
 * cells of each row. Font sizes and row heights are read from resources in the Context
 * constructor, and each sizing helper chooses elder style first, then big font, then normal, by
 * asking the theme singleton on every call. Subclasses create cells with addTextViewToViewHolder,
 * resize them with refreshTextViewToViewHolder after a font or style change, and fill them with
 * setFieldValue. setFieldValue formats the value and then, for field id 5 only, recolours the cell
 * against the up and down limit prices. The no-argument constructor leaves context and every
 * cached size unset.
 */
package com.galrero.fenrira.hq.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.MySimpleTextView;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

// 行情列表数据一部分结构的adapter基础类
public abstract class PbBaseHQAdapter extends BaseAdapter {

    /**
     * Set only by the Context constructor; every resource lookup goes through it, so the sizing
     * and cell methods require that constructor.
     */
    public Context context;

    public float mNameBigFont;
    public float mNameElderFont;
    public float mNameNormalFont;
    public float mCodeBigFont;
    public float mCodeNormalFont;
    public float mCodeElderFont;
    public DisplayMetrics mScreenSize;

    /**
     * Row heights in pixels from resources; getHeadItemHeightPx truncates whichever one matches
     * elder style to int.
     */
    private float normalItemHeight;
    private float elderItemHeight;


    /**
     * Runs once from the Context constructor and the cached values are never reloaded;
     * setNameSize, setCodeSize and getHeadItemHeightPx use them, while the other font setters read
     * resources on each call.
     */
    private void loadFontSizes() {
        mNameBigFont = context.getResources().getDimension(R.dimen.pb_hq_list_left_name_big_font);
        mNameElderFont = context.getResources().getDimension(R.dimen.pb_hq_list_left_name_elder_font);
        mNameNormalFont = context.getResources().getDimension(R.dimen.pb_hq_list_left_name_normal_font);

        mCodeBigFont = context.getResources().getDimension(R.dimen.pb_hq_list_left_code_big_font);
        mCodeNormalFont = context.getResources().getDimension(R.dimen.pb_hq_list_left_code_normal_font);
        mCodeElderFont = context.getResources().getDimension(R.dimen.pb_hq_list_left_code_elder_font);

        normalItemHeight = context.getResources().getDimension(R.dimen.pb_hq_list_normal_height);
        elderItemHeight = context.getResources().getDimension(R.dimen.pb_hq_list_elder_height);
    }

    public PbBaseHQAdapter() {
    }

    public PbBaseHQAdapter(Context context) {
        super();
        this.context = context;
        mScreenSize = PbViewTools.getScreenSize(context);
        loadFontSizes();
    }

    /**
     * Builds one data cell: right-aligned and vertically centred, single line, theme colour c_1_6,
     * empty text, 20 px right padding and the sizes chosen by setDataItemSize.
     */
    private TextView createDataTextView(ViewGroup.LayoutParams params) {
        PbAutoScaleTextView dataTextView = new PbAutoScaleTextView(context);
        dataTextView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        dataTextView.setSingleLine(true);

        int itemColor = PbThemeManager.getInstance().getColorById("c_1_6");
        dataTextView.setTextColor(itemColor);

        setDataItemSize(dataTextView);
        dataTextView.setText("");
        dataTextView.setPadding(0, 0, 20, 0);
        dataTextView.setLayoutParams(params);

        return dataTextView;
    }

    /**
     * Appends endIndex minus startIndex new cells, end exclusive; for example start 2 and end 5
     * add three cells, and equal or reversed indices add none.
     */
    public void addTextViewToViewHolder(int startIndex, int endIndex, LinearLayout linearLayout, LinearLayout.LayoutParams params) {
        if (endIndex < startIndex) {
            return;
        }
        for (int i = startIndex; i < endIndex; i++) {
            TextView tv = createDataTextView(params);
            linearLayout.addView(tv);
        }
    }

    /**
     * Every child must be a PbAutoScaleTextView carrying LinearLayout.LayoutParams, as
     * addTextViewToViewHolder creates them, or the casts throw. Re-applies the current font sizes
     * and right-cell width, so existing cells follow a changed font or elder setting.
     */
    public void refreshTextViewToViewHolder(LinearLayout linearLayout) {
        if(linearLayout==null){
            return;
        }
        int childCount = linearLayout.getChildCount();
        int itemWidth = getRightItemWidthPx();
        for (int i = 0; i < childCount; i++) {
            PbAutoScaleTextView textView = (PbAutoScaleTextView) linearLayout.getChildAt(i);
            setDataItemSize(textView);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
            lp.width = itemWidth;
            textView.setLayoutParams(lp);
        }
    }

    /**
     * Text and text colour are replaced only when the formatted value differs from what is shown,
     * so an unchanged value never has its colour refreshed here. The call below passes a
     * PbStockBaseInfoRecord, which selects that overload, and it may override the colour and
     * background set here.
     */
    public void setFieldValue(TextView dataText, int fieldType, PbStockRecord inStock, PbStockRecord otStockData, PbStockBaseInfoRecord aBaseInfoRecord, View convertView) {
        String value = PbViewTools.getStringByFieldIDAllMarket(inStock, fieldType, otStockData, aBaseInfoRecord);
        if (!dataText.getText().toString().equals(value)) {
            dataText.setText(value);
            int color = PbViewTools.getColorByFieldID(inStock, fieldType);
            dataText.setTextColor(color);
        }

        // 对涨跌停价单独处理
        getHQDownUpPrice(fieldType, dataText, aBaseInfoRecord, inStock);
    }

    /**
     * Checks run in the order placeholder, up price, down price, so a value equal to both limits
     * gets the up colouring. Otherwise the text colour follows localPrice minus getCustomZDPrice:
     * with a last price of 1050 and that price at 1000, getColor receives 50. Callers pass
     * localPrice 0, which is kept when the stock or its HQRecord is null.
     */
    private void applyPriceColor(TextView textView, PbStockRecord aStock, int localPrice, String field,
                                 String upPrice, String downPrice, int defaultBgResId, int normalBgResId) {
        if (isEmptyValue(field)) {
            textView.setTextColor(PbThemeManager.getInstance().getEqualColor());
            textView.setBackgroundResource(defaultBgResId);
            return;
        }
        if (field.equals(upPrice)) {
            textView.setTextColor(PbThemeManager.getInstance().getUpDownStopTextColor());
            textView.setBackgroundColor(PbThemeManager.getInstance().getUpColor());
            return;
        }
        if (field.equals(downPrice)) {
            textView.setTextColor(PbThemeManager.getInstance().getUpDownStopTextColor());
            textView.setBackgroundColor(PbThemeManager.getInstance().getDownColor());
            return;
        }
        if (aStock != null && (aStock.HQRecord != null)) {
            localPrice = aStock.HQRecord.nLastPrice;
        }
        textView.setTextColor(PbViewTools.getColor(localPrice - PbViewTools.getCustomZDPrice(aStock)));
        textView.setBackgroundResource(normalBgResId);
    }

    /**
     * Same decision order as applyPriceColor, but updates the text colour through
     * updateTextColorAndInvalidateNow and always uses a transparent background outside the limit
     * cases.
     */
    private void applySimpleTextPriceColor(MySimpleTextView textView, PbStockRecord aStock, int localPrice, String field,
                                           String upPrice, String downPrice) {
        if (isEmptyValue(field)) {
            textView.updateTextColorAndInvalidateNow(PbThemeManager.getInstance().getEqualColor());
            textView.setBackgroundResource(R.color.pb_transparent);
            return;
        }
        if (field.equals(upPrice)) {
            textView.updateTextColorAndInvalidateNow(PbThemeManager.getInstance().getUpDownStopTextColor());
            textView.setBackgroundColor(PbThemeManager.getInstance().getUpColor());
            return;
        }
        if (field.equals(downPrice)) {
            textView.updateTextColorAndInvalidateNow(PbThemeManager.getInstance().getUpDownStopTextColor());
            textView.setBackgroundColor(PbThemeManager.getInstance().getDownColor());
            return;
        }
        if (aStock != null && (aStock.HQRecord != null)) {
            localPrice = aStock.HQRecord.nLastPrice;
        }
        textView.updateTextColorAndInvalidateNow(PbViewTools.getColor(localPrice - PbViewTools.getCustomZDPrice(aStock)));
        textView.setBackgroundResource(R.color.pb_transparent);
    }

    /**
     * True only when the string equals the "--" placeholder; a null field gives false.
     */
    private boolean isEmptyValue(String field) {
        return "--".equals(field) || "--".equals(field);
    }

    // 字体设置
    public void setLeftCodeFontSize(PbAutoScaleTextView dataTextView) {
        // Reads the resource on each call instead of using the cached mCode fields, and truncates
        // the size to int before applying it.
        float fontSize;
        if (PbThemeManager.getInstance().isElderStyle()) {
            fontSize = context.getResources().getDimension(R.dimen.pb_hq_list_left_code_elder_font);
        } else if (isBigFont()) {
            fontSize = context.getResources().getDimension(R.dimen.pb_hq_list_left_code_big_font);
        } else {
            fontSize = context.getResources().getDimension(R.dimen.pb_hq_list_left_code_normal_font);
        }
        dataTextView.setInitTextSize((int) fontSize);
    }

    /**
     * Same elder, big, normal precedence as the other font setters, using the lz dimensions
     * truncated to int.
     */
    public void setLzFontSize(PbAutoScaleTextView textView) {
        float fontSize;
        if (PbThemeManager.getInstance().isElderStyle()) {
            fontSize = context.getResources().getDimension(R.dimen.pb_hq_list_lz_elder_font);
        } else if (isBigFont()) {
            fontSize = context.getResources().getDimension(R.dimen.pb_hq_list_lz_big_font);
        } else {
            fontSize = context.getResources().getDimension(R.dimen.pb_hq_list_lz_normal_font);
        }
        textView.setInitTextSize((int) fontSize);
    }

    /**
     * Read from the theme on every call, so the sizing methods pick up a changed setting without
     * rebuilding the adapter.
     */
    public boolean isBigFont() {
        return PbThemeManager.getInstance().isHQListBigFont();
    }

    /**
     * Uses the sizes cached by loadFontSizes; elder style takes precedence over big font.
     */
    public void setNameSize(PbAutoScaleTextView nameTextView) {
        if (PbThemeManager.getInstance().isElderStyle()) {
            nameTextView.setInitTextSize(mNameElderFont);
        } else if (isBigFont()) {
            nameTextView.setInitTextSize(mNameBigFont);
        } else {
            nameTextView.setInitTextSize(mNameNormalFont);
        }
    }

    public void setCodeSize(PbAutoScaleTextView codeTextView) {
        if (PbThemeManager.getInstance().isElderStyle()) {
            codeTextView.setInitTextSize(mCodeElderFont);
        } else if (isBigFont()) {
            codeTextView.setInitTextSize(mCodeBigFont);
        } else {
            codeTextView.setInitTextSize(mCodeNormalFont);
        }
    }

    /**
     * Chooses the right-column dimension with the same precedence and truncates it to whole
     * pixels.
     */
    public void setRightFontSize(PbAutoScaleTextView dataTextView) {
        int textSizeID = PbThemeManager.getInstance().isElderStyle() ? R.dimen.pb_hq_list_right_elder_font : isBigFont() ? R.dimen.pb_hq_list_right_big_font : R.dimen.pb_hq_list_right_normal_font;
        int fontSize = (int) context.getResources().getDimension(textSizeID);

        dataTextView.setInitTextSize(fontSize);
    }

    /**
     * The chosen size is truncated before being stored as a float, so 14.7 px becomes 14.0, and it
     * is set as both current and initial size. The elder size always comes from the secondary
     * title dimension, whatever the current style.
     */
    public void setDataItemSize(PbAutoScaleTextView dataTextView) {
        int textSizeId = PbThemeManager.getInstance().isElderStyle() ? R.dimen.pb_hq_list_right_elder_font : isBigFont() ? R.dimen.pb_hq_list_right_big_font : R.dimen.pb_hq_list_right_normal_font;
        float fontSize = (int) context.getResources().getDimension(textSizeId);
        dataTextView.setPbTextSize(fontSize);
        dataTextView.setInitTextSize(fontSize);
        dataTextView.setPbTextElderSize(context.getResources().getDimension(R.dimen.pb_hq_list_sec_title_elder_font));
    }

    /**
     * A third of the screen width in integer pixels, for example 360 on a 1080 px screen,
     * regardless of the font setting.
     */
    public int getHeadItemWidthPx() {
        return mScreenSize.widthPixels / 3;
    }

    public int getHeadItemHeightPx() {
        float height = PbThemeManager.getInstance().isElderStyle() ? elderItemHeight : normalItemHeight;
        return (int)height;
    }

    /**
     * Big font or elder style gives wider cells: on a 1080 px screen that is 360 px, against 1080
     * * 2 / 9 = 240 px otherwise. Multiplying before dividing keeps the integer result exact for
     * widths divisible by 9.
     */
    public int getRightItemWidthPx() {
        if (isBigFont() || PbThemeManager.getInstance().isElderStyle()) {
            return mScreenSize.widthPixels / 3;
        }
        return mScreenSize.widthPixels * 2 / 9;
    }

    /**
     * All three overloads act only for field id 5 and leave the view untouched otherwise. Each
     * formats the value from contractHQRecord and compares it with that record's formatted up and
     * down prices, so a match depends on identical formatting.
     */
    public void getHQDownUpPrice(int filed, TextView dataText, PbStockRecord targetHQRecord, PbStockRecord contractHQRecord) {
        if (filed == 5) {
            String lastPrice = PbViewTools.getStringByFieldID(contractHQRecord, filed, targetHQRecord);
            String upPrice = PbViewTools.getStringByFieldID(contractHQRecord, PbHQDefine.FIELD_HQ_UPPRICE, null);
            String downPrice = PbViewTools.getStringByFieldID(contractHQRecord, PbHQDefine.FIELD_HQ_DOWNPRICE, null);
            applyPriceColor(dataText, contractHQRecord, 0, lastPrice, upPrice, downPrice,
                    R.color.pb_transparent, R.color.pb_transparent);
        }
    }

    /**
     * The overload setFieldValue calls; the base info record reaches only the formatter for the
     * displayed value, while colours and limits come from contractHQRecord.
     */
    public void getHQDownUpPrice(int filed, TextView dataText, PbStockBaseInfoRecord targetHQRecord, PbStockRecord contractHQRecord) {
        if (filed == 5) {
            String lastPrice = PbViewTools.getStringByFieldID(contractHQRecord, targetHQRecord, filed);
            String upPrice = PbViewTools.getStringByFieldID(contractHQRecord, PbHQDefine.FIELD_HQ_UPPRICE, null);
            String downPrice = PbViewTools.getStringByFieldID(contractHQRecord, PbHQDefine.FIELD_HQ_DOWNPRICE, null);
            applyPriceColor(dataText, contractHQRecord, 0, lastPrice, upPrice, downPrice,
                    R.color.pb_transparent, R.color.pb_transparent);
        }
    }

    /**
     * Variant for MySimpleTextView, which needs its own colour update call.
     */
    public void getHQDownUpPrice(int filed, MySimpleTextView dataText, PbStockRecord targetHQRecord, PbStockRecord contractHQRecord) {
        if (filed == 5) {
            String lastPrice = PbViewTools.getStringByFieldID(contractHQRecord, filed, targetHQRecord);
            String upPrice = PbViewTools.getStringByFieldID(contractHQRecord, PbHQDefine.FIELD_HQ_UPPRICE, null);
            String downPrice = PbViewTools.getStringByFieldID(contractHQRecord, PbHQDefine.FIELD_HQ_DOWNPRICE, null);
            applySimpleTextPriceColor(dataText, contractHQRecord, 0, lastPrice, upPrice, downPrice);
        }
    }
}
