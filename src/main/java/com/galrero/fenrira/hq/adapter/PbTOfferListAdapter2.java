/*
 * Builds the data rows of a horizontally scrolling option quote list. Each row is a LinearLayout
 * of TextViews, one per numeric field id taken from the option title settings chosen by type.
 * getView asks PbHQDataManager to fill the row's contract and, the first time or after
 * updateBiaodi, the shared underlying record stockInfo. It then writes each field through
 * PbViewTools, skipping columns outside the range recorded by setFiltParames. With negation set,
 * cells are filled in mirrored order and the row colours above and below the selected row swap.
 * updateNewTitle sets the cell count, and recycled rows whose count differs are rebuilt.
 */
package com.galrero.fenrira.hq.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.hqunit.data.PbOptionRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbFuturesOptionConfigBean;
import com.galrero.pbkit.config.system.PbIndexOptionConfigBean;
import com.galrero.pbkit.config.system.PbStockOptionConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.MySimpleTextView;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbTOfferListAdapter2 extends PbBaseHQAdapter {

    public static final int TYPE_GPQQ = 0;// 股票期权
    public static final int TYPE_QHQQ = 1;// 期货期权
    public static final int TYPE_GZQQ = 2;// 股指期权

    /**
     * Row index treated as selected. It gets the c_4_11 background and extra padding, rows on
     * either side are coloured by which side they are on, and getPingzhiStrikePrice reads its
     * strike price. It defaults to 0.
     */
    private int selectedPosition;// 选中的位置

    private Context context;
    private LayoutInflater inflater;

    private ArrayList<PbStockRecord> datas;

    /**
     * When true, field i is written into the cell counted from the right end, the four itemWidth
     * cells sit at the right, and the above/below row colours swap.
     */
    private boolean negation = false;

    private int type;// 类型
    private ArrayList<PbMyTitleSetting> titleSettings;// 标题设置
    /**
     * Field ids parsed from titleSettings, in display order. titleFieldIds.get(i) is the field
     * shown by column i, and titleCount is its size.
     */
    private ArrayList<Integer> titleFieldIds;// id集合
    private int titleCount;

    /**
     * Width of every cell after the first four: the total width split into itemNum - 1 parts, so
     * it is wider than itemWidth. For example, width 1000 and itemNum 5 give itemWidth 200 and
     * lastItemWidth 250.
     */
    private int lastItemWidth = 0;
    private int itemWidth = 0;// item宽度
    private int itemHeight = 0;// item高度
    /**
     * Underlying record shared by every row. It is requested through getHQData with the
     * StockMarket and StockCode of an option row, and it is passed to PbViewTools as the
     * underlying for each field.
     */
    private PbStockRecord stockInfo;

    /**
     * Set by updateBiaodi; the next getView that reaches an option row requests stockInfo again
     * and clears the flag.
     */
    public boolean needBiaodiRefresh = false; // 是否需要刷标的数据

    public Handler handler;

    // 横向可见范围（setFiltParames）
    private int visibleLeft = 0;
    /**
     * Scroll window in the row's pixel coordinates. The defaults 0 and Integer.MAX_VALUE let every
     * column refresh until setFiltParames has run.
     */
    private int visibleRight = Integer.MAX_VALUE;

    public PbTOfferListAdapter2(Context con, int width, ArrayList<PbStockRecord> datas, boolean bNegation, int itemNum,
                                int type, PbStockRecord stockInfo) {
        context = con;
        this.datas = datas;
        this.negation = bNegation;
        this.inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        itemWidth = width / itemNum;
        lastItemWidth = width / (itemNum - 1);
        // Adding 0.5 before the int cast rounds the dimension to the nearest pixel; for example,
        // 88.6 becomes 89.
        itemHeight = (int) (context.getResources().getDimension(R.dimen.pb_hq_t_item_height) + 0.5);
        this.type = type;

        // Loads titleFieldIds and titleCount according to type, so type has to be assigned before
        // this call.
        updateNewTitle();

        this.stockInfo = stockInfo;
        // new Handler() binds to the Looper of the thread that builds the adapter.
        handler = new Handler();
    }

    @Override
    public View getView(int position, View recycledView, ViewGroup parent) {
        ViewHolder viewHolder;
        View convertView;
        if (recycledView == null) {
            synchronized (this) {
                viewHolder = new ViewHolder();
                // Inflating with a null parent means the row takes no layout params from the list;
                // the cell sizes come from the LayoutParams that addItemViews sets.
                convertView = this.inflater.inflate(R.layout.pb_hq_qq_t_hv_item_data2, null);
                viewHolder.container = (LinearLayout) convertView;
                // Cell count is set when the row is inflated; if titleCount later changes
                // through updateNewTitle, recycled rows are rebuilt below.
                addItemViews(titleCount, viewHolder);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) recycledView.getTag();
            convertView = recycledView;
            if (viewHolder.container.getChildCount() != titleCount) {
                viewHolder.container.removeAllViews();
                addItemViews(titleCount, viewHolder);
            }
        }

        // Each early return below shows '--' in all cells, so a recycled row does not keep another
        // contract's values.
        if (this.stockInfo == null) {
            clearTexts(viewHolder);
            return convertView;
        }

        PbStockRecord stock = datas.get(position);

        if (stock.ContractID.isEmpty()) {
            clearTexts(viewHolder);
            return convertView;
        }

        if (titleCount <= 0) {
            clearTexts(viewHolder);
            return convertView;
        }

        // Requests quotes for this row's contract, passing stock as the record to receive them;
        // the row's fields are read from stock below.
        PbHQDataManager.getInstance().getHQData(stock, stock.MarketID, stock.ContractID, stock.GroupFlag);

        // 获取标的行情数据
        if (stock.OptionRecord != null) {
            // The underlying is requested through the first option row drawn while stockInfo has
            // no HQRecord, and afterwards only when updateBiaodi has set the flag. Clearing the
            // flag here keeps the following rows from requesting it again.
            if (this.stockInfo.HQRecord == null || needBiaodiRefresh) {
                PbHQDataManager.getInstance().getHQData(this.stockInfo, stock.OptionRecord.StockMarket, stock.OptionRecord.StockCode, 0);
                needBiaodiRefresh = false;
            }
        }
        // 标的行情不存在时清空显示
        if (this.stockInfo.HQRecord == null) {
            clearTexts(viewHolder);
            return convertView;
        }

        if (viewHolder.container == null || viewHolder.container.getChildCount() == 0) {
            clearTexts(viewHolder);
            return convertView;
        }

        // Walk every cell. With negation, column i's field goes into cell fieldCount-1-i; for
        // example, with 6 cells field 0 lands in the rightmost cell.
        int fieldCount = viewHolder.container.getChildCount();
        for (int i = 0; i < fieldCount; i++) {
            if (viewHolder.container.getChildAt(i) instanceof TextView) {
                TextView textView;
                if (negation) {
                    textView = (TextView) viewHolder.container.getChildAt(fieldCount - 1 - i);
                } else {
                    textView = (TextView) viewHolder.container.getChildAt(i);
                }
                // A cell of width 0 has not been laid out yet and is always filled. A laid-out
                // cell lying wholly left of visibleLeft or right of visibleRight is skipped; for
                // example, with scrollX 300 a cell spanning 0 to 200 keeps its old text.
                if (textView.getWidth() > 0 && (textView.getRight() <= visibleLeft || textView.getLeft() >= visibleRight)) {
                    continue;// 横向滚出可见范围的列不刷新
                }
                // Rows are rebuilt above to titleCount cells, one for each entry of titleFieldIds.
                updateTextField(textView, titleFieldIds.get(i), stock, stockInfo);
            }
        }

        // The background depends only on the row's position relative to selectedPosition, not on
        // its data.
        applyRowColor(position, convertView);

        // The selected row gets 2 px of top and bottom padding, and every other row is reset to 0
        // because row views are recycled.
        if (position == selectedPosition) {
            convertView.setPadding(0, 2, 0, 2);
        } else {
            convertView.setPadding(0, 0, 0, 0);
        }
        return convertView;
    }

    /**
     * 按与选中行的相对位置设置行背景色
     */

    private void applyRowColor(int colorposition, View colorView) {
        // Not negated: rows above the selection use c_4_10 and rows below it use c_4_9. Negation
        // swaps these two colours. The selected row is c_4_11 either way, and a position outside
        // datas leaves the background as it was.
        if (PbTOfferListAdapter2.this.negation) {
            if (colorposition >= 0 && colorposition < datas.size()) {
                if (colorposition < selectedPosition) {
                    colorView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_9"));
                } else if (colorposition == selectedPosition) {
                    colorView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_11"));
                } else {
                    colorView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_10"));
                }
            }
        } else
        {
            if (colorposition >= 0 && colorposition < datas.size()) {
                if (colorposition < selectedPosition) {
                    colorView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_10"));
                } else if (colorposition == selectedPosition) {
                    colorView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_11"));
                } else {
                    colorView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_9"));
                }
            }
        }
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked for a row before setDatas
        // supplies one.
        if (datas == null) {
            return 0;
        }
        return datas.size();
    }

    @Override
    public Object getItem(int arg0) {
        if (datas == null) {
            return null;
        }
        return datas.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    // 选中的位置
    public int getmTPosition() {
        return selectedPosition;
    }

    // 设置选中的位置
    public void setmTPosition(int mTPosition) {
        this.selectedPosition = mTPosition;
    }

    // 设置行情数据
    public void setDatas(ArrayList<PbStockRecord> datas) {
        // Stores the given list reference and redraws. selectedPosition is kept as it is, even if
        // the new list is shorter.
        this.datas = datas;

        this.notifyDataSetChanged();
    }

    // 获取行情数据
    public ArrayList<PbStockRecord> getDatas() {
        return datas;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    // 平值（选中行）合约的行权价
    public float getPingzhiStrikePrice() {
        // Returns 0 when there is no list, the selection lies outside it, or the selected row has
        // no option record. For example, selectedPosition 10 with 8 rows gives 0.
        if (datas == null || selectedPosition < 0 || selectedPosition >= datas.size() || datas.get(selectedPosition) == null
                || datas.get(selectedPosition).OptionRecord == null) {
            return 0;
        }
        return datas.get(selectedPosition).OptionRecord.StrikePrice;
    }

    /**
     * 横向滚动停止后记下可见范围，getView 只刷新范围内的列
     */
    public void setFiltParames(HorizontalScrollView scrollView, boolean isLeft) {
        // Records the scrolled window in pixels. For example, scrollX 300 and width 720 give 300
        // to 1020, and cells are checked against this window on the next getView.
        visibleLeft = scrollView.getScrollX();
        visibleRight = visibleLeft + scrollView.getWidth();
    }

    /***********************************************************************************************
     * 动态绑定标题栏和更新Item
     **********************************************************************************************/

    /**
     * 动态添加item视图
     *
     * @param count      需要添加的item数量
     * @param viewHolder 对应的布局内容
     */
    private void addItemViews(int count, ViewHolder viewHolder) {
        // Builds count centred, single-line TextViews showing '--'. In display order the first
        // four get itemWidth and the rest get lastItemWidth; under negation, the last four
        // container cells are the narrow ones. For example, 6 cells not negated are 200, 200, 200,
        // 200, 250, 250 with the widths given above.
        for (int i = 0; i < count; i++) {
            TextView itemView = new TextView(this.context);
            itemView.setGravity(Gravity.CENTER);
            itemView.setSingleLine(true);
            itemView.setTextColor(this.context.getResources().getColor(R.color.pb_color_t3));
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (this.context.getResources().getDimension(R.dimen.pb_xxh_font24)));
            itemView.setText("--");
            if (negation) {
                if (count - 1 - i < 4) {
                    itemView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
                } else {
                    itemView.setLayoutParams(new LinearLayout.LayoutParams(lastItemWidth, itemHeight));
                }
            } else {
                if (i < 4) {
                    itemView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
                } else {
                    itemView.setLayoutParams(new LinearLayout.LayoutParams(lastItemWidth, itemHeight));
                }
            }
            viewHolder.container.addView(itemView);
        }
    }

    /**
     * Holds the inflated row root, which is the LinearLayout whose children are the field cells.
     */
    public class ViewHolder {
        public LinearLayout container;
    }

    /**
     * 清空数据
     *
     * @param viewHolder
     */
    private void clearTexts(ViewHolder viewHolder) {
        // Sets every TextView child back to '--'; colours, background and padding are left
        // untouched.
        LinearLayout itemView = viewHolder.container;
        for (int i = 0; i < itemView.getChildCount(); i++) {
            if (itemView.getChildAt(i) instanceof TextView) {
                TextView textView = (TextView) itemView.getChildAt(i);
                textView.setText("--");
            }
        }
    }

    /**
     * 更新textview
     *
     * @param textView
     * @param fieldID
     * @param stockInfo
     */
    private void updateTextField(TextView textView, int fieldID, PbStockRecord stockInfo, PbStockRecord biaodiInfo) {
        // Here stockInfo is the row's contract and biaodiInfo is the underlying. setText runs only
        // when the shown string changes, while the colour is reapplied on every call.
        String showString = PbViewTools.getStringByFieldID(stockInfo, fieldID, biaodiInfo);
        if (!textView.getText().toString().equals(showString)) {
            textView.setText(showString);
        }
        textView.setTextColor(PbViewTools.getColorByFieldID(stockInfo, fieldID));
        getHQDownUpPrice(fieldID, textView, this.stockInfo, stockInfo);
    }

    private void updateSimpleTextField(MySimpleTextView simpleTextView, int fieldID, PbStockRecord stockInfo, PbStockRecord biaodiInfo) {
        // Same flow as updateTextField for a MySimpleTextView. Text and colour are pushed only
        // when the view and its current text are non-null, but getHQDownUpPrice is called in every
        // case.
        String showString = PbViewTools.getStringByFieldID(stockInfo, fieldID, biaodiInfo);
        if (null != simpleTextView && null != simpleTextView.getText()) {
            simpleTextView.updateText(showString);
            simpleTextView.updateTextColorAndInvalidateNow(PbViewTools.getColorByFieldID(stockInfo, fieldID));
        }
        getHQDownUpPrice(fieldID, simpleTextView, this.stockInfo, stockInfo);
    }

    public void updateBiaodi() {
        // Only raises the flag; the request for the underlying happens in the next getView that
        // reaches an option row.
        needBiaodiRefresh = true;
    }

    public void updateNewTitle() {
        // Any type other than TYPE_GPQQ or TYPE_QHQQ, TYPE_GZQQ included, uses the index option
        // title settings.
        if (type == TYPE_GPQQ) {
            titleSettings = PbStockOptionConfigBean.getInstance().getTitleSettingArray_DZ();
        } else if (type == TYPE_QHQQ) {
            titleSettings = PbFuturesOptionConfigBean.getInstance().getTitleSettingArray_DZ();
        } else {
            titleSettings = PbIndexOptionConfigBean.getInstance().getTitleSettingArray_DZ();
        }

        titleFieldIds = new ArrayList<>();
        // With an empty or null setting list, titleFieldIds is emptied and titleCount becomes 0.
        if (titleSettings != null && titleSettings.size() > 0) {
            for (PbMyTitleSetting setting : titleSettings) {
                // Each setting id has to be a decimal integer string, because Integer.parseInt
                // throws NumberFormatException otherwise.
                titleFieldIds.add(Integer.parseInt(setting.id));
            }
        }
        titleCount = titleFieldIds.size();
    }

}
