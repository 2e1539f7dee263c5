/*
 * Title bar for an index detail page that binds price, volume, amount and rising, flat and limit
 * values from a quote record, and opens a PbZhiShuLingZhangDialog from its more button.
 * setViewWithData stores each record, null included, in stockRecord. onThemeChanged rebinds that
 * record, and it is handed to the dialog when the dialog is first created. The dialog is created
 * once and then reused, and data responses are forwarded to it through onDataReturned. initViews
 * must run before the other methods because they all write to the views found there.
 */
package com.galrero.fenrira.stockdetail.zhishu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.stockdetail.common.views.PbBaseTitle;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONObject;
import com.galrero.fenrira.customui.hqdetail.PbZhiShuLingZhangDialog;
import com.galrero.uimanager.data.tools.PbHQDefine;

/**
 * 指数详情页的标题栏
 *
 */
public class PbZhiShuTitleView extends PbBaseTitle {

    /**
     * Only now price, change, change percent and open get bindViewColor. The other views show text
     * only.
     */
    public TextView nowPriceView, changeView, changePercentView, openView, prevCloseView,
            volumeView, amountView, risingValueView, flatValueView, limitValueView;
    public ImageView moreButton;
    /**
     * Null until the more button is first tapped. After that the same instance is reused.
     */
    public PbZhiShuLingZhangDialog lingZhangDialog;
    public PbStockRecord stockRecord;

    public PbZhiShuTitleView(@NonNull Context context) {
        super(context);
    }

    public PbZhiShuTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PbZhiShuTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutViewResId(Context context) {
        return R.layout.pb_hq_detail_zhishu_middle_tvs_simplemode;
    }

    @Override
    public void initViews(Context context) {
        nowPriceView = (TextView) findViewById(R.id.tv_detail_qhxh_now_price);
        changeView = (TextView) findViewById(R.id.tv_detail_qhxh_zd);
        changePercentView = (TextView) findViewById(R.id.tv_detail_qhxh_zdf);
        openView = (TextView) findViewById(R.id.tv_detail_jinkai);
        prevCloseView = (TextView) findViewById(R.id.tv_detail_zuoshou);
        volumeView = (TextView) findViewById(R.id.tv_detail_chengjiaoliang);
        amountView = (TextView) findViewById(R.id.tv_detail_chengjiaoe);
        risingValueView = (TextView) findViewById(R.id.tv_detail_xh_shangzhang_zhi);
        flatValueView = (TextView) findViewById(R.id.tv_detail_xh_pingpan_zhi);
        limitValueView = (TextView) findViewById(R.id.tv_detail_xh_xd_zhi);
        moreButton = (ImageView) findViewById(R.id.pb_zhishu_detail_more);
        // The listener captures the context given to initViews and uses it when the dialog is
        // first created.
        moreButton.setOnClickListener(v -> onMoreClicked(context,v));
        applyThemeColors();
    }

    private void onMoreClicked(Context context,View v) {
        if (lingZhangDialog == null) {
            // Receives the stockRecord current at this first tap. Later records are not passed to
            // an existing dialog.
            lingZhangDialog = new PbZhiShuLingZhangDialog(context, stockRecord, PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QIHUO);
            lingZhangDialog.show();
        } else {
            // Later taps call reShow on the kept dialog instead of building a new one.
            lingZhangDialog.reShow();
        }
    }

    @Override
    public boolean onDataReturned(int requestId, JSONObject jsonResp) {
        // Returns false when the dialog was never opened, leaving the response unclaimed for the
        // caller.
        if (lingZhangDialog != null) {
            return lingZhangDialog.onDataReturned(requestId, jsonResp);
        }
        return false;
    }

    @Override
    public void onThemeChanged() {
        applyThemeColors();
        // Rebinds with the stored record and no old quote. It returns early when no record is
        // stored.
        setViewWithData(stockRecord, null);
        // The more icon is reloaded by resource name through the theme manager after colors and
        // data are redrawn.
        Drawable more = PbThemeManager.getInstance().getDrawableByResourceId("pb_detail_pankou_zhishu_more_black");
        moreButton.setBackground(more);
    }

    @Override
    public void setViewWithData(PbStockRecord recentQuote, PbStockRecord oldQuote) {
        // Stored before the null check, so a null quote clears the kept record while the views
        // keep their old text. Later theme changes, and a first dialog creation, then see null.
        stockRecord = recentQuote;

        if (stockRecord == null) {
            return;
        }

        bindViewWithStepRecord(stockRecord, nowPriceView, 5);
        bindViewColor(stockRecord, nowPriceView, 5);

        // The change fields use numbers 32 and 24 here, not the 17 and 23 used by the VIX title
        // view.
        bindViewWithStepRecord(stockRecord, changeView, 32);
        bindViewColor(stockRecord, changeView, 32);

        bindViewWithStepRecord(stockRecord, changePercentView, 24);
        bindViewColor(stockRecord, changePercentView, 24);

        bindViewWithStepRecord(stockRecord, openView, 2);
        bindViewColor(stockRecord, openView, 2);

        bindViewWithStepRecord(stockRecord, prevCloseView, 1);

        // Volume is formatted directly from FIELD_HQ_VOLUME, with false as the last argument.
        String volumeStr = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_VOLUME, null, false);
        volumeView.setText(volumeStr);

        bindViewWithStepRecord(stockRecord, amountView, 7);

        // The last three fields are bound as text only, with no bindViewColor call.
        bindViewWithStepRecord(stockRecord, risingValueView, 42);

        bindViewWithStepRecord(stockRecord, flatValueView, 43);

        bindViewWithStepRecord(stockRecord, limitValueView, 44);
    }

    /**
     * volumeView, prevCloseView and amountView get the fixed c_1_6 color. The root background is
     * set only when its id is found.
     */
    public final void applyThemeColors() {
        setTextViewsColor("c_1_6", volumeView, prevCloseView, amountView);

        View rootView = findViewById(R.id.pb_zhishu_title_root_view);
        if (rootView != null) {
            rootView.setBackgroundColor(getColor("c_24_6"));
        }
    }
}
