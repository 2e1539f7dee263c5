/*
 * Wraps a centered Dialog that cannot be cancelled, holding a themed list and a single button that
 * dismisses it. The list is backed by one PbXQZPDialogAdapter, created with an empty array.
 * showWithData swaps in the caller's array, redraws the list and shows the dialog, so the same
 * instance can be shown again with new rows.
 */
package com.galrero.fenrira.customui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;

public class PbXQZPDialog {


    private Dialog dialog;
    private ListView listView;
    private PbXQZPDialogAdapter adapter;

    public PbXQZPDialog(Context context){
        setupDialog(context);
    }

    /**
     * The back key and outside taps are both disabled, so the button is the only way for the user
     * to close the dialog.
     */
    private void setupDialog(Context context) {
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(R.layout.pb_xqzq_dialog_back);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        listView= (ListView) dialog.findViewById(R.id.pb_xqzp_dialog_list);
        Button button= (Button) dialog.findViewById(R.id.pb_xqzp_dialog_list_btn);
        button.setOnClickListener((v) ->{
           onCancelClick(v);
        });
        applyTheme(dialog);

        // Starts empty so the list can be attached before any data arrives.
        adapter=new PbXQZPDialogAdapter(new JSONArray());
        listView.setAdapter(adapter);

    }

    private void applyTheme(Dialog dialog) {
        PbThemeManager.getInstance()
                .setBackgroundColor(dialog.findViewById(R.id.pb_xqzp_dia_back),
                        "c_4_2");

        PbThemeManager.getInstance()
                .setTextColor((TextView) dialog.findViewById(R.id.tv),
                        "c_1_6");

        PbThemeManager.getInstance()
                .setTextColor((TextView) dialog.findViewById(R.id.pb_xqzp_dialog_list_btn),
                        "c_1_1");
        PbThemeManager.getInstance()
                .setBackgroundColor(dialog.findViewById(R.id.pb_xqzp_dialog_list_btn),
                        "c_4_2");
    }

    private void onCancelClick(View view) {
            dialog.dismiss();
    }

    public void showWithData(JSONArray jsonArray) {
        refreshData(jsonArray);
        dialog.show();
    }

    /**
     * setData only replaces the reference, so notifyDataSetChanged is needed for the ListView to
     * redraw with the new rows.
     */
    private void refreshData(JSONArray data){
        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }
}
