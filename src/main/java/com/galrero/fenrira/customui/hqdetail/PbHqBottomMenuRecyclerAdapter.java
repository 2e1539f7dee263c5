/*
 * Feeds a RecyclerView of bottom-menu buttons, where each row shows an icon, a title and a badge
 * for one PbHqBottomBtnData, and every icon sits on a shared oval background. setData copies the
 * given list into two CopyOnWriteArrayLists, one displayed and one kept as backList. It then
 * rebuilds the oval from the current theme colours and notifies the view. onThemeChange replays
 * backList through setData, so icons and the oval pick up the new theme. Clicks travel through the
 * row's tag: onBindViewHolder stores the item on itemView, and the one click listener set in
 * onCreateViewHolder reads it back for OnItemClickListener.
 */
package com.galrero.fenrira.customui.hqdetail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Adapter for the bottom menu grid; keeps a snapshot of the latest data list so a theme change can
 * rebuild every item from it.
 */
public class PbHqBottomMenuRecyclerAdapter extends RecyclerView.Adapter<PbHqBottomMenuRecyclerAdapter.PopButtonViewHolder> {
    private static final String TAG = "PbHqBottomPopAdapter";
    private List<PbHqBottomBtnData> list;
    /**
     * Copy of the latest data, kept apart from list; onThemeChange hands it back to setData, which
     * copies it again before clearing list.
     */
    private List<PbHqBottomBtnData> backList;
    private Context mContext;

    /**
     * Static, so every adapter instance and every view holder share one drawable; each constructor
     * call and each setData replace it, and a holder picks up the new one only when it is next
     * bound.
     */
    public static GradientDrawable backgroundOval;

    private OnItemClickListener mOnItemClickListener = null;

    public PbHqBottomMenuRecyclerAdapter(Context context, List<PbHqBottomBtnData> dataList) {
        mContext = context;
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
        } else {
            list.clear();
        }
        // Both lists are copies, so later changes to the caller's dataList do not reach the
        // adapter until setData is called again.
        backList = new CopyOnWriteArrayList<>(dataList);
        list.addAll(dataList);
        backgroundOval = createBackgroundOval();
    }

    /**
     * Builds a 44dp circle filled and outlined with theme colours read at call time, so it has to
     * be rebuilt after a theme switch, which setData does.
     */
    public static GradientDrawable createBackgroundOval(){
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.OVAL);
        backgroundDrawable.setSize(PbViewTools.dip2px(44),PbViewTools.dip2px(44));
        backgroundDrawable.setColor(PbThemeManager.getInstance().getColorById("c_22_23"));
        backgroundDrawable.setStroke(PbViewTools.dip2px(1), PbThemeManager.getInstance().getColorById("c_22_21"));
        return backgroundDrawable;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Rebinding from backList re-runs createBackgroundOval and notifyDataSetChanged, so every
     * visible row reloads its themed icon and background.
     */
    public void onThemeChange(){
        setData(backList);
    }

    public void setData(List<PbHqBottomBtnData> dataList) {
        backList = new CopyOnWriteArrayList<>(dataList);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
        } else {
            list.clear();
        }
        list.addAll(dataList);
        backgroundOval = createBackgroundOval();
        // Redraws all rows; without it the new items and oval would appear only as rows happen to
        // be rebound.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull PopButtonViewHolder popButtonViewHolder, int i) {
        PbHqBottomBtnData bottomData = list.get(i);
        popButtonViewHolder.bindData(bottomData);
        // The click listener reads this tag, so it must be refreshed on each bind, or a recycled
        // row would report the item it showed before.
        popButtonViewHolder.itemView.setTag(bottomData);
    }

    @NonNull
    @Override
    public PopButtonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pb_hq_pop_more_menu_item, parent,false);
        // One listener per created row; it reads mOnItemClickListener at click time, so a listener
        // set after rows already exist still receives clicks.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(v,(PbHqBottomBtnData) v.getTag());
                }
            }
        });
        return new PopButtonViewHolder(root,mContext);
    }

    public static class PopButtonViewHolder extends RecyclerView.ViewHolder {
        private android.content.Context context;
        private ImageView iconView;
        private PbTextView titleView;
        private ImageView newBadge;
        private PbHqBottomBtnData boundData;

        public PopButtonViewHolder(@NonNull @NotNull View itemView, android.content.Context context) {
            super(itemView);
            this.context = context;
            iconView = itemView.findViewById(R.id.pb_menu_iv);
            titleView = itemView.findViewById(R.id.pb_menu_tv);
            newBadge = itemView.findViewById(R.id.pb_menu_new);
        }

        public void bindData(PbHqBottomBtnData item) {
            boundData = item;
            // boundData is stored even when the item is null, but the views then keep whatever the
            // previous item put in them.
            if (item == null) return;
            Drawable drawable = PbThemeManager.getInstance().getHQDetailMenusDrawable(context, item.imageRes);
            iconView.setImageDrawable(drawable);
            iconView.setBackground(backgroundOval);
            titleView.setText(item.textStr);
            if (item.bNew) newBadge.setVisibility(View.VISIBLE);
            else newBadge.setVisibility(View.GONE);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view, PbHqBottomBtnData bottomData);
    }
}
