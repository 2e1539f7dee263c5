/*
 * Binds stock search results or history to list rows, each showing a name with a market type
 * suffix, a code, and a button to add the stock to or remove it from the self-selected list. When
 * built with a last button, the final position becomes a clear-history row whose data is never
 * read, so it can be the null placeholder that PbSearchHistoryTool keeps at the end of its list.
 * Each item row gets a fresh AddOrDeleteListener that calls PbNewSelfUIManager or
 * PbNewSelfDataManager and then flips the two buttons in place, so the row updates without a full
 * refresh. Theme colors are applied on every bind.
 */
package com.galrero.fenrira.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.selfstock.PbNewSelfUIManager;
import com.galrero.fenrira.selfstock.PbOnSelfChangeListener;
import com.galrero.fenrira.utils.PbSingleToast;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

public class PbStockSearchAdapter extends BaseAdapter implements Filterable {

    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_CLEAR_HISTORY = 1;
    private static final int VIEW_TYPE_COUNT = 2;

    private LayoutInflater layoutInflater;
    private Context context;
    private ArrayList<PbStockSearchDataItem> dataList;
    /**
     * When true, the last position is a clear-history row and two view types are reported.
     */
    private boolean hasLastButton = false;
    private boolean hideNameSuffix = false;
    /**
     * Hides both buttons on every later bind; it is set through hideSelfIcon.
     */
    private boolean selfIconHidden = false;

    /**
     * Both icons are loaded once, and their bounds are set to their own size so the ImageSpan in
     * getView has a size to draw at.
     */
    private Drawable zhlyIconDrawable;
    private Drawable zhlyCiIconDrawable;

    public PbStockSearchAdapter(Context con, ArrayList<PbStockSearchDataItem> list, boolean bHasLastBtn) {
        this(con, list, bHasLastBtn, false);
    }

    /**
     * The context must be an Activity for the add button to work, because AddOrDeleteListener
     * casts it.
     */
    public PbStockSearchAdapter(Context con, ArrayList<PbStockSearchDataItem> list, boolean bHasLastBtn,boolean hideNameSuffix) {
        dataList = list;
        this.layoutInflater = LayoutInflater.from(con);
        this.context = con;
        hasLastButton = bHasLastBtn;
        this.hideNameSuffix = hideNameSuffix;
        zhlyIconDrawable = con.getResources().getDrawable(R.drawable.pb_icon_zhly);
        zhlyIconDrawable.setBounds(0, 0, zhlyIconDrawable.getIntrinsicWidth(), zhlyIconDrawable.getIntrinsicHeight());

        zhlyCiIconDrawable = con.getResources().getDrawable(R.drawable.pb_icon_zlhy_ci);
        zhlyCiIconDrawable.setBounds(0, 0, zhlyCiIconDrawable.getIntrinsicWidth(), zhlyCiIconDrawable.getIntrinsicHeight());
    }

