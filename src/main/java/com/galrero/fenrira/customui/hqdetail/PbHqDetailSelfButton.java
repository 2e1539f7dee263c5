/*
 * Image button that toggles whether the bound record is in the self list held by
 * PbNewSelfDataManager. refreshData stores the record and owner/receiver values, asks the manager
 * about membership, then updates the image and notifies the listener. A click adds or removes the
 * record, shows a toast for the outcome, then does the same image update and notification. The
 * portrait flag only changes which image marks the not-added state.
 */
package com.galrero.fenrira.customui.hqdetail;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.fenrira.utils.PbYuncaifuScoreUtils;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbHqDetailSelfButton extends AppCompatImageView implements View.OnClickListener, PbOnThemeChangedListener {

    private Context context;
    private OnCheckedChangeListener checkedChangeListener;
    public int mOwner = -1; // 自选所有者
    public int mReceiver = -1; // 自选接受者

    private PbStockRecord stockRecord;
    /**
     * Local copy of membership, set from isExistInSelf on refresh and from add/remove results on
     * click.
     */
    private boolean inSelf;

    /**
     * Defaults to portrait until setPortrait(false) is called, as the landscape header does.
     */
    private boolean portrait = true;
    public PbHqDetailSelfButton(Context context) {
        this(context, null);
    }

    public PbHqDetailSelfButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbHqDetailSelfButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void addToSelf2() {
        if (stockRecord == null) return;
        PbCodeInfo codeInfo = new PbCodeInfo(stockRecord.MarketID, stockRecord.ContractID, stockRecord.GroupOffset, stockRecord.ContractName, stockRecord.GroupFlag);
        ArrayList<PbCodeInfo> stockList = new ArrayList<>(1);
        stockList.add(codeInfo);
        // Add always passes -1, -1 and "3", whatever mOwner and mReceiver hold. Results of zero or
        // more count as success, and -1 and -2 get their own toasts.
        int ret=PbNewSelfDataManager.getInstance().addToSelf(-1, -1, "3", stockList);
        // Any other negative result shows no toast and leaves inSelf unchanged.
        if (ret >= 0) {
            inSelf = true;
            // The score is added only after a successful add.
            PbYuncaifuScoreUtils.getInstance().addScoreByAddingSelf();
            Toast.makeText(context, "已添加到自选", Toast.LENGTH_LONG).show();
        } else if (ret == -1) {
            Toast.makeText(context, "自选已存在", Toast.LENGTH_LONG).show();
        } else if (ret == -2) {
            Toast.makeText(context, "自选超过最大限制", Toast.LENGTH_LONG).show();
        }
    }

    private void removeFromSelf2() {
        if (stockRecord == null) return;
        PbCodeInfo codeInfo = new PbCodeInfo(stockRecord.MarketID, stockRecord.ContractID, stockRecord.GroupOffset, stockRecord.ContractName, stockRecord.GroupFlag);
        // Removal uses mOwner and mReceiver, which the one-argument refreshData sets to 0 rather
        // than the -1 field defaults.
        int ret=PbNewSelfDataManager.getInstance().removeFromSelf(mOwner, mReceiver, "", codeInfo);
        // A failed removal leaves inSelf true and shows no message.
        if (ret >= 0) {
            inSelf = false;
            Toast.makeText(context, "该自选已删除", Toast.LENGTH_LONG).show();
        }
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        // During construction inSelf still has its default of false, so this always picks the
        // not-added image.
        if (inSelf) {
            PbThemeManager.getInstance().setImageResource(this, "pb_head_title_self_added");
        } else {
            PbThemeManager.getInstance().setImageResource(this, "pb_head_title_self_unadd");
        }

        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        toggleSelf();
    }

    /**
     * The image and listener are updated even after a failed add or remove; in that case they
     * simply report the unchanged state.
     */
    private void toggleSelf() {
        if (inSelf) {
            removeFromSelf2();
        } else {
            addToSelf2();
        }
        updateImage();
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChange(inSelf);
        }
    }

    /**
     * The added image is the same in both orientations; only the not-added image depends on
     * portrait.
     */
    private void updateImage() {
        if (portrait) {
            if (inSelf) {
                PbThemeManager.getInstance().setImageResource(this, "pb_head_title_self_added");
            } else {
                PbThemeManager.getInstance().setImageResource(this, "pb_head_title_self_unadd");
            }
        } else {
            if (inSelf) {
                PbThemeManager.getInstance().setImageResource(this, "pb_head_title_self_added");
            } else {
                PbThemeManager.getInstance().setImageResource(this, "pb_hq_detail_landscape_self_unadd");
            }
        }
    }

    private void refreshState() {
        // Reset before the null check, so a null record reads as not in self; the early return
        // then skips the image and listener.
        inSelf = false;
        if (stockRecord == null) return;

        // Membership is matched on ContractID and MarketID only.
        if (PbNewSelfDataManager.getInstance().isExistInSelf(stockRecord.ContractID, stockRecord.MarketID)) {
            inSelf = true;
        }

        updateImage();

        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChange(inSelf);
        }
    }

    @Override
    public void onThemeChanged() {
        // Re-sets the current image name so the theme manager can resolve it for the new theme.
        updateImage();
    }

    public boolean isMyStock() {
        return inSelf;
    }

    public void refreshData(PbStockRecord stockRecord) {
        // Uses 0 for both owner and receiver.
        refreshData(stockRecord, 0, 0);
    }

    public void refreshData(PbStockRecord stockRecord, int owner, int receiver) {
        this.stockRecord = stockRecord;
        mOwner = owner;
        mReceiver = receiver;
        refreshState();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChange(boolean check);
    }
}
