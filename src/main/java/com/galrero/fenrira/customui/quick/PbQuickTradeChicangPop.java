/*
 * Bottom popup that lists futures positions, with a reverse button on each row. The constructor
 * inflates the layout, sizes it to the screen width, gives it an elevation shadow shaped to the
 * measured content, wires the close button to dismiss and attaches the adapter. showWindow loads
 * the data and shows the popup, while updateOptions and updatePush refresh the same list. A row's
 * button forwards that row's PbFutureOption to FanshouClick.
 */
package com.galrero.fenrira.customui.quick;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.stockdetail.util.PbTradeUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * 持仓
 */
public class PbQuickTradeChicangPop extends PopupWindow {
    public PbQuickTradeChicangPop(Context context, FanshouClick click) {
        super(context);
        // The layout is inflated with a null parent, so explicit MATCH_PARENT/WRAP_CONTENT params
        // are set on the root.
        contentView = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pb_quick_trade_contracts_window, null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int width = PbViewTools.getScreenSize(context).widthPixels;

        this.setContentView(contentView);
        // The background comes from a theme colour id; onThemeChanged sets it again after a theme
        // switch.
        this.setBackgroundDrawable(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_24_6")));
        setWidth(width);

        // Outside touches do not dismiss the popup, so it stays open until the close button is
        // pressed.
        setOutsideTouchable(false);
        setFocusable(false);
        setElevation(PbViewTools.dip2px(context, 8));
        // The outline uses the content's measured size, so the elevation shadow follows its
        // rectangle.
        ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRect(0, 0, contentView.getMeasuredWidth(),
                        contentView.getMeasuredHeight());
            }
        };
        contentView.setOutlineProvider(viewOutlineProvider);
        closeButton = contentView.findViewById(R.id.pb_trade_pop_close);
        closeButton.setOnClickListener(v -> onCloseClicked(v));
        listView = contentView.findViewById(R.id.pb_quick_trade_cc_listview);
        adapter = new PbCCListViewAdapter(context);
        listView.setAdapter(adapter);
        clickListener = click;
    }

    public FanshouClick clickListener;

    public interface FanshouClick {
        void onFanshouClick(PbFutureOption option);
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    public View contentView;
    public ListView listView;
    public PbCCListViewAdapter adapter;
    public View closeButton;

    /**
     * Returns the adapter's own list rather than a copy, so callers that change it change the
     * displayed rows.
     */
    public ArrayList<PbFutureOption> getOptions() {
        if (adapter != null) {
            return adapter.mDatas;
        }
        return null;
    }

    public void onThemeChanged() {
        PbViewTools.traversalViewTheme((ViewGroup) contentView);
        this.setBackgroundDrawable(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_24_6")));
    }

    /**
     * With Gravity.BOTTOM and zero offsets, the popup sits at the bottom of the anchor's window.
     */
    public void showWindow(ArrayList<PbFutureOption> options, View anchar) {
        adapter.setDatas(options);
        showAtLocation(anchar, Gravity.BOTTOM, 0, 0);
    }

    public void updateOptions(ArrayList<PbFutureOption> options) {
        adapter.setDatas(options);
    }

    /**
     * PbTradeUtils updates the shared list in place, and notifyDataSetChanged then redraws it;
     * this only works because getOptions hands back the adapter's list.
     */
    public void updatePush(PbCodeInfo codeInfo, PbStockRecord mHqData) {
        ArrayList<PbFutureOption> options = getOptions();
        PbTradeUtils.updateContractChicangPush(options, codeInfo, mHqData);
        adapter.notifyDataSetChanged();
    }

    public class PbCCListViewAdapter extends BaseAdapter {
        public Context mContext;
        public ArrayList<PbFutureOption> mDatas;
        /**
         * -1 means no row is checked.
         */
        private int checkedIndex = -1;

        public PbCCListViewAdapter(Context context) {
            mContext = context;
        }

        /**
         * Keeps the caller's list by reference and refreshes at once.
         */
        public void setDatas(ArrayList<PbFutureOption> data) {
            mDatas = data;
            notifyDataSetChanged();
        }

        public ArrayList<PbFutureOption> getDatas() {
            return mDatas;
        }


        // 返回item项的个数
        @Override
        public int getCount() {
            // A null list gives zero rows.
            return mDatas == null ? 0 : mDatas.size();
        }

        // 返回item项所代表的对象
        @Override
        public Object getItem(int position) {
            return mDatas == null ? null : mDatas.get(position);
        }

        // 返回item项的id
        @Override
        public long getItemId(int position) {
            return position;
        }

        // 返回item项的布局
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Row views are reused through the ViewHolder stored as the view tag, so findViewById
            // runs only when a row is first inflated.
            final ViewHolder holder;
            // 1.item布局的空间复用优化
            if (view == null) {
                // 第一次加载该item布局，创建布局新对象
                synchronized (this) {
                    holder = new ViewHolder();
                    view = ((LayoutInflater) mContext.getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pb_fanshou_cc_listview_item, null);
                    holder.directionText = view.findViewById(R.id.pb_fanshou_fx);
                    holder.holdingText = view.findViewById(R.id.pb_fanshou_cc);
                    holder.availableText = view.findViewById(R.id.pb_fanshou_ky);
                    holder.closeButton = view.findViewById(R.id.pb_fanshou_cz);
                    holder.averagePriceText = view.findViewById(R.id.pb_fanshou_kcjj);
                    holder.profitText = view.findViewById(R.id.pb_fanshou_zbyk);
                    view.setTag(holder);
                }
            } else {
                // 第二次或者更多次使用该item布局，直接复用缓存中的ViewHolder对象
                holder = (ViewHolder) view.getTag();
            }
            final PbFutureOption option = (PbFutureOption) getItem(position);
            if (null == option) {
                return view;
            }
            holder.directionText.setText(option.jzStr);
            holder.holdingText.setText(option.getCcNum());
            holder.availableText.setText(option.getKyNum());
            holder.averagePriceText.setText(option.getAveragePrice());
            holder.profitText.setText(option.getFDYK());
            // The profit text is turned into a number to pick its colour.
            int color = PbViewTools.getColor(PbSTD.StringToValue(option.getFDYK().toString()));
            holder.profitText.setTextColor(color);
            // The listener is set again on every bind, so a reused view always acts on the row now
            // shown.
            holder.closeButton.setOnClickListener(v -> onFanshouItemClick(option, v));
            return view;
        }

        public int getCheckedIndex() {
            return checkedIndex;
        }

        /**
         * Any index equal to the last row (getCount() - 1) is ignored. For example, with 5 rows,
         * index 4 leaves checkedIndex unchanged.
         */
        public void setCheckedIndex(int checkedindex) {
            if (checkedindex != getCount() - 1) {
                checkedIndex = checkedindex;
            }
        }

        private void onFanshouItemClick(PbFutureOption option, View view) {
            // Clicks are dropped when no listener was passed to the constructor.
            if (clickListener != null) {
                clickListener.onFanshouClick(option);
            }
        }

        public class ViewHolder {
            public TextView directionText;
            public TextView holdingText;
            public TextView availableText;
            public TextView averagePriceText;
            public TextView profitText;
            public TextView closeButton;

        }

    }
}
