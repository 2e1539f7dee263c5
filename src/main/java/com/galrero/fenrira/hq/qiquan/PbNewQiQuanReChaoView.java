/*
 * Shows a list of hot option contracts as a table with one left-hand header cell and 18 sortable
 * header cells, where each click on a header cycles that column through descending, ascending and
 * unsorted order. The constructor inflates the layout and sizes the header cells from widths the
 * IPQiQuanData provider computes. It then wires the list, asks the provider to build its hot list,
 * and creates an adapter that shares the stockRecords list. Sorting reorders the provider's list
 * in place, and refreshHotSortList then copies that list into stockRecords. Pushed quotes and the
 * long-pressed contract are redrawn row by row by rebinding visible child views through the
 * adapter, using the visible range the scroll listener keeps.
 */
package com.galrero.fenrira.hq.qiquan;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbCHScrollView;
import com.galrero.fenrira.customui.PbLinearlayout;
import com.galrero.fenrira.customui.PbObserverCHScrollView;
import com.galrero.fenrira.customui.PbTListView;
import com.galrero.fenrira.customui.hqmenu.PbSwitchFontView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.data.tools.PbHQDefine;

import java.util.ArrayList;
import java.util.Collections;

public class PbNewQiQuanReChaoView extends PbLinearlayout {

    /**
     * Context passed to the constructor; used for resource and id lookups and handed to the
     * adapter.
     */
    public Context mContext;

    /**
     * Created in initScreenSize and reused: a long press overwrites its contract fields, and
     * selfColorSingleLineRefresh redraws rows matching its ContractID (case-insensitive) and
     * MarketID.
     */
    private PbCodeInfo currentCodeInfo;

    /**
     * Supplies the hot option list, the header and column widths and the long-press menu;
     * stockRecords is only ever filled from its current list.
     */
    private IPQiQuanData dataProvider;

    /**
     * Edge hints for the header's horizontal scroll; initViews starts them in the left-edge state
     * (left hidden, right shown).
     */
    private ImageView leftArrow;
    private ImageView rightArrow;
    private PbCHScrollView headScrollView;
    /**
     * Header cells item2..item19 in order. Index i here is the sortID passed to sortByField, and
     * sortStates[i] holds that column's state.
     */
    private TextView[] headTextViews;
    private int[] sortStates;
    private static final int SORT_UNUSED_A = 0;
    private static final int SORT_UNUSED_B = 1;
    /**
     * States are bit values so that a right shift steps between them: NONE=0, ASC=1, DESC=2 (1<<1)
     * and RESET=4 (2<<1). RESET is never left in the array, because sortFieldById shifts it down
     * to DESC straight away.
     */
    private int SORT_STATE_NONE = SORT_UNUSED_A;
    private int SORT_STATE_ASC = SORT_UNUSED_B;
    private int SORT_STATE_DESC = SORT_STATE_ASC << SORT_UNUSED_B;
    private int SORT_STATE_RESET = SORT_STATE_DESC << SORT_UNUSED_B;
    /**
     * Data indexes (header rows excluded) of the first and last visible rows, kept by
     * scrollListener and used by selfColorSingleLineRefresh as its scan range; they stay 0 and 20
     * until the first scroll event.
     */
    private int firstVisibleIndex = 0, lastVisibleIndex = 20;
    private DisplayMetrics dm;
    private int screenWidth;
    private LinearLayout headLayout;
    private PbSwitchFontView switchFontView;
    private View rootView;
    /**
     * The same instance is given to the adapter in initAdapter, so its contents are cleared and
     * refilled rather than the field being replaced.
     */
    private ArrayList<PbStockRecord> stockRecords;
    private PbTListView listView;
    private PbReChaoOptionListAdapter adapter;

    /**
     * Must run before initLayout: initViews reads dm for header widths, and currentCodeInfo must
     * exist before any long press can write into it.
     */
    private void initScreenSize() {
        dm = PbViewTools.getScreenSize(mContext);
        screenWidth = dm.widthPixels;
        currentCodeInfo = new PbCodeInfo();
    }

    /**
     * Asks the provider to build its hot option list; used at start-up and when a column returns
     * to unsorted.
     */
    private void requestHotOptionList() {
        dataProvider.initHotOptionList();
    }

