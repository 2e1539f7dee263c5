/*
 * Renders one cell of the drag-sortable quote-detail menu grid, showing a menu item's label and a
 * theme-supplied icon. The drag state it reads (held position, removed position, visibility flags
 * and the item list) is kept in the PbDragBaseAdapter base class. getView2 blanks the text and
 * icon of any cell that this state marks.
 */
package com.galrero.fenrira.stockdetail;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.draggridview.adapter.PbDragBaseAdapter;
import com.galrero.fenrira.customui.hqdetail.PbHqBottomBtnData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbHQDetailMenuDragAdapter extends PbDragBaseAdapter<PbHqBottomBtnData>
{
    private Context mContext;
    private static final String TAG = "PbDrawLineShapeDragAdap";

    /**
     * Keeps its own reference to the context for the theme icon lookup in getView2; the same
     * context also goes to the base class.
     */
    public PbHQDetailMenuDragAdapter(Context context, ArrayList<PbHqBottomBtnData> list) {
        super(context, list);
        mContext = context;
    }

    @Override
    public View getView2(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call and convertView is ignored, so no text, icon or
        // visibility carries over from an earlier row.
        View view = View.inflate(context, R.layout.pb_adapter_hq_detail_setting_menu_item, null);
        TextView textView = (TextView) view.findViewById(R.id.text_item);
        ImageView imageView = (ImageView) view.findViewById(R.id.img_item);
        PbHqBottomBtnData user = (PbHqBottomBtnData) getItem(position);
        PbLog.d(TAG, "item=" + user);
        // item为空不执行下面操作
        if (user == null) {
            return view;
        }
        textView.setText(user.textStr);
        // The icon is resolved through the theme manager from the item's imageRes, so it follows
        // the active theme.
        imageView.setImageDrawable(PbThemeManager.getInstance().getHQDetailMenusDrawable(mContext,user.imageRes));
        // The held cell is blanked only once: isChanged is cleared here, so the next render of
        // that position shows its item again unless the flag is set anew.
        if (isChanged && (position == holdPosition) && !isItemShow) {
            Log.d(TAG, "getView: isChanged=" + isChanged + ",position" + position);
            textView.setText("");
            imageView.setImageDrawable(null);
            isChanged = false;
        }
        // With isVisible false the last cell is blanked; for a list of 8 items that is position 7.
        if (!isVisible && (position == -1 + channelList.size())) {
            textView.setText("");
            imageView.setImageDrawable(null);
        }
        // The three blanking checks are independent, and more than one can apply to the same cell.
        if (remove_position == position) {
            textView.setText("");
            imageView.setImageDrawable(null);
        }
        //列表为空且该项文字为空时隐藏
        if (mListEmpty && TextUtils.isEmpty(user.textStr)) {
            textView.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
