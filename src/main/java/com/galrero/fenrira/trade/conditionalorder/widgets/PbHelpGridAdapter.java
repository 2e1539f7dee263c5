/*
 * Feeds a RecyclerView with help-menu entries, each shown as an icon and a title, and tracks a
 * single checked entry by its id. setData replaces the list, stores the checked id, finds the
 * matching entry and reports it to the listener as a non-manual check. A tap reports the tapped
 * entry as manual and then marks it checked. Every change of the checked id rebinds all rows, and
 * each row compares its entry id with the stored id to pick the checked or unchecked style.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.trade.conditionalorder.model.PbConHelpEntity;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PbHelpGridAdapter extends RecyclerView.Adapter<PbHelpGridAdapter.ViewHolder> {
    private static final String TAG = "PbHelpGridAdapter";
    /**
     * Index of the last entry matched by getEntityById; it stays -1 until a match is found and is
     * not reset when a later lookup fails.
     */
    private int checkedId = -1;
    private int checkedIndex = -1;

    private OnCheckedListener mOnCheckedListener = null;
    private List<PbConHelpEntity> list;
    private Context mContext;

    public PbHelpGridAdapter(Context context) {
        this.mContext = context;
    }

    public int getCheckedId() {
        return checkedId;
    }

    /**
     * Searches the passed list, not the adapter's own copy, and the first entry with the id wins.
     * On a match it also records that position in checkedIndex.
     */
    public PbConHelpEntity getEntityById(List<PbConHelpEntity> list,int id){
        for (int i = 0; i < list.size(); i++){
            if (list.get(i).id == id){
                checkedIndex = i;
                return list.get(i);
            }
        }
        return null;
    }

    public int getInitCheckedIndex() {
        return checkedIndex;
    }

    @Override
    public int getItemCount() {
        if (list == null){
            return 0;
        }
        return list.size();
    }

    public void setCheckedId(int id) {
        this.checkedId = id;
        notifyDataSetChanged();
    }

    /**
     * A null data leaves the adapter empty and keeps the previous checked id and index. The
     * listener fires only when an entry with checkId exists. Example: entries with ids 3, 7 and 9
     * and checkId 7 set checkedIndex to 1 and call onChecked(false, entry 7).
     */
    public void setData(List<PbConHelpEntity> data,int checkId) {
        if (list == null){
            list = new ArrayList<>();
        }else{
            list.clear();
        }
        if (data != null) {
            list.addAll(data);
            this.checkedId = checkId;
            PbConHelpEntity entity = getEntityById(data,checkedId);
            if (null != mOnCheckedListener && entity != null){
                mOnCheckedListener.onChecked(false, entity);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnCheckedListener(OnCheckedListener listener) {
        this.mOnCheckedListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull PbHelpGridAdapter.ViewHolder holder, int position) {
        PbConHelpEntity dataItem = list.get(position);
        holder.bind(dataItem, dataItem.getId() == checkedId);
        // The tag carries the bound entry to the click handler, which is created once per view in
        // onCreateViewHolder and so cannot capture a position.
        holder.itemView.setTag(dataItem);
    }

    @NonNull
    @NotNull
    @Override
    public PbHelpGridAdapter.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pb_help_grid_menu_item, parent, false);
        itemView.setOnClickListener(v -> {
            PbConHelpEntity dataItem = (PbConHelpEntity) v.getTag();
            // The listener runs before setCheckedId, so during the callback getCheckedId still
            // returns the previously checked id.
            if (null != mOnCheckedListener) {
                mOnCheckedListener.onChecked(true, dataItem);
            }
            setCheckedId(dataItem.getId());
        });
        return new ViewHolder(itemView,mContext);
    }

    public interface OnCheckedListener {
        void onChecked(boolean isManual, PbConHelpEntity data);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private PbTextView titleView;

        public GradientDrawable uncheckedBackground = createBackground("c_22_4","c_22_4");
        public GradientDrawable checkedBackground = createBackground("c_22_4","c_21_6");

        public ViewHolder(@NonNull @NotNull View itemView, Context mContext) {
            super(itemView);
            iconView = itemView.findViewById(R.id.pb_menu_iv);
            titleView = itemView.findViewById(R.id.pb_menu_tv);
        }

        /**
         * Rounded rectangle with a 10dp corner radius, a 40 by 24dp intrinsic size and a 3dp
         * stroke; both colors are looked up from the theme by id.
         */
        public static GradientDrawable createBackground(String bgColor, String cornerColor) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadius(PbViewTools.dip2px(10));
            drawable.setSize(PbViewTools.dip2px(40), PbViewTools.dip2px(24));//width height
            drawable.setColor(PbThemeManager.getInstance().getColorById(bgColor));//bg color
            drawable.setStroke(PbViewTools.dip2px(3), PbThemeManager.getInstance().getColorById(cornerColor));
            return drawable;
        }

        public void bind(PbConHelpEntity dataItem, boolean isChecked) {
            if (dataItem == null) {
                return;
            }
            if (isChecked){
                titleView.setPbTextColor("c_21_6");
                itemView.setBackground(checkedBackground);
            }else{
                titleView.setPbTextColor("c_21_1");
                itemView.setBackground(uncheckedBackground);
            }

            titleView.setText(dataItem.title);
            // Without an icon name, a recycled holder keeps whatever icon it showed before.
            if (!TextUtils.isEmpty(dataItem.icon))
                PbThemeManager.getInstance().setImageResource(iconView, dataItem.icon);
        }
    }
}
