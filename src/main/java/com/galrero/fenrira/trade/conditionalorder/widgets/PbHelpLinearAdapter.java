/*
 * Feeds a RecyclerView with help entries shown as rounded text chips, and tracks one checked entry
 * by its id. setData copies the entries, stores the checked id and reports the matching entry to
 * the listener as a non-manual check. A tap reports the tapped entry as manual, then marks it
 * checked and rebinds every row. Each row takes its text color and background from the checked
 * state, and its trailing arrow from both that state and the entry id.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.trade.conditionalorder.model.PbConHelpEntity;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PbHelpLinearAdapter extends RecyclerView.Adapter<PbHelpLinearAdapter.ViewHolder> {
    private static final String TAG = "PbHelpLinearAdapter";

    private int checkedId = -1;
    /**
     * Defaults to 0 rather than -1, so before any successful lookup getInitCheckedIndex reports
     * the first position.
     */
    private int checkedIndex;
    private OnCheckedListener mOnCheckedListener = null;
    /**
     * These fields are static, so all adapters and holders share one pair of arrow drawables, and
     * each new adapter recreates and replaces them.
     */
    private static Drawable sCheckedRight;
    private static Drawable sUnCheckedRight;

    private List<PbConHelpEntity> list;
    private Context mContext;

    public PbHelpLinearAdapter(Context context) {
        this.mContext = context;
        sCheckedRight = PbThemeManager.getInstance().getColorFilterDrawable("pb_con_click_down","c_21_9");
        // setCompoundDrawables draws with the drawable's current bounds, so the bounds are set to
        // the intrinsic size here; without this the arrow would have empty bounds.
        sCheckedRight.setBounds(0,0,sCheckedRight.getIntrinsicWidth(),sCheckedRight.getIntrinsicHeight());
        sUnCheckedRight = PbThemeManager.getInstance().getColorFilterDrawable("pb_con_click_down","c_21_6");
        sUnCheckedRight.setBounds(0,0,sUnCheckedRight.getIntrinsicWidth(),sUnCheckedRight.getIntrinsicHeight());
    }

    public int getCheckedId() {
        return checkedId;
    }

    /**
     * Returns the first entry in the passed list with a matching id and stores its position in
     * checkedIndex; a miss returns null and leaves checkedIndex unchanged.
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
     * data must not be null, since it goes straight into addAll and getEntityById. Example:
     * entries with ids 1000, 5 and 6 and checkedId 5 make checkedIndex 1 and call onChecked(false,
     * entry 5) before the rows rebind.
     */
    public void setData(List<PbConHelpEntity> data, int checkedId) {
        if (list == null){
            list = new ArrayList<>();
        }else{
            list.clear();
        }
        list.addAll(data);
        this.checkedId = checkedId;
        PbConHelpEntity entity = getEntityById(data, checkedId);
        if (null != mOnCheckedListener && entity != null){
            mOnCheckedListener.onChecked(false, entity);
        }
        notifyDataSetChanged();
    }

    public void setOnCheckedListener(OnCheckedListener listener) {
        this.mOnCheckedListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull PbHelpLinearAdapter.ViewHolder holder, int position) {
        PbConHelpEntity dataItem = list.get(position);
        holder.bind(dataItem, dataItem.getId() == checkedId);
        holder.itemView.setTag(dataItem);
    }

    @NonNull
    @NotNull
    @Override
    public PbHelpLinearAdapter.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pb_help_linear_menu_item, parent, false);
        itemView.setOnClickListener(v -> {
            PbConHelpEntity dataItem = (PbConHelpEntity) v.getTag();
            // Called before setCheckedId, so the callback still sees the old id through
            // getCheckedId.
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
        private PbTextView textView;

        //  item view的样式
        public GradientDrawable checkedBackground = createBackground("c_21_6","c_21_6");
        public GradientDrawable uncheckedBackground = createBackground("c_22_4","c_21_6");

        public ViewHolder(@NonNull @NotNull View itemView, Context mContext) {
            super(itemView);
            textView = itemView.findViewById(R.id.pb_menu_tv);
        }

        /**
         * Rounded rectangle with a 30dp corner radius, a 20 by 24dp intrinsic size and a 1dp
         * stroke, with colors looked up from the theme by id.
         */
        public static GradientDrawable createBackground(String bgColor, String cornerColor) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadius(PbViewTools.dip2px(30));
            drawable.setSize(PbViewTools.dip2px(20), PbViewTools.dip2px(24));//width height
            drawable.setColor(PbThemeManager.getInstance().getColorById(bgColor));//bg color
            drawable.setStroke(PbViewTools.dip2px(1), PbThemeManager.getInstance().getColorById(cornerColor));
            return drawable;
        }

        public void bind(PbConHelpEntity dataItem, boolean isChecked) {
            if (dataItem == null) {
                return;
            }
            // items with an id below 999 show a drop-down arrow
            if (dataItem.getId() < 999) {
                // Both branches set the same 6dp padding; only the arrow drawable changes with the
                // checked state.
                if (isChecked) {
                    textView.setCompoundDrawablePadding(PbViewTools.dip2px(6));
                    textView.setCompoundDrawables(null, null, sCheckedRight, null);
                } else {
                    textView.setCompoundDrawablePadding(PbViewTools.dip2px(6));
                    textView.setCompoundDrawables(null, null, sUnCheckedRight, null);
                }
            } else {
                // Rows with an id of 999 or above clear any arrow left on a recycled view, while
                // the drawable padding stays as it was.
                textView.setCompoundDrawables(null, null, null, null);
            }

            textView.setText(dataItem.title);
            // The checked and unchecked backgrounds are this holder's own instances, built when
            // the holder was constructed.
            if (isChecked) {
                textView.setPbTextColor("c_21_9");
                textView.setBackground(checkedBackground);
            } else {
                textView.setPbTextColor("c_21_6");
                textView.setBackground(uncheckedBackground);
            }
        }
    }
}
