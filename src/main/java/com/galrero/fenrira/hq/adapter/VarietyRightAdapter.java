/*
 * Supplies the rows for the right-hand, field-by-field part of a quote list, where each row holds
 * one TextView per configured field and shows that field's value for one contract. The constructor
 * builds the field id list only for the futures quote page. On any other page the list stays
 * empty, so getView returns rows with click handling but no values. getView inflates or reuses a
 * row, fetches a fresh quote record from PbHQDataManager (plus base info on non-futures pages),
 * resizes the text views if the big-font mode changed, and fills each view through setFieldValue.
 * A click notifies RightClickListener and then, unless registration is required, publishes the
 * whole list globally and opens the stock detail page at that row's index.
 */
package com.galrero.fenrira.hq.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.PbAppConstants;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbObserverCHScrollView;
import com.galrero.fenrira.home.PbOnHScrollListener;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.stockdetail.PbRelatedVarietyActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

public class VarietyRightAdapter extends PbBaseHQAdapter {
    /**
     * When true, setFieldValue also calls getHQDownUpPrice after setting text and colour; nothing
     * in this class changes it.
     */
    private boolean showUpDown = true;
    /**
     * Page constant that decides whether title settings are loaded and whether base info is
     * fetched per row.
     */
    private int hqPage;

    private ArrayList<PbNameTableItem> datas;
    private RightClickListener listener;
    private PbOnHScrollListener hScrollListener;
    private Context context;

    /**
     * Stays 0 when there are no title settings, which makes getView skip filling values and theme
     * colours.
     */
    private int fieldCount;
    private ArrayList<PbMyTitleSetting> titleSettings;
    /**
     * Parsed from each title setting's id, in setting order; the i-th child of a row's item layout
     * shows fieldIds.get(i).
     */
    private ArrayList<Integer> fieldIds;

    private Activity activity;
    private LayoutInflater inflater;

    public VarietyRightAdapter(Context context, PbOnHScrollListener listener,
                                          ArrayList<PbNameTableItem> datas, int hqPage, Activity mActivity) {
        super(context);
        this.context = context;
        this.hScrollListener = listener;
        this.datas = datas;
        this.hqPage = hqPage;
        this.activity = mActivity;
        this.inflater = LayoutInflater.from(mActivity);
        // Only the futures page loads title settings; on other pages titleSettings stays null and
        // fieldIds stays empty.
        if (this.hqPage == PbAppConstants.HQ_PAGE_QIHUO) {
            this.titleSettings = PbFuturesConfigBean.getInstance().getTitleSettingArray_DZ();
        }
        fieldIds = new ArrayList<>();
        if (null != titleSettings && titleSettings.size() > 0) {
            for (PbMyTitleSetting entry : titleSettings) {
                // parseInt throws NumberFormatException for an id that is not a decimal integer,
                // which aborts construction.
                fieldIds.add(Integer.parseInt(entry.id));
            }
            fieldCount = fieldIds.size();
        }
        mScreenSize = PbViewTools.getScreenSize(context);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        if (datas == null) {
            return 0;
        }
        return datas.size();
    }

    public RightClickListener getListener() {
        return listener;
    }