    /**
     * Requires rootView to be inflated and dm to be set. Sizes the header row, creates the state
     * for the 18 sortable columns, registers the header scroll view with the provider and sets up
     * the list with its listeners and adapter.
     */
    private void initViews() {
        headScrollView = (PbCHScrollView) rootView.findViewById(R.id.horizontalScrollView1);
        headLayout = (LinearLayout) rootView.findViewById(R.id.hv_head);
        TextView headView;
        int screenWidth = dm.widthPixels;
        // The left header cell gets the width the provider computes from the screen width and is
        // left-aligned, while all the right cells share one provider-computed width.
        int left_head = dataProvider.getHeadWidth(screenWidth);
        headView = (TextView) rootView.findViewById(R.id.item1);
        ViewGroup.LayoutParams params = headView.getLayoutParams();
        params.width = left_head;
        headView.setLayoutParams(params);
        headView.setGravity(Gravity.LEFT | Gravity.CENTER);

        int switchWidth = dataProvider.getSwitchFontViewWidth(screenWidth);
        initSwitchFontView(switchWidth);

        headTextViews = new TextView[18];
        sortStates = new int[18];

        int infoWidth = dataProvider.getRightHeadItemsWidth(screenWidth);

        // i runs 1..18, so ids item2..item19 are looked up by name at runtime and stored at i-1;
        // the layout must define all 18, or findViewById returns null here. Each column starts
        // unsorted with the default icon.
        for (int i = 1; i < 19; i++) {
            String str = "item" + (i + 1);
            int id = getResources().getIdentifier(str, "id", mContext.getPackageName());
            headView = (TextView) headLayout.findViewById(id);
            ViewGroup.LayoutParams headParams = headView.getLayoutParams();
            headParams.width = infoWidth;
            setDownClickDrawable(headView);  // R.drawable.pb_list_down_clickable_icon
            headView.setGravity(Gravity.RIGHT | Gravity.CENTER);
            headView.setLayoutParams(headParams);
            sortStates[i - 1] = SORT_STATE_NONE;
            headTextViews[i - 1] = headView;
        }

        // A new listener per header; it identifies the column by view id, so the order of
        // attachment does not matter.
        for (TextView textView : headTextViews) {
            textView.setOnClickListener(new OnNeedSortFieldClickListener());
        }
        // initLayout clears the provider's registered scroll views before this call, when the
        // provider is set.
        dataProvider.addHScrollView(headScrollView);

        leftArrow = (ImageView) rootView.findViewById(R.id.pb_qq_market_left_arrow);
        rightArrow = (ImageView) rootView.findViewById(R.id.pb_qq_market_right_arrow);
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.VISIBLE);

        // The long-click and refresh listeners and the adapter are attached only while listView is
        // still unset.
        if (null == listView) {
            listView = (PbTListView) rootView.findViewById(R.id.hotoption_listView1);
            // onOptionLongClick returns true on each of its return paths, so the long press is
            // consumed.
            listView.setOnItemLongClickListener((parent, view, position, id) -> {

                return onOptionLongClick(parent, view, position, id);
            });
            listView.setonRefreshListener(refreshListener);
            initAdapter();
        }

