/*
 * Centered modal dialog that reports one self-deal record. The constructor builds the dialog,
 * looks up its four text views and applies theme colors. showWithData fills those views from a
 * SelfDealBean and shows the dialog. The single button only dismisses it, so the same object can
 * show later records.
 */
package com.galrero.fenrira.customui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.PbOptionSelfDealManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbOptionSelfDealDialog {
    private Dialog dialog;
    private TextView nameView,priceView,numView,totalNumView;
    private PbOptionSelfDealManager.SelfDealBean selfDealData;
    public PbOptionSelfDealDialog(Context context){
        initDialog(context);
    }
    private void initDialog(Context context)
    {
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(R.layout.pb_zichengjiao_dialog_back);
        // Back presses and outside taps do not close it, so the button is the only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        nameView = dialog.findViewById(R.id.pb_self_deal_name);
        priceView = dialog.findViewById(R.id.pb_self_deal_price);
        numView = dialog.findViewById(R.id.pb_self_deal_num);
        totalNumView = dialog.findViewById(R.id.pb_self_deal_total_num);
        Button sure = dialog.findViewById(R.id.pb_xqzp_dialog_list_btn);
        sure.setOnClickListener( v -> {
            onDialogButtonClick(v);
        });

        applyThemeColors(dialog);
    }
    /**
     * Colors are looked up by theme key only once, at construction; a dialog built before a theme
     * change keeps the old colors.
     */
    private void applyThemeColors(Dialog dialog) {
        PbThemeManager.getInstance().setBackgroundColor(dialog.findViewById(R.id.pb_xqzp_dia_back), "c_7_1");
        PbThemeManager.getInstance().setTextColor((TextView)dialog.findViewById(R.id.tv), "c_1_6");
        PbThemeManager.getInstance().setTextColor((TextView)dialog.findViewById(R.id.pb_xqzp_dialog_list_btn), "c_1_1");
        PbThemeManager.getInstance().setBackgroundColor(dialog.findViewById(R.id.pb_xqzp_dialog_list_btn), "c_4_2");
    }

    private void onDialogButtonClick(View v){
        dialog.dismiss();
    }

    /**
     * data must not be null. The total comes from the static TOTALNUM on SelfDealBean rather than
     * from data, so it shows the shared count at the moment of the call.
     */
    public void showWithData(PbOptionSelfDealManager.SelfDealBean data){
        selfDealData = data;
        nameView.setText(data.hqCode);
        priceView.setText(data.cjPrice);
        numView.setText(data.num);
        totalNumView.setText(String.valueOf(PbOptionSelfDealManager.SelfDealBean.TOTALNUM));
        dialog.show();
    }
}
