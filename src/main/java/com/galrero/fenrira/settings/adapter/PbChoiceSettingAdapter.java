/*
 * Binds a list of choice items to rows that show a title, a check mark for the selected entry and
 * an optional new-feature marker. Each row's views are found once at inflation and kept in a
 * ViewHolder stored as the row's tag, so recycled rows skip the lookups. Selection state lives in
 * the items themselves and the adapter only reads it, so a caller must change isSelected and
 * refresh the list to move the check mark.
 */
package com.galrero.fenrira.settings.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.settings.bean.PbChoiceItem;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbChoiceSettingAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Backing list, read on every count and bind; it is kept as passed in, so changes the caller
     * makes appear once the list is refreshed.
     */
    private List<PbChoiceItem> mItems;

    public PbChoiceSettingAdapter(Context context, List<PbChoiceItem> items) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public PbChoiceItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {

        public TextView titleView;
        public ImageView checkIcon;
        public View bottomLine;
        public View newFunRemind;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.pb_choice_setting_listview_item, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_trade_type_name);
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_trade_select_gou);
                holder.bottomLine = convertView.findViewById(R.id.line_bottom);
                holder.newFunRemind = convertView.findViewById(R.id.iv_new_fun_remind);
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PbChoiceItem item = mItems.get(position);

        // A null or empty name sets "" explicitly so a recycled row never keeps the previous
        // item's title.
        if (!TextUtils.isEmpty(item.itemName)) {
            holder.titleView.setText(item.itemName);
        } else {
            holder.titleView.setText("");
        }

        // Visibility is set in both branches for the same reason: a recycled row still carries
        // whatever state it showed before.
        if (item.isSelected) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }

        // The marker view is optional in the layout; when present it stays visible until the item
        // reports its guide as shown.
        if (holder.newFunRemind != null) {
            holder.newFunRemind.setVisibility(item.getGuideShowed() ? View.GONE : View.VISIBLE);
        }

        // Colours are looked up from the theme on every bind, so a theme change reaches each row
        // as it is rebound.
        holder.titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));

        return convertView;
    }

}
