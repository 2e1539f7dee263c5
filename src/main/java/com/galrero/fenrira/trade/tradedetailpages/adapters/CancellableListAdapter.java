/*
 * Binds rows of cancellable orders, each a JSONObject, into CancellableListItem holders, and
 * reports button taps to a PbHandler as messages carrying the row position. A row whose isTotal is
 * "true" becomes a summary row with a 全撤 button. Any other row is a single order: its name,
 * direction, price, cancellable quantity, option flag, change-price button and ZSZY marker come
 * from its fields, market data and the current trade data. Tapping a row's layout toggles the one
 * row whose drop menu is open, kept in mCurrentCheckedIndex.
 */
package com.galrero.fenrira.trade.tradedetailpages.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.listitems.CancellableListItem;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.fenrira.trade.yun.PbYunJYManager;
import com.galrero.fenrira.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import java.util.List;

import net.minidev.json.JSONObject;

/**
 * 可以撤销的列表
 */

public class CancellableListAdapter extends BaseTradeAdapter<Object, CancellableListItem, Context> {
    /**
     * Shared by the cancel and change-price buttons. It tells them apart by comparing the clicked
     * view with the holder's fields, and sends nothing when mHandler is null.
     */
    public class BtnZhanKaiListener implements View.OnClickListener {
        private int position;
        private CancellableListItem viewHolder;
        private JSONObject jsonItem;

        public BtnZhanKaiListener(int p, JSONObject jItem, CancellableListItem v) {
            position = p;
            viewHolder = v;
            jsonItem = jItem;
        }

        @Override
        public void onClick(View view) {
            if (view == viewHolder.tvCancelTransaction) {
                if (mHandler == null) {
                    return;
                }

                // Only the summary row's cancel listener is built with its JSON. For ordinary rows
                // jsonItem is null here, so the single-order message is sent.
                boolean bIsTotal = false;
                if (jsonItem != null) {
                    String strIsTotal = jsonItem.getAsString("isTotal");
                    if (!TextUtils.isEmpty(strIsTotal) && "true".equalsIgnoreCase(strIsTotal)) {
                        bIsTotal = true;
                    }
                }

                if (bIsTotal) {
                    // 全撤
                    Message msg = mHandler.obtainMessage();
                    // Only the position travels with cancel messages; the receiver looks up the
                    // row from it.
                    msg.what = PbLocalHandleMsg.MSG_ADAPTER_KC_CD_TOTAL_BUTTON_CLICK;
                    msg.arg1 = position;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage();
                    msg.what = PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK;
                    msg.arg1 = position;
                    mHandler.sendMessage(msg);
                }

            } else if (view == viewHolder.tvGaiJia) {
                Handler handler = mHandler;
                if (handler == null) {
                    return;
                }
                Message msg = handler.obtainMessage();
                msg.what = PbLocalHandleMsg.MSG_ADAPTER_GAIJIA_BUTTON_CLICK;
                msg.arg1 = position;
                // Unlike the cancel messages, the change-price message also carries the row's JSON
                // in obj.
                msg.obj = jsonItem;
                mHandler.sendMessage(msg);
            }
        }
    }
    /**
     * Position of the row whose drop menu is open, or -1 for none. It is a list position, so after
     * the data changes it refers to whatever row now sits there.
     */
    private int mCurrentCheckedIndex = -1;
    public PbHandler mHandler;
    private boolean mbShowGaiJia = true;
    /**
     * The cancel button's original text, captured the first time a summary row replaces it with
     * 全撤, so recycled holders can restore it for ordinary rows.
     */
    private String mCancelLabel;
    /**
     * Row heights in pixels: the single height for summary and ordinary rows, the taller one for
     * option rows.
     */
    private int singleLineHeight;
    private int doubleLineHeight;
    /**
     * Tapping the open row closes it; tapping any other row moves the menu there. For example,
     * with 2 open, tapping 5 gives 5, and tapping 5 again gives -1. The whole list is redrawn so
     * every visible row updates its menu.
     */
    public class onItemClickedListener implements View.OnClickListener {
        private int position;

        public onItemClickedListener(int p) {
            position = p;
        }

        @Override
        public void onClick(View arg0) {
            if (mCurrentCheckedIndex != -1 && mCurrentCheckedIndex == position) {
                mCurrentCheckedIndex = -1;
            } else {
                mCurrentCheckedIndex = position;
            }
            notifyDataSetChanged();
        }

    }

