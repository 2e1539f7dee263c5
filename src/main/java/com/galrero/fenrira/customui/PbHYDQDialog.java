/*
 * Shows a modal, centered dialog that lists JSON rows through PbHYDQDialogAdapter. The constructor
 * builds the dialog once: it binds the close button, applies theme colors and attaches an adapter
 * over an empty array. showWithData then swaps in a new array, notifies the list and shows the
 * window. The same dialog and adapter are reused on every later call.
 */
package com.galrero.fenrira.customui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;

public class PbHYDQDialog {
    private Dialog dialog;
    private ListView listView;
    private PbHYDQDialogAdapter adapter;

    public PbHYDQDialog(Context context) {
        initDialog(context);
    }

    private void initDialog(Context context) {
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(R.layout.pb_hydq_dialog);
        // With both flags off, back presses and outside taps do not close the dialog, so the close
        // button bound below is the user's way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);

        listView = (ListView) dialog.findViewById(R.id.pb_xqzp_dialog_list);
        final Button closeButton = (Button) dialog.findViewById(R.id.pb_xqzp_dialog_list_btn);


        closeButton.setOnClickListener(this::dismissDialog);

        //设置主题颜色
        applyDialogTheme(dialog);

        // Starting with an empty array rather than null keeps getCount valid if the list lays out
        // before showWithData supplies data.
        adapter = new PbHYDQDialogAdapter(new JSONArray());
        listView.setAdapter(adapter);

    }

    /**
     * Looks up the background, title, divider, header labels and close button by id and colors
     * each from a current theme key through PbThemeManager; runs once, from initDialog.
     */
    private void applyDialogTheme(Dialog dialog) {
        PbThemeManager.getInstance().setBackgroundColor(dialog.findViewById(R.id.pb_xqzp_dia_back), "c_8_4");
        PbThemeManager.getInstance().setTextColor((TextView) dialog.findViewById(R.id.tv), "c_1_6");
        PbThemeManager.getInstance().setTextColor((TextView) dialog.findViewById(R.id.pb_xqzp_dialog_list_btn), "c_1_1");
        PbThemeManager.getInstance().setBackgroundColor(dialog.findViewById(R.id.pb_xqzp_dialog_list_btn), "c_3_4");

        PbThemeManager.getInstance().setBackgroundColor(dialog.findViewById(R.id.pb_tv_xqzp_dialog_line), "c_3_2");
        PbThemeManager.getInstance().setBackgroundColor(dialog.findViewById(R.id.pb_hydq_dialog_title_line), "c_4_4");

        PbThemeManager.getInstance().setTextColor((TextView) dialog.findViewById(R.id.pb_hydq_dialog_name), "c_1_7");
        PbThemeManager.getInstance().setTextColor((TextView) dialog.findViewById(R.id.pb_hydq_dialog_mmlb), "c_1_7");
        PbThemeManager.getInstance().setTextColor((TextView) dialog.findViewById(R.id.pb_hydq_dialog_cc), "c_1_7");
        PbThemeManager.getInstance().setTextColor((TextView) dialog.findViewById(R.id.pb_hydq_dialog_syts), "c_1_7");

    }

    private void dismissDialog(View view) {
        dialog.dismiss();
    }

    /**
     * Replaces the adapter's array reference and then notifies, so the ListView re-reads getCount
     * and rebinds its visible rows instead of keeping stale row views.
     */
    private void updateData(JSONArray data) {
        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }

    public void showWithData(JSONArray data) {
        // Data is applied before show so that the first layout already holds the new rows.
        updateData(data);
        dialog.show();
    }
}
