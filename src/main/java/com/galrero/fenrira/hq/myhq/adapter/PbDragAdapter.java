/*
 * Builds each drag-grid cell from pb_adapter_other_item, showing the model's short name in a
 * themed colour on a themed rounded background. Drag state inherited from PbOtherBaseAdapter
 * decides which cell shows no text: isChanged, holdPosition, isItemShow, isVisible and
 * remove_position. mListEmpty together with an empty name swaps in the placeholder view instead of
 * the name.
 */
package com.galrero.fenrira.hq.myhq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.draggridview.adapter.PbOtherBaseAdapter;
import com.galrero.fenrira.hq.myhq.data.PbMineHQModel;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * The chosen quote heads of 我的行情 settings, in the drag grid: cells as PbOtherAdapter draws
 * them; the first two of the user's list are fixed. The cell being dragged, moved out, or still
 * flying in is drawn blank.
 */
public class PbDragAdapter extends PbOtherBaseAdapter<PbMineHQModel> {

    public PbDragAdapter(Context context, ArrayList<PbMineHQModel> channelList, boolean isUser) {
        super(context, channelList, isUser);
    }

    @Override
    public View getView2(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.pb_adapter_other_item, null);
        TextView textItem = view.findViewById(R.id.text_item);
        TextView textItemNull = view.findViewById(R.id.text_item_null);
        View subscribeLayout = view.findViewById(R.id.rl_subscribe);
        PbMineHQModel model = getItem(position);
        // A null model or null name becomes an empty string, so the empty-list check below can
        // treat that cell as a placeholder.
        String shortName = model == null || model.shortName == null ? "" : model.shortName;
        textItem.setText(shortName);
        textItem.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        // In the user's list, the cells at positions 0 and 1 get a disabled text view.
        if (isUser && (position == 0 || position == 1)) {
            textItem.setEnabled(false);
        }
        // The cell is blank in three cases: it is the held cell mid-drag and not yet shown, it is
        // the last cell while isVisible is false, or it is the cell being removed. Only its text
        // is cleared.
        boolean blank = (isChanged && position == holdPosition && !isItemShow)
                || (!isVisible && position == channelList.size() - 1)
                || remove_position == position;
        if (blank) {
            textItem.setText("");
        }
        // The placeholder shows only when the list is flagged empty and this cell has no name;
        // otherwise the name shows over the themed background.
        if (mListEmpty && shortName.isEmpty()) {
            textItem.setVisibility(View.GONE);
            textItemNull.setVisibility(View.VISIBLE);
        } else {
            textItem.setVisibility(View.VISIBLE);
            textItemNull.setVisibility(View.GONE);
            subscribeLayout.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3.0f, "c_8_3", "c_8_3"));
        }
        return view;
    }
}