    public void clearCheckIndex() {
        mCurrentCheckedIndex = -1;
    }

    /**
     * This constructor starts with no data and leaves mbShowGaiJia true.
     */
    public CancellableListAdapter(Context context, PbHandler handler) {
        super(context);
        mHandler = handler;
        singleLineHeight = (int) context.getResources().getDimension(R.dimen.pb_hq_qq_height40dp);
        doubleLineHeight = (int) context.getResources().getDimension(R.dimen.pb_hq_qq_height50dp);
    }

    public CancellableListAdapter(Context context, List<Object> dataSets,PbHandler handler,boolean isShowGaijia) {
        super(context, dataSets);
        mHandler = handler;
        mbShowGaiJia = isShowGaijia;
        singleLineHeight = (int) context.getResources().getDimension(R.dimen.pb_hq_qq_height40dp);
        doubleLineHeight = (int) context.getResources().getDimension(R.dimen.pb_hq_qq_height50dp);
    }

    @Override
    public CancellableListItem getItemViewHolder(Context context) {
        return new CancellableListItem(context);
    }

    @Override
    public void onGetViewFinishedConvertingView(CancellableListItem viewHolder, @NonNull Object item, int pos, View cv, ViewGroup parent) {
        // Every item must be a JSONObject, or the cast throws.
        JSONObject itemJsonInAdapter = (JSONObject) item;
        String strIsTotal = itemJsonInAdapter.getAsString("isTotal");
        if (!TextUtils.isEmpty(strIsTotal) && "true".equalsIgnoreCase(strIsTotal)) {
            String strName = itemJsonInAdapter.getAsString("name");
            String kcslTotal = itemJsonInAdapter.getAsString("kcslTotal");

            viewHolder.setItemName(strName, true,false);
            viewHolder.setCancellaleAmount(PbSTD.StringToInt(kcslTotal));

            if (mCancelLabel == null) {
                mCancelLabel = viewHolder.tvCancelTransaction.getText().toString();
            }
            // Holders are recycled, so this label persists into later binds until the mCancelLabel
            // restore below.
            viewHolder.tvCancelTransaction.setText("全撤");
            viewHolder.setViewOnClickListener(viewHolder.tvCancelTransaction,
                    new BtnZhanKaiListener(pos, itemJsonInAdapter, viewHolder));
            // INVISIBLE rather than GONE keeps these views' space in the layout.
            viewHolder.tvGaiJia.setVisibility(View.INVISIBLE);
            viewHolder.tvCancelableType.setVisibility(View.INVISIBLE);
            viewHolder.tvEntrustPrice.setVisibility(View.INVISIBLE);
            viewHolder.setItemZSZY(false);

            viewHolder.llKcLayout.setOnClickListener(new onItemClickedListener(pos));
            ViewGroup.LayoutParams params = viewHolder.llKcLayout.getLayoutParams();
            params.height = singleLineHeight;
            viewHolder.llKcLayout.setLayoutParams(params);
            viewHolder.changeDropMenuState(mCurrentCheckedIndex, pos);

            viewHolder.initViewColors(true);
        } else {
            StringBuffer sbCode = new StringBuffer();
            StringBuffer sbName = new StringBuffer();

            // Fills sbCode and sbName from the order and returns its market id. A value of 0 or
            // less skips the name-table lookup and leaves bIsQiQuan false.
            int nStockMarketID = PbTradeDetailUtils.getMarketInfoFromTradeInfo(itemJsonInAdapter, sbCode, sbName);

            boolean bIsQiQuan = false;
            if (nStockMarketID > 0) {
                PbNameTableItem qhnameTableItem =
                        PbHQDataManager.getInstance().getNameTableItem((short) nStockMarketID, sbCode.toString());
                if(qhnameTableItem!=null){
                    // Either option kind counts. The flag picks the name style, since setItemName
                    // gets !bIsQiQuan, and the taller row height.
                    if(PbDataTools.isStockQHQiQuan(qhnameTableItem.MarketID,qhnameTableItem.GroupFlag)
    					|| PbDataTools.isStockGZQiQuan(qhnameTableItem.MarketID, qhnameTableItem.GroupFlag))
    					bIsQiQuan=true;
    				else
    					bIsQiQuan=false;
                }
            }
            // The name falls back in order: the name-table name, then STEP_HYDMMC, then the
            // STEP_HYDM code. An order with neither of the first two shows its code.
            String name = "";
            if (!TextUtils.isEmpty(sbName)) {
                name = sbName.toString();
            }
            if (TextUtils.isEmpty(name)) {
                name = itemJsonInAdapter.getAsString(PbSTEPDefine.STEP_HYDMMC);
            }
            if (TextUtils.isEmpty(name)) {
                name = itemJsonInAdapter.getAsString(PbSTEPDefine.STEP_HYDM);
            }
            PbHQDefine.STOCK_ATTR stockAttr = PbDataTools.getStockAttr(
                    PbSTD.IntToString(nStockMarketID), sbCode.toString());
            boolean isZFGP = (PbHQDefine.STOCK_ATTR.STOCK_TL==stockAttr);
            viewHolder.setItemName(name, !bIsQiQuan, isZFGP);

            // Restores the text a summary row may have replaced. If no summary row has been bound
            // yet, the holder still has its original text.
            if (mCancelLabel != null) {
                viewHolder.tvCancelTransaction.setText(mCancelLabel);
            }
            viewHolder.tvCancelableType.setVisibility(View.VISIBLE);
            viewHolder.tvEntrustPrice.setVisibility(View.VISIBLE);
            PbTradeDetailUtils.setTextViewDirection(viewHolder.tvCancelableType, itemJsonInAdapter);
            String entrustPrice = PbTradeDetailUtils.getPrice(itemJsonInAdapter,
                    PbTradeDetailUtils.getMarketReservedDecimal(nStockMarketID, sbCode.toString()));
            viewHolder.setEntrustPrice(entrustPrice);

            String wtsl = itemJsonInAdapter.getAsString(PbSTEPDefine.STEP_WTSL);
            String cjsl = itemJsonInAdapter.getAsString(PbSTEPDefine.STEP_CJSL);
            // Cancellable amount is ordered minus filled; e.g. STEP_WTSL 10 and STEP_CJSL 3 give
            // 7. The int cast drops any fraction.
            double cancelableAmount = PbSTD.StringToValue(wtsl) - PbSTD.StringToValue(cjsl);
            viewHolder.setCancellaleAmount((int) cancelableAmount);
            viewHolder.setViewOnClickListener(viewHolder.tvCancelTransaction,
                    new BtnZhanKaiListener(pos, null, viewHolder));

            if(mbShowGaiJia){
            	//隐藏改价，根据规则来
            	String tradeCode = itemJsonInAdapter.getAsString(PbSTEPDefine.STEP_HYDM);
				String tradeMarket = itemJsonInAdapter.getAsString(PbSTEPDefine.STEP_SCDM);
				
				int canChange=0;
	            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
				if(tradeData!=null){
					
					// A result of 2 hides the change-price button. Any other value shows it,
					// including the 0 kept when there is no current trade data.
					canChange=tradeData.isSupportTAS(tradeMarket, tradeCode);
				}
				if(canChange==2){
					 viewHolder.tvGaiJia.setVisibility(View.GONE);
				}else{
	            	viewHolder.tvGaiJia.setVisibility(View.VISIBLE);
	            	viewHolder.setViewOnClickListener(viewHolder.tvGaiJia, new BtnZhanKaiListener(pos, itemJsonInAdapter, viewHolder));
				}
            }else{
            	viewHolder.tvGaiJia.setVisibility(View.GONE);
            }

            viewHolder.llKcLayout.setOnClickListener(new onItemClickedListener(pos));
            // Height is set on every bind because one holder may serve both option and non-option
            // rows.
            if (bIsQiQuan) {
                ViewGroup.LayoutParams params = viewHolder.llKcLayout.getLayoutParams();
                params.height = doubleLineHeight;
                viewHolder.llKcLayout.setLayoutParams(params);
            } else {
                ViewGroup.LayoutParams params = viewHolder.llKcLayout.getLayoutParams();
                params.height = singleLineHeight;
                viewHolder.llKcLayout.setLayoutParams(params);
            }
            // 恢复展开框状态
            viewHolder.changeDropMenuState(mCurrentCheckedIndex, pos);

            // The STEP_WTBH value decides, through PbYunJYManager, whether the ZSZY marker is
            // shown.
            String strBk = itemJsonInAdapter.getAsString(PbSTEPDefine.STEP_WTBH);
            viewHolder.setItemZSZY(PbYunJYManager.getInstance(mHandler).hasZSZY(strBk));

            viewHolder.initViewColors(false);
        }
    }

}
