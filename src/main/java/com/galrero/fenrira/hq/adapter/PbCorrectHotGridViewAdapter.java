/*
 * Shows PbGridView items as grid cells with upper and lower text in theme colors, giving the one
 * selected cell a different background. Each getView inflates a fresh layout. setSeclection only
 * stores the index, so the grid must be refreshed before the new selection appears.
 */
package com.galrero.fenrira.hq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbGridView;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbCorrectHotGridViewAdapter extends BaseAdapter {

    private List<PbGridView> gridViews;
    private Context context;
    /**
     * -1 marks no selection, since positions start at 0.
     */
    private int selectedPosition = -1;


    public PbCorrectHotGridViewAdapter(List<PbGridView> myGridViews, Context context) {
        this.gridViews = myGridViews;
        this.context = context;
    }

    @Override
    public int getCount() {

        // gridViews must be non-null; there is no null check here.
        return gridViews.size();
    }

    @Override
    public Object getItem(int position) {

        return gridViews.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so every call inflates a new cell instead of reusing one.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 通过inflater获取模板对象
        View layout = inflater.inflate(R.layout.pb_qq_saixuan_correcthot_gridview, null);
        TextView textViewUp = (TextView) layout.findViewById(R.id.gv_textview_up);
        TextView textViewDown = (TextView) layout.findViewById(R.id.gv_textview_down);

        PbGridView gridView = gridViews.get(position);

        //设置名字
        textViewUp.setText(gridView.getUptext());
        textViewUp.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        textViewDown.setText(gridView.getDowntext());
        textViewDown.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        // 根据是否被选中  显示不同
        if (selectedPosition == position) {
            layout.setBackgroundResource(R.drawable.pb_qq_saixuan_gv_se);
        } else {
            layout.setBackgroundResource(R.drawable.pb_qq_saixuan_gv_unse);
        }
        return layout;
    }

    /**
     * 设置选中的position
     *
     * @param position 选中的位置
     */
    public void setSeclection(int position) {
        // Any int is accepted; a value outside 0..count-1 simply leaves every cell unselected.
        selectedPosition = position;
    }
}
