/*
 * Builds a fixed-size dialog with an optional title and subtitle, a list filled by a
 * caller-supplied adapter, and a confirm button that dismisses it by default. Row clicks pass the
 * row position to a DialogCallback. The window size is worked out once in the constructor from an
 * estimated content height. A theme-change receiver registered there keeps the views restyled
 * until dismiss() unregisters it. SheetDialogSelectAdapter is a ready-made string adapter that
 * marks one selected row.
 */
package com.galrero.fenrira.customui;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.utils.PbActivityUtils;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbActionSheetDialog implements PbOnThemeChangedListener {
    private Context context;
    private Dialog dialog;
    private PbTextView btn_confirm;
    private PbLinearlayout rootView;
    private PbThemeView line_sep, line_sep_down;
    private PbTextView txt_title;
    private PbTextView txt_subtitle;
    private ListView lv_picedit;
    private BaseAdapter Adapter;
    private final Display display;
    public PbThemeChangeReceiver themeReceiver;
    private DialogCallback callback;
    private float widthRatio;
    private int maxHeight;

    public PbActionSheetDialog(Context context, String title, String subTitle,
                               DialogCallback callback, BaseAdapter adapter) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        // Leaves 100 dp above and below; the estimated content height is capped at this value.
        maxHeight = display.getHeight() - 2 * PbViewTools.dip2px(context,100);
        // Leaves 28 dp on each side: width ratio = (screen width - 56 dp) / screen width.
        widthRatio = (display.getWidth() - 2 * PbViewTools.dip2px(context,28.f))* 1.0f / display.getWidth();
        this.context = context;
        this.callback = callback;
        Adapter = adapter;
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable by default, so the dialog closes through the confirm button or the
        // caller.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // 获取Dialog布局
        rootView = (PbLinearlayout) View.inflate(context,
                R.layout.pb_view_actionsheet, null);
        rootView.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_22_4", "c_22_4"));

        txt_title = (PbTextView) rootView
                .findViewById(R.id.txt_mydialog_title);
        // Title and subtitle are set only when non-empty; otherwise their views keep the
        // visibility the layout gives them.
        if (!TextUtils.isEmpty(title)) {
            txt_title.setVisibility(View.VISIBLE);
            txt_title.setText(title);
        }
        txt_subtitle = (PbTextView) rootView
                .findViewById(R.id.txt_mydialog_subtitle);
        if (!TextUtils.isEmpty(subTitle)) {
            txt_subtitle.setVisibility(View.VISIBLE);
            txt_subtitle.setText(subTitle);
        }
        btn_confirm = (PbTextView) rootView.findViewById(R.id.btn_confirm);
        // Default action. setBtnOnClickListener replaces it, and the replacement must call
        // dismiss() itself for the theme receiver to be unregistered.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        line_sep = (PbThemeView) rootView.findViewById(R.id.line_sep);
        line_sep_down = (PbThemeView) rootView.findViewById(R.id.line_sep_down);

        lv_picedit = (ListView) rootView.findViewById(R.id.device_list);
        lv_picedit.setAdapter(adapter);
        lv_picedit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the callback field at click time, so a callback set later through
                // setDialogCallback takes effect.
                PbActionSheetDialog.this.callback.dialogdo(position);
            }
        });

        dialog.setContentView(rootView);
        float totalHeight = getTotalHeight();
        // A non-positive estimate also falls back to the maximum. Example: a visible title with 4
        // rows gives 50 + 50 + 4 × 50 = 300 dp, which is used if below maxHeight. Its ratio to the
        // screen height goes to setupWindowSize together with widthRatio.
        if (totalHeight > maxHeight || totalHeight <= 0) {
            totalHeight = maxHeight;
        }
        float heightRatio = totalHeight * 1.0f / display.getHeight();
        // The size is not recomputed later, so calling setTitle or setContent after construction
        // leaves the window size unchanged.
        PbActivityUtils.setupWindowSize(context, dialog.getWindow(), widthRatio, heightRatio);
        registerThemeReceiver();
    }

    /** 注册主题管理广播 */
    private void registerThemeReceiver() {
        themeReceiver = new PbThemeChangeReceiver(this);
        // Registered on the application context's LocalBroadcastManager, so it stays registered
        // until dismiss() runs, even while the dialog is only hidden.
        LocalBroadcastManager.getInstance(context.getApplicationContext())
                .registerReceiver(themeReceiver, PbThemeManager.getInstance().getThemeFilter());
    }

    private void unregisterThemeReceiver() {
        LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(themeReceiver);
        themeReceiver = null;
    }

    public void dismiss() {
        unregisterThemeReceiver();
        dialog.dismiss();
    }

    /**
     * Estimates rather than measures: 50 dp for a visible title, 50 dp fixed, and 50 dp per
     * adapter row; the subtitle is not counted. Returns 0 when the context, list or adapter is
     * missing.
     */
    public int getTotalHeight() {
        if (null == context
                || null == lv_picedit
                || null == Adapter) {
            return 0;
        }
        int property = context.getResources().getDisplayMetrics().widthPixels;
        int totalHeight = 0;
        if (txt_title.getVisibility() == View.VISIBLE) {
            totalHeight += PbViewTools.dip2px(context, 50);
        }
        totalHeight += PbViewTools.dip2px(context, 50);
        if (null != Adapter) {
            totalHeight += Adapter.getCount() * PbViewTools.dip2px(context, 50);
        }

        return totalHeight;
    }

    public void hide() {
        // Hides without unregistering the theme receiver; show() brings the same dialog back.
        dialog.hide();
    }

    @Override
    public void onThemeChanged() {
        // Restyles each themed view, then notifies the adapter so visible rows are rebuilt with
        // the new theme.
        rootView.onThemeChanged();
        txt_title.onThemeChanged();
        txt_subtitle.onThemeChanged();
        btn_confirm.onThemeChanged();
        line_sep.onThemeChanged();
        line_sep_down.onThemeChanged();
        Adapter.notifyDataSetChanged();
    }

    public PbActionSheetDialog setBtnOnClickListener(View.OnClickListener listener) {
        if (null != listener) {
            btn_confirm.setOnClickListener(listener);
        }
        return this;
    }

    public PbActionSheetDialog setBtnText(String text) {
        btn_confirm.setText(text);
        return this;
    }

    public PbActionSheetDialog setCancelable(boolean b) {
        dialog.setCancelable(b);
        return this;
    }

    public PbActionSheetDialog setCanceledOnTouchOutside(boolean b) {
        dialog.setCanceledOnTouchOutside(b);
        return this;
    }

    public PbActionSheetDialog setContent(BaseAdapter adapter) {
        Adapter = adapter;
        lv_picedit.setAdapter(adapter);
        return this;
    }

    public PbActionSheetDialog setDialogCallback(DialogCallback callback) {
        this.callback = callback;
        return this;
    }

    public PbActionSheetDialog setSubTitle(String subTitle) {
        txt_subtitle.setVisibility(View.VISIBLE);
        txt_subtitle.setText(subTitle);
        return this;
    }

    public PbActionSheetDialog setTitle(String title) {
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(title);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public interface DialogCallback {
        void dialogdo(int position);
    }


    /**
     * Shows each string in a row, with a check mark on rows equal to checkedString and no bottom
     * divider on the last row.
     */
    public static class SheetDialogSelectAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<String> datas;
        private CharSequence checkedString;

        public SheetDialogSelectAdapter(Context context, ArrayList<String> datas, CharSequence checkString) {
            this.context = context;
            this.datas = datas;
            this.checkedString = checkString;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        public ArrayList<String> getDatas() {
            return datas;
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates a new row on every call instead of reusing convertView, so every visibility
            // below is set explicitly.
            convertView = inflater.inflate(R.layout.pb_view_actionsheet_dialog_item, null);
            TextView tv_content = (TextView) convertView.findViewById(R.id.tv_sheetdialog);

            View checkView =  convertView.findViewById(R.id.pb_hq_search_is_check);
            String content = datas.get(position);
            // An empty or null checkedString marks nothing; when strings repeat, every equal row
            // is marked.
            if(!TextUtils.isEmpty(checkedString) && checkedString.equals(content)) {
                checkView.setVisibility(View.VISIBLE);
            } else {
                checkView.setVisibility(View.GONE);
            }
            tv_content.setText(content);
            PbThemeView downLine = (PbThemeView) convertView.findViewById(R.id.line_sep_down);
            if(position == getCount() - 1)
            {
                downLine.setVisibility(View.GONE);
            } else {
                downLine.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        /**
         * Neither this setter nor setSelectedString notifies the list; call notifyDataSetChanged
         * afterwards to redraw.
         */
        public void setDatas(ArrayList<String> datas) {
            this.datas = datas;
        }

        public void setSelectedString(String string)
        {
            checkedString = string;
        }
    }
}