        // Colors go last because applyThemeColors does nothing until listView has been found.
        applyThemeColors();
    }

    /**
     * Paints the header background, the divider and all 19 header labels from theme color ids;
     * skipped while listView is null. Labels item2..item19 are found by name again rather than
     * read from headTextViews.
     */
    private void applyThemeColors() {
        if (listView != null) {
            PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
                    R.id.head_rightlist, "c_4_4");

            PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
                    R.id.divider_item_rechao, "c_4_12");

            PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.item1, "c_1_7");

            for (int i = 1; i < 19; i++) {
                String str = "item" + (i + 1);
                int id = getResources().getIdentifier(str, "id", mContext.getPackageName());
                TextView textView = (TextView) headLayout.findViewById(id);
                textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            }
        }
    }

    /**
     * When the font switch fires, the header is laid out again and all rows are redrawn through
     * refreshHeadAndAdapter.
     */
    private void initSwitchFontView(int width) {
        switchFontView = (PbSwitchFontView) rootView.findViewById(R.id.pb_switch_font_view);
        switchFontView.setWidth(width);
        switchFontView.setPbSwitchListener(() -> onSwitchFontChanged());
    }

    /**
     * Order matters: initViews finds listView and creates the adapter, bindScrollListener needs
     * listView, and refreshHeadAndAdapter needs the adapter and headLayout. The hot list is
     * requested before the root is added and laid out.
     */
    private void initLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the root's own layout_* attributes are not applied;
        // MATCH_PARENT params are set explicitly instead.
        rootView = inflater.inflate(R.layout.pb_new_qiquan_rechao_view, null);
        LayoutParams rootLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(rootLayoutParams);

        if (dataProvider != null) {
            dataProvider.clearHScrollView();
        }

        initViews();

        bindScrollListener();

        requestHotOptionList();

        addView(rootView);
        refreshHeadAndAdapter();
    }

    /**
     * Maps a long-pressed list position to a record in stockRecords and opens the provider's menu
     * for it. The position is reduced by one whenever stockRecords is non-empty; for example, a
     * press at position 3 reads stockRecords.get(2).
     */
    private boolean onOptionLongClick(AdapterView<?> parent, View view, int position, long id) {

        if (stockRecords != null) {
            if (stockRecords.size() >= SORT_UNUSED_B)
                position -= SORT_UNUSED_B;
            // A press at position 0 (which becomes -1), or on a row with no record or no
            // ContractID, is swallowed without a menu.
            if (position < 0 || stockRecords.get(position) == null || stockRecords.get(position).ContractID == null) {
                return true;
            }
        }

        // The pressed contract is copied into the shared currentCodeInfo rather than a new object;
        // that is the value selfColorSingleLineRefresh later matches against.
        if (currentCodeInfo == null) {
            return true;
        } else {
            currentCodeInfo.ContractID = stockRecords.get(position).ContractID;
            currentCodeInfo.ContractName = stockRecords.get(position).ContractName;
            currentCodeInfo.MarketID = stockRecords.get(position).MarketID;
            currentCodeInfo.GroupFlag = stockRecords.get(position).GroupFlag;
            currentCodeInfo.GroupOffset = stockRecords.get(position).GroupOffset;
        }

        if (dataProvider != null) {
            dataProvider.qiquanViewItemLongClickMenu(currentCodeInfo, view,null);
        }

        return true;
    }

    /**
     * Static accessors like this one let the anonymous listeners reach this instance's fields.
     */
    public static PbReChaoOptionListAdapter getAdapter(PbNewQiQuanReChaoView pbNewQiQuanReChaoView) {
        return pbNewQiQuanReChaoView.adapter;
    }

    private void onSwitchFontChanged() {
        refreshHeadAndAdapter();
    }

    /**
     * Without listView there is nothing to observe; otherwise scrollListener starts tracking the
     * visible range.
     */
    private void bindScrollListener() {
        if (null == listView) {
            return;
        }
        listView.setOnScrollListener(scrollListener);
    }



    /**
     * Lets the provider re-lay out the right header cells in headLayout, then redraws every row;
     * needs headLayout and adapter to be set.
     */
    private void refreshHeadAndAdapter() {
        dataProvider.resetRightHeadItemsLayout(null, headLayout);
        adapter.notifyDataSetChanged();
    }

    // 按列排序当前热门期权列表，fild 为 0 时升序，否则降序
    private void sortByField(final int fild, final int sortID) {
        // Sorts the provider's current list in place; callers then copy it into stockRecords with
        // refreshHotSortList. The comparator fetches both records' latest quotes from
        // PbHQDataManager on every comparison instead of reading the stored records.
        Collections.sort(dataProvider.getCurrentHotOptionList(),
                (optionRecord1, optionRecord2) -> {
                    PbStockRecord record = new PbStockRecord();
                    PbStockRecord stock_record = new PbStockRecord();
                    // If the first record has no OptionRecord, the pair compares as equal and no
                    // quote is fetched.
                    if (optionRecord1.OptionRecord == null) return 0;
                    // For markets matched by isStockQiQuan, isStockQHQiQuan or isStockGZQiQuan,
                    // the underlying's quote is also loaded into stock_record, keyed by the
                    // fetched record's StockMarket and StockCode; other markets load only the
                    // contract itself.
                    if (PbDataTools.isStockQiQuan(optionRecord1.MarketID)) {
                        PbHQDataManager.getInstance().getHQData(record, optionRecord1.MarketID, optionRecord1.ContractID, optionRecord1.GroupFlag);
                        PbHQDataManager.getInstance().getHQData(stock_record, record.OptionRecord.StockMarket, record.OptionRecord.StockCode, 0);
                    } else if (PbDataTools.isStockQHQiQuan(optionRecord1.MarketID, optionRecord1.GroupFlag)) {
                        PbHQDataManager.getInstance().getHQData(record, optionRecord1.MarketID, optionRecord1.ContractID, optionRecord1.GroupFlag);
                        PbHQDataManager.getInstance().getHQData(stock_record, record.OptionRecord.StockMarket, record.OptionRecord.StockCode, 0);
                    } else if (PbDataTools.isStockGZQiQuan(optionRecord1.MarketID, optionRecord1.GroupFlag)) {
                        PbHQDataManager.getInstance().getHQData(record, optionRecord1.MarketID, optionRecord1.ContractID, optionRecord1.GroupFlag);
                        PbHQDataManager.getInstance().getHQData(stock_record, record.OptionRecord.StockMarket, record.OptionRecord.StockCode, 0);
                    } else {
                        PbHQDataManager.getInstance().getHQData(record, optionRecord1.MarketID, optionRecord1.ContractID, optionRecord1.GroupFlag);
                    }

                    PbStockRecord record2 = new PbStockRecord();
                    PbStockRecord stock_record2 = new PbStockRecord();
                    if (PbDataTools.isStockQiQuan(optionRecord2.MarketID)) {
                        PbHQDataManager.getInstance().getHQData(record2, optionRecord2.MarketID, optionRecord2.ContractID, optionRecord2.GroupFlag);
                        // The second record's underlying is loaded into its own stock_record2, so
                        // each record in cases 8..17 is compared against its own underlying.
                        PbHQDataManager.getInstance().getHQData(stock_record2, record2.OptionRecord.StockMarket, record2.OptionRecord.StockCode, 0);
                    } else if (PbDataTools.isStockQHQiQuan(optionRecord2.MarketID, optionRecord2.GroupFlag)) {
                        PbHQDataManager.getInstance().getHQData(record2, optionRecord2.MarketID, optionRecord2.ContractID, optionRecord2.GroupFlag);
                        PbHQDataManager.getInstance().getHQData(stock_record2, record2.OptionRecord.StockMarket, record2.OptionRecord.StockCode, 0);
                    } else if (PbDataTools.isStockGZQiQuan(optionRecord2.MarketID, optionRecord2.GroupFlag)) {
                        PbHQDataManager.getInstance().getHQData(record2, optionRecord2.MarketID, optionRecord2.ContractID, optionRecord2.GroupFlag);
                        PbHQDataManager.getInstance().getHQData(stock_record2, record2.OptionRecord.StockMarket, record2.OptionRecord.StockCode, 0);
                    } else {
                        PbHQDataManager.getInstance().getHQData(record2, optionRecord2.MarketID, optionRecord2.ContractID, optionRecord2.GroupFlag);
                    }

                    // A and B are parsed from the column's display strings. With A=1.5 and B=2.0,
                    // the comparator returns -1 when fild is 0 and 1 otherwise.
                    float A,B;

                    // sortID is the header index 0..17. Cases 0..7 read fields of the contract
                    // alone, while cases 8..17 also pass each record's own underlying quote loaded
                    // above.
                    switch (sortID){
                        case 0:
                            A = PbSTD.StringToValue(PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_NOW));
                            B = PbSTD.StringToValue(PbViewTools.getStringByFieldID(record2, PbHQDefine.FIELD_HQ_NOW));

                            if (fild == 0) {
                                return A > B ? 1 : (A == B ? 0 : -1);
                            } else {
                                return A > B ? -1 : (A == B ? 0 : 1);
                            }

                        case 1:
                            A = PbSTD.StringToValue(PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_ZD));
                            B = PbSTD.StringToValue(PbViewTools.getStringByFieldID(record2, PbHQDefine.FIELD_HQ_ZD));

                            if (fild == 0) {
                                return A > B ? 1 : (A == B ? 0 : -1);
                            } else {
                                return A > B ? -1 : (A == B ? 0 : 1);
                            }

                        case 2:
                            // The change-percent string carries a % sign that is stripped first,
                            // so "-3.25%" is compared as -3.25.
                            A = PbSTD.StringToValue(PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_ZDF_SIGN).replaceAll("%", ""));
                            B = PbSTD.StringToValue(PbViewTools.getStringByFieldID(record2, PbHQDefine.FIELD_HQ_ZDF_SIGN).replaceAll("%", ""));

                            if (fild == 0) {
                                return A > B ? 1 : (A == B ? 0 : -1);
                            } else {
                                return A > B ? -1 : (A == B ? 0 : 1);
                            }

                        case 3:
                            A = PbSTD.StringToValue(PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_BUYPRICE));
                            B = PbSTD.StringToValue(PbViewTools.getStringByFieldID(record2, PbHQDefine.FIELD_HQ_BUYPRICE));

                            if (fild == 0) {
                                return A > B ? 1 : (A == B ? 0 : -1);
                            } else {
                                return A > B ? -1 : (A == B ? 0 : 1);
                            }

                        case 4:
                            A = PbSTD.StringToValue(PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_SELLPRICE));
                            B = PbSTD.StringToValue(PbViewTools.getStringByFieldID(record2, PbHQDefine.FIELD_HQ_SELLPRICE));

                            if (fild == 0) {
                                return A > B ? 1 : (A == B ? 0 : -1);
                            } else {
                                return A > B ? -1 : (A == B ? 0 : 1);
                            }

                        case 5:
                            A = PbSTD.StringToValue(PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_VOLUME));
                            B = PbSTD.StringToValue(PbViewTools.getStringByFieldID(record2, PbHQDefine.FIELD_HQ_VOLUME));

                            if (fild == 0) {
                                return A > B ? 1 : (A == B ? 0 : -1);
                            } else {
                                return A > B ? -1 : (A == B ? 0 : 1);
                            }

                        case 6:
                            A = PbSTD.StringToValue(PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_CCL));
                            B = PbSTD.StringToValue(PbViewTools.getStringByFieldID(record2, PbHQDefine.FIELD_HQ_CCL));

                            if (fild == 0) {
                                return A > B ? 1 : (A == B ? 0 : -1);
                            } else {
                                return A > B ? -1 : (A == B ? 0 : 1);
                            }

                        case 7:
                            A = PbSTD.StringToValue(PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_CC));
                            B = PbSTD.StringToValue(PbViewTools.getStringByFieldID(record2, PbHQDefine.FIELD_HQ_CC));

                            if (fild == 0) {
                                return A > B ? 1 : (A == B ? 0 : -1);
                            } else {
                                return A > B ? -1 : (A == B ? 0 : 1);
                            }

                        case 8:
                            A = PbSTD.StringToValue(PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_YHBDL,stock_record));
                            B = PbSTD.StringToValue(PbViewTools.getStringByFieldID(record2, PbHQDefine.FIELD_HQ_YHBDL,stock_record2));

                            if (fild == 0) {
                                return A > B ? 1 : (A == B ? 0 : -1);
                            } else {
                                return A > B ? -1 : (A == B ? 0 : 1);
                            }

                        case 9:
                            A = PbSTD.StringToValue(PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_TheoryPrice,stock_record));
                            B = PbSTD.StringToValue(PbViewTools.getStringByFieldID(record2, PbHQDefine.FIELD_HQ_TheoryPrice,stock_record2));

                            if (fild == 0) {
                                return A > B ? 1 : (A == B ? 0 : -1);
                            } else {
                                return A > B ? -1 : (A == B ? 0 : 1);
                            }

                        case 10:
                            A = PbSTD.StringToValue(PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_GGL,stock_record));
                            B = PbSTD.StringToValue(PbViewTools.getStringByFieldID(record2, PbHQDefine.FIELD_HQ_GGL,stock_record2));

                            if (fild == 0) {
                                return A > B ? 1 : (A == B ? 0 : -1);
                            } else {
                                return A > B ? -1 : (A == B ? 0 : 1);
                            }

                        case 11:
                            A = PbSTD.StringToValue(PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_ZSGGL,stock_record));
                            B = PbSTD.StringToValue(PbViewTools.getStringByFieldID(record2, PbHQDefine.FIELD_HQ_ZSGGL,stock_record2));

                            if (fild == 0) {
                                return A > B ? 1 : (A == B ? 0 : -1);
                            } else {
                                return A > B ? -1 : (A == B ? 0 : 1);
                            }

                        case 12:
                            A = PbSTD.StringToValue(PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_YJL,stock_record));
                            B = PbSTD.StringToValue(PbViewTools.getStringByFieldID(record2, PbHQDefine.FIELD_HQ_YJL,stock_record2));

                            if (fild == 0) {
                                return A > B ? 1 : (A == B ? 0 : -1);
                            } else {
                                return A > B ? -1 : (A == B ? 0 : 1);
                            }

                        case 13:
                            A = PbSTD.StringToValue(PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_Delta,stock_record));
                            B = PbSTD.StringToValue(PbViewTools.getStringByFieldID(record2, PbHQDefine.FIELD_HQ_Delta,stock_record2));

                            if (fild == 0) {
                                return A > B ? 1 : (A == B ? 0 : -1);
                            } else {
                                return A > B ? -1 : (A == B ? 0 : 1);
                            }

                        case 14:
                            A = PbSTD.StringToValue(PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_Gamma,stock_record));
                            B = PbSTD.StringToValue(PbViewTools.getStringByFieldID(record2, PbHQDefine.FIELD_HQ_Gamma,stock_record2));

                            if (fild == 0) {
                                return A > B ? 1 : (A == B ? 0 : -1);
                            } else {
                                return A > B ? -1 : (A == B ? 0 : 1);
                            }

                        case 15:
                            A = PbSTD.StringToValue(PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_Rho,stock_record));
                            B = PbSTD.StringToValue(PbViewTools.getStringByFieldID(record2, PbHQDefine.FIELD_HQ_Rho,stock_record2));

                            if (fild == 0) {
                                return A > B ? 1 : (A == B ? 0 : -1);
                            } else {
                                return A > B ? -1 : (A == B ? 0 : 1);
                            }

                        case 16:
                            A = PbSTD.StringToValue(PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_Theta,stock_record));
                            B = PbSTD.StringToValue(PbViewTools.getStringByFieldID(record2, PbHQDefine.FIELD_HQ_Theta,stock_record2));

                            if (fild == 0) {
                                return A > B ? 1 : (A == B ? 0 : -1);
                            } else {
                                return A > B ? -1 : (A == B ? 0 : 1);
                            }

                        case 17:
                            A = PbSTD.StringToValue(PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_Vega,stock_record));
                            B = PbSTD.StringToValue(PbViewTools.getStringByFieldID(record2, PbHQDefine.FIELD_HQ_Vega,stock_record2));

                            if (fild == 0) {
                                return A > B ? 1 : (A == B ? 0 : -1);
                            } else {
                                return A > B ? -1 : (A == B ? 0 : 1);
                            }

                        default:
                            break;
                    }

                    // Reached only for a sortID outside 0..17, which leaves the order unchanged.
                    return 0;
                });
    }

    // 刷新adapter并且赋值
    private void initAdapter() {
        // stockRecords is created once; a later call, as from onThemeChanged, builds a new adapter
        // around the same list, so the rows keep their data.
        if (stockRecords == null) {
            stockRecords = new ArrayList<>();
        }

        adapter = new PbReChaoOptionListAdapter(mContext, dataProvider, stockRecords, headLayout);
        listView.setAdapter(adapter);
    }

    public static View getRootView(PbNewQiQuanReChaoView pbNewQiQuanReChaoView) {
        return pbNewQiQuanReChaoView.rootView;
    }

    public static int getLastVisibleIndex(PbNewQiQuanReChaoView pbNewQiQuanReChaoView) {
        return pbNewQiQuanReChaoView.lastVisibleIndex;
    }

    /**
     * Returns the value it stores; scrollListener ignores the result.
     */
    public static int setLastVisibleIndex(PbNewQiQuanReChaoView pbNewQiQuanReChaoView, int lastVisibleIndex) {
        pbNewQiQuanReChaoView.lastVisibleIndex = lastVisibleIndex;
        return lastVisibleIndex;
    }

    public static int setFirstVisibleIndex(PbNewQiQuanReChaoView pbNewQiQuanReChaoView, int firstVisibleIndex) {
        pbNewQiQuanReChaoView.firstVisibleIndex = firstVisibleIndex;
        return firstVisibleIndex;
    }

    public static PbTListView getOptionListView(PbNewQiQuanReChaoView pbNewQiQuanReChaoView) {
        return pbNewQiQuanReChaoView.listView;
    }

    public PbTListView getListView() {
        return listView;
    }

    /**
     * Resolves a clicked header to its column index by comparing ids with item2..item19 in order,
     * then passes the index and view to sortFieldById. headViews is refilled on every click, and a
     * view matching none of the ids is ignored.
     */
    public class OnNeedSortFieldClickListener implements View.OnClickListener {
        public TextView[] headViews = new TextView[18];

        @Override
        public void onClick(View v) {

            for (int i = 0; i < 18; i++) {
                String str = "item" + (i + 2);
                headViews[i] = (TextView) getRootView(PbNewQiQuanReChaoView.this).findViewById(mContext.getResources().getIdentifier(str, "id", mContext.getPackageName()));
                if (v.getId() == headViews[i].getId()) {
                    sortFieldById(i, headViews[i]);
                    return;
                }
            }
        }
    }

    /**
     * Arrow visibility follows the header scroll position: only the right arrow at the left edge,
     * only the left arrow at the right edge, and both in between.
     */
    public void onScrollToLeftEdge() {
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
    }

    public void onScrollToRightEdge() {
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.INVISIBLE);
    }

    public void onScrollToMiddle() {
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
    }

    /**
     * Scroll-type and scroll-stop events are received but not used by this view.
     */
    public void onScrollChanged(PbObserverCHScrollView.ScrollType s) {
    }

    public void onScrollStoped() {

    }

    /**
     * Re-applies theme colors, builds a fresh adapter on the same stockRecords, and recolors the
     * pull-to-refresh views before the header is laid out again.
     */
    @Override
    public void onThemeChanged() {
        applyThemeColors();

        if (listView != null) {
            initAdapter();
            listView.initPullViewColors();
        }

        refreshHeadAndAdapter();
    }

    /**
     * dataProvider must be assigned before initLayout, which calls into it while building the
     * view.
     */
    public PbNewQiQuanReChaoView(Context context, IPQiQuanData iPQiQuanData) {
        super(context);
        mContext = context;
        dataProvider = iPQiQuanData;
        initScreenSize();
        initLayout(context);
    }

    /**
     * Each pull starts a new task that waits about one second on a background thread, then redraws
     * the current rows and tells the list the refresh is complete; no new data is requested here.
     */
    private PbTListView.OnRefreshListener refreshListener = () -> new AsyncTask<Void, Void, Void>() {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            getAdapter(PbNewQiQuanReChaoView.this).notifyDataSetChanged();
            getOptionListView(PbNewQiQuanReChaoView.this).onRefreshComplete();
        }
    }.execute(null, null, null);

    /**
     * Only onScroll does work; it keeps firstVisibleIndex and lastVisibleIndex up to date for
     * selfColorSingleLineRefresh.
     */
    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Header rows are subtracted to turn list positions into data indexes. With one
            // header, firstVisibleItem 0 and 10 visible rows, the range is 0..9; with no header,
            // firstVisibleItem 20, 12 visible and 30 items, the last index is 32, which is then
            // clamped to 29.
            int headers = listView.getHeaderViewsCount();
            setFirstVisibleIndex(PbNewQiQuanReChaoView.this,Math.max(firstVisibleItem - headers, 0));
            setLastVisibleIndex(PbNewQiQuanReChaoView.this,firstVisibleItem + visibleItemCount - headers);

            // The cap is totalItemCount - 1, and that count includes header rows.
            if(getLastVisibleIndex(PbNewQiQuanReChaoView.this) >= totalItemCount){
                setLastVisibleIndex(PbNewQiQuanReChaoView.this, totalItemCount - 1);
            }
        }
    };

    /**
     * Copies the provider's current order into stockRecords and redraws all rows; called after
     * every header click and by updateData.
     */
    public void refreshHotSortList() {
        stockRecords.clear();
        stockRecords.addAll(dataProvider.getCurrentHotOptionList());
        adapter.notifyDataSetChanged();
    }

    /**
     * Redraws only rows whose contract matches currentCodeInfo, without a full
     * notifyDataSetChanged. It scans data indexes from firstVisibleIndex up to, but not including,
     * lastVisibleIndex. When there are no header views, that range is widened by the list's own
     * visible positions.
     */
    public void selfColorSingleLineRefresh() {
        if (null != currentCodeInfo) {
            if (null != listView) {
                int firstStart = firstVisibleIndex;
                int firstEnd = lastVisibleIndex;
                int start = listView.getFirstVisiblePosition();
                int end = listView.getLastVisiblePosition();
                int n = listView.getHeaderViewsCount();
                // n is the offset between data index and list position: taken as 1 once the list
                // is scrolled (start != 0), the header count at the top, and 0 with no headers.
                if (n > 0) {
                    if (start != 0) {
                        n = 1;
                    }
                } else {
                    firstStart = Math.min(start, firstVisibleIndex);
                    firstEnd = Math.max(end, lastVisibleIndex);
                    n = 0;
                }
                for (int i = firstStart; i < stockRecords.size() && i < firstEnd ; i++) { //刷新当前合约所在的行
                    PbStockRecord optionRecord = stockRecords.get(i);
                    if (null == optionRecord) {
                        continue;
                    }
                    if (currentCodeInfo.ContractID.equalsIgnoreCase(optionRecord.ContractID)
                            && currentCodeInfo.MarketID == optionRecord.MarketID) {
                        // Child index = data index + n - first visible position; for example, i=7,
                        // n=1, start=5 gives child 3. Negative results are clamped to child 0.
                        int visibleIndex = i + n - start;
                        if (visibleIndex < 0) {
                            visibleIndex = 0;
                        }
                        final View view = listView.getChildAt(visibleIndex);
                        // The visible child is passed as convertView, so the adapter fills that
                        // row in place.
                        adapter.getView(i, view, listView);
                    }
                }
            }
        }
    }

    /**
     * Places the default sort icon on the right side of the header. setCompoundDrawables draws
     * nothing without bounds, so the bounds are set to the drawable's minimum size first.
     */
    public void setDownClickDrawable(TextView textView) {
        Drawable leftDrawable = getContext().getResources().getDrawable(R.drawable.pb_list_down_clickable_icon);
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, leftDrawable, null);
    }

    /**
     * Same placement as setDownClickDrawable but for any drawable id; used for the ascending,
     * descending and default icons.
     */
    public void setDrawable(int drawableid, TextView textview) {
        //设置排序标志
        Drawable textViewDraw = mContext.getResources().getDrawable(drawableid);
        textViewDraw.setBounds(0, 0, textViewDraw.getMinimumWidth(), textViewDraw.getMinimumHeight());
        textview.setCompoundDrawables(null, null, textViewDraw, null);
    }

    //点击列表头对列表进行排序
    public void sortFieldById(int sortid, TextView textview) {
        //将其它的排序去掉状态
        int i;
        // Every other column is reset to unsorted with the default icon, so at most one column is
        // sorted at a time.
        for (i = 0; i < headTextViews.length; i++) {
            if (sortid != i) {
                //将其他列恢复到初始状态
                sortStates[i] = SORT_STATE_NONE;
                setDownClickDrawable(headTextViews[i]);
            }
        }

        // An unsorted column is seeded with RESET (4) so that the shift below turns it into DESC
        // (2). The next click gives ASC (1), then NONE (0). Thus the first click calls
        // sortByField(1, ...), the second calls sortByField(0, ...), and the third asks the
        // provider to rebuild its list.
        if (sortStates[sortid] == SORT_STATE_NONE) {
            sortStates[sortid] = SORT_STATE_RESET;
            setDrawable(R.drawable.pb_list_down_clickable_icon, textview);
        }

        //状态右移一位：降序 -> 升序 -> 不排序
        sortStates[sortid] = sortStates[sortid] >> SORT_UNUSED_B;

        //排序
        if (sortStates[sortid] == SORT_STATE_ASC) {
            setDrawable(R.drawable.pb_zx_img_zdf, textview);
            sortByField(SORT_UNUSED_A, sortid);
        } else if (sortStates[sortid] == SORT_STATE_DESC) {
            //逆向排序
            setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, textview);
            sortByField(SORT_UNUSED_B, sortid);
        } else if (sortStates[sortid] == SORT_STATE_NONE) {
            //恢复默认顺序
            setDrawable(R.drawable.pb_list_down_clickable_icon, textview);
            // No sort is applied here; the provider is asked to rebuild its hot list, and whatever
            // its current list then holds is copied below.
            requestHotOptionList();
        }
        // Runs for all three states, so stockRecords reflects the list just sorted or rebuilt.
        refreshHotSortList();
    }

    /**
     * Resets every header icon and sort state to unsorted, then copies the provider's list as it
     * stands; unlike the third header click, it does not ask the provider to rebuild the list
     * first.
     */
    public void updateData() {
        int i;
        if (null != headTextViews) {
            for (i = 0; i < headTextViews.length; i++) {
                if (null != headTextViews[i]) {
                    setDownClickDrawable(headTextViews[i]);
                }
            }

            for (i = 0; null != sortStates && i < sortStates.length; i++) {
                sortStates[i] = SORT_STATE_NONE;
            }
        }

        refreshHotSortList();
    }

    /**
     * 更新表格
     */
    public void updateHotStockList(ArrayList<PbCodeInfo> pushList, boolean bClear) {

        // Rebinds rows in the list's visible range after a push. With bClear false, only rows
        // matching an entry of pushList by MarketID and case-insensitive ContractID are redrawn;
        // with bClear true, every row in the range is. The bound is exclusive: start 0 and end 9
        // with 30 records visits indexes 0..8.
        int start = listView.getFirstVisiblePosition();
        int end = listView.getLastVisiblePosition();
        int firstStart = Math.max(start, 0);
        int firstEnd = Math.min(end, stockRecords.size());
        // Same offset rule as selfColorSingleLineRefresh: 1 when scrolled, the header count at the
        // top, 0 without headers.
        int n = listView.getHeaderViewsCount();
        if (n > 0) {
            if (start != 0) {
                n = 1;
            }
        } else {
            n = 0;
        }

        for (int i = firstStart; i < stockRecords.size() && i < firstEnd ; i++) {
            PbStockRecord optionRecord = stockRecords.get(i);
            if (null == optionRecord) {
                continue;
            }

            if (false == bClear) {
                // A null pushList ends the whole update, not just this row.
                if (null == pushList) {
                    return;
                }
                // A matched entry is removed from the caller's pushList, so each pushed code
                // redraws at most one row and later rows scan a shorter list; the caller's list is
                // changed by this call.
                for (int k = pushList.size() - 1; k >= 0; k--) {
                    PbCodeInfo codeInfo = pushList.get(k);
                    if (null != codeInfo) {
                        if (codeInfo.MarketID == optionRecord.MarketID && codeInfo.ContractID.equalsIgnoreCase(optionRecord.ContractID)) {
                            int visibleIndex = i + n - start;
                            if (visibleIndex < 0) {
                                visibleIndex = 0;
                            }
                            final View view = listView.getChildAt(visibleIndex);
                            adapter.getView(i, view, listView);
                            pushList.remove(k);
                            break;
                        }
                    }
                }
            } else {
                // With bClear set, the row is rebound whether or not it was pushed, using the same
                // child-index rule.
                int visibleIndex = i + n - start;
                if (visibleIndex < 0) {
                    visibleIndex = 0;
                }
                final View view = listView.getChildAt(visibleIndex);
                adapter.getView(i, view, listView);
            }
        }
    }
}
