/*
 * Shows a themed bottom popup with a list and an optional title, and reports the tapped row index
 * to a callback. Callers set the adapter and title with setContent, may register a callback, and
 * then call showAtLocation, which does nothing when the adapter has no rows. Tapping a row calls
 * the callback and then dismisses the popup.
 */
package com.galrero.fenrira.trade.threev;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class Pb3vBottomListPop extends PopupWindow {

    private final ListView listView;
    private final TextView titleView;
    private DialogcallbackTarget callback;
    private Context context;

    public Pb3vBottomListPop(Context con) {
        context = con;
        View inflate = View.inflate(context, R.layout.pb_3v_bottom_dialog_view, null);
        setContentView(inflate);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full width, with a fixed height taken from a dimension resource.
        setHeight((int) context.getResources().getDimension(R.dimen.pb_hq_pixel764));
        setFocusable(true);
        setAnimationStyle(R.style.ActionSheetDialogAnimation);

        titleView = inflate.findViewById(R.id.pb_3v_bottom_list_title);
        listView = inflate.findViewById(R.id.lv_3v_dialog);

        inflate.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
        titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        titleView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));

        // Outside touch together with a background drawable lets a tap outside the popup dismiss
        // it.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.BLACK));

        listView.setOnItemClickListener((adapterView, itemView, position, id) -> {
            onItemClicked(adapterView, itemView, position, id);
        });


    }

    /**
     * The callback is optional, and the popup is dismissed after every tap either way.
     */
    private void onItemClicked(AdapterView parent, View view, int position, long id) {
        if (callback != null) callback.dialogdo(position);
        dismiss();
    }


    /**
     * A null or empty title hides the title bar instead of showing blank text.
     */
    public void setContent(ListAdapter adapter, String title) {
        listView.setAdapter(adapter);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    public void setDialogCallback(DialogcallbackTarget dialogcallback) {
        this.callback = dialogcallback;
    }


    public interface DialogcallbackTarget {
        void dialogdo(int index);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // setContent must run before showing, because the adapter's row count is read here.
        if (listView.getAdapter().getCount() == 0) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
    }

}
