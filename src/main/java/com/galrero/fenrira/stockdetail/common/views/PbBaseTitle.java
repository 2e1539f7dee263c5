/*
 * Abstract header view for the detail page. The constructor creates a PbSystemBarEngine, inflates
 * the layout chosen by the subclass, and then calls initViews. Subclasses bind record data in
 * setViewWithData, using the helpers here to turn field IDs into text and colors. openDetailPage
 * opens the stock detail page through PbUIManager for another contract.
 */
package com.galrero.fenrira.stockdetail.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galrero.fenrira.systembartint.PbSystemBarEngine;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONObject;

/**
 * @Descrip: 详情页头部指标视图基类
 */
public abstract class PbBaseTitle extends FrameLayout implements PbOnThemeChangedListener {
    /**
     * Created in the constructor before the layout is inflated, so subclasses can use it inside
     * initViews. It supplies the per-field text colors.
     */
    public PbSystemBarEngine mSystemBarEngine;
    /**
     * Defaults to "1"; nothing in this class reads it.
     */
    public String            mMiddleViewStyle = "1";

    public PbBaseTitle(@NonNull Context context) {
        this(context, null);
    }

    public PbBaseTitle( @NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Order matters: the engine must exist before initViews runs. Both abstract hooks run from
     * this constructor, so they execute before any subclass field initializers.
     */
    public PbBaseTitle( @NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mSystemBarEngine = new PbSystemBarEngine(context);
        addView(View.inflate(context, getLayoutViewResId(context), null));
        initViews(context);
    }

    /**
     * 布局的资源ID
     * @param context
     * @return
     */
    public abstract int getLayoutViewResId(Context context);

    /**
     * 初始化视图单元
     * @param context
     */
    public abstract void initViews(Context context);

    /**
     * 绑定数据
     * @param stockRecord
     * @param stepStockRecord
     */
    public abstract void setViewWithData(final PbStockRecord stockRecord, final PbStockRecord stepStockRecord);

    // 动作 ---------------------------------------------------------------------------------------

    /**
     * 根据指定记录设置textView数据
     * @param stepStockRecord
     * @param textView
     * @param fieldID
     */
    public void bindViewWithStepRecord(PbStockRecord stepStockRecord, TextView textView, int fieldID) {
        // A null step record leaves the TextView showing whatever text it already had.
        if (stepStockRecord == null) {
            return;
        }
        textView.setText(PbViewTools.getStringByFieldID(stepStockRecord, fieldID));
    }

    /**
     * Same as the three-argument version, but it also passes a base-info record to the formatter.
     */
    public void bindViewWithStepRecord(PbStockRecord stepStockRecord, PbStockBaseInfoRecord baseRecord, TextView textView, int fieldID) {
        if (stepStockRecord == null) {
            return;
        }
        textView.setText(PbViewTools.getStringByFieldID(stepStockRecord, baseRecord, fieldID));
    }

    /**
     * The argument order differs from the helper: fieldID is passed before stepStockRecord.
     */
    public String getStringByFieldID(final PbStockRecord stockRecord, PbStockRecord stepStockRecord, int fieldID) {
        return PbViewTools.getStringByFieldID(stockRecord, fieldID, stepStockRecord);
    }

    public void bindViewColor(PbStockRecord stockRecord, TextView textView, int fieldID) {
        // The color depends on the record's field value through the engine, not on the theme
        // alone.
        textView.setTextColor(mSystemBarEngine.getColorByFieldId(stockRecord, fieldID));
    }

    public int getColorByFieldId(PbStockRecord stockRecord, int fieldID) {
        return mSystemBarEngine.getColorByFieldId(stockRecord, fieldID);
    }

    /**
     * The color is resolved once and applied to every view; passing no views does nothing.
     */
    public void setTextViewsColor(String colorDefine, TextView ... tvs) {
        int color = getColorByColorDefine(colorDefine);
        for (TextView tv : tvs) {
            tv.setTextColor(color);
        }
    }

    /**
     * Same theme lookup as getColorByColorDefine.
     */
    public int getColor(String colorDefine) {
        return PbThemeManager.getInstance().getColorById(colorDefine);
    }

    public int getColorByColorDefine(String colorDefine) {
        return PbThemeManager.getInstance().getColorById(colorDefine);
    }

    @Override
    public abstract void onThemeChanged();

    public void openDetailPage(short marketId, String contractID, short groupflag) {
        Intent intent = new Intent();
        intent.putExtra("market", marketId);
        intent.putExtra("code", contractID);
        intent.putExtra("groupflag", groupflag);
        intent.putExtra("groupflag", groupflag);
        intent.putExtra("intent_key_switch_contract", false);
        // getContext() is cast to Activity, so this view must be created with an Activity context
        // or a ClassCastException is thrown here.
        PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, ((Activity) getContext()), intent, false);
        PbUIManager.getInstance().execUICommand(command);
    }

    /**
     * By default every response is ignored and false is returned; subclasses override this to
     * consume request results.
     */
    public boolean onDataReturned( int requestID, JSONObject jsonObject) {
        return false;
    }
}
