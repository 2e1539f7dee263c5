/*
 * Adapts PbMineHQModel items into a horizontal menu of text labels with an underline on the
 * selected one. The widths of all labels, measured with the label's text size plus fixed padding,
 * are summed and cached per item count. If that sum fits within the screen width, every label gets
 * an equal share of the screen. Otherwise each label gets its own text width plus padding, so the
 * strip is wider than the screen. Footer items hide their label, and the selected non-footer item
 * gets the shared underline drawable and a highlight colour.
 */
package com.galrero.fenrira.hq.myhq.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.hq.myhq.data.PbMineHQModel;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbMineHQMenuListAdapter extends BaseAdapter {

    /**
     * Cache for measureTotalWidth, reused while the item count matches cachedCount and totalWidth
     * is non-zero; setting totalWidth to 0 forces a re-measure.
     */
    public int totalWidth = 0;
    public int cachedCount = 0;
    //每个item在文本宽度之外额外增加的宽度
    private static int itemPadding = 36 * 2;
    private Context context;
    private List<PbMineHQModel> models;
    private int selection = 0;
    private LayoutInflater inflater;
    private DisplayMetrics screenMetrics;
    public Drawable underlineDrawable;

    @Override
    public int getCount() {
        if (models == null) {
            return 0;
        } else {
            return models.size();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public PbMineHQModel getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        if (models != null && position < getCount()) {
            return models.get(position);
        } else {
            return null;
        }
    }

    public PbMineHQMenuListAdapter(Context ctx, List<PbMineHQModel> datas) {
        this.models = datas;
        this.context = ctx;
        this.screenMetrics = getScreenSize(context);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        underlineDrawable = context.getResources().getDrawable(R.drawable.pb_hq_blue_gdt_long);
    }

    public int getSelection() {
        return selection;
    }

    /**
     * Only stores the index; the caller must refresh the list for the underline to move.
     */
    public void setSeclection(int seclection) {
        this.selection = seclection;
    }

    /**
     * Integer division drops the remainder, e.g. 1080 px over 4 items gives 270 px each; getView
     * passes getCount(), which is at least 1 whenever a row is bound.
     */
    private int columnWidth(int n) {
        return screenMetrics.widthPixels / n;
    }

    /**
     * 计算在当前适配器中所有item的总长度，用于判断是否需要滚动
     */
    private int measureTotalWidth(TextView tv) {
        // The cache is keyed only on item count, so relabelling items without changing the count
        // keeps the old total until totalWidth is reset.
        if (cachedCount == getCount() && totalWidth != 0) {
            return totalWidth;
        }

        Paint labelsPaint = new Paint();
        labelsPaint.setTextSize(tv.getTextSize());
        cachedCount = getCount();
        totalWidth = 0;
        for (int i = 0; i < cachedCount; i++) {
            PbMineHQModel model = getItem(i);
            int labelWidth = (int) labelsPaint.measureText(model.shortName);
            // Example: labels of 100 and 140 px give (100 + 72) + (140 + 72) = 384 px.
            totalWidth += labelWidth + itemPadding;
        }
        return totalWidth;
    }

    public static DisplayMetrics getScreenSize(Context context) {
        return context.getApplicationContext().getResources()
                .getDisplayMetrics();
    }

    @Override
    public View getView(final int pos, View cView, ViewGroup arg2) {

        PbMineHQModel model = models.get(pos);
        ViewHolder holder = null;
        if (cView == null) {
            holder = new ViewHolder();
            cView = inflater.inflate(R.layout.pb_wdhq_hlv_item, null);
            holder.label = (TextView) cView.findViewById(R.id.hlv_tv);//标题
            holder.arrow = (ImageView) cView.findViewById(R.id.pb_setting_right_arrow);//右侧箭头
            cView.setTag(holder);
        } else {
            holder = (ViewHolder) cView.getTag();
        }
        // The arrow is hidden in both branches; only the label's visibility depends on footer.
        if (model.footer) {
            holder.label.setVisibility(View.GONE);
            holder.arrow.setVisibility(View.GONE);

        } else {
            holder.label.setVisibility(View.VISIBLE);
            holder.arrow.setVisibility(View.GONE);
        }
        //获取文本的宽度（px值）
        Paint labelsPaint = new Paint();
        labelsPaint.setTextSize(holder.label.getTextSize());
        int labelWidth = (int) labelsPaint.measureText(model.shortName);

        // Example: a total of 384 px on a 1080 px screen gives each of 2 items 540 px; a total of
        // 1200 px gives each label its own text width plus 72 px.
        if (measureTotalWidth(holder.label) < screenMetrics.widthPixels) {

            int columnWidth = columnWidth(getCount());
            holder.label.getLayoutParams().width = columnWidth;
            holder.label.setGravity(Gravity.CENTER);
        } else {

            holder.label.getLayoutParams().width = labelWidth + itemPadding;
            holder.label.setGravity(Gravity.CENTER);
        }
        holder.label.setText(model.shortName);
        if (pos == selection && !model.footer) {
            // The underline's bounds match the text width, not the column, so it spans only the
            // text; one drawable instance is shared by whichever row is selected.
            underlineDrawable.setBounds(0, 0,
                    labelWidth, underlineDrawable.getMinimumHeight());
            holder.label.setCompoundDrawables(null, null, null,
                    underlineDrawable);
            holder.label.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));

        } else {
            // Clears the underline on rows that are not selected, including recycled rows that
            // previously showed it.
            holder.label.setCompoundDrawables(null, null, null, null);
            holder.label.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }
        cView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));//背景颜色
        return cView;
    }

    public static class ViewHolder {
        public TextView label;
        public ImageView arrow;

        private ViewHolder() {
        }
    }

}
