/*
 * Shows a list of strings as choice rows, with a check image on the row whose index equals
 * SelectedPosition. The row layout is left-aligned or centered depending on leftAligned. When
 * showNewFunRemind is on, rows whose text contains the character "0" also show a new-feature
 * image. The selection and the remind flag take effect only on the next getView pass, so callers
 * refresh the list after changing them.
 */
package com.galrero.fenrira.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbNameMiddleAdapter extends BaseAdapter {
    private Context context;
    /**
     * Defaults to 0, so the first row shows the check until setSelection picks another index. An
     * index outside the list checks no row.
     */
    private int SelectedPosition;
    private ArrayList<String> items;
    public boolean leftAligned = false;//为true时使用左对齐布局，默认居中
    private LayoutInflater inflater;

    public boolean showNewFunRemind = false;//是否显示‘New’的提示

    public PbNameMiddleAdapter(Context context, ArrayList<String> items) {
        this(context, items, false);
    }

    public PbNameMiddleAdapter(Context context, ArrayList<String> items, boolean leftAligned) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.leftAligned = leftAligned;//设置是否左对齐
    }

    public class ViewHolder{
        public TextView nameView;
        public ImageView checkView;
        public View bottomLine;
        public ImageView newImageView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getSelection() {
        return SelectedPosition;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder namemiddleHolder;
        View giv = null;

        if (convertView == null) {
            synchronized (this) {
                namemiddleHolder = new ViewHolder();

                // leftAligned is read only when a row is inflated, so changing it later leaves
                // already-recycled rows in their old layout.
                if(leftAligned){
                    giv = inflater.inflate(R.layout.pb_name_left_item, null);
                }else{
                    giv = inflater.inflate(R.layout.pb_name_middle_item, null);
                }

                namemiddleHolder.nameView = (TextView) giv.findViewById(R.id.tv_name);
                namemiddleHolder.checkView = (ImageView) giv.findViewById(R.id.iv_select_gou);
                namemiddleHolder.bottomLine = giv.findViewById(R.id.line_bottom);
                namemiddleHolder.newImageView = (ImageView) giv.findViewById(R.id.iv_new_img);
                giv.setTag(namemiddleHolder);
            }
        } else {
            namemiddleHolder = (ViewHolder) convertView.getTag();
            giv = convertView;
        }
        String item_string = items.get(position);
        // Null or empty text is shown as "", which also clears text left on a recycled row.
        if(null!=item_string&&item_string.length()!=0){
            namemiddleHolder.nameView.setText(item_string);
        }else{
            namemiddleHolder.nameView.setText("");
        }

        // Only the check image differs between the selected row and the others; both branches use
        // the c_1_6 text color.
        if (SelectedPosition == position) {
            namemiddleHolder.checkView.setVisibility(View.VISIBLE);
            namemiddleHolder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }else {
            namemiddleHolder.checkView.setVisibility(View.INVISIBLE);
            namemiddleHolder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }

        boolean bShowNewView = false;//是否显示 "New"的提示
        //文字中含有"0"的item显示
        if(null != namemiddleHolder.newImageView && showNewFunRemind  && !TextUtils.isEmpty(item_string) && item_string.contains("0"))
            bShowNewView = true;

        // newImageView is null-checked because the inflated layout may lack it. The GONE branch
        // also hides an image left on a recycled row. For example, with the flag on, "A0" shows
        // the image and "AB" does not.
        if(bShowNewView){
            namemiddleHolder.newImageView.setVisibility(View.VISIBLE);
        }else{
            if(null != namemiddleHolder.newImageView)
                namemiddleHolder.newImageView.setVisibility(View.GONE);
        }

        namemiddleHolder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
        giv.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
        return giv;
    }

    public void setSelection(int pos){
        SelectedPosition = pos;
    }

    /**
     * Writes the same public showNewFunRemind field; the list changes only on the next redraw.
     */
    public void setbZeroNewFunRemind(boolean bZeroNewFunRemind) {
        this.showNewFunRemind = bZeroNewFunRemind;
    }

    public boolean isbZeroNewFunRemind() {
        return showNewFunRemind;
    }
}
