/*
 * Fills a search-result list from PbStockSearchDataItem entries. When the adapter is built with
 * bHasLastButton true, the final row becomes a clear-history row with its own layout.
 * getItemViewType picks the row kind, and getView inflates or recycles the matching holder, then
 * binds the name, a chosen code string and theme colours, hiding the add and remove icons on item
 * rows. AddOrDeleteListener takes a position and a holder, adds that item to or removes it from
 * the self list through PbNewSelfUIManager and PbNewSelfDataManager, and swaps which icon is
 * visible based on the returned status.
 */
package com.galrero.fenrira.trade.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

public class PbZQTradeSearchAdapter extends BaseAdapter implements Filterable{

    private ArrayList<PbStockSearchDataItem> items;
    private LayoutInflater inflater;

    private Context context;

    /**
     * When true, the last position counts as the clear-history row. The last element of items
     * fills that slot, and its fields are never shown.
     */
    private boolean hasLastButton = false;//是否有最后一个按钮，如（清空记录）
    private final static int VIEW_TYPE_COUNT = 2;
    private final static int VIEW_TYPE_ITEM = 0;
    private final static int VIEW_TYPE_CLEAR_HISTORY = 1;

    public PbZQTradeSearchAdapter(Context con, ArrayList<PbStockSearchDataItem> items, boolean bHasLastButton) {
        this.items = items;
        inflater = LayoutInflater.from(con);
        context = con;
        this.hasLastButton = bHasLastButton;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return items.get(arg0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class ViewHolder {
        public TextView nameView;
        public TextView codeView;
        public ImageView addButton;
        public ImageView deleteButton;
        public View bottomLine;
    }

    public class ViewHoler_QingKong {
        public TextView clearHistoryView;
    }

    /**
     * With the last button, the adapter reports two view types, so the ListView keeps a separate
     * recycle pool for each and never hands an item layout to the clear row. Without it, the
     * single-type default of BaseAdapter applies.
     */
    @Override
    public int getViewTypeCount() {
        if (hasLastButton) {
            return VIEW_TYPE_COUNT;
        } else {
            return super.getViewTypeCount();
        }
    }

    /**
     * Example: with the last button and 5 items, positions 0 to 3 return VIEW_TYPE_ITEM and
     * position 4 returns VIEW_TYPE_CLEAR_HISTORY. Without the button, the BaseAdapter default is
     * 0, which equals VIEW_TYPE_ITEM, so every row binds as an item.
     */
    @Override
    public int getItemViewType(int position) {
        if (hasLastButton) {
            if ((position + 1) == getCount()) {//最后一个
                return VIEW_TYPE_CLEAR_HISTORY;
            } else {
                return VIEW_TYPE_ITEM;
            }
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder = null;
        ViewHoler_QingKong holdQK = null;
        // A new row gets the layout and holder class of its own type and stores that holder as its
        // tag.
        if (convertView == null) {
            synchronized (this) {
                switch (type) {
                    case VIEW_TYPE_CLEAR_HISTORY:
                        holdQK = new ViewHoler_QingKong();
                        convertView = inflater.inflate(R.layout.pb_stocksearch_item_qingkongjl, null);
                        holdQK.clearHistoryView = convertView.findViewById(R.id.tv_clear_history);
                        convertView.setTag(holdQK);
                        break;
                    case VIEW_TYPE_ITEM:
                        holder = new ViewHolder();
                        convertView = inflater.inflate(R.layout.pb_stocksearch_listview_item, null);
                        holder.addButton = convertView.findViewById(R.id.img_btn_item_add_minus);
                        holder.deleteButton = convertView.findViewById(R.id.img_btn_item_add_minus_del);
                        holder.nameView = convertView.findViewById(R.id.tv_fast_search_item_name);
                        holder.codeView = convertView.findViewById(R.id.tv_fast_search_item_code);
                        holder.bottomLine = convertView.findViewById(R.id.line_bottom);
                        convertView.setTag(holder);
                        break;
                }
            }
        } else {
            // Because the view types are declared, a recycled convertView comes from the same
            // type. Casting its tag to that type's holder class therefore holds.
            switch (type) {
                case VIEW_TYPE_CLEAR_HISTORY:
                    holdQK = (ViewHoler_QingKong) convertView.getTag();
                    break;
                case VIEW_TYPE_ITEM:
                    holder = (ViewHolder) convertView.getTag();
                    break;
            }
        }

        if (type == VIEW_TYPE_ITEM) {
            PbStockSearchDataItem item = items.get(position);

            // item.name must be non-null, because the StringBuilder constructor throws on null.
            StringBuilder nameBuilder = new StringBuilder(item.name);

            holder.nameView.setText(nameBuilder.toString());
            String strCode = "";
            // The raw code is shown for markets that PbDataTools treats as QiQuan, ZQ, BK index or
            // index. For any other market, extcode is preferred when it is non-empty, with code as
            // the fallback.
            if (PbDataTools.isStockQiQuan(item.market) || PbDataTools.isStockZQ(item.market, item.groupFlag)
                    || PbDataTools.isStockBKIndex(item.market, item.groupFlag)
                    || PbDataTools.isStockIndex(item.market, item.groupFlag)) {
                strCode = item.code;
            } else {
                if (item.extcode != null && !item.extcode.isEmpty()) {
                    strCode = item.extcode;
                } else {
                    strCode = item.code;
                }
            }
            holder.codeView.setText(strCode);

            // Both icons are hidden on every bind, including recycled rows where a click handler
            // may have made one visible.
            holder.addButton.setVisibility(View.INVISIBLE);
            holder.deleteButton.setVisibility(View.INVISIBLE);
        }

        // Each row type gets its own theme colours. Only the item type has a bottom line to
        // colour.
        if (type == VIEW_TYPE_CLEAR_HISTORY) {
            holdQK.clearHistoryView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
        }else if (type == VIEW_TYPE_ITEM){
            holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
        }

        return convertView;
    }

    /**
     * Click handler for one item row. The position and holder are fixed at construction, and
     * items.get(position) is read again at click time to build the PbCodeInfo.
     */
    public class AddOrDeleteListener implements View.OnClickListener {

        private int position;
        private ViewHolder holder;

        public AddOrDeleteListener(int index, ViewHolder holder) {
            this.position = index;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // The clicked view is compared with the holder's two icons to decide between adding
            // and removing. A click on any other view does nothing.
            if (v == holder.addButton) {
                // 添加到自选股
                PbCodeInfo codeInfo = new PbCodeInfo(items.get(position).market,
                        items.get(position).code,
                        items.get(position).groupOffset,
                        items.get(position).name,
                        items.get(position).groupFlag
                );
                ArrayList<PbCodeInfo> codeInfos = new ArrayList<PbCodeInfo>(1);
                codeInfos.add(codeInfo);

                // This cast requires the context to be an Activity. The callback swaps the icons
                // and shows a toast only when a contract change is reported and the code is by
                // then in the self list. The returned status is handled separately below.
                int error = PbNewSelfUIManager.getInstance().addToSelfWithGroupChoose((Activity) context, new PbOnSelfChangeListener() {
                    @Override
                    public void onSelfContractChange() {
                        if (PbNewSelfDataManager.getInstance().isExistInSelf(codeInfo)) {
                            holder.addButton.setVisibility(View.INVISIBLE);
                            holder.deleteButton.setVisibility(View.VISIBLE);
                            Toast toast = Toast.makeText(context, "添加到自选", Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                    @Override
                    public void onSelfGroupChange() {
                    }
                }, "3", codeInfos);
                // A status of zero or more means the item was added and swaps the icons. A status
                // of -1 means it already exists, and -2 means the limit is exceeded; each gets its
                // own toast. Any other negative status shows nothing.
                if (error >= 0) {
                    holder.addButton.setVisibility(View.INVISIBLE);
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    Toast toast = Toast.makeText(context, "添加到自选", Toast.LENGTH_SHORT);
                    toast.show();
                } else if (error == -1) {
                    Toast.makeText(context, "自选已存在", Toast.LENGTH_SHORT).show();
                } else if (error == -2) {
                    Toast.makeText(context, "自选超过最大限制", Toast.LENGTH_SHORT).show();
                }
            } else if (v == holder.deleteButton) {
                // 从自选股里移除
                PbCodeInfo codeInfo = new PbCodeInfo(items.get(position).market,
                        items.get(position).code,
                        items.get(position).groupOffset,
                        items.get(position).name,
                        items.get(position).groupFlag
                );

                // Only a status of zero or more restores the add icon and shows a toast. A
                // negative status leaves the icons unchanged and shows no message.
                int error = PbNewSelfDataManager.getInstance().removeFromSelf(-1, -1, "", codeInfo);

                if (error >= 0) {
                    holder.addButton.setVisibility(View.VISIBLE);
                    holder.deleteButton.setVisibility(View.INVISIBLE);
                    Toast toast = Toast.makeText(context, "该自选已删除", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        }
    }
}