    public void setListener(RightClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Object getItem(int position) {
        if (datas == null) {
            return null;
        }
        return datas.get(position);
    }

    @Override
    public View getView(int paramInt, View convertView, ViewGroup paramViewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_right_layout, null);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_layout);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);
                holder.lineView = convertView.findViewById(R.id.line_view);

                // Every field view gets the same width from getRightItemWidthPx and is centred in
                // the row.
                int itemWidth = getRightItemWidthPx();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;

                addTextViewToViewHolder(0, fieldCount, holder.itemLayout, params);
                convertView.setTag(holder);
                // Stores the font mode the row was built with under the ll_right key, so a reused
                // row can be compared with the current mode.
                convertView.setTag(R.id.ll_right, isBigFont());
                PbLog.d("listView getItem onCreate isBigFont=" + isBigFont());
            }

        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        PbNameTableItem oldItem = (PbNameTableItem) getItem(paramInt);
        if (oldItem == null) {
            return null;
        }
        // New records on every bind, filled in place by PbHQDataManager; on the futures page
        // baseInfo stays a default record because the base-info fetch is skipped.
        PbStockRecord mShowStock = new PbStockRecord();
        PbStockBaseInfoRecord baseInfo = new PbStockBaseInfoRecord();
        PbHQDataManager.getInstance().getHQData(mShowStock, oldItem.MarketID, oldItem.ContractID, oldItem.GroupFlag);
        if (hqPage != PbAppConstants.HQ_PAGE_QIHUO) {
            PbHQDataManager.getInstance().getStockBaseInfo(baseInfo, oldItem.MarketID, oldItem.ContractID);
        }

        // The stored Boolean is unboxed and compared; a mismatch means the font size changed since
        // this row was built, so its views are resized and the tag updated, doing the work once
        // per change.
        if ((boolean) convertView.getTag(R.id.ll_right) != isBigFont()) {//字体大小切换，更新相关view的size
            refreshTextViewToViewHolder(holder.itemLayout);
            convertView.setTag(R.id.ll_right, isBigFont());
        }
        // A new listener on every bind captures the current position, so a recycled row reports
        // the item it now shows.
        holder.itemLayout.setOnClickListener(new clickListener(paramInt, holder));
        if (fieldCount <= 0) {
            return convertView;
        }
        // Child index i doubles as the index into fieldIds, so children must be created in field
        // order; a child that is not a TextView leaves its field id unused.
        for (int i = 0; i < holder.itemLayout.getChildCount(); i++) {
            if (holder.itemLayout.getChildAt(i) instanceof TextView) {
                setFieldValue((TextView) holder.itemLayout.getChildAt(i), fieldIds.get(i), mShowStock, null, baseInfo, convertView);
            }
        }
        // Colours are reapplied on each bind so recycled rows follow the current theme.
        holder.lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
        return convertView;
    }

    @Override
    public void setFieldValue(TextView view, int fieldID, PbStockRecord aStockData, PbStockRecord aStockInfo, PbStockBaseInfoRecord baseInfoRecord, View convertView) {
        // getView passes null for aStockInfo, so text is derived from the quote record and base
        // info by field id.
        String mValueText = PbViewTools.getStringByFieldIDAllMarket(aStockData, fieldID, aStockInfo, baseInfoRecord);
        int iColor = PbViewTools.getColorByFieldID(aStockData, fieldID);
        view.setText(mValueText);
        view.setTextColor(iColor);

        if (showUpDown) {
            getHQDownUpPrice(fieldID, view, baseInfoRecord, aStockData);
        }
    }

    public static class ViewHolder {
        public LinearLayout layout;
        public LinearLayout itemLayout;
        public PbObserverCHScrollView scrollView;
        public View lineView;
    }

    /**
     * Called with the row position before the registration check, so it fires even when the detail
     * page is not opened.
     */
    public interface RightClickListener {
        void rightClicked(int position);
    }

    public class clickListener implements View.OnClickListener, View.OnTouchListener {

        private int position;
        private ViewHolder holder;

        public clickListener(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            // The click is handled only when isFastClick returns true; otherwise it is dropped.
            if (!PbBaseFragment.isFastClick()) {
                return;
            }
            if (view == holder.layout || view == holder.itemLayout) {
                if (listener != null) {
                    listener.rightClicked(position);
                }
                // When the registration page must be shown for stock detail, handling stops after
                // the listener has been notified.
                if (PbRegisterManager.getInstance().needShowRegisterPage(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL)) {
                    return;
                }

                PbNameTableItem item = datas.get(position);
                PbGlobalData gData = PbGlobalData.getInstance();
                // The global current-stock array is replaced with this adapter's whole list, so
                // "stockindex" below indexes into the same list the row came from.
                gData.mCurrentStockArray.clear();
                gData.mCurrentStockArray.addAll(datas);
                Intent intent = new Intent();
                intent.putExtra("market", item.MarketID);
                intent.putExtra("code", item.ContractID);
                intent.putExtra("groupflag", item.GroupFlag);
                intent.putExtra("stockindex", position);
                PbUICommand commad = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, activity, intent, false);
                PbUIManager.getInstance().execUICommand(commad);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A press unregisters the activity's handler and a release re-registers it; returning
            // false lets the event continue to normal click handling.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (hScrollListener != null && hScrollListener instanceof AbsListView.OnScrollListener) {
                    ((PbRelatedVarietyActivity)hScrollListener).unRegHandler();
                }
                PbLog.d("pbQiHuoFragment","unRegHandler");
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (hScrollListener != null && hScrollListener instanceof AbsListView.OnScrollListener) {
                    ((PbRelatedVarietyActivity)hScrollListener).regHandler();
                }
            }
            return false;
        }
    }
}
