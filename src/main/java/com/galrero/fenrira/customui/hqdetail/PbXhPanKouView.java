/*
 * Shows a quote panel for one instrument: a fixed grid of labelled price and volume cells above a
 * two-column ListView of configurable extra fields. Construction reads the title settings from
 * PbSpotConfigBean and keeps the non-fixed pankou entries with their integer field ids. It then
 * inflates the layout, binds and colours the cells, and attaches the adapter. Each updateData call
 * stores the records, refills the fixed cells and asks the adapter to redraw. Its rows read the
 * same stored optionRecord, both for their values and for picking each field's market-specific
 * name.
 */
package com.galrero.fenrira.customui.hqdetail;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbSpotConfigBean;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one inflated contentView as its child view. Every cell lookup goes through contentView, so
 * bindViews is only valid after inflation.
 */
public class PbXhPanKouView extends LinearLayout {
    private boolean useListViewForScroll = false;
    private View contentView;
    public Context mContext;
    private DisplayMetrics screenMetrics;
    /**
     * Set only by updateData. A null optionRecord makes fillValues show dashes and makes
     * resolveDisplayName keep each field's first name.
     */
    private PbStockRecord optionRecord, stockRecord;

    /**
     * Label cells of the fixed grid. They keep the theme label colour from applyTextColors.
     */
    private TextView buyPrice;
    private TextView buyVolume;
    private TextView sellPrice;
    private TextView sellVolume;
    private TextView openPrice;
    private TextView turnover;
    private TextView highPrice;
    private TextView openInterest;
    private TextView lowPrice;
    private TextView change;
    private TextView averagePrice;
    private TextView settlement;
    private TextView prevSettlement;
    private TextView prevClose;
    private TextView upperLimit;
    private TextView outerVolume;
    private TextView lowerLimit;
    private TextView innerVolume;
    private TextView latestLabel;
    private TextView dropLabel;
    /**
     * Value cells paired one-to-one with the labels above. fillValues rewrites their text and, for
     * most of them, their colour on every update.
     */
    private TextView buyPriceValue;
    private TextView buyVolumeValue;
    private TextView sellPriceValue;
    private TextView sellVolumeValue;
    private TextView openValue;
    private TextView turnoverValue;
    private TextView highValue;
    private TextView openInterestValue;
    private TextView lowValue;
    private TextView changeValue;
    private TextView averagePriceValue;
    private TextView settlementValue;
    private TextView prevSettlementValue;
    private TextView prevCloseValue;
    private TextView upperLimitValue;
    private TextView outerVolumeValue;
    private TextView lowerLimitValue;
    private TextView innerVolumeValue;
    private TextView latestPriceValue;
    private PbAutoScaleTextView changeRangeValue;

    private ArrayList<PbMyTitleSetting> allSettings;
    /**
     * Both non-fixed lists receive the same entries in the same order, so their sizes always
     * match.
     */
    private ArrayList<PbMyTitleSetting> pankouSettings;
    private ArrayList<PbMyTitleSetting> nonFixedSettings;
    private ArrayList<PbMyTitleSetting> nonFixedSettingList;
    /**
     * Parallel to nonFixedSettings: entry k is the field id shown for adapter slot k.
     */
    private ArrayList<Integer> fieldIds;
    private int fieldCount;
    private ListView listView;
    private PankouAdapter adapter;

    /**
     * initMetrics has to run before initView. It ends by calling initSettings, which creates the
     * adapter that initView hands to the ListView; in the other order initView would pass a
     * still-null adapter.
     */
    public PbXhPanKouView(Context context, boolean bListViewForScrollView) {
        super(context);
        mContext = context;
        useListViewForScroll = bListViewForScrollView;
        initMetrics();
        initView(context);
    }