    /**
     * Replaces the list reference without copying it and refreshes all rows.
     */
    public void setData(ArrayList<PbStockSearchDataItem> list) {
        dataList = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public PbStockSearchDataItem getItem(int arg0) {
        return dataList.get(arg0);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with hasLastButton and 5 entries, positions 0 to 3 are items and position 4 is
        // the clear row. Without it, BaseAdapter reports type 0 for every position, which equals
        // VIEW_TYPE_ITEM.
        if (hasLastButton) {
            int size = getCount();
            if (position + 1 == size) {
                return VIEW_TYPE_CLEAR_HISTORY;
            }
            return VIEW_TYPE_ITEM;
        } else {
            return super.getItemViewType(position);
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        ViewHolder viewHolder = null;
        ViewHoler_QingKong qingKongViewHolder = null;

        // New rows are inflated for their type and keep their holder as the tag; recycled rows
        // recover the holder by class, and the ListView hands back only views of the same type
        // because getViewTypeCount reports both types.
        if (convertView == null) {
            synchronized (this) {
                switch (type) {
                    case VIEW_TYPE_ITEM:
                        viewHolder = new ViewHolder();
                        convertView = layoutInflater.inflate(
                                R.layout.pb_stocksearch_listview_item, null);
                        viewHolder.addButton = (ImageView) convertView.findViewById(R.id.img_btn_item_add_minus);
                        viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.img_btn_item_add_minus_del);
                        viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_fast_search_item_name);
                        viewHolder.codeText = (TextView) convertView.findViewById(R.id.tv_fast_search_item_code);
                        viewHolder.bottomLine = convertView.findViewById(R.id.line_bottom);
                        convertView.setTag(viewHolder);
                        break;
                    case VIEW_TYPE_CLEAR_HISTORY:
                        qingKongViewHolder = new ViewHoler_QingKong();
                        convertView = layoutInflater.inflate(R.layout.pb_stocksearch_item_qingkongjl, null);
                        qingKongViewHolder.clearText = (TextView) convertView.findViewById(R.id.tv_clear_history);
                        convertView.setTag(qingKongViewHolder);
                        break;
                    default:
                        break;
                }
            }

        } else {
            Object Holder = convertView.getTag();
            if (Holder instanceof ViewHoler_QingKong) {
                qingKongViewHolder = (ViewHoler_QingKong) convertView.getTag();
            } else if (Holder instanceof ViewHolder) {
                viewHolder = (ViewHolder) convertView.getTag();
            }
        }

        if (type == VIEW_TYPE_ITEM && viewHolder != null) {
            PbStockSearchDataItem dataItem = dataList.get(position);

            // The suffix checks run in order and the first match wins, so an item that passes both
            // the index-option and stock-option tests gets only the first suffix; three different
            // precious-metal checks share one label.
            StringBuilder nameBuilder = new StringBuilder(dataItem.name);
            if(!hideNameSuffix){
                if (PbDataTools.isStockGZQiQuan(dataItem.market, dataItem.groupFlag)) {
                    nameBuilder.append("（股指期权）");
                } else if (PbDataTools.isStockQiQuan(dataItem.market)) {
                    nameBuilder.append("（股票期权）");
                } else if (PbDataTools.isStockZQ(dataItem.market, dataItem.groupFlag)) {
                    nameBuilder.append("（个股）");
                } else if (PbDataTools.isStockBKIndex(dataItem.market, dataItem.groupFlag)) {
                    nameBuilder.append("（板块）");
                } else if (PbDataTools.isStockIndex(dataItem.market, dataItem.groupFlag)) {
                    nameBuilder.append("（指数）");
                } else if (PbDataTools.isStockGJSXH(dataItem.market, dataItem.groupFlag)) {
                    nameBuilder.append("（贵金属）");
                } else if (PbDataTools.isStockSHGoldXH(dataItem.market, dataItem.groupFlag)) {
                    nameBuilder.append("（贵金属）");
                }else if (PbDataTools.isStockSHGoldTD(dataItem.market, dataItem.groupFlag)) {
                    nameBuilder.append("（贵金属）");
                }  else if (PbDataTools.isStockXH(dataItem.market, dataItem.groupFlag)) {
                    nameBuilder.append("（现货）");
                } else if (PbDataTools.isStockQH(dataItem.market, dataItem.groupFlag)) {
                    nameBuilder.append("（期货）");
                } else if (PbDataTools.isStockQHQiQuan(dataItem.market, dataItem.groupFlag)) {
                    nameBuilder.append("（期货期权）");
                } else if (PbDataTools.isWPMarket(dataItem.market)) {
                    nameBuilder.append("（外盘）");
                }
            }
            viewHolder.nameText.setText(nameBuilder.toString());

            // Options, stocks, sector indices and indices show code; every other type shows
            // extcode, falling back to code when extcode is null or empty.
            String strCode = "";
            if (PbDataTools.isStockQiQuan(dataItem.market)
                    || PbDataTools.isStockGZQiQuan(dataItem.market, dataItem.groupFlag)
                    || PbDataTools.isStockQHQiQuan(dataItem.market, dataItem.groupFlag)
                    || PbDataTools.isStockZQ(dataItem.market, dataItem.groupFlag)
                    || PbDataTools.isStockBKIndex(dataItem.market, dataItem.groupFlag)
                    || PbDataTools.isStockIndex(dataItem.market, dataItem.groupFlag)) {
                strCode = dataItem.code;
            } else {
                strCode = dataItem.extcode;
                if (strCode == null || strCode.isEmpty()) {
                    strCode = dataItem.code;
                }
            }

            // For flag 1 or 2 the text gets " [main]", and an ImageSpan over the six characters of
            // "[main]" swaps them for the matching icon; for example, code "IF2409" gives "IF2409
            // [main]" of length 13 and a span from 7 to 13. Other flag values show the plain code.
            int zhlyFlag = PbDataTools.getStockZhlyFlag(dataItem.market, dataItem.code, dataItem.groupFlag);
            if (zhlyFlag == 1) {
                String s = strCode + " [main]";
                SpannableString spanString = new SpannableString(s);
                ImageSpan span = new ImageSpan(zhlyIconDrawable, ImageSpan.ALIGN_BASELINE);
                spanString.setSpan(span, strCode.length() + 1, strCode.length() + 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                viewHolder.codeText.setText(spanString);
            } else if (zhlyFlag == 2) {
                String s = strCode + " [main]";
                SpannableString spanString = new SpannableString(s);
                ImageSpan span = new ImageSpan(zhlyCiIconDrawable, ImageSpan.ALIGN_BASELINE);
                spanString.setSpan(span, strCode.length() + 1, strCode.length() + 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                viewHolder.codeText.setText(spanString);
            } else {
                viewHolder.codeText.setText(strCode);
            }

            //检查自选是否存在
            boolean bExist = PbNewSelfDataManager.getInstance().isExistInSelf
                    (dataItem.code, dataItem.market);

            // Unless the icons are hidden, exactly one of the two buttons is visible, so a click
            // tells add from delete by which view was pressed.
            if(selfIconHidden){
                viewHolder.addButton.setVisibility(View.INVISIBLE);
                viewHolder.deleteButton.setVisibility(View.INVISIBLE);
            }else{
                //不存在，添加按钮可见
                if (!bExist) {
                    viewHolder.addButton.setVisibility(View.VISIBLE);
                    viewHolder.deleteButton.setVisibility(View.INVISIBLE);
                }
                //己存在，删除按钮可见
                else {
                    viewHolder.addButton.setVisibility(View.INVISIBLE);
                    viewHolder.deleteButton.setVisibility(View.VISIBLE);
                }
            }

            // Listeners are set on every bind because rows are recycled; each one captures this
            // position and holder.
            viewHolder.addButton
                    .setOnClickListener(new AddOrDeleteListener(position,viewHolder));
            viewHolder.deleteButton
                    .setOnClickListener(new AddOrDeleteListener(position,viewHolder));
        }

        // Colors are read from the theme on every bind, so a theme change shows on the next
        // refresh.
        if (type == VIEW_TYPE_CLEAR_HISTORY && qingKongViewHolder != null) {
            qingKongViewHolder.clearText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
        } else if (type == VIEW_TYPE_ITEM && viewHolder != null) {
            viewHolder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            viewHolder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            viewHolder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
        }

        return convertView;
    }

    public class ViewHoler_QingKong {
        public TextView clearText;
    }

    public class ViewHolder {
        public TextView nameText;
        public ImageView addButton;
        public ImageView deleteButton;
        public TextView codeText;
        public View bottomLine;
    }

    /**
     * Must agree with getItemViewType: two types when there is a clear row, otherwise
     * BaseAdapter's single type.
     */
    @Override
    public int getViewTypeCount() {
        if (hasLastButton) {
            return VIEW_TYPE_COUNT;
        } else {
            return super.getViewTypeCount();
        }
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Handles both buttons of a row, choosing the action by comparing the clicked view with the
     * holder's buttons; the item is read from dataList at the captured position only when the
     * click happens.
     */
    public class AddOrDeleteListener implements View.OnClickListener {
        private int position;
        private ViewHolder viewHolder;

        public AddOrDeleteListener(int pos, ViewHolder viewHolder) {
            position = pos;
            this.viewHolder = viewHolder;
        }

        @Override
        public void onClick(View v) {
            if (v == viewHolder.addButton) {
                final PbCodeInfo codeInfo = new PbCodeInfo(dataList.get(position).market,
                        dataList.get(position).code
                        , dataList.get(position).groupOffset
                        , dataList.get(position).name
                        , dataList.get(position).groupFlag);

                // The context is cast to Activity in the call below, so the adapter must be
                // created with an Activity context.
                ArrayList<PbCodeInfo> arrContract = new ArrayList<>(1);
                arrContract.add(codeInfo);

                //检测是否有多个分组，有的话提示用户选择
                int ret = PbNewSelfUIManager.getInstance()
                        .addToSelfWithGroupChoose((Activity) context, new PbOnSelfChangeListener() {
                            @Override
                            public void onSelfContractChange() {
                                // Runs when the self-selected list changes and flips the buttons
                                // only if the stock is now present, so a change that did not add
                                // this stock leaves the row as it was.
                                boolean bRetSelf = PbNewSelfDataManager.getInstance()
                                        .isExistInSelf(codeInfo);
                                if(bRetSelf)
                                {
                                    //同步button状态
                                    viewHolder.addButton
                                            .setVisibility(View.INVISIBLE);
                                    viewHolder.deleteButton.setVisibility(View.VISIBLE);
                                    PbSingleToast.makeText(PbStockSearchAdapter.getContext(PbStockSearchAdapter.this), "添加到自选", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onSelfGroupChange() {

                            }
                        }, "3", arrContract);

                // A non-negative result means the stock was added at once; -1 and -2 show
                // already-present and over-limit messages, and any other negative value shows
                // nothing.
                if (ret >= 0) {
                        //同步button状态
                        viewHolder.addButton
                                .setVisibility(View.INVISIBLE);
                        viewHolder.deleteButton.setVisibility(View.VISIBLE);
                        PbSingleToast.makeText(PbStockSearchAdapter.getContext(PbStockSearchAdapter.this), "添加到自选", Toast.LENGTH_SHORT).show();
                }
                else if(ret == -1)
                {
                    PbSingleToast.makeText(PbStockSearchAdapter.getContext(PbStockSearchAdapter.this),
                            "自选已存在", Toast.LENGTH_SHORT).show();
                }
                else if(ret == -2)
                {
                    PbSingleToast.makeText(PbStockSearchAdapter.getContext(PbStockSearchAdapter.this),
                            "自选超过最大限制", Toast.LENGTH_SHORT).show();
                }
            } else if (v == viewHolder.deleteButton) {
                final PbCodeInfo codeInfo = new PbCodeInfo(dataList.get(position).market, dataList.get(position).code
                        , dataList.get(position).groupOffset
                        , dataList.get(position).name
                        , dataList.get(position).groupFlag);

                // A non-negative result flips the row back to the add button; a negative result
                // leaves the row unchanged and shows no message.
                int ret = PbNewSelfDataManager.getInstance()
                        .removeFromSelf(-1
                                , -1
                                , "", codeInfo);
                if (ret >= 0) {
                    //同步button状态
                    viewHolder.addButton
                            .setVisibility(View.VISIBLE);
                    viewHolder.deleteButton.setVisibility(View.INVISIBLE);
                    PbSingleToast.makeText(PbStockSearchAdapter.getContext(PbStockSearchAdapter.this), "该自选已删除", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public static ArrayList getDataList(PbStockSearchAdapter instance) {
        return instance.dataList;
    }

    /**
     * Static accessor the listeners above use to get the context for their toasts.
     */
    public static Context getContext(PbStockSearchAdapter instance) {
        return instance.context;
    }

    /**
     * Does not refresh rows; the new setting shows when rows are next bound.
     */
    public void hideSelfIcon(boolean hide) {
        this.selfIconHidden = hide;
    }
}
