/*
 * Backs a horizontal title strip with one text cell per title, sized from the screen width and the
 * column count. The constructor reads the display metrics and the column count once, and getView
 * uses them to size each recycled cell. The selected position is kept as an index that getView
 * checks. Only that cell gets a bottom bar drawable as wide as its text and a different theme
 * color.
 */
package com.galrero.fenrira.hq.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbHorizontalListView;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbHQHLVAdapter extends BaseAdapter {
    private List<String> titles;
    private LayoutInflater inflater;
    private Context context;

    private DisplayMetrics screenMetrics;

    /**
     * Index of the highlighted title, compared against each position in getView; it starts at the
     * first title.
     */
    private int selectedPos = 0;
    private int columnCount;

    public PbHQHLVAdapter(Context context, List<String> titles, PbHorizontalListView hlv, int count) {
        this.titles = titles;
        this.context = context;
        screenMetrics = getScreenSize(context);
        columnCount = count;

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns the application-wide display metrics from resources; the freshly created
     * DisplayMetrics object is replaced before return.
     */
    public static DisplayMetrics getScreenSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getApplicationContext().getResources().getDisplayMetrics();
        return dm;
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside 0..getCount()-1 and a null list both yield null instead of throwing.
        if (titles != null && position >= 0 && position < getCount()) {
            return titles.get(position);
        } else {
            return null;
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.pb_hq_t_view_hlv_item, null);
            ViewHolder.setTextView(holder, (PbAutoScaleTextView) convertView.findViewById(R.id.hlv_tv));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ViewGroup.LayoutParams cellLayoutParam = ViewHolder.getTextView(holder).getLayoutParams();
        // A columnCount of zero throws ArithmeticException here, before the branch below runs.
        cellLayoutParam.width = screenMetrics.widthPixels * 1 / columnCount;
        // Four or more columns each take a quarter of the screen, so the strip scrolls; fewer
        // columns split the width evenly. With widthPixels 1080, three columns give 360 pixels
        // each, while five give 270.
        if (columnCount >= 4) {
            cellLayoutParam.width = screenMetrics.widthPixels * 1/4;
            ViewHolder.getTextView(holder).setGravity(Gravity.CENTER);
        } else {
            cellLayoutParam.width = screenMetrics.widthPixels * 1 / columnCount;
            ViewHolder.getTextView(holder).setGravity(Gravity.CENTER);
        }

        // Measures the title at the cell's current text size so the underline drawable can match
        // the text width, not the cell width.
        Paint pFont = new Paint();
        pFont.setTextSize(ViewHolder.getTextView(holder).getTextSize());
        int width = (int) pFont.measureText(titles.get(position));

        ViewHolder.getTextView(holder).setText(titles.get(position));

        if(position == selectedPos){
            int id = R.drawable.pb_hq_blue_gdt_long;
            Drawable db = context.getResources().getDrawable(id);
            db.setBounds(0, 0, width, db.getMinimumHeight());
            ViewHolder.getTextView(holder).setCompoundDrawables(null, null, null, db);
            ViewHolder.getTextView(holder).setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        } else {
            // Recycled views may still carry the previous selection's underline and color, so
            // unselected cells are reset explicitly.
            ViewHolder.getTextView(holder).setCompoundDrawables(null, null, null, null);
            ViewHolder.getTextView(holder).setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }

        return convertView;
    }

    /**
     * Only stores the index; cells change appearance when getView is next called for them.
     */
    public void setSeclection(int pos) {
        this.selectedPos = pos;
    }

    public void setTitles(List<String> titles) {
        // A null or empty list is ignored and the previous titles stay in place.
        if (titles != null && !titles.isEmpty()) {
            this.titles = titles;
        }
    }

    /**
     * Holds the cell's text view behind static accessors; the private constructor limits creation
     * to the enclosing adapter.
     */
    public static class ViewHolder {
        private PbAutoScaleTextView textView;

        private ViewHolder() {}

        public static PbAutoScaleTextView getTextView(ViewHolder m){
            return m.textView;
        }

        public static PbAutoScaleTextView setTextView(ViewHolder m,PbAutoScaleTextView textView){
            m.textView = textView;
            return textView;
        }
    }
}