    // 初始化屏幕尺寸
    private void initMetrics() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
        initSettings();
    }

    private void initSettings() {
        // A missing full setting list is replaced by an empty one. The pankou list may stay
        // null and is checked before each use.
        allSettings = PbSpotConfigBean.getInstance().getTitleSettingArray_DZ_ALL();
        // May return null. The filtering loop and the id block below both test for that.
        pankouSettings = PbSpotConfigBean.getInstance().getPanKouTitleSettingArray();
        if (allSettings == null) {
            allSettings = new ArrayList();
        }

        nonFixedSettingList = new ArrayList<>();
        nonFixedSettings = new ArrayList<>();
        // The null check sits in the loop condition, so a null pankou list just leaves both
        // non-fixed lists empty. Entries marked fixed are dropped here and never reach the
        // adapter.
        for (int i = 0; pankouSettings != null && i < pankouSettings.size(); i++) {
            PbMyTitleSetting setting = pankouSettings.get(i);
            if (!setting.isFixed) {
                nonFixedSettingList.add(setting);
                nonFixedSettings.add(setting);
            }
        }

        fieldIds = new ArrayList();
        // When the pankou list is null or empty, fieldIds stays empty and fieldCount keeps its
        // default 0. nonFixedSettings is empty as well then, so the adapter has no rows and never
        // indexes fieldIds.
        if (pankouSettings != null && pankouSettings.size() > 0) {
            for (PbMyTitleSetting pankouSetting : nonFixedSettings) {
                // Each setting id must be a decimal integer string, or parseInt throws and
                // construction fails. The ids keep the order of nonFixedSettings.
                fieldIds.add(Integer.parseInt(pankouSetting.id));
            }
            fieldCount = fieldIds.size();
        }

        // The third argument equals nonFixedSettings.size(), because both lists were filled with
        // the same entries.
        adapter = new PankouAdapter(mContext, nonFixedSettings, nonFixedSettingList.size());
    }

    /**
     * Each label id has a matching "_content" id for its value cell. A layout without one of these
     * ids leaves that field null, and applyTextColors would then fail on it.
     */
    private void bindViews() {
        buyPrice = contentView.findViewById(R.id.tv_buyjia);
        buyVolume = contentView.findViewById(R.id.tv_buyliang);
        sellPrice = contentView.findViewById(R.id.tv_selljia);
        sellVolume = contentView.findViewById(R.id.tv_sellliang);
        openPrice = contentView.findViewById(R.id.tv_kaipan);
        turnover = contentView.findViewById(R.id.tv_chengjiaoliang);
        highPrice = contentView.findViewById(R.id.tv_zuigao);
        openInterest = contentView.findViewById(R.id.tv_chicangliang);
        lowPrice = contentView.findViewById(R.id.tv_zuidi);
        change = contentView.findViewById(R.id.tv_rizeng);
        averagePrice = contentView.findViewById(R.id.tv_junjia);
        settlement = contentView.findViewById(R.id.tv_jiesuan);
        prevSettlement = contentView.findViewById(R.id.tv_zuojie);
        prevClose = contentView.findViewById(R.id.tv_zuoshou);
        upperLimit = contentView.findViewById(R.id.tv_zhangting);
        outerVolume = contentView.findViewById(R.id.tv_waipan);
        lowerLimit = contentView.findViewById(R.id.tv_dieting);
        innerVolume = contentView.findViewById(R.id.tv_neipan);

        buyPriceValue = contentView.findViewById(R.id.tv_buyjia_content);
        buyVolumeValue = contentView.findViewById(R.id.tv_buyliang_content);
        sellPriceValue = contentView.findViewById(R.id.tv_selljia_content);
        sellVolumeValue = contentView.findViewById(R.id.tv_sellliang_content);
        openValue = contentView.findViewById(R.id.tv_kaipan_content);
        turnoverValue = contentView.findViewById(R.id.tv_chengjiaoliang_content);
        highValue = contentView.findViewById(R.id.tv_zuigao_content);
        openInterestValue = contentView.findViewById(R.id.tv_chicangliang_content);
        lowValue = contentView.findViewById(R.id.tv_zuidi_content);
        changeValue = contentView.findViewById(R.id.tv_rizeng_content);
        averagePriceValue = contentView.findViewById(R.id.tv_junjia_content);
        settlementValue = contentView.findViewById(R.id.tv_jiesuan_content);
        prevSettlementValue = contentView.findViewById(R.id.tv_zuojie_content);
        prevCloseValue = contentView.findViewById(R.id.tv_zuoshou_content);
        upperLimitValue = contentView.findViewById(R.id.tv_zhangting_content);
        outerVolumeValue = contentView.findViewById(R.id.tv_waipan_content);
        lowerLimitValue = contentView.findViewById(R.id.tv_dieting_content);
        innerVolumeValue = contentView.findViewById(R.id.tv_neipan_content);

        latestLabel = contentView.findViewById(R.id.tv_zuixing);
        latestPriceValue = contentView.findViewById(R.id.tv_zxjia_content);
        dropLabel = contentView.findViewById(R.id.tv_zandie);
        changeRangeValue = contentView.findViewById(R.id.tv_zhandie_content);

        listView = contentView.findViewById(R.id.listView);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's layout params from the XML are not applied. The
        // MATCH_PARENT params below are set by hand before addView.
        contentView = inflater.inflate(R.layout.pb_hq_xh_pankou_view, null);

        bindViews();
        listView.setAdapter(adapter);

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);

        setFocusable(true);
        setFocusableInTouchMode(true);

        // Must follow bindViews, since it dereferences every bound cell.
        applyTextColors();

        addView(contentView);

        LayoutParams childLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(childLayoutParams);
    }

    /**
     * Sets the background to theme colour c_4_1, labels to c_1_7 and values to c_1_6. Value cells
     * that fillValues gives a field colour lose c_1_6 on the first update. The volume cells (buy,
     * sell, turnover, open interest) keep it.
     */
    private void applyTextColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.lLayout_bg, "c_4_1");

        int color17 = PbThemeManager.getInstance().getColorById("c_1_7");
        buyPrice.setTextColor(color17);
        buyVolume.setTextColor(color17);
        sellPrice.setTextColor(color17);
        sellVolume.setTextColor(color17);
        openPrice.setTextColor(color17);
        turnover.setTextColor(color17);
        highPrice.setTextColor(color17);
        openInterest.setTextColor(color17);
        lowPrice.setTextColor(color17);
        change.setTextColor(color17);
        averagePrice.setTextColor(color17);
        settlement.setTextColor(color17);
        prevSettlement.setTextColor(color17);
        prevClose.setTextColor(color17);
        upperLimit.setTextColor(color17);
        outerVolume.setTextColor(color17);
        lowerLimit.setTextColor(color17);
        innerVolume.setTextColor(color17);
        latestLabel.setTextColor(color17);
        dropLabel.setTextColor(color17);

        int color16 = PbThemeManager.getInstance().getColorById("c_1_6");
        buyPriceValue.setTextColor(color16);
        buyVolumeValue.setTextColor(color16);
        sellPriceValue.setTextColor(color16);
        sellVolumeValue.setTextColor(color16);
        openValue.setTextColor(color16);
        turnoverValue.setTextColor(color16);
        highValue.setTextColor(color16);
        openInterestValue.setTextColor(color16);
        lowValue.setTextColor(color16);
        changeValue.setTextColor(color16);
        averagePriceValue.setTextColor(color16);
        settlementValue.setTextColor(color16);
        prevSettlementValue.setTextColor(color16);
        prevCloseValue.setTextColor(color16);
        upperLimitValue.setTextColor(color16);
        outerVolumeValue.setTextColor(color16);
        lowerLimitValue.setTextColor(color16);
        innerVolumeValue.setTextColor(color16);
        latestPriceValue.setTextColor(color16);
        changeRangeValue.setTextColor(color16);
    }

    // Picks the '|'-separated name entry that matches the current market, falling back to the first one
    private String resolveDisplayName(String i18nLabel, String codeLabel){
        // Default result is the first '|' field of i18nLabel, or "" when i18nLabel is null or
        // empty. It stays the result whenever no market matches.
        String nameParse = "";
        List<String> languages = new ArrayList<>();
        List<String> marketNames = new ArrayList<>();
        int markNum = 0,marketNameNum = 0;
        if (i18nLabel !=null && !i18nLabel.isEmpty()){
            nameParse = PbSTD.GetValue(i18nLabel,1,'|');
        }
        // A literal "null" string, in any case, counts as an absent code label, so only the
        // default name is used.
        if (codeLabel != null && !codeLabel.isEmpty() && !codeLabel.equalsIgnoreCase("null") ) {
            if (i18nLabel != null && !i18nLabel.isEmpty()){
                // Collects at most five fields from codeLabel, stopping at the first empty one.
                // The loop below does the same for the names.
                while(true && markNum < 5 ){
                    markNum++;
                    String language =  PbSTD.GetValue(codeLabel,markNum,'|');
                    if (language.isEmpty()){
                        break;
                    }
                    marketNames.add(language);
                }

                while(true && marketNameNum < 5 ){
                    marketNameNum++;
                    String language =  PbSTD.GetValue(i18nLabel,marketNameNum,'|');
                    if (language.isEmpty()){
                        break;
                    }
                    languages.add(language);
                }

                int languagesSize = languages.size();
                int marketNamesSize = marketNames.size();
                // Market entry i maps to name i+1, because name 0 is the default. Example: names
                // [A, B, C] and markets ["1", "2"] with a record in market 2 match at i=1 and give
                // C; market 1 gives B; any other market keeps A.
                if (marketNamesSize>0) {
                    for (int i = 0; i < marketNamesSize; i++) {
                        String marketName = marketNames.get(i);
                        // Without a record from updateData the first name is kept. The match is
                        // a substring test, so market "1" also matches an
                        // entry such as "10".
                        if (optionRecord != null && marketName.contains(PbSTD.IntToString(optionRecord.MarketID))) {
                            int languageIndex = i + 1;
                            if (languageIndex < languagesSize) {
                                nameParse = languages.get(languageIndex);
                            } else {
                                // With more markets than names, a match past the end clamps to the
                                // last name. Example: names [A, B] and a match at i=3 give B.
                                nameParse = languages.get(languagesSize - 1);
                            }
                            break;
                        }
                    }
                }
            }
        }
        return nameParse;
    }

    /**
     * Values come from optionRecord through PbViewTools, with stockRecord passed along for each
     * field. Colours are chosen by field id from optionRecord alone.
     */
    private void fillValues() {
        if (optionRecord != null) {
            buyPriceValue.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_BUYPRICE, stockRecord));
            buyPriceValue.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_BUYPRICE));

            buyVolumeValue.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_BVOLUME1, stockRecord));

            sellPriceValue.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_SELLPRICE, stockRecord));
            sellPriceValue.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_SELLPRICE));

            sellVolumeValue.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_SVOLUME1, stockRecord));

            openValue.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_OPEN, stockRecord));
            openValue.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_OPEN));

            turnoverValue.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_VOLUME, stockRecord));

            highValue.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_HIGH, stockRecord));
            highValue.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_HIGH));

            openInterestValue.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_CCL, stockRecord));

            lowValue.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_LOW, stockRecord));
            lowValue.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_LOW));

            changeValue.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_CC, stockRecord));
            changeValue.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_CC));

            averagePriceValue.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_AVERAGE, stockRecord));
            averagePriceValue.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_AVERAGE));

            settlementValue.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_JRJSJ, stockRecord));
            settlementValue.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_JRJSJ));

            prevSettlementValue.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_ZRJSJ, stockRecord));
            prevSettlementValue.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_ZRJSJ));

            prevCloseValue.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_YESTERDAY, stockRecord));
            prevCloseValue.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_YESTERDAY));

            upperLimitValue.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_UPPRICE, stockRecord));
            upperLimitValue.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_UPPRICE));

            outerVolumeValue.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_OUTVOLUME, stockRecord));
            outerVolumeValue.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_UPPRICE));

            lowerLimitValue.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_DOWNPRICE, stockRecord));
            lowerLimitValue.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_DOWNPRICE));

            innerVolumeValue.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_INVOLUME, stockRecord));
            innerVolumeValue.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_DOWNPRICE));

            latestPriceValue.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_NOW, stockRecord));
            latestPriceValue.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_NOW));

            // Joins the signed change and the signed change rate with '/' in one auto-scaling
            // cell. Its colour follows the change field.
            changeRangeValue.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_ZD_SIGN, stockRecord) + '/' + PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_ZDF_SIGN, stockRecord));
            changeRangeValue.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_ZD_SIGN));
        }
        else {
            // Only the text is reset to "--". The colours set by the last non-null record stay on
            // the cells.
            buyPriceValue.setText("--");
            buyVolumeValue.setText("--");

            sellPriceValue.setText("--");
            sellVolumeValue.setText("--");

            openValue.setText("--");
            turnoverValue.setText("--");
            highValue.setText("--");
            openInterestValue.setText("--");
            lowValue.setText("--");
            changeValue.setText("--");
            averagePriceValue.setText("--");
            settlementValue.setText("--");
            prevSettlementValue.setText("--");
            prevCloseValue.setText("--");
            upperLimitValue.setText("--");
            outerVolumeValue.setText("--");
            lowerLimitValue.setText("--");
            innerVolumeValue.setText("--");
            latestPriceValue.setText("--");
            changeRangeValue.setText("--");
        }
    }

    // 更新行情数据
    public void updateData(PbStockRecord optionRecord, PbStockRecord stockRecord) {
        // Replaces both records, and the adapter's rows read optionRecord as well. Because this
        // touches views, it must run on the thread that owns them.
        this.optionRecord = optionRecord;
        this.stockRecord = stockRecord;

        fillValues();

        // Makes the ListView rebind its visible rows through getView, so the extra fields and
        // their market names follow the new record.
        adapter.notifyDataSetChanged();
    }

    /**
     * Lays the non-fixed settings out two per row: row p shows slot 2p on the left and slot 2p+1
     * on the right. Values are read from the enclosing view's current optionRecord and fieldIds.
     */
    public class PankouAdapter extends BaseAdapter {
        private Context context;
        public int separateIndex;
        public ArrayList<PbMyTitleSetting> settings;

        public PankouAdapter(Context context, ArrayList<PbMyTitleSetting> settings, int separateIndex) {
            this.context = context;
            this.settings = settings;
            this.separateIndex = separateIndex;
        }

        @Override
        public int getCount() {
            // Rounds up so an odd count still gets a last row. Example: 5 settings give (5+1)/2 =
            // 3 rows, and row 2 shows only slot 4.
            return (settings.size() + 1) / 2;
        }

        @Override
        public Object getItem(int position) {
            return settings.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The left slot always exists for any row below getCount. The right one exists only
            // when the list has an element at 2p+1.
            PbMyTitleSetting setting = settings.get(position * 2);
            PbMyTitleSetting setting1 = null;
            if (position * 2 + 1 < settings.size()) {
                setting1 = settings.get(position * 2 + 1);
            }
            ViewHolder viewHolder;

            View holderView = convertView;

            // A new row is inflated only when the ListView has none to recycle. The holder kept in
            // the row's tag saves the four findViewById lookups on reuse.
            if (holderView == null) {
                viewHolder = new ViewHolder();

                holderView = LayoutInflater.from(context).inflate(R.layout.pb_hq_xh_pankou_view_item, null);

                viewHolder.nameView = holderView.findViewById(R.id.tv_name);
                viewHolder.valueView = holderView.findViewById(R.id.tv_content);

                viewHolder.secondNameView = holderView.findViewById(R.id.tv_namea);
                viewHolder.secondValueView = holderView.findViewById(R.id.tv_contenta);

                holderView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) holderView.getTag();
            }
            viewHolder.nameView.setText(resolveDisplayName(setting.name, setting.market));

            // The value for slot 2p comes from fieldIds at the same index. fieldIds follows the
            // same non-fixed order as settings.
            viewHolder.valueView.setText(PbViewTools.getStringByFieldID(optionRecord, null, fieldIds.get(position * 2)));
            viewHolder.valueView.setTextColor(PbViewTools.getColorByFieldID(optionRecord, fieldIds.get(position * 2)));

            if (setting1 != null) {
                if (position * 2 + 1 < settings.size()) {
                    viewHolder.secondNameView.setText(resolveDisplayName(setting1.name, setting1.market));
                    viewHolder.secondValueView.setText(PbViewTools.getStringByFieldID(optionRecord, null, fieldIds.get(position * 2 + 1)));
                    viewHolder.secondValueView.setTextColor(PbViewTools.getColorByFieldID(optionRecord, fieldIds.get(position * 2 + 1)));
                }
            } else {
                // Clears the right half explicitly. A recycled row from a full pair would
                // otherwise keep its old name and value on the short last row.
                viewHolder.secondNameView.setText("");
                viewHolder.secondValueView.setText("");
            }

            return holderView;
        }
    }

    /**
     * Caches one row's two name/value pairs. getView stores it as the row's tag.
     */
    public class ViewHolder {
        public TextView nameView;
        public TextView valueView;

        public TextView secondNameView;
        public TextView secondValueView;
    }
}
