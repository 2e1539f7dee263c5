/*
 * Image button that shows and toggles whether the current stock record is in the user's self-stock
 * list held by PbSelfStockManager. refreshData stores the record and the owner and receiver IDs,
 * then queries membership. A click adds or removes the stock, shows a toast for the outcome,
 * redraws the icon for the current orientation and notifies the listener. isSelfStock is the
 * single state that the icon, the listener and isMyStock all read.
 */
package com.galrero.fenrira.stockdetail.common.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbHqDetailSelfButton extends AppCompatImageView
        implements View.OnClickListener, PbOnThemeChangedListener {
    public Context context;
    /**
     * Both are -1 until refreshData sets them. The one-argument refreshData sets 0 and 0, and only
     * removal uses them.
     */
    public int mOwner = -1;
    public int mReceiver = -1;
    public PbStockRecord stockRecord;
    public boolean isSelfStock;
    /**
     * Landscape only changes the "not added" icon.
     */
    public boolean portrait = true;
    /**
     * A single Toast is reused, so a new message replaces the one on screen instead of stacking.
     */
    public Toast toast;

    public OnCheckedChangeListener checkedChangeListener;

    public PbHqDetailSelfButton(Context context) {
        this(context, null);
    }

    public PbHqDetailSelfButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbHqDetailSelfButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;


        // isSelfStock is always false during construction, so the "not added" icon is shown until
        // a refresh.
        String imageName = isSelfStock ? "pb_head_title_self_added" : "pb_head_title_self_unadd";
        PbThemeManager.getInstance().setImageResource(this, imageName);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    // ---------------------------------------------------------------------------------------------

    public final void toggleSelfStock() {
        // The icon is redrawn and the listener notified even if the add or remove changed nothing,
        // for example with a null record or a failed call. The listener always receives the
        // current state.
        if (isSelfStock) {
            removeSelfStock();
        } else {
            addSelfStock2();
        }
        updateButtonImage();

        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChange(isSelfStock);
        }
    }

    public final void addSelfStock2() {
        if (stockRecord == null) {
            return;
        }

        PbCodeInfo codeInfo = new PbCodeInfo(stockRecord.MarketID, stockRecord.ContractID,
                stockRecord.GroupOffset, stockRecord.ContractName, stockRecord.GroupFlag);

        ArrayList<PbCodeInfo> codeArray = new ArrayList<>(1);
        codeArray.add(codeInfo);

        // Owner and receiver are always -1 here, not mOwner and mReceiver. A result ≥ 0 marks the
        // stock as added. -1 means it already exists and -2 means the limit was reached, and in
        // both cases isSelfStock stays false. Any other negative result is silent.
        int result = PbSelfStockManager.getInstance().addSelfStock(-1, -1,
                "3", codeArray);

        if (result >= 0) {
            isSelfStock = true;
            showToast("已添加到自选!");
        } else if (result == -1) {
            showToast("自选已存在!");
        } else if (result == -2) {
            showToast("自选超过最大限制!");
        }
    }

    public final void removeSelfStock() {
        if (stockRecord == null) {
            return;
        }

        PbCodeInfo codeInfo = new PbCodeInfo(stockRecord.MarketID, stockRecord.ContractID,
                stockRecord.GroupOffset, stockRecord.ContractName, stockRecord.GroupFlag);

        int result = PbSelfStockManager.getInstance().delSelfStock(mOwner, mReceiver,
                "3", codeInfo);
        // A failed delete is silent and leaves isSelfStock true.
        if (result >= 0) {
            isSelfStock = false;
            showToast("该自选已删除！");
        }
    }

    public final void showToast(String message) {
        // The first message creates the Toast; later calls only change its text.
        if (toast == null) {
            toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }

        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public final void updateButtonImage() {
        if (portrait) {
            String imageName = isSelfStock ? "pb_head_title_self_added" : "pb_head_title_self_unadd";
            PbThemeManager.getInstance().setImageResource(this, imageName);
        } else {
            String imageName = isSelfStock ? "pb_head_title_self_added" : "pb_hq_detail_landscape_self_unadd";
            PbThemeManager.getInstance().setImageResource(this, imageName);
        }
    }

    @Override
    public void onClick(View v) {
        toggleSelfStock();
    }

    @Override
    public void onThemeChanged() {
        updateButtonImage();
    }

    // 动作

    /**
     * 刷新数据
     * @param stockRecord
     */
    public void refreshData(final PbStockRecord stockRecord) {
        // Delegates with owner 0 and receiver 0.
        refreshData(stockRecord, 0, 0);
    }

    /**
     * 刷新数据
     * @param stockRecord
     * @param owner
     * @param receiver
     */
    public void refreshData(final PbStockRecord stockRecord, int owner, int receiver) {
        this.stockRecord = stockRecord;
        mOwner = owner;
        mReceiver = receiver;
        refreshSelfStatus();
    }


    public final void refreshSelfStatus() {
        // The flag is reset before the null check. With a null record the method returns before
        // redrawing the icon or notifying the listener, so the icon can stay stale.
        isSelfStock = false;
        if (stockRecord == null) {
            return;
        }
        // 查询是否是自选股
        PbSelfStockManager instance = PbSelfStockManager.getInstance();
        // Membership is matched by ContractID and MarketID only.
        if (instance.isStockExist(stockRecord.ContractID, stockRecord.MarketID)) {
            isSelfStock = true;
        }
        updateButtonImage();

        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChange(isSelfStock);
        }
    }

    public void setPortrait(boolean isPortrait) {
        // This does not redraw; the new orientation takes effect on the next updateButtonImage,
        // toggle, refresh or theme change.
        this.portrait = isPortrait;
    }

    // get

    public boolean isMyStock() {
        return isSelfStock;
    }

    // interface

    public interface OnCheckedChangeListener {
        /**
         * Receives the new state after each toggle and after each refresh with a non-null record.
         */
        void onCheckedChange(boolean isChecked);
    }
}
