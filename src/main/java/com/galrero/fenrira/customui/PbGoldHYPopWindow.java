/*
 * Shows a pop-up list of the tradable gold contracts and reports the chosen row to the owner's
 * Handler. The constructor fills each configured gold code with its name and group fields from the
 * quote name table, then binds the codes to the adapter. A row click posts
 * MSG_ADAPTER_GOLDHY_BUTTON_CLICK with the row index under "pos" and then dismisses the window.
 * Callers dim the host Activity with changeBackground(true), and the dismiss listener restores
 * full opacity.
 */
package com.galrero.fenrira.customui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.config.system.PbGoldConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.adapter.PbGoldListAdapter;
import com.galrero.fenrira.utils.PbLocalHandleMsg;

import java.util.ArrayList;

public class PbGoldHYPopWindow extends PopupWindow {

    private Context context;
    private View contentView;
    private PbGoldListAdapter adapter;
    private ArrayList<PbCodeInfo> goldCodes;
    private ListView listView;
    private Handler handler;

    public PbGoldHYPopWindow(Context context, View.OnClickListener itemsOnListener, Handler h) {
        this.context = context;
        this.handler = h;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pb_jy_search_pop, null);

        WindowManager mWinManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.setContentView(contentView);
        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A fully transparent drawable, so only the inflated layout's own background is visible.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));

        setFocusable(true);

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                changeBackground(false);
            }
        });

        listView = (ListView) contentView.findViewById(R.id.zq_shijailist);

        goldCodes = PbGoldConfigBean.getInstance().getGoldCanTradeList();
        // Each code object is updated in place, so the adapter shows the looked-up ContractName
        // and group fields; a code with no name-table entry keeps the values it already had.
        for (int i = 0; i < goldCodes.size(); i++) {
            PbCodeInfo goldCode = goldCodes.get(i);
            PbNameTableItem pbNameTableItem = PbHQDataManager.getInstance().getNameTableItem(goldCode.MarketID, goldCode.ContractID);
            if (pbNameTableItem != null) {
                goldCode.ContractName = pbNameTableItem.ContractName;
                goldCode.GroupFlag = pbNameTableItem.GroupFlag;
                goldCode.GroupOffset = pbNameTableItem.GroupOffset;
            }
        }

        adapter = new PbGoldListAdapter(this.context, goldCodes);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The receiver reads the row index from the key "pos"; position indexes goldCodes
                // in the order the config bean returned them.
                Message msg = getHandler(PbGoldHYPopWindow.this).obtainMessage();
                msg.what = PbLocalHandleMsg.MSG_ADAPTER_GOLDHY_BUTTON_CLICK;
                Bundle data = new Bundle();
                msg.setData(data);
                data.putInt("pos", position);
                getHandler(PbGoldHYPopWindow.this).sendMessage(msg);
                dismiss();
            }
        });
    }

    ;

    public static Handler getHandler(PbGoldHYPopWindow pbGoldHYPopWindow) {
        return pbGoldHYPopWindow.handler;
    }

    private void setWindowAlpha(Activity con, float f) {
        WindowManager.LayoutParams layoutParams = con.getWindow().getAttributes();
        layoutParams.alpha = f;
        con.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        con.getWindow().setAttributes(layoutParams);
    }

    /**
     * Requires context to be an Activity, because the cast is made whenever context is non-null.
     * true sets the window alpha to 0.5 and adds FLAG_DIM_BEHIND, and false puts the alpha back to
     * 1.0. It returns this, so it can be chained before the window is shown.
     */
    public PbGoldHYPopWindow changeBackground(boolean show) {
        if (context == null) {
            return this;
        }
        if (show) {
            setWindowAlpha((Activity) this.context, 0.5f);
        } else {
            setWindowAlpha((Activity) this.context, 1.0f);
        }
        return this;
    }

    ;

    /**
     * The call is forwarded only when the adapter exists, and the constructor always creates it.
     */
    public void setSelection(int position) {
        if (adapter != null) {
            adapter.setSelection(position);
        }
    }
}
