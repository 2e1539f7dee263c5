/*
 * Shows a drop-down list above or below an anchor view and reports the picked row's position to a
 * PbMoreKLinePopWindow.PopWindowCallBack. The constructor builds an inner PopupWindow holding a
 * list, and showPop displays that inner window, not this object. setContent must supply the
 * adapter and setPopWindowCallback the callback before a row can be picked.
 */
package com.galrero.fenrira.settings;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbMoreKLinePopWindow;
import com.galrero.fenrira.stockdetail.PbKLinePopWindowAdapter;

public class PbCDTimePopWindow extends PopupWindow {
    private Context context;
    private PopupWindow popupWindow;
    private ListView listView;
    private View anchorView;
    private PbMoreKLinePopWindow.PopWindowCallBack callback;
    public PbCDTimePopWindow(Context context, View view, boolean isLandscape) {
            this.context = context;
            this.anchorView = view;

            this.popupWindow = new PopupWindow(context);
            View convertView = LayoutInflater.from(context).inflate(R.layout.pb_hq_detail_pop_more_kline_listview, null);
            popupWindow.setContentView(convertView);
            // The anchor's width is read once here, so the anchor must already be laid out. In
            // landscape the popup takes 80% of it, e.g. 500 px gives 400.
            int pbZGWPrice = view.getWidth();
            if (!isLandscape) {
                popupWindow.setWidth(pbZGWPrice);
            } else {
                popupWindow.setWidth(pbZGWPrice * 8 / 10);
            }

            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.pb_color15)));
            popupWindow.setFocusable(true);
            this.listView = (ListView) convertView.findViewById(R.id.lv_pb_detail_pop_kline);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pbZGWPrice, long id) {
                    // The list position is passed unchanged to the callback before the popup
                    // closes, so a callback must have been set by then.
                    PbCDTimePopWindow.getCallback(PbCDTimePopWindow.this).popwindowdo(pbZGWPrice);
                    PbCDTimePopWindow.getPopupWindow(PbCDTimePopWindow.this).dismiss();
                }
            });

    }

    public static PbMoreKLinePopWindow.PopWindowCallBack getCallback(PbCDTimePopWindow window) {
        return window.callback;
    }

    public static PopupWindow getPopupWindow(PbCDTimePopWindow window) {
        return window.popupWindow;
    }

    /**
     * 添加内容
     * @param mAdatper
     */
    public void setContent(PbKLinePopWindowAdapter mAdatper){
        this.listView.setAdapter(mAdatper);
    }

    public void setPopWindowCallback(
            PbMoreKLinePopWindow.PopWindowCallBack callback) {
        this.callback = callback;
    }

    public void showPop(boolean isUpOrDown) {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int anchorHeight = anchorView.getMeasuredHeight();

        // Nothing is shown when the list has no adapter or the adapter is empty.
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null && adapter.getCount() > 0) {
            int totalHeight = 0;

            // 计算总高度
            for (int i = 0; i < adapter.getCount(); i++) {
                // Each row is built and measured without limits to get the list's height before
                // showing, since the window height is WRAP_CONTENT.
                View item = adapter.getView(i, null, listView);
                item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                totalHeight += item.getMeasuredHeight();
            }

            // Dividers sit only between rows, so four rows of 60 px with a 1 px divider total 243
            // px.
            totalHeight += listView.getDividerHeight() * (adapter.getCount() - 1); // 加上dividerHeight

            // Coordinates are screen positions. true puts the list's bottom at the anchor's top
            // edge, and false puts the list's top at the anchor's bottom edge.
            if (isUpOrDown) {
                popupWindow.showAtLocation(anchorView, Gravity.LEFT | Gravity.TOP, x, y - totalHeight);
            } else {
                popupWindow.showAtLocation(anchorView, Gravity.LEFT | Gravity.TOP, x, y + anchorHeight);
            }
        }

    }
}
